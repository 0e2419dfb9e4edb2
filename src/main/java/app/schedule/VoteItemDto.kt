package app.schedule

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * If voterListValue is non-empty, ShareUser must also be Serializable for serialization to succeed.
 */
data class VoteItemDto(
    @SerializedName("itemId")
    var itemIdValue : Int = 0,

    @SerializedName("item")
    var itemValue : String = "",

    @SerializedName("voterList")
    var voterListValue : List<ShareUser>? = null

) : Serializable {

}
