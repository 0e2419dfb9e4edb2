/*
 * Finishes the editor's activity when the new-review success message is dismissed, which returns
 * to the screen that opened the editor.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;

class WriteSuccessListener implements DialogInterface.OnDismissListener {
    final WriteHandler handler;

    WriteSuccessListener(WriteHandler handler_) {
        this.handler = handler_;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.fragment.activity.finish();
    }
}
