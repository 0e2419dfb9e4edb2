/*
 * Draws a replaced text range as a horizontal line one pixel wide that spans the full canvas
 * width.
 */
package html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HorizontalRuleSpan extends ReplacementSpan {
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            @NonNull Paint paint) {
        // The line sits halfway between top and bottom; for example, top 10 and bottom 30 give a y
        // of 20.
        int midline = (top + bottom) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);

        canvas.drawLine(0, midline, canvas.getWidth(), midline, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
            @Nullable Paint.FontMetricsInt fontMetrics) {
        // A width of 0 means the span takes no horizontal room, while the line itself is drawn
        // from x 0 rather than from the x argument.
        return 0;
    }
}
