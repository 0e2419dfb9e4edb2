/*
 * Request body naming a room, the bookmarked message ids and a send date.
 */
package com.telvetia.mt.dto

import com.google.gson.annotations.SerializedName

class BookmarkRequest(
    @SerializedName("rid")
    val roomId: Int,

    @SerializedName("bookmarkIds")
    val messageIds: List<Int>,

    @SerializedName("sendDate")
    val date: String
)
