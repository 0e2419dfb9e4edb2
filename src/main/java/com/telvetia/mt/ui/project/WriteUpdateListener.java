/*
 * Finishes the editor's activity when the update success message is dismissed, which returns to
 * the screen that opened the editor.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class WriteUpdateListener implements DialogInterface.OnDismissListener {
    final WriteHandler handler;

    WriteUpdateListener(WriteHandler handler_) {
        this.handler = handler_;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.fragment.activity.finish();
    }
}
