/*
 * Fetches a single vote by its id. makeBody sends only voteId as JSON. On success, onReceive
 * parses OUT_JSON straight into a VoteDto, and it then posts this requester to the handler with
 * code 20484.
 */
package com.telvetia.mt.protocol.vote

import android.content.Context
import android.os.Handler

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

import app.schedule.VoteDto

import response.TasBeanHolder

class VOTE00004_selectVoteList(
        context: Context,
        handler: Handler,
        val voteId: Int) : TALKTasRequester(context, handler) {

    /**
     * Stays null if the reply was not successful, so receivers must check it before use.
     */
    var responseData: VoteDto? = null

    init {
        mMessageId = "VOTE00004"
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val body = HashMap<String, Any>()
        body["voteId"] = voteId
        tasBean.setValue("IN_JSON", Gson().toJson(body))
        return tasBean
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        if (isSuccess()) {
            val data = response.current.getValue("OUT_JSON", String::class.java)
            responseData = Gson().fromJson(data, VoteDto::class.java)
        }
        mResultHandler?.apply {
            // The handler gets this requester on both outcomes.
            sendMessage(obtainMessage(20484, this@VOTE00004_selectVoteList))
        }
    }

}
