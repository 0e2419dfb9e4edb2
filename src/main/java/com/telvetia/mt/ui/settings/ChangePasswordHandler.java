/*
 * Handles replies for the password change screen on the fragment's message handler. Each message
 * first goes through the base handler and then hides the progress dialog the fragment opened
 * before sending. The branch expecting a CMCHKPW00Requester moves the fragment to the new-password
 * step on success, and the branch expecting a CMCHGPW00Requester reports whether the change went
 * through. A failure with status 4 shows an alert whose dismissal resets the form through
 * refreshView; other failures show the requester's error message with the fragment's shared
 * onDismissListener.
 */
package com.telvetia.mt.ui.settings;

import android.content.DialogInterface;
import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.comm.CMCHGPW00Requester;
import com.telvetia.mt.protocol.comm.CMCHKPW00Requester;
import com.telvetia.mt.ui.BaseFragment;

/**
 * 비밀번호 변경 화면의 네트워크 응답을 처리하는 클래스
 */
class ChangePasswordHandler extends BaseFragment.ResponseHandler {
    final ChangePasswordFragment fragment;

    ChangePasswordHandler(ChangePasswordFragment fragment) {
        // Qualified superclass constructor call: ResponseHandler is an inner class of
        // BaseFragment, so it needs this fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs before the switch, so the progress dialog closes for every message, including what
        // values no case handles.
        fragment.dialogManager.hideProgressDialog();
        switch (msg.what) {
            case 4117: {
                if (msg.obj instanceof CMCHKPW00Requester) {
                    CMCHKPW00Requester resp = (CMCHKPW00Requester)msg.obj;

                    // On success the fragment switches to the second step, and refreshView shows
                    // the new and confirm fields with fresh titles.
                    if (resp.isSuccess() == true) {
                        fragment.setChangeMode(true);
                        fragment.refreshView();
                    } else {
                        if (resp.getStatus() == 4) {
                            fragment.dialogManager.showAlertDialog(fragment.context.getResources().getString(R.string.change_password_error_incorrect),
                                    fragment.context.getResources().getString(R.string.alert_button_ok),
                                    new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            fragment.refreshView();
                                        }
                                    });

                        } else {
                            fragment.dialogManager.showErrorDialog(resp.getErrorMsg(),
                                    fragment.context.getResources().getString(R.string.alert_button_ok),
                                    fragment.onDismissListener);
                        }
                    }
                } else {
                    // Any other object in this message is treated as a BaseProtocol error whose
                    // message is logged and shown; a null object is only logged.
                    AppLogger.error(ChangePasswordFragment.TAG, "....userInfo requester is error!!!");
                    if (msg.obj != null) {
                        BaseProtocol resp = (BaseProtocol)msg.obj;
                        AppLogger.error(ChangePasswordFragment.TAG, resp.getErrorMsg());
                        fragment.dialogManager.showErrorDialog(resp.getErrorMsg(),
                                fragment.context.getResources().getString(R.string.alert_button_ok),
                                fragment.onDismissListener);
                    }
                }
                break;
            }

            case 4118: {
                if (!(msg.obj instanceof CMCHGPW00Requester) && msg.obj != null) {
                    BaseProtocol error = (BaseProtocol)msg.obj;
                    AppLogger.error(ChangePasswordFragment.TAG, error.getErrorMsg());
                    fragment.dialogManager.showErrorDialog(error.getErrorMsg(),
                            fragment.context.getResources().getString(R.string.alert_button_ok),
                            fragment.onDismissListener);
                }

                CMCHGPW00Requester resp = (CMCHGPW00Requester)msg.obj;

                // Success shows a confirmation whose dismissal uses the shared onDismissListener
                // instead of resetting the form.
                if (resp.isSuccess() == true) {
                    fragment.dialogManager.showAlertDialog(fragment.context.getResources().getString(R.string.change_password_success),
                            fragment.context.getResources().getString(R.string.alert_button_ok),
                            fragment.onDismissListener);
                } else {
                    if (resp.getStatus() == 4) {
                        fragment.dialogManager.showAlertDialog(fragment.context.getResources().getString(R.string.change_password_error_failed),
                                fragment.context.getResources().getString(R.string.alert_button_ok),
                                new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        fragment.refreshView();
                                    }
                                });

                    } else {
                        fragment.dialogManager.showErrorDialog(resp.getErrorMsg(),
                                fragment.context.getResources().getString(R.string.alert_button_ok),
                                fragment.onDismissListener);
                    }
                }
                break;
            }

            default:
                break;
        }
    }

}
