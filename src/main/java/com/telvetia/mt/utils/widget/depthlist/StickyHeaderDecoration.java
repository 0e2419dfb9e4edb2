/*
 * Draws a sticky copy of the current section's group row over the top of a RecyclerView on every
 * frame. For the first visible row it asks the callback for the header row at or above it, then
 * inflates and binds a new header view, measures it to the list width and draws it at the top.
 * When another header row reaches the sticky header's bottom edge, the sticky header is drawn
 * shifted up, so the next one pushes it out.
 */
package com.telvetia.mt.utils.widget.depthlist;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private StickyHeaderCallback adapter;
    /**
     * Measured height of the header drawn last; measureHeader sets it and findOverlappingChild
     * reads it in the same frame.
     */
    private int headerHeight;

    public StickyHeaderDecoration(@NonNull StickyHeaderCallback adapter) {
        this.adapter = adapter;
    }

    private void drawView(Canvas canvas, View view) {
        canvas.save();
        canvas.translate(0.0F, 0.0F);
        view.draw(canvas);
        canvas.restore();
    }

    private void measureHeader(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // Width is fixed to the parent's and height is unspecified, so the header takes its own
        // height; getChildMeasureSpec subtracts the parent's padding.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int horizontalPadding = parent.getPaddingLeft() + parent.getPaddingRight();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, horizontalPadding, view.getLayoutParams().width);
        int verticalPadding = parent.getPaddingTop() + parent.getPaddingBottom();
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, verticalPadding, view.getLayoutParams().height);
        view.measure(childWidthSpec, childHeightSpec);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        this.headerHeight = height;
        // Laid out at the origin, so getBottom equals the measured height, which serves as the
        // contact point.
        view.layout(0, 0, width, height);
    }

    // 고정 헤더의 하단 위치(contactPoint)에 걸쳐 있는 자식 뷰를 찾음
    private View findOverlappingChild(RecyclerView parent, int contactPoint, int headerPosition) {
        // Returns the first child whose span covers contactPoint. A header row below the top is
        // extended by the difference between the sticky header's height and its own, except when
        // headerPosition equals its index. Example: headerHeight 100 and a header row 80 tall at
        // top 60, bottom 140 give a delta of 20 and a bottom of 160, which covers 100, so that row
        // is returned.
        int childCount = parent.getChildCount();

        for (int index = 0; index < childCount; ++index) {
            View child = parent.getChildAt(index);
            int heightDelta = 0;
            if (headerPosition != index) {
                if (this.adapter.isHeader(parent.getChildAdapterPosition(child))) {
                    heightDelta = this.headerHeight - child.getHeight();
                }
            }

            int childBottom;
            if (child.getTop() > 0) {
                childBottom = child.getBottom() + heightDelta;
            } else {
                childBottom = child.getBottom();
            }

            if (childBottom > contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }

        return null;
    }

    /**
     * A new view is inflated and bound on every frame, with the layout id that the callback
     * chooses for that position.
     */
    private View createHeaderView(int position, RecyclerView parent) {
        int layoutId = this.adapter.getHeaderLayoutId(position);
        View header = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        this.adapter.bindHeader(header, position);
        return header;
    }

    private void drawPushedHeader(Canvas canvas, View header, View nextHeader) {
        canvas.save();
        // The offset is the next header's top minus this header's height. Next top 60 and height
        // 100 draw the header at -40, so the two headers touch.
        canvas.translate(0.0F, (float) (nextHeader.getTop() - header.getHeight()));
        header.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        View firstChild = parent.getChildAt(0);
        if (firstChild != null) {
            int position = parent.getChildAdapterPosition(firstChild);
            // With a LinearLayoutManager, the first visible position replaces the first child's
            // adapter position.
            if (parent.getLayoutManager() != null && parent.getLayoutManager() instanceof LinearLayoutManager) {
                position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            }

            // No header is drawn when position is NO_POSITION.
            if (position != RecyclerView.NO_POSITION) {
                int headerPosition = this.adapter.getHeaderPosition(position);
                View header = this.createHeaderView(headerPosition, parent);
                this.measureHeader(parent, header);
                View overlapping = this.findOverlappingChild(parent, header.getBottom(), headerPosition);
                // Only a header row pushes the sticky header; an ordinary row under the contact
                // point leaves it at the top.
                if (overlapping != null && this.adapter.isHeader(parent.getChildAdapterPosition(overlapping))) {
                    this.drawPushedHeader(canvas, header, overlapping);
                } else {
                    this.drawView(canvas, header);
                }

            }
        }
    }

    /**
     * Adapter hooks: header test and header lookup by row, binding, and the layout id to inflate.
     */
    public interface StickyHeaderCallback {
        boolean isHeader(int position);

        void bindHeader(View headerView, int position);

        int getHeaderLayoutId(int position);

        int getHeaderPosition(int position);
    }
}
