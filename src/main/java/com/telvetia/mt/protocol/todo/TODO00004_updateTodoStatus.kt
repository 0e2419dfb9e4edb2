package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

import app.schedule.TodoItem

import response.TasBeanHolder

class TODO00004_updateTodoStatus(
    context: Context,
    handler: Handler,
    val item: TodoItem,
    val todoStatus: Int,
    val isReqBadge: Int = 0
) : TALKTasRequester(context, handler) {

    /**
     * The reply is read with the list request's Response shape, so the list and counts come back
     * here; the field stays null on failure.
     */
    var responseData: TODO00002_selectTodoList.Response? = null

    init {
        mMessageId = "TODO00004"
    }

    override fun makeBody(): TasBean {
        val body = TasBean()
        val param = HashMap<String, Any>()
        param["todoId"] = item.todoId
        param["status"] = todoStatus
        param["isReqBadge"] = isReqBadge
        body.setValue("IN_JSON", Gson().toJson(param))
        return body
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        if (this.isSuccess()) {
            responseData = Gson().fromJson(response.current.getValue("OUT_JSON", String::class.java), TODO00002_selectTodoList.Response::class.java)
        }
        mResultHandler?.let { it.sendMessage(it.obtainMessage(16387, this)) }
    }
}
