/*
 * Room data that Gson reads from JSON; getDisplayName picks the title shown for the room.
 */
package app.schedule

import android.content.Context
import android.text.TextUtils
import com.telvetia.mt.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 대화방 dto
 */
class ChatRoomDto (
    @SerializedName(value= "roomId") var roomId : Int = 0,
    @SerializedName(value= "roomName") var roomName : String = "",
    @SerializedName(value= "roomMemberCnt") var roomMemberCnt : Int = 0,
    @SerializedName(value= "users") var users : ShareUser = ShareUser()
): Serializable{
    fun getDisplayName(context: Context): String{
        // A non-empty roomName wins. Otherwise the title is built from users and roomMemberCnt,
        // and zero members give an empty string.
        return if(!TextUtils.isEmpty(roomName))
            roomName
        else{
            if(roomMemberCnt == 0)
                ""
            else if(roomMemberCnt > 1)
                // For example, a roomMemberCnt of 4 formats users.nameWithPosition with 3, the
                // number of other members.
                context.getString(R.string.maintab_room_other_format, users.nameWithPosition, roomMemberCnt - 1)
            else
                users.nameWithPosition
        }
    }
}
