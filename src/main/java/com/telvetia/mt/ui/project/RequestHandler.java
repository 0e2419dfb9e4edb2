/*
 * Receives the replies to the project requests the activity sends and routes each one by msg.what
 * to the activity or to a dialog. Every message first dismisses the progress dialog. Successes
 * call the activity's static hooks for list, detail and members, or show a notice; failures show
 * an alert or error built from the requester's status or message. A detail success also starts the
 * member request, and a delete or exit success finishes the activity once its notice is dismissed.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;
import android.os.Message;

import app.dto.attachment.ProjectDetailItem;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0006Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0011Requester;
import com.telvetia.mt.protocol.project.PROJT0014Requester;
import com.telvetia.mt.ui.AppBaseActivity;

/**
 * Holds the activity for its whole life; the activity creates it in its constructor and passes it
 * to every requester.
 */
class RequestHandler extends AppBaseActivity.MessageHandler {
    final ProjectSubMainActivity activity;

    RequestHandler(ProjectSubMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Dismissed before the switch, so even message codes with no case close the progress
        // dialog.
        this.activity.dialogManager.dismissProgress();
        switch (msg.what) {
            // PROJT0003 reply; a failure alerts with the status but leaves projectItem unset.
            case 16387: {
                PROJT0003Requester requester = (PROJT0003Requester) msg.obj;
                if (requester.isSuccess()) {
                    ProjectSubMainActivity.onProjectListReceived(this.activity, requester);
                    return;
                }
                AppLogger.error(ProjectSubMainActivity.getLogTag(), "PROJT0003 recv. fail:" + this.activity.getString(R.string.common_error_message, requester.getStatus()));
                this.activity.dialogManager.showAlert(this.activity.getString(R.string.common_error_message, requester.getStatus()), this.activity.getString(R.string.common_dlg_confirm_btn_text));
                return;
            }
            case 16389: {
                PROJT0005Requester requester = (PROJT0005Requester) msg.obj;
                if (requester.isSuccess()) {
                    ProjectSubMainActivity.onProjectDetailReceived(this.activity, requester);
                    // Members are requested only after the detail is stored, because
                    // handleProjectMembers reads projectDetail for the drawer.
                    ProjectSubMainActivity.requestMemberList(this.activity);
                    return;
                }
                AppLogger.error(ProjectSubMainActivity.getLogTag(), "PROJT0005 recv. fail:" + this.activity.getString(R.string.common_error_message, requester.getStatus()));
                this.activity.dialogManager.showAlert(this.activity.getString(R.string.common_error_message, requester.getStatus()), this.activity.getString(R.string.common_dlg_confirm_btn_text));
                return;
            }
            case 16390: {
                BaseProtocol requester = (PROJT0006Requester) msg.obj;
                if (requester.isSuccess()) {
                    this.activity.dialogManager.showNotice(this.activity.baseContext.getString(R.string.message_update_complete), this.activity.getResources().getString(R.string.common_dlg_confirm_btn_text), null);
                    ProjectDetailItem projectDetail = ProjectSubMainActivity.getProjectDetail(this.activity);
                    // Flips the cached pin flag ("Y" to "N", anything else to "Y") so the next
                    // drawer refresh shows the new state.
                    projectDetail.pinYn = "Y".equals(ProjectSubMainActivity.getProjectDetail(this.activity).pinYn) ? "N" : "Y";
                    return;
                }
                AppLogger.error(ProjectSubMainActivity.getLogTag(), "PROJT0006 recv. fail:" + this.activity.getString(R.string.common_error_message, requester.getStatus()));
                this.activity.dialogManager.showAlert(this.activity.getString(R.string.common_error_message, requester.getStatus()), this.activity.getString(R.string.common_dlg_confirm_btn_text));
                return;
            }
            case 16392: {
                BaseProtocol requester = (PROJT0008Requester) msg.obj;
                if (requester.isSuccess()) {
                    // The drawer is closed at once, and the activity finishes when the notice is
                    // dismissed.
                    ProjectSubMainActivity.getMemberAdapter(this.activity).closeDrawer();
                    this.activity.dialogManager.showNotice(this.activity.baseContext.getString(R.string.schedule_delete_complete), this.activity.getResources().getString(R.string.common_dlg_confirm_btn_text), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            RequestHandler.this.activity.finish();
                        }
                    });
                    return;
                }
                AppLogger.error(ProjectSubMainActivity.getLogTag(), "PROJT0008 recv. fail:" + this.activity.getString(R.string.common_error_message, requester.getStatus()));
                this.activity.dialogManager.showAlert(this.activity.getString(R.string.common_error_message, requester.getStatus()), this.activity.getString(R.string.common_dlg_confirm_btn_text));
                return;
            }
            case 16400: {
                Object requester = msg.obj;
                // Only a PROJT0010 object is handled; any other non-null object has its error
                // message logged, and a null one is skipped.
                if (requester instanceof PROJT0010Requester) {
                    PROJT0010Requester memberRequester = (PROJT0010Requester) requester;
                    if (memberRequester.isSuccess()) {
                        ProjectSubMainActivity.onProjectMembersReceived(this.activity, memberRequester);
                        return;
                    }
                    // A member-list failure shows the error with the base class's
                    // finishOnDismissListener.
                    this.activity.dialogManager.showError(memberRequester.getErrorMsg(), this.activity.baseContext.getResources().getString(R.string.common_dlg_confirm_btn_text), this.activity.finishOnDismissListener);
                    return;
                }
                AppLogger.error(ProjectSubMainActivity.getLogTag(), "....Project Member list requester is error!!!");
                if (msg.obj != null) {
                    AppLogger.error(ProjectSubMainActivity.getLogTag(), ((BaseProtocol) msg.obj).getErrorMsg());
                    return;
                }
                return;
            }
            case 16401: {
                Object response = msg.obj;
                if (response instanceof PROJT0011Requester) {
                    BaseProtocol requester = (PROJT0011Requester) response;
                    if (requester.isSuccess()) {
                        this.activity.dialogManager.showNotice(this.activity.baseContext.getString(R.string.project_add_member_complete), this.activity.getResources().getString(R.string.common_dlg_confirm_btn_text), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // After the added-member notice closes, the member list is fetched
                                // again so the drawer and title count update.
                                ProjectSubMainActivity.requestMemberList(RequestHandler.this.activity);
                            }
                        });
                        return;
                    } else {
                        this.activity.dialogManager.showError(requester.getErrorMsg(), this.activity.baseContext.getResources().getString(R.string.common_dlg_confirm_btn_text), this.activity.finishOnDismissListener);
                        return;
                    }
                }
                AppLogger.error(ProjectSubMainActivity.getLogTag(), "....Project Member list requester is error!!!");
                if (msg.obj != null) {
                    AppLogger.error(ProjectSubMainActivity.getLogTag(), ((BaseProtocol) msg.obj).getErrorMsg());
                    return;
                }
                return;
            }
            case 16404: {
                // PROJT0014 reply: leaving succeeded, so the activity finishes after its notice is
                // dismissed.
                BaseProtocol requester = (PROJT0014Requester) msg.obj;
                if (requester.isSuccess()) {
                    this.activity.dialogManager.showNotice(this.activity.baseContext.getString(R.string.project_room_out_success), this.activity.getResources().getString(R.string.common_dlg_confirm_btn_text), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            RequestHandler.this.activity.finish();
                        }
                    });
                    return;
                }
                AppLogger.error(ProjectSubMainActivity.getLogTag(), "PROJT0014 recv. fail:" + this.activity.getString(R.string.common_error_message, requester.getStatus()));
                this.activity.dialogManager.showAlert(this.activity.getString(R.string.common_error_message, requester.getStatus()), this.activity.getString(R.string.common_dlg_confirm_btn_text));
                return;
            }
            // Codes with no case are ignored once the progress dialog is dismissed.
            default:
                return;
        }
    }
}
