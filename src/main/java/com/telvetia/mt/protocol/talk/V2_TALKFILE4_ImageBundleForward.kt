/*
 * Forwards an image bundle through the TALKFILE4 command. Besides the common fields, the body
 * carries the forwarding sender id and the existing file paths as download URLs. It also carries
 * the original sender id, but only when one is present.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom

class V2_TALKFILE4_ImageBundleForward(
    context: Context,
    userId: Int,
    roomInfo: TalkRoom,
    messageInfo: TalkMessage,
    val senderId: Int
) : V2_TALKFILE_COMM("TALKFILE4", context, userId, roomInfo, messageInfo, "") {

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val map = defaultBody().apply {
            this["senderId"] = senderId
            // Each file's existing path is sent, in fileList order.
            this["downUrls"] = messageInfo.fileList.map { it.filePath }
            // 원본 발신자 ID 는 errorCode 에 담겨 있음
            if (messageInfo.errorCode > 0) {
                this["forwardOrgSenderId"] = messageInfo.errorCode
            }
        }
        bean.setValue("IN_JSON", gson.toJson(map))
        bean.setValue("fileData", makeDummyFile())
        return bean
    }
}
