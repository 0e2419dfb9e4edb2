/*
 * Runnable that applies the room chosen for a message. If the chosen room is a my-talk room whose
 * roomType differs from the current room's, it shows a confirm dialog, and
 * RoomSwitchDismissListener runs the forward when that dialog closes. Otherwise the fragment
 * switches to the chosen room and updates the matching message row.
 */
package com.telvetia.mt.ui.talk;

import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;

class RoomSwitchTask implements Runnable {
    final TalkRoomFragment fragment;
    final Object selectedRoom;
    final TalkMessage message;
    final int talkId;

    RoomSwitchTask(final TalkRoomFragment f, final Object room, final TalkMessage msg, final int id) {
        this.fragment = f;
        this.selectedRoom = room;
        this.message = msg;
        this.talkId = id;
    }

    @Override
    public void run() {
        // selectedRoom is held as an Object and must be a TalkRoom; a different type makes this
        // cast throw.
        final TalkRoom tg = (TalkRoom) selectedRoom;
        if (tg.isMyTalk() && fragment.roomInfo.roomType != tg.roomType) {
            // Forward
            fragment.dialogManager.showCustomConfirm(fragment.context.getResources().getString(R.string.label_forward_complete), new RoomSwitchDismissListener(this), fragment.context.getResources().getString(R.string.label_go_to_room), null, fragment.context.getResources().getString(R.string.label_dialog_ok));
        } else {
            fragment.roomInfo = (TalkRoom) selectedRoom;
            fragment.updateRoomTitle();
            // Finds the first adapter item whose talkId equals the talkId field, copies kind from
            // message, unhides it, redraws and stops. With no match, nothing changes beyond the
            // room switch.
            for (int i = 0; i < fragment.messageAdapter.getCount(); i++) {
                if (fragment.messageAdapter.getItem(i).talkId != talkId) {
                    continue;
                }

                fragment.messageAdapter.getItem(i).kind = message.kind;
                fragment.messageAdapter.getItem(i).hidden = false;
                fragment.messageAdapter.notifyDataSetChanged();
                // lastDeliveryTime takes the message's createdTime only while it is still 0; a
                // value already set is kept.
                if (fragment.lastDeliveryTime == 0) {
                    fragment.lastDeliveryTime = message.createdTime;
                }
                break;
            }
        }
    }
}
