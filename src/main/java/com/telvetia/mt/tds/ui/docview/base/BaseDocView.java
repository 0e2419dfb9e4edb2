/*
 * Holds a document bitmap for a SurfaceView and places it on screen through two matrices.
 * baseMatrix fits the bitmap to the view (set by getProperBaseMatrix), and supportMatrix collects
 * zoom and pan steps on top of it. getDisplayMatrix joins the two into the shared displayMatrix,
 * which the scale, position and centering reads use. Images set before the view has a width are
 * deferred in a runnable that onLayout replays. Two RotatableBitmap slots, displayed and previous,
 * hold the current and old bitmaps. Replacing either slot hands the outgoing bitmap to the recycle
 * listener or recycles it, unless the other slot still holds it.
 */
package com.telvetia.mt.tds.ui.docview.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;

import app.util3.RotatableBitmap;

import com.telvetia.mt.core.utils.AppLogger;

/**
 * 문서 영역에서의 주요한 코드는 이곳에서 처리한다.
 *
 */
public abstract class BaseDocView extends SurfaceView {
    private static final String TAG = "a";
    /**
     * Factor for one zoomIn or zoomOut step: 1.25 when zooming in, 1 / 1.25 = 0.8 when zooming
     * out.
     */
    private static final float ZOOM_STEP = 1.25f;
    /**
     * minScale used when the bitmap already fits the view at 1:1 or larger.
     */
    private static final float MIN_SCALE_BASE	= 1f;
    /**
     * 최대 확대를 몇배로 하나?
     */
    private static final float MAX_SCALE_BASE = 5f;

    /**
     * Results of getDisplayPosition. NONE means the bitmap overflows the checked axis and neither
     * edge is visible.
     */
    protected static final int POSITION_NONE = 0;
    protected static final int POSITION_LEFT = 1;
    protected static final int POSITION_TOP = 2;
    protected static final int POSITION_RIGHT = 3;
    protected static final int POSITION_BOTTOM = 4;
    protected static final int POSITION_CENTER = 5;

    /**
     * Receives a bitmap released from a slot. When a listener is set, the view hands the bitmap
     * over instead of calling recycle itself.
     */
    public interface BitmapRecycleListener {
        void onBitmapRecycled(Bitmap bitmap);
    }
    /**
     * Upper bound checked by zoomInTo and used as the clamp in zoomToPoint. getProperBaseMatrix
     * sets it, then setImageHolder replaces it with getMaxScale().
     */
    protected float maxScale;
    private BitmapRecycleListener recycleListener;
    /**
     * baseMatrix holds the fit-to-view placement; supportMatrix holds user zoom and pan, applied
     * after it.
     */
    protected Matrix baseMatrix = new Matrix();
    protected Matrix supportMatrix = new Matrix();
    /**
     * Rebuilt on every getDisplayMatrix call. getScale() reads it without rebuilding, so it
     * reflects the most recent getDisplayMatrix call.
     */
    protected final Matrix displayMatrix = new Matrix();
    /**
     * Scratch buffer that every getMatrixValue call overwrites.
     */
    protected final float[] matrixValues = new float[9];
    /**
     * displayed is final; previous can be reassigned by swapBitmaps.
     */
    protected final RotatableBitmap displayed = new RotatableBitmap(null);
    protected RotatableBitmap previous = new RotatableBitmap(null);
    // getMaxScale()에서 기준으로 쓰는 너비, 높이
    int viewWidthRef = -1;
    int viewHeightRef = -1;
    /**
     * Set by getProperBaseMatrix to the fit scale when the image must shrink to fit, otherwise to
     * 1.
     */
    protected float minScale = 1.0f;
    protected Handler handler = new Handler();
    /**
     * Only the latest deferred setImageHolder call is kept; a newer call before layout replaces an
     * older one.
     */
    private Runnable pendingRunnable = null;
    public boolean scaleEnabled = false;

    public BaseDocView(Context context) {
        super(context);
        // Each constructor ends in the init hook so subclasses can set up after the SurfaceView is
        // built.
        init();
    }

