package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

import app.schedule.TodoItem

import response.TasBeanHolder

class TODO00006_deleteTodo(
    context: Context,
    handler: Handler,
    val item: TodoItem
) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "TODO00006"
    }

    override fun makeBody(): TasBean {
        val body = TasBean()
        val param = HashMap<String, Any>()
        param["todoId"] = item.todoId
        body.setValue("IN_JSON", Gson().toJson(param))
        return body
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        if (this.isSuccess()) {

        }

        // Receivers must call isSuccess() to tell a completed deletion from a failed one.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(16389, this)) }
    }
}
