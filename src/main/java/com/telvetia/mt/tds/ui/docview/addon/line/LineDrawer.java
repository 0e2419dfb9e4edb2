package com.telvetia.mt.tds.ui.docview.addon.line;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.telvetia.mt.core.utils.AppLogger;

/**
 * Line drawer
 */
public class LineDrawer {
    private static final String TAG = "c";

    private Paint paint;
    private Bitmap bitmap;
    /**
     * Holds whatever bitmap setCacheBitmap was given. release recycles it along with the drawing
     * bitmap.
     */
    private Bitmap cacheBitmap;
    private Canvas canvas;
    private Path path; // drawing path
    private Path pendingPath; // pending path
    /**
     * Guards pendingPath and the flush in drawLineEnd. The Direct methods lock on the line page
     * map instead.
     */
    private Object lock; // lock object
    private int bitmapWidth;
    private int bitmapHeight;
    private float lastX;
    private float lastY;
    // Minimum move distance before a new point is added
    private static final float MIN_MOVE = 4.0f;

    /**
     * Creates a new Drawer
     */
    public LineDrawer() {
        initDrawer();
    }

    /**
     * Releases
     */
    public void release() {
        // Objects release
        if (null != this.path) {
            this.path.reset();
        }
        this.path = null;
        if (null != this.pendingPath) {
            this.pendingPath.reset();
        }
        this.pendingPath = null;
        this.paint = null;
        if (null != this.bitmap) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
        if (null != this.cacheBitmap) {
            this.cacheBitmap.recycle();
        }
        this.cacheBitmap = null;
        this.lock = null;
    }

    /**
     * Clears the bitmap
     */
    public void clearBitmap(RectF _rectf) {
        AppLogger.debug("lineBlink", "LineDrawer, clearBitmap, call");
        AppLogger.debug(TAG, "clearBitmap, call");

        if (null == this.bitmap) {
            AppLogger.debug(TAG, "clearBitmap, mBitmap is null, return");
            return;
        }

        if (this.bitmapWidth <= 0 || this.bitmapHeight <= 0) {
            AppLogger.debug(TAG, "clearBitmap, mWidth <= 0 || mHeight <= 0, mWidth="
                    + this.bitmapWidth + ", mHeight=" + this.bitmapHeight + ", return");
            return;
        }

        // Drawing the bitmap onto its own canvas with CLEAR makes every covered pixel transparent.
        Paint tempPaint = new Paint();
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // save and restore keep the clip from applying to later draws. A null rect clears the
        // whole bitmap.
        this.canvas.save();
        if (null != _rectf) {
            this.canvas.clipRect(_rectf);
        }
        this.canvas.drawBitmap(this.bitmap, 0, 0, tempPaint);
        this.canvas.restore();

        AppLogger.debug(TAG, "clearBitmap, clear bitmap");
    }

    /**
     * Draws line end
     *
     * @param x axis x
     * @param y axis y
     * @return the float[]
     */
    public float[] drawLineEnd(float x, float y) {
        AppLogger.debug("lineBlink", "LineDrawer, drawLineEnd, call");
        synchronized (this.lock) {
            // Ends the quad chain at the last smoothed point, then adds a straight segment to (x,
            // y) so the stroke reaches the final touch.
            this.pendingPath.lineTo(this.lastX, this.lastY);
            this.pendingPath.moveTo(this.lastX, this.lastY);
            this.pendingPath.lineTo(x, y);

            this.lastX = x;
            this.lastY = y;

            // Both paths are drawn and then emptied, so the next stroke starts from nothing. The
            // returned array holds the final point.
            this.path.reset();
            this.path.set(this.pendingPath);
            if (null != this.canvas) {
                this.canvas.drawPath(this.path, this.paint);
            }
            this.path.reset();
            this.pendingPath.reset();
            return new float[]{this.lastX, this.lastY};
        }
    }

