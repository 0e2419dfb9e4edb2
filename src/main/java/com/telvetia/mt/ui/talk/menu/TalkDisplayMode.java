/*
 * Enumerates the display modes of a chat screen, each mapped to a title string resource, and
 * exposes them as a Kotlin EnumEntries list.
 */
package com.telvetia.mt.ui.talk.menu;

import com.telvetia.mt.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TalkDisplayMode {

    /** 일반 채팅방 */
    NORMAL(R.string.label_chat_screen_title),

    TIMEOUT(R.string.title_network),

    /** 나와의 대화방 */
    MYTALK(R.string.label_mytalk_location),

    /** 익명 대화방 */
    ANONYMITY(R.string.label_anonymous_room);

    /**
     * Built once at class initialization from values(), so getEntries returns the same instance on
     * every call.
     */
    private static final EnumEntries<TalkDisplayMode> entries = EnumEntriesKt.enumEntries(values());

    private final int labelResId;

    TalkDisplayMode(int labelResId) {
        this.labelResId = labelResId;
    }

    public static EnumEntries<TalkDisplayMode> getEntries() {
        return entries;
    }

    public int getLabelResId() {
        return labelResId;
    }
}
