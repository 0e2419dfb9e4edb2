/*
 * Reloads the fragment's reply list when the PROJT0104 success message is dismissed, keeping the
 * current lastContentId.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class ReplyDismissListener implements DialogInterface.OnDismissListener {
    final ProjectResponseHandler responseHandler;

    ReplyDismissListener(ProjectResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        responseHandler.fragment.requestTopicRelayList();
    }
}
