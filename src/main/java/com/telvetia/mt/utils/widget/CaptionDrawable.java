/*
 * Draws one fixed caption string as a Drawable, using a grey, anti-aliased, fake-bold,
 * centre-aligned paint at 11sp. The constructor sets up the paint and measures the string once, so
 * the intrinsic width and height given to layouts stay fixed for the drawable's lifetime. draw
 * only reads the current bounds. Alpha and colour-filter calls change the shared paint, so they
 * affect every later draw.
 */
package com.telvetia.mt.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import util.DpUtil;

public class CaptionDrawable extends Drawable {
    private final String text;
    private final Paint paint;
    private int textWidth;
    private int textHeight;

    public CaptionDrawable(Context con, final String text) {
        this.text = text;

        this.paint = new Paint();
        this.paint.setColor(Color.parseColor("#9c9c9c"));

        // FIXME 11은 텍스트 사이즈
        this.paint.setTextSize(DpUtil.dpToPx(con, 11f));

        this.paint.setAntiAlias(true);
        this.paint.setFakeBoldText(true);
        this.paint.setTextAlign(Align.CENTER);

        // 사이즈 수정시 여기도 같이 수정해야함.
        this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, con.getResources().getDisplayMetrics()));

        /// measure text width
        textWidth = (int) (this.paint.measureText(text, 0, text.length()) + 0.5);

        // measure text height
        textHeight = (int) (this.paint.getFontMetricsInt(null));
    }

    public float getAscent() {
        return paint.ascent();
    }

    public float getSampleTextWidth() {
        return paint.measureText("text");
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();

        // Because the text is centre-aligned, x marks the horizontal middle of the string, while y
        // is used as the text baseline.
        int x = bounds.centerX();
        int y = bounds.centerY();

        canvas.drawText(text, 0, text.length(), x, y, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return textHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return textWidth;
    }

    @Override
    public int getOpacity() {
        return (PixelFormat.TRANSLUCENT);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

}
