/*
 * Runs on the UI thread after SendMessagesTask ends. A non-empty error is shown as a short toast.
 * Otherwise the keypad is shown, text mode 10 also clears the reply and edit states and the input
 * box, and a visible edit-cancel button is hidden.
 */
package com.telvetia.mt.ui.talk;

import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.view.View;
import android.widget.Toast;

class ShowResultRunnable implements Runnable {
  ShowResultRunnable(final SendMessagesTask sendTask, final String message) {
    task = sendTask;
    errorMessage = message;
  }

  @Override
  public void run() {
    if (!TextUtils.isEmpty(errorMessage)) {
      Toast.makeText(task.fragment.getContext(), errorMessage,
          Toast.LENGTH_SHORT).show();
    } else {
      TalkRoomFragment.callSetKeypadVisible(task.fragment, true);
      if (task.mode == 10) {
        TalkRoomFragment.applyReplyMessage(task.fragment, false,
            null);
        TalkRoomFragment.applyEditingMessage(task.fragment, false,
            null);
        TalkRoomFragment.getInputEdit(task.fragment).setMovementMethod(
            ArrowKeyMovementMethod.getInstance());
        TalkRoomFragment.getInputEdit(task.fragment).setText("");
        TalkRoomFragment.resetInput(task.fragment);
      }

      if (TalkRoomFragment.getEditCancelButton(task.fragment).getVisibility() == View.VISIBLE) {
        TalkRoomFragment.getEditCancelButton(task.fragment).setVisibility(View.GONE);
      }
    }

    // This runs on the error path too, so a failed send also unlocks sending and resets the
    // initial room name to empty.
    TalkRoomFragment.setSendLocked(task.fragment, false);
    TalkRoomFragment.setInitRoomName(task.fragment, "");
  }

  final SendMessagesTask task;
  final String errorMessage;
}
