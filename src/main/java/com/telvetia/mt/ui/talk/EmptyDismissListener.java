/*
 * Dismiss callback that takes no action when its dialog closes and only stores the response
 * handler passed in.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;

class EmptyDismissListener implements DialogInterface.OnDismissListener {
  EmptyDismissListener(final ResponseHandler handler) {
    responseHandler = handler;
  }

  @Override
  public void onDismiss(final DialogInterface dialog) {
    // do nothing:
  }

  final ResponseHandler responseHandler;
}
