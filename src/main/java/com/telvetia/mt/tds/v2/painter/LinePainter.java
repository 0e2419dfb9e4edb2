/*
 * Renders a page's line strokes into an offscreen bitmap kept per page, and redraws that bitmap
 * only when the page cache's lastUpdated value differs from the version last drawn. Each stroke is
 * styled by applyStyle, and its mode picks the shape: 0 smooth freehand, 1 and 6 a straight line
 * (6 with an arrow head), 2 a check mark, 3 a rectangle, 4 a rounded rectangle and 5 an oval. The
 * bitmap is then stretched over the tile rect. One stroke Paint, one fill Paint and one Path are
 * shared by all strokes.
 */
package com.telvetia.mt.tds.v2.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.SparseArray;

import app.docview.LineCache;
import app.docview.MapTransform;

import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;
import com.telvetia.mt.tds.v2.PageCache;

import java.util.ArrayList;

public class LinePainter extends BasePainter {
    /**
     * Minimum move on either axis before buildSmoothPath takes a point as a new curve anchor.
     */
    private static final float SMOOTH_THRESHOLD = 4.0f;

    private final int defaultType;
    /**
     * Shared by all lines and pages. applyStyle overwrites strokePaint for each line, and each
     * build method resets path before use.
     */
    private Paint strokePaint;
    private Paint fillPaint;
    private Path path;
    /**
     * Keyed by page number. Each layer holds that page's bitmap and the cache version it was drawn
     * from.
     */
    private SparseArray<BitmapLayer> layers;


    LinePainter(Context context, PageCache cache) {
        super(context, cache);

        defaultType = 5;

        path = new Path();
        layers = new SparseArray<>();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xFFFF00FF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeWidth(100);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(0xFFFF00FF);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(1.0f);
    }

    /**
     * The arguments are passed as (dx, dy), so the angle is measured from the downward y axis:
     * straight down gives 0° and straight right gives 90°.
     */
    private double angleDegrees(float startX, float startY, float endX, float endY ) {
        return Math.atan2( endX - startX, endY - startY ) * 180 / Math.PI;
    }

    /**
     * Creates an empty layer on first use; draw allocates its bitmap later.
     */
    private BitmapLayer getLayer(int page) {
        BitmapLayer item = layers.get(page);

        if (item == null) {
            item = new BitmapLayer();
            layers.put(page, item);
        }

        return item;
    }

    private void applyStyle(LineStroke line, Paint paint) {
        // Because the paint is shared, line types other than 1 to 3 keep the cap set by the
        // previous line.
        switch (line.getLineType()) {
            case 1:
                paint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case 2:
                paint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            case 3:
                paint.setStrokeCap(Paint.Cap.ROUND);
                break;
        }

        // Color components are read in argb order, with DEFAULT_COLOR used when the line has none.
        int[] color = line.getColorArgbArray();
        if (color == null) {
            color = LineStroke.DEFAULT_COLOR;
        }
        paint.setColor(Color.argb(color[0], color[1], color[2], color[3]));
        paint.setStrokeWidth(line.getLineSize());

        // Mode 2 also overrides the cap set above with SQUARE.
        switch (line.getMode()) {
            case 0:
                paint.setStrokeJoin(Paint.Join.ROUND);
                break;
            case 1:
                paint.setStrokeJoin(Paint.Join.ROUND);
                break;
            case 2:
                paint.setStrokeJoin(Paint.Join.MITER);
                paint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            case 3:
                paint.setStrokeJoin(Paint.Join.MITER);
                break;
            case 4:
                paint.setStrokeJoin(Paint.Join.ROUND);
                break;
            case 5:
                paint.setStrokeJoin(Paint.Join.BEVEL);
                break;
        }
    }

