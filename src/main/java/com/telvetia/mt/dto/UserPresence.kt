/*
 * Gson-mapped user id with an optional presence, null when absent.
 */
package com.telvetia.mt.dto

import com.google.gson.annotations.SerializedName

class UserPresence(@SerializedName("uid") var userId: Int = 0, @SerializedName("presence") val presence: ContactInfo? = null)
