/*
 * Dismiss listener that calls finishAffinity on the activity held by the given
 * ActivityUpdateListener, closing it and the activities below it in its task that share its
 * affinity.
 */
package com.telvetia.mt.ui;

import android.content.DialogInterface;

class FinishAffinityListener implements DialogInterface.OnDismissListener {
    final ActivityUpdateListener listener;

    FinishAffinityListener(final ActivityUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.activity.finishAffinity();
    }
}
