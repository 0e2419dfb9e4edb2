package com.telvetia.mt.protocol.todo

import app.schedule.TodoItem
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TSProtocol

class V2_TODO00006_deleteTodo(val item: TodoItem): TSProtocol("TALK", "TODO00006") {
    override fun makeBody(): TasBean {
        val bean = TasBean()
        val param = hashMapOf<String, Any?>()
        param["todoId"] = item.todoId
        bean.setValue("IN_JSON", Gson().toJson(param))

        return bean
    }
}
