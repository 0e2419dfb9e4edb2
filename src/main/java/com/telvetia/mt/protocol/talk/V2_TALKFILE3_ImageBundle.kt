/*
 * Sends an image bundle through the TALKFILE3 command. The bundle's file ids, taken from the
 * message's fileList, are added to the common body from defaultBody, and the request carries
 * makeDummyFile's result under fileData.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom

class V2_TALKFILE3_ImageBundle(
    context: Context,
    userId: Int,
    roomInfo: TalkRoom,
    messageInfo: TalkMessage,
    initRoomName: String
) : V2_TALKFILE_COMM("TALKFILE3", context, userId, roomInfo, messageInfo, initRoomName) {

    override fun makeBody(): TasBean {
        val bean = TasBean()
        bean.setValue("IN_JSON", gson.toJson(defaultBody().apply {
            // Ids keep the order of fileList. For example, three attached files give a
            // three-element list, and an empty fileList sends an empty array.
            this["fileIds"] = messageInfo.fileList.map { it.fileId }
        }))
        bean.setValue("fileData", makeDummyFile())
        return bean
    }
}