    public BaseDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseDocView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void setDisplayedBitmapInternal( Bitmap bitmap, int rotation ) {
        Bitmap previousBitmap = displayed.getBitmap();
        displayed.setBitmap(bitmap);
        displayed.setRotation(rotation);
        // The old bitmap is released only if it differs from the new one, so re-setting the same
        // bitmap never recycles what is on screen. A bitmap still held as the old bitmap is kept.
        // A set listener takes over the old bitmap; otherwise it is recycled here.
        if (previousBitmap != null && previousBitmap != bitmap && previousBitmap != previous.getBitmap()) {
            if (recycleListener != null) {
                recycleListener.onBitmapRecycled(previousBitmap);
            } else {
                previousBitmap.recycle();
            }
        }
    }

    private void setOldBitmapInternal(Bitmap bitmap, int rotation) {
        Bitmap previousBitmap = previous.getBitmap();
        previous.setBitmap(bitmap);
        previous.setRotation(rotation);
        // Same rule as for the displayed bitmap: never release the bitmap that is being stored
        // or the one still displayed.
        if (previousBitmap != null && previousBitmap != bitmap && previousBitmap != displayed.getBitmap()) {
            if (recycleListener != null) {
                recycleListener.onBitmapRecycled(previousBitmap);
            } else {
                previousBitmap.recycle();
            }
        }
    }

    /**
     * Wraps the bitmap in a new holder and delegates. A null bitmap takes the clearing path in
     * setImageHolder.
     */
    public void setImageBitmapInternal( Bitmap bitmap, final boolean isSetBaseMatrix ) {
        final RotatableBitmap holder = new RotatableBitmap(bitmap);
        setImageHolder(holder, isSetBaseMatrix);
    }

