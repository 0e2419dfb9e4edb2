/*
 * Wraps one page of items of type T together with paging data: lastPageYn, lastId, totalCount and
 * period.
 */
package app.reserve.dto

import com.google.gson.annotations.SerializedName

data class ReserveMessageList<T>(
        @SerializedName("lastPageYn")
        var lastPageYn: String,
        @SerializedName("lastId")
        var lastId: Int,
        @SerializedName("totalCount")
        var totalCount: Int,
        @SerializedName("period")
        var period: Int,
        @SerializedName("list")
        var list: List<T>
)
