/*
 * Push message that carries a project's unread count.
 */
package app.dto.project

import com.google.gson.annotations.SerializedName
import com.telvetia.mt.dto.push.PushMessage

class ProjectUnreadCount(
    @SerializedName("unreadCount")
    val unreadCount: Int = 0
) : PushMessage()
