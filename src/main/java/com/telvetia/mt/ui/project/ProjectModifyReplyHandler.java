package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0114Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.AppBaseActivity;

/**
 * Receives protocol responses for this screen and forwards the successful ones to the activity's
 * static entry points.
 */
class ProjectModifyReplyHandler extends AppBaseActivity.MessageHandler {
    final ProjectModifyReplyActivity owner;

    ProjectModifyReplyHandler(ProjectModifyReplyActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message m) {
        super.handleMessage(m);
        // Progress is dismissed for every message, including codes this handler does not
        // recognize.
        this.owner.dialogManager.dismissProgress();
        // Each code must arrive with the matching requester in obj. A mismatch fails the cast.
        switch (m.what) {
            case 12438:
                PPTALK103Requester protocol = (PPTALK103Requester) m.obj;
                if (protocol.isSuccess()) {
                    // On success, the session's file size limit replaces the default, and the
                    // attach views are shown.
                    ProjectModifyReplyActivity.setMaxFileSize(this.owner, this.owner.appSession.getFileSizeLimit());

                    ProjectModifyReplyActivity.showAttachViewsFor(this.owner, true);
                    return;
                } else {
                    AppLogger.error(ProjectModifyReplyActivity.getLogTag(), protocol.getErrorMsg());
                    this.owner.dialogManager.showMessage(this.owner.baseContext.getResources().getString(R.string.msg_cns_init_060), this.owner.baseContext.getResources().getString(R.string.app_confirm));
                    return;
                }
            case 16400:
                PROJT0010Requester protocol2 = (PROJT0010Requester) m.obj;
                if (protocol2.isSuccess()) {
                    ProjectModifyReplyActivity.onMemberListResponse(this.owner, protocol2);
                    return;
                } else {
                    AppLogger.error(ProjectModifyReplyActivity.getLogTag(), "PROJT0114 recv. fail:" + this.owner.getString(R.string.msg_cns_entr_060, new Object[]{Integer.valueOf(protocol2.getStatus())}));
                    this.owner.dialogManager.showMessage(this.owner.getString(R.string.msg_cns_entr_060, new Object[]{Integer.valueOf(protocol2.getStatus())}), this.owner.getString(R.string.app_confirm));
                    return;
                }
            case 16660:
                AppLogger.error(ProjectModifyReplyActivity.getLogTag(), "PROJT0114 recv.");
                PROJT0114Requester protocol3 = (PROJT0114Requester) m.obj;
                if (protocol3.isSuccess()) {
                    // The send button is refreshed after the loaded reply text is put into the
                    // editor.
                    ProjectModifyReplyActivity.onTopicRelayResponse(this.owner, protocol3);
                    ProjectModifyReplyActivity.updateSendButton(this.owner);
                    return;
                } else {
                    AppLogger.error(ProjectModifyReplyActivity.getLogTag(), "PROJT0114 recv. fail:" + this.owner.getString(R.string.msg_cns_entr_060, new Object[]{Integer.valueOf(protocol3.getStatus())}));
                    this.owner.dialogManager.showMessage(this.owner.getString(R.string.msg_cns_entr_060, new Object[]{Integer.valueOf(protocol3.getStatus())}), this.owner.getString(R.string.app_confirm));
                    return;
                }
            case 16662:
                AppLogger.error(ProjectModifyReplyActivity.getLogTag(), "PROJT0116 recv.");
                PROJT0116Requester protocol4 = (PROJT0116Requester) m.obj;
                if (protocol4.isSuccess()) {
                    // The screen closes only when the modify request succeeds. A failure shows the
                    // status and keeps the edit open.
                    this.owner.finish();
                    return;
                } else {
                    AppLogger.error(ProjectModifyReplyActivity.getLogTag(), "PROJT0116 recv. fail:" + this.owner.getString(R.string.msg_cns_entr_060, new Object[]{Integer.valueOf(protocol4.getStatus())}));
                    this.owner.dialogManager.showMessage(this.owner.getString(R.string.msg_cns_entr_060, new Object[]{Integer.valueOf(protocol4.getStatus())}), this.owner.getString(R.string.app_confirm));
                    return;
                }
            default:
                return;
        }
    }
}
