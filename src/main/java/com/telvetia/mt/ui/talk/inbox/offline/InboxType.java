/*
 * Lists the inbox kinds, each with a fixed integer code from 1 to 6, and maps a code back to its
 * kind.
 */
package com.telvetia.mt.ui.talk.inbox.offline;

public enum InboxType {
    TALK(1),
    W2P(2),
    LETTER(3),
    MEETING(4),
    TASK(5),
    PROJECT(6);

    int code;

    InboxType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static InboxType fromCode(int code) {
        for (InboxType type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        // Any unmatched code, such as 0 or 7, yields TALK rather than null.
        return InboxType.TALK;
    }
}
