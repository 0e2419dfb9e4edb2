/*
 * Requests UPOINT002 from the Talk server with a fixed locale and, on success, parses the OUT_JSON
 * reply into a TalkMessageDto.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.dto.TalkMessageDto
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

/**
 * UPOINT002 요청 프로토콜
 */
class UPOINT002Requester(context: Context, handler: Handler) : TALKTasRequester(context, handler) {

    /**
     * Stays null until a successful reply arrives; a failed reply leaves any earlier value in
     * place.
     */
    var responseData: TalkMessageDto? = null

    init {
        mMessageId = "UPOINT002"
    }

    override fun makeBody(): TasBean {
        return TasBean().also {
            // The locale is a fixed literal; the constructor takes no locale argument.
            it.setValue("IN_JSON", Gson().toJson(mapOf("locale" to "Ko_kr")))
        }
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        if (isSuccess)
            responseData =
                Gson().fromJson(response.current.getValue("OUT_JSON", String::class.java), TalkMessageDto::class.java)
    }
}
