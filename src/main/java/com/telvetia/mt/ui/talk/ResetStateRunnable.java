/*
 * Posted to the UI thread by SendMessagesTask after a text message is built. It clears both the
 * reply state and the editing state of the task's fragment.
 */
package com.telvetia.mt.ui.talk;

class ResetStateRunnable implements Runnable {
  ResetStateRunnable(final SendMessagesTask sendTask) {
    task = sendTask;
  }

  @Override
  public void run() {
    TalkRoomFragment.applyReplyMessage(task.fragment, false, null);
    TalkRoomFragment.applyEditingMessage(task.fragment, false, null);
  }

  final SendMessagesTask task;
}
