/*
 * Gson-mapped capture setting made of a type string and a captureYn string.
 */
package com.telvetia.mt.dto.push

import com.google.gson.annotations.SerializedName

class CaptureSetting(@SerializedName("type") val type: String = "",
                     @SerializedName("captureYn") val captureYn: String = "")
