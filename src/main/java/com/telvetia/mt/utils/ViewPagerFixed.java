/*
 * Wraps the two touch entry points of ViewPager so that an IllegalArgumentException from the
 * pager's own handling is logged and the event is treated as unhandled. Any other exception still
 * propagates.
 */
package com.telvetia.mt.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.core.utils.AppLogger;

/**
 * ViewPager that drops the "pointerIndex out of range" IllegalArgumentException a zoomable child
 * can cause during multi-touch, instead of crashing.
 */
public class ViewPagerFixed extends ViewPager {
	private static final String TAG = "ViewPagerFixed";

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			AppLogger.error(TAG, "onTouchEvent, " + e.getMessage());
		}
		// Reached only after a caught IllegalArgumentException. Returning false reports the event
		// as not consumed.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			AppLogger.error(TAG, "onInterceptTouchEvent, " + e.getMessage());
		}
		// Returning false means the pager does not claim the gesture, so the event keeps going to
		// the children.
		return false;
	}
}
