/*
 * Runnable that asks the response handler's fragment to update its menu state when it runs.
 */
package com.telvetia.mt.ui.talk;

class RefreshRunnable implements Runnable {
  RefreshRunnable(final ResponseHandler handler) {
    responseHandler = handler;
  }

  @Override
  public void run() {
    TalkRoomFragment.callUpdateMenuState(responseHandler.fragment);
  }

  final ResponseHandler responseHandler;
}
