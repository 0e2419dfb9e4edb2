/*
 * Sends show and hide messages to a target Handler. setVisible sends one at once and, when hiding,
 * schedules hideTask, which sends MSG_SHOW_CONTROLS three seconds later; the enabled flag gates
 * every send.
 */
package com.telvetia.mt.ui.docviewer;

import android.os.Handler;
import android.os.Message;

public class AutoHideController {
	private static final String TAG = "e";

	public static final int MSG_SHOW_CONTROLS = 201;
	public static final int MSG_HIDE_CONTROLS = 202;

	private Handler target;
	private Handler postHandler;
	private Runnable hideTask;
	private boolean enabled;

	public AutoHideController(Handler target) {
		postHandler = new Handler();
		hideTask = null;
		enabled = true;
		this.target = target;

		this.hideTask = new Runnable() {
			@Override
			public void run() {
				enabled = true;
				sendToTarget(MSG_SHOW_CONTROLS);
			}
		};
	}

	private void sendToTarget(int msg) {
		if (enabled && (this.target != null)) {
			Message message = this.target.obtainMessage(msg, null);
			this.target.sendMessage(message);
		}
	}

	public void runNow() {
		// Posted tasks run on the Looper of the thread that constructed this object, since
		// postHandler uses the no-argument Handler constructor.
		postHandler.post(hideTask);
	}

	public void runDelayed(long delay) {
		postHandler.postDelayed(hideTask, delay);
	}

	public void setVisible(boolean isVisible, boolean animate) {
		// With animate false, the message sent just below is dropped by sendToTarget, but hideTask
		// sets enabled back to true before its own send.
		enabled = animate;
		// Cancels any hideTask already scheduled, so repeated calls leave at most one pending
		// send.
		postHandler.removeCallbacks(hideTask);

		if (isVisible) {
			sendToTarget(MSG_SHOW_CONTROLS);
		} else {
			sendToTarget(MSG_HIDE_CONTROLS);
			postHandler.postDelayed(hideTask, 3L * 1000L);
		}
	}
}
