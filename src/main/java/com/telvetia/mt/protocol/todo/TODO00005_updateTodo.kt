package com.telvetia.mt.protocol.todo

import android.content.Context
import android.os.Handler

import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.protocol.TALKTasRequester

import app.schedule.TodoItem

import response.TasBeanHolder

class TODO00005_updateTodo(
    context: Context,
    handler: Handler,
    val item: TodoItem,
    val workerUserId: Int,
    val todoStatus: Int,
    val title: String,
    val content: String,
    val changeEndDateFlag: Int,
    val allDayYn: String,
    val endDate: String,
    val reason: String,
    val shareUserIds: List<Int>,
    val shareRoomIds: List<Int>,
    val fileIds: List<Int>
) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "TODO00005"
    }

    override fun makeBody(): TasBean {
        val body = TasBean()
        val param = HashMap<String, Any>()
        param["version"] = "V2"
        param["todoId"] = item.todoId
        param["workerUserId"] = workerUserId
        param["status"] = todoStatus
        param["title"] = title
        param["content"] = content
        param["changeEndDateFlag"] = changeEndDateFlag       // 0: 종료일시 변경안함, 1: 종료일시 변경함, 2:여부만
        param["allDayYn"] = allDayYn
        // endDate and allDayYn are sent whatever changeEndDateFlag is; the flag itself is passed
        // through unchanged.
        param["endDate"] = endDate
        param["reason"] = reason
        param["shareUserIds"] = shareUserIds
        param["shareRoomIds"] = shareRoomIds
        param["fileIds"] = fileIds
        param["isHtml"] = true
        body.setValue("IN_JSON", Gson().toJson(param))
        return body
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        if (this.isSuccess()) {

        }

        mResultHandler?.let { it.sendMessage(it.obtainMessage(16388, this)) }
    }

    companion object {
        @JvmField
        val FLAG_NO_CHANGE = 0

        @JvmField
        val FLAG_CHANGE = 1

        @JvmField
        val FLAG_ONLY = 2
    }
}