    /**
     * Draws line end directly
     *
     * @param x axis x
     * @param y axis y
     * @return the float[]
     */
    public float[] drawLineEndDirect(float x, float y) {
        AppLogger.debug("lineBlink", "LineDrawer, drawLineEnd_Direct, call");
        AppLogger.debug("draw_line", "[" + TAG + "] drawLineEnd_Direct, mX=" + this.lastX + ", mY=" + this.lastY + ", x=" + x + ", y=" + y);
        // Locks on the current line page map, so this draw cannot run at the same time as other
        // code holding that map.
        synchronized (PageLineData.getInstance().getLinePageMap()) {
            this.path.lineTo(this.lastX, this.lastY);
            this.path.moveTo(this.lastX, this.lastY);
            this.path.lineTo(x, y);

            this.lastX = x;
            this.lastY = y;

            if (null != this.canvas) {
                this.canvas.drawPath(this.path, this.paint);
            }

            this.path.reset();
        }
        AppLogger.debug("lineBlink", "LineDrawer, drawLineEnd_Direct, end");
        return new float[]{this.lastX, this.lastY};
    }

    /**
     * Updates finish line
     * This method finishes the line drawing
     *
     * @return the x, y array
     */
    public float[] finishDirectLine() {
        AppLogger.debug("lineBlink", "LineDrawer, drawLineEnd_Direct_drawingEnd, call");
        synchronized (PageLineData.getInstance().getLinePageMap()) {
            // Closes the path at the last accepted point. Unlike drawLineEndDirect, it adds no
            // extra endpoint.
            this.path.lineTo(this.lastX, this.lastY);

            if (null != this.canvas) {
                this.canvas.drawPath(this.path, this.paint);
            }

            this.path.reset();
        }
        AppLogger.debug("lineBlink", "LineDrawer, drawLineEnd_Direct, end");
        return new float[]{this.lastX, this.lastY};
    }

    /**
     * Flushes pending path
     */
    public void flushPendingPath() {
        synchronized (this.lock) {
            this.path.reset();
            this.path.set(this.pendingPath);
            if (null != this.canvas) {
                this.canvas.drawPath(this.path, this.paint);
            }
            this.path.reset();
            this.pendingPath.reset();
            // Both path and pendingPath are restarted at the last point.
            this.path.moveTo(this.lastX, this.lastY);
            this.pendingPath.moveTo(this.lastX, this.lastY);
        }
    }

