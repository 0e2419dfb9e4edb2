/*
 * Builds and sends the request that creates a to-do. The constructor arguments are copied into a
 * map, and makeBody has Gson serialize that map into the single IN_JSON value of a TasBean.
 * onReceive then hands the finished requester to the caller's Handler.
 */
package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

import response.TasBeanHolder

class TODO00001_createTodo(
    context: Context,
    handler: Handler,
    val title: String,
    val content: String,
    val workerUserId: Int,
    val alarm: Int,
    val allDayYn: String,
    val endDate: String,
    val fileIds: List<Int>,
    val shareUserIds: List<Int>,
    val shareRoomIds: List<Int>,
    val projectId: Int,
    val projectTopicId: Int
) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "TODO00001"
    }

    override fun makeBody(): TasBean {
        val body = TasBean()
        val param = HashMap<String, Any>()
        param["title"] = title
        param["content"] = content
        param["workerUserId"] = workerUserId
        param["alarm"] = alarm
        param["allDayYn"] = allDayYn
        param["endDate"] = endDate
        param["fileIds"] = fileIds
        param["shareUserIds"] = shareUserIds
        param["shareRoomIds"] = shareRoomIds
        param["projectId"] = projectId
        param["projectTopicId"] = projectTopicId
        // isHtml is always sent as true; callers have no way to change it.
        param["isHtml"] = true
        body.setValue("IN_JSON", Gson().toJson(param))
        return body
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        if (this.isSuccess()) {

        }

        // The message is posted whether or not the call succeeded, with this requester as obj, so
        // the receiver must check isSuccess(). With no result handler, nothing is posted.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(16384, this)) }
    }
}
