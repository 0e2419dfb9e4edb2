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
 * @param files 전송할 파일 키 리스트
 * @param index 현재 전송중인 파일 키의 index
 * @param isForwardMember  사용자 이동후 메시지 전송시에 TRUE
 * @param isForwardRoom 대화방 이동후 메시지 전송시에 TRUE
 */
class TALKFILE2_copyFileIdLoop(
    context: Context,
    handler: Handler,
    val files: List<AttachFile>,
    val index: Int,
    val isForwardRoom: Boolean,
    val isForwardMember: Boolean
) : TALKTasRequester(context, handler) {

    var responseData: Response? = null

    // 파일 복사 요청
    init {
        mMessageId = "TALKFILE2"
    }

    override fun makeBody(): TasBean {
        return TasBean().apply {
            // index must be inside files or building the body throws. The old key is read from
            // indexValue, and the new one is written to fileId of the same element.
            setValue("IN_JSON", Gson().toJson(mapOf("fileId" to files[index].indexValue)))
        }
    }

    // 파일 복사
    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        if (isSuccess) {
            responseData =
                Gson().fromJson(response.current.getValue("OUT_JSON", String::class.java), Response::class.java)
            // Updates the caller's list element in place. A null body sets it to 0.
            files[index].fileId = responseData?.fileId ?: 0
        }

        // The what value differs from TALKFILE2_copyFileId, and this is sent even on failure.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(16391, this)) }
    }

    inner class Response(@field:SerializedName("fileId") var fileId: Int = 0)
}
