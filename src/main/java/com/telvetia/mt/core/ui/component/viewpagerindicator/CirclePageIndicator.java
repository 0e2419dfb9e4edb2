package com.telvetia.mt.core.ui.component.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one circle per pager page in a centred row and fills the one for the current page. Pager
 * events are passed on to the listener given to setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint;
    private final Paint fillPaint;
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        this.radius = 3.0F * density;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.pagePaint = new Paint(1);
        this.pagePaint.setStyle(Paint.Style.FILL);
        this.pagePaint.setColor(0xFFCCCCCC);
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(0xFF666666);
    }

    /**
     * Binds the pager, which needs an adapter, and selects initialPosition. Binding the same pager
     * again only moves to the position.
     */
    public void setViewPager(ViewPager view, int initialPosition) {
        if (this.viewPager != view) {
            if (this.viewPager != null) {
                this.viewPager.setOnPageChangeListener(null);
            }
            if (view.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            this.viewPager = view;
            this.viewPager.setOnPageChangeListener(this);
        }
        this.viewPager.setCurrentItem(initialPosition);
        this.currentPage = initialPosition;
        // The page count may have changed, and with it the measured width.
        this.requestLayout();
        this.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.listener != null) {
            this.listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.currentPage = position;
        this.invalidate();
        if (this.listener != null) {
            this.listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.listener != null) {
            this.listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wraps the row of circles: each takes 2 radii plus 1 radius of gap between them.
        int count = (this.viewPager != null && this.viewPager.getAdapter() != null) ? this.viewPager.getAdapter().getCount() : 0;
        int width = (int) (this.getPaddingLeft() + this.getPaddingRight() + count * 2 * this.radius + Math.max(count - 1, 0) * this.radius + 1);
        int height = (int) (this.getPaddingTop() + this.getPaddingBottom() + 2 * this.radius + 1);
        this.setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.viewPager == null || this.viewPager.getAdapter() == null) {
            return;
        }
        int count = this.viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        float step = 3 * this.radius;
        float rowWidth = count * 2 * this.radius + (count - 1) * this.radius;
        float left = this.getPaddingLeft() + (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - rowWidth) / 2.0F;
        float cy = this.getPaddingTop() + (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / 2.0F;
        for (int i = 0; i < count; i++) {
            float cx = left + this.radius + i * step;
            canvas.drawCircle(cx, cy, this.radius, i == this.currentPage ? this.fillPaint : this.pagePaint);
        }
    }
}
