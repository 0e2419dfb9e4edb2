/*
 * Holds one reserved letter as Gson reads it from JSON: its state and dates, its repeat settings,
 * its list of messages and a LetterItem stored under noticeInfo.
 */
package app.reserve.dto

import com.google.gson.annotations.SerializedName
import letter.LetterItem

/**
 * Every field except noticeInfo overrides a ReserveBase property, so code typed against
 * ReserveBase reads these values; messages defaults to an empty list when the constructor call
 * leaves it out.
 */
data class ReserveLetterDto(
        @SerializedName("reserveId")
        override var reserveId: Int,
        @SerializedName("reserveState")
        override var reserveState: Int,
        @SerializedName("reserveDate")
        override var reserveDate: String,
        @SerializedName("regDate")
        override var regDate: String,
        @SerializedName("messages")
        override var messages: List<ReserveMessageDto> = listOf(),

        @SerializedName("repeatType")
        override var repeatType: Int,
        @SerializedName("repeatSendDate")
        override var repeatSendDate: String,
        @SerializedName("repeatCloseDate")
        override var repeatCloseDate: String,
        @SerializedName("repeatDayOfWeek")
        override var repeatDayOfWeek: Int,
        @SerializedName("noticeInfo")
        var noticeInfo: LetterItem
) : ReserveBase()
