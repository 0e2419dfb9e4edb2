/*
 * A TextView that shortens its own text to fit maxLines, at the end, start or middle, and tells
 * listeners when that shortened state changes. Text changes and setMaxLines only mark an update as
 * pending. onDraw then measures the full text with StaticLayout through the chosen Ellipsizer and,
 * if needed, sets the shortened text. originalText holds the last text set from outside, and
 * settingText stops the view's own setText from overwriting it.
 */
package com.telvetia.mt.utils.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class EllipsizeTextView extends TextView {
    private static final String ELLIPSIS = "...";
    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
    /**
     * True only while updateEllipsis calls setText, so onTextChanged ignores that change.
     */
    private boolean settingText;
    /**
     * Last reported state; listeners are called only when a new update changes it.
     */
    private boolean ellipsized;
    /**
     * Assigned only by setEllipsize; updateEllipsis uses it whenever it is set and maxLines is not -1.
     */
    private Ellipsizer ellipsizer;
    /**
     * Set by text and maxLines changes and cleared by updateEllipsis, so the work runs once at the
     * next draw after a change.
     */
    private boolean pendingUpdate;
    /**
     * -1 means no limit. The one-argument constructor leaves it at -1, as it skips readAttrs.
     */
    private int maxLines = -1;
    /**
     * Mirrors setLineSpacing so the measuring StaticLayout breaks lines the way the view does.
     */
    private float spacingMult = 1.0f;
    private float spacingAdd = 0.0f;
    /**
     * Every update measures and shortens this full text, never the currently shown text.
     */
    private String originalText;

    /**
     * The {@link EllipsizeListener} will be called with <code>true</code> when ellipsis is applied
     * and <code>false</code> when it's not.
     */
    public static interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttrs(context, attrs, defStyle);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs, 0);
    }

    public EllipsizeTextView(Context context) {
        super(context);
    }

    private void readAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Only index 0 (maxLines) is read, with 2 lines when the attribute is unset.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines, android.R.attr.ellipsize}, defStyle, 0);
        setMaxLines(a.getInt(0, 2));
        a.recycle();
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        // Setting maxLines does not redo the text at once; the next onDraw does.
        pendingUpdate = true;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pendingUpdate) {
            // Turn off TextView's own ellipsizing before applying this view's.
            super.setEllipsize(null);
            // Runs here rather than in onTextChanged because the width from getWidth is only
            // available once the view has been laid out.
            updateEllipsis();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!settingText) {
            // Keeps the full text and schedules a new ellipsis pass. Changes made by
            // updateEllipsis itself are skipped through settingText.
            originalText = text.toString();
            pendingUpdate = true;
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Only chooses the strategy and does not set pendingUpdate, so the new mode applies at the
        // next text or maxLines change. A null argument makes the switch throw
        // NullPointerException.
        switch (where) {
            case END:
                ellipsizer = new EndEllipsizer();
                break;
            case START:
                ellipsizer = new StartEllipsizer();
                break;
            case MIDDLE:
                ellipsizer = new MiddleEllipsizer();
                break;
            default:
                // Any other TruncateAt value, such as MARQUEE, keeps the text unchanged.
                ellipsizer = new NoEllipsizer();
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.spacingMult = mult;
        this.spacingAdd = add;
    }

    /**
     * Adds an {@link EllipsizeListener} to receive callbacks on ellipsizing events.
     *
     * @param listener Listener to add.
     */
    public void addListener(EllipsizeListener listener) {
        // Nulls are rejected here, so the notify loop never meets one.
        if (listener == null) {
            throw new NullPointerException();
        }
        listeners.add(listener);
    }

    /**
     * @return True if the text was ellipsized at the last update.
     */
    public boolean isEllipsized() {
        return ellipsized;
    }

    /**
     * Removes an {@link EllipsizeListener}.
     *
     * @param listener Listener to remove.
     */
    public void removeListener(EllipsizeListener listener) {
        listeners.remove(listener);
    }

    private void updateEllipsis() {
        boolean isEllipsized = false;
        String newText = originalText;
        // With no limit or no ellipsizer chosen, the full text is shown and the state is reported
        // as not ellipsized.
        if (getMaxLines() != -1 && ellipsizer != null) {
            newText = ellipsizer.ellipsizeIfNeeded(newText);
            // Judged on the full text, so it stays true while a shortened version is shown.
            isEllipsized = !ellipsizer.fitsInMaxLines(originalText);
        }

        if (!newText.equals(getText())) {
            settingText = true;
            try {
                // settingText makes onTextChanged skip this call, and finally resets it even if
                // setText throws.
                setText(newText);
            } finally {
                settingText = false;
            }
        }

        pendingUpdate = false;
        if (isEllipsized != ellipsized) {
            ellipsized = isEllipsized;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(isEllipsized);
            }
        }
    }

    private abstract class Ellipsizer {
        protected Layout createLayout(String workingString) {
            // Uses the view's paint, inner width and line spacing, so line counts match what the
            // TextView will draw.
            return new StaticLayout(workingString, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);
        }

        public boolean fitsInMaxLines(String workingString) {
            Layout layout = createLayout(workingString);
            // maxLines here is the outer view's field.
            return layout.getLineCount() <= maxLines;
        }

        public String ellipsizeIfNeeded(String workingString) {
            if (fitsInMaxLines(workingString)) {
                return workingString;
            } else {
                return ellipsize(workingString);
            }
        }

        protected abstract String ellipsize(String s);
    }

    /**
     * Doesn't ellipsize at all.
     */
    private class NoEllipsizer extends Ellipsizer {
        @Override
        protected String ellipsize(String workingString) {
            return workingString;
        }
    }

    /**
     * Just adds an ellipsis at the end.
     */
    private class EndEllipsizer extends Ellipsizer {
        @Override
        protected String ellipsize(String text) {
            Layout layout = createLayout(text);
            // Example: 100 characters whose allowed lines end at index 80 give diff 20, so the
            // first 80 characters are kept. A diff under 3 still cuts 3, so the ellipsis has room.
            int lineEnd = layout.getLineEnd(maxLines - 1);
            int textLength = text.length();
            int diff = textLength - lineEnd;
            String endedText = text.substring(0, textLength - (diff < ELLIPSIS.length() ? ELLIPSIS.length() : diff)).trim();

            // Drops one trailing word per pass until the text plus the ellipsis fits, stopping
            // when no space is left.
            while (createLayout(endedText + ELLIPSIS).getLineCount() > maxLines) {
                int lastSpace = endedText.lastIndexOf(' ');
                if (lastSpace == -1) {
                    break;
                }
                endedText = endedText.substring(0, lastSpace);
            }
            return endedText + ELLIPSIS;
        }
    }

    /**
     * Just adds an ellipsis at the beginning.
     */
    private class StartEllipsizer extends Ellipsizer {
        @Override
        protected String ellipsize(String text) {
            Layout layout = createLayout(text);
            int lineEnd = layout.getLineEnd(maxLines - 1);
            int textLength = text.length();
            int diff = textLength - lineEnd;
            // Mirror of the end case: drops the first diff characters (at least 3) and keeps the
            // tail.
            String endedText = text.substring(diff < ELLIPSIS.length() ? ELLIPSIS.length() : diff, textLength).trim();

            // Removes one leading word per pass until the ellipsis plus the text fits, or no space
            // remains.
            while (createLayout(ELLIPSIS + endedText).getLineCount() > maxLines) {
                int firstSpace = endedText.indexOf(' ');
                if (firstSpace == -1) {
                    break;
                }
                endedText = endedText.substring(firstSpace, endedText.length()).trim();
            }
            return ELLIPSIS + endedText;
        }
    }

    /**
     * Puts the ellipsis in the middle of the text.
     */
    private class MiddleEllipsizer extends Ellipsizer {
        @Override
        protected String ellipsize(String workingString) {
            Layout layout = createLayout(workingString);
            int lineEnd = layout.getLineEnd(maxLines - 1);
            String firstPart, secondPart;
            int workingStringLengthDiff = workingString.length() - lineEnd;
            // Characters to remove: at least 3, plus one when lineEnd is odd. Example: length 101
            // and lineEnd 81 turn diff 20 into 21. The cut then runs from 50 - 10 = 40 to 50 + 10
            // = 60, so characters 40 to 59 are replaced by the ellipsis.
            workingStringLengthDiff = (workingStringLengthDiff < ELLIPSIS.length() ? ELLIPSIS.length() : workingStringLengthDiff) + lineEnd % 2;
            int substringStart = workingString.length() / 2 - workingStringLengthDiff / 2;
            int substringEnd = workingString.length() / 2 + workingStringLengthDiff / 2;
            firstPart = workingString.substring(0, substringStart).trim();
            secondPart = workingString.substring(substringEnd, workingString.length()).trim();
            String newString = firstPart + ELLIPSIS + secondPart;
            // Drops a word from each side together; the loop stops when the text fits or either
            // side has no space left.
            while (createLayout(newString).getLineCount() > maxLines) {
                int lastSpace = firstPart.lastIndexOf(' ');
                int firstSpace = secondPart.indexOf(' ');
                if (lastSpace == -1 || firstSpace == -1) {
                    break;
                }
                firstPart = firstPart.substring(0, lastSpace).trim();
                secondPart = secondPart.substring(firstSpace, secondPart.length()).trim();
                newString = firstPart + ELLIPSIS + secondPart;
            }
            return newString;
        }
    }
}
