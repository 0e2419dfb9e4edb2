/*
 * Abstract TextureView that places pages side by side on a horizontal strip and draws the current
 * page plus its neighbours. One Insets object is shared with PageScroller and every
 * ZoomController, so all of them see the same changes. Its left and top hold the surface width and
 * height, bottom holds the current page, and right holds the page count. Touches go first to the
 * current page's ZoomController and fall back to the scroller, except during a drag, when the
 * scroller gets them all. Subclasses implement drawPage.
 */
package com.telvetia.mt.tds.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.TextureView;

import androidx.annotation.RequiresApi;

import app.docview.Insets;

import com.telvetia.mt.tds.v2.controller.PageScroller;
import com.telvetia.mt.tds.v2.controller.SurfaceRenderer;
import com.telvetia.mt.tds.v2.controller.ZoomController;

abstract public class PageTextureView extends TextureView {
	private Insets pageState = new Insets();
	private SurfaceRenderer renderer;
	private PageScroller scroller;
	private SparseArray<ZoomController> pageViews = new SparseArray<>();
	private Paint paint = new Paint();


	/**
	 * Combines strip scroll, per-page scroll and page slot, for example pageScroll 500, scrollX
	 * 100, page 2, width 1000 gives 500 - 100 + 1000 = 1400.
	 */
	protected float pageOffset(int pageNumber, float scrollX, float pageScroll) {
		return pageScroll - scrollX + (pageNumber - 1) * getPageState().left;
	}


	private void initControllers() {
		scroller = new PageScroller(getContext(), pageState, null);
		renderer = new SurfaceRenderer();
		setSurfaceTextureListener(new SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				// The page width used by every offset comes from here; later size changes are not
				// copied, because onSurfaceTextureSizeChanged is empty.
				pageState.left = width;
				pageState.top = height;
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Stops the frame loop before the texture goes away; returning true lets the
				// platform release the SurfaceTexture.
				renderer.stop();
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}
		});
	}


	public PageTextureView(Context context) {
		this(context, null);
	}

	public PageTextureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initControllers();
	}

	@RequiresApi(api = 21)
	public PageTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initControllers();
	}


	protected void drawPages(Canvas canvas) {
		int pageNumber = pageState.bottom;
		int totalPage = pageState.right;
		ZoomController pageView = getPageView(pageNumber);

		// Calling computePageScroll advances any running scroller animation, so drawing each frame
		// is what moves the animation forward.
		float pageScroll = getScroller().computePageScroll();
		drawPage(canvas, pageNumber, true, pageScroll, pageView.getScale(), pageView.getScrollX(), pageView.getScrollY());

		// All three pages use the same pageScroll so they move together; page 1 has no previous
		// neighbour and the last page has no next.
		if (pageNumber > 1) {
			int prevPage = pageNumber - 1;
			ZoomController prevView = getPageView(prevPage);
			drawPage(canvas, prevPage, false, pageScroll, prevView.getScale(), prevView.getScrollX(), prevView.getScrollY());
		}
		if (pageNumber < totalPage) {
			int nextPage = pageNumber + 1;
			ZoomController nextView = getPageView(nextPage);
			drawPage(canvas, nextPage, false, pageScroll, nextView.getScale(), nextView.getScrollX(), nextView.getScrollY());
		}
	}

	abstract void drawPage(Canvas canvas, final int pageNumber, boolean isCurrent, float pageScroll, float zoomScale, float scrollX, float scrollY);

	public SurfaceRenderer getRenderer() {
		return renderer;
	}

	public Insets getPageState() {
		return pageState;
	}

	public PageScroller getScroller() {
		return scroller;
	}

	/**
	 * Zoom controllers are created lazily and kept per page, so each page's zoom and scroll
	 * survive leaving and returning to it.
	 */
	public ZoomController getPageView(int page) {
		ZoomController pageView = pageViews.get(page);
		if (pageView == null) {
			pageView = new ZoomController(pageState, null);
			pageViews.put(page, pageView);
		}
		return pageView;
	}

	public void setPage(int page) {
		scroller.scrollToPage(page);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a page swipe is in progress the scroller gets every event, so the page's zoom
		// handling cannot take over mid-swipe.
		if (scroller.isDragging()) {
			return scroller.handleTouch(event);
		}

		boolean handledByPageView = this.getPageView(pageState.bottom).onTouchEvent(event);
		if (!handledByPageView) {
			return scroller.handleTouch(event);
		}
		return true;
	}
}
