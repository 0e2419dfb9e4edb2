/*
 * Describes one message inside a reserved letter as a single flat record that holds text, sticker
 * and file fields together, filled by Gson from JSON keys.
 */
package app.reserve.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable, so Java serialization can write it; attachFileIds is the only nullable
 * field, and the keys notice-id and attach-file-ids use hyphens unlike the camel-case property
 * names, so any renamed property must keep its SerializedName string.
 */
data class ReserveMessageDto(
        @SerializedName("id")
        var id: Int,
        @SerializedName("type")
        var type: Int,
        @SerializedName("sendState")
        var sendState: Int,
        @SerializedName("sendDate")
        var sendDate: String,
        @SerializedName("sendTid")
        var sendTid: Int,
        @SerializedName("notice-id")
        var noticeId: Int,
        @SerializedName("subject")
        var subject: String,
        @SerializedName("contents")
        var contents: String,
        @SerializedName("isNotice")
        var isNotice: Int,
        @SerializedName("attach-file-ids")
        var attachFileIds: List<Int>?,
        @SerializedName("message")
        var message: String,
        @SerializedName("sticker")
        var sticker: String,
        @SerializedName("fileId")
        var fileId: Int,
        @SerializedName("fileType")
        var fileType: Short,
        @SerializedName("fileName")
        var fileName: String,
        @SerializedName("fileSize")
        var fileSize: Long,
        @SerializedName("downUrl")
        var downUrl: String,
        @SerializedName("thumbUrl")
        var thumbUrl: String
) : Serializable
