/*
 * Turns decoded push payloads into local effects: stored preference flags, DAO status updates, a
 * logout broadcast with a toast, and system notifications, with each handler ending in postUpdate
 * so UpdateManager listeners can refresh. Project-related pushes first pass through
 * isProjectAlarmMuted, which reads the project alarm setting string from PreferenceStore.
 * showNotification is shared by handlers here and in subclasses; the talkType they pass selects
 * the target activity and notification id. loginUserId is a var, so it can be changed after
 * construction, and ownership checks read its current value.
 */
package com.telvetia.meettalk

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dao.DaoException
import com.telvetia.mt.dto.ScheduledNotice
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.dto.push.PushLogout
import com.telvetia.mt.dto.push.PushMessage
import com.telvetia.mt.receiver.MTBroadcastReceiver
import com.telvetia.mt.ui.component.NotificationHelper
import com.telvetia.mt.ui.main.MainActivity
import com.telvetia.mt.ui.meeting.DocMeetingActivityV2
import com.telvetia.mt.ui.project.ProjectTopicReplyActivity
import com.telvetia.mt.ui.talk.AbstractTalkRoomFragment
import com.telvetia.mt.ui.talk.TalkConversationActivity
import com.telvetia.mt.utils.BadgeUtils
import talk.factory.TalkDAOFactory
import meeting.MeetingClosePush
import app.dto.project.ProjectTopic
import app.dto.project.ProjectUnreadCount
import schedule.SchedulePush
import app.preferences.PreferenceStore
import app.state.GlobalState
import todo.TodoBadgePush
import todo.TodoPush
import vote.VoteBadgePush
import vote.VotePush

/**
 * Open base for push handlers; subclasses reuse context, preferences, notification,
 * showNotification and postUpdate.
 */
