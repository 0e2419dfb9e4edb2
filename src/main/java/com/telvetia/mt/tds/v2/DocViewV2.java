package com.telvetia.mt.tds.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.docview.Bounds;
import app.docview.Insets;
import app.docview.MapTransform;
import app.page.ViewportInfo;
import app.view.EventListener;
import app.view.PageViewListener;

import com.telvetia.mt.tds.v2.board.BoardPointer;
import com.telvetia.mt.tds.v2.controller.ZoomController;
import com.telvetia.mt.tds.v2.painter.LinePainter;
import com.telvetia.mt.tds.v2.painter.PainterRegistry;
import com.telvetia.mt.tds.v2.painter.PointerPainter;

/**
 * Meeting document view. Pages lie side by side; each shows its image from the PageCache fitted
 * to the view, with its pen lines and the pointers on top. Swipes turn pages and pinches zoom
 * the current page unless disabled; in pointer mode (getBoard) touches become pointer events.
 * Frames are drawn on the UI thread whenever refresh is called and while a swipe runs.
 */
public class DocViewV2 extends PageTextureView {
	private PageCache document;
	private PageViewListener pageCallback;
	private BoardPointer board = new BoardPointer(null);
	private boolean pageMoveEnabled = true;
	private boolean zoomEnabled = true;
	private boolean released = false;
	private int backgroundColor = Color.BLACK;
	/** Page last reported to the callback; 0 before the first report. */
	private int reportedPage = 0;
	/** Screen rect and scale of the current page as last drawn; board touches map through it. */
	private final Bounds currentBounds = new Bounds(0);
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private GestureDetector tapDetector;
	private volatile boolean framePosted = false;

	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			framePosted = false;
			drawFrame();
		}
	};

	public DocViewV2(Context context) {
		super(context);
		init();
	}

	public DocViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A single tap reports onReset, which the host uses to show or hide its bars.
		tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (pageCallback != null) {
					pageCallback.onReset();
				}
				return true;
			}
		});
	}

	public void setPageCallback(PageViewListener callback) {
		this.pageCallback = callback;
	}

	/** Pointer events made in pointer mode go to this listener. */
	public void setPointerCallback(EventListener listener) {
		this.board = new BoardPointer(listener);
	}

	public BoardPointer getBoard() {
		return board;
	}

	/** A TextureView cannot show a background drawable, so the colour is painted in each frame. */
	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
		refresh();
	}

	public void setDocument(PageCache document) {
		this.document = document;
		this.reportedPage = 0;
		refresh();
	}

	public void setPageCount(int pageCount) {
		getPageState().right = pageCount;
		getScroller().setPage(Math.max(getCurrentPage(), 1), false);
		refresh();
	}

	/** 1-based; 0 until a page count is set. */
	public int getCurrentPage() {
		return getPageState().bottom;
	}

	/** A sync move jumps to the page; otherwise the page slides in. */
	public void moveToPage(int pageNumber, boolean isSync) {
		getScroller().setPage(pageNumber, !isSync);
		refresh();
	}

	public void setPageMoveEnabled(boolean enabled) {
		this.pageMoveEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	/**
	 * Follows the presenter's view of the current page: zoomFactor becomes the page zoom and the
	 * origin, in page image pixels, its top-left corner. Null leaves the view as it is.
	 */
	public void setViewport(ViewportInfo viewport) {
		if (viewport == null) {
			return;
		}
		ZoomController pageView = getPageView(getCurrentPage());
		if (viewport.zoomFactor > 1.0f) {
			pageView.setScale(viewport.zoomFactor);
			float fit = fitScale(getCurrentPage());
			if (fit > 0) {
				Bitmap bitmap = document.getPage(getCurrentPage()).getBitmap();
				float pageX = (getPageState().left - bitmap.getWidth() * fit) / 2;
				float pageY = (getPageState().top - bitmap.getHeight() * fit) / 2;
				pageView.setScroll((pageX + viewport.originX * fit) * viewport.zoomFactor, (pageY + viewport.originY * fit) * viewport.zoomFactor);
			}
		} else {
			pageView.setScale(1.0f);
		}
		refresh();
	}

	public void resetZoom() {
		getPageView(getCurrentPage()).setScale(1.0f);
		refresh();
	}

	/** Asks for a frame; may be called from any thread. */
	public void refresh() {
		if (!released && !framePosted) {
			framePosted = true;
			postOnAnimation(frameTask);
		}
	}

	public void release() {
		released = true;
		document = null;
		PainterRegistry.clearAll();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Insets pageState = getPageState();
		pageState.left = w;
		pageState.top = h;
		// Realigns the strip to the new width.
		if (pageState.right > 0) {
			getScroller().setPage(getCurrentPage(), false);
		}
		// The first real size means the view is ready for a document.
		if (oldw == 0 && w > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (pageCallback != null) {
						pageCallback.onFinished();
					}
				}
			});
		}
		refresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		tapDetector.onTouchEvent(event);
		Bounds bounds = (currentBounds.pageIndex == getCurrentPage()) ? currentBounds : null;
		if (!board.handleTouch(event, bounds)) {
			if (pageMoveEnabled && zoomEnabled) {
				super.onTouchEvent(event);
			} else if (zoomEnabled) {
				getPageView(getCurrentPage()).onTouchEvent(event);
			} else if (pageMoveEnabled) {
				getScroller().handleTouch(event);
			}
		}
		refresh();
		return true;
	}

	private void drawFrame() {
		reportPageChange();
		if (released || !isAvailable()) {
			return;
		}
		Canvas canvas = lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(backgroundColor);
			if (document != null && getPageState().right > 0) {
				drawPages(canvas);
			}
		} finally {
			unlockCanvasAndPost(canvas);
		}
		// Keeps drawing while a page slides.
		if (getScroller().isAnimating() || getScroller().isDragging()) {
			refresh();
		}
	}

	/**
	 * Tells the callback once per new current page: onPageChanged and onRangeChanged for it, and
	 * onZoomChanged for it and its neighbours, which the host uses to fetch their images. Posted,
	 * so the host is never called back from inside its own call.
	 */
	private void reportPageChange() {
		final int page = getCurrentPage();
		if (page <= 0 || page == reportedPage || document == null || pageCallback == null) {
			return;
		}
		reportedPage = page;
		final int pageCount = getPageState().right;
		post(new Runnable() {
			@Override
			public void run() {
				if (pageCallback == null) {
					return;
				}
				pageCallback.onPageChanged(page);
				pageCallback.onRangeChanged(page, page);
				pageCallback.onZoomChanged(page);
				if (page > 1) {
					pageCallback.onZoomChanged(page - 1);
				}
				if (page < pageCount) {
					pageCallback.onZoomChanged(page + 1);
				}
			}
		});
	}

	/** Scale that fits the page image into the view; 0 while the page has no image. */
	private float fitScale(int pageNumber) {
		Bitmap bitmap = (document != null) ? document.getPage(pageNumber).getBitmap() : null;
		Insets pageState = getPageState();
		if (bitmap == null || bitmap.isRecycled() || pageState.left <= 0) {
			return 0;
		}
		return Math.min((float) pageState.left / bitmap.getWidth(), (float) pageState.top / bitmap.getHeight());
	}

	@Override
	void drawPage(Canvas canvas, int pageNumber, boolean isCurrent, float pageScroll, float zoomScale, float scrollX, float scrollY) {
		Insets pageState = getPageState();
		float width = pageState.left;
		float height = pageState.top;
		// Page N rests at (N-1) view widths along the strip.
		float left = (pageNumber - 1) * width - pageScroll;
		float fit = fitScale(pageNumber);
		if (left >= width || left + width <= 0 || fit <= 0) {
			return;
		}
		Bitmap bitmap = document.getPage(pageNumber).getBitmap();
		float pageWidth = bitmap.getWidth() * fit;
		float pageHeight = bitmap.getHeight() * fit;
		float pageX = (width - pageWidth) / 2;
		float pageY = (height - pageHeight) / 2;

		canvas.save();
		canvas.clipRect(left, 0, left + width, height);
		canvas.translate(left - scrollX, -scrollY);
		canvas.scale(zoomScale, zoomScale);
		canvas.drawBitmap(bitmap, null, new RectF(pageX, pageY, pageX + pageWidth, pageY + pageHeight), bitmapPaint);

		// Lines and pointers are in page image pixels, drawn from the page's top-left corner.
		canvas.translate(pageX, pageY);
		float density = getResources().getDisplayMetrics().density;
		MapTransform transform = new MapTransform(pageNumber, fit / density, density);
		RectF area = new RectF(0, 0, pageWidth, pageHeight);
		PainterRegistry.getPainter(getContext(), document, LinePainter.class).draw(canvas, area, transform);
		PainterRegistry.getPainter(getContext(), document, PointerPainter.class).draw(canvas, area, transform);
		canvas.restore();

		if (isCurrent) {
			float screenX = left - scrollX + pageX * zoomScale;
			float screenY = -scrollY + pageY * zoomScale;
			// BoardPointer divides by scaleX and then offsetY: screen pixels back to image pixels.
			currentBounds.pageIndex = pageNumber;
			currentBounds.update(screenX, screenY, screenX + pageWidth * zoomScale, screenY + pageHeight * zoomScale,
					fit * zoomScale / density, fit * zoomScale / density, 0, density);
		}
	}
}
