/*
 * Holds limitCnt and reserveCnt from JSON, both zero unless passed.
 */
package app.reserve.dto

import com.google.gson.annotations.SerializedName

data class ReservePolicy(
    @SerializedName("limitCnt")
    var limitCnt: Int = 0,
    @SerializedName("reserveCnt")
    var reserveCnt: Int = 0
)
