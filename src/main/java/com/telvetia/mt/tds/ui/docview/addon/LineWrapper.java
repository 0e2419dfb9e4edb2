/*
 * Manages freehand line annotations on a document page through a LineDrawer, which renders strokes
 * into a bitmap and holds the path in progress, and a LineCollector, which holds committed strokes
 * and the temporary free line being built. Touch input enters through processTouchEvent and goes
 * to handleTouchDown, handleTouchMove and handleTouchUpAt, which draw on the drawer, grow the
 * temporary line in the collector, and on release commit it with a LineAddUndo. Eraser taps
 * instead lock a hit stroke, and a second tap erases it with a LineEraseUndo. doDrawLine
 * composites the drawer's output and dashed boxes for locked strokes onto a canvas. The replay
 * methods redraw stored strokes and then restore the drawer's options from the page listener's
 * current line data.
 */
package com.telvetia.mt.tds.ui.docview.addon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.tds.ui.docview.DocView;
import com.telvetia.mt.tds.ui.docview.addon.line.LineCollector;
import com.telvetia.mt.tds.ui.docview.addon.line.LineDrawer;
import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import undo.LineAddUndo;
import undo.LineEraseUndo;

/**
 * Advanced annotation lifecycle wrapper.
 *
 * Encapsulates:
 *  - Drawing/erasing bitmap compositing (mLineDrawer)
 *  - Temporary / committed line item collection (mLinePage)
 *  - Touch event handling → free line creation
 *  - Line rendering to canvas (including dash-highlight for locked items)
 */
public final class LineWrapper {
	/**
	 * Log tag used by most debug messages, and embedded in the processTouchEvent messages.
	 */
	public static final String TAG = "d";

	// -----------------------------------------------------------------------
	// Fields
	// -----------------------------------------------------------------------

	private LineDrawer mLineDrawer;

	/**
	 * Holds the committed strokes and the in-progress free line; drawTempLines swaps its contents
	 * for a caller's list.
	 */
	private LineCollector mLinePage;

	/** Dashed rectangle highlight paint for locked (eraser-hovered) items. */
	private Paint linePaint;

	/**
	 * Scratch coordinate pairs for the latest down, move and up points; each is overwritten on
	 * every event, and upPoint is replaced by the drawer's array on cancel.
	 */
	private float[] downPoint = new float[2];
	private float[] movePoint = new float[2];
	private float[] upPoint   = new float[2];

	/**
	 * Builds the drawer, collector and highlight paint up front, so drawing and touch handling
	 * work without a separate setup call.
	 */
	public LineWrapper() {
		init();
	}

	// -----------------------------------------------------------------------
	// Public lifecycle
	// -----------------------------------------------------------------------

	/**
	 * Releases the line drawer, the line collection and the highlight paint.
	 * Safe to call multiple times.
	 */
	public void release() {
		// Drawer and collector are released and nulled, after which doDrawLine and
		// processTouchEvent return early; reset() recreates the drawer and collector.
		releaseDrawer();
		clearCollector();
		linePaint = null;
	}

	/**
	 * Paints in layers: the drawer's bitmap at the origin, then the in-progress path above it,
	 * then for each visible locked stroke the cache bitmap and a dashed box; nothing is drawn if
	 * the drawer or collector is null.
	 */
	public void doDrawLine(Canvas canvas) {
		if (null == mLineDrawer) {
			AppLogger.debug("lineBlink", "LineWrapper, doDrawLine, mLineDrawer is null, return");
			return;
		}

		if (null == mLinePage) {
			AppLogger.debug("lineBlink", "LineWrapper, doDrawLine, mLinePage is null, return");
			return;
		}

		Bitmap bitmap = mLineDrawer.getBitmap();

		if (null != bitmap) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}

		// Draw in-progress free line (not yet committed).
		drawPending(canvas);

