package com.telvetia.mt.ui.docviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * One document page. Pinch and double tap zoom, a drag pans while zoomed. At base scale a
 * horizontal fling asks the handler for the previous (100) or next (101) page, and a single tap
 * asks it to toggle the menu bars (102).
 */
public class ImageViewTouch extends ImageViewTouchBase {
	private static final int MSG_PREV_PAGE = 100;
	private static final int MSG_NEXT_PAGE = 101;
	private static final int MSG_TOGGLE_BARS = 102;

	/** Receives the page and bar messages. */
	private Handler pageHandler;
	private int pageNumber;
	private int pageCount;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public ImageViewTouch(Context context) {
		super(context);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				sendPageMessage(MSG_TOGGLE_BARS);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Zoomed in goes back to the fitted page; otherwise zooms to 2x around the tap.
				if (getScale() > 1F) {
					zoomTo(1F);
				} else {
					zoomToPoint(Math.min(2F, maxZoom), e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1F) {
					postTranslate(-distanceX, -distanceY);
					center(true, true);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only a mostly horizontal fling on an unzoomed page turns the page.
				if (getScale() > 1F || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				if (velocityX < 0) {
					if (pageCount <= 0 || pageNumber < pageCount) {
						sendPageMessage(MSG_NEXT_PAGE);
					}
				} else if (pageNumber > 1) {
					sendPageMessage(MSG_PREV_PAGE);
				}
				return true;
			}
		});

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Kept between the fitted page (1) and maxZoom.
				float scale = Math.max(1F, Math.min(getScale() * detector.getScaleFactor(), maxZoom));
				zoomToPoint(scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	private void sendPageMessage(int what) {
		if (pageHandler != null) {
			pageHandler.sendEmptyMessage(what);
		}
	}

	public void setHandler(Handler handler) {
		this.pageHandler = handler;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Shows the given page's image bytes, fitted and unzoomed. Null or undecodable bytes leave the
	 * page empty.
	 */
	public void setPage(int pageNumber, byte[] data) {
		this.pageNumber = pageNumber;
		Bitmap bitmap = (data != null) ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
		setBitmap(bitmap, true);
	}

	public void clearImage() {
		clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
