/*
 * Sends one attached file through the TALKFILE0 command. It builds on the shared body from
 * defaultBody by adding the file's id, and it places makeDummyFile's result under fileData.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom

// 단일 파일 첨부
class V2_TALKFILE0(
    context: Context,
    userId: Int,
    roomInfo: TalkRoom,
    messageInfo: TalkMessage,
    initRoomName: String,
    val fileId: Int
) : V2_TALKFILE_COMM("TALKFILE0", context, userId, roomInfo, messageInfo, initRoomName) {

    override fun makeBody(): TasBean {
        val bean = TasBean()
        bean.setValue("IN_JSON", gson.toJson(defaultBody().apply {
            // A single id is added to the common fields, unlike the bundle commands, which send
            // lists.
            this["fileId"] = fileId
        }))
        // fileData is set in the same bean as IN_JSON.
        bean.setValue("fileData", makeDummyFile())
        return bean
    }
}
