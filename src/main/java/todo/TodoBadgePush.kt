package todo

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushMessage

/** Push TALK_TODO_BADGE: the user's unread todo count. */
class TodoBadgePush : PushMessage() {
    @SerializedName("unreadCount")
    val unreadCount: Int = 0
}
