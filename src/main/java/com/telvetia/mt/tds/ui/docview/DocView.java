/*
 * Shows one document page as a zoomable bitmap on a surface, with memo, line and draw-board
 * overlays and ink cursors drawn on top. setPage stores the page's encoded bytes and works out the
 * scroll direction from the page index. setBitmapPage then decodes the bytes and sets the base,
 * support and display matrices inherited from BaseDocView. If a previous bitmap exists,
 * applyPageTransition sets the two transition flags so the draw thread slides the old and new
 * pages until they settle, and onTouchEvent swallows input meanwhile. A DrawThread, started from
 * surfaceCreated and joined in surfaceDestroyed, paints the background, page and overlays about
 * every 20 ms. Touches are routed by mode to gesture zooming and panning, memos, the draw board or
 * ink, with screen points turned into page points by toPageCoords.
 */
package com.telvetia.mt.tds.ui.docview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.memo.MemoList;
import app.util3.RotatableBitmap;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.tds.ui.docview.addon.DocViewAddonManager;
import com.telvetia.mt.tds.ui.docview.addon.MemoWrapper.MessageCodes;
import com.telvetia.mt.tds.ui.docview.addon.line.LineCollector;
import com.telvetia.mt.tds.ui.docview.addon.line.PageLineData;
import com.telvetia.mt.tds.ui.docview.addon.line.LineDrawer;
import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;
import com.telvetia.mt.tds.ui.docview.base.BaseDocView;
import com.telvetia.mt.tds.ui.docview.drawboard.DrawBoardManager;
import gesture.DrawCallback;
import gesture.GestureTouchHandler;
import gesture.Transform;
import gesture.TransformListener;
import page.PageInfo;
import memoitem.AddonLine;
import ink.InkTool;
import util.DpUtil;

import java.util.ArrayList;

/**
 * Also serves as its own recycle listener (registered in init), so bitmaps the base view discards
 * are recycled here.
 */
public class DocView extends BaseDocView implements SurfaceHolder.Callback, BaseDocView.BitmapRecycleListener {
    private static final String TAG = "a";
    /**
     * ZOOM_IN and ZOOM_OUT are passed as the code argument of onTransformEnd, from surfaceChanged
     * and from pinch moves.
     */
    public static final int ZOOM_NONE = 0;
    public static final int ZOOM_IN = 1;
    public static final int ZOOM_OUT = 2;
    /**
     * Message.what values that postCommand sends to uiHandler; the handler, not this view,
     * performs the page turn or zoom toggle.
     */
    public static final int CMD_PREV_PAGE = 100;
    public static final int CMD_NEXT_PAGE = 101;
    public static final int CMD_TOGGLE_ZOOM = 102;
    /**
     * Values of mode; onTouchEvent switches on them to pick the gesture detector and the dispatch
     * method for each event.
     */
    public static final int MODE_PAGE = 10;
    public static final int MODE_MEMO = 20;
    public static final int MODE_DRAW = 30;
    public static final int MODE_LINE = 40;
    /**
     * Values of pageLayoutMode; they choose whether a page change slides vertically (FIT_PAGE),
     * horizontally (FIT_HEIGHT) or not at all (FIT_WIDTH).
     */
    public static final int MODE_FIT_WIDTH = 1;
    public static final int MODE_FIT_PAGE = 2;
    public static final int MODE_FIT_HEIGHT = 3;
    /**
     * touchState values kept by processTouchMode; handleScroll pans only in TOUCH_DRAG and pinch
     * scaling runs only in TOUCH_ZOOM.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_ZOOM = 2;
    /**
     * Static, so shared by every DocView. useDrawBoard sends draw-mode input and rendering to the
     * draw board instead of the addon layer. useAddonLines matters only when the draw board is
     * off, and gates the addon line and memo drawing.
     */
    static public boolean useDrawBoard = true;
    static public boolean useAddonLines = true;


    private boolean addonVisible = true;
    private boolean memoVisible = true;
    private Context appContext;
    /**
     * Half of the two-fling page-turn rule in handleFling: the first fling at a left or top edge
     * only arms this, and a second valid fling turns back.
     */
    private boolean prevPageArmed = false;
    private int viewWidth;
    private int viewHeight;
    private int bitmapWidth;
    private int bitmapHeight;
    private int imageWidth;
    private int imageHeight;
    /**
     * Set to 60 dp in resetView and subtracted from touch Y in line mode, so the ink position sits
     * above the finger instead of under it.
     */
    private float touchOffsetY;
    /**
     * Encoded page bytes given to setPage; both setBitmapPage versions decode from this field, and
     * setPage fails when it is null.
     */
    private byte[] imageData;
    /**
     * Opaque black as ARGB; drawBackground fills with it whenever there is no placeholder bitmap,
     * and setDrawColor also pushes it to the draw board.
     */
    private int backgroundColor = 0xff000000;
    /**
     * Stretched over the whole surface by drawBackground; every replacement recycles the old one
     * through onBitmapRecycled first.
     */
    private Bitmap placeholderBitmap;
    private boolean filterEnabled = true;
    private int mode = MODE_PAGE;
    private int prevMode = MODE_PAGE;
    private boolean nextPageArmed = false;
    /**
     * True between a raw ACTION_DOWN and the UP or CANCEL. zoomToForce ignores calls while it is
     * set, and drawPage drops the filtering paint so dragging draws faster.
     */
    private boolean touchDown = false;
    /**
     * Cleared by prepareChangeFile so the draw thread paints only the background; setPage sets it
     * back once a page has loaded.
     */
    private boolean drawingReady = true;
    private int touchState = TOUCH_NONE;
    private Handler uiHandler;
    private SurfaceHolder surfaceHolder;
    private DrawThread drawThread;
    /**
     * Static, so setFlingEnabled on one view changes fling page turns for all of them; resetView
     * turns it back on.
     */
    private static boolean flingEnabled = true;
    private DocViewOptions addonListener = null;
    private DocViewAddonManager addonManager;
    public OnReadyListener readyListener;
    public DocViewRenderer pageListener;
    public TransformListener touchListener;
    public DrawCallback drawCallback;


    /**
     * Pinch state: the first-pointer position, the midpoint of two pointers, and the distance and
     * scale captured when the second pointer went down; later moves scale relative to these.
     */
    protected PointF touchDownPoint = new PointF();
    protected PointF pinchCenter = new PointF();
    protected float pinchStartDistance = 1.0f;
    protected float pinchStartScale = 1.0f;
    /**
     * primaryInk follows the finger in line mode; secondaryInk is placed by beginEraserStroke.
     * drawInk draws both each frame.
     */
    private InkTool primaryInk = new InkTool();
    private InkTool secondaryInk = new InkTool();
    public DrawBoardManager drawBoard = DrawBoardManager.getInstance();

    /**
     * One of the SCROLL_ constants, chosen in setPage by comparing the new page index with
     * lastPageIndex; it sets the slide direction in applyPageTransition and drawPage.
     */
    private int scrollDirection = 0;
    public PageInfo pageInfo;
    /**
     * Starts at -1, so the first setPage with any index of 0 or more counts as SCROLL_DOWN.
     */
    private int lastPageIndex = -1;
    private int pageLayoutMode = 1;
    /**
     * Set when a new page replaces a displayed one. While it is set, drawPage draws the transition
     * instead of the normal page, and onTouchEvent consumes and ignores input.
     */
    private boolean pendingPageReset = false;
    /**
     * Set at the end of applyPageTransition once pageDrawMatrix is placed; only then does drawPage
     * start moving the pages. drawPage clears both flags when the new page settles.
     */
    private boolean pageMatrixReady = false;
    private boolean forceBlock = false;
    /**
     * pageMatrix holds the outgoing page's display matrix, captured before decoding;
     * pageDrawMatrix holds the incoming page's matrix while it slides.
     */
    private final Matrix pageMatrix = new Matrix();
    private final Matrix pageDrawMatrix = new Matrix();
    /**
     * Pixels added to both transition matrices on every frame: ±500 on the sliding axis and 0 on
     * the other, or 0 on both when there is no slide.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Gap on each side that centres the new page inside the view at its transition scale; drawPage
     * snaps the sliding page to this value when it gets there.
     */
    private float horizontalMargin = 0.0f;
    private float verticalMargin = 0.0f;


    public boolean drawEnabled = true;


    /**
     * When true, setPage uses the three-argument setBitmapPage with -1 values, and resetView gives
     * the addon layer no eraser bitmap.
     */
    public boolean placeholderModeFlag = false;
    /**
     * Cleared at the start of setPage and set at the end; drawPage skips the page bitmap in
     * between, so a half-prepared page is never drawn.
     */
    private boolean pageLoaded = false;
    /**
     * Source rectangle of the placeholder and destination rectangle of the surface, used by
     * drawBackground to stretch one onto the other.
     */
    private Rect bitmapRect;
    private Rect surfaceRect;
    /**
     * Chooses whether the three-argument setBitmapPage fits a new page to the view (true) or keeps
     * the current or unit scale (false) when no explicit scale is given.
     */
    private boolean autoFitOnLoad = true;


    /**
     * Last touch point accepted by trackTouchStart; line mode uses it to pass on only moves of 15
     * px or more.
     */
    private PointF lastDragPoint = new PointF();
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;
    /**
     * Serves both as the double-tap zoom factor in toggleZoom and as the divisor that halves
     * widths and pointer sums.
     */
    private static final float DOUBLE_TAP_SCALE = 2.0f;
    private static final float ZOOM_ANIM_MS = 400.0f;
    /**
     * Overwritten by the draw loop on every frame with the leftover sleep time in ms;
     * prepareChangeFile multiplies it by 10 to get its wait.
     */
    private int swipeDuration = 400;
    /**
     * Page-turn fling thresholds for isSwipeValid: at least 80 dp of horizontal travel and at
     * least 1500 px/s of horizontal velocity.
     */
    private static final int SWIPE_MIN_DP = 80;
    private static final int FLING_MIN_VELOCITY = 1500;


