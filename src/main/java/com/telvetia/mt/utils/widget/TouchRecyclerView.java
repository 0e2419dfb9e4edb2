/*
 * A RecyclerView that lets one registered listener handle a touch release near its top edge.
 * During interception it converts the touch's y position to dp. When the release is within 29dp of
 * the top and a listener is set, the listener runs and the event is intercepted; otherwise normal
 * RecyclerView handling applies.
 */
package com.telvetia.mt.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import annotations.NotNull;
import util.DpUtil;

public class TouchRecyclerView extends RecyclerView {

	private final static String TAG = TouchRecyclerView.class.getSimpleName();

	public interface OnTouchUpListener { void onTouchUp(); }
	private OnTouchUpListener touchUpListener = null;
	public void setTouchUpListener(OnTouchUpListener touchUpListener) { this.touchUpListener = touchUpListener; }

	public TouchRecyclerView(@NonNull @NotNull Context context) {
		super(context);
	}

	public TouchRecyclerView(@NonNull @NotNull Context context, @Nullable @annotations.Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchRecyclerView(@NonNull @NotNull Context context, @Nullable @annotations.Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// getY is relative to this view, so the 29dp check measures from the list's own top, not
		// from the screen.
		int y = DpUtil.pxToDp(getContext(), e.getY());
		Log.e(TAG, "onInterceptTouchEvent, getX : " + e.getX() + ", getY : " + e.getY() + ", dpY : " + y
				+ ", getTag : " + (e.getAction() == MotionEvent.ACTION_UP));
		if(e.getAction() == MotionEvent.ACTION_UP && y <= 29) {
			if(touchUpListener != null) {
				touchUpListener.onTouchUp();
				// Returning true claims the gesture, so the child that was touched gets a cancel
				// instead of this release.
				return true;
			}
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return super.onTouchEvent(e);
	}
}
