/*
 * Turns touch events into PointerInfo messages for a listener while in POINTER mode, which
 * startPointer sets and reset clears. A move event produces coordinates relative to the page
 * bounds, and an up event sends -1,-1 to mark the lift. Other actions produce nothing but are
 * still reported as handled.
 */
package com.telvetia.mt.tds.v2.board;

import android.view.MotionEvent;

import app.docview.Bounds;
import app.page.PointerInfo;
import app.view.EventListener;

public class BoardPointer {
	private final static String TAG = "a";
	private PointerMode mode = PointerMode.NONE;
	private EventListener listener;
	private int pointerId, color, strokeWidth, offsetY;


	private boolean emitPointerEvent(MotionEvent event, Bounds bounds) {
		PointerInfo pointerInfo;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// offsetY is added to Y before the bounds are subtracted.
			float pointerX = event.getX(), pointerY = event.getY() + offsetY;

			pointerX -= bounds.bounds.left;
			pointerY -= bounds.bounds.top;
			pointerInfo = new PointerInfo();
			pointerInfo.pageNumber = bounds.pageIndex;
			// Both axes are divided by scaleX and bounds.offsetY. For example x 300, left 100,
			// scaleX 2 and offsetY 1 gives 100.
			pointerInfo.pointerX = pointerX / bounds.scaleX / bounds.offsetY;
			pointerInfo.pointerY = pointerY / bounds.scaleX / bounds.offsetY;
			// pointerId goes into pointerSize and strokeWidth into pointerShape.
			pointerInfo.pointerSize = pointerId;
			pointerInfo.pointerColor = color;
			pointerInfo.pointerShape = strokeWidth;
			if (listener != null) {
				listener.onEvent(pointerInfo);
			}

			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			pointerInfo = new PointerInfo();
			pointerInfo.pageNumber = bounds.pageIndex;
			pointerInfo.pointerX = -1;
			pointerInfo.pointerY = -1;
			pointerInfo.pointerSize = pointerId;
			pointerInfo.pointerColor = color;
			pointerInfo.pointerShape = strokeWidth;
			if (listener != null) {
				listener.onEvent(pointerInfo);
			}

			return true;
		}

		// Down and other actions are consumed without sending anything.
		return true;
	}


	public BoardPointer(EventListener listener) {
		this.listener = listener;
	}


	/**
	 * Returns false in NONE mode or with null bounds so the caller can route the event elsewhere.
	 */
	public boolean handleTouch(MotionEvent event, Bounds bounds) {
		if (mode == PointerMode.NONE) {
			return false;
		}
		if (bounds == null) {
			return false;
		}

		switch (mode) {
			case POINTER:
				return emitPointerEvent(event, bounds);
		}
		return false;
	}

	public void reset() {
		mode = PointerMode.NONE;
	}

	public void startPointer(int pointerId, int color, int strokeWidth, int offsetY) {
		this.mode = PointerMode.POINTER;
		this.pointerId = pointerId;
		this.color = color;
		this.strokeWidth = strokeWidth;
		this.offsetY = offsetY;
	}
}
