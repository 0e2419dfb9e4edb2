/*
 * Names the entries of a room information menu, from renaming and member info to deleting,
 * restoring, time machine, leaving and the notice list. Each entry carries only its label string
 * resource.
 */
package com.telvetia.mt.ui.talk.menu;

import androidx.annotation.StringRes;

import com.telvetia.mt.R;

public enum RoomInfoMenuItem {
    ROOM_NAME_MODIFY(R.string.room_name),

    ROOM_MEMBER_INFO(R.string.chat_member_info),

    TALK_DELETE(R.string.text_room_setting_remove),

    TALK_RETRIEVE(R.string.text_room_setting_undelete),

    TALK_TIME_MACHINE(R.string.talk_more_menu_timemachine),

    ROOM_EXIT(R.string.exit),

    NOTICE_LIST(R.string.chat_notice_typing);

    @StringRes
    public final int labelResId;

    RoomInfoMenuItem(@StringRes int labelResId) {
        this.labelResId = labelResId;
    }
}
