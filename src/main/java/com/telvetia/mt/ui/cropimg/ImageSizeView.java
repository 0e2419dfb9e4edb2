package com.telvetia.mt.ui.cropimg;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One crop frame over a CropImageView. cropRect is in image pixels and matrix maps it onto the
 * view. The frame always stays inside the image.
 */
class ImageSizeView {
    static final int GROW_NONE = 1;
    static final int GROW_LEFT_EDGE = 2;
    static final int GROW_RIGHT_EDGE = 4;
    static final int GROW_TOP_EDGE = 8;
    static final int GROW_BOTTOM_EDGE = 16;
    static final int MOVE = 32;

    /** Touch slop around an edge, in view pixels. */
    private static final float HYSTERESIS = 20F;
    /** Smallest frame width, in image pixels. */
    private static final float MIN_SIZE = 25F;

    private final View view;
    Matrix matrix;
    private Rect drawRect;
    private RectF imageRect;
    private RectF cropRect;
    private boolean maintainAspectRatio;
    private float initialAspectRatio;
    private boolean focused;
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ImageSizeView(View view) {
        this.view = view;
        dimPaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setARGB(255, 255, 138, 0);
    }

    void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        this.matrix = new Matrix(m);
        this.imageRect = new RectF(imageRect);
        this.cropRect = cropRect;
        this.maintainAspectRatio = maintainAspectRatio;
        this.initialAspectRatio = cropRect.width() / cropRect.height();
        this.drawRect = computeLayout();
    }

    void setFocus(boolean focused) {
        this.focused = focused;
    }

    Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    /** Maps the frame onto the view again after the matrix changed. */
    void invalidate() {
        drawRect = computeLayout();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * Which edges (GROW_* bits) lie within HYSTERESIS of the point, MOVE if it is inside the frame
     * away from the edges, else GROW_NONE.
     */
    int getHit(float x, float y) {
        Rect r = computeLayout();
        boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
        boolean horizontalCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);

        int hit = GROW_NONE;
        if (Math.abs(r.left - x) < HYSTERESIS && verticalCheck) {
            hit |= GROW_LEFT_EDGE;
        }
        if (Math.abs(r.right - x) < HYSTERESIS && verticalCheck) {
            hit |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(r.top - y) < HYSTERESIS && horizontalCheck) {
            hit |= GROW_TOP_EDGE;
        }
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizontalCheck) {
            hit |= GROW_BOTTOM_EDGE;
        }
        if (hit == GROW_NONE && r.contains((int) x, (int) y)) {
            hit = MOVE;
        }
        return hit;
    }

    /**
     * Applies a drag of (dx, dy) view pixels on the given hit: MOVE shifts the frame, an edge
     * grows or shrinks it (both opposite edges move, keeping it centred).
     */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE) {
            return;
        }
        // View pixels to image pixels.
        float xScale = cropRect.width() / r.width();
        float yScale = cropRect.height() / r.height();
        if (edge == MOVE) {
            moveBy(dx * xScale, dy * yScale);
            return;
        }
        if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
            dx = 0;
        }
        if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
            dy = 0;
        }
        growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * dx * xScale,
                (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * dy * yScale);
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        view.invalidate();
    }

    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }

        RectF r = new RectF(cropRect);
        // Never wider or taller than the image.
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspectRatio) {
                dy = dx / initialAspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspectRatio) {
                dx = dy * initialAspectRatio;
            }
        }
        r.inset(-dx, -dy);

        // Never smaller than MIN_SIZE.
        if (r.width() < MIN_SIZE) {
            r.inset(-(MIN_SIZE - r.width()) / 2F, 0F);
        }
        float minHeight = maintainAspectRatio ? (MIN_SIZE / initialAspectRatio) : MIN_SIZE;
        if (r.height() < minHeight) {
            r.inset(0F, -(minHeight - r.height()) / 2F);
        }

        // Shifted back inside the image.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(imageRect.right - r.right, 0F);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, imageRect.bottom - r.bottom);
        }

        cropRect.set(r);
        drawRect = computeLayout();
        view.invalidate();
    }

    /** The focused frame dims the view around it; every frame draws its outline. */
    void draw(Canvas canvas) {
        if (focused) {
            int width = view.getWidth();
            int height = view.getHeight();
            canvas.drawRect(0, 0, width, drawRect.top, dimPaint);
            canvas.drawRect(0, drawRect.bottom, width, height, dimPaint);
            canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, dimPaint);
            canvas.drawRect(drawRect.right, drawRect.top, width, drawRect.bottom, dimPaint);
        }
        canvas.drawRect(drawRect, outlinePaint);
    }
}
