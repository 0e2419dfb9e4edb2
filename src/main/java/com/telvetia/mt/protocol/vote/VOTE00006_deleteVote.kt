/*
 * Sends a vote deletion request carrying the vote id and an isDelete flag. Once a reply arrives,
 * it posts this requester to the handler with code 20486.
 */
package com.telvetia.mt.protocol.vote

import android.content.Context
import android.os.Handler

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

import app.schedule.VoteDto

import response.TasBeanHolder

class VOTE00006_deleteVote(
        context: Context,
        handler: Handler,
        val voteId: Int,
        val isDelete: Int) : TALKTasRequester(context, handler) {

    var responseData: VoteDto? = null

    init {
        mMessageId = "VOTE00006"
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val body = HashMap<String, Any>()
        body["voteId"] = voteId
        // isDelete travels as an Int flag beside voteId.
        body["isDelete"] = isDelete
        tasBean.setValue("IN_JSON", Gson().toJson(body))
        return tasBean
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        // The isSuccess result is not used, so the handler is notified on success and failure
        // alike.
        isSuccess()
        mResultHandler?.apply {
            sendMessage(obtainMessage(20486, this@VOTE00006_deleteVote))
        }
    }
}
