/*
 * Draws the image being cropped with its crop frames (ImageSizeView) on top and routes touches to
 * them. Layout and each base-matrix translation are copied into every frame's matrix, so the
 * frames stay over the same image pixels. A touch down picks the first frame hit, each move passes
 * that frame the finger's change since the last event, and lifting or cancelling drops the frame
 * and recentres the image.
 */
package com.telvetia.mt.ui.cropimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvetia.mt.core.utils.BitmapUtils;
import com.telvetia.mt.ui.docviewer.ImageViewTouchBase;

import java.util.ArrayList;

/**
 * The image being cropped with its crop frames (ImageSizeView) drawn on top. Dragging a frame's
 * edge resizes it and dragging inside moves it. The frames follow the image matrix.
 */
public class CropImageView extends ImageViewTouchBase {
    /**
     * Hit-tested and drawn in list order, so where frames overlap the first one added wins the
     * touch.
     */
    final ArrayList<ImageSizeView> highlightViews = new ArrayList<>();
    /** The displayed bitmap; the same holder the base class keeps. */
    final BitmapUtils.RotatedBitmap mBitmapHolder = bitmapHolder;

    /**
     * Null outside a drag, so moves after a touch down that hit no frame do nothing.
     */
    private ImageSizeView motionHighlightView;
    private int motionEdge;
    /**
     * Last touch point; e.g. moves at x 100 then 104 pass the frame a dx of 4.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap, boolean resetSuppMatrix) {
        setBitmap(bitmap, resetSuppMatrix);
    }

    @Override
    public float getScale() {
        return super.getScale();
    }

    @Override
    public void center(boolean horizontal, boolean vertical) {
        super.center(horizontal, vertical);
    }

    public void addHighlight(ImageSizeView hv) {
        highlightViews.add(hv);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The base matrix was recomputed for the new size, so the frames are mapped again.
        if (bitmapHolder.getBitmap() != null) {
            for (ImageSizeView hv : highlightViews) {
                // Set, not concatenated, so each frame's matrix is reset to the new image matrix.
                hv.matrix.set(getImageMatrix());
                hv.invalidate();
            }
        }
    }

    @Override
    protected void postTranslate(float deltaX, float deltaY) {
        super.postTranslate(deltaX, deltaY);
        for (ImageSizeView hv : highlightViews) {
            hv.matrix.postTranslate(deltaX, deltaY);
            hv.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (ImageSizeView hv : highlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    // GROW_NONE means a miss, so the search goes on to the next frame.
                    if (edge != ImageSizeView.GROW_NONE) {
                        motionEdge = edge;
                        motionHighlightView = hv;
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlightView != null) {
                    motionHighlightView.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionHighlightView = null;
                // Recentres the image once the drag ends.
                center(true, true);
                break;
        }
        // Every event is consumed, so this view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ImageSizeView hv : highlightViews) {
            hv.draw(canvas);
        }
    }
}
