/*
 * Requests one page of to-dos filtered by room, project, topic, user type, status type and search
 * text, and sends lastTodoId and perPage with them. makeBody packs these fields into IN_JSON.
 * onReceive parses OUT_JSON into the nested Response only on success, then posts this requester to
 * the result handler with what 16385.
 */
package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TALKTasRequester

import app.schedule.TodoItem

import response.TasBeanHolder

class TODO00002_selectTodoList(
    context: Context,
    handler: Handler,
    val roomId: Int,
    val projectId: Int,
    val projectTopicId: Int,
    val userType: Int,
    val statusType: Int,
    val lastTodoId: Int,
    val perPage: Int,
    val search: String
) : TALKTasRequester(context, handler) {

    /**
     * Null until a successful reply is parsed, and still null if the call fails.
     */
    var responseData: TODO00002_selectTodoList.Response? = null

    init {
        mMessageId = "TODO00002"
    }

    override fun makeBody(): TasBean {
        val body = TasBean()
        val param = HashMap<String, Any>()
        param["roomId"] = roomId
        param["projectId"] = projectId
        param["projectTopicId"] = projectTopicId
        param["userType"] = userType
        param["statusType"] = statusType
        param["lastTodoId"] = lastTodoId
        param["perPage"] = perPage
        param["search"] = search
        body.setValue("IN_JSON", Gson().toJson(param))
        return body
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        if (this.isSuccess()) {
            // Gson returns null for a null OUT_JSON string, so responseData can remain null even
            // on success.
            responseData = Gson().fromJson(response.current.getValue("OUT_JSON", String::class.java), TODO00002_selectTodoList.Response::class.java)
        }
        mResultHandler?.let { it.sendMessage(it.obtainMessage(16385, this)) }
    }

    /**
     * Keys missing from OUT_JSON keep the defaults below: a null list, zero counts and an empty
     * lastPageYn. An explicit JSON null for lastPageYn makes that field null.
     */
    class Response {
        @SerializedName("list")
        var list: MutableList<TodoItem>? = null

        @SerializedName("allCnt")
        var allCnt = 0

        @SerializedName("completeCnt")
        var completeCnt = 0

        @SerializedName("incompleteCnt")
        var incompleteCnt = 0

        @SerializedName("progressCnt")
        var progressCnt = 0

        @SerializedName("lastPageYn")
        var lastPageYn: String? = ""

        @SerializedName("todayCnt")
        var todayCnt = 0

        @SerializedName("regCnt")
        var regCnt = 0

        @SerializedName("projectStatus")
        var projectStatus = 0
    }
}
