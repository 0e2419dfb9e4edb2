/*
 * Gson-mapped update info; both fields default to empty strings when absent.
 */
package com.telvetia.mt.dto

import com.google.gson.annotations.SerializedName

class AppVersion(
    @SerializedName("downloadUrl")
    val downloadUrl: String = "",
    @SerializedName("latestBinaryVersion")
    val latestBinaryVersion: String = ""
)
