/*
 * Talk message entry parsed from JSON by Gson.
 */
package com.telvetia.mt.dto

import com.google.gson.annotations.SerializedName

/**
 * Room and talk ids are read from "_roomId", "rid" or "roomId" (and the talk equivalents), but are
 * written back only under the underscore names.
 */
class TalkMessageDto(
    @SerializedName("bookmarkId")
    val bookmarkId: Int,

    @SerializedName(value = "_roomId", alternate = ["rid", "roomId"])
    val roomId: Int,

    @SerializedName(value = "_talkId", alternate = ["tid", "talkId"])
    val talkId: Int,

    @SerializedName("messageId")
    val messageId: String,

    @SerializedName("message")
    val message: String,

    @SerializedName("messageDate")
    val messageDate: String,

    @SerializedName("messageSenderId")
    val messageSenderId: Int,

    @SerializedName("date")
    val date: String
) {
    /**
     * Set after parsing and never filled from JSON.
     */
    var attachment: OrgMember? = null
}
