/*
 * Sends PROJT0113Requester for the chosen reply when the confirm dialog is dismissed, flagging
 * whether it is a level 1 reply. The response goes to the fragment's messageHandler, so
 * ProjectResponseHandler shows the result and ScheduleDismissListener then reloads the list.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0113Requester;

class ReplyMenuDismissListener implements DialogInterface.OnDismissListener {
    final ReplyMenuClickListener clickListener;

    ReplyMenuDismissListener(ReplyMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TALKTasRequester requester = new PROJT0113Requester(clickListener.fragment.context, ProjectTopicDetailFragment.getProjectId(clickListener.fragment), clickListener.replyId, clickListener.replyLevel == 1, ProjectTopicDetailFragment.getMessageHandler(clickListener.fragment));
        requester.makeTasRequest();
        clickListener.fragment.onProtocolResult(requester);
    }
}
