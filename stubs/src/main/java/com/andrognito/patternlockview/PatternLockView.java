// Stand-in for com.andrognito:patternlockview (not served): a square grid of dots the user joins
// by dragging; reports start, progress, completion and clearing to its listeners.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /** View modes: 0 correct, 1 auto draw, 2 wrong. */
    public static class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int AUTO_DRAW = 1;
        public static final int WRONG = 2;
    }

    /** Aspect ratios: 0 square, 1 width bias, 2 height bias. */
    public static class AspectRatio {
        public static final int ASPECT_RATIO_SQUARE = 0;
        public static final int ASPECT_RATIO_WIDTH_BIAS = 1;
        public static final int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    public static class Dot {
        private final int row;
        private final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * 31 + column;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount = 3;
    private int viewMode = PatternViewMode.CORRECT;
    private boolean inputEnabled = true;
    private boolean tactileFeedbackEnabled = true;
    private boolean aspectRatioEnabled = false;
    private int aspectRatio = AspectRatio.ASPECT_RATIO_SQUARE;
    private int normalStateColor = Color.WHITE;
    private int correctStateColor = Color.WHITE;
    private int wrongStateColor = Color.RED;
    private boolean drawing = false;
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only goes to View; the library's own XML attributes (dot count, colours,
     * aspect ratio and the like) are not read here, so a layout's settings take effect only
     * through the setters.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        clearPattern();
        requestLayout();
    }

    /**
     * AUTO_DRAW here only colours the pattern as CORRECT does; the library animates the pattern in
     * that mode and throws IllegalStateException when the pattern is empty.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
        invalidate();
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    public void setWrongStateColor(int color) {
        wrongStateColor = color;
        invalidate();
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void clearPattern() {
        pattern.clear();
        drawing = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (280 * getResources().getDisplayMetrics().density);
        int w = resolveSize(fallback, widthMeasureSpec);
        int h = resolveSize(fallback, heightMeasureSpec);
        if (aspectRatioEnabled) {
            switch (aspectRatio) {
                case AspectRatio.ASPECT_RATIO_WIDTH_BIAS:
                    h = Math.min(w, h);
                    break;
                case AspectRatio.ASPECT_RATIO_HEIGHT_BIAS:
                    w = Math.min(w, h);
                    break;
                default:
                    w = h = Math.min(w, h);
                    break;
            }
        }
        setMeasuredDimension(w, h);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private int stateColor() {
        return viewMode == PatternViewMode.WRONG ? wrongStateColor : correctStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(cellWidth(), cellHeight()) / 10f;
        pathPaint.setColor(stateColor());
        pathPaint.setStrokeWidth(radius / 1.5f);
        if (!pattern.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                Dot d = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(d.column), centerY(d.row));
                } else {
                    path.lineTo(centerX(d.column), centerY(d.row));
                }
            }
            if (drawing) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, pathPaint);
        }
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                boolean selected = pattern.contains(new Dot(r, c));
                dotPaint.setColor(selected ? stateColor() : normalStateColor);
                canvas.drawCircle(centerX(c), centerY(r), selected ? radius * 1.5f : radius, dotPaint);
            }
        }
    }

    /**
     * Only the dot under the finger is taken; the library also fills in a dot skipped over in a
     * straight line between the last dot and the new one, so a move event that jumps past a dot
     * loses it here.
     */
    private Dot hitDot(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (row < 0 || column < 0 || row >= dotCount || column >= dotCount) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        float hit = Math.min(cellWidth(), cellHeight()) * 0.35f;
        return dx * dx + dy * dy <= hit * hit ? new Dot(row, column) : null;
    }

    private void addDot(Dot dot) {
        if (dot == null || pattern.contains(dot)) {
            return;
        }
        pattern.add(dot);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onProgress(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                drawing = true;
                for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                    l.onStarted();
                }
                addDot(hitDot(touchX, touchY));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                addDot(hitDot(touchX, touchY));
                invalidate();
                return true;
            // Listeners get onComplete here even when no dot was hit; the library reports a
            // finished pattern only when it is not empty.
            case MotionEvent.ACTION_UP:
                drawing = false;
                invalidate();
                List<Dot> done = new ArrayList<>(pattern);
                for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                    l.onComplete(done);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                pattern.clear();
                invalidate();
                for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                    l.onCleared();
                }
                return true;
            default:
                return false;
        }
    }
}
