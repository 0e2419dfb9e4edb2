/*
 * Gson maps the hyphenated JSON keys to these fields; absent keys keep the zero or null defaults.
 */
package app.letter.model

import com.google.gson.annotations.SerializedName

data class LetterWriteResultDto(@SerializedName("thread-id") val threadId: Int = 0,
                                @SerializedName("notice-id") val letterId: Int = 0,
                                @SerializedName("sent-time") val sentTime: String? = null,
                                @SerializedName("senderTitle") val senderTitle: String? = null)
