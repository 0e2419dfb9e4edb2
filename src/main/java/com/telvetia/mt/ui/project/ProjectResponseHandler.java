package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0105Requester;
import com.telvetia.mt.protocol.project.PROJT0111Requester;
import com.telvetia.mt.protocol.project.PROJT0112Requester;
import com.telvetia.mt.protocol.project.PROJT0113Requester;
import com.telvetia.mt.ui.BaseFragment;

/**
 * Handles protocol results for ProjectTopicDetailFragment. ResponseHandler is an inner class of
 * BaseFragment, so it needs an enclosing fragment instance.
 */
class ProjectResponseHandler extends BaseFragment.ResponseHandler {
    final ProjectTopicDetailFragment fragment;

    ProjectResponseHandler(ProjectTopicDetailFragment fragment) {
        // Binds the inherited inner-class part to this fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message, including unknown codes and failures, stops the refresh spinner, clears
        // loading and closes the loading dialog before dispatch.
        fragment.swipeRefreshLayout.setRefreshing(false);
        ProjectTopicDetailFragment.setLoading(fragment, false);
        fragment.dialogManager.dismissLoading();
        switch (msg.what) {
            case 16643: // PROJT0103
                PROJT0103Requester req2 = (PROJT0103Requester) msg.obj;
                if (req2.isSuccess()) {
                    ProjectTopicDetailFragment.handleDeleteTopicFor(fragment, req2);
                    return;
                }
                // Failures show the server status code in an alert and leave the list unchanged.
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0103 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req2.getStatus())));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req2.getStatus())), fragment.getString(R.string.f_alert));
                return;
            case 16644: // PROJT0104
                PROJT0104Requester req3 = (PROJT0104Requester) msg.obj;
                if (req3.isSuccess()) {
                    // On dismiss, ReplyDismissListener requests with the current cursor rather
                    // than from the first page.
                    fragment.dialogManager.showMessageWithListener(fragment.getString(R.string.f_txt_proj_reply_delete_ok), fragment.context.getResources().getString(R.string.f_alert), new ReplyDismissListener(this));
                    return;
                }
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0104 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req3.getStatus())));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req3.getStatus())), fragment.getString(R.string.f_alert));
                return;
            case 16645: // PROJT0105
                PROJT0105Requester req4 = (PROJT0105Requester) msg.obj;
                if (req4.isSuccess()) {
                    fragment.requestTopicRelayList();
                    return;
                }
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0105 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req4.getStatus())));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req4.getStatus())), fragment.getString(R.string.f_alert));
                return;
            case 16657: // PROJT0111
                PROJT0111Requester req10 = (PROJT0111Requester) msg.obj;
                if (req10.isSuccess()) {
                    // Resets the cursor so the reload replaces the whole list.
                    ProjectTopicDetailFragment.setLastContentId(fragment, -1);
                    fragment.requestTopicRelayList();
                    return;
                }
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0111 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req10.getStatus())));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req10.getStatus())), fragment.getString(R.string.f_alert));
                return;
            case 16658: // PROJT0112
                PROJT0112Requester req11 = (PROJT0112Requester) msg.obj;
                if (req11.isSuccess()) {
                    ProjectTopicDetailFragment.handleTopicRelayFor(fragment, req11);
                    return;
                }
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0112 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req11.getStatus())));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req11.getStatus())), fragment.getString(R.string.f_alert));
                return;
            case 16659: // PROJT0113
                PROJT0113Requester req12 = (PROJT0113Requester) msg.obj;
                if (req12.isSuccess()) {
                    // isReply picks between the reply and reply-to-reply texts. On dismiss,
                    // ScheduleDismissListener reloads from the first page.
                    String okString = req12.isReply().booleanValue() ? fragment.getString(R.string.f_txt_proj_reply_deleted) : fragment.getString(R.string.f_txt_proj_reply_reply_deleted);
                    fragment.dialogManager.showMessageWithListener(okString, fragment.context.getResources().getString(R.string.f_alert), new ScheduleDismissListener(this));
                    return;
                }
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0113 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req12.getStatus())));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, Integer.valueOf(req12.getStatus())), fragment.getString(R.string.f_alert));
                return;
            default:
                return;
        }
    }
}