    public void setImageHolder( final RotatableBitmap holder, final boolean isSetBaseMatrix ) {
        // Fitting needs the view size. Before layout the width is 0, so the call is stored and
        // replayed from onLayout.
        if ( 0 >= getWidth() ) {
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    setImageHolder( holder, isSetBaseMatrix );
                }
            };
            return;
        }

        // getProperBaseMatrix reads the incoming holder, not the displayed slot, so the base
        // matrix is fitted before the bitmap is swapped in.
        if ( null != holder.getBitmap() ) {
            getProperBaseMatrix(holder, baseMatrix);
            setDisplayedBitmapInternal(holder.getBitmap(), holder.getRotation());
        } else {
            // With no bitmap the base becomes identity and the displayed slot is emptied, which
            // releases the old bitmap under the usual rule.
            baseMatrix.reset();
            setDisplayedBitmap(null);
        }
        
        // True discards the user's zoom and pan; false keeps them on top of the newly fitted base.
        if (isSetBaseMatrix) {
            supportMatrix.reset();
        }

        applyMatrix(getDisplayMatrix());
        
        // Overrides the maxScale that getProperBaseMatrix has just set.
        maxScale = getMaxScale();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The runnable is copied to a local and cleared before it runs. A replay that defers again
        // then stores a fresh runnable rather than losing it.
        Runnable r = pendingRunnable;
        if (r != null && 0 < getWidth()) {
            pendingRunnable = null;
            r.run();
        }
    }

    public void setRecycleListener(BitmapRecycleListener recycleListener) {
        this.recycleListener = recycleListener;
    }
    /**
     * zoom in
     */
    protected void zoomIn() {
        zoomInTo(ZOOM_STEP);
    }
    /**
     * zoom in to
     */
    protected void zoomInTo(final float scale) {
        // Refuses further zoom once the scale from the last built display matrix has reached
        // maxScale. Otherwise it scales about the view centre.
        if ( getScale() >= maxScale) {
            return;
        }

        if (displayed.getBitmap() == null) {
            return;
        }

        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;

        supportMatrix.postScale(scale, scale, cx, cy);
        applyMatrix(getDisplayMatrix());
    }
    /**
     * 줌 아웃
     */
    protected void zoomOut() {
        zoomOutTo(ZOOM_STEP);
    }
    /**
     * 줌 아웃
     */
    protected void zoomOutTo(final float scale) {
        if (displayed.getBitmap() == null) {
            return;
        }

        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;

        // Tries the step on a copy first. getScale(tmp) reads only the support scale, so 1 means
        // the base fit. For example, a support scale of 1.1 divided by 1.25 gives 0.88, which is
        // below 1. The support matrix is then reset to scale 1, which also drops any pan.
        Matrix tmp = new Matrix(supportMatrix);
        tmp.postScale(1.0f / scale, 1.0f / scale, cx, cy);
        if(getScale(tmp) < 1f)
        {
            supportMatrix.setScale(1.0f, 1.0f, cx, cy);
        }
        else
        {
            supportMatrix.postScale(1.0f / scale, 1.0f / scale, cx, cy);
        }
        
        applyMatrix(getDisplayMatrix());
        // Zooming out about the centre can leave gaps at the edges; center closes them.
        center(true, true);
    }
    /**
     * 줌 to
     */
    protected void zoomTo(float scale) {
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        zoomToPoint(scale, cx, cy);
    }

    /**
     * 줌투포인트
     */
    protected void zoomToPoint(float scale, float cx, float cy) {
        // Ratio from the current scale to the target, capped at maxScale. For example, a current
        // scale of 2 and a target of 3 post-scales by 1.5. There is no lower cap here.
        final float deltaScale = (scale > maxScale ? maxScale : scale) / getScale();

        
        supportMatrix.postScale(deltaScale, deltaScale, cx, cy);
        applyMatrix(getDisplayMatrix());
        center(true, true);
    }
    /**
     * 줌투포이트 Extra
     */
    protected void zoomToPointWithExtra(float scale, float cx, float cy, float extra) {
        zoomToPoint(scale, cx, cy);
    }
    /**
     * 지정한 점을 화면 중앙으로 옮긴 뒤 중앙 기준으로 줌한다.
     */
    protected void zoomToCenterPoint( float scale, float cx, float cy ) {
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;

        // Pans so that (cx, cy) lands on the view centre, then zooms about that centre so the
        // point stays put.
        translateAndRefresh( centerX - cx, centerY - cy );

        zoomToPoint( scale, centerX, centerY );
    }

    /**
     * 센터
     */
    protected void center(boolean horizontal, boolean vertical) {
        AppLogger.debug(TAG, "center, call");
        if (displayed.getBitmap() == null) {
            AppLogger.debug(TAG, "center, mBitmapDisplayed.getBitmap() is null");
            return;
        }

        // Maps the bitmap's pixel bounds through the display matrix to get its on-screen
        // rectangle.
        Matrix m = getDisplayMatrix();

        float deltaX = 0, deltaY = 0;
        RectF rect = new RectF(0, 0, displayed.getBitmap().getWidth(), displayed.getBitmap().getHeight());
        AppLogger.debug(TAG, "center, original bitmap rect = width: " + rect.width() + " / height = " + rect.height());
        m.mapRect(rect);
        AppLogger.debug(TAG, "center, after bitmap rect = width: " + rect.width() + " / height = " + rect.height());
        float height = rect.height();
        float width = rect.width();

        if (vertical) {
            int viewHeight = getMeasuredHeight();
            // There are three cases. A bitmap shorter than the view is centred: with a view of
            // 1000, a height of 600 and a top of 100, deltaY = 200 - 100 = 100. A taller bitmap
            // with a gap at the top shifts up. One with a gap at the bottom shifts down.
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
                AppLogger.debug(TAG, "center, value, 1, deltaY=" + deltaY);
            } else if (rect.top > 0) {
                deltaY = -rect.top;
                AppLogger.debug(TAG, "center, value, 2, deltaY=" + deltaY);
            } else if (rect.bottom < viewHeight) {
                deltaY = getMeasuredHeight() - rect.bottom;
                AppLogger.debug(TAG, "center, value, 3, deltaY=" + deltaY);
            }
        }

        if (horizontal) {
            int viewWidth = getMeasuredWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
                AppLogger.debug(TAG, "center, value, 1, deltaX=" + deltaX);
            } else if (rect.left > 0) {
                deltaX = -rect.left;
                AppLogger.debug(TAG, "center, value, 2, deltaX=" + deltaX);
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
                AppLogger.debug(TAG, "center, value, 3, deltaX=" + deltaX);
            }
        }

        AppLogger.debug(TAG, "center to deltaX: " + deltaX + " / deltaY: " + deltaY);
        // The correction goes into supportMatrix, so the fitted base stays unchanged.
        postTranslateSupport(deltaX, deltaY);
        applyMatrix(getDisplayMatrix());
    }
    
    /**
     * 현재 이미지를 지운다.
     */
    public void clearImage() {
        setImageBitmapInternal(null, true);
    }

    /**
     * getDisplatedBitmap:
     * 현재 이미지를 얻어온다.
     */
    public Bitmap getDisplayedBitmap() {
        return displayed.getBitmap();
    }

    /**
     * Checks only one axis: vertical when isPortrait is true, horizontal otherwise.
     */
    protected int getDisplayPosition(boolean isPortrait) {
        AppLogger.debug(TAG, "getDisplayPosition, call");
        Bitmap b = displayed.getBitmap();
        if (b == null) {
            AppLogger.debug(TAG, "getDisplayPosition, mBitmapDisplayed.getBitmap() is null");
            return 0;
        }

        Matrix m = getDisplayMatrix();

        RectF rect = new RectF(0, 0, displayed.getBitmap().getWidth(), displayed.getBitmap().getHeight());
        AppLogger.debug(TAG, "getDisplayPosition, original bitmap rect = width: " + rect.width() + " / height = " + rect.height());
        m.mapRect(rect);
        AppLogger.debug(TAG, "getDisplayPosition, after bitmap rect = width: " + rect.width() + " / height = " + rect.height());
        int rtn = POSITION_NONE;
        float height = rect.height();
        float width = rect.width();

        if( isPortrait ) {
            int viewHeight = getMeasuredHeight();
            // If the bitmap overflows the view, TOP or LEFT means its leading edge is visible,
            // BOTTOM or RIGHT means its trailing edge is visible, and NONE means it is scrolled in
            // between. If it fits, the result is CENTER.
            if( height > viewHeight) {
                AppLogger.debug(TAG, "getDisplayPosition, viewHeight="+viewHeight+", bitmapRect="+rect);
                if( rect.top >= 0 ) {
                    rtn = POSITION_TOP;
                } else if( rect.bottom <= viewHeight ) {
                    rtn = POSITION_BOTTOM;
                }
            } else {
                rtn = POSITION_CENTER;
            }
        } else {
            int viewWidth = getMeasuredWidth();
            if( width > viewWidth) {
                AppLogger.debug(TAG, "getDisplayPosition, viewWidth="+viewWidth+", bitmapRect="+rect);
                if( rect.left >= 0 ) {
                    rtn = POSITION_LEFT;
                } else if( rect.right <= viewWidth ) {
                    rtn = POSITION_RIGHT;
                }
            } else {
                rtn = POSITION_CENTER;
            }
        }

        AppLogger.debug(TAG, "getDisplayPosition, rtn="+rtn);
        
        return rtn;
    }

    /**
     * 현재 이미지 rectF를 얻어온다
     */
    public RectF getDocViewImageRect() {
        // Returns the unmapped bitmap bounds in bitmap pixels, not the on-screen rectangle.
        // Returns null when no bitmap is shown.
        if (displayed.getBitmap() == null) {
            AppLogger.debug(TAG, "getDocViewImageRect, mBitmapDisplayed.getBitmap() is null");
            return null;
        }

        return new RectF(0, 0, displayed.getBitmap().getWidth(), displayed.getBitmap().getHeight());
    }

    /**
     * getDisplayHeight
     * 현재 이미지의 높이를 얻어온다
     */
    protected float getDisplayHeight() {
        // Multiplies the display matrix's Y scale by the view height.
        return getMatrixValue(getDisplayMatrix(), Matrix.MSCALE_Y) * getHeight();
    }
    /**
     * getDisplayMatrix
     * 현재 매트릭스를 구한다
     */
    protected Matrix getDisplayMatrix() {
        // Base is applied first and support after it, so support steps act in screen coordinates.
        // For example, a base scale of 0.5 with a support scale of 2 gives 1.0. The shared field
        // is returned, so callers must not keep it across calls.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(supportMatrix);
        return displayMatrix;
    }

    /**
     * Returns 1 with no bitmap. Otherwise it takes the larger of the rotated width and height
     * ratios against the reference sizes and multiplies by 4.
     */
    protected float getMaxScale() {
        if (null == displayed.getBitmap()) {
            return 1f;
        }

        return Math.max((float)displayed.getDisplayWidth() / viewWidthRef, (float)displayed.getDisplayHeight() / viewHeightRef) * 4.0f;
    }

    /**
     * 문서의 width, height 길이와 현재 Matrix 정보를 이용해서 최초의 Base Matrix를 구한다.
     * 적합한 Matrix를 SET한다.
     */
    public void getProperBaseMatrix( RotatableBitmap holder, Matrix matrix ) {
        // Falls back to the measured size when layout has not yet assigned one.
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (viewWidth <= 0) {
            viewWidth = getMeasuredWidth();
        }
        if (viewHeight <= 0) {
            viewHeight = getMeasuredHeight();
        }
        
        AppLogger.debug(TAG, "DocView, onConfigurationChanged, ============================================ getProperBaseMatrix");
        AppLogger.debug(TAG, "DocView, onConfigurationChanged, viewWidth =" + viewWidth);
        AppLogger.debug(TAG, "DocView, onConfigurationChanged, viewHeight=" + viewHeight);
        AppLogger.debug(TAG, "DocView, onConfigurationChanged, ============================================ getProperBaseMatrix");
        
        float widthScale, heightScale;
        widthScale = holder.getDisplayWidth();
        heightScale = holder.getDisplayHeight();

        //일단 초기화 한다.
        matrix.reset();

        // Fit scale is the tighter of the two axes. A 2160x3000 image in a 1080x1920 view gives
        // min(0.5, 0.64) = 0.5, so minScale is 0.5 and maxScale is 5. A 200x300 image gives
        // min(5.4, 6.4) = 5.4, so minScale is 1 and maxScale is 5.4.
        float scale = Math.min(viewWidth / widthScale, viewHeight / heightScale);
        if (scale >= 1.0f) {
            minScale = MIN_SCALE_BASE;
            if (scale > MAX_SCALE_BASE) {
                maxScale = scale;
            } else {
                maxScale = MAX_SCALE_BASE;
            }
        } else {
            minScale = scale;
            maxScale = MAX_SCALE_BASE;
        }

        //rotate
        matrix.postConcat(holder.getRotationMatrix());

        //scale
        matrix.postScale(scale, scale);
        //translate
        matrix.postTranslate((viewWidth - (widthScale * scale)) / 2F, (viewHeight - (heightScale * scale)) / 2F);
        AppLogger.debug("tdv_zoom", ">>> getProperBaseMatrix, ----------------------------------------------------------------");
        AppLogger.debug("tdv_zoom", ">>> getProperBaseMatrix, View Width" + viewWidth + ", View Height=" + viewHeight);
        AppLogger.debug("tdv_zoom", ">>> getProperBaseMatrix, Image Width=" + widthScale + ", Image Height=" + heightScale);
        AppLogger.debug("tdv_zoom", ">>> getProperBaseMatrix, scale=" + scale + ", mMinZoom=" + minScale);
        AppLogger.debug("tdv_zoom", ">>> getProperBaseMatrix, ----------------------------------------------------------------");
    }

    /**
     * 현재 이미지의 배율을 구한다.
     */
    protected float getScale() {
        return getScale(displayMatrix);
    }
    /**
     * 현재 이미지의 배율을 구한다.
     */
    protected float getScale(Matrix matrix) {
        // Reads only the X scale entry of the given matrix.
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }
    /**
     * 매트릭스의 값을 구한다.
     */
    protected float getMatrixValue(Matrix matrix, int whichValue) {
        // Copies all nine entries into the shared buffer and returns the requested one.
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }
    /**
     * 현재 이미지의 너비를 구한다.
     */
    protected float getDisplayWidth() {
        // Multiplies the display matrix's X scale by the view width.
        return getMatrixValue(getDisplayMatrix(), Matrix.MSCALE_X) * getWidth();
    }
    /**
     * trans X.
     */
    protected float getTransX() {
        return getMatrixValue(getDisplayMatrix(), Matrix.MTRANS_X);
    }
    /**
     * trans Y.
     */
    protected float getTransY() {
        return getMatrixValue(getDisplayMatrix(), Matrix.MTRANS_Y);
    }
    /**
     * Init.
     */
    protected void init() {
    }
    /**
     * rectF 가 bitmap 영역 내에 포함되어있는지 확인하는 메소드
     */
    public boolean isRectInBitmap(RectF _rectF) {
        // Compares against the unmapped bitmap bounds, so _rectF must be given in bitmap pixel
        // coordinates. Edges that touch the bounds count as inside.
        if (displayed.getBitmap() == null) {
            AppLogger.debug(TAG, "getDisplayPosition, mBitmapDisplayed.getBitmap() is null");
            return false;
        }

        RectF rect = new RectF(0, 0, displayed.getBitmap().getWidth(), displayed.getBitmap().getHeight());
        AppLogger.debug(TAG, "getDisplayPosition, original bitmap rect = width: " + rect.width() + " / height = " + rect.height());
        
        AppLogger.debug(TAG, "getDisplayPosition, bitmap rect=" + rect);
        AppLogger.debug(TAG, "getDisplayPosition, memo _rectF=" + _rectF);
        
        boolean rtn = false;
        if( _rectF.top < rect.top ) {
            return rtn;
        }
        
        if( _rectF.left < rect.left ) {
            return rtn;
        }
        
        if( _rectF.bottom > rect.bottom ) {
            return rtn;
        }
        
        if( _rectF.right > rect.right ) {
            return rtn;
        }
        
        return true;
    }
    /**
     * translate And Refresh.
     */
    protected void translateAndRefresh(float dx, float dy) {
        // Adds the pan to the support matrix, so it survives later zooms, then rebuilds the
        // display matrix.
        postTranslateSupport(dx, dy);
        applyMatrix(getDisplayMatrix());
    }
    /**
     * 포스트 Translate Support
     */
    protected void postTranslateSupport(float dx, float dy) {
        supportMatrix.postTranslate(dx, dy);
    }
    /**
     * reset Base Matrix.
     */
    protected void resetBaseMatrix() {
        // Refits the base to the current displayed bitmap and recomputes minScale and maxScale,
        // while keeping the user's zoom and pan.
        getProperBaseMatrix(displayed, baseMatrix);
        applyMatrix(getDisplayMatrix());
    }
    /**
     * apply Matrix.
     */
    private void applyMatrix(Matrix matrix) {
    }
    /**
     * set DisplayedBitmap.
     */
    public void setDisplayedBitmap(Bitmap bitmap) {
        // Shown with rotation 0, then released under the slot rule.
        setDisplayedBitmapInternal(bitmap, 0);
    }
    /**
     * set Old Bitmap.
     */
    public void setOldBitmap(Bitmap bitmap) {
        setOldBitmapInternal(bitmap, 0);
    }

    /**
     * Hands the current old bitmap to the listener if one is set; without a listener it is only
     * dropped from the slot. previous then becomes a copy of the displayed holder. Exceptions are
     * logged and not rethrown.
     */
    public void swapBitmaps() {
        try {
            Bitmap prevBitmap = previous.getBitmap();
            if (prevBitmap != null) {
                if (recycleListener != null) {
                    recycleListener.onBitmapRecycled(prevBitmap);
                }
            }
            previous = displayed.copy();
        } catch (Exception e) {
            AppLogger.error(TAG, "setImageBitmapOldFromCur, Exception", e);
        }
    }
}
