/*
 * After the PROJT0113 success message is dismissed, resets the fragment's cursor to -1 and
 * requests the list, so the replies are rebuilt from the first page.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class ScheduleDismissListener implements DialogInterface.OnDismissListener {
    final ProjectResponseHandler responseHandler;

    ScheduleDismissListener(ProjectResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ProjectTopicDetailFragment.setLastContentId(responseHandler.fragment, -1);
        responseHandler.fragment.requestTopicRelayList();
    }
}
