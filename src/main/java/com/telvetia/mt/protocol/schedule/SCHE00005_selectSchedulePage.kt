/*
 * Builds the SCHE00005 request, which sends a room, project, topic, list filter, search text and
 * page bounds, and turns the reply into a page of schedules. makeBody packs the constructor values
 * into one JSON object under IN_JSON. After the base handling, onReceive decodes OUT_JSON into
 * Response on success. It then posts this requester to the result handler, and the receiver reads
 * responseData from the message object.
 */
package com.telvetia.mt.protocol.schedule

import android.content.Context
import android.os.Handler
import app.schedule.TaskSchedule
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

class SCHE00005_selectSchedulePage(context: Context
                                   , handler: Handler
                                   , val roomId: Int
                                   , val projectId: Int
                                   , val projectTopicId: Int
                                   , val listType: Int
                                   , val userType: Int
                                   , val searchText: String
                                   , val perPage: Int
                                   , val firstScheduleId: Int
                                   , val lastScheduleId: Int) : TALKTasRequester(context, handler) {

    /**
     * The message id is assigned in init, so it is already set on the instance before a caller can
     * send the request.
     */
    init {
        this.mMessageId = "SCHE00005"
    }

    override fun makeBody(): TasBean {
        val bean = TasBean()

        // Each key matches its constructor property name, so roomId 7 and perPage 20 serialize as
        // "roomId":7 and "perPage":20 inside the single JSON string.
        val map = HashMap<String, Any>()
        map["roomId"] = roomId
        map["projectId"] = projectId
        map["projectTopicId"] = projectTopicId
        map["listType"] = listType
        map["userType"] = userType
        map["searchText"] = searchText
        map["perPage"] = perPage
        map["firstScheduleId"] = firstScheduleId
        map["lastScheduleId"] = lastScheduleId

        bean.setValue("IN_JSON", Gson().toJson(map))
        return bean
    }

    /**
     * Null until a successful reply is decoded, and still null when the request fails, because the
     * handler message is posted either way.
     */
    var responseData: SCHE00005_selectSchedulePage.Response? = null

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)
        if (this.isSuccess) {
            val json = response.current.getValue("OUT_JSON", String::class.java)
            this.responseData = Gson().fromJson(json, SCHE00005_selectSchedulePage.Response::class.java)
        }
        this.mResultHandler?.apply { sendMessage(obtainMessage(20492, this@SCHE00005_selectSchedulePage)) }
    }

    /**
     * Gson builds this through its no-arg constructor, so any field missing from OUT_JSON keeps
     * its default: status 0, an empty list or an empty string.
     */
    class Response {
        @SerializedName("projectStatus")
        var projectStatus: Int = 0

        @SerializedName("list")
        var list: List<TaskSchedule> = emptyList()

        @SerializedName("lastPageYn")
        var lastPageYn: String = ""

        @SerializedName("lastPrevPageYn")
        var lastPrevPageYn: String = ""
    }
}
