package schedule

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushMessage

/** Talk push about a schedule (TALK_N_SCHEDULE_*): targetId is the project id, subId the topic id, startDate the start (server time). */
class SchedulePush : PushMessage() {
    @SerializedName("targetId")
    val targetId: Int = 0

    @SerializedName("subId")
    val subId: Int = 0

    @SerializedName("startDate")
    val startDate: String = ""
}
