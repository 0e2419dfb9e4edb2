/*
 * Runs when the delete confirmation dialog closes and asks the owning ReviewMenuListener's
 * fragment to delete that listener's review by its evaluate id.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class ReviewDeleteListener implements DialogInterface.OnDismissListener {
    final ReviewMenuListener menuListener;

    ReviewDeleteListener(ReviewMenuListener menuListener_) {
        this.menuListener = menuListener_;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.menuListener.fragment.deleteReview(this.menuListener.item.evaluateId);
    }
}
