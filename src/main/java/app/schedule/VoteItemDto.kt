package app.schedule

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * If voterList is non-empty, ShareUser must also be Serializable for serialization to succeed.
 */
data class VoteItemDto(
    @SerializedName("itemId")
    var itemId : Int = 0,

    @SerializedName("item")
    var item : String = "",

    @SerializedName("voterList")
    var voterList : List<ShareUser>? = null

) : Serializable {

}
