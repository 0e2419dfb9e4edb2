/*
 * Gson-mapped pair of a message type and its text.
 */
package com.telvetia.mt.dto

import com.google.gson.annotations.SerializedName

class ApiMessage(
    @SerializedName("type")
    val type: String,
    @SerializedName("message")
    val message: String
)
