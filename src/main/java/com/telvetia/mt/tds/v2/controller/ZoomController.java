/*
 * Tracks the zoom scale and scroll offset of a paged view and updates them from touch events: one
 * finger pans when the scale is not 1, and two fingers pinch-zoom around their midpoint while also
 * panning by their average motion. onTouchEvent moves touchState between None, Single, Multi and
 * DolSing, and handleMove reads that state to choose between pinch and pan. Scroll is kept within
 * 0..scrollSizeX/Y, which zoomAround, updateScrollLimits and rescaleScroll derive from paper size,
 * scale and the layout's left and top. startFling arms a fling, and repeated stepFling calls
 * decelerate it and stop it at an edge.
 */
package com.telvetia.mt.tds.v2.controller;

import app.view.ViewController;
import app.docview.Insets;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.telvetia.mt.core.utils.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class ZoomController {
    /**
     * Gesture phase: Single after the first finger goes down, Multi once a second finger joins,
     * DolSing after one of two fingers lifts, and None after the last finger lifts. handleMove
     * pans in Single and DolSing and pinches in Multi.
     */
    enum TouchState {
        None, Single, DolSing, Multi
    }

    private static final String TAG = "d";

    private Insets layout;
    private ViewController listener;

    /**
     * Bounds for scale. scaleBy clamps every pinch result into this range, and setMaxScale can
     * change the upper bound. setScale checks neither bound.
     */
    private float maxScale = 15.0f;
    private float minScale = 1.0f;

    private float scale;
    /**
     * Largest allowed scroll offset on each axis, that is, how far the scaled content extends past
     * the view. clampScroll keeps scrollX/Y within 0..these values. A value of 0 also makes
     * toScreenX/Y return coordinates unchanged.
     */
    private float scrollSizeX;
    private float scrollSizeY;
    private float scrollX;
    private float scrollY;
    private float paperWidth;
    private float paperHeight;

    /**
     * Velocities are in units per second and move scroll opposite to their sign. lastFlingTime is
     * the wall-clock time of the previous step and is used to compute each step's elapsed seconds.
     */
    private boolean flinging;
    private float flingVelocityX;
    private float flingVelocityY;
    private long lastFlingTime;

    private TouchState touchState = TouchState.None;
    /**
     * Pinch tracking: lastSpan is the finger distance at the previous move, where 0 means no
     * baseline yet. activePointers maps a pointer id to its last seen position, and lastPoint0/1
     * hold the two fingers' previous positions for panning during a pinch.
     */
    private double lastSpan;
    private Map<Integer, PointF> activePointers;
    private PointF lastPoint0 = null;
    private PointF lastPoint1 = null;

    public ZoomController(Insets layout, ViewController viewController) {
        this.lastSpan = 0.0f;
        this.scale = 1.0f;
        this.scrollSizeX = -1.0f;
        this.scrollSizeY = -1.0f;
        this.scrollX = 0.0f;
        this.scrollY = 0.0f;
        this.paperWidth = 0.0f;
        this.paperHeight = 0.0f;
        this.activePointers = new HashMap<>();
        this.flinging = false;
        this.lastFlingTime = 0L;

        this.layout = layout;
        this.listener = viewController;
    }

    /**
     * Pulls both offsets into 0..scrollSize, for example scrollX -30 becomes 0, and 520 with limit
     * 500 becomes 500. It is called after each change that can push the offset past an edge.
     */
    private void clampScroll() {
        if (this.scrollX < 0.0f) {
            this.scrollX = 0.0f;
        }
        if (this.scrollX > this.scrollSizeX) {
            this.scrollX = this.scrollSizeX;
        }
        if (this.scrollY < 0.0f) {
            this.scrollY = 0.0f;
        }
        if (this.scrollY > this.scrollSizeY) {
            this.scrollY = this.scrollSizeY;
        }
    }

    /**
     * Advances one fling axis by dt seconds and returns the new velocity and position. Example:
     * v=900, dt=0.1 gives v1=900-450=450 and a position 45 lower. Reaching either edge pins the
     * position there and ends the motion.
     */
    private float[] clampFling(float v, float dt, float max, float position) {
        // Constant deceleration of 4500 units/s², always opposing the velocity's sign.
        float k =v > 0.0f ? -4500.0f : 4500.0f;
        float v1 = v + k * dt;
        // Position moves against the velocity, so a positive velocity lowers the scroll.
        float newPosition = position - (dt * v1);

        if (newPosition < 0.0f) {
            v = 0.0f;  // force stop
            newPosition = 0.0f; // clamp edge
        } else if (newPosition > max) {
            v = 0.0f;  // force stop
            newPosition = max;  // clamp edge
        }
        if (v != 0.0f) { // v 가 0이 아니고..
            if ((v > 0.0f && v1 <= 0.0f) || (v < 0.0f && v1 >= 0.0f)) { // 기호가 변하면
                v1 = 0.0f; // 멈춘다.
            }
        } else {
            v1 = 0.0f;
        }

        // stepFling stores index 0 as the velocity and index 1 as the scroll offset.
        return new float[] {v1 , newPosition};
    }

    private PointF midpoint(float x1, float y1, float x2, float y2) {
        return new PointF(Math.abs(x1 - x2) / 2.0f + Math.min(x1, x2), Math.abs(y1 - y2) / 2.0f + Math.min(y1, y2));
    }

    private double distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return Math.sqrt((double) ((x * x) + (y * y)));
    }

    private boolean handleMove(MotionEvent event) {
        if (this.touchState == TouchState.Multi) {

            for (int pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++) {
                int id = event.getPointerId(pointerIndex);
                PointF beforePoint = new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
                this.activePointers.put(id, beforePoint);
            }


            // Only pointers 0 and 1 are used for the span and the midpoint.
            double span = this.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            // On the first move of a pinch, the baseline equals the current span, so the ratio is
            // 0 and the scale is unchanged.
            if (this.lastSpan == 0.0) {
                this.lastSpan = span;
            }

            // Example: span 110 against lastSpan 100 gives 0.1, so the scale grows by 10%.
            double distanceRatio = (span - this.lastSpan) / this.lastSpan;
            float scaleBy = this.scaleBy(distanceRatio);
            // zoomAround uses the factor that scaleBy actually applied. That factor is 1 when the
            // scale was already clamped, so the scroll stays put at the limits.
            zoomAround(midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1)), scaleBy);

            this.lastSpan = span;

            // There are no previous finger positions on the first move of a pinch, so that move
            // only zooms, and panning starts with the next one.
            if (this.lastPoint0 == null) {
                this.callbacks.invalidate();
            } else {
                // Sums both fingers' deltas and halves them to get their average motion. The
                // scroll moves opposite to it: both fingers moving right by 10 give
                // distanceX=-20, so scrollX drops by 10.
                float distanceX = (this.lastPoint0.x - event.getX(0)) + (this.lastPoint1.x - event.getX(1));
                // Y deltas are taken as new minus old and then subtracted below, which moves the
                // content the same way as the X axis. Both fingers moving down by 10 give
                // distanceY=20, so scrollY drops by 10.
                float distanceY = (event.getY(0) - this.lastPoint0.y) + (event.getY(1) - this.lastPoint1.y);
                this.scrollX = this.scrollX + distanceX / 2.0f;
                this.scrollY = this.scrollY - distanceY / 2.0f;

                clampScroll();

                this.callbacks.invalidate();
            }

            AppLogger.debug(TAG, "processActionMove, distanceRatio " + distanceRatio + ", scale : " + this.scale);

            this.lastPoint0 = new PointF(event.getX(0), event.getY(0));
            this.lastPoint1 = new PointF(event.getX(1), event.getY(1));

            return true;
        }

        if ((this.touchState == TouchState.Single) | (this.touchState == TouchState.DolSing)) {
            boolean result = true;
            int id = event.getPointerId(0);

            // At scale 1 there is nothing to pan, so the move is reported as not handled. The
            // position is still recorded below.
            if (this.scale != 1.0f) {
                PointF beforePoint = this.activePointers.get(id);

                // There is no entry on the first move after the finger goes down, so that move
                // only records the point.
                if (beforePoint != null) {
                    float moveX = event.getX() - beforePoint.x;
                    float moveY = event.getY() - beforePoint.y;

                    // Content follows the finger: moving right by 12 lowers scrollX by 12.
                    this.scrollX -= moveX;
                    this.scrollY -= moveY;

                    clampScroll();

                    this.callbacks.invalidate();
                    AppLogger.debug(TAG, "processActionMove, beforePoint x "
                            + beforePoint.x + ", beforePoint y : " + beforePoint.y
                            + ", moveX : " + moveX + ", moveY : " + moveY);
                }
            } else {
                result = false;
            }

            this.activePointers.put(id, new PointF(event.getX(), event.getY()));
            return result;
        }

        return false;
    }

    /**
     * Multiplies scale by 1+distanceRatio, clamps it to minScale..maxScale, reports it to the
     * listener and returns the factor actually applied. Example: scale 2 with ratio 0.1 gives 2.2
     * and returns 1.1. At scale 15, the same ratio clamps to 15 and returns 1.
     */
    private float scaleBy (double distanceRatio) {
        float oldScale = this.scale;
        this.scale = (float)((double)this.scale + (double)this.scale * distanceRatio);
        if (this.scale > this.maxScale) {
            this.scale = this.maxScale;
        }
        if (this.scale < this.minScale) {
            this.scale = this.minScale;
        }
        // Snapping matters because zoomAround and handleMove compare the scale with exactly 1.
        if (Math.abs(this.scale - 1.0f) < 0.005) {
            this.scale = 1.0f;
        }

        this.callbacks.setZoom(this.scale);
        return this.scale / oldScale;
    }

    /**
     * Rescales the scroll so the content under pt stays under pt, using new scroll = (scroll + pt)
     * * scaleBy - pt. Example: scrollX 0, pt.x 100 and scaleBy 2 give scrollX 100.
     */
    private void zoomAround(PointF pt, float scaleBy) {
        // Back at scale 1 the content fits the view, so scroll and limits go to 0.
        if (this.scale == 1.0f) {
            this.scrollX = 0.0f;
            this.scrollY = 0.0f;
            this.scrollSizeX = 0.0f;
            this.scrollSizeY = 0.0f;
            return;
        }

        // Paper size is used when it has been set; otherwise layout.left and layout.top are taken
        // as the unscaled size. Each limit is the scaled size minus that layout value, never below
        // 0.
        float w = this.paperWidth > 0.0f ? this.paperWidth : this.layout.left;
        float h = this.paperHeight > 0.0f ? this.paperHeight : this.layout.top;
        float newSizeX = Math.max(w * this.scale - this.layout.left, 0.0f);
        float newSizeY = Math.max(h * this.scale - this.layout.top, 0.0f);

        this.scrollX = ((-this.scrollX - pt.x) * scaleBy + pt.x) * -1.0f;
        this.scrollY = ((-this.scrollY - pt.y) * scaleBy + pt.y) * -1.0f;
        // The new limits cap the offsets before they are stored, and clampScroll then applies the
        // lower bound.
        if (this.scrollX > newSizeX) {
            this.scrollX = newSizeX;
        }
        if (this.scrollY > newSizeY) {
            this.scrollY = newSizeY;
        }

        this.scrollSizeX = newSizeX;
        this.scrollSizeY = newSizeY;

        clampScroll();
    }

    /**
     * Recomputes the limits for the current scale and centers the view. It returns early at scale
     * 1 or below, leaving limits and scroll unchanged. Example: width 400, layout.left 400 and
     * scale 2 give limit 400 and scrollX 200.
     */
    private void updateScrollLimits() {
        if (this.scale <= 1.0f) {
            return;
        }
        float w = this.paperWidth > 0.0f ? this.paperWidth : this.layout.left;
        float h = this.paperHeight > 0.0f ? this.paperHeight : this.layout.top;
        this.scrollSizeX = (w * this.scale) - this.layout.left;
        this.scrollSizeY = (h * this.scale) - this.layout.top;
        if (this.scrollSizeX < 0.0f) {
            this.scrollSizeX = 0.0f;
        }
        if (this.scrollSizeY < 0.0f) {
            this.scrollSizeY = 0.0f;
        }
        this.scrollX = this.scrollSizeX / 2.0f;
        this.scrollY = this.scrollSizeY / 2.0f;
    }

    /**
     * Only arms the fling; nothing moves until stepFling is called. An ACTION_DOWN in onTouchEvent
     * clears flinging.
     */
    public void startFling(float velocityX, float velocityY) {
        this.flingVelocityX = velocityX;
        this.flingVelocityY = velocityY;

        this.flinging = true;
        this.lastFlingTime = System.currentTimeMillis();
    }

    public void setMaxScale(float scale) {
        this.maxScale = scale;
    }

    /**
     * The new size is used at the next limit computation in zoomAround, updateScrollLimits or
     * rescaleScroll. Current limits are not recomputed here, and 0 means fall back to the layout
     * values.
     */
    public void setPaperSize(float pw, float ph) {
        this.paperWidth = pw;
        this.paperHeight = ph;
    }

    /**
     * Sets the offset without clamping, unlike setScroll. stepFling passes values that clampFling
     * has already held within 0..limit.
     */
    public void setScrollX(float x) {
        this.scrollX = x;
    }

    public void setScrollY(float y) {
        this.scrollY = y;
    }

    /**
     * Any scale other than exactly 1 is taken as is, without min/max clamping, and
     * updateScrollLimits then centers the view. The gesture state is reset, so moves are ignored
     * until the next finger down.
     */
    public void setScale(float scale) {
        if (scale == 1.0f) {
            this.scale = 1.0f;
            this.scrollX = 0.0f;
            this.scrollY = 0.0f;
            this.scrollSizeX = 0.0f;
            this.scrollSizeY = 0.0f;
        } else {
            this.scale = scale;
            this.updateScrollLimits();
        }
        this.touchState = TouchState.None;
    }

    /**
     * Returns to the unzoomed state with no paper size. Touch state and any running fling are left
     * unchanged.
     */
    public void reset() {
        this.setPaperSize(0.0f, 0.0f);
        if (this.activePointers != null) {
            this.activePointers.clear();
        }

        this.scale = 1.0f;
        this.scrollX = 0.0f;
        this.scrollY = 0.0f;
        this.scrollSizeX = 0.0f;
        this.scrollSizeY = 0.0f;
    }

    public void resetTouch() {
        if (this.activePointers != null) {
            this.activePointers.clear();
        }
        this.touchState = TouchState.None;
    }

    /**
     * Advances a running fling by the seconds since the previous step or since startFling, passing
     * each axis through clampFling. Example: 50 ms later, dt is 0.05. When not flinging, it only
     * zeroes the fling state.
     */
    public void stepFling() {
        if (!this.flinging) {
            this.flingVelocityX = 0.0f;
            this.flingVelocityY = 0.0f;
            this.lastFlingTime = 0L;
            return;
        }

        if (this.flingVelocityX != 0.0f || this.flingVelocityY != 0.0f) {
            float dt = (System.currentTimeMillis() - this.lastFlingTime) / 1000.0f;
            float[] f;
            if (this.flingVelocityX != 0.0f) {
                f = this.clampFling(this.flingVelocityX, dt, this.getScrollLimitX(), this.getScrollX());
                this.flingVelocityX = f[0];
                this.setScrollX(f[1]);
            }
            if (this.flingVelocityY != 0.0f) {
                f = this.clampFling(this.flingVelocityY, dt, this.getScrollLimitY(), this.getScrollY());
                this.flingVelocityY = f[0];
                this.setScrollY(f[1]);
            }

            // The timestamp is taken after both axes, so the next step measures from now.
            this.lastFlingTime = System.currentTimeMillis();

            // Each axis stops when it reverses sign or hits an edge, and the fling ends once both
            // have stopped.
            if (this.flingVelocityX == 0.0f && this.flingVelocityY == 0.0f) {
                this.flinging = false;
                this.lastFlingTime = 0L;
            }
        }
    }

    /**
     * Maps a content coordinate to a view coordinate: x 100 at scale 2 with scrollX 50 gives 150.
     * When the limit is 0, the coordinate is returned unchanged.
     */
    public float toScreenX(float x) {
        if (this.scrollSizeX == 0.0f) {
            return x;
        }
        return x * this.scale - this.scrollX;
    }

    public float toScreenY(float y) {
        if (this.scrollSizeY == 0.0f) {
            return y;
        }
        return y * this.scale - this.scrollY;
    }

    public float getPaperHeight() {
        return this.paperHeight;
    }

    public float getPaperWidth() {
        return this.paperWidth;
    }

    public float getScale() {
        return this.scale;
    }

    public float getScrollLimitX() {
        return this.scrollSizeX;
    }

    public float getScrollLimitY() {
        return this.scrollSizeY;
    }

    public float getScrollX() {
        return this.scrollX;
    }

    public float getScrollY() {
        return this.scrollY;
    }

    public boolean isFlinging() {
        return this.flinging;
    }

    /**
     * Updates touchState from the action and pans or pinches on moves. It returns true while the
     * scale is above 1, or while a two-finger gesture is active or has just dropped to one finger.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                AppLogger.debug(TAG, "onTouchEvent, ACTION_DOWN");
                this.touchState = TouchState.Single;
                this.flinging = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                AppLogger.debug(TAG, "onTouchEvent, ACTION_POINTER_DOWN");
                this.touchState = TouchState.Multi;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.handleMove(event);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                AppLogger.debug(TAG, "onTouchEvent, ACTION_POINTER_UP");
                // The pointer count still includes the lifting finger, so a count of 2 means one
                // finger remains. That finger continues as a pan in DolSing.
                if (event.getPointerCount() == 2) {
                    this.touchState = TouchState.DolSing;
                    this.callbacks.reset();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                AppLogger.debug(TAG, "onTouchEvent, ACTION_UP");
                this.touchState = TouchState.None;
                break;
            }
        }

        // Outside a pinch, the span baseline and previous finger points are dropped, so the next
        // pinch starts without a jump. Pointer positions are kept until the gesture ends, so a
        // DolSing pan continues from the last point.
        if (this.touchState != TouchState.Multi) {
            if (this.touchState == TouchState.None) {
                this.activePointers.clear();
            }

            this.lastSpan = 0.0f;
            this.callbacks.invalidate();

            this.lastPoint0 = null;
            this.lastPoint1 = null;
        }

        return (this.scale > 1.0f || this.touchState == TouchState.Multi || this.touchState == TouchState.DolSing);
    }

    @Override
    public String toString() {
        return "========= ZoomController =========\n" +
                "scale=" + this.scale + "\n" +
                "scrollSizeX=" + this.scrollSizeX + "\n" +
                "scrollSizeY=" + this.scrollSizeY + "\n" +
                "scrollX=" + this.scrollX + "\n" +
                "scrollY=" + this.scrollY + "\n" +
                "paperWidth=" + this.paperWidth + "\n" +
                "paperHeight=" + this.paperHeight;
    }

    /**
     * Recomputes the limits for the current scale and paper size and keeps the scroll at the same
     * fraction of its range. Example: scrollX 50 of limit 100 becomes 150 when the new limit is
     * 300. A previous limit of 0 puts the scroll at 0.
     */
    public void rescaleScroll() {
        float w = this.paperWidth > 0.0f ? this.paperWidth : this.layout.left;
        float h = this.paperHeight > 0.0f ? this.paperHeight : this.layout.top;
        float newSizeX = w * this.scale - this.layout.left;
        float newSizeY = h * this.scale - this.layout.top;
        this.scrollX = this.scrollSizeX != 0.0f ? this.scrollX / this.scrollSizeX * newSizeX : 0.0f;
        this.scrollY = this.scrollSizeY != 0.0f ? this.scrollY / this.scrollSizeY * newSizeY : 0.0f;
        this.scrollSizeX = newSizeX;
        this.scrollSizeY = newSizeY;

        clampScroll();
    }

    public float scaleToCurrent(float value) {
        return value * this.scale;
    }

    /**
     * Unlike setScrollX/Y, this clamps the result into 0..limit.
     */
    public void setScroll(float x, float y) {
        this.scrollX = x;
        this.scrollY = y;

        clampScroll();
    }

    /**
     * Forwards to listener only when listener is non-null, so the rest of the class can call
     * reset, setZoom and invalidate without checking. The field initializer runs before the
     * constructor body, so it is ready on first use.
     */
    private ViewController callbacks = new ViewController() {

        @Override
        public void reset() {
            if (listener != null) {
                listener.reset();
            }
        }

        @Override
        public void setZoom(double zoom) {
            if (listener != null) {
                listener.setZoom(zoom);
            }
        }

        @Override
        public void invalidate() {
            if (listener != null) {
                listener.invalidate();
            }
        }
    };
}
