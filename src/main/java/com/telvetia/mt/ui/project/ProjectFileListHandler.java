/*
 * Handles replies sent to ProjectFileListFragment. Every message first closes the progress dialog,
 * then code 17153 passes a successful PROJT0301Requester to handleFileResponse, or logs a failure
 * and shows an alert built from its status.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.ui.BaseFragment;

class ProjectFileListHandler extends BaseFragment.ResponseHandler {

    final ProjectFileListFragment fragment;

    ProjectFileListHandler(ProjectFileListFragment fragment) {
        // ResponseHandler is an inner class of BaseFragment, so it needs the fragment as its
        // enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        fragment.dialogManager.dismissProgress();

        switch (msg.what) {
            case 17153:
                PROJT0301Requester res = (PROJT0301Requester) msg.obj;
                if (res.isSuccess()) {
                    fragment.handleFileResponse(res);
                } else {
                    AppLogger.error(ProjectFileListFragment.TAG, "PROJT0301 recv. fail:" + fragment.getString(R.string.error_custom_message, res.getStatus()));
                    fragment.dialogManager.showAlert(fragment.getString(R.string.error_custom_message, res.getStatus()), fragment.getString(R.string.popup_title));
                }
                break;
        }
    }
}
