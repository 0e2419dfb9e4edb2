/*
 * Writes a new letter into an existing thread through the TALK service. makeBody puts the thread,
 * subject, contents, direct recipients and attachment ids into the body. makeHeader carries the
 * notice flag and the copied recipients as one JSON string. On success, processResponse reads the
 * thread id, notice id, send time and sender title into result.
 */
package com.telvetia.mt.protocol.letter

import app.letter.model.LetterUser
import app.letter.model.LetterWriteResultDto
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder
import java.util.ArrayList
import java.util.LinkedHashMap

class V2_LETTER001_Write(
    val threadId: String,
    val subject: String,
    val content: String,
    val isNotice: Boolean,
    val to: List<LetterUser>,
    val cc: List<LetterUser>,
    val file: List<AttachFile>
) : TSProtocol("TALK", "LETTER001") {

    var result: LetterWriteResultDto? = null

    override fun makeBody(): TasBean {
        val body = TasBean()

        // threadId must parse as an integer, or toInt throws before anything is sent.
        body.setValue("thread-id", threadId.toInt())
        body.setValue("subject", subject)
        body.setValue("contents", content)

        val setReceiverData = ArrayList<TasBean>()

        for (r in to) {
            val b = TasBean()
            b.setValue("id", r.id)
            // Every direct recipient is sent with type 0 as a Short.
            b.setValue("type", 0.toShort())
            setReceiverData.add(b)
        }

        // An empty to list still sends an empty receivers list.
        body.setValue("receivers", setReceiverData)


        val setFileData = ArrayList<TasBean>()

        for (r in file) {
            val b = TasBean()
            b.setValue("id", r.fileId)
            setFileData.add(b)
        }
        body.setValue("attach-file-ids", setFileData)


        return body
    }

    override fun makeHeader(): TasBean {
        val header = super.makeHeader()

        val map = LinkedHashMap<String, Any>()

        map["isPushSummary"] = true
        // The Boolean goes out as 1 or 0.
        map["isNotice"] = if (isNotice) 1 else 0
        // 참조자
        if (cc.isNotEmpty()) {
            val setCceiverData = ArrayList<Any>()

            for (r in cc) {
                val b = LinkedHashMap<String, Any>()
                b["id"] = r.id
                b["type"] = 0
                setCceiverData.add(b)
            }
            map["cc"] = setCceiverData
        }

        // This is added as a single JSON string to the header that TSProtocol builds.
        header.setValue("extJsonStrH", gson.toJson(map))
        return header
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)

        // result stays null when the call fails.
        if (this.isSuccess) {
            val threadId: Int =
                response.current.getValue("thread-id", Int::class.java)
            val noticeId: Int =
                response.current.getValue("notice-id", Int::class.java)
            val sentTime =
                response.current.getValue("sent-time", String::class.java)
            val senderTitle =
                response.current.getValue("senderTitle", String::class.java)
            result = LetterWriteResultDto(threadId, noticeId, sentTime, senderTitle)
        }
    }


}
