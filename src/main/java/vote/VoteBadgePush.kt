package vote

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushMessage

/** Push TALK_VOTE_BADGE: the user's unread vote count. */
class VoteBadgePush : PushMessage() {
    @SerializedName("unreadCount")
    val unreadCount: Int = 0
}
