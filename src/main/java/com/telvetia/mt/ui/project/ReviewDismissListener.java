/*
 * Finishes the ProjectTopicMainActivity held by the given ResponseHandler when its dialog is
 * dismissed; it is used for the alert shown after a successful PROJT0116 reply.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class ReviewDismissListener implements DialogInterface.OnDismissListener {
    final ResponseHandler responseHandler;
    ReviewDismissListener(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        responseHandler.activity.finish();
    }
}
