package com.telvetia.mt.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.reserve.dto.ReserveTalkDto
import com.telvetia.mt.dto.ShareData
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.ui.organization.OrganizationTreeActivity
import com.telvetia.mt.ui.reserve.TalkReserveMessageListActivity
import com.telvetia.mt.ui.share.ShareTargetSelectorActivity
import com.telvetia.mt.ui.talk.TalkConversationActivity
import com.telvetia.mt.ui.talk.TalkReactionUserActivity
import com.telvetia.mt.ui.talk.TalkReserveMessageResultActivity
import com.telvetia.mt.ui.talk.TalkReserveMessageWriteActivity
import java.util.function.Consumer

/** Opens a talk room and scrolls to the message with the given talk id. */
fun createConversationIntent(context: Context, room: TalkRoom, talkId: Int): Intent =
    Intent(context, TalkConversationActivity::class.java)
        .putExtra("IS_MYTALK", room.isMyTalk)
        .putExtra("ROOM_INFO", room)
        .putExtra("FIND_MESSAGE_TID", talkId)

/** The reserved-message list ("TALK" or "LETTER") of one room. */
fun Context.createReserveMessageListIntent(reserveType: String, roomId: Int): Intent =
    Intent(this, TalkReserveMessageListActivity::class.java)
        .putExtra("reserveType", reserveType)
        .putExtra("roomId", roomId)

/** Writes a new reserved message (reserveId -1), edits one, or shows it read-only (isDetailMode). */
@JvmOverloads
fun Context.createReserveMessageWriteIntent(roomId: Int, reserveId: Int? = -1, isDetailMode: Boolean = false): Intent =
    Intent(this, TalkReserveMessageWriteActivity::class.java)
        .putExtra("roomId", roomId)
        .putExtra("reserveId", reserveId ?: -1)
        .putExtra("isDetailMode", isDetailMode)

/** The send result of each message of a reservation. */
fun Context.createReserveMessageResultIntent(reserve: ReserveTalkDto): Intent =
    Intent(this, TalkReserveMessageResultActivity::class.java)
        .putExtra("orgReserveDto", reserve)

/** A new reserved message for the room. */
fun openCompose(context: Context, roomId: Int): Intent =
    context.createReserveMessageWriteIntent(roomId)

/** Who reacted to a message, one tab per reaction. */
fun createReactionUserIntentByRoomType(context: Context, roomType: Int, talkId: Int): Intent =
    Intent(context, TalkReactionUserActivity::class.java)
        .putExtra("roomType", roomType)
        .putExtra("talkId", talkId)

/** Lets the user pick the room or members to share the data with. */
fun openShareTargetSelector(activity: Activity, shareData: ShareData?) {
    activity.startActivity(
        Intent(activity, ShareTargetSelectorActivity::class.java).putExtra("TALK_SHARE_DATA", shareData)
    )
}

/** Opens the member picker for the room; [configure] adds what is being forwarded. */
fun Context.openOrganizationTreeWithIntent(room: TalkRoom?, callType: Int, title: String, configure: Consumer<Intent>) {
    val intent = Intent(this, OrganizationTreeActivity::class.java)
        .putExtra("EXTRA_CALL_TYPE", callType)
        .putExtra("EXTRA_TITLE", title)
        .putExtra("ROOM_INFO", room)
    configure.accept(intent)
    startActivity(intent)
}
