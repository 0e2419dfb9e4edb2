package com.telvetia.mt.core.ui.component.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds one scrolling view. Pulling it down at its top or up at its bottom, further than the
 * trigger distance, reports TOP or BOTTOM to the listener and shows a spinner at that end until
 * setRefreshing(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshEvent event);
    }

    private OnRefreshListener listener;
    private ProgressBar progress;
    private boolean refreshing;
    private final int touchSlop;
    private final float triggerDistance;
    private float startY;
    private SwipeRefreshEvent dragEvent;
    private SwipeRefreshEvent lastEvent = SwipeRefreshEvent.TOP;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && progress == null) {
            progress = new ProgressBar(getContext());
            addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (progress != null) {
            ((LayoutParams) progress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                    | (lastEvent == SwipeRefreshEvent.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
            progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
            progress.bringToFront();
            progress.requestLayout();
        }
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != progress) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (!isEnabled() || refreshing || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                if (dy > touchSlop && !target.canScrollVertically(-1)) {
                    dragEvent = SwipeRefreshEvent.TOP;
                } else if (dy < -touchSlop && !target.canScrollVertically(1)) {
                    dragEvent = SwipeRefreshEvent.BOTTOM;
                }
                break;
            default:
                break;
        }
        return dragEvent != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragEvent == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            float dy = Math.abs(ev.getY() - startY);
            SwipeRefreshEvent event = dragEvent;
            dragEvent = null;
            if (dy > triggerDistance) {
                lastEvent = event;
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh(event);
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragEvent = null;
        }
        return true;
    }
}