    /**
     * Gesture handling for page mode. The three flags record what the current gesture did, so
     * onTouchUp can send one end notice to touchListener and then reset them.
     */
    private final GestureTouchHandler pageGestures = new GestureTouchHandler(this.getContext(), new GestureTouchHandler.GestureCallback() {
        private boolean flinging = false;
        private boolean doubleTapped = false;
        private boolean scrolled = false;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            AppLogger.debug(TAG, "mGestureDetectorForTouchMode, event, onSingleTapConfirmed, call");
            // A single tap only asks the UI handler to toggle zoom; unlike a double tap, the view
            // itself does not zoom here.
            if (getMode() == MODE_PAGE) {
                postCommand(CMD_TOGGLE_ZOOM);
                return true;
            }

            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AppLogger.debug(TAG, "mGestureDetectorForTouchMode, event, onFling, call");
            // The gesture callbacks can deliver a null first event, so both events are checked
            // before handleFling reads their coordinates.
            if (e1 == null || e2 == null) {
                return false;
            }
            flinging = handleFling(e1, e2, velocityX, velocityY);
            return flinging;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            // Panning needs an addon listener that reports zooming as allowed; without a listener,
            // drags in page mode do nothing.
            if (addonListener == null) {
                return false;
            }
            if (addonListener.isZoomable() == false) {
                return false;
            }
            scrolled = handleScroll(e1, e2, distanceX, distanceY);

            // Each accepted pan step sends a transform with code 2 to onTransformStart, carrying
            // the page point now at the view centre.
            if (scrolled == true && touchListener != null) {
                Transform transform = getTouchInfo();
                AppLogger.debug("tdv_zoom", "processTouchMode, move, send, tdvGestureInfo=" + transform);
                touchListener.onTransformStart(2, transform);
            }

            return scrolled;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            AppLogger.debug(TAG, "mGestureDetectorForTouchMode, event, onDoubleTap, call");
            if (addonListener == null) {
                return false;
            }
            if (addonListener.isZoomable() == false) {
                return false;
            }
            // Double tap runs toggleZoom directly (toggleZoom always returns true); the listener
            // is told in onTouchUp after the finger lifts.
            doubleTapped = toggleZoom();
            return doubleTapped;
        }

        @Override
        public void onTouchUp(MotionEvent event) {
            // At finger up, a finished double-tap zoom is reported through onTransformEnd with
            // code 1. A finished pan is reported through onTransformStart with code 1, but only if
            // the page is still zoomed in.
            if (doubleTapped) {
                doubleTapped = false;
                AppLogger.debug(TAG, "mGestureDetectorForTouchMode, event, onFinished, call, mIsDoubleTap");
                if (touchListener != null) {
                    Transform transform = getTouchInfo();
                    AppLogger.debug("tdv_zoom", "processTouchMode, zoom, send, tdvGestureInfo=" + transform);
                    touchListener.onTransformEnd(1, transform);
                }
            }

            if (scrolled) {
                scrolled = false;
                AppLogger.debug(TAG, "mGestureDetectorForTouchMode, event, onFinished, call, mIsScroll");
                if (touchListener != null) {
                    if (isZoomedIn() == false) {
                        return;
                    }

                    Transform transform = getTouchInfo();
                    AppLogger.debug("tdv_zoom", "processTouchMode, move, send, tdvGestureInfo=" + transform);
                    touchListener.onTransformStart(1, transform);
                }
            }

            if (flinging) {
                flinging = false;
                AppLogger.debug(TAG, "mGestureDetectorForTouchMode, event, onFinished, call, mIsFling");
            }
        }
    });


    /**
     * Memo-mode detector: a long press with one finger marks the current memo page data as moving;
     * with two fingers down it is ignored.
     */
    private final GestureDetector memoGestures = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent event) {
            if (multiTouch) {
                AppLogger.debug("memo", "mGestureDetectorForMemoMode, Longpress, multi touch, movable to false");
            } else {
                AppLogger.debug("memo", "mGestureDetectorForMemoMode, Longpress, movable to true");
                addonManager.getPageData().setMoving(true);
            }
        }
    });

    /**
     * Draw-mode detector with no overrides; onTouchEvent still feeds it single-touch events, but
     * it does nothing with them.
     */
    private final GestureDetector defaultGestures = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
    });

    /**
     * Detector that turns double taps into zoom toggles and flings into page turns through the
     * same methods page mode uses.
     */
    private final GestureDetector noEditGestures = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            AppLogger.debug(TAG, "mGestureDetectorForDocViewNoEdit, onDoubleTap, call, MotionEvent=" + event.toString());
            return toggleZoom();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AppLogger.debug(TAG, "mGestureDetectorForTouchMode, onFling, call");
            return handleFling(e1, e2, velocityX, velocityY);
        }
    });


    /**
     * Set when a second pointer goes down and cleared on the next first-pointer down;
     * processTouchMode returns it, so single-touch detectors are skipped for the whole
     * multi-finger gesture.
     */
    private boolean multiTouch = false;
    /**
     * When set, the next surfaceChanged without an orientation change rebuilds the base matrix
     * instead of only recentring.
     */
    private boolean pendingSizeSync = false;

    /**
     * Read by the draw loop on every pass. At 1 the loop calls readyListener once and moves to 2;
     * at 2 it idles in 20 ms sleeps; any other value draws frames.
     */
    public int drawState = 0;

    /**
     * Receives results that the memo page data posts while handling touches. They are acted on
     * only in memo mode. ADD and PREVIEW go back to the page data with uiHandler, MOVE becomes
     * message 1203 on uiHandler, and the three error codes are passed on to uiHandler unchanged.
     */
    private Handler memoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppLogger.debug(TAG, "hd, handleMessage, msg.what=" + msg.what);
            AppLogger.debug(TAG, "hd, handleMessage, msg.obj =" + msg.obj);

            if (getMode() == MODE_MEMO) {
                try {
                    switch (msg.what) {
                        case MessageCodes.PopupCodes.ADD:
                            AppLogger.debug("EventMemo", "DocView, hd, handleMessage, memo add");
                            addonManager.getPageData().onMessage(appContext, uiHandler, msg);
                            break;

                        case MessageCodes.PopupCodes.MOVE:
                            AppLogger.debug("EventMemo", "DocView, hd, handleMessage, memo move");
                            if (uiHandler != null)
                                uiHandler.sendEmptyMessage(1203);

                            break;

                        case MessageCodes.PopupCodes.PREVIEW:
                            AppLogger.debug("EventMemo", "DocView, hd, handleMessage, memo select");
                            addonManager.getPageData().onMessage(appContext, uiHandler, msg);
                            break;

                        case MessageCodes.ErrorCodes.CANNOT_PLACE:
                            AppLogger.debug("EventMemo", "DocView, hd, handleMessage, memo action result 001");
                            if (uiHandler != null)
                                uiHandler.sendEmptyMessage(msg.what);
                            break;

                        case MessageCodes.ErrorCodes.OUT_OF_IMAGE:
                            AppLogger.debug("EventMemo", "DocView, hd, handleMessage, memo action result 002");
                            if (uiHandler != null)
                                uiHandler.sendEmptyMessage(msg.what);
                            break;

                        case MessageCodes.ErrorCodes.MAX_COUNT:
                            AppLogger.debug("EventMemo", "DocView, hd, handleMessage, memo action result 003");
                            if (uiHandler != null)
                                uiHandler.sendEmptyMessage(msg.what);
                            break;

                    }

                } catch (Exception e) {
                    // Any exception thrown while handling a memo message is logged and dropped, so
                    // a failing memo action never reaches the looper.
                    AppLogger.error("EventMemo", "DocView, hd, handleMessage, exception=" + e.toString());
                }
            }
        }

    };

    /**
     * resetView sets surfaceHolder to null, so the holder is read and stored only after it runs;
     * registering this view as callback makes the surface lifecycle start and stop the draw
     * thread.
     */
    public DocView(Context context, AttributeSet set) {
        super(context, set);
        AppLogger.debug(TAG, "DocView, call");
        resetView(context);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        surfaceHolder = holder;
        setFocusable(true);
    }

    /**
     * Returns the translation zoomToForce should use. When zoomed above fit, both steps reduce to
     * half the view size minus the scaled focus, which puts the focus point at the view centre:
     * scale 2, focusX 100, width 800 gives 400 - 200 = 200. Otherwise the current display
     * translation is returned unchanged. The half uses integer division, so width 801 also gives
     * 400.
     */
    private float[] computeOffsets(float scale, float focusX, float focusY, int width, int height) {
        float deltaX = 0.0f;
        float deltaY = 0.0f;
        float[] offsets = {deltaX, deltaY};

        if (isScaleAboveFit(scale)) {
            float newOffsetX = scale * focusX;
            float newOffsetY = scale * focusY;
            deltaX = newOffsetX - (newOffsetX - width / 2);
            deltaY = newOffsetY - (newOffsetY - height / 2);
            deltaX = deltaX - newOffsetX;
            deltaY = deltaY - newOffsetY;
            offsets[0] = deltaX;
            offsets[1] = deltaY;
            return offsets;
        }

        deltaX = getMatrixValue(displayMatrix, android.graphics.Matrix.MTRANS_X);
        deltaY = getMatrixValue(displayMatrix, android.graphics.Matrix.MTRANS_Y);
        offsets[0] = deltaX;
        offsets[1] = deltaY;
        return offsets;
    }

    /**
     * Puts every field back to its start value. It also creates or enables the addon manager
     * before the eraser bitmap is handed to its layer, and sets the surface to transparent so
     * whatever lies behind the surface stays visible until the first frame.
     */
    private void resetView(Context context) {
        touchDownPoint = new PointF();
        pinchCenter = new PointF();
        pinchStartDistance = 1.0f;
        pinchStartScale = 1.0f;

        prevMode = MODE_PAGE;
        mode = MODE_PAGE;
        touchState = TOUCH_NONE;

        flingEnabled = true;
        uiHandler = null;
        imageData = null;
        addonVisible = true;
        memoVisible = true;
        filterEnabled = true;
        touchDown = false;
        drawingReady = true;
        appContext = context;
        bitmapWidth = 0;
        bitmapHeight = 0;
        viewWidth = 0;
        viewHeight = 0;
        onBitmapRecycled(placeholderBitmap);

        backgroundColor = 0xff000000;
        nextPageArmed = false;
        prevPageArmed = false;

        // Must run before the eraser bitmap line below, because addonManager is null until
        // prepareResources fetches it.
        prepareResources();
        if (placeholderModeFlag == true) {
            addonManager.getLayer().setEraserBitmap(null);
        } else {
            addonManager.getLayer().setEraserBitmap(BitmapFactory.decodeResource(getResources(), 2131230977));
        }

        surfaceHolder = null;
        drawThread = null;
        pageListener = null;
        touchListener = null;
        drawCallback = null;

        pendingPageReset = false;
        pageMatrixReady = false;
        if (pageMatrix != null)
            pageMatrix.reset();
        if (pageDrawMatrix != null)
            pageDrawMatrix.reset();
        lastPageIndex = -1;

        pageLayoutMode = MODE_FIT_WIDTH;
        scrollDirection = SCROLL_NONE;
        offsetX = 0;
        offsetY = 0;
        horizontalMargin = 0;
        verticalMargin = 0;
        touchOffsetY = DpUtil.toPx(appContext, 60);

        getHolder().setFormat(android.graphics.PixelFormat.TRANSPARENT);
    }

    /**
     * Checks a point against the base view's image rectangle; with no rectangle yet (no page),
     * every point counts as outside.
     */
    private boolean isPointInBounds(float x, float y) {
        RectF rect = getDocViewImageRect();
        if (rect == null)
            return false;
        return rect.contains(x, y);
    }

    /**
     * A fling turns the page only if it is fast and long enough horizontally; vertical speed and
     * travel are not checked. On a display with 2 px per dp the travel must reach 160 px, and a
     * velocityX of -1200 fails whatever the travel.
     */
    private boolean isSwipeValid(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float absVelocityX = Math.abs(velocityX);

        if (absVelocityX < FLING_MIN_VELOCITY) {
            return false;
        }
        float adx = Math.abs(e1.getX() - e2.getX());
        if (adx < DpUtil.toPx(getContext(), SWIPE_MIN_DP)) {
            return false;
        }
        return true;
    }

    /**
     * Reads pointers 0 and 1, so it may only be called while at least two pointers are down; the
     * callers check for a second pointer first.
     */
    private static float getPinchDistance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Filters line-mode events: down, up, cancel and pointer changes always pass, while a
     * single-finger move passes only once it is at least 15 px (after truncation to whole pixels)
     * from the last accepted point. Example: last point (100,100) and move to (109,112) gives
     * exactly 15, so it passes and becomes the new last point.
     */
    private boolean trackTouchStart(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int pointerCount = event.getPointerCount();
        float fx = event.getX();
        float fy = event.getY();
        int x = (int) fx;
        int y = (int) fy;

        switch (action) {
            // Pointer changes store -1000,-1000 so that the next single-finger move is far from it
            // and always passes the 15 px check.
            case MotionEvent.ACTION_DOWN: {
                // first touch down
                lastDragPoint.set(fx, fy);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (pointerCount == 1) {
                    // single touch
                    double dist = distance((int) lastDragPoint.x, (int) lastDragPoint.y, x, y);
                    if (dist >= 15) {
                        lastDragPoint.set(fx, fy);
                        return true;
                    }
                }
                break;
            }

            case android.view.MotionEvent.ACTION_POINTER_DOWN:
            case android.view.MotionEvent.ACTION_POINTER_UP: {
                // more than one pointer involved
                lastDragPoint.set(-1000, -1000);
                return true;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // last touch up
                lastDragPoint.set(fx, fy);
                return true;
            }
        }
        return false;
    }

    private double distance(int x1, int y1, int x2, int y2) {
        return Math.sqrt(Math.pow(Math.abs(x2 - x1), 2.0) + Math.pow(Math.abs(y2 - y1), 2.0));
    }

    private boolean isZoomedIn() {
        return isScaleAboveFit(getScale());
    }

    /**
     * Strict test against the fit scale: when minScale is exactly 1 the base matrix's scale is the
     * floor, otherwise minScale is. A scale equal to the floor counts as not zoomed.
     */
    private boolean isScaleAboveFit(float scale) {
        if (minScale == 1) {
            if (getScale(baseMatrix) < scale) {
                return true;
            }
        } else if (scale > minScale) {
            return true;
        }

        return false;
    }

    /**
     * Dividing by DOUBLE_TAP_SCALE, which is 2, averages the two pointers, giving the pinch
     * midpoint.
     */
    private static void computeMidpoint(PointF out, MotionEvent e) {
        float x = (e.getX(0) + e.getX(1)) / DOUBLE_TAP_SCALE;
        float y = (e.getY(0) + e.getY(1)) / DOUBLE_TAP_SCALE;
        out.set(x, y);
    }

    /**
     * Resizes the addon drawing layer and the draw board to the decoded page size, so strokes
     * share the page's pixel space; it runs after every successful decode.
     */
    private void prepareDrawingImage() {
        AppLogger.debug(TAG, "DocView, surfaceCreated, prepareDrawingImage, call");
        addonManager.getLayer().initDrawerBitmap(bitmapWidth, bitmapHeight);
        AppLogger.debug(TAG, "DocView, mBitmapWidth:" + bitmapWidth + ", mBitmapHeight:" + bitmapHeight);
        drawBoard.setBitmapSize(bitmapWidth, bitmapHeight);
    }

    /**
     * Always zooms about the view centre over 400 ms. Below the base scale it returns to base; at
     * exactly base scale it goes to double the base, or to minScale if base already equals
     * maxScale; above base it returns to base. Example: base 0.5 and current 0.5 gives a zoom to
     * 1.0.
     */
    private boolean toggleZoom() {
        if (getScale(baseMatrix) > getScale()) {
            float x = (float) getWidth() / DOUBLE_TAP_SCALE;
            float y = (float) getHeight() / DOUBLE_TAP_SCALE;

            zoomToPointWithExtra(getScale(baseMatrix), x, y, ZOOM_ANIM_MS);
        } else if (getScale(baseMatrix) == getScale()) {
            if (getScale() == maxScale) {
                float x = (float) getWidth() / DOUBLE_TAP_SCALE;
                float y = (float) getHeight() / DOUBLE_TAP_SCALE;

                zoomToPointWithExtra(minScale, x, y, ZOOM_ANIM_MS);
            } else {
                float x = (float) getWidth() / DOUBLE_TAP_SCALE;
                float y = (float) getHeight() / DOUBLE_TAP_SCALE;

                zoomToPointWithExtra(getScale(baseMatrix) * DOUBLE_TAP_SCALE, x, y, ZOOM_ANIM_MS);
            }
        } else {
            float x = (float) getWidth() / DOUBLE_TAP_SCALE;
            float y = (float) getHeight() / DOUBLE_TAP_SCALE;

            zoomToPointWithExtra(getScale(baseMatrix), x, y, ZOOM_ANIM_MS);
        }

        return true;
    }

    /**
     * Page turn by fling, depending on where getDisplayPosition reports the page. At the four edge
     * codes 1–4, the first fling only arms the turn. A later fling at an edge of the same pair, if
     * it passes isSwipeValid, posts the command and disarms. Left and top share prevPageArmed,
     * right and bottom share nextPageArmed, and arming one pair clears the other. Code 5 turns at
     * once when the swipe is valid, and 0 does nothing.
     */
    private boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        AppLogger.debug(TAG, "onFling, call, syncStatus : " + isFlingEnabled());
        if (isFlingEnabled() == false) {
            AppLogger.debug(TAG, "onFling, call, can't fling");
            return false;
        }

        boolean consumed = false;

        int pos = getDisplayPosition(false);
        AppLogger.debug(TAG, "onFling, move page, position=" + pos);

        switch (pos) {
            case 0:
                // no handler
                break;

            case 1:
                // left edge
                nextPageArmed = false;

                // A fling that only arms the turn is not consumed; a failed swipe check after
                // arming leaves the flag set for the next fling.
                if (prevPageArmed == false) {
                    prevPageArmed = true;
                    break;
                }

                if (isSwipeValid(e1, e2, velocityX, velocityY) == false)
                    break;

                // previous page
                AppLogger.debug(TAG, "onFling, move page, zoom mode, move, left, prve page");
                postCommand(CMD_PREV_PAGE);
                consumed = true;

                prevPageArmed = false;
                break;

            case 2:
                // top edge
                nextPageArmed = false;

                if (prevPageArmed == false) {
                    prevPageArmed = true;
                    break;
                }

                if (isSwipeValid(e1, e2, velocityX, velocityY) == false)
                    break;

                // previous page
                AppLogger.debug(TAG, "onFling, move page, zoom mode, move, top, prve page");
                postCommand(CMD_PREV_PAGE);
                consumed = true;

                prevPageArmed = false;
                break;

            case 3:
                // right edge
                prevPageArmed = false;
                if (nextPageArmed == false) {
                    nextPageArmed = true;
                    break;
                }

                if (isSwipeValid(e1, e2, velocityX, velocityY) == false)
                    break;

                AppLogger.debug(TAG, "onFling, move page, zoom mode, move, right, next page");
                // next page
                postCommand(CMD_NEXT_PAGE);
                consumed = true;
                nextPageArmed = false;
                break;

            case 4:
                // bottom edge
                prevPageArmed = false;
                if (nextPageArmed == false) {
                    nextPageArmed = true;
                    break;
                }

                if (isSwipeValid(e1, e2, velocityX, velocityY) == false)
                    break;

                AppLogger.debug(TAG, "onFling, move page, zoom mode, move, bottom, next page");
                // next page
                postCommand(CMD_NEXT_PAGE);
                consumed = true;
                nextPageArmed = false;
                break;

            // No arming here: a valid swipe with positive velocityX (finger moving right) goes
            // back a page, and any other valid swipe goes forward.
            case 5:
                if (isSwipeValid(e1, e2, velocityX, velocityY) == false)
                    break;

                if (velocityX > 0) {
                    // previous page
                    AppLogger.debug(TAG, "onFling, move page, zoom mode, direct, prev page");
                    postCommand(CMD_PREV_PAGE);

                } else {
                    // next page
                    AppLogger.debug(TAG, "onFling, move page, zoom mode, direct, next page");
                    postCommand(CMD_NEXT_PAGE);

                }
                consumed = true;
                break;
        }

        return consumed;
    }

    /**
     * Runs for every event before the mode dispatch, so pinch zoom works in all modes. It returns
     * whether a second finger has joined the gesture.
     */
    private boolean processTouchMode(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case android.view.MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;

                // Pinches starting with the fingers 10 px or closer are not tracked, and
                // TOUCH_ZOOM is entered only when the addon listener allows zooming; the start
                // scale is recorded for the ratio used on later moves.
                pinchStartDistance = getPinchDistance(event);
                if (pinchStartDistance > 10.0f) {
                    computeMidpoint(pinchCenter, event);

                    if (addonListener != null && addonListener.isZoomable() == true) {
                        touchState = TOUCH_ZOOM;
                    }
                    float scale = 1.0f;
                    scale = getScale();
                    pinchStartScale = scale;
                }
                break;


            case android.view.MotionEvent.ACTION_POINTER_UP: {
                // When one of two fingers lifts, dragging resumes from the reported point and the
                // zoom end is reported with code 1.
                touchDownPoint.set(event.getX(), event.getY());
                touchState = TOUCH_DRAG;

                if (touchListener != null) {
                    Transform transform = getTouchInfo();
                    AppLogger.debug("tdv_zoom", "processTouchMode, zoom, send, tdvGestureInfo=" + transform);
                    touchListener.onTransformEnd(1, transform);
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                touchState = TOUCH_NONE;
            }
            break;

            case MotionEvent.ACTION_DOWN: {
                multiTouch = false;
                touchDownPoint.set(event.getX(), event.getY());
                touchState = TOUCH_DRAG;
            }
            break;


            // New scale is start scale times the ratio of the current to the starting finger
            // distance, clamped to [minScale, maxScale]. Example: start 200 px at scale 1.0 and
            // now 300 px gives 1.5; with maxScale 1.2 it is clamped to 1.2. Every accepted move
            // reports code ZOOM_OUT.
            case MotionEvent.ACTION_MOVE: {
                if (touchState == TOUCH_ZOOM && event.getPointerCount() > 1) {
                    // zoom
                    float newDist = getPinchDistance(event);

                    if (newDist > 10f) {
                        float factor = newDist / pinchStartDistance;
                        float incrScale = pinchStartScale * factor;

                        if (incrScale < minScale)
                            incrScale = minScale;
                        else if (incrScale > maxScale)
                            incrScale = maxScale;

                        zoomTo(incrScale);

                        if (touchListener != null) {
                            Transform transform = getTouchInfo();
                            AppLogger.debug("tdv_zoom", "processTouchMode, zoom, send, tdvGestureInfo=" + transform);
                            touchListener.onTransformEnd(ZOOM_OUT, transform);
                        }

                    }
                }

            }
            break;
        }


        return multiTouch;
    }

    /**
     * Draw-mode input in page coordinates. The lock is the same one drawFrame holds while
     * rendering, so stroke changes never interleave with a frame being drawn.
     */
    private void dispatchDrawBoard(MotionEvent event, boolean isMultiTouch) {
        float[] points = toPageCoords(event.getX(), event.getY());

        if (useDrawBoard == true) {
            synchronized (drawBoard.getLock()) {
                drawBoard.onTouchEvent(event, isMultiTouch, points[0], points[1]);
            }
        } else {
            synchronized (addonManager.getLayer().getLineDrawer().getLock()) {
                addonManager.getLayer().processTouchEvent(event, isMultiTouch, this, points);
            }
        }
    }

    /**
     * Memo page data gets the event, its page-space point and memoHandler, which receives any
     * results it posts.
     */
    private void dispatchMemo(MotionEvent event, boolean isMultiTouch) {
        float[] points = toPageCoords(event.getX(), event.getY());
        addonManager.getPageData().handleTouchEvent(event, isMultiTouch, this, points, memoHandler);
    }

    /**
     * Only moves accepted by trackTouchStart update the ink. The touch is lifted by touchOffsetY
     * and converted to page space, the ink's bounds state is refreshed, and pageListener gets the
     * ink region size and eraser flag at that point.
     */
    private void dispatchLine(MotionEvent event, boolean isMultiTouch) {
        if (trackTouchStart(event)) {
            float[] points = toPageCoords(event.getX(), event.getY() - touchOffsetY);

            primaryInk.handleEvent(event);

            if (isPointInBounds(points[0], points[1])) {
                primaryInk.markInBounds();
            } else {
                primaryInk.markOutOfBounds();
            }
            primaryInk.refresh();

            primaryInk.setPosition(points[0], points[1]);

            if (pageListener != null)
                pageListener.drawRegion(points[0], points[1], primaryInk.getRegionWidth(),
                        primaryInk.getRegionHeight(),
                        primaryInk.isEraserMode());
        }
    }

    /**
     * Pans only in TOUCH_DRAG and only when zoomed above fit. Gesture scroll distances are old
     * minus new position, so they are negated. An axis is blocked when the page is narrower or
     * shorter than the view, or when the translation already sits at the matching edge. Example:
     * 1600 px scaled width in an 800 px view has edges at translation 0 and -800.
     */
    private boolean handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (touchState != TOUCH_DRAG) {
            return false;
        }
        AppLogger.debug(TAG, "processTouchMode, ACTION_MOVE, DRAG");
        if (isZoomedIn() == true) {
            float deltaX = -distanceX;
            float deltaY = -distanceY;

            if (null == displayed || null == displayed.getBitmap()) {
                return false;
            }
            Matrix mp = getDisplayMatrix();
            RectF rect = new RectF(0, 0, displayed.getBitmap().getWidth(), displayed.getBitmap().getHeight());
            mp.mapRect(rect);
            float w = rect.width();
            float h = rect.height();

            float baseScale = getMatrixValue(baseMatrix, android.graphics.Matrix.MSCALE_X);
            float displayScale = getMatrixValue(displayMatrix, android.graphics.Matrix.MSCALE_X);

            if (baseScale < displayScale) {

                float cur = getMatrixValue(displayMatrix, android.graphics.Matrix.MTRANS_X);
                if (cur == 0 && deltaX > 0)
                    deltaX = 0;
                float side = (w - viewWidth) * -1;
                if (cur == side && deltaX < 0)
                    deltaX = 0;

                if (w < viewWidth)
                    deltaX = 0;

            }


            baseScale = getMatrixValue(baseMatrix, android.graphics.Matrix.MSCALE_Y);
            displayScale = getMatrixValue(displayMatrix, android.graphics.Matrix.MSCALE_Y);
            if (baseScale < displayScale) {

                float cur = getMatrixValue(displayMatrix, android.graphics.Matrix.MTRANS_Y);
                if (cur == 0 && deltaY > 0)
                    deltaY = 0;
                float side = (h - viewHeight) * -1;
                if (cur == side && deltaY < 0)
                    deltaY = 0;

                if (h < viewHeight)
                    deltaY = 0;
            }
            translatePage(deltaX, deltaY);
            return true;
        }

        return false;
    }

    /**
     * Releases what prepareResources and setBitmapResource set up: the addon manager and the
     * placeholder bitmap, which is recycled and then forgotten.
     */
    private void clearResources() {
        AppLogger.debug(TAG, "DocView, resClear, call");
        imageData = null;
        addonManager.release();
        onBitmapRecycled(placeholderBitmap);
        placeholderBitmap = null;
    }

    /**
     * Fetches the addon manager singleton only if none is held yet, then enables it with the
     * context stored by resetView.
     */
    private void prepareResources() {
        AppLogger.debug(TAG, "resCreate, call");
        if (addonManager == null) {
            addonManager = DocViewAddonManager.getInstance();
        }
        addonManager.enable(appContext);
    }

    /**
     * Drops both the displayed and the previous bitmap from the base view; with the recycle
     * listener set in init, the base view can hand them to onBitmapRecycled.
     */
    private void clearCallbacks() {
        setDisplayedBitmap(null);
        setOldBitmap(null);
    }

    /**
     * Rotates about the bitmap centre. The source is recycled only when a new bitmap is actually
     * returned. On OutOfMemoryError, a null bitmap or 0 degrees, the input comes back unrotated.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
            try {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (bitmap != rotated) {
                    bitmap.recycle();
                    return rotated;
                }
                return bitmap;
            } catch (OutOfMemoryError e) {
                AppLogger.error(TAG,
                        "rotateBitmap, rotate bitmap fail, because OutOfMemoryErr, so return origianl bitmap, e="
                        + e.toString());
                return bitmap;
            }
        }
        return bitmap;
    }

    /**
     * Fire-and-forget: without a UI handler the command is silently dropped.
     */
    private void postCommand(int what) {
        Handler handler = uiHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(what, null);
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Memo items are skipped when the addon manager has no page data yet.
     */
    private void updateAddonItems(ArrayList<AddonLine> items) {
        if (addonManager.getPageData() == null) {
            return;
        }
        addonManager.getPageData().loadMemoItems(items);
    }

    /**
     * Decodes imageData as the new page. swapBitmaps runs first; if a bitmap remains displayed,
     * the current display matrix is saved into pageMatrix and a transition is flagged. The
     * starting matrix then depends on the page: during a transition the current scale is kept at
     * the origin; a portrait page is scaled to the view width; a landscape or square page uses the
     * base fit.
     */
    private void setBitmapPage() {
        byte[] data = imageData;
        if (data != null && data.length != 0) {
            swapBitmaps();
            if (displayed.getBitmap() != null) {
                pageMatrix.reset();
                pageMatrix.set(displayMatrix);
                pendingPageReset = true;
            }
            setDisplayedBitmap(null);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPurgeable = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                setImageWidth(width);
                setImageHeight(height);
                AppLogger.debug("image_info",
                        "[" + TAG + "] image byte to image bitmap, width = " + width + ", height = " + height);
                bitmapWidth = width;
                bitmapHeight = height;
                getProperBaseMatrix(new RotatableBitmap(bitmap), baseMatrix);
                setDisplayedBitmap(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                // Portrait example: a 1000×1400 bitmap in an 800 px wide view gets
                // zoomToForce(0.8), so the page fills the width.
                if (pendingPageReset) {
                    zoomToForce(getScale(), 0.0f, 0.0f);
                    matrix.set(displayMatrix);
                } else {
                    float bitmapW = displayed.getBitmap().getWidth();
                    if (bitmapW < displayed.getBitmap().getHeight()) {
                        zoomToForce(viewWidth / bitmapW, 0.0f, 0.0f);
                        matrix.set(displayMatrix);
                    } else {
                        supportMatrix.reset();
                        matrix.set(baseMatrix);
                    }
                }
                // The slide needs both pages, so with no previous bitmap the new page is simply
                // shown with its matrix.
                if (previous.getBitmap() != null) {
                    applyPageTransition(matrix);
                }
                AppLogger.debug(TAG, "DocView111, mBitmapWidth:" + bitmapWidth + ", mBitmapHeight:" + bitmapHeight);
                prepareDrawingImage();
                return;
            }
            // Decode failed: the transition flag is cleared so drawPage does not stay in
            // transition mode with no new page to slide in.
            pendingPageReset = false;
            AppLogger.error(TAG, "image byte to image bitmap fail.. so skip..");
            return;
        }
        AppLogger.error(TAG, "setBitmapPage, mImageData is null");
    }

    /**
     * Same decode and transition steps as the no-argument version, with one more choice. A scale
     * other than -1 and 0 zooms to that scale about the given centre. Otherwise autoFitOnLoad
     * picks the same fit rules as above. With it off, the current scale is kept during a
     * transition, or unit scale is used. setPage passes -1 for all three in placeholder mode.
     */
    private void setBitmapPage(float scale, float centerX, float centerY) {
        byte[] data = imageData;
        if (data != null && data.length != 0) {
            swapBitmaps();
            if (displayed.getBitmap() != null) {
                pageMatrix.reset();
                pageMatrix.set(displayMatrix);
                pendingPageReset = true;
            }
            setDisplayedBitmap(null);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPurgeable = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                setImageWidth(width);
                setImageHeight(height);
                AppLogger.debug("image_info",
                        "[" + TAG + "] image byte to image bitmap, width = " + width + ", height = " + height);
                bitmapWidth = width;
                bitmapHeight = height;
                getProperBaseMatrix(new RotatableBitmap(bitmap), baseMatrix);
                setDisplayedBitmap(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                if (scale != -1.0f && scale != 0.0f) {
                    zoomToForce(scale, centerX, centerY);
                    matrix.set(displayMatrix);
                } else if (autoFitOnLoad) {
                    if (pendingPageReset) {
                        zoomToForce(getScale(), 0.0f, 0.0f);
                        matrix.set(displayMatrix);
                    } else {
                        float bitmapW = displayed.getBitmap().getWidth();
                        if (bitmapW < displayed.getBitmap().getHeight()) {
                            zoomToForce(viewWidth / bitmapW, 0.0f, 0.0f);
                            matrix.set(displayMatrix);
                        } else {
                            supportMatrix.reset();
                            matrix.set(baseMatrix);
                        }
                    }
                } else if (pendingPageReset) {
                    zoomToForce(getScale(), 0.0f, 0.0f);
                    matrix.set(displayMatrix);
                } else {
                    zoomToForce(1.0f, 0.0f, 0.0f);
                    matrix.set(displayMatrix);
                }
                if (previous.getBitmap() != null) {
                    applyPageTransition(matrix);
                }
                AppLogger.debug(TAG, "DocView333, mBitmapWidth:" + bitmapWidth + ", mBitmapHeight:" + bitmapHeight);
                prepareDrawingImage();
                return;
            }
            pendingPageReset = false;
            AppLogger.error(TAG, "image byte to image bitmap fail.. so skip..");
            return;
        }
        AppLogger.error(TAG, "setBitmapPage, mImageData is null");
    }

    /** Places the new page next to the previous one so that it can slide in. */
    private void applyPageTransition(Matrix matrix) {
        // Starts from the new page's matrix and computes the margins that centre it. Example: view
        // height 1000 and scaled height 800 give verticalMargin 100. prevRect becomes the old
        // page's rectangle on screen through pageMatrix.
        pageDrawMatrix.reset();
        pageDrawMatrix.set(matrix);
        float viewW = getWidth();
        float viewH = getHeight();
        float bitmapW = displayed.getBitmap().getWidth();
        float bitmapH = displayed.getBitmap().getHeight();
        float scaleX = getMatrixValue(pageDrawMatrix, android.graphics.Matrix.MSCALE_X);
        float scaleY = getMatrixValue(pageDrawMatrix, android.graphics.Matrix.MSCALE_Y);
        float scaledWidth = bitmapW * scaleX;
        horizontalMargin = (viewW - scaledWidth) / 2.0f;
        float scaledHeight = bitmapH * scaleY;
        verticalMargin = (viewH - scaledHeight) / 2.0f;
        float transX = getMatrixValue(pageDrawMatrix, android.graphics.Matrix.MTRANS_X);
        float transY = getMatrixValue(pageDrawMatrix, android.graphics.Matrix.MTRANS_Y);
        RectF prevRect = new RectF(0.0f, 0.0f, previous.getBitmap().getWidth(), previous.getBitmap().getHeight());
        AppLogger.debug(TAG, "setPage, original bitmap rect = width=" + prevRect.width() + ", height=" + prevRect.height());
        pageMatrix.mapRect(prevRect);
        AppLogger.debug(TAG, "setPage, after    bitmap rect = width=" + prevRect.width() + ", height=" + prevRect.height());
        float gap = 20;
        // FIT_WIDTH sets zero offsets, so drawPage ends the transition on its first frame.
        if (MODE_FIT_WIDTH == pageLayoutMode) {
            offsetX = 0;
            offsetY = 0;
        } else if (MODE_FIT_PAGE == pageLayoutMode) {
            // Going to an earlier page: the new page's Y translation is removed and it is placed
            // above the old page with a 20 px gap. If any of it would still be on screen, it is
            // placed just above the view instead. A +500 offset then moves both pages down each
            // frame.
            if (SCROLL_UP == scrollDirection) {
                offsetX = 0;
                offsetY = 500;
                pageDrawMatrix.postTranslate(0.0f, -transY);
                float margin = verticalMargin;
                float target = prevRect.top - (gap + scaledHeight + margin);
                float translateY = scaledHeight + target > 0.0f ? -viewH + margin - gap : target;
                pageDrawMatrix.postTranslate(0.0f, translateY);
            } else if (SCROLL_DOWN == scrollDirection) {
                offsetX = 0;
                offsetY = -500;
                pageDrawMatrix.postTranslate(0.0f, -transY);
                float target = prevRect.bottom + gap + verticalMargin;
                float translateY = target < viewH ? viewH + gap : target;
                pageDrawMatrix.postTranslate(0.0f, translateY);
            } else if (SCROLL_NONE == scrollDirection) {
                offsetX = 0;
                offsetY = 0;
            }
        } else if (MODE_FIT_HEIGHT == pageLayoutMode) {
            if (SCROLL_UP == scrollDirection) {
                offsetX = 500;
                offsetY = 0;
                pageDrawMatrix.postTranslate(-transX, 0.0f);
                float margin = horizontalMargin;
                float target = prevRect.left - (gap + scaledWidth + margin);
                float translateX = scaledWidth + target > 0.0f ? -viewW + margin - gap : target;
                pageDrawMatrix.postTranslate(translateX, 0.0f);
            } else if (SCROLL_DOWN == scrollDirection) {
                offsetX = -500;
                offsetY = 0;
                pageDrawMatrix.postTranslate(-transX, 0.0f);
                float target = prevRect.right + gap + horizontalMargin;
                float translateX = target < viewW ? viewW + gap : target;
                pageDrawMatrix.postTranslate(translateX, 0.0f);
            } else if (SCROLL_NONE == scrollDirection) {
                offsetX = 0;
                offsetY = 0;
            }
        }
        // Set even when no slide applies, so drawPage always gets to clear both transition flags.
        pageMatrixReady = true;
    }

    private void setDrawingReady(boolean ready) {
        drawingReady = ready;
    }

    public boolean isFlingEnabled() {
        return flingEnabled;
    }

    public void updateAddon(ArrayList<LineStroke> lines, ArrayList<AddonLine> items) {
        AppLogger.debug("Addon", "DocView, UpdateAddon, call");
        updateAddonItems(items);
        drawLines(lines);
    }

    /**
     * Unlike updateAddon it calls the page data without a null check and draws the lines with the
     * current line settings from PageLineData.
     */
    public void updateAddonWithLineConfig(ArrayList<LineStroke> lines, ArrayList<AddonLine> items) {
        AppLogger.debug("Addon", "DocView, UpdateAddon1, call");
        addonManager.getPageData().loadMemoItems(items);
        addonManager.getLayer().drawTempLinesWithStroke(lines, this, PageLineData.getInstance().getSettingLineItem());
    }

    public int getPageLayoutMode() {
        return pageLayoutMode;
    }

    public void setPageLayoutMode(int layoutMode) {
        pageLayoutMode = layoutMode;
    }

    public int getDrawState() {
        return drawState;
    }

    public void setDrawState(int state) {
        drawState = state;
    }

    /**
     * Takes the listener that decides whether zooming and panning are allowed, binds it with this
     * view to the draw board, and leaves the board unlocked with drawing enabled.
     */
    public void setAddonListener(DocViewOptions listener) {
        addonManager = DocViewAddonManager.getInstance();
        addonListener = listener;
        drawBoard.bindView(this, listener);
        drawBoard.setLocked(false);
        drawBoard.setDrawingEnabled(true);
    }

    /**
     * drawThread is null until the runnable posted by surfaceCreated has run, so this may only be
     * called once the surface exists.
     */
    public void setLineBoard(boolean isUsed) {
        drawThread.setAntiAlias(isUsed);
    }

    public void setForceBlock(boolean block) {
        forceBlock = block;
    }

    /**
     * True from the moment a new page replaces a shown one until drawPage has settled it; input
     * and overlay drawing are held off meanwhile.
     */
    public boolean isPageMoving() {
        if (true == pendingPageReset || true == pageMatrixReady)
            return true;

        return false;
    }

    public void setPageMatrixResetOnLoad(boolean enable) {
        autoFitOnLoad = enable;
    }


    /**
     * Sets the zoom at once, without animation, and does nothing while a finger is down. A scale
     * of 0 returns to the base scale about the view centre. Any other scale is clamped to
     * [minScale, maxScale]. The support matrix then scales by scale/baseScale and translates so
     * that the base translation, scaled by that factor, is replaced by computeOffsets' result.
     * Example: base 0.5 and scale 1.0 give factor 2.
     */
    public void zoomToForce(float scale, float centerX, float centerY) {
        if (this.touchDown == true) {
            return;
        }

        AppLogger.debug("tdv_zoom", "zoomToForce, scale=" + scale + ", centerX=" + centerX + ", centerY=" + centerY);

        if (scale == 0.0f) {
            float x = getWidth() / 2f;
            float y = getHeight() / 2f;
            zoomToPoint(getScale(baseMatrix), x, y);

        } else {
            if (scale < minScale || scale > maxScale) {
                scale = scale < minScale ? minScale : maxScale;
            }

            float factor = scale / getScale(baseMatrix);
            float deltaPoint[] = computeOffsets(scale, centerX, centerY, viewWidth, viewHeight);
            float deltaX = deltaPoint[0];
            float deltaY = deltaPoint[1];
            float prevX = getMatrixValue(baseMatrix, Matrix.MTRANS_X);
            float prevY = getMatrixValue(baseMatrix, Matrix.MTRANS_Y);

            supportMatrix.reset();
            supportMatrix.setScale(factor, factor);
            supportMatrix.postTranslate(deltaX - (prevX * factor), deltaY - (prevY * factor));

            // Recentres on both axes, then getDisplayMatrix is called so the display matrix
            // reflects the new support matrix.
            center(true, true);

            getDisplayMatrix();
        }

    }


    public boolean isForceBlocked() {
        return forceBlock;
    }


    /**
     * Reports the page point under the view centre and the display scale. A scale equal to the
     * base fit is sent as 0, so listeners can tell "fitted" apart from an explicit zoom. Example:
     * display scale 2, translation (-200,-100) and an 800×600 view give (300,200).
     */
    public Transform getTouchInfo() {
        float[] points = toPageCoords((int) (viewWidth / 2), (int) (viewHeight / 2));
        Transform tdvGestureInfo = new Transform();
        tdvGestureInfo.scale = getScale(displayMatrix);
        tdvGestureInfo.posX = points[0];
        tdvGestureInfo.posY = points[1];

        if (tdvGestureInfo.scale == getScale(baseMatrix)) {
            tdvGestureInfo.scale = 0;
        }

        return tdvGestureInfo;
    }

    /**
     * Moves the support matrix, then center(true, true) on both axes.
     */
    protected void translatePage(float deltaX, float deltaY) {
        super.postTranslateSupport(deltaX, deltaY);
        center(true, true);
    }

    /** Call this method to stop the DrawThread */
    public void stopDrawThread() {
        // Clearing the running flag lets the loop finish its current pass and exit. join is
        // retried until it succeeds, so the caller blocks until the thread has stopped. The field
        // keeps the stopped thread.
        if (drawThread != null) {
            drawThread.setRunning(false);
            boolean retry = true;
            while (retry) {
                try {
                    drawThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    AppLogger.error(TAG, "threadStop, Exception", e);
                }
            }
        }
    }

    /**
     * Blocks the caller: drawing switches to background only, then the wait is ten times the draw
     * loop's last leftover sleep but at least 500 ms (12 ms gives 120 ms, which becomes 500).
     * After that, both bitmaps are dropped.
     */
    public void prepareChangeFile() {
        setDrawingReady(false);
        try {
            int millis = swipeDuration * 10;
            Thread.sleep(millis < 500 ? 500 : millis);
        } catch (InterruptedException e) {
            AppLogger.error(TAG, "prepareChangeFile, Exception", e);
        }

        clearCallbacks();
    }

    @Override
    public void onBitmapRecycled(Bitmap bitmap) {
        if (bitmap != null)
            bitmap.recycle();
    }

    public void resetPageState() {
        AppLogger.debug(TAG, "DocView, resReset, call");
        addonManager.resume();
    }

    /**
     * Besides resuming the addon manager, resizes the addon layers to the current bitmap size.
     */
    public void resetAndPrepareDrawing() {
        resetPageState();
        AppLogger.debug(TAG, "DocView222, mBitmapWidth:" + bitmapWidth + ", mBitmapHeight:" + bitmapHeight);
        prepareDrawingImage();
    }

    /**
     * getPageRect reads the displayed bitmap, so a page must be loaded before the lines are
     * cleared.
     */
    public void resetAndClearBitmap() {
        AppLogger.debug(TAG, "DocView, resResetClearBitmap, call");
        addonManager.resume();
        LineDrawer drawer = this.getLineManager();
        drawer.clearBitmap(getPageRect());
    }

    public void clearAddon() {
        addonManager.getLayer().reset();
    }

    public void clearAddonDraw() {
        getLineManager().clearBitmap(getPageRect());

    }

    public void drawLines(ArrayList<LineStroke> lines) {
        AppLogger.debug("Addon", "DocView, drawLine, call");
        addonManager.getLayer().drawTempLines(lines, this);
    }


    public void updateLine(LineStroke line, boolean isEraser) {
        addonManager.getLayer().drawLineDirect(this, line, isEraser);
    }

    /**
     * bitmapRect stays null when the resource fails to decode; drawBackground then falls back to
     * backgroundColor because the placeholder is null too.
     */
    public void setBitmapResource(int resid, int bwidth, int bheight) {
        onBitmapRecycled(placeholderBitmap);
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), resid);

        bitmapRect = null;
        if (placeholderBitmap != null)
            bitmapRect = new Rect(0, 0, placeholderBitmap.getWidth(), placeholderBitmap.getHeight());
    }


    /**
     * Starts the second ink cursor at the given point with fresh state. drawInk maps its position
     * through toScreenPoint, so x and y are treated as page coordinates.
     */
    public void beginEraserStroke(float x, float y) {
        secondaryInk.reset();
        if (isPointInBounds(x, y)) {
            secondaryInk.markInBounds();
        } else {
            secondaryInk.markOutOfBounds();
        }
        secondaryInk.refresh();
        secondaryInk.setPosition(x, y);

    }

    public void setDrawColor(int color) {
        backgroundColor = color;
        DrawBoardManager drawboard = DrawBoardManager.getInstance();
        drawboard.setBackgroundColor(color);
    }

    public void attachAddon() {
        addonManager.attach(this);

    }

    public int getDrawColor() {
        return backgroundColor;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setPrimaryInkBitmap(Bitmap bitmap) {
        primaryInk.setBitmap(bitmap);
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setSecondaryInkBitmap(Bitmap bitmap) {
        secondaryInk.setBitmap(bitmap);
    }

    public int getAddonCount() {
        return addonManager.getCurrentPage();


    }

    public void setImageHeight(int height) {
        imageHeight = height;
    }

    public void setImageWidth(int width) {
        imageWidth = width;
    }

    public void setPageListener(DocViewRenderer pageListener) {
        this.pageListener = pageListener;
    }

    public DocViewRenderer getPageListener() {
        return pageListener;
    }

    public void addLine(LineStroke line) {
        addonManager.getLayer().drawLineDirect(this, line, false);

    }

    /**
     * Page-space rectangle of the displayed bitmap; it needs a displayed bitmap to exist.
     */
    public RectF getPageRect() {
        return new RectF(0, 0, displayed.getBitmap().getWidth(), displayed.getBitmap().getHeight());
    }

    /**
     * Releases bitmaps, addon resources and the placeholder as soon as the view leaves the window,
     * then lets the base view clear its image.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLogger.debug(TAG, "DocView, surface, onDetachedFromWindow, call");
        clearCallbacks();
        clearResources();
        clearImage();
    }

    /**
     * Always consumes the event. During a page transition or while force-blocked everything is
     * ignored. Otherwise the raw action (pointer actions excluded) keeps touchDown current, pinch
     * state is updated, and the event goes to the current mode's handlers with the multi-touch
     * flag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isPageMoving() == true) {
            AppLogger.debug(TAG, "onTouchEvent, page moving, return");
            return true;
        }
        if (isForceBlocked() == true) {
            AppLogger.debug(TAG, "onTouchEvent, force block, return");
            return true;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                break;

            case MotionEvent.ACTION_UP:
                touchDown = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                touchDown = false;
                break;
        }

        boolean isMultiTouch = processTouchMode(event);

        switch (this.mode) {
            // In page mode the gesture handler sees only single-finger events, so a pinch never
            // also counts as a pan or fling.
            case MODE_PAGE:
                if (!isMultiTouch) {
                    pageGestures.handleTouch(event);
                }
                break;
            case MODE_LINE:
                dispatchLine(event, isMultiTouch);
                break;

            case MODE_MEMO:
                AppLogger.debug("EventMemo", "onTouchEvent, event=" + event.toString());
                if (isMultiTouch == false) {
                    memoGestures.onTouchEvent(event);
                }
                dispatchMemo(event, isMultiTouch);
                break;

            case MODE_DRAW:
                if (isMultiTouch == false) {
                    defaultGestures.onTouchEvent(event);
                }

                dispatchDrawBoard(event, isMultiTouch);

                break;
        }

        return true;
    }

    public boolean isTouchDownState() {
        return touchDown;
    }

    public void setUiHandler(Handler handler) {
        uiHandler = handler;
    }

    @Override
    protected void init() {
        super.init();
        setRecycleListener(this);

    }

    public boolean isDrawingReadyState() {
        return drawingReady;
    }

    public void setAddonVisible(boolean visible) {
        addonVisible = visible;
    }

    public boolean isFilterEnabledState() {
        return filterEnabled;
    }

    public void setMemoVisible(boolean visible) {
        memoVisible = visible;
    }

    public LineDrawer getLineManager() {
        return addonManager.getLayer().getLineDrawer();
    }

    /**
     * Instead of a view background, the resource becomes the placeholder drawn behind the page.
     * appContext is set only by resetView in the constructor, so calls before then return early;
     * the larger display side is passed as the size.
     */
    @Override
    public void setBackgroundResource(int resid) {
        if (appContext == null) {
            return;
        }

        WindowManager manager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = manager.getDefaultDisplay();
        int size = Math.max(display.getWidth(), display.getHeight());
        setBitmapResource(resid, size, size);
    }

    /**
     * Keeps the page fitted when the surface size changes. The first call seeds the stored view
     * size. An orientation flip (portrait means width < height) rebuilds the base fit and scales
     * portrait pages to the new width. A pending size sync only rebuilds the base fit. Otherwise
     * the page is recentred. Listeners are told with ZOOM_IN whenever a page is shown.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLogger.debug(TAG, "DocView, surface, surfaceChanged, call");
        AppLogger.debug(TAG, "DocView, surfaceChanged, format=" + format);
        AppLogger.debug(TAG, "DocView, surfaceChanged, width=" + width);
        AppLogger.debug(TAG, "DocView, surfaceChanged, height=" + height);

        drawBoard.setViewSize(width, height);


        boolean zoomedIn = false;

        surfaceRect = null;
        surfaceRect = new Rect(0, 0, width, height);

        if (viewWidth == 0 && viewHeight == 0) {
            viewWidth = width;
            viewHeight = height;
        }

        int oldOrientation = (viewWidth < viewHeight) ? 0 : 1;
        int newOrientation = (width < height) ? 0 : 1;

        if (displayed == null || displayed.getBitmap() == null || displayed.getBitmap().isRecycled()) {
            AppLogger.debug(TAG, "DocView, surfaceChanged, mBitmapDisplayed.getBitmap() is null");
            pendingSizeSync = false;
        } else if (oldOrientation != newOrientation) {
            supportMatrix.reset();
            getProperBaseMatrix(displayed, baseMatrix);
            displayMatrix.set(baseMatrix);

            // Example: a 1000 px wide portrait page on a surface that is now 1080 wide gets
            // zoomToForce(1.08).
            float origScale = displayed.getBitmap().getWidth();
            if (origScale < displayed.getBitmap().getHeight()) {
                origScale = width / origScale;
                zoomToForce(origScale, 0, 0);
            }
            zoomedIn = true;
        } else if (pendingSizeSync) {
            pendingSizeSync = false;
            supportMatrix.reset();
            getProperBaseMatrix(displayed, baseMatrix);
            displayMatrix.set(baseMatrix);
            zoomedIn = true;
        } else {
            center(true, true);
            zoomedIn = true;
        }


        // The new size is stored only after the orientation comparison, which needs the old one.
        viewWidth = width;
        viewHeight = height;

        if (zoomedIn == true && touchListener != null) {
            Transform transform = getTouchInfo();
            AppLogger.debug("tdv_zoom", "surfaceChanged, send, tdvGestureInfo=" + transform);
            touchListener.onTransformEnd(ZOOM_IN, transform);
        }

    }

    /**
     * The thread is created in a runnable posted to this thread's looper, so it starts after this
     * callback returns; until then drawThread is null.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLogger.debug(TAG, "DocView, surface, surfaceCreated, call");
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug(TAG, "DocView, surface, surfaceCreated, thread, run");
                drawThread = null;
                drawThread = new DrawThread(surfaceHolder, appContext);
                drawThread.setRunning(true);
                drawThread.start();
            }
        });


    }

    /**
     * Stops and joins the draw thread here so it never locks a canvas on a surface that is being
     * torn down.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // notify thread to stop
        AppLogger.debug(TAG, "DocView, surface, surfaceDestroyed, call");
        stopDrawThread();
    }

    public LineCollector getLineDrawer() {
        return addonManager.getLayer().getLineCollector();
    }

    public void setFlingEnabled(boolean isFling) {
        AppLogger.debug(TAG, "isFling : " + isFling);
        flingEnabled = isFling;
    }

    /**
     * Inverts the display matrix's scale and translation (rotation and skew are ignored). Example:
     * scale 2 and translation X 100 map screen x 300 to page x 100. toScreenPoint in DrawThread
     * does the reverse.
     */
    public float[] toPageCoords(float sx, float sy) {
        Matrix matrix = getDisplayMatrix();

        float scaleX = getMatrixValue(matrix, android.graphics.Matrix.MSCALE_X);
        float scaleY = getMatrixValue(matrix, android.graphics.Matrix.MSCALE_Y);
        float[] points = { (sx - getTransX()) / scaleX, (sy - getTransY()) / scaleY };

        return points;
    }


    public void setFilterEnabled(boolean enable) {
        filterEnabled = enable;
    }

    public MemoList getMemoList() {
        return addonManager.getPageData().getMemoPage();
    }

    /**
     * Keeps the mode being left in prevMode; every value is accepted and the result is always
     * true.
     */
    public boolean setMode(int newMode) {
        prevMode = mode;
        mode = newMode;
        return true;
    }

    public int getMode() {
        return mode;
    }

    public void setReadyListener(OnReadyListener listener) {
        readyListener = listener;
    }

    public int getPrevMode() {
        return prevMode;
    }

    public void setTouchListener(TransformListener listener) {
        touchListener = listener;
    }

    public TransformListener getTouchListener() {
        return touchListener;
    }

    public void setDrawCallback(DrawCallback callback) {
        drawCallback = callback;
    }

    public DrawCallback getDrawCallback() {
        return drawCallback;
    }

    /**
     * Loads page pageIndex from encoded bytes. pageLoaded is cleared so no half-built page is
     * drawn, and input is unblocked. Addon state is resumed and the listener told, then the
     * direction is set (from 3 to 2 is SCROLL_UP) before decoding. It returns false only for null
     * data; otherwise it recentres and marks drawing and the page as ready.
     */
    public boolean setPage(int pageIndex, byte[] data) {
        drawBoard.setCurrentPage(pageIndex);
        pageLoaded = false;
        setForceBlock(false);
        resetPageState();
        if (pageListener != null) {
            pageListener.onPageChanged();
        }
        if (lastPageIndex > pageIndex) {
            scrollDirection = SCROLL_UP;
        } else if (lastPageIndex < pageIndex) {
            scrollDirection = SCROLL_DOWN;
        } else {
            scrollDirection = SCROLL_NONE;
        }
        lastPageIndex = pageIndex;
        imageData = data;
        if (placeholderModeFlag) {
            setBitmapPage(-1.0f, -1.0f, -1.0f);
        } else {
            setBitmapPage();
        }
        if (imageData == null) {
            AppLogger.error(TAG, "setPage, mImageData is null... ");
            return false;
        }
        center(true, true);
        if (!drawingReady) {
            drawingReady = true;
        }
        pageLoaded = true;
        return true;
    }




    /**
     * Called on the draw thread, not the UI thread, when the loop sees drawState 1 with a listener
     * set.
     */
    public interface OnReadyListener {
        void onReady();
    }

    /**
     * Render loop that owns the surface canvas while running. Each pass checks drawState, draws
     * one frame under the holder lock, then sleeps the rest of the 20 ms frame. It reads the outer
     * view's matrices, flags and overlay managers on every frame.
     */
    class DrawThread extends Thread {
        /** Target frame time in milliseconds */
        private static final int FRAME_MS = 20;
        /** Maximum number of frames counted as skipped per cycle */
        private static final int MAX_FRAME_SKIP = 3;
        /** One second (in milliseconds) */
        private static final int SECOND_MS = 1000;
        /** Number of samples used for the average fps */
        private static final int FPS_SAMPLES = 10;
        /**
         * Subtracted from the display height when screenHeight is computed in the constructor.
         */
        private static final int FRAME_TOP_OFFSET = 50;
        private boolean running = true;
        private int screenWidth;
        private int screenHeight;
        private final SurfaceHolder surfaceHolderRef;
        private long lastFpsTime = 0L;
        private long frameStartTime = 0L;
        private long frameAccum = 0L;
        private long skippedFrames = 0L;
        private int frameCount = 0;
        private long sampleIndex = 0L;
        private double frameTimes[];
        private double fps = 0.0;

        Paint frameRectPaint = new Paint();
        {
            frameRectPaint.setColor(Color.GREEN);
            frameRectPaint.setStrokeCap(Paint.Cap.SQUARE);
            frameRectPaint.setStrokeWidth((float) 3.0);
        }

        private Paint bitmapPaint;

        int viewportTop;
        int viewportLeft;
        Transform lastTouchInfo;

        /**
         * Reads the display size through the window manager; bitmapPaint starts with bitmap
         * filtering on, so scaled pages are smoothed until setAntiAlias changes it.
         */
        public DrawThread(SurfaceHolder surfaceHolder, Context context) {
            AppLogger.debug(TAG, "DocView, GameThread, call");
            this.surfaceHolderRef = surfaceHolder;

            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            android.view.Display display = manager.getDefaultDisplay();
            int windowWidth = display.getWidth();
            int windowHeight = display.getHeight();
            screenWidth = windowWidth;
            screenHeight = windowHeight - FRAME_TOP_OFFSET;

            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);

            bitmapPaint = new Paint();
            bitmapPaint.setFilterBitmap(true);
        }

        /**
         * Ring buffer of FPS_SAMPLES per-second frame counts, zeroed so the average is defined
         * from the first second.
         */
        private void initFrameTimes() {
            frameTimes = new double[FPS_SAMPLES];
            for (int n = 0; n < FPS_SAMPLES; n++) {
                frameTimes[n] = 0.0;
            }
        }

        /**
         * frameStartTime ends up equal to now. Once a second has passed, the frame count goes into
         * the ring and fps becomes the average of the filled slots (all ten after the first ten
         * seconds). Example: counts 48, 50 and 49 after three seconds give 49. Skipped cycles are
         * added to frameAccum and the counters restart.
         */
        private void computeFps() {
            frameCount++;
            long now = System.currentTimeMillis();
            frameStartTime += (now - frameStartTime);

            if (frameStartTime >= lastFpsTime + SECOND_MS) {
                frameTimes[(int) sampleIndex % FPS_SAMPLES] = (double) frameCount;
                sampleIndex++;

                fps = 0.0;
                for (int i = 0; i < FPS_SAMPLES; i++) {
                    fps += frameTimes[i];
                }
                if (sampleIndex < FPS_SAMPLES) {
                    fps /= sampleIndex;
                } else {
                    fps /= FPS_SAMPLES;
                }

                frameAccum += skippedFrames;
                skippedFrames = 0L;
                frameStartTime = 0L;
                frameCount = 0;
                lastFpsTime = System.currentTimeMillis();
                frameStartTime = lastFpsTime;
            }
        }

        /**
         * Layer order: background, page, then overlays on top. Overlays are skipped while a page
         * transition runs and when drawing is disabled. The draw-board path returns after its own
         * lock; the addon path draws lines and memos under the line drawer's lock. Ink is drawn
         * last on both paths.
         */
        private void drawFrame(Canvas canvas) {
            if (canvas == null)
                return;

            if (isDrawingReadyState() == false) {
                drawBackground(canvas);
                return;
            }

            drawBackground(canvas);

            if (drawEnabled == false) {
                return;
            }

            drawPage(canvas);

            if (isPageMoving() == true)
                return;

            if (useDrawBoard == true) {
                synchronized (drawBoard.getLock()) {
                    if (addonVisible) {
                        drawBoard.onDraw(canvas);
                    }
                    drawInk(canvas);
                }
                return;
            }

            if (useAddonLines == false)
                return;

            synchronized (addonManager.getLayer().getLineDrawer().getLock()) {
                if (addonVisible)
                    drawAddon(canvas);
                if (memoVisible)
                    drawMemo(canvas);

                drawInk(canvas);
            }

        }

        private void drawBackground(Canvas canvas) {
            if (canvas == null)
                return;
            if (placeholderBitmap == null) {
                canvas.drawColor(backgroundColor);
            } else {
                canvas.drawBitmap(placeholderBitmap, bitmapRect, surfaceRect, null);
            }
        }

        /**
         * Normal case: the canvas takes displayMatrix and the bitmap is drawn at the origin,
         * filtered only when filtering is on and no finger is down. Transition case: the old page
         * is drawn through pageMatrix, and once pageMatrixReady is set both pages move by the
         * offset every frame.
         */
        private void drawPage(Canvas canvas) {
            if (pendingPageReset == false) {
                canvas.setMatrix(displayMatrix);

                if (displayed != null && displayed.isEmpty() == false) {
                    Paint paint = null;
                    if (filterEnabled) {
                        if (touchDown == false) {
                            paint = bitmapPaint;
                        }
                    }

                    if (displayed.getBitmap() == null) {
                        return;
                    }

                    if (pageLoaded == false) {
                        return;
                    }

                    canvas.drawBitmap(displayed.getBitmap(), 0, 0, paint);
                }

            } else {
                if (previous != null && previous.isEmpty() == false) {
                    if ( true == pageMatrixReady ) {
                        pageMatrix.postTranslate(offsetX, offsetY);
                    }
                    canvas.drawBitmap(previous.getBitmap(), pageMatrix, null);
                }

                // The new page slides until one more step would pass its margin, then snaps to the
                // margin and clears both flags. Example: going down with margin 100, top 1020 and
                // offset -500 moves to 520 in one frame; in the next, 20 is past 100, so it snaps
                // to 100. FIT_WIDTH and SCROLL_NONE finish on the first frame.
                if ( true == pageMatrixReady ) {
                    if (displayed != null && displayed.isEmpty() == false) {
                        float oldMatrixTranslateX = getMatrixValue(pageDrawMatrix, android.graphics.Matrix.MTRANS_X);
                        float oldMatrixTranslateY = getMatrixValue(pageDrawMatrix, android.graphics.Matrix.MTRANS_Y);

                        if ( MODE_FIT_WIDTH == pageLayoutMode ) {
                            pendingPageReset = false;
                            pageMatrixReady = false;
                        } else if ( MODE_FIT_PAGE == pageLayoutMode ) {
                            if ( SCROLL_NONE == scrollDirection ) {
                                pendingPageReset = false;
                                pageMatrixReady = false;
                            } else if( SCROLL_UP == scrollDirection ) {
                                if( verticalMargin > (oldMatrixTranslateY + offsetY ) ) {
                                    pageDrawMatrix.postTranslate(offsetX, offsetY);
                                } else {
                                    oldMatrixTranslateY = getMatrixValue(pageDrawMatrix, android.graphics.Matrix.MTRANS_Y);
                                    pageDrawMatrix.postTranslate(0, -oldMatrixTranslateY);
                                    pageDrawMatrix.postTranslate(0, verticalMargin);
                                    pendingPageReset = false;
                                    pageMatrixReady = false;
                                }
                            } else if( SCROLL_DOWN == scrollDirection ) {
                                if( verticalMargin < (oldMatrixTranslateY + offsetY ) ) {
                                    pageDrawMatrix.postTranslate(offsetX, offsetY);
                                } else {
                                    oldMatrixTranslateY = getMatrixValue(pageDrawMatrix, android.graphics.Matrix.MTRANS_Y);
                                    pageDrawMatrix.postTranslate(0, -oldMatrixTranslateY);
                                    pageDrawMatrix.postTranslate(0, verticalMargin);
                                    pendingPageReset = false;
                                    pageMatrixReady = false;
                                }
                            }
                        } else if ( MODE_FIT_HEIGHT == pageLayoutMode ) {
                            if ( SCROLL_NONE == scrollDirection ) {
                                pendingPageReset = false;
                                pageMatrixReady = false;
                            } else if( SCROLL_UP == scrollDirection ) {
                                if( horizontalMargin > (oldMatrixTranslateX + offsetX ) ) {
                                    pageDrawMatrix.postTranslate(offsetX, offsetY);
                                } else {
                                    oldMatrixTranslateX = getMatrixValue(pageDrawMatrix, android.graphics.Matrix.MTRANS_X);
                                    pageDrawMatrix.postTranslate(-oldMatrixTranslateX, 0);
                                    pageDrawMatrix.postTranslate(horizontalMargin, 0);
                                    pendingPageReset = false;
                                    pageMatrixReady = false;
                                }
                            } else if( SCROLL_DOWN == scrollDirection ) {
                                if( horizontalMargin < (oldMatrixTranslateX + offsetX ) ) {
                                    pageDrawMatrix.postTranslate(offsetX, offsetY);
                                } else {
                                    oldMatrixTranslateX = getMatrixValue(pageDrawMatrix, android.graphics.Matrix.MTRANS_X);
                                    pageDrawMatrix.postTranslate(-oldMatrixTranslateX, 0);
                                    pageDrawMatrix.postTranslate(horizontalMargin, 0);
                                    pendingPageReset = false;
                                    pageMatrixReady = false;
                                }
                            }
                        }

                        if (displayed.getBitmap() != null) {
                            canvas.drawBitmap(displayed.getBitmap(), pageDrawMatrix, null);
                        }

                        // When the slide has just ended, the canvas switches to displayMatrix
                        // here. The flags are already clear, so drawFrame draws the overlays in
                        // this same frame aligned with the page, and drawCallback learns the
                        // transition is complete.
                        if (pendingPageReset == false && pageMatrixReady == false) {
                            canvas.setMatrix(displayMatrix);
                            if( drawCallback != null)
                                drawCallback.onDrawComplete();
                        }

                    }

                }
            }
        }

        private void drawAddon(Canvas canvas) {
            if (addonManager.getLayer() == null)
                return;

            addonManager.getLayer().doDrawLine(canvas);
        }

        private void drawMemo(Canvas canvas) {
            if (addonManager.getPageData() == null)
                return;

            addonManager.getPageData().drawMemos(canvas);
        }

        /**
         * Ink positions are stored in page coordinates and mapped to screen points on every frame,
         * so the cursors follow zoom and pan.
         */
        private void drawInk(Canvas canvas) {
            PointF position;

            position = primaryInk.getPosition();
            primaryInk.draw(canvas, this.toScreenPoint(position));

            position = secondaryInk.getPosition();
            secondaryInk.draw(canvas, this.toScreenPoint(position));
        }

        public Paint getPaint() {
            if (bitmapPaint == null)
                bitmapPaint = new Paint();
            return bitmapPaint;
        }

        /**
         * Forward mapping of toPageCoords: page point times display scale plus the base view's
         * translation.
         */
        public PointF toScreenPoint(PointF pt) {
            PointF point = new PointF();
            Matrix matrix = getDisplayMatrix();
            float scaleX = getMatrixValue(matrix, android.graphics.Matrix.MSCALE_X);
            point.x = pt.x * scaleX + getTransX();
            float scaleY = getMatrixValue(matrix, android.graphics.Matrix.MSCALE_Y);
            point.y = pt.y * scaleY + getTransY();
            return point;
        }

        /**
         * Switches filtering, anti-aliasing and dithering of the page paint together; it is
         * reached through setLineBoard, and drawPage uses this paint only when filtering is
         * enabled and no finger is down.
         */
        public void setAntiAlias(boolean isUsed) {
            try {
                if (bitmapPaint == null)
                    bitmapPaint = new Paint();
                bitmapPaint.setFilterBitmap(isUsed); // 이 값을 true로 설정하면 확대, 축소했을 때 부드러운 이미지를 얻을 수 있다.
                bitmapPaint.setAntiAlias(isUsed); // 이 값을 true로 설정하면 페인트is 부드러워지지만 조금 느려질 수 있다.
                bitmapPaint.setDither(isUsed); // 이 값을 true로 설정하면 디스플레이를 부드럽게 조절해 준다. 특히 컬러 그라디언트를 사용할 때 효과가 있다.
            } catch (Exception e) {
                AppLogger.debug(TAG, "setBitmapAntiAlias Exception:" + e.toString());
            }
        }

        public void setRunning(boolean run) {
            running = run;
        }

        /**
         * The frame-time ring is set up here, on the draw thread, before the first frame is
         * counted.
         */
        @Override
        public void run() {
            initFrameTimes();

            while (running) {
                int state = drawState;
                // Ready handshake: drawState moves to 2 before the listener is called, so onReady
                // runs once, on this thread.
                if (state == 1) {
                    OnReadyListener listener = readyListener;
                    if (listener != null) {
                        drawState = 2;
                        listener.onReady();
                    }
                    continue;
                }

                // While drawState is 2 no frames are drawn; the loop only wakes every 20 ms to
                // check again.
                if (state == 2) {
                    try {
                        Thread.sleep(FRAME_MS);
                    } catch (InterruptedException e) {
                        AppLogger.error(TAG, "run, Exception", e);
                    }
                    continue;
                }
                // Redraw frame

                int cyclesBehind = 0;
                Canvas canvas = null;
                long beginTime = System.currentTimeMillis();

                try {
                    // lockCanvas can return null; drawFrame then returns at once and the finally
                    // block skips the unlock.
                    canvas = surfaceHolderRef.lockCanvas();
                    synchronized (surfaceHolderRef) {
                        drawFrame(canvas);
                    }

                } finally {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (canvas != null) {
                        surfaceHolderRef.unlockCanvasAndPost(canvas);
                    }
                }

                // Sleeps whatever is left of the 20 ms frame. Example: an 8 ms frame sleeps 12 ms,
                // and 12 is stored in swipeDuration.
                int timeToSleep = (int) (FRAME_MS - (System.currentTimeMillis() - beginTime));

                if (timeToSleep > 0) {
                    try {
                        Thread.sleep(timeToSleep);
                    } catch (InterruptedException e) {
                        AppLogger.error(TAG, "InterruptedException", e);
                    }
                }

                // On overrun, whole frames are added back to count the cycles fallen behind, at
                // most three. Example: a 47 ms frame gives -27, then -7 and 13, so two cycles
                // count as skipped and 13 is stored in swipeDuration.
                while (timeToSleep < 0 && cyclesBehind < MAX_FRAME_SKIP) {
                    timeToSleep += FRAME_MS;
                    cyclesBehind += 1;
                }

                this.skippedFrames += cyclesBehind;
                computeFps();
                swipeDuration = timeToSleep;
            }
        }
    }
}
