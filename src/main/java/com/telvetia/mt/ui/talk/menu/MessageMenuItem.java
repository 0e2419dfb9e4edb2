/*
 * Names the actions offered on a chat message, such as viewing, forwarding, deleting and
 * downloading attachments. Each action is tied to the string resource of its label, and the enum
 * carries no icons or selection logic.
 */
package com.telvetia.mt.ui.talk.menu;

import androidx.annotation.StringRes;

import com.telvetia.mt.R;

public enum MessageMenuItem {
    MY_TALK(R.string.label_mytalk_location),

    MESSAGE_VIEW(R.string.label_message_popup_details),

    FORWARD_MEMBER(R.string.label_message_forward_to_member),

    FORWARD_ROOM(R.string.label_message_forward_to_roos),

    DELETE(R.string.label_talk_bookmark_delete_confirm),

    PROJECT_VIEW(R.string.text_project_view),

    LETTER_VIEW(R.string.label_talk_bookmark_letter),

    DOWNLOAD_ALL(R.string.label_all_file_download),

    DOWNLOAD_ONE(R.string.label_file_single_download),

    FORWARD_ALL(R.string.label_all_file_forward),

    FORWARD_ONE(R.string.label_file_single_forward);

    /**
     * Resource id of the label text, fixed per constant at construction.
     */
    @StringRes
    public final int labelResId;

    MessageMenuItem(@StringRes int labelResId) {
        this.labelResId = labelResId;
    }
}
