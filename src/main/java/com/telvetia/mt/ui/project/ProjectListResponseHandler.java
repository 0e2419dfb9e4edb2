/*
 * Handles the server replies for the project list fragment. Every message first ends the
 * pull-to-refresh spinner, clears the fragment's in-flight flag and dismisses the progress dialog,
 * so the screen is released even for a failed or unknown reply. The handler then dispatches on
 * msg.what. A successful PROJT0004 or PROJT0103 requester goes to the fragment's matching result
 * method. A failure logs and shows an alert built from the requester's status.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.project.PROJT0004Requester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.ui.BaseFragment;

class ProjectListResponseHandler extends BaseFragment.ResponseHandler {
    final ProjectListFragment fragment;

    ProjectListResponseHandler(ProjectListFragment fragment) {
        // ResponseHandler is an inner class of BaseFragment, so it needs an enclosing fragment
        // instance, and the qualified super call supplies one.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.fragment.refreshLayout.setRefreshing(false);
        ProjectListFragment.setRequestInFlight(this.fragment, false);
        this.fragment.dialogManager.dismissProgress();
        switch (msg.what) {
            case 16388:
                // msg.obj must hold the requester type that matches the code, or this cast throws
                // ClassCastException.
                PROJT0004Requester requester = (PROJT0004Requester) msg.obj;
                if (requester.isSuccess()) {
                    ProjectListFragment.onProjectSearchResult(this.fragment, requester);
                    return;
                }
                // The same status text is logged and then shown in the alert with a single OK
                // button.
                AppLogger.error(ProjectListFragment.getLogTag(), "PROJT0004 recv. fail:" + this.fragment.getString(R.string.error_msg_sub, requester.getStatus()));
                this.fragment.dialogManager.showAlert(this.fragment.getString(R.string.error_msg_sub, requester.getStatus()), this.fragment.getString(R.string.ok));
                return;
            case 16643:
                PROJT0103Requester topicRequester = (PROJT0103Requester) msg.obj;
                if (topicRequester.isSuccess()) {
                    ProjectListFragment.onTopicListResult(this.fragment, topicRequester);
                    return;
                }
                AppLogger.error(ProjectListFragment.getLogTag(), "PROJT0103 recv. fail:" + this.fragment.getString(R.string.error_msg_sub, topicRequester.getStatus()));
                this.fragment.dialogManager.showAlert(this.fragment.getString(R.string.error_msg_sub, topicRequester.getStatus()), this.fragment.getString(R.string.ok));
                return;
            // Other codes need nothing beyond the UI reset done above.
            default:
                return;
        }
    }
}