		if (null != bitmap) {
			// Page rectangle matching the drawer bitmap's size at the origin, used both to clip
			// each stroke's bounds and to clamp them.
			RectF rectFPage = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			ArrayList<LineStroke> lineStrokeList = mLinePage.getLineItems();

			// Draw committed shape items (eraser bitmap + highlight dash rect for locked).
			if (null != lineStrokeList) {
				// Walks from the last stroke to the first; an exception from any stroke is logged
				// and stops the loop, so strokes with lower indexes get no highlight for this
				// frame.
				for (int i = lineStrokeList.size() - 1; i >= 0; i--) {
					try {
						if (lineStrokeList.get(i).isDisplayVisible() &&
									true == lineStrokeList.get(i).isLocked()) {
							// Re-calculate eraser bitmap position for each locked item.
							RectF rectF = lineStrokeList.get(i).getClippedBounds(rectFPage);
							// Clamps the bounds to the page, e.g. bounds (-5, 10, 120, 50) on a
							// 100x200 bitmap become (0, 10, 100, 50).
							rectF.left   = Math.max(rectF.left,   rectFPage.left);
							rectF.top    = Math.max(rectF.top,    rectFPage.top);
							rectF.right  = Math.min(rectF.right,  rectFPage.right);
							rectF.bottom = Math.min(rectF.bottom, rectFPage.bottom);

							if (null != mLineDrawer.getCacheBitmap()) {
								// Right-aligns the cache bitmap with the clamped box: right edge
								// 100 and cache width 24 give x = 76, and the cast truncates any
								// fraction.
								int bitmapXCurrenPage = (int) (rectF.right -
											mLineDrawer.getCacheBitmap().getWidth());

								// Draw eraser mask bitmap for this locked region.
								if (null != canvas && null != mLineDrawer) {
									canvas.drawBitmap(mLineDrawer.getCacheBitmap(),
												bitmapXCurrenPage, rectF.top, null);
								}
							}

							// Draw dashed rectangle around locked item.
							if (null != canvas) {
								// linePaint is the dashed magenta outline built in init().
								canvas.drawRect(rectF, linePaint);
							}
						}
					} catch (Exception ex) { // NOSONAR
						AppLogger.error("", "LineWrapper, doDrawLine, exception=" +
									ex.toString());
						break;
					}
				}
			}
		}
	}

	/**
	 * Replays every visible stroke of the collector into the drawer. For each stroke it applies
	 * the stroke's cap style, ARGB color (DEFAULT_COLOR when the stroke has none) and width, then
	 * feeds its points in order; afterwards the drawer's options are restored from the page
	 * listener's line data, so the next live stroke uses the current pen.
	 */
	public void drawLine(DocView view) {
		AppLogger.debug("Addon", "LineWrapper, drawLine, call, param none");

		int type;
		int[] colorArgb;
		int lineSize;
		ArrayList<PointF> linePointArray;

		if (mLinePage == null) {
			return;
		}

		// The count is read once, so the item list must not change size while the replay runs.
		int lineSumCount = mLinePage.getLineItems().size();

		int[] lineDefaultColor = LineStroke.DEFAULT_COLOR;

		for (int i = 0; i < lineSumCount; i++) {
			if (!mLinePage.getLineItems().get(i).isDisplayVisible()) {
				continue;
			}

			linePointArray = mLinePage.getLineItems().get(i).getPoints();
			boolean isLastLine = mLinePage.getLineItems().get(i).isLastLine();
			if (null == linePointArray) {
				AppLogger.debug(TAG, "drawLine, linePointArray is null");
			} else {
				type = mLinePage.getLineItems().get(i).getLineType();
				colorArgb = mLinePage.getLineItems().get(i).getColorArgbArray();

				if (null == colorArgb) {
					AppLogger.debug(TAG, "drawLine, color is null, set color, black");
					colorArgb = lineDefaultColor;
				}

				lineSize  = mLinePage.getLineItems().get(i).getLineSize();

				mLineDrawer.setStrokeCapStyle(type);
				mLineDrawer.setColorArgb(colorArgb[0], colorArgb[1], colorArgb[2], colorArgb[3]);
				mLineDrawer.setStrokeWidth(lineSize);

				AppLogger.debug(TAG, "drawLine, lineType=" + type);
				AppLogger.debug(TAG, "drawLine, color, a=" + colorArgb[0] +
							", r=" + colorArgb[1] + ", g=" + colorArgb[2] + ", b=" + colorArgb[3]);
				AppLogger.debug(TAG, "drawLine, lineSize=" + lineSize);

				// With four points and isLastLine true this calls start(p0), quad(p1), quad(p2),
				// end(p3); when false, p3 is added to the pending path and flushed. A single point
				// only reaches drawLineStart.
				for (int j = 0, size = linePointArray.size(); j < size; j++) {
					if (0 == j) {
						mLineDrawer.drawLineStart(linePointArray.get(j).x, linePointArray.get(j).y);
					} else if ((size - 1) != j) {
						mLineDrawer.addQuadToPending(linePointArray.get(j).x, linePointArray.get(j).y);
					} else if (true == isLastLine) {
						mLineDrawer.drawLineEnd(linePointArray.get(j).x, linePointArray.get(j).y);
					} else {
						mLineDrawer.addQuadToPending(linePointArray.get(j).x, linePointArray.get(j).y);
						mLineDrawer.flushPendingPath();
					}
				}
			}
		}

		// restore current line options
		setDocViewLineOption(view);
	}

	/**
	 * Same replay as drawLine, but afterwards the drawer's options come from lineStroke, or from
	 * the page data when lineStroke is null.
	 */
	public void drawLineWithStroke(DocView view, LineStroke lineStroke) {
		AppLogger.debug("Addon", "LineWrapper, drawLine, call, param none");

		int type;
		int[] colorArgb;
		int lineSize;
		ArrayList<PointF> linePointArray;

		if (mLinePage == null) {
			return;
		}

		int lineSumCount = mLinePage.getLineItems().size();

		int[] lineDefaultColor = LineStroke.DEFAULT_COLOR;

		for (int i = 0; i < lineSumCount; i++) {
			if (!mLinePage.getLineItems().get(i).isDisplayVisible()) {
				continue;
			}

			linePointArray = mLinePage.getLineItems().get(i).getPoints();
			boolean isLastLine = mLinePage.getLineItems().get(i).isLastLine();
			if (null == linePointArray) {
				AppLogger.debug(TAG, "drawLine, linePointArray is null");
			} else {
				type = mLinePage.getLineItems().get(i).getLineType();
				colorArgb = mLinePage.getLineItems().get(i).getColorArgbArray();

				if (null == colorArgb) {
					AppLogger.debug(TAG, "drawLine, color is null, set color, black");
					colorArgb = lineDefaultColor;
				}

				lineSize  = mLinePage.getLineItems().get(i).getLineSize();

				mLineDrawer.setStrokeCapStyle(type);
				mLineDrawer.setColorArgb(colorArgb[0], colorArgb[1], colorArgb[2], colorArgb[3]);
				mLineDrawer.setStrokeWidth(lineSize);

				AppLogger.debug(TAG, "drawLine, lineType=" + type);
				AppLogger.debug(TAG, "drawLine, color, a=" + colorArgb[0] +
							", r=" + colorArgb[1] + ", g=" + colorArgb[2] + ", b=" + colorArgb[3]);
				AppLogger.debug(TAG, "drawLine, lineSize=" + lineSize);

				for (int j = 0, size = linePointArray.size(); j < size; j++) {
					if (0 == j) {
						mLineDrawer.drawLineStart(linePointArray.get(j).x, linePointArray.get(j).y);
					} else if ((size - 1) != j) {
						mLineDrawer.addQuadToPending(linePointArray.get(j).x, linePointArray.get(j).y);
					} else if (true == isLastLine) {
						mLineDrawer.drawLineEnd(linePointArray.get(j).x, linePointArray.get(j).y);
					} else {
						mLineDrawer.addQuadToPending(linePointArray.get(j).x, linePointArray.get(j).y);
						mLineDrawer.flushPendingPath();
					}
				}
			}
		}

		// restore line options from the given stroke (or the page defaults)
		setDocViewLineOption(view, lineStroke);
	}

	/**
	 * Loads a caller's stroke list into the collector, creating the collector if it was released,
	 * and replays it; a null list or view is logged and changes nothing.
	 */
	public void drawTempLines(ArrayList<LineStroke> tempLineItemList, DocView view) {
		AppLogger.debug("Addon", "LineWrapper, drawLine, call, param int page");

		if (tempLineItemList == null) {
			AppLogger.error("Addon", "LineWrapper, drawLine, tempLineItemList is null, return");
			return;
		}

		if (view == null) {
			AppLogger.error("Addon", "LineWrapper, drawLine, docView is null, return");
			return;
		}

		if (null == mLinePage) {
			mLinePage = new LineCollector();
		} else {
			// An existing collector is cleared before the new list is installed, so the replay
			// draws only the given strokes.
			mLinePage.clear();
		}

		mLinePage.setLineItems(tempLineItemList);

		drawLine(view);
	}

	/**
	 * Same as drawTempLines, but the final option restore uses the given stroke through
	 * drawLineWithStroke.
	 */
	public void drawTempLinesWithStroke(ArrayList<LineStroke> tempLineItemList, DocView view, LineStroke lineStroke) {
		AppLogger.debug("Addon", "LineWrapper, drawLine, call, param int page");

		if (tempLineItemList == null) {
			AppLogger.error("Addon", "LineWrapper, drawLine, tempLineItemList is null, return");
			return;
		}

		if (view == null) {
			AppLogger.error("Addon", "LineWrapper, drawLine, docView is null, return");
			return;
		}

		if (null == mLinePage) {
			mLinePage = new LineCollector();
		} else {
			mLinePage.clear();
		}

		mLinePage.setLineItems(tempLineItemList);

		drawLineWithStroke(view, lineStroke);
	}

	/**
	 * Replays one stroke as synthetic down/move/up events, so it goes through the same free-line
	 * handling as a finger stroke, including commit, undo record and label. With sameLine true it
	 * continues an open free line; with false it first closes any open free line, then starts a
	 * new one. Returns at once for a null or hidden stroke, or one with no points.
	 */
	public void drawLineDirect(DocView view, LineStroke lineItem, boolean sameLine) {
		AppLogger.debug("DrawShare", "LineWrapper, drawLineDirect, call");

		if (lineItem == null) {
			AppLogger.debug("DrawShare", "LineWrapper, drawLineDirect, _lineItem is null, return");
			return;
		}

		if (!lineItem.isDisplayVisible()) {
			AppLogger.debug("DrawShare", "LineWrapper, drawLineDirect, _lineItem.getIsDisplay is false, return");
			return;
		}

		boolean drawingEnd = false;
		final int[] lineDefaultColor = LineStroke.DEFAULT_COLOR;

		int type;
		int[] colorArgb;
		int lineSize;
		ArrayList<PointF> linePointArray;

		linePointArray = lineItem.getPoints();
		if (null == linePointArray) {
			AppLogger.debug(TAG, "drawLine, linePointArray is null, return");
			return;
		} else {
			type = lineItem.getLineType();
			colorArgb = lineItem.getColorArgbArray();
			if (null == colorArgb) {
				AppLogger.debug(TAG, "drawLine, color is null, set color, black");
				colorArgb = lineDefaultColor;
			}
			lineSize = lineItem.getLineSize();
			// These options set the drawer's pen for the replay, while handleTouchDown still
			// stamps the temporary line's type, color and size from the page listener's data.
			mLineDrawer.setStrokeCapStyle(type);
			mLineDrawer.setColorArgb(colorArgb[0], colorArgb[1], colorArgb[2], colorArgb[3]);
			mLineDrawer.setStrokeWidth(lineSize);

			AppLogger.debug(TAG, "drawLine, lineType=" + type);
			AppLogger.debug(TAG, "drawLine, color, a=" + colorArgb[0] +
						", r=" + colorArgb[1] + ", g=" + colorArgb[2] + ", b=" + colorArgb[3]);
			AppLogger.debug(TAG, "drawLine, lineSize=" + lineSize);
		}

		for (int i = 0, size = linePointArray.size(); i < size; i++) {
			try {
				// Pauses 1 ms before each point, so a 100-point stroke takes at least 100 ms; an
				// interrupt ends the replay and leaves the remaining points undrawn.
				TimeUnit.MILLISECONDS.sleep(1);

				// Replay each point while holding the drawing view's lock.
				synchronized (DocViewAddonManager.getInstance().getLayer().getLineDrawer().getLock()) {
					if (sameLine) {
						if (0 == i) {
							// A touch down is issued only when no free line is open, so a stroke
							// split into several chunks appends to the line already in progress.
							if (!mLinePage.isDrawingFreeLine()) {
								handleTouchDown(view, linePointArray.get(i).x, linePointArray.get(i).y);
							}
							AppLogger.debug("pushDraw", "drawLine, same line, start");
							handleTouchMove(view, linePointArray.get(i).x, linePointArray.get(i).y);
						} else if ((size - 1) != i) {
							AppLogger.debug("pushDraw", "drawLine, same line, move");
							handleTouchMove(view, linePointArray.get(i).x, linePointArray.get(i).y);
						} else if (!lineItem.isLastLine()) {
							AppLogger.debug("pushDraw", "drawLine, same line, end, continue");
							handleTouchMove(view, linePointArray.get(i).x, linePointArray.get(i).y);
						} else {
							AppLogger.debug("pushDraw", "drawLine, same line, end, last line");
							// save line data
							if (null != mLinePage.getTempFreeLine()) {
								mLinePage.getTempFreeLine().setName(lineItem.getName());
							}

							handleTouchUp(view, linePointArray.get(i).x, linePointArray.get(i).y);
							drawingEnd = true;
						}
					} else {
						if (0 == i) {
							// A new stroke first closes the open free line at its own first point,
							// then starts again at that same point.
							if (mLinePage.isDrawingFreeLine()) {
								AppLogger.debug("pushDraw", "drawLine, diff line, start, drawingEnd");
								// save line data
								if (null != mLinePage.getTempFreeLine()) {
									mLinePage.getTempFreeLine().setName(lineItem.getName());
								}

								handleTouchUp(view, linePointArray.get(i).x, linePointArray.get(i).y);
								drawingEnd = true;
							}
							AppLogger.debug("pushDraw", "drawLine, diff line, start");
							handleTouchDown(view, linePointArray.get(i).x, linePointArray.get(i).y);
						} else if ((size - 1) != i) {
							AppLogger.debug("pushDraw", "drawLine, diff line, move");
							handleTouchMove(view, linePointArray.get(i).x, linePointArray.get(i).y);
						} else if (!lineItem.isLastLine()) {
							AppLogger.debug("pushDraw", "drawLine, diff line, end, continue");
							handleTouchMove(view, linePointArray.get(i).x, linePointArray.get(i).y);
						} else {
							AppLogger.debug("pushDraw", "drawLine, diff line, end, last line");
							// save line data
							if (null != mLinePage.getTempFreeLine()) {
								mLinePage.getTempFreeLine().setName(lineItem.getName());
							}
							handleTouchUp(view, linePointArray.get(i).x, linePointArray.get(i).y);
							drawingEnd = true;
						}
					}
				}
			} catch (InterruptedException exception) {
				AppLogger.error(TAG, "drawLineDirect, Exception", exception);
				break;
			}
		}

		// set current line data
		if (drawingEnd) {
			setDocViewLineOption(view);
		}
	}

	/**
	 * Returns whether a free line was open. The -1 coordinates are overwritten, because with
	 * cancel set handleTouchUpAt takes the end point from finishDirectLine; the ended line then
	 * passes through the same tap filter and commit as a normal release.
	 */
	public boolean cancelFreeLine(DocView docView) {
		if (mLinePage.isDrawingFreeLine()) {
			// end the free line in progress at the drawer's last point
			handleTouchUpAt(docView, -1f, -1f, true);
			return true;
		}
		return false;
	}

	public LineDrawer getLineDrawer() {
		return mLineDrawer;
	}

	public LineCollector getLineCollector() {
		return mLinePage;
	}

	/**
	 * Recreates the drawer if release() dropped it, then sizes its drawing bitmap to the given
	 * width and height.
	 */
	public void initDrawerBitmap(int width, int height) {
		if (null == mLineDrawer) {
			mLineDrawer = new LineDrawer();
		}

		mLineDrawer.makeDrawingBitmap(width, height);
	}

	/**
	 * touchPoint carries x at index 0 and y at index 1; the event supplies only its action. A
	 * multi-touch flag ends any open free line and ignores the event.
	 */
	public void processTouchEvent(MotionEvent event, boolean chkMultiTouch, DocView view, float[] touchPoint) {
		if (null == mLineDrawer) {
			AppLogger.debug("process_fileviewer", "[" + TAG + "] processTouchEvent, mLineDrawer is null");
			return;
		} else if (null == mLinePage) {
			AppLogger.debug("process_fileviewer", "[" + TAG + "] processTouchEvent, mLinePage is null");
			return;
		}

		if (chkMultiTouch) {
			AppLogger.debug("process_fileviewer", "[" + TAG + "] processTouchEvent, multi touch");
			cancelFreeLine(view);
			return;
		}

		// Masking keeps the action code and drops the pointer-index bits of multi-pointer events.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int type;

		// Without a page listener the type is 1, so every event follows the drawing branches, not
		// the eraser ones.
		if (null != view.pageListener) {
			type = view.pageListener.getLineData().getLineType();
		} else {
			type = 1;
		}

		// line type 3 is the eraser
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// For the eraser, a down only notifies the listener; the hit test runs on the up
				// event.
				if (3 != type) {
					handleTouchDown(view, touchPoint[0], touchPoint[1]);
				} else if (null != view.pageListener) {
					view.pageListener.lineTo(touchPoint[0], touchPoint[1]);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves are ignored unless a down has opened a free line, e.g. after a cancel
				// caused by multi-touch.
				if (mLinePage.isDrawingFreeLine() && 3 != type) {
					handleTouchMove(view, touchPoint[0], touchPoint[1]);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (3 == type) {
					processEraserUp(view, touchPoint);
					break;
				} else if (mLinePage.isDrawingFreeLine()) {
					handleTouchUp(view, touchPoint[0], touchPoint[1]);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			default:
				break;
		}
	}

	/**
	 * Keeps existing objects and resets them in place, or recreates whichever release() dropped.
	 */
	public void reset() {
		// Ensure internal drawing buffers are cleared and collections reset
		ensureLineDrawer();
		ensureLineCollector();
	}


	/**
	 * Clears the locked flag of every line item.
	 */
	public void clearLineFlags() {
		// Unlocking every stroke removes all dashed boxes from the next doDrawLine.
		ArrayList<LineStroke> lineStrokeArray = mLinePage.getLineItems();
		if (lineStrokeArray != null) {
			int size = lineStrokeArray.size();
			for (int i = 0; i < size; i++) {
				lineStrokeArray.get(i).setLocked(false);
			}
		}
	}

	/**
	 * Sets the eraser bitmap on the line drawer.
	 *
	 * @param bitmap The eraser mask bitmap.
	 * @return true if successful.
	 */
	public boolean setEraserBitmap(Bitmap bitmap) {
		// A failure, including a null drawer, is logged and reported as false rather than thrown.
		try {
			mLineDrawer.setCacheBitmap(bitmap);
			return true;
		} catch (Exception ex) {
			AppLogger.error(TAG, "setBitmapEraserXbox, exception=" + ex.toString());
			return false;
		}
	}

	/** Applies line options from the given stroke to the drawing engine. */
	public void setLineOptions(DocView docView, LineStroke renderLine) {
		setDocViewLineOption(docView, renderLine);
	}

	/**
	 * Takes the pen from the page listener's line data, or from a new default LineStroke; the
	 * color is set as an RGB array plus a separate alpha, not the ARGB quadruple the replays use.
	 */
	private void setDocViewLineOption(DocView docView) {
		AppLogger.debug(TAG, "LineWrapper, setDocViewLineOption, call");

		if (null == mLineDrawer) {
			AppLogger.debug(TAG, "LineWrapper, setDocViewLineOption, mLineDrawer is null, return");
			return;
		}

		LineStroke pageData;
		if (null != docView.pageListener) {
			pageData = docView.pageListener.getLineData();
		} else {
			pageData = new LineStroke();
		}

		mLineDrawer.setStrokeCapStyle(pageData.getLineType());
		mLineDrawer.setColorRgbArray(pageData.getColorRgbArray());
		mLineDrawer.setStrokeWidth(pageData.getLineSize());
		mLineDrawer.setAlpha(pageData.getColorAlpha());
	}

	private void setDocViewLineOption(DocView docView, LineStroke lineItem) {
		AppLogger.debug(TAG, "LineWrapper, setDocViewLineOption, call");

		if (null == mLineDrawer) {
			AppLogger.debug(TAG, "LineWrapper, setDocViewLineOption, mLineDrawer is null, return");
			return;
		}

		// A null stroke falls back to the same page data as the one-argument overload.
		if (null == lineItem) {
			LineStroke pageData;
			if (null != docView.pageListener) {
				pageData = docView.pageListener.getLineData();
			} else {
				pageData = new LineStroke();
			}

			lineItem = pageData;
		}

		mLineDrawer.setStrokeCapStyle(lineItem.getLineType());
		mLineDrawer.setColorRgbArray(lineItem.getColorRgbArray());
		mLineDrawer.setStrokeWidth(lineItem.getLineSize());
		mLineDrawer.setAlpha(lineItem.getColorAlpha());
	}

	/**
	 * The down point is recorded even when the drawer is null. The start is drawn on the drawer, a
	 * free line is opened in the collector, and the temporary line gets the page data's type,
	 * color and size before the listener is told of the start.
	 */
	private void handleTouchDown(DocView view, float x, float y) {
		downPoint[0] = x;
		downPoint[1] = y;

		if (null == mLineDrawer) {
			return;
		}

		mLineDrawer.drawLineStartDirect(downPoint[0], downPoint[1]);
		mLinePage.startDrawingFreeLine(downPoint[0], downPoint[1]);

		int lineType;

		LineStroke pageData;
		if (null != view.pageListener) {
			pageData = view.pageListener.getLineData();
		} else {
			pageData = new LineStroke();
		}

		lineType = pageData.getLineType();

		mLinePage.setTempLineType(lineType);

		int[] pageColor = pageData.getColorArgbArray();
		// The page color's four entries are passed in array order.
		mLinePage.setTempLineBounds(pageColor[0], pageColor[1], pageColor[2], pageColor[3]);

		mLinePage.setTempLineX(pageData.getLineSize());

		// Notify the page listener of the touch down
		if (null != view.pageListener) {
			view.pageListener.lineTo(downPoint[0], downPoint[1]);
		}
	}

	/**
	 * Adds a quad segment to the drawer's path and a point to the collector's free line; unlike a
	 * down, a null view is tolerated here.
	 */
	private void handleTouchMove(DocView view, float x, float y) {
		movePoint[0] = x;
		movePoint[1] = y;

		if (null == mLineDrawer) {
			return;
		}

		mLineDrawer.addQuadToPath(x, y);
		mLinePage.moveDrawingFreeLine(movePoint[0], movePoint[1]);

		if (view != null && view.pageListener != null) {
			view.pageListener.moveTo(x, y);
		}
	}

	// Creates the line drawer, or resets its paths if it exists.
	private void ensureLineDrawer() {
		if (mLineDrawer == null) {
			mLineDrawer = new LineDrawer();
		} else {
			mLineDrawer.resetPaths();
		}
	}

	// Creates the line collection, or resets it if it exists.
	private void ensureLineCollector() {
		if (mLinePage == null) {
			mLinePage = new LineCollector();
		} else {
			mLinePage.reset();
		}
	}

	/**
	 * Ends the stroke on the drawer, closes the free line in the collector, then commits it unless
	 * it is a tap. A committed line gets a LineAddUndo built with its list index and a drawLabel
	 * call with no name at the end point.
	 */
	private void handleTouchUpAt(DocView docView, float x, float y, boolean cancel) {
		upPoint[0] = x;
		upPoint[1] = y;
		if (cancel) {
			// On cancel the end point comes from the drawer and replaces the upPoint array itself,
			// so the x and y arguments are not used.
			upPoint = mLineDrawer.finishDirectLine();
		} else {
			mLineDrawer.drawLineEndDirect(x, y);
		}

		mLinePage.endDrawingFreeLine(upPoint[0], upPoint[1]);

		LineStroke lineStroke = mLinePage.getTempFreeLine();
		if (lineStroke == null) {
			AppLogger.debug("process_fileviewer", "[" + TAG + "] touch_up, lineItem is null");
			return;
		}

		ArrayList<PointF> alLinePoint = lineStroke.getPoints();
		int pointCount = alLinePoint.size();
		PointF pointFirst = null;
		boolean onePoint;

		// Fewer than 10 points that all share one position are not kept as a line.
		if (10 > pointCount) {
			onePoint = true;
			// Three points all at (5,5) count as one point and are dropped; if one of them is at
			// (6,5) the line is kept. With no points the flag stays true and nothing is added, and
			// 10 or more points are always kept.
			for (int i = 0; i < pointCount; i++) {
				if (0 == i) {
					pointFirst = alLinePoint.get(i);
					continue;
				}

				if (pointFirst.x != alLinePoint.get(i).x) {
					onePoint = false;
				}

				if (pointFirst.y != alLinePoint.get(i).y) {
					onePoint = false;
				}
			}
		} else {
			onePoint = false;
		}

		if (!onePoint) {
			// If the collector refuses the line, no undo record or label is made.
			boolean isAddLine = mLinePage.addTempLine();
			if (!isAddLine) {
				AppLogger.debug(TAG, "touch_up, isAddLine, return false...");
				return;
			}

			ArrayList<LineStroke> lineItemList = mLinePage.getLineItems();

			// The undo gets the index of the last item in the list after addTempLine.
			new LineAddUndo(docView, lineItemList.size() - 1);

			if (null != docView.pageListener) {
				docView.pageListener.drawLabel(null, upPoint[0], upPoint[1]);
			}
		}
	}

	private void handleTouchUp(DocView docView, float x, float y) {
		handleTouchUpAt(docView, x, y, false);
	}

	/**
	 * Builds a square around the tap with half-side equal to the pen size (12 without a page
	 * listener): a tap at (100,100) with size 12 gives (88, 88, 112, 112). Strokes are tested from
	 * the last index down; the first visible hit is locked, or erased if it was already locked,
	 * and every other visible stroke is unlocked.
	 */
	private void processEraserUp(DocView docView, float[] touchPoint) {
		if (null == docView) {
			return;
		}

		ArrayList<LineStroke> lineStrokeArray = mLinePage.getLineItems();
		if (null == lineStrokeArray) {
			return;
		}

		int lineItem = lineStrokeArray.size();
		AppLogger.debug(TAG, "processTouchEvent, MotionEvent.ACTION_UP, LINE_TYPE_ERASER, lineItemListSize=" +
					lineItem);

		int lineSize = 12;
		if (null != docView.pageListener) {
			LineStroke pageData = docView.pageListener.getLineData();
			lineSize = pageData.getLineSize();
		}

		RectF rectFPoint = new RectF(touchPoint[0] - lineSize, touchPoint[1] - lineSize,
					touchPoint[0] + lineSize, touchPoint[1] + lineSize);
		AppLogger.debug(TAG, "processTouchEvent, MotionEvent.ACTION_UP, LINE_TYPE_ERASER, " +
					"rectFPoint=" + rectFPoint);

		boolean oneCheckFlag = false;
		RectF docImageRectF = docView.getPageRect();
		AppLogger.debug(TAG, "processTouchEvent, MotionEvent.ACTION_UP, LINE_TYPE_ERASER, " +
					"docImageRectF=" + docImageRectF);

		// Sized to the whole list, but only entries of visible strokes are filled.
		RectF lineItemRect[] = new RectF[lineItem];

		for (int i = lineItem - 1; i >= 0; i--) {
			AppLogger.debug(TAG, "processTouchEvent, MotionEvent.ACTION_UP, LINE_TYPE_ERASER, " +
						"line item index i=" + i);

			if (lineStrokeArray.get(i).isDisplayVisible()) {
				lineItemRect[i] = lineStrokeArray.get(i).getClippedBounds(docImageRectF);

				AppLogger.debug(TAG, "processTouchEvent, MotionEvent.ACTION_UP, LINE_TYPE_ERASER, " +
							"rectF[" + i + "]=" + lineItemRect[i]);

				lineItemRect[i].left   = Math.max(docImageRectF.left,   lineItemRect[i].left);
				lineItemRect[i].top    = Math.max(docImageRectF.top,    lineItemRect[i].top);
				lineItemRect[i].right  = Math.min(docImageRectF.right,  lineItemRect[i].right);
				lineItemRect[i].bottom = Math.min(docImageRectF.bottom, lineItemRect[i].bottom);

				// After the first hit sets oneCheckFlag, later hits take the else branch and are
				// unlocked, so at most one stroke is locked after an eraser tap.
				if (RectF.intersects(lineItemRect[i], rectFPoint) && !oneCheckFlag) {
					AppLogger.debug(TAG, "mLinePage.getLineItemList, MotionEvent.ACTION_UP, " +
								"LINE_TYPE_ERASER, intersects, rectF[" + i + "]=" + lineItemRect[i]);

					// A second tap on an already locked item erases it.
					if (lineStrokeArray.get(i).isLocked()) {
						// Erasing returns at once, so strokes with lower indexes keep whatever
						// locked state they had.
						new LineEraseUndo(docView, i);

						if (null != docView.pageListener) {
							docView.pageListener.drawLabel(lineStrokeArray.get(i).getName(),
										touchPoint[0], touchPoint[1]);
						}

						lineStrokeArray.get(i).setLocked(false);

						return;
					} else {
						lineStrokeArray.get(i).setLocked(true);
						oneCheckFlag = true;
					}
				} else {
					lineStrokeArray.get(i).setLocked(false);
				}
			}
		}
	}

	/**
	 * The drawer is released before the reference is dropped, and a second call does nothing.
	 */
	private void releaseDrawer() {
		if (mLineDrawer != null) {
			mLineDrawer.release();
			mLineDrawer = null;
		}
	}

	/**
	 * The collector is cleared before the reference is dropped, and a second call does nothing.
	 */
	private void clearCollector() {
		if (mLinePage != null) {
			mLinePage.clear();
			mLinePage = null;
		}
	}

	/**
	 * Draws the drawer's path in progress with the drawer's own paint; a missing or empty path, or
	 * a missing paint, draws nothing.
	 */
	private void drawPending(Canvas pageCanvas) {
		if (null != pageCanvas && null != mLineDrawer) {
			Path drawingPath = mLineDrawer.getPath();
			if (null != drawingPath && !drawingPath.isEmpty()) {
				Paint drawingPaint;
				if (null != (drawingPaint = mLineDrawer.getPaint())) {
					pageCanvas.drawPath(drawingPath, drawingPaint);
				}
			}
		}
	}

	/**
	 * The highlight is a 3 px magenta outline dashed 10 on and 3 off, starting 1 unit into the
	 * pattern.
	 */
	private void init() {
		mLineDrawer = new LineDrawer();
		mLinePage   = new LineCollector();

		linePaint = new Paint();
		linePaint.setColor(Color.MAGENTA);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.BUTT);
		linePaint.setStrokeWidth(3);

		DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 3}, 1);
		linePaint.setPathEffect(dashPathEffect);
	}

}
