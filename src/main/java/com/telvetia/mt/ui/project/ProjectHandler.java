/*
 * Receives protocol replies for ProjectCreateFragment and routes them by msg.what after the base
 * handling. For the PROJT0001 reply, it hides the progress and shows either a success alert or a
 * server-error alert with the status. Dismissing the success alert finishes the activity. For the
 * PROJT0019 reply, it passes the category list to the fragment or shows the same kind of error
 * alert.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.project.PROJT0001Requester;
import com.telvetia.mt.protocol.project.PROJT0019Requester;
import com.telvetia.mt.ui.BaseFragment;

class ProjectHandler extends BaseFragment.ResponseHandler {

    final ProjectCreateFragment fragment;

    ProjectHandler(final ProjectCreateFragment fragment) {
        // ResponseHandler is an inner class of BaseFragment, so its constructor needs an enclosing
        // instance, which the qualified call fragment.super() supplies.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 16385:
                super.handleMessage(msg);
                fragment.dialogManager.hideProgress();

                // msg.obj carries the finished requester, cast to the type that matches this
                // message code.
                PROJT0001Requester requester = (PROJT0001Requester) msg.obj;
                if (requester.isSuccess()) {
                    AppLogger.error(ProjectCreateFragment.getLogTag(), "PROJT0001 success");
                    fragment.dialogManager.showAlertWithListener(fragment.getString(R.string.success_edit_project), fragment.context.getResources().getString(R.string.dialog_ok), new FinishOnDismissListener(this));
                } else {
                    AppLogger.error(ProjectCreateFragment.getLogTag(), "PROJT0001 recv. fail:" + fragment.getString(R.string.exception_server_error_message, requester.getStatus()));
                    fragment.dialogManager.showAlert(fragment.getString(R.string.exception_server_error_message, requester.getStatus()), fragment.getString(R.string.dialog_ok));
                }
                break;

            case 16409:
                PROJT0019Requester request = (PROJT0019Requester) msg.obj;
                if (request.isSuccess()) {
                    fragment.handleCategoryItems(request);
                } else {
                    AppLogger.error(ProjectCreateFragment.getLogTag(), "PROJT0019 recv. fail:" + fragment.getString(R.string.exception_server_error_message, request.getStatus()));
                    fragment.dialogManager.showAlert(fragment.getString(R.string.exception_server_error_message, request.getStatus()), fragment.getString(R.string.dialog_ok));
                }
                break;

            default:
                break;
        }
    }
}
