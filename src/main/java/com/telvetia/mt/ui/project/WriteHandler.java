/*
 * Receives ProjectReviewWriteFragment's protocol replies and reports the result. After the base
 * handler runs, msg.what 16897 is treated as a PROJT0201 create reply and 16898 as a PROJT0202
 * update reply. Each of these closes the loading dialog that sendReview opened and, on success,
 * shows a message whose dismiss listener finishes the activity. On failure, the message shows the
 * reply status in the error string and the screen stays open. Other codes return without touching
 * the loading dialog.
 */
package com.telvetia.mt.ui.project;

import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.project.PROJT0201Requester;
import com.telvetia.mt.protocol.project.PROJT0202Requester;
import com.telvetia.mt.ui.BaseFragment;

class WriteHandler extends BaseFragment.ResponseHandler {
    final ProjectReviewWriteFragment fragment;

    WriteHandler(ProjectReviewWriteFragment fragment_) {
        // Qualified superclass constructor call: ResponseHandler is an inner class of
        // BaseFragment, so the fragment is supplied as its enclosing instance.
        fragment_.super();
        this.fragment = fragment_;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int msgWhat = msg.what;
        if (msgWhat != 16897) {
            if (msgWhat == 16898) {
                super.handleMessage(msg);
                fragment.dialogManager.dismissLoading();
                BaseProtocol updateRequester = (PROJT0202Requester) msg.obj;
                if (updateRequester.isSuccess()) {
                    AppLogger.error(ProjectReviewWriteFragment.getLogTag(), "PROJT0202 success");
                    // The screen closes only once this message is dismissed, through
                    // WriteUpdateListener.
                    fragment.dialogManager.showMessageWithListener(fragment.getString(R.string.project_res_update_ok), fragment.context.getResources().getString(R.string.dialog_confirm), new WriteUpdateListener(this));
                    return;
                }
                AppLogger.error(ProjectReviewWriteFragment.getLogTag(), "PROJT0202 recv. fail" + ":" + fragment.getString(R.string.talk_error_result_code, updateRequester.getStatus()));
                fragment.dialogManager.showMessage(fragment.getString(R.string.talk_error_result_code, updateRequester.getStatus()), fragment.getString(R.string.dialog_confirm));
                return;
            }
            return;
        }
        super.handleMessage(msg);
        fragment.dialogManager.dismissLoading();
        BaseProtocol createRequester = (PROJT0201Requester) msg.obj;
        if (createRequester.isSuccess()) {
            AppLogger.error(ProjectReviewWriteFragment.getLogTag(), "PROJT0201 success");
            fragment.dialogManager.showMessageWithListener(fragment.getString(R.string.project_res_ok), fragment.context.getResources().getString(R.string.dialog_confirm), new WriteSuccessListener(this));
            return;
        }
        AppLogger.error(ProjectReviewWriteFragment.getLogTag(), "PROJT0201 recv. fail" + ":" + fragment.getString(R.string.talk_error_result_code, createRequester.getStatus()));
        // The activity is not finished on failure, so the typed text stays in the editor for
        // another try.
        fragment.dialogManager.showMessage(fragment.getString(R.string.talk_error_result_code, createRequester.getStatus()), fragment.getString(R.string.dialog_confirm));
    }
}