    /**
     * Adds quad to pending
     *
     * @param x axis x
     * @param y axis y
     */
    public void addQuadToPending(float x, float y) {
        float difX = Math.abs(x - this.lastX);
        float difY = Math.abs(y - this.lastY);

        if (difX >= MIN_MOVE || difY >= MIN_MOVE) {
            // The control point is the previous touch and the end is the midpoint. For example,
            // last (0,0) and new (10,4) give quadTo(0,0, 5,2).
            this.pendingPath.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2, (y + this.lastY) / 2);
            this.lastX = x;
            this.lastY = y;
        }
    }

    /**
     * Adds quad to path
     *
     * @param x axis x
     * @param y axis y
     */
    public void addQuadToPath(float x, float y) {
        float difX = Math.abs(x - this.lastX);
        float difY = Math.abs(y - this.lastY);

        if (difX >= MIN_MOVE || difY >= MIN_MOVE) {
            this.path.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2, (y + this.lastY) / 2);
            this.lastX = x;
            this.lastY = y;
        }
    }

    /**
     * Draws line start
     *
     * @param x axis x
     * @param y axis y
     */
    public void drawLineStart(float x, float y) {
        // Starts a stroke drawn through pendingPath. Unlike drawLineStartDirect, it assumes both
        // paths exist.
        AppLogger.debug("lineBlink", "LineDrawer, drawLineStart, call");
        this.path.reset();
        this.pendingPath.reset();
        this.pendingPath.moveTo(x, y);
        this.lastX = x;
        this.lastY = y;
    }

    /**
     * Draws line start directly
     *
     * @param x axis x
     * @param y axis y
     */
    public void drawLineStartDirect(float x, float y) {
        AppLogger.debug("lineBlink", "LineDrawer, drawLineStart_Direct, call");
        if (null == this.path) {
            this.path = new Path();
        }
        this.path.reset();

        this.path.moveTo(x, y);

        this.lastX = x;
        this.lastY = y;
    }

    /**
     * Gets bitmap
     *
     * @return the bitmap
     */
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Gets cache bitmap
     *
     * @return the cache bitmap
     */
    public Bitmap getCacheBitmap() {
        return this.cacheBitmap;
    }

    /**
     * Gets lock
     *
     * @return the lock
     */
    public Object getLock() {
        return this.lock;
    }

    /**
     * Gets paint
     *
     * @return the paint
     */
    public Paint getPaint() {
        return this.paint;
    }

    /**
     * Gets path
     *
     * @return the path
     */
    public Path getPath() {
        return this.path;
    }

    /**
     * Makes the drawing bitmap, reusing the current one when the size is unchanged
     *
     * @param width  the width
     * @param height the height
     */
    public void makeDrawingBitmap(int width, int height) {
        AppLogger.debug("lineBlink", "LineDrawer, makeDrawingBitmap, call");
        AppLogger.debug(TAG, "LineDrawer, makeDrawingBitmap, call");

        // An invalid size leaves the current bitmap and canvas untouched.
        if (width <= 0 || height <= 0) {
            AppLogger.error(TAG, "width = " + width + " or _height = " + height + "has invalid, return");
            return;
        }

        // At the same size the bitmap and canvas are cleared and reused. Any other size recycles
        // the old bitmap.
        if (null != this.bitmap) {
            if (this.bitmapWidth == width && this.bitmapHeight == height) {
                Paint tempPaint = new Paint();
                tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                this.canvas.drawBitmap(this.bitmap, 0, 0, tempPaint);
                AppLogger.debug(TAG, "LineDrawer, makeDrawingBitmap, clear bitmap and reuse it");
                return;
            }
            this.bitmap.recycle();
            this.bitmap = null;
        }

        this.bitmapWidth = width;
        this.bitmapHeight = height;

        // ARGB_8888 keeps an alpha channel, which the CLEAR passes and transparent strokes rely
        // on.
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);

        AppLogger.debug(TAG, "LineDrawer, makeDrawingBitmap, create bitmap");
    }

    /**
     * Resets paths
     */
    public void resetPaths() {
        // Reset path
        if (null == this.path) {
            this.path = new Path();
        } else {
            this.path.reset();
        }
        if (null == this.pendingPath) {
            this.pendingPath = new Path();
        } else {
            this.pendingPath.reset();
        }
    }

    /**
     * Sets cache bitmap
     *
     * @param cache the cache bitmap
     */
    public void setCacheBitmap(Bitmap cache) {
        this.cacheBitmap = cache;
    }

    /**
     * Sets blink enabled
     *
     * @param visible the enabled flag
     */
    public void setBlinkEnabled(boolean visible) {
        // Intentionally does nothing.
    }

    /**
     * Sets color rgb
     *
     * @param r red
     * @param g green
     * @param b blue
     */
    public void setColorRgb(int r, int g, int b) {
        // Color.rgb sets alpha to 255, so call setAlpha after this, not before.
        this.paint.setColor(Color.rgb(r, g, b));
    }

    /**
     * Sets color argb
     *
     * @param a Alpha
     * @param r red
     * @param g green
     * @param b blue
     */
    public void setColorArgb(int a, int r, int g, int b) {
        this.paint.setColor(Color.argb(a, r, g, b));
    }

    /**
     * Sets alpha
     *
     * @param a Alpha
     */
    public void setAlpha(int a) {
        this.paint.setAlpha(a);
    }

    /**
     * Sets color rgb array
     *
     * @param param the Integer[]
     */
    public void setColorRgbArray(int[] param) {
        // Needs at least three entries. Extra entries are ignored.
        if (null == param) {
            return;
        }
        if (param.length < 3) {
            return;
        }

        this.paint.setColor(Color.rgb(param[0], param[1], param[2]));
    }

    /**
     * Sets currentStrokeWidth
     *
     * @param nLineThickness the thickness
     */
    public void setStrokeWidth(int nLineThickness) {
        this.paint.setStrokeWidth(nLineThickness);
    }

    /**
     * Sets stroke cap style
     *
     * @param figureShape the figure shape
     */
    public void setStrokeCapStyle(int figureShape) {
        // Kinds 1 and 3 give a round cap and kind 2 a square one. Other values keep the current
        // cap, which starts as BUTT.
        switch (figureShape) {
            case 1:
                this.paint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case 2:
                this.paint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            case 3:
                this.paint.setStrokeCap(Paint.Cap.ROUND);
                break;
            default:
                break;
        }
    }

    private void initDrawer() {
        AppLogger.debug(TAG, "init, call");

        // Opaque magenta at width 100, used until the color and width setters are called.
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setColor(0xFFFF00FF);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setStrokeWidth(100f);

        this.path = new Path();
        this.pendingPath = new Path();
        this.lock = new Object();
    }
}
