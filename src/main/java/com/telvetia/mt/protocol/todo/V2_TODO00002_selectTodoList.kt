package com.telvetia.mt.protocol.todo

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TSProtocol

import app.schedule.TodoItem

import response.TasBeanHolder

class V2_TODO00002_selectTodoList(
    val roomId: Int,
    val projectId: Int,
    val projectTopicId: Int,
    val userType: Int,
    val statusType: Int,
    val lastTodoId: Int,
    val perPage: Int,
    val search: String) : TSProtocol("TALK","TODO00002") {

    /**
     * Null until processResponse parses a successful reply.
     */
    var responseData : Response? = null

    override fun makeBody(): TasBean {
        val body = TasBean()
        val param = HashMap<String,Any>()
        param["roomId"] = roomId
        param["projectId"] = projectId
        param["projectTopicId"] = projectTopicId
        param["userType"] = userType
        param["statusType"] = statusType
        param["lastTodoId"] = lastTodoId
        param["perPage"] = perPage
        param["search"] = search
        param["version"] = "V2"
        body.setValue("IN_JSON", Gson().toJson(param))
        return body
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)

        if (this.isSuccess()) {
            val data = response.current.getValue("OUT_JSON", String::class.java)
            responseData = fromJson<Response>(data,Response::class.java)
        }
    }

    /**
     * Unlike the first list request's Response, this one carries a single totalCount instead of
     * per-status counts. Absent keys leave a null list, zeros and an empty lastPageYn.
     */
    class Response {
        @SerializedName("list")
        var list: MutableList<TodoItem>? = null

        @SerializedName("projectStatus")
        var projectStatus: Int = 0

        @SerializedName("totalCount")
        var totalCount: Int = 0

        @SerializedName("lastPageYn")
        var lastPageYn: String? = ""
    }
}
