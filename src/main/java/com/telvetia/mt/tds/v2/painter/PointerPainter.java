/*
 * Draws each overlay pointer on the transform's page as a scaled icon with the sender's name under
 * it. draw walks the controller's overlays, drawPointer places the icon and returns its rectangle,
 * and drawLabel positions the text from that rectangle. loadBitmap resolves icons by drawable name
 * and keeps them in a per-painter cache, which release recycles.
 */
package com.telvetia.mt.tds.v2.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.telvetia.mt.tds.v2.PageCache;

import util.DpUtil;
import app.docview.MapTransform;
import app.page.PointerInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 포인터를 렌더링한다
 */
public class PointerPainter extends BasePainter {

    /**
     * Decoded icons keyed by drawable name; an entry can be null when neither the variant nor the
     * fallback icon decodes.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointerPainter(Context context, PageCache tdsController) {
        super(context, tdsController);
        textPaint.setTextSize(DpUtil.spToPx(context, 10.0f));
        textPaint.setColor(Color.BLACK);
    }

    @Override
    public void release() {
        // Every cached bitmap is recycled, so the map is then cleared to keep loadBitmap from
        // handing back a recycled bitmap.
        for (String k : bitmapCache.keySet()) {
            if (bitmapCache.get(k) != null) {
                bitmapCache.get(k).recycle();
            }
        }
        bitmapCache.clear();
    }

    @Override
    public void draw(Canvas canvas, RectF dirtyArea, MapTransform transform) {

        SparseArray<PointerInfo> overlays = tdsController.getOverlays();

        for (int i = 0; i < overlays.size(); i++) {
            PointerInfo pointer = overlays.get(overlays.keyAt(i));
            // A pointer is skipped when either coordinate is zero or below, or when it belongs to
            // a page other than the transform's.
            if (pointer.pointerX <= 0f || pointer.pointerY <= 0f) {
                continue;
            }

            if (pointer.pageNumber != transform.page) continue;
            RectF rectF = drawPointer(canvas, pointer, transform);
            // No label is drawn when no icon could be loaded.
            if (rectF != null) {
                drawLabel(canvas, pointer, rectF);
            }
        }
    }

    private RectF drawPointer(Canvas canvas, PointerInfo pointer, MapTransform transform) {

        Bitmap bitmap = loadBitmap(pointer);

        // Page coordinates become canvas pixels by multiplying by both the transform's scale and
        // its density.
        float cx = pointer.pointerX * transform.scale * transform.density;
        float cy = pointer.pointerY * transform.scale * transform.density;

        if (bitmap != null) {

            // The icon is drawn at 0.6 times the transform scale and stays centered on (cx, cy):
            // with a bitmap 40 px wide and scale 1, posX is 24, left is cx - 20 and newX is cx -
            // 20 + 8 = cx - 12, so the rectangle spans cx - 12 to cx + 12.
            float scale = transform.scale * 0.6f;
            float left = cx - bitmap.getWidth() / 2.0f;
            float top = cy - bitmap.getHeight() / 2.0f;
            float posX = bitmap.getWidth() * scale;
            float posY = bitmap.getHeight() * scale;
            float newX = left + (bitmap.getWidth() - posX) / 2.0f;
            float newY = top + (bitmap.getHeight() - posY) / 2.0f;

            RectF rect = new RectF(newX, newY, newX + posX, newY + posY);
            canvas.drawBitmap(bitmap, null, rect, null);
            return rect;
        }

        return null;
    }

    private void drawLabel(Canvas canvas, PointerInfo pointer, RectF rectF) {

        String text = pointer.getSenderName();

        // 텍스트 영역 계산
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        final float textWidth = textBounds.width();
        final float textHeight = textBounds.height();
        textBounds.left = (int) (rectF.centerX() - (textWidth / 2.0f));
        // This y value becomes the baseline given to drawText: 5 dp below the icon's bottom, and
        // for any size other than 3 it moves down one more text height.
        textBounds.top = (int) (rectF.bottom + DpUtil.dpToPx(context, 5));
        textBounds.right = (int) (textBounds.left + textWidth);
        textBounds.bottom = (int) (textBounds.top + textHeight);

        if (pointer.pointerSize != 3) {
            textBounds.top = (int) (textBounds.top + textHeight);
        }

        // 텍스트
        canvas.drawText(text, textBounds.left, textBounds.top, textPaint);
    }

    private Bitmap loadBitmap(PointerInfo pointer) {

        String id = "icon_pointer";
        // The name is built from a color number counted from 1 and a size suffix: pointerColor 0
        // with size 1 gives icon_pointer1_s, size 3 gives icon_pointer1_l, and any other size adds
        // no suffix, giving icon_pointer1.
        id += (pointer.pointerColor + 1);

        switch (pointer.pointerSize) {
            case 1:
                id += "_s";
                break;
            case 3:
                id += "_l";
                break;
        }

        Bitmap b = bitmapCache.get(id);

        if (b == null) {
            int resourceId = context.getResources().getIdentifier(id, "drawable", context.getPackageName());
            b = BitmapFactory.decodeResource(context.getResources(), resourceId);

            // When the variant does not decode, the plain icon_pointer drawable is loaded and
            // stored under that plain name.
            if (b == null) {
                id = "icon_pointer";
                resourceId = context.getResources().getIdentifier(id, "drawable", context.getPackageName());
                b = BitmapFactory.decodeResource(context.getResources(), resourceId);
            }

            bitmapCache.put(id, b);
        }

        return b;
    }

}
