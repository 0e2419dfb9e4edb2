/*
 * Requests one page of votes for a room, project and topic, filtered by status and search text.
 * makeBody serializes the filters. onReceive parses OUT_JSON into Response only when the call
 * succeeded. It then always posts this requester to the handler with code 20483, so responseData
 * stays null after a failed call.
 */
package com.telvetia.mt.protocol.vote

import android.content.Context
import android.os.Handler

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TALKTasRequester

import app.schedule.VoteDto

import response.TasBeanHolder

class VOTE00003_selectVoteList(
        context: Context,
        handler: Handler,
        val roomId: Int,
        val projectId: Int,
        val projectTopicId: Int,
        val voteStatus: Int,
        val lastVoteId: Int,
        val perPage: Int,
        val searchText: String) : TALKTasRequester(context, handler) {

    /**
     * Null until a successful reply has been parsed, so receivers must check it before reading.
     */
    var responseData: Response? = null

    init {
        mMessageId = "VOTE00003"
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val body = HashMap<String, Any>()
        body["roomId"]=roomId
        body["projectId"] = projectId
        body["projectTopicId"] = projectTopicId
        // The filter travels under the key status, not voteStatus.
        body["status"] = voteStatus
        body["lastVoteId"] = lastVoteId
        body["perPage"] = perPage
        body["searchText"] = searchText
        tasBean.setValue("IN_JSON", Gson().toJson(body))
        return tasBean
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        if (isSuccess()) {
            // OUT_JSON is read from the current bean of the holder and handed to Gson as a string.
            val data = response.current.getValue("OUT_JSON", String::class.java)
            responseData = Gson().fromJson(data, Response::class.java)
        }

        mResultHandler?.apply {
            // This post happens whether or not parsing ran, so failure is signalled only through
            // the requester's state.
            sendMessage(obtainMessage(20483, this@VOTE00003_selectVoteList))
        }
    }

    /**
     * Gson fills these fields by their SerializedName keys. Keys missing from the reply keep the
     * defaults: 0, an empty list and an empty string.
     */
    class Response {
        @SerializedName("projectStatus")
        var projectStatus: Int = 0
        @SerializedName("totalCount")
        var totalCount: Int = 0
        @SerializedName("list")
        var list: List<VoteDto> = ArrayList()
        @SerializedName("lastPageYn")
        var lastPageYn: String = ""
    }
}
