/*
 * Receives the messages for the activity's server requests and sends each one to the activity by
 * its what code, casting obj to the matching requester type. The progress dialog is dismissed for
 * every message before the switch. A success hands the data to the activity through its static
 * bridge methods. A failure logs the error and shows a message with a confirm button. A successful
 * modify closes the activity, and codes that match no case are ignored.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0114Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.AppBaseActivity;

class ProjectModifyReplyHandler extends AppBaseActivity.MessageHandler {
    /**
     * The activity that owns this handler. Its dialogs, session and static bridges are reached
     * through this field.
     */
    final ProjectModifyReplyActivity owner;

    ProjectModifyReplyHandler(ProjectModifyReplyActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message m) {
        super.handleMessage(m);
        // Every response path, including codes that match no case, closes any open progress
        // dialog.
        this.owner.dialogManager.dismissProgress();
        switch (m.what) {
            // The user-config reply. On success the activity takes the session's file size limit
            // and shows its attach views. On failure an init error message is shown instead.
            case 12438:
                PPTALK103Requester protocol = (PPTALK103Requester) m.obj;
                if (protocol.isSuccess()) {
                    ProjectModifyReplyActivity.setMaxFileSize(this.owner, this.owner.appSession.getFileSizeLimit());

                    ProjectModifyReplyActivity.showAttachViewsFor(this.owner, true);
                    return;
                } else {
                    AppLogger.error(ProjectModifyReplyActivity.getLogTag(), protocol.getErrorMsg());
                    this.owner.dialogManager.showMessage(this.owner.baseContext.getResources().getString(R.string.msg_cns_init_060), this.owner.baseContext.getResources().getString(R.string.app_confirm));
                    return;
                }
            // The member list reply, which fills the members used for mention suggestions.
            case 16400:
                PROJT0010Requester projt0010 = (PROJT0010Requester) m.obj;
                if (projt0010.isSuccess()) {
                    ProjectModifyReplyActivity.onMemberListResponse(this.owner, projt0010);
                    return;
                } else {
                    AppLogger.error(ProjectModifyReplyActivity.getLogTag(), "PROJT0114 recv. fail:" + this.owner.getString(R.string.msg_cns_entr_060, projt0010.getStatus()));
                    this.owner.dialogManager.showMessage(this.owner.getString(R.string.msg_cns_entr_060, projt0010.getStatus()), this.owner.getString(R.string.app_confirm));
                    return;
                }
            // The reply-content reply. It loads the text and attachments first, then updates the
            // send button for the loaded text.
            case 16660:
                AppLogger.error(ProjectModifyReplyActivity.getLogTag(), "PROJT0114 recv.");
                PROJT0114Requester projt0114 = (PROJT0114Requester) m.obj;
                if (projt0114.isSuccess()) {
                    ProjectModifyReplyActivity.onTopicRelayResponse(this.owner, projt0114);
                    ProjectModifyReplyActivity.updateSendButton(this.owner);
                    return;
                } else {
                    AppLogger.error(ProjectModifyReplyActivity.getLogTag(), "PROJT0114 recv. fail:" + this.owner.getString(R.string.msg_cns_entr_060, projt0114.getStatus()));
                    this.owner.dialogManager.showMessage(this.owner.getString(R.string.msg_cns_entr_060, projt0114.getStatus()), this.owner.getString(R.string.app_confirm));
                    return;
                }
            // The modify reply. On success the activity finishes. On failure it stays open with
            // the status message so the user can try again.
            case 16662:
                AppLogger.error(ProjectModifyReplyActivity.getLogTag(), "PROJT0116 recv.");
                PROJT0116Requester projt0116 = (PROJT0116Requester) m.obj;
                if (projt0116.isSuccess()) {
                    this.owner.finish();
                    return;
                } else {
                    AppLogger.error(ProjectModifyReplyActivity.getLogTag(), "PROJT0116 recv. fail:" + this.owner.getString(R.string.msg_cns_entr_060, projt0116.getStatus()));
                    this.owner.dialogManager.showMessage(this.owner.getString(R.string.msg_cns_entr_060, projt0116.getStatus()), this.owner.getString(R.string.app_confirm));
                    return;
                }
            default:
                return;
        }
    }
}
