/*
 * Lists the menu actions used on project screens, each carrying the string resource id of its
 * label. getDefaultMenuItems builds the default subset of these actions.
 */
package com.telvetia.mt.ui.project.adapter;

import com.telvetia.mt.R;

import java.util.ArrayList;
import java.util.List;

public enum ProjectMenuItem {
    PIN_REG(R.string.project_pin_reg),
    PIN_UNREG(R.string.project_pin_unreg),
    COLOR_MODIFY(R.string.project_color_modify),
    EXIT(R.string.action_exit),
    DELETE(R.string.action_delete),
    FINISH(R.string.project_end),
    REPLY_REPLY_ADD(R.string.reply_add),
    SUB_TOPIC_ADD(R.string.definit_sub_topic),
    REPLY_ADD(R.string.issue_add),
    TODO_ADD(R.string.to_do_add),
    SCHEDULE_ADD(R.string.schedule_add),
    VOTE_ADD(R.string.project_vote_add),
    TOPIC_MODIFY(R.string.topic_modify),
    TOPIC_CHANGE_STATUS(R.string.topic_status_modify),
    TOPIC_CHANGE_RIGHT(R.string.change_topic_auth),
    TOPIC_DEL(R.string.delete_topic),
    REPLY_DEL(R.string.issue_del),
    CHANGE_HOST(R.string.change_host),
    EXPORT_MEMBER(R.string.export_member),
    MODIFY_REVIEW(R.string.modify_review),
    DELETE_REVIEW(R.string.delete_review),
    PROJECT_VIEW(R.string.topic_view_project),
    REPLY_REPLY_DEL(R.string.reply_del),
    REPLY_MODIFY(R.string.modify_issue),
    REPLY_REPLY_MODIFY(R.string.modify_reply);

    /**
     * The string resource id of the label to show for this action.
     */
    public final int labelResId;

    ProjectMenuItem(int labelResId) {
        this.labelResId = labelResId;
    }

    /**
     * Builds a new mutable list on each call in the order PIN_REG, PIN_UNREG, EXIT, COLOR_MODIFY.
     * This differs from declaration order, so the list order is not ordinal order, and callers may
     * change the list without affecting later calls.
     */
    public static List<ProjectMenuItem> getDefaultMenuItems() {
        List<ProjectMenuItem> menuItems = new ArrayList<>();
        menuItems.add(PIN_REG);
        menuItems.add(PIN_UNREG);
        menuItems.add(EXIT);
        menuItems.add(COLOR_MODIFY);
        return menuItems;
    }
}
