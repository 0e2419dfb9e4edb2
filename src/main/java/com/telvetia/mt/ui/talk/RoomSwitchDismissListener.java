/*
 * When the forward-complete dialog closes, calls TalkRoomFragment.callForwardMyTalk with the
 * task's fragment and the talk id of its message.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;

class RoomSwitchDismissListener implements DialogInterface.OnDismissListener {
    final RoomSwitchTask task;

    RoomSwitchDismissListener(final RoomSwitchTask t) {
        this.task = t;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TalkRoomFragment.callForwardMyTalk(this.task.fragment, task.message.talkId);
    }
}
