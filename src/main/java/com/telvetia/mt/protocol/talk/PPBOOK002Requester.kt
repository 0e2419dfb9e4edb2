/*
 * Deletes one or more bookmarks in a single room. The roomId and bookmark ids are sent as JSON
 * under IN_JSON, and onReceive posts what 12472 with this requester to the result handler without
 * parsing any response body.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.pelridor.meap.mas.tas.bean.TasBean
import com.google.gson.Gson
import com.telvetia.mt.dto.TalkMessageDto
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.protocol.TALKTasRequester
import response.TasBeanHolder

/**
 *
 * TALK특정메세지 북마크삭제
 *
 */
class PPBOOK002Requester(context: Context, handler: Handler, val roomId: Int, val bookmarkIds: List<Int>) : TALKTasRequester(context, handler) {

    init {
        mMessageId = "PPBOOK002"
    }

    var responseData: TalkMessageDto? = null

    var messageList: List<TalkMessage>? = null

    /**
     * Both secondary constructors take roomId from the first element, so the list must be
     * non-empty, and every entry is treated as belonging to that room.
     */
    constructor(context: Context, handler: Handler, bookmarkList: List<TalkMessageDto>, index:Int) : this(context, handler, bookmarkList[0].roomId, bookmarkList.map { it.bookmarkId })
    /**
     * Uses each message's linkId as its bookmark id. It also keeps messageList on the requester,
     * where the handler that receives it can read it.
     */
    constructor(context: Context, handler: Handler, messageList: List<TalkMessage>) : this(context, handler, messageList[0].roomId, messageList.map { it.linkId }) {
        this.messageList = messageList
    }


    override fun makeBody(): TasBean {
        val bean = TasBean()
        val json = HashMap<String, Any>()
        json["roomId"] = roomId
        json["bookmarkIds"] = bookmarkIds

        bean.setValue("IN_JSON", Gson().toJson(json))
        return bean
    }

    override fun onReceive(response: TasBeanHolder) {
        super.onReceive(response)

        mResultHandler?.let { it.sendMessage(it.obtainMessage(12472, this)) }
    }

}
