package todo

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushMessage

/** Talk push about a todo (TALK_TODO_*): targetId is the project id, subId the topic id. */
class TodoPush : PushMessage() {
    @SerializedName("targetId")
    val targetId: Int = 0

    @SerializedName("subId")
    val subId: Int = 0
}
