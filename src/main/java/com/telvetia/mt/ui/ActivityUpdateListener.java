/*
 * Bridges UpdateManager events to an AppBaseActivity. Event 524327 shows the ScheduledNotice
 * carried in data1 and, once it closes, closes the activity's task stack. Event 524335 clears
 * FLAG_SECURE from the window, and other events are ignored.
 */
package com.telvetia.mt.ui;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.dto.ScheduledNotice;

class ActivityUpdateListener implements UpdateListener {
    final AppBaseActivity activity;

    ActivityUpdateListener(final AppBaseActivity activity) {
        this.activity = activity;
    }

    private void showErrorMessage(Object data) {
        ScheduledNotice scheduledNotice = (ScheduledNotice) data;
        activity.dialogManager.showMessageWithCancelListener(scheduledNotice.getMessage(), activity.getString(R.string.confirm), new FinishAffinityListener(this));
    }

    private void clearWindowFlagsOnUi() {
        AppBaseActivity.clearSecureWindowFlags(activity);
    }

    @Override
    public void onUpdate(int evt, int arg1, int arg2, Object data1, Object data2) {
        // Both branches post through runOnUiThread, so onUpdate may be called from any thread;
        // arg1, arg2 and data2 go unused.
        if (evt == 524327) {
            activity.runOnUiThread(() -> this.showErrorMessage(data1));
        } else if (evt == 524335) {
            activity.runOnUiThread(this::clearWindowFlagsOnUi);
        }
    }
}