    /**
     * Builds a quadratic midpoint curve: each kept point is the control point of a curve that ends
     * halfway to the next kept point. Example: anchor (0,0), then (2,3) is skipped as too close,
     * then (10,0) gives quadTo(0,0,5,0). An empty list yields an empty path.
     */
    private void buildSmoothPath(LineStroke line, Path path) {
        path.reset();

        ArrayList<PointF> points = line.getPoints();
        float lastX = 0;
        float lastY = 0;

        for (int i = 0; i < points.size(); i++) {
            float x = points.get(i).x;
            float y = points.get(i).y;

            if (i == 0) {
                path.moveTo(x, y);
            } else if (i == points.size() - 1) {
                // A finished line ends with straight segments through the last anchor to the final
                // point. Otherwise the end gets one more curve, and only if it moved far enough.
                if (line.isLastLine()) {
                    path.lineTo(lastX, lastY);
                    path.lineTo(x, y);
                } else {
                    float dx = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);
                    if (dx >= SMOOTH_THRESHOLD || dy >= SMOOTH_THRESHOLD) {
                        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    }
                }
            } else {
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                if (dx >= SMOOTH_THRESHOLD || dy >= SMOOTH_THRESHOLD) {
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                } else {
                    // small moves keep the previous anchor point
                    continue;
                }
            }
            lastX = x;
            lastY = y;
        }
    }

    /**
     * The offsets are fixed and do not depend on the stroke width or on any other point. An empty
     * list leaves the path empty.
     */
    private void buildEndArrow(LineStroke line, Path path) {
        path.reset();

        ArrayList<PointF> points = line.getPoints();

        int size = points.size();
        if (size > 0) {
            float x = points.get(size - 1).x;
            float y = points.get(size - 1).y;

            // Check mark ending at the last point
            path.moveTo(x - 5f, y - 10f);
            path.lineTo(x, y);
            path.lineTo(x + 15f, y - 20f);
        }
    }

    /**
     * Mode 6 draws a shaft plus a filled head whose tip lands on the last point, with its base
     * headLength back toward the start. The shaft stops a further headLength minus stroke width
     * behind that base. Mode 1 draws a plain segment from the first point to the last and leaves
     * arrowPath empty.
     */
    private void buildArrow(LineStroke line, Path path, Path arrowPath, boolean doubleAngle) {
        path.reset();
        ArrayList<PointF> points = line.getPoints();

        int size = points.size();
        if (size > 0) {
            float startX = points.get(0).x;
            float startY = points.get(0).y;
            float endX = points.get(size - 1).x;
            float endY = points.get(size - 1).y;

            path.moveTo(startX, startY);

            if (doubleAngle) {
                // The stroke width read here was set by applyStyle for this line, so head size
                // scales with it. Example: width 10 gives halfWidth 10 and headLength 15.
                float halfWidth = strokePaint.getStrokeWidth() * 1.0f;
                float headLength = strokePaint.getStrokeWidth() * 1.5f;
                double angle = angleDegrees(startX, startY, endX, endY) * 3.14 / 180.0;
                double normalAngle = (angleDegrees(startX, startY, endX, endY) - 90.0) * 3.14 / 180.0;

                // base of the arrow head, pulled back from the end point
                float baseX = (float) (endX - Math.cos(normalAngle) * headLength);
                float baseY = (float) (endY + Math.sin(normalAngle) * headLength);

                float inset = headLength - strokePaint.getStrokeWidth();
                path.lineTo((float) (baseX - inset * Math.cos(normalAngle)),
                        (float) (baseY + inset * Math.sin(normalAngle)));

                // The head outline runs from one side of the base to the tip, then to the other
                // side and back to the first.
                arrowPath.moveTo((float) (Math.cos(angle) * halfWidth + baseX),
                        (float) (baseY - Math.sin(angle) * halfWidth));

                arrowPath.lineTo((float) (Math.cos(normalAngle) * headLength + baseX),
                        (float) (baseY - headLength * Math.sin(normalAngle)));

                arrowPath.lineTo((float) (baseX - Math.cos(angle) * halfWidth),
                        (float) (baseY + Math.sin(angle) * halfWidth));

                arrowPath.lineTo((float) (baseX + Math.cos(angle) * halfWidth),
                        (float) (baseY - halfWidth * Math.sin(angle)));

            } else {
                path.lineTo(endX, endY);
            }
        }
    }

    /**
     * Spans only the first and last points, ordered so that left ≤ right and top ≤ bottom.
     * Example: start (30,10) and end (10,40) give left 10, top 10, right 30, bottom 40. An empty
     * list gives an all-zero rect.
     */
    private RectF boundsOf(LineStroke line) {
        RectF rect = new RectF();
        ArrayList<PointF> points = line.getPoints();
        int size = points.size();
        if (size > 0) {
            float startX = points.get(0).x;
            float startY = points.get(0).y;
            float endX = points.get(size - 1).x;
            float endY = points.get(size - 1).y;

            rect.left = (startX < endX) ? startX : endX;
            rect.top = (startY < endY) ? startY : endY;
            rect.right = rect.left + Math.abs(startX - endX);
            rect.bottom = rect.top + Math.abs(startY - endY);
        }

        return rect;
    }

    /**
     * Recycles each page bitmap and drops all layers, so a later draw allocates new ones.
     */
    @Override
    public void release() {
        for (int i = 0; i < layers.size(); i++) {
            BitmapLayer layer = layers.get(layers.keyAt(i));
            if (layer != null) {
                if (layer.bitmap != null) {
                    layer.bitmap.recycle();
                    layer.bitmap = null;
                }
            }
        }

        layers.clear();
    }

    @Override
    public void draw(Canvas canvas, RectF rect, MapTransform transform){
        LineCache cache = tdsController.getPage(transform.page);
        BitmapLayer layer = getLayer(transform.page);

        Bitmap bitmap = layer.bitmap;
        // Reading the lines and redrawing happen under the cache's lock, so the cache's lines and
        // version are read together.
        synchronized (cache.getLock()) {
            // A lastUpdated of 0 never triggers a redraw. A matching version reuses the existing
            // bitmap untouched.
            if (cache.getLastUpdated() > 0 && layer.version != cache.getLastUpdated()) {
                if (layer.bitmap == null) {
                    try {
                        // The bitmap is sized in content units: a rect 1000 wide at density 2 and
                        // scale 2.5 gives 200 pixels. It is allocated once per page.
                        bitmap = Bitmap.createBitmap(
                                Math.round((rect.right-rect.left)/transform.density/transform.scale),
                                Math.round((rect.bottom-rect.top)/transform.density/transform.scale),
                                Bitmap.Config.ARGB_8888);

                        layer.bitmap = bitmap;
                    } catch (Exception | OutOfMemoryError exception) {
                        bitmap = null;
                    }
                }

                if (bitmap != null) {
                    layer.version = cache.getLastUpdated();

                    Canvas lineCanvas = new Canvas(bitmap);
                    // Clears the previous contents, because the whole bitmap is redrawn from all
                    // lines.
                    lineCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    for (LineStroke line : cache.getLines()) {
                        // Style must be applied before building shapes, because buildArrow and
                        // mode 4 read the stroke width from strokePaint.
                        applyStyle(line, strokePaint);
                        switch(line.getMode()) {
                            case 0:
                                buildSmoothPath(line, path);
                                lineCanvas.drawPath(path, strokePaint);
                                break;

                            case 1:
                            case 6: {
                                {
                                    Path arrow = new Path();
                                    buildArrow(line, path, arrow, line.getMode() == 6);
                                    lineCanvas.drawPath(path, strokePaint);
                                    // The arrow head is filled in the line's own color.
                                    fillPaint.setColor(strokePaint.getColor());
                                    lineCanvas.drawPath(arrow, fillPaint);
                                }
                                break;
                            }

                            case 2:
                                buildEndArrow(line, path);
                                lineCanvas.drawPath(path, strokePaint);
                                break;

                            case 3:
                                lineCanvas.drawRect(boundsOf(line), strokePaint);
                                break;
                            case 4: {
                                float radius = strokePaint.getStrokeWidth();
                                // Corner radius follows the stroke width but is never below 10.
                                if (radius < 10) {
                                    radius = 10;
                                }
                                lineCanvas.drawRoundRect(boundsOf(line), radius, radius, strokePaint);
                                break;
                            }
                            case 5:
                                lineCanvas.drawOval(boundsOf(line), strokePaint);
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        }

        // Runs outside the lock and draws whatever bitmap the page has, whether or not it was just
        // redrawn.
        if (bitmap != null) {
            RectF tileRect = new RectF(rect);
            float left = tileRect.left;
            float top = tileRect.top;
            // Moves the rect to origin (0,0) while keeping its size, so the bitmap is scaled up to
            // fill the tile. Example: 200 pixels stretched to 1000.
            tileRect.set(left - left, top - top, tileRect.right - left, tileRect.bottom - top);
            canvas.drawBitmap(bitmap, null, tileRect, null);
        }
    }

    /**
     * version is the cache lastUpdated value the bitmap was drawn from, where 0 means never drawn.
     */
    class BitmapLayer {
        long version = 0;
        Bitmap bitmap = null;
    }
}
