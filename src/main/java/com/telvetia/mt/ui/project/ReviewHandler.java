/*
 * Receives protocol replies for ProjectReviewFragment and turns them into list updates or
 * messages. Every message first goes to the base handler and closes the loading dialog, and the
 * code then branches on msg.what. It treats 16900 as a PROJT0204 list reply and 16899 as a
 * PROJT0203 delete reply, and ignores any other code. A successful list reply goes to
 * applyReviewList. A successful delete shows a message whose dismissal reloads the list through
 * ReviewReloadListener, and any failure shows the error text with the reply's status.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.project.PROJT0203Requester;
import com.telvetia.mt.protocol.project.PROJT0204Requester;
import com.telvetia.mt.ui.BaseFragment;

class ReviewHandler extends BaseFragment.ResponseHandler {
    final ProjectReviewFragment fragment;

    ReviewHandler(ProjectReviewFragment fragment_) {
        // Qualified superclass constructor call: ResponseHandler is an inner class of
        // BaseFragment, so the fragment is supplied as its enclosing instance.
        fragment_.super();
        this.fragment = fragment_;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        fragment.dialogManager.dismissLoading();
        int what = msg.what;
        if (what != 16899) {
            if (what == 16900) {
                super.handleMessage(msg);
                fragment.dialogManager.dismissLoading();
                // The cast relies on replies with this code carrying a PROJT0204Requester in
                // msg.obj.
                PROJT0204Requester listRequester = (PROJT0204Requester) msg.obj;
                if (listRequester.isSuccess()) {
                    AppLogger.error(ProjectReviewFragment.getLogTag(), "PROJT0204 success");
                    fragment.applyReviewList(listRequester);
                    return;
                }
                // The reply status is formatted into the same error string for both the log and
                // the message dialog.
                AppLogger.error(ProjectReviewFragment.getLogTag(), "PROJT0204 recv. fail:" + fragment.getString(R.string.talk_error_result_code, listRequester.getStatus()));
                fragment.dialogManager.showMessage(fragment.getString(R.string.talk_error_result_code, listRequester.getStatus()), fragment.getString(R.string.dialog_confirm));
                return;
            }
            return;
        }
        super.handleMessage(msg);
        fragment.dialogManager.dismissLoading();
        BaseProtocol deleteRequester = (PROJT0203Requester) msg.obj;
        if (deleteRequester.isSuccess()) {
            AppLogger.error(ProjectReviewFragment.getLogTag(), "PROJT0204 success");
            // The list is reloaded only after the user dismisses this message.
            fragment.dialogManager.showMessageWithListener(fragment.context.getString(R.string.project_delete_evaluate_ok), fragment.getResources().getString(R.string.dialog_confirm), new ReviewReloadListener(this));
            return;
        }
        AppLogger.error(ProjectReviewFragment.getLogTag(), "PROJT0203 recv. fail:" + fragment.getString(R.string.talk_error_result_code, deleteRequester.getStatus()));
        fragment.dialogManager.showMessage(fragment.getString(R.string.talk_error_result_code, deleteRequester.getStatus()), fragment.getString(R.string.dialog_confirm));
    }
}
