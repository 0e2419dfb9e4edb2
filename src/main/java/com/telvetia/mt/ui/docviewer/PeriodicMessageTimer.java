package com.telvetia.mt.ui.docviewer;

import android.os.Handler;

/**
 * Slideshow clock: while started, sends MSG_NEXT_PAGE to the target every PERIOD_MS.
 */
public class PeriodicMessageTimer {
	public static final int MSG_NEXT_PAGE = 301;
	private static final long PERIOD_MS = 3L * 1000L;

	private final Handler target;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			target.sendEmptyMessage(MSG_NEXT_PAGE);
			target.postDelayed(this, PERIOD_MS);
		}
	};

	public PeriodicMessageTimer(Handler target) {
		this.target = target;
	}

	/** (Re)starts the period, so the next message comes a full period from now. */
	public void start() {
		target.removeCallbacks(tick);
		target.postDelayed(tick, PERIOD_MS);
	}

	public void stop() {
		target.removeCallbacks(tick);
	}
}
