/*
 * Builds the FILERELAY request for a file or image message. It adds the sender, file type, file
 * name and a download URL to the shared default body, sends it under IN_JSON, and fills fileData
 * from makeDummyFile.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.text.TextUtils
import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom

/**
 * 파일 또는 이미지 메시지를 릴레이 전송한다.
 */

class V2_FILERELAY(context: Context, mAsyncId: Int, roomInfo: TalkRoom, messageInfo: TalkMessage, val senderId: Int) : V2_TALKFILE_COMM("FILERELAY", context, mAsyncId, roomInfo, messageInfo,"") {

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val jsonField = defaultBody()
        val attachFile: AttachFile = messageInfo.fileInfo
        jsonField["senderId"] = senderId
        jsonField["fileType"] = attachFile.contentType
        val fileName = attachFile.originFileName
        jsonField["fileName"] = fileName
        // A non-empty pcDownUrl wins; a null or empty one falls back to filePath.
        val downUrl = if (!TextUtils.isEmpty(attachFile.pcDownUrl)) attachFile.pcDownUrl else attachFile.filePath
        jsonField["downUrl"] = downUrl
        // A positive errorCode is sent as forwardOrgSenderId; zero or below omits the field.
        if(messageInfo.errorCode > 0) {
            jsonField["forwardOrgSenderId"] = messageInfo.errorCode
        }
        bean.setValue("IN_JSON", gson.toJson(jsonField))
        bean.setValue("fileData", makeDummyFile())
        return bean
    }

}
