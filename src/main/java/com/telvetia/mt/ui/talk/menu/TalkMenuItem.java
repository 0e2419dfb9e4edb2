/*
 * Holds the actions a talk message can offer, each with a string resource for its label, and
 * builds the ordered list for one message in one room. buildMenuItems first works out flags from
 * the message (mine, text, system, sent) and the room (ownRoom). It then adds entries in a fixed
 * order, and that order is the order shown. The short menu is a subset that returns early.
 */
package com.telvetia.mt.ui.talk.menu;

import androidx.annotation.StringRes;

import com.telvetia.mt.R;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one message in a talk room (long press, or the menu button of a bubble).
 */
public enum TalkMenuItem {
    TALk_EDIT_MESSAGE(R.string.MODIFY),
    COPY(R.string.label_talk_dialog_copy),
    REPLY(R.string.app_letter_reply),
    DELETE(R.string.menu_delete),
    RETRIEVE(R.string.talk_menu_recall),
    FORWARD_PERSON(R.string.label_message_forward_to_member),
    FORWARD_ROOM(R.string.label_message_forward_to_roos),
    FORWARD_EMAIL(R.string.label_mail),
    BOOKMARK_REG(R.string.talk_bookmark),
    BOOKMARK_UNREG(R.string.label_talk_bookmark_delete_confirm),
    TODO_ADD(R.string.new_todo),
    FORWARD_MY_TALK(R.string.label_mytalk_location),
    REG_NOTICE(R.string.notice_title),
    READ_MEMBER(R.string.chat_member_info);

    @StringRes
    public final int labelResId;

    TalkMenuItem(@StringRes int labelResId) {
        this.labelResId = labelResId;
    }

    /**
     * The entries for the message. The short menu of a bubble (shortMenu) offers reply, delete,
     * recall and readers; the long-press menu everything that applies to the message.
     */
    public static List<TalkMenuItem> buildMenuItems(TalkRoom room, TalkMessage message, boolean shortMenu, int myUserId) {
        List<TalkMenuItem> items = new ArrayList<>();
        // Category 200 counts as mine whoever sent it, so recall, and edit for text, can be
        // offered for it.
        boolean mine = message.userId == myUserId || message.category == 200;
        boolean text = message.contentType == 0 || message.contentType == 1 || message.contentType == 2;
        boolean system = message.contentType == 4 || message.category == 300;
        // Recall, forward, bookmark, forward-to-my-talk, notice and readers all need a positive
        // talkId.
        boolean sent = message.talkId > 0;
        // ownRoom hides reply, recall, notice and readers.
        boolean ownRoom = room.isMyTalk() || room.isW2p();

        if (shortMenu) {
            if (!ownRoom && !system) {
                items.add(REPLY);
            }
            // Added in both menus with no condition, so the list is never empty.
            items.add(DELETE);
            if (mine && sent && !ownRoom && !system) {
                items.add(RETRIEVE);
            }
            if (!ownRoom && sent) {
                items.add(READ_MEMBER);
            }
            return items;
        }

        // A sent text message of mine in a normal, non-anonymous room gets all 13 entries here,
        // with one of the two bookmark entries.
        if (mine && text && sent && !room.isAnonymous()) {
            items.add(TALk_EDIT_MESSAGE);
        }
        if (text) {
            items.add(COPY);
        }
        if (!ownRoom && !system) {
            items.add(REPLY);
        }
        items.add(DELETE);
        if (mine && sent && !ownRoom && !system) {
            items.add(RETRIEVE);
        }
        if (!system && sent) {
            items.add(FORWARD_PERSON);
            items.add(FORWARD_ROOM);
        }
        if (text) {
            items.add(FORWARD_EMAIL);
        }
        if (sent && !system) {
            // A linkId of 0 or more picks the unregister entry, a negative one the register entry.
            items.add(message.linkId >= 0 ? BOOKMARK_UNREG : BOOKMARK_REG);
        }
        if (text) {
            items.add(TODO_ADD);
        }
        // Only isMyTalk is checked, so W2p rooms still get this entry.
        if (!room.isMyTalk() && !system && sent) {
            items.add(FORWARD_MY_TALK);
        }
        if (text && !ownRoom && sent) {
            items.add(REG_NOTICE);
        }
        if (!ownRoom && sent) {
            items.add(READ_MEMBER);
        }
        return items;
    }
}
