package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

import app.schedule.TodoItem

import response.TasBeanHolder

/**
 * 할일상세 조회
 */

class TODO00003_selectTodoDetail(
    context: Context,
    handler: Handler,
    val todoId: Int
) : TALKTasRequester(context, handler) {

    /**
     * Null until a successful reply is parsed, and left null when the call fails.
     */
    var responseData: TodoItem? = null

    init {
        mMessageId = "TODO00003"
    }

    override fun makeBody(): TasBean {
        val body = TasBean()
        val param = HashMap<String, Any>()
        param["todoId"] = todoId
        param["isHtml"] = true
        body.setValue("IN_JSON", Gson().toJson(param))
        return body
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        if (this.isSuccess()) {
            responseData = Gson().fromJson(response.current.getValue("OUT_JSON", String::class.java), TodoItem::class.java)
        }

        mResultHandler?.let { it.sendMessage(it.obtainMessage(16386, this)) }
    }
}
