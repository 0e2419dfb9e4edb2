/*
 * Lays out its visible children in one horizontal row, each centred vertically. Measurement
 * measures every child with the layout's own specs. Only when the width is unspecified does it
 * request enough width for all visible children plus padding and a 10dp gap between each pair.
 * Layout centres a lone visible child. For two or more, it starts at the left padding and spreads
 * the leftover width evenly between children, with the gap floored at 10dp when defaultMargin is
 * set and at zero otherwise. GONE children are skipped throughout.
 */
package com.telvetia.mt.utils.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 자식뷰의 사이즈에 의해 width가 달라지도록 하는 레이아웃 뷰.
 *
 * N개의 뷰를 화면에 균등 분할.
 *
 */
public class EvenDivisionLayout extends ViewGroup {
    private static final String LOG_TAG = EvenDivisionLayout.class.getSimpleName();

    /**
     * 뷰의 최소 간격을 의미.
     */
    private boolean defaultMargin = true;

    public EvenDivisionLayout(Context context) {
        super(context);
    }

    public EvenDivisionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvenDivisionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EvenDivisionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Converts dp to pixels using the display density and truncates toward zero, e.g. 10dp at
     * density 2.0 gives 20 pixels.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * With EXACTLY or AT_MOST the parent's size is kept as is, so the row takes the whole offered
     * width. With UNSPECIFIED the wrap width from computeWrapWidth is used, and any other mode
     * value yields zero.
     */
    private int getScreenSize(int measureSpec) {
        Log.d(LOG_TAG, "getScreenSize, measureSpec : " + measureSpec);

        int specModo = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specModo) {
            // 자식이 사용하고자 하는만큼 사용.
            // 자식뷰들의 모든 폭합.
            case View.MeasureSpec.UNSPECIFIED:
                specSize = computeWrapWidth();
                break;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.EXACTLY:
                break;
            default:
                // 예외처리 해야할 경우.(돌아가면 안되는 경우)
                specSize = 0;
                break;
        }

        return specSize;
    }

    /**
     * 뷰가 사용을 원하는 총 너비를 계산함.
     * (자식뷰들의 width들 + 패딩 + 간격, child.getVisibility() == GONE인것은 제외함.)
     *
     * @return 계산한 너비와 현재 너비 중 큰 값
     */
    private int computeWrapWidth() {
        float childTotalWidth = 0;
        float gapWidth = 0;
        // viewSum starts at the total child count and drops by one for each GONE child, so it ends
        // as the number of visible children.
        int viewSum = getChildCount();

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.GONE) {
                viewSum--;
                continue;
            }
            childTotalWidth += getChildAt(i).getMeasuredWidth();
        }

        gapWidth = dpToPx(getContext(), 10);

        // N visible children need N - 1 gaps, e.g. three 100px children with 20px padding on each
        // side and a 20px gap give 300 + 40 + 40 = 380. With no visible children viewSum - 1 is
        // -1, so one gap is subtracted.
        int ret = (int) (childTotalWidth + getPaddingRight() + getPaddingLeft() + (gapWidth * (viewSum - 1)));

        Log.d(LOG_TAG, "getWidthEX, padding right : " + getPaddingRight());
        Log.d(LOG_TAG, "getWidthEX, padding left : " + getPaddingLeft());
        Log.d(LOG_TAG, "getWidthEX, childTotalWidth : " + childTotalWidth);
        Log.d(LOG_TAG, "getWidthEX, gapWidth : " + gapWidth);
        Log.d(LOG_TAG, "getWidthEX, getWidth : " + getWidth()
                + ", ret : " + ret + ", getMeasuredWidth: " + getMeasuredWidth());

        // Never reports less than the view's current width from its last layout, so that width is
        // kept when the children shrink.
        return ret > getWidth() ? ret : getWidth();
    }

    public boolean getDefaultMargin() {
        return defaultMargin;
    }

    public void setDefaultMargin(boolean defaultMargin) {
        this.defaultMargin = defaultMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int i = 0;
        int cnt = getChildCount();
        float gapWidth = 0;

        Log.d(LOG_TAG, "onLayout, changed : " + changed + ", left : " + l + ", top : " + t
                + ", right : " + r + ", bottom : " + b + ", isDefaultMargin : " + defaultMargin + ", count : " + cnt);

        float totalChildLen = 0;
        // cnt drops for each GONE child, leaving the number of visible children, which decides
        // between the centred and the spread layout.
        for (i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.GONE) {
                cnt--;
                continue;
            }
            totalChildLen += getChildAt(i).getMeasuredWidth();
        }

        // A single visible child would make the gap divisor below zero, so it is centred both
        // horizontally and vertically instead.
        if (cnt == 1) {
            for (i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).getVisibility() == View.GONE) {
                    continue;
                }

                View childView = getChildAt(i);
                int left = (getWidth() / 2) - (childView.getMeasuredWidth() / 2);
                int top = (getHeight() / 2) - (childView.getMeasuredHeight() / 2);
                int right = left + childView.getMeasuredWidth();
                int bottom = top + childView.getMeasuredHeight();
                getChildAt(i).layout(left, top, right, bottom);
            }
        } else {
            // 좌우 패딩 제외한 수치.
            int eachWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
            int left = getPaddingLeft();

            // 전체 갭 -> 갭크기.
            // 만일 갯수가 N이면 전체 N-1개의 갭.
            gapWidth = (eachWidth - totalChildLen) / ((cnt) - 1);
            // With either floor, children can extend past the right padding when their widths
            // already exceed the space.
            if (defaultMargin) {
                gapWidth = gapWidth < dpToPx(getContext(), 10) ? dpToPx(getContext(), 10) : gapWidth;
            } else {
                // 엄밀히 갭이 0 미만이면 찌그러짐.
                gapWidth = gapWidth < 0 ? 0 : gapWidth;
            }

            Log.d(LOG_TAG, "onLayout, gapWidth : " + gapWidth);
            for (i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).getVisibility() == View.GONE) {
                    continue;
                }
                View childView = getChildAt(i);
                int top = (getHeight() / 2) - (childView.getMeasuredHeight() / 2);
                int right = left + childView.getMeasuredWidth();
                int bottom = top + childView.getMeasuredHeight();

                getChildAt(i).layout(left, top, right, bottom);
                // gapWidth is a float, so this compound assignment adds the fractional gap and
                // then truncates the running left edge to an int at each step.
                left += childView.getMeasuredWidth() + gapWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Children are measured first because getScreenSize may call computeWrapWidth, which
            // reads their measured widths.
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }

        final int sWidth = getScreenSize(widthMeasureSpec);
        // Height follows the parent's spec through the default rule, falling back to the suggested
        // minimum height when the spec is unspecified.
        final int sHeight = View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(sWidth, sHeight);
    }
}
