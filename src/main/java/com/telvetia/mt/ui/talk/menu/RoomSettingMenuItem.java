/*
 * Defines the room-setting actions with their label resources and builds the ordered list to show
 * for one room. listMenuItems checks room type 3 first, then my-talk rooms, and falls back to the
 * full list for every other room.
 */
package com.telvetia.mt.ui.talk.menu;

import androidx.annotation.StringRes;

import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkRoom;

import java.util.ArrayList;
import java.util.List;

public enum RoomSettingMenuItem {
    NAME_MODIFY(R.string.room_name),

    COLOR_MODIFY(R.string.mytalk_color),

    ALARM_ON(R.string.chat_alarm_on),

    ALARM_OFF(R.string.chat_alarm_off),

    PIN_REG(R.string.talk_pin_talk),

    PIN_UNREG(R.string.talk_unpin_talk),

    EXIT(R.string.exit),

    DELETE(R.string.delete),

    ROOM_FAVORITE_ON(R.string.room_favorite_on),

    ROOM_FAVORITE_OFF(R.string.room_favorite_off);
    @StringRes
    public final int labelResId;

    RoomSettingMenuItem(@StringRes int labelResId) {
        this.labelResId = labelResId;
    }

    /**
     * Each toggle pair contributes one entry chosen from the current state: alarm on shows
     * ALARM_OFF, pinned shows PIN_UNREG, and isLocked shows ROOM_FAVORITE_OFF. A type 3 room takes
     * the first branch even if it is also a my-talk room, and my-talk rooms get no alarm entry.
     */
    public static List<RoomSettingMenuItem> listMenuItems(TalkRoom roomInfo, int myCompanySeq) {
        List<RoomSettingMenuItem> items = new ArrayList<>();
        if (roomInfo.roomType == 3) {
            items.add(COLOR_MODIFY);
            items.add(roomInfo.settings.isAlarm() ? ALARM_OFF : ALARM_ON);
            items.add(roomInfo.isPinned ? PIN_UNREG : PIN_REG);
            items.add(roomInfo.isLocked ? ROOM_FAVORITE_OFF : ROOM_FAVORITE_ON);
            items.add(EXIT);
        } else if (roomInfo.isMyTalk()) {
            items.add(COLOR_MODIFY);
            items.add(roomInfo.isPinned ? PIN_UNREG : PIN_REG);
            items.add(roomInfo.isLocked ? ROOM_FAVORITE_OFF : ROOM_FAVORITE_ON);
            items.add(EXIT);
        } else {
            // Only this fallback branch offers NAME_MODIFY. It ends with DELETE when unreadCount
            // equals myCompanySeq and with EXIT otherwise.
            items.add(NAME_MODIFY);
            items.add(COLOR_MODIFY);
            items.add(roomInfo.settings.isAlarm() ? ALARM_OFF : ALARM_ON);
            items.add(roomInfo.isPinned ? PIN_UNREG : PIN_REG);
            items.add(roomInfo.isLocked ? ROOM_FAVORITE_OFF : ROOM_FAVORITE_ON);
            items.add(roomInfo.unreadCount == myCompanySeq ? DELETE : EXIT);
        }
        return items;
    }
}
