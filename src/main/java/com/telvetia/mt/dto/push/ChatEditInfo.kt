/*
 * Gson-mapped chat edit payload with date, rid, tid and the replacement text. Its link previews
 * default to an empty list.
 */
package com.telvetia.mt.dto.push

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.talk.TalkQuote

class ChatEditInfo(
        @SerializedName("date") var date: String = "",
        @SerializedName("rid") var rid: Int = 0,
        @SerializedName("tid") var tid: Int = 0,
        @SerializedName("editNewMessage") var editNewMessage: String = "",
        @SerializedName("urlPreViewInfo") val urlPreViewInfo: List<TalkQuote.LinkPreview>? = ArrayList()
)
