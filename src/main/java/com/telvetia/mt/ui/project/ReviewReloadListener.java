/*
 * Reloads the handler's fragment list when the delete-success message closes, so the deleted
 * review disappears and the own-review state is recomputed.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class ReviewReloadListener implements DialogInterface.OnDismissListener {
    final ReviewHandler handler;

    ReviewReloadListener(ReviewHandler handler_) {
        this.handler = handler_;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.fragment.requestReviewList();
    }
}
