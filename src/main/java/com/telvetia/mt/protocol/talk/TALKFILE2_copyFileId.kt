package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

/**
 * Talk 서버에 파일 복사를 요청하는 프로토콜
 * @param fileId 전송할 파일 키
 * @param targetItem 메시지 전송 파일
 * @param isForwardMember  사용자 이동후 메시지 전송시에 TRUE
 * @param isForwardRoom 대화방 이동후 메시지 전송시에 TRUE
 * @property isMyTalk  Mytalk 에 파일 복사시에 TRUE
 */
class TALKFILE2_copyFileId(
    context: Context,
    handler: Handler,
    val fileId: Int,
    val targetItem: AttachFile,
    val isForwardRoom: Boolean,
    val isForwardMember: Boolean
) : TALKTasRequester(context, handler) {

    var isMyTalk = false
    var responseData: Response? = null

    // 파일 복사 요청
    init {
        mMessageId = "TALKFILE2"
    }

    override fun makeBody(): TasBean {
        return TasBean().apply {
            // Only fileId goes into the body. The forward flags and isMyTalk are not sent and are
            // left for the caller to read.
            setValue("IN_JSON", Gson().toJson(mapOf("fileId" to fileId)))
        }
    }

    // 파일 복사
    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        if (isSuccess) {
            val resBody = Gson().fromJson(response.current.getValue("OUT_JSON", String::class.java), Response::class.java)
            responseData = resBody
            // A null body from Gson leaves the attachment's fileId at 0 rather than keeping the
            // old key.
            targetItem.fileId = resBody?.fileId ?: 0
        }

        // This message is posted whether or not the call succeeded. The receiver has to check
        // isSuccess, because responseData stays null on failure.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(16390, this)) }
    }

    inner class Response(@field:SerializedName("fileId") var fileId: Int = 0)
}
