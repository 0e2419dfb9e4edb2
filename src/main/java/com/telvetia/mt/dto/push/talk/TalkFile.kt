/*
 * Holds a file attachment from a talk push message; Gson maps each JSON key to a field through
 * @SerializedName, and each entry of imageList becomes a TalkImage.
 */
package com.telvetia.mt.dto.push.talk

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushMessage

/**
 * Every parameter has a default, so an instance can be built with no arguments; tdvUseYN then is
 * "N".
 */
class TalkFile(
        @SerializedName("tdvFileSeq")
        val tdvFileSeq: Int? = 0,

        @SerializedName("tdvUseYN")
        val tdvUseYN: String? = "N",

        @SerializedName("downUrl")
        val downUrl: String? = "",

        @SerializedName("pcDownUrl")
        val pcDownUrl: String? = "",

        @SerializedName("thumbUrl")
        val thumbUrl: String? = "",

        @SerializedName("orgFileName")
        val orgFileName: String? = "",

        @SerializedName("fileSize")
        val fileSize: Int = 0,

        @SerializedName("expireDate")
        val expireDate: String? = "",

        @SerializedName("imageList")
        val imageList: List<TalkImage>? = emptyList()
) : PushMessage()
