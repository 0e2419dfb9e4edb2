package com.telvetia.mt.ui.component.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three balls in a row that pulse one after another, drawn in the indicator
 * colour. Each drawn frame asks for the next one while the view is shown.
 */
public class AVLoadingIndicatorView extends View {
    private static final int BALLS = 3;
    private static final long PERIOD_MS = 750L;
    private static final long DELAY_MS = 120L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Balls fill the width with a gap of a quarter ball between them.
        float spacing = width / (BALLS * 4 + BALLS - 1);
        float radius = Math.min(spacing * 2, height / 2);
        float cy = getPaddingTop() + height / 2;
        long now = SystemClock.uptimeMillis();

        for (int i = 0; i < BALLS; i++) {
            // Scale runs 1 -> 0.3 -> 1 over one period, each ball starting DELAY_MS after the
            // previous one.
            float phase = ((now - i * DELAY_MS) % PERIOD_MS + PERIOD_MS) % PERIOD_MS / (float) PERIOD_MS;
            float scale = 0.3F + 0.7F * Math.abs(1 - 2 * phase);
            float cx = getPaddingLeft() + radius + i * (2 * radius + spacing);
            canvas.drawCircle(cx, cy, radius * scale, paint);
        }

        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
