/*
 * Holds one vote as Gson fills it from JSON, with flags stored as Ints and dates as Strings, plus
 * its option items and their voters. The total and voter-lookup helpers both walk itemList and
 * each item's voterListValue, treating a null list as empty.
 */
package app.schedule

import com.google.gson.annotations.SerializedName

data class VoteDto(
    @SerializedName("voteId")
    var voteId : Int = 0,

    @SerializedName("roomId")
    var roomId : Int = 0,

    @SerializedName("roomInfo")
    var roomInfo : ChatRoomDto? = null,

    @SerializedName("roomType")
    var roomType : Int = 0,

    @SerializedName("projectStatus")
    var projectStatus : Int = 0,

    @SerializedName("projectId")
    var projectId : Int = 0,

    @SerializedName("projectTitle")
    var projectTitle : String = "",

    @SerializedName("projectTopicId")
    var projectTopicId : Int = 0,

    @SerializedName("projectTopicTitle")
    var projectTopicTitle : String = "",

    @SerializedName("creatorUserId")
    var creatorUserId : Int = 0,

    @SerializedName("creatorName")
    var creatorName : String = "",

    @SerializedName("creatorPosition")
    var creatorPosition : String = "",

    @SerializedName("creatorPictureUrl")
    var creatorPictureUrl : String = "",

    @SerializedName("title")
    var title : String = "",

    @SerializedName("status")
    var status : Int = 0,

    @SerializedName("isMultiSelect")
    var isMultiSelect : Int = 0,

    @SerializedName("isAnonymity")
    var isAnonymity : Int = 0,

    @SerializedName("isVoted")
    var isVoted : Int = 0,

    @SerializedName("voterCount")
    var voterCount : Int = 0,

    @SerializedName("newYn")
    var newYn : String = "",

    @SerializedName("endDate")
    var endDate : String = "",

    @SerializedName("regDate")
    var regDate : String = "",

    @SerializedName("itemList")
    var itemList : List<VoteItemDto>? = null

) {

    // Sums voter list sizes across items, so a user on two items counts twice; items with 3, null
    // and 2 voters give 5.
    val totalVoterCount: Int
        get() {
            var count = 0
            // The elvis return runs only when itemList is null.
            itemList?.let { items ->
                items.forEach { item ->
                    count += item.voterListValue?.size ?: 0
                }
            } ?: return 0

            return count
        }

    // Keeps items whose voter list has a ShareUser with this userId, in item order, as a new
    // mutable list; null itemList gives an empty ArrayList.
    fun findItemsByVoterId(voterId: Int): MutableList<VoteItemDto> {
        itemList?.let { items ->
            return items.filter { item -> item.voterListValue?.find { it.userId == voterId } != null }.toMutableList()
        } ?: return ArrayList()
    }

}
