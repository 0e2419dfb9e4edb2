/*
 * Keeps an ImageView in matrix scale mode and draws it through two matrices: a base matrix that
 * fits the drawable inside the padded view, and a zoom matrix that pinch, double tap and drag
 * change. Every change goes through apply, which shifts the zoom matrix so the picture stays
 * centered or edge to edge, then sets base followed by zoom as the image matrix. Gestures only
 * work after attach has installed the touch listener. Taps reach whichever handler was set last.
 */
package com.telvetia.mt.ui.mediabox.component;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch, double-tap and drag zoom for an ImageView showing one picture, and taps handed to a
 * MediaSelectionHandler. A selectable view also toggles its selected state on each tap.
 */
public class ImageZoomHelper {

    /** Tap callbacks; implement the ones needed. */
    public interface MediaSelectionHandler {
        /** A tap on the picture, with x and y as fractions of its width and height. */
        default void onPhotoTap(View view, float x, float y) {
        }

        /** Any tap on the view, in view coordinates. */
        default void onViewTap(View view, float x, float y) {
        }
    }

    /**
     * Single-callback form of MediaSelectionHandler, for callers that only need the view tap.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Upper bound of the zoom level; zoomBy keeps the scale between 1, the fitted size, and this.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ImageView imageView;
    private final boolean selectable;
    private final boolean zoomable;
    /**
     * Fits the drawable into the padded view area; only fitToView rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan on top of baseMatrix; its x scale is the zoom level, where 1 means fitted.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private MediaSelectionHandler selectionHandler;

    public ImageZoomHelper(ImageView imageView, boolean selectable, boolean zoomable) {
        this.imageView = imageView;
        this.selectable = selectable;
        this.zoomable = zoomable;
    }

    public void setSelectionHandler(MediaSelectionHandler handler) {
        this.selectionHandler = handler;
    }

    /**
     * Wraps the listener in a new handler that replaces any handler set before; onPhotoTap stays
     * empty.
     */
    public void setOnViewTapListener(OnViewTapListener listener) {
        setSelectionHandler(new MediaSelectionHandler() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.onViewTap(view, x, y);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attach() {
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Refits only when the width or height changed, so a plain relayout keeps the zoom; a
            // size change, including the first layout from zero size, resets it.
            if (r - l != or - ol || b - t != ob - ot) {
                fitToView();
            }
        });
        // Before the first layout the width is 0, so this leaves the base matrix as identity until
        // the layout listener refits.
        fitToView();

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        final GestureDetector gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true on down lets the detector go on to report scrolls, taps
                        // and double taps for the gesture.
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (!zoomable || getScale() <= 1f) {
                            return false;
                        }
                        // The scroll distance is the previous position minus the current one, so
                        // negating it moves the picture with the finger; apply then closes any gap
                        // at an edge.
                        zoomMatrix.postTranslate(-dx, -dy);
                        apply();
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (!zoomable) {
                            return false;
                        }
                        float scale = getScale();
                        // Above 1.01 this goes back to 1, otherwise it goes to 2.5: from 1 the
                        // factor is 2.5, from 3 it is 1/3, centered on the tap. The 0.01 margin
                        // treats a scale a hair over 1 as fitted.
                        zoomBy((scale > 1.01f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        onTap(e.getX(), e.getY());
                        return true;
                    }
                });
        // Consuming every event keeps the view's own click handling from running, so taps arrive
        // only through onSingleTapConfirmed.
        imageView.setOnTouchListener((v, event) -> {
            if (zoomable) {
                scaleDetector.onTouchEvent(event);
            }
            gestureDetector.onTouchEvent(event);
            // Let a pager swipe away an unzoomed picture.
            if (v.getParent() != null) {
                // While zoomed, the parent may not intercept, so drags pan the picture; at fitted
                // scale the parent is free to take the swipe.
                v.getParent().requestDisallowInterceptTouchEvent(zoomable && getScale() > 1.01f);
            }
            return true;
        });
    }

    private void onTap(float x, float y) {
        // Selection toggles even when no handler is set.
        if (selectable) {
            imageView.setSelected(!imageView.isSelected());
        }
        if (selectionHandler == null) {
            return;
        }
        RectF rect = getDisplayRect();
        // Photo coordinates are fractions of the displayed rect: with left 100, width 800 and x
        // 500, the photo x is 0.5. A tap on the empty margin skips onPhotoTap, but onViewTap is
        // called for every tap.
        if (rect != null && rect.contains(x, y)) {
            selectionHandler.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        }
        selectionHandler.onViewTap(imageView, x, y);
    }

    /** Scales the picture to fit inside the view, centered, and clears the zoom. */
    private void fitToView() {
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Both matrices reset, so any zoom is lost. The base matrix stays identity when there is
        // no drawable, the view has no size or the drawable has no intrinsic size.
        baseMatrix.reset();
        zoomMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio: a 2000 by 1000 picture in a 1000 by 1000 area scales
            // by 0.5 to 1000 by 500 and is offset 250 down.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // At scale 2, a factor of 3 would give 6, so the target is clamped to 4 and the matrix
        // scales by 2 about the focus point.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        apply();
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Only the x scale is read, since zoomBy scales both axes equally.
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the picture on screen: centered when smaller than the view, edge to edge otherwise. */
    private void apply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float vw = imageView.getWidth(), vh = imageView.getHeight();
            float dx = 0, dy = 0;
            // A narrower picture is centered: a view width of 1000 and a picture width of 800 at
            // left 50 give dx 50, moving left to 100. A wider picture is only pushed back when an
            // edge leaves a gap; left 30 gives dx -30.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            zoomMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Maps the drawable's intrinsic bounds through base then zoom to find where the picture lies
     * in the view; null only when there is no drawable.
     */
    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        return rect;
    }
}
