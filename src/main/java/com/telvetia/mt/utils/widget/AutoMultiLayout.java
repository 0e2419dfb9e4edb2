/*
 * Arranges child views left to right in wrapping rows and shows only a limited number of rows. A
 * toggle button at the top right switches between a collapsed and an expanded row limit. onMeasure
 * measures every child, positions each one, records the top of each row and sets the height to end
 * after the last allowed row. onLayout repeats the same wrapping to position the children again.
 * The toggle is told apart from the other children by its tag and is skipped by the wrapping, and
 * the first row leaves toggleSize pixels free at its right for it.
 */
package com.telvetia.mt.utils.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.telvetia.meettalk.R;

import java.util.ArrayList;
import java.util.List;

public class AutoMultiLayout extends ViewGroup {
    private static final String TAG = "AutoMultiLayout";
    /**
     * Marks the toggle so both passes can skip it among the children.
     */
    private static final String TOGGLE_TAG = "U!N@Q*";
    private static final int DEFAULT_MAX_ROWS = 3;

    private ImageButton toggleButton;

    /**
     * Spacing values are in dp and are converted with dpToPx on every pass; toggleSize, by
     * contrast, is already in pixels.
     */
    private int horizontalSpacing = 10;
    private int verticalSpacing = 5;
    private int expandedRows = DEFAULT_MAX_ROWS;
    private int toggleSize = 30;
    /**
     * Row limit while collapsed. It also decides whether the toggle shows, since the toggle is
     * visible only when there are more rows than this.
     */
    private int collapsedRows = 2;
    private boolean expanded = false;
    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // requestLayout re-runs onMeasure, which switches between expandedRows and
            // collapsedRows and so changes the height.
            expanded = !expanded;
            toggleButton.setImageResource(expanded ? R.drawable.btn_handle_top_m : R.drawable.btn_handle_bottom_m);
            requestLayout();
        }
    };

    public AutoMultiLayout(Context context) {
        this(context, null);
    }

    public AutoMultiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public AutoMultiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoMultiLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoMultiLayout);
            // Styled attributes are read by index within R.styleable.AutoMultiLayout. The defaults
            // apply when attrs is null or an attribute is absent.
            expandedRows = a.getInteger(1, DEFAULT_MAX_ROWS);
            toggleSize = a.getDimensionPixelSize(0, toggleSize);
            expanded = a.getBoolean(2, false);
            a.recycle();
        }

        // Created after the attributes are read, so its layout params use the final toggleSize.
        toggleButton = new ImageButton(getContext());
        toggleButton.setLayoutParams(new LayoutParams(toggleSize, toggleSize));
        toggleButton.setTag(TOGGLE_TAG);
        toggleButton.setOnClickListener(toggleClickListener);
        toggleButton.setImageResource(expanded ? R.drawable.btn_handle_top_m : R.drawable.btn_handle_bottom_m);
        addView(toggleButton);
    }

    public int dpToPx(Context context, float fDP) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 10 dp on a screen with density 2.0 gives 20 px; the cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fDP, dm);
    }

    public void setChildren(List<View> childViews) {
        // removeAllViews also removes the toggle, so it is added back first and sits at index 0,
        // before the new children.
        removeAllViews();
        addView(toggleButton);

        for (View view : childViews) {
            addView(view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int viewWidth = r - l;
        final int childCount = getChildCount();
        int margin_top = getPaddingTop();
        int margin_left = getPaddingLeft();
        int currentRow = 0;
        int rowHeight = 0;

        final int horizontalSpacingPx = dpToPx(getContext(), horizontalSpacing);
        final int verticalSpacingPx = dpToPx(getContext(), verticalSpacing);

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            final int childWidth = view.getMeasuredWidth();
            final int childHeight = view.getMeasuredHeight();

            // The toggle keeps the position onMeasure gave it.
            if (view.getTag() != null && TOGGLE_TAG.equals(view.getTag())) continue;

            // Wrap test; on the first row the right edge is pulled in by toggleSize. Example:
            // width 300, no padding, toggleSize 30, 100 px children and 10 px spacing. The first
            // row holds children at 0 and 110. The third child (220 + 100 > 270) starts the next
            // row, where the limit is 300.
            if (margin_left + childWidth > (viewWidth - getPaddingRight() - (currentRow == 0 ? toggleSize : 0))) {
                // The row advances by the height of the tallest child of the row above.
                margin_top += (rowHeight + verticalSpacingPx);
                rowHeight = 0;
                margin_left = getPaddingLeft();
                currentRow++;
            }

            view.layout(margin_left, margin_top, margin_left + childWidth, margin_top + childHeight);
            rowHeight = Math.max(rowHeight, childHeight);
            margin_left += childWidth + horizontalSpacingPx;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 우선 자식 뷰들의 상태를 반영하여 onMeasure의 default measure를 수행한다.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int marginLeft = getPaddingLeft();
        int marginTop = getPaddingTop();
        int childCount = getChildCount();
        int maxRows = expanded ? expandedRows : collapsedRows;
        int maxChildHeight = 0;
        int rowHeight = 0;

        List<Integer> rowChildTop = new ArrayList<>();
        rowChildTop.add(marginTop);

        // 자식 뷰들을 레이아웃에 배치한다. left, top으로 배치한다.
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // measureChild uses this view's own measure specs and padding. Each child's measured
            // size feeds both the wrapping here and onLayout.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // The toggle is pinned to the top-right corner inside the padding, using the width
            // super.onMeasure chose.
            if (child.getTag() != null && TOGGLE_TAG.equals(child.getTag())) {
                child.layout(getMeasuredWidth() - getPaddingRight() - childWidth, getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getPaddingTop() + childHeight);
                continue;
            }

            // Same wrap rule as onLayout; rowChildTop.size() == 1 means the first row is still
            // being filled.
            if (marginLeft + childWidth > getMeasuredWidth() - getPaddingRight() - (rowChildTop.size() == 1 ? toggleSize : 0)) {
                marginTop += (rowHeight + dpToPx(getContext(), verticalSpacing));
                rowHeight = 0;
                marginLeft = getPaddingLeft();
                // rowChildTop gets one top per row, so its size is the row count.
                rowChildTop.add(marginTop);
            }

            child.layout(marginLeft, marginTop, marginLeft + childWidth, marginTop + childHeight);
            marginLeft += childWidth + dpToPx(getContext(), horizontalSpacing);

            maxChildHeight = Math.max(maxChildHeight, childHeight);
            rowHeight = Math.max(rowHeight, childHeight);
        }

        // 전체 높이는 표시할 마지막 행의 top + 가장 큰 자식 뷰의 height + paddingBottom 이다.
        int totalHeight;

        // maxChildHeight is the tallest child overall, not of that row. Example with 40 px
        // children, 5 px vertical spacing and no padding: the row tops are 0, 45, 90 and 135.
        // Collapsed (limit 2) gives 45 + 40 = 85, so rows three and four lie below the measured
        // height. Expanded with the default limit of 3 gives 90 + 40 = 130.
        if (rowChildTop.size() < maxRows) {
            totalHeight = maxChildHeight + marginTop + getPaddingBottom();
        } else {
            totalHeight = maxChildHeight + (rowChildTop.get(maxRows - 1)) + getPaddingBottom();
        }

        // ToggleButton을 숨길 것인가 아닐 것인가
        toggleButton.setVisibility(rowChildTop.size() > collapsedRows ? VISIBLE : INVISIBLE);

        Log.d(TAG, "onMeasure, count : " + childCount + ", width : " + getMeasuredWidth() + ", height : " + totalHeight + ", rowChildTop.size() : " + rowChildTop.size());
        Log.d(TAG, "onMeasure, getPaddingBottom : " + getPaddingBottom() + ", getPaddingTop : " + getPaddingTop());
        // The width stays as super.onMeasure computed it; only the height is replaced.
        setMeasuredDimension(getMeasuredWidth(), totalHeight);
    }
}
