/*
 * Finishes the activity that hosts the handler's fragment whenever the dialog this listener is
 * attached to is dismissed.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    private final ProjectHandler handler;

    FinishOnDismissListener(final ProjectHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        handler.fragment.activity.finish();
    }
}
