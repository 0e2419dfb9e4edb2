/*
 * Handles a choice from the menu that showReviewMenu builds for one review item. Position 0 opens
 * the editor prefilled with the item's text and evaluate id, so the editor sends an update.
 * Position 1 asks for confirmation and hands the delete to ReviewDeleteListener, and other
 * positions do nothing.
 */
package com.telvetia.mt.ui.project;

import android.content.Intent;
import android.view.View;

import app.dto.attachment.ReviewListItem;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.ui.dialog.ListDialog;

class ReviewMenuListener implements ListDialog.ItemSelectListener  {
    final ProjectReviewFragment fragment;
    final ReviewListItem item;

    ReviewMenuListener(ProjectReviewFragment fragment_, ReviewListItem item_) {
        this.fragment = fragment_;
        this.item = item_;
    }

    @Override
    public void onItemSelected(View parent, int position, Object value) {
        AppLogger.error(ProjectReviewFragment.getLogTag(), "project onLongClick :" + position);
        if (position == 0) {
            final Intent intent = new Intent(this.fragment.context, ProjectReviewWriteActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("PROJECT_ID", this.fragment.projectId);

            intent.putExtra("PROJECT_REVIEW_CONTENT", this.item.content);
            intent.putExtra("PROJECT_REVIEW_EVALUATE_ID", this.item.evaluateId);
            this.fragment.startActivity(intent);
        } else if (position == 1) {
            // Nothing is deleted here; the request is sent only when the confirmation dialog is
            // dismissed.
            this.fragment.dialogManager.showConfirm(this.fragment.getString(R.string.project_delete_review_confirm), new ReviewDeleteListener(this));
        }
    }
}