open class PushCommonProcessor(
    val context: Context,
    var loginUserId: Int,
    val preferences: PreferenceStore,
    val notification: NotificationHelper
) {
    fun isProjectAlarmMuted(pushItem: PushMessage): Boolean {
        // Push types outside this set are never muted.
        if ("TALK_TODO_REG" != pushItem.type && "TALK_TODO_SHARE" != pushItem.type && "TALK_TODO_MOD" != pushItem.type && "TALK_TODO_DELETE" != pushItem.type && "TALK_TODO_ALARM" != pushItem.type && "TALK_N_SCHEDULE_REG" != pushItem.type && "TALK_N_SCHEDULE_MOD" != pushItem.type && "TALK_N_SCHEDULE_ALARM" != pushItem.type && "TALK_N_SCHEDULE_DELETE" != pushItem.type && "TALK_PROJECT_REG_REPLY" != pushItem.type && "TALK_PROJECT_REG_TOPIC" != pushItem.type && "TALK_VOTE_REG" != pushItem.type && "TALK_VOTE_CLOSE" != pushItem.type) {
            return false
        }
        // Defaults of -1 make any push whose class matches none of the branches below fall through
        // to the projectId check and return false.
        var projectId = -1
        var subId = -1
        var AlarmFlagCol = 0
        // The push class picks which comma field of a setting record holds its alarm flag (2 to 5)
        // and where the project and sub ids come from.
        when (pushItem) {
            is TodoPush -> {
                AlarmFlagCol = 2
                projectId = pushItem.targetId
                subId = pushItem.subId
            }
            is SchedulePush -> {
                AlarmFlagCol = 3
                projectId = pushItem.targetId
                subId = pushItem.subId
            }
            is VotePush -> {
                AlarmFlagCol = 4
                projectId = pushItem.targetId
                subId = pushItem.subId
            }
            is ProjectTopic -> {
                AlarmFlagCol = 5
                projectId = pushItem.projectId
                subId = pushItem.topicId
            }
        }
        if (projectId <= 0) {
            return false
        }
        // Records are separated by ",,", fields by ","; field 0 is the project id and field 1 the
        // sub id, where 0 or less marks the project-wide record.
        val alarmSettingData: String? = preferences.getProjectAlarmSetting()
        if (alarmSettingData != null && alarmSettingData.length != 0) {
            var projectAlarm: PushTalkProcessor.ProjectAlarm = PushTalkProcessor.ProjectAlarm()
            var topicAlarm: PushTalkProcessor.ProjectAlarm = PushTalkProcessor.ProjectAlarm()
            // Matching records replace the defaults, and a later match for the same key overrides
            // an earlier one; a flag counts as on only when it equals 1.
            for (alarmItem in alarmSettingData.split(",,")) {
                val item: List<String> = alarmItem.split(",")
                if (item[0].toInt() == projectId) {
                    if (item[1].toInt() <= 0) {
                        projectAlarm = PushTalkProcessor.ProjectAlarm(item[AlarmFlagCol].toInt() == 1)
                    } else if (subId > 0 && subId == item[1].toInt()) {
                        topicAlarm = PushTalkProcessor.ProjectAlarm(item[AlarmFlagCol].toInt() == 1)
                    }
                }
            }
            // With a sub id, either the project-wide or the topic flag being off is enough to
            // mute; without one, only the project-wide flag is checked.
            return if (subId > 0) !projectAlarm.alarm || !topicAlarm.alarm else !projectAlarm.alarm
        }
        // Reached only when no setting is stored, and the push is then not muted.
        AppLogger.debug(PushTalkProcessor.getTag(), "isProjectAlarmMute projectId:" + projectId + ", alarmSettingData:" + alarmSettingData)
        return false
    }

    fun processLogout(item: PushLogout) {
        // Acts only on a nonzero id equal to loginUserId that is addressed to this device.
        // Otherwise nothing is broadcast and no toast is shown.
        if (item.getRecvUserIdnfr() != 0 && item.getRecvUserIdnfr() == loginUserId) {
            // A logout for the right user but another device id is logged and otherwise ignored.
            if (item.getRecvDeviceIdnfr() != preferences.getDeviceIdnfr()) {
                AppLogger.error(
                    TAG,
                    "processLogout, recvUserIdnfr ne!, " + item.getRecvDeviceIdnfr() + "::" + preferences.getDeviceIdnfr()
                )
                return
            }
            AppLogger.debug(TAG, item.toString())
            // The broadcast is explicit to MTBroadcastReceiver and goes through
            // LocalBroadcastManager, so it stays inside this process.
            val recvLogoutIntent = Intent(context, MTBroadcastReceiver::class.java)
            recvLogoutIntent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION")
            LocalBroadcastManager.getInstance(context).sendBroadcast(recvLogoutIntent)

            // Status "50" shows the version-check message; "30" and every other status show the
            // duplicate-login message.
            var message = context.getString(R.string.logout_duplicate)
            if ("30" == item.getStatus()) {
                message = context.getString(R.string.logout_duplicate)
            } else if ("50" == item.getStatus()) {
                message = context.getString(R.string.logout_check_version)
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        } else {
            AppLogger.error(TAG, "processLogout, PUSH DATA is NOT MINE")
        }
    }

    fun processMeetingEvent(item: MeetingClosePush) {
        // Sets the meeting status to 2, passing the talk id as a string, before listeners are
        // told.
        TalkDAOFactory.updateMeetingStatus(item.roomId, 2, "" + item.talkId)
        postUpdate(524299, item.roomId, item.meetingId, item, null)
    }

    /**
     * The project badge flag is stored as unreadCount > 0, so zero or negative counts clear it.
     */
    fun processAlarmSetting(item: ProjectUnreadCount) {
        preferences.setProjectBadge(item.unreadCount > 0)
        postUpdate(524314, 0, 0, null, null)
    }

    @Throws(DaoException::class)
    fun processProjectReply(item: ProjectTopic) {
        if (this.isProjectAlarmMuted(item)) {
            AppLogger.error(PushTalkProcessor.getTag(), "process, isProjectAlarmMute PUSH!!! ==> rid : " + item.rid)
            return
        }

        // Only replies from someone other than loginUserId set the project badge.
        if ("TALK_PROJECT_REG_REPLY" == item.type && item.userIdnfr != loginUserId) {
            preferences.setProjectBadge(true)
            postUpdate(524314, 0, 0, null, null)
        }

        // No notification for own replies or when the new-message alarm is off.
        if (item.userIdnfr == loginUserId || !StringUtils3.isTrueFlag(preferences.getIsNewMessageAlarm())) {
            return
        }

        // Tablets accept notiStat "T" or "N", other devices "M" or "N"; the result chooses a
        // wake-lock notification over a silent one, and the notification is shown either way.
        var isUseNotification = false
        if ("TABLET" == preferences.isTablet()) {
            isUseNotification = item.notiStat == "T" || item.notiStat == "N"
        } else {
            isUseNotification = item.notiStat == "M" || item.notiStat == "N"
        }

        // This total is handed to showNotification, which uses it for the UNREAD_COUNT extra and
        // the launcher badge.
        val totalUnreadCount = TalkDAOFactory.getUnReadMessageCount(loginUserId)

        val noti = "[" + item.projectTitle + "]" + context.getString(R.string.project_alert_reply_register)
        var sender = item.name
        if (!TextUtils.isEmpty(item.position)) sender += " " + item.position

        // The TalkRoom only carries the project ids: messageId holds projectId, memberCount
        // topicId and unreadCount replyId, which showNotification's 4101 branch reads back into
        // extras.
        val room: TalkRoom = TalkRoom()
        room.messageId = item.projectId
        room.memberCount = item.topicId
        room.unreadCount = item.replyId

        this.showNotification(
            4101,
            room,
            totalUnreadCount,
            sender,
            noti,
            isUseNotification
        )
    }

    /**
     * Cancels by topic id.
     */
    fun processNotificationCancel(item: ProjectTopic) {
        notification.cancelProjectReplyNotification(item.topicId)
    }

    fun processUpdateEvent(item: ScheduledNotice) {
        postUpdate(524327, 0, 0, item, null)
    }

    fun processTodoBadge(item: TodoBadgePush) {
        preferences.setTodoBadge(item.unreadCount > 0)
        postUpdate(524312, 0, 0, null, null)
    }

    fun processVoteBadge(item: VoteBadgePush) {
        preferences.setVoteBadge(item.unreadCount > 0)
        postUpdate(524313, 0, 0, null, null)
    }

    /**
     * Picks the target activity and notification id from talkType (4101 to id 4100, 4102 to 4101,
     * 4100 to 4099, anything else to 4097), attaches the shared extras and posts the notification.
     */
    fun showNotification(
        talkType: Int,
        roomInfo: TalkRoom,
        unreadCount: Int,
        name: String,
        notiMessage: String,
        useWakeLock: Boolean
    ) {
        var intent: Intent? = null
        var id = 0
        when (talkType) {
            4101 -> {
                intent = Intent(context, ProjectTopicReplyActivity::class.java)
                intent.putExtra("PROJECT_ID", roomInfo.messageId)
                intent.putExtra("PROJECT_TOPIC_ID", roomInfo.memberCount)
                intent.putExtra("PROJECT_REPLY_ID", roomInfo.unreadCount)
                // Each non-talk branch sets messageId to -1 after reading its own extras and
                // before roomInfo is attached as ROOM_INFO.
                roomInfo.messageId = -1
                id = 4100
            }

            4102 -> {
                intent = Intent(context, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                roomInfo.messageId = -1
                id = 4101
            }

            4100 -> {
                intent = Intent(context, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("TO_TAB", "Letter")
                intent.putExtra("LETTER_ID", roomInfo.letterId)
                roomInfo.messageId = -1
                id = 4099
            }

            else -> {
                // A talk notification is created only if the room is not the one open in
                // DocMeetingActivityV2 and not the one open in the conversation activity;
                // otherwise intent stays null and nothing is posted.
                if (DocMeetingActivityV2.getCurrentRoomId() != roomInfo.messageId && (AbstractTalkRoomFragment.getCurrentRoomId() != roomInfo.messageId || !GlobalState.isConversationActivity)) {
                    intent = Intent(context, TalkConversationActivity::class.java)
                    id = 4097
                }
            }
        }
        // 선택된 룸이 있으면 무시
        if (intent != null) {
            // setFlags replaces the flags added in the branches above, so every intent ends up
            // with exactly NEW_TASK and CLEAR_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("ROOM_INFO", roomInfo)
            intent.putExtra("IS_NOTIFICATION", true)
            intent.putExtra("UNREAD_COUNT", unreadCount)
            intent.putExtra("SENDER_INFO", name)
            intent.putExtra("MESSAGE", notiMessage)
            intent.putExtra("TALK_TYPE", talkType)

            if (useWakeLock) {
                notification.notifyWithWakeLock(intent, id)
            } else {
                notification.notifySilently(intent, id)
            }
            // The launcher badge is updated only when a notification was posted.
            BadgeUtils.sendBadgeCount(context, unreadCount)
        }
    }

    /**
     * Single path by which all handlers here and in subclasses notify UpdateManager; the what
     * codes are passed through unchanged.
     */
    fun postUpdate(what: Int, arg1: Int, arg2: Int, obj1: Any?, obj2: Any?) {
        UpdateManager.getInstance().notifyUpdate(what, arg1, arg2, obj1, obj2)
    }

    companion object {
        val TAG: String = PushCommonProcessor::class.java.simpleName
    }
}
