package com.telvetia.mt.protocol.todo

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TSProtocol

import app.schedule.TodoItem

/**
 * isReqBadge is sent as 0 unless the caller passes another value.
 */
class V2_TODO00004_updateTodoStatus(val item: TodoItem, val todoStatus: Int, val isReqBadge : Int= 0) : TSProtocol("TALK", "TODO00004") {

    override fun makeBody(): TasBean {
        val bean = TasBean()
        val param = HashMap<String, Any>()
        param["todoId"] = item.todoId
        param["status"] = todoStatus
        param["isReqBadge"] = isReqBadge
        bean.setValue("IN_JSON", Gson().toJson(param))
        return bean
    }

}
