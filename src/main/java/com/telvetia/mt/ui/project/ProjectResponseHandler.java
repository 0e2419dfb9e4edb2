/*
 * Routes the responses of the project protocol requesters back into ProjectTopicDetailFragment.
 * For every message, handleMessage first stops the fragment's refresh spinner, clears its loading
 * flag and dismisses its loading dialog. It then picks a branch by msg.what and casts msg.obj to
 * the matching requester. A successful reply-list response goes to the fragment's list code; other
 * successes either reload the list at once or show a message whose dismiss listener
 * (ReplyDismissListener, ScheduleDismissListener) reloads it. A failed response is logged and
 * shown as an alert carrying the requester's status.
 */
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

class ProjectResponseHandler extends BaseFragment.ResponseHandler {
    final ProjectTopicDetailFragment fragment;

    ProjectResponseHandler(ProjectTopicDetailFragment fragment) {
        // BaseFragment.ResponseHandler is an inner class of BaseFragment, so the qualified
        // fragment.super() call makes the given fragment its enclosing instance; the same fragment
        // is kept in the field for the branches below.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // These resets run before the switch, so an unknown code or a response the fragment later
        // ignores still ends the spinner and lets the scroll listener ask for the next page again.
        fragment.swipeRefreshLayout.setRefreshing(false);
        ProjectTopicDetailFragment.setLoading(fragment, false);
        fragment.dialogManager.dismissLoading();
        // The case comments name the codes; any other code falls to default and does nothing
        // beyond the resets above.
        switch (msg.what) {
            case 16643: // PROJT0103
                PROJT0103Requester projt0103 = (PROJT0103Requester) msg.obj;
                if (projt0103.isSuccess()) {
                    ProjectTopicDetailFragment.handleDeleteTopicFor(fragment, projt0103);
                    return;
                }
                // The alert text is f_alert_error_invalid_2 formatted with the requester status,
                // built once for the log and again for the dialog.
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0103 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, projt0103.getStatus()));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, projt0103.getStatus()), fragment.getString(R.string.f_alert));
                return;
            case 16644: // PROJT0104
                PROJT0104Requester projt0104 = (PROJT0104Requester) msg.obj;
                if (projt0104.isSuccess()) {
                    // The list reloads only when the user dismisses this message, through
                    // ReplyDismissListener, which leaves lastContentId as it is.
                    fragment.dialogManager.showMessageWithListener(fragment.getString(R.string.f_txt_proj_reply_delete_ok), fragment.context.getResources().getString(R.string.f_alert), new ReplyDismissListener(this));
                    return;
                }
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0104 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, projt0104.getStatus()));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, projt0104.getStatus()), fragment.getString(R.string.f_alert));
                return;
            case 16645: // PROJT0105
                PROJT0105Requester projt0105 = (PROJT0105Requester) msg.obj;
                if (projt0105.isSuccess()) {
                    // lastContentId is left unchanged, so the request continues after the last
                    // loaded reply and handleTopicRelayResponse appends instead of rebuilding.
                    fragment.requestTopicRelayList();
                    return;
                }
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0105 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, projt0105.getStatus()));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, projt0105.getStatus()), fragment.getString(R.string.f_alert));
                return;
            case 16657: // PROJT0111
                PROJT0111Requester projt0111 = (PROJT0111Requester) msg.obj;
                if (projt0111.isSuccess()) {
                    // Resetting the cursor to -1 first makes the next response clear
                    // topicRelayItems and build a new adapter from the first page.
                    ProjectTopicDetailFragment.setLastContentId(fragment, -1);
                    fragment.requestTopicRelayList();
                    return;
                }
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0111 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, projt0111.getStatus()));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, projt0111.getStatus()), fragment.getString(R.string.f_alert));
                return;
            case 16658: // PROJT0112
                PROJT0112Requester projt0112 = (PROJT0112Requester) msg.obj;
                if (projt0112.isSuccess()) {
                    ProjectTopicDetailFragment.handleTopicRelayFor(fragment, projt0112);
                    return;
                }
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0112 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, projt0112.getStatus()));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, projt0112.getStatus()), fragment.getString(R.string.f_alert));
                return;
            case 16659: // PROJT0113
                PROJT0113Requester projt0113 = (PROJT0113Requester) msg.obj;
                if (projt0113.isSuccess()) {
                    // isReply() picks the text: true gives f_txt_proj_reply_deleted and false
                    // gives f_txt_proj_reply_reply_deleted, the same pair the adapter shows for
                    // deleted rows by level.
                    String okString = projt0113.isReply() ? fragment.getString(R.string.f_txt_proj_reply_deleted) : fragment.getString(R.string.f_txt_proj_reply_reply_deleted);
                    // ScheduleDismissListener resets the cursor and reloads from the first page
                    // once this message is dismissed.
                    fragment.dialogManager.showMessageWithListener(okString, fragment.context.getResources().getString(R.string.f_alert), new ScheduleDismissListener(this));
                    return;
                }
                AppLogger.error(ProjectTopicDetailFragment.getLogTag(), "PROJT0113 recv. fail:" + fragment.getString(R.string.f_alert_error_invalid_2, projt0113.getStatus()));
                fragment.dialogManager.showMessage(fragment.getString(R.string.f_alert_error_invalid_2, projt0113.getStatus()), fragment.getString(R.string.f_alert));
                return;
            default:
                return;
        }
    }
}
