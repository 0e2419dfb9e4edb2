/*
 * Sends a create-vote request. The constructor captures the vote's settings and option texts, and
 * makeBody serializes them into one JSON string. When a reply arrives, onReceive forwards this
 * requester object to the caller's handler. No reply payload is parsed here, so the receiver reads
 * the outcome from the requester it gets.
 */
package com.telvetia.mt.protocol.vote

import android.content.Context
import android.os.Handler

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

import response.TasBeanHolder

class VOTE00001_createVote(
        context: Context,
        handler: Handler,
        val title: String,
        val roomId: Int,
        val projectId: Int,
        val projectTopicId: Int,
        val isAnonymity: Int,
        val isMultiSelect: Int,
        val endDate: String,
        val itemList: List<String>) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "VOTE00001"
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()

        val body = HashMap<String, Any>()
        body["title"] = title
        body["roomId"] = roomId
        body["projectId"] = projectId
        body["projectTopicId"] = projectTopicId
        body["isAnonymity"] = isAnonymity
        body["isMultiSelect"] = isMultiSelect
        body["endDate"] = endDate
        // Gson writes itemList as a JSON array of strings, one per option.
        body["itemList"] = itemList
        tasBean.setValue("IN_JSON", Gson().toJson(body))
        return tasBean
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        // The result of isSuccess is not used, so the handler is notified on success and failure
        // alike.
        isSuccess()
        mResultHandler?.apply {
            // Message code 20481 tags this reply, and the requester itself travels as the message
            // object.
            sendMessage(obtainMessage(20481, this@VOTE00001_createVote))
        }
    }
}
