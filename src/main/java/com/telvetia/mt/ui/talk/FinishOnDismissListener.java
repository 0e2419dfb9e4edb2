/*
 * Finishes the hosting activity once its dialog is dismissed, reaching the activity through the
 * response handler's fragment.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
  FinishOnDismissListener(final ResponseHandler handler) {
    responseHandler = handler;
  }

  @Override
  public void onDismiss(final DialogInterface dialog) {
    // A detached fragment returns null from getActivity(), and then nothing is finished.
    if (responseHandler.fragment.getActivity() != null) {
      responseHandler.fragment.getActivity().finish();
    }
  }

  final ResponseHandler responseHandler;
}
