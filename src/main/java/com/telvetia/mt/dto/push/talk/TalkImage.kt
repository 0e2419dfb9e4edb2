/*
 * Describes one image in a TalkFile's imageList, read by Gson; unlike TalkFile, fileSize here is a
 * non-null Long.
 */
package com.telvetia.mt.dto.push.talk

import com.google.gson.annotations.SerializedName

class TalkImage(
        @SerializedName("downUrl")
        val downUrl: String? = "",

        @SerializedName("thumbUrl")
        val thumbUrl: String? = "",

        @SerializedName("orgFileName")
        val orgFileName: String? = "",

        @SerializedName("fileSize")
        val fileSize: Long = 0
)
