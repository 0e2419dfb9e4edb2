/*
 * Gson-mapped expiry setting holding a type plus talk and letter expiry day counts, each
 * defaulting to 0.
 */
package com.telvetia.mt.dto.push

import com.google.gson.annotations.SerializedName

class ExpireSetting(@SerializedName("type") val type: String = "",
                    @SerializedName("talkExpireDay") val talkExpireDay: Int = 0,
                    @SerializedName("letterExpireDay") val letterExpireDay: Int = 0)
