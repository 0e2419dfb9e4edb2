/*
 * Drives horizontal paging over a strip where page N rests at scroll (N-1) times the width held in
 * the shared Insets. handleTouch records the start on down and turns horizontal movement past 3dp
 * into a drag that sets pageScrollX directly. On up or cancel it picks a target page from the drag
 * distance or a fling, updates the current page, notifies the listener and starts a 500 ms
 * Scroller animation to the rest position. computePageScroll must be called every frame, because
 * it is the only place the animation updates pageScrollX.
 */
package com.telvetia.mt.tds.v2.controller;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import app.docview.Insets;
import app.docview.TouchStart;
import app.view.SizeListener;

import com.telvetia.mt.core.utils.AppLogger;

public class PageScroller {
    private final static String TAG = "c";

    enum PageDirection {
        NONE, NEXT, PREV
    }
    private Insets pageState;
    private Scroller scroller;
    private Context context;
    private SizeListener pageListener;

    // 드래그할 때 각 페이지 오프셋 계산에 사용하는 현재 스크롤 위치
    private float pageScrollX = 0;
    // 애니메이션 시작 위치
    private float scrollStartX = 0;
    /**
     * Set by animateBy and cleared when computePageScroll sees the scroller finished, or when an
     * animation is aborted on touch down or in setPage.
     */
    private boolean animating = false;
    /**
     * True once a touch moves more than 3dp horizontally; cleared on up or cancel.
     */
    private boolean dragging = false;


    public PageScroller(Context context, Insets pageState, SizeListener pageListener) {
		this.context = context;
		this.pageState = pageState;
        this.pageListener = pageListener;

		this.scroller = new Scroller(context);
        // gestureListener is a field initializer, so it already holds its listener before this
        // constructor body runs.
        this.gestureDetector = new GestureDetector(context, gestureListener);
	}

    private GestureDetector gestureDetector;
    private TouchStart touchStart;
    /**
     * Fling direction recorded by onFling, read and reset to NONE by the next up or cancel that is
     * not cut short by a running animation.
     */
    private PageDirection gestureMoveEvent = PageDirection.NONE;

    /**
     * Converts density-independent pixels using the display metrics, for example 3dp at density 2
     * gives 6px.
     */
    private float dpToPx(int dp)
    {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                this.context.getResources().getDisplayMetrics()
        );
    }



    /**
     * handleTouch ignores what the detector returns, so these callbacks matter only for their side
     * effects, which only onFling has.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent moveEvent1, MotionEvent moveEvent2, float velocityX, float velocityY) {
            if(moveEvent1 == null || moveEvent2 == null) {
                return  false;
            }

            AppLogger.debug(TAG, "onFling, velocityX : "+velocityX+", velocityY : "+velocityY +", touchDto : "+touchStart+", X1 : "+moveEvent1.getX()+", X2 : "+moveEvent2.getX());
            // Mostly vertical flings do not turn pages.
            if(Math.abs(velocityX) < Math.abs(velocityY)) { // 상하로 움직이는 경우
                return false;
            }else {
                // A fling whose velocity sign disagrees with the finger's travel is ignored.
                if(moveEvent1.getX() < moveEvent2.getX() && (velocityX < 0)) { // 우 -> 좌 이동
                    AppLogger.debug(TAG, "onFling, velocityX Invalid ");
                    return false;
                }else if(moveEvent1.getX() > moveEvent2.getX() && (velocityX > 0)) { // 좌 -> 우 이동
                    AppLogger.debug(TAG, "onFling, velocityX Invalid ");
                    return false;
                }else {
                    if(touchStart != null) {
                        // Negative velocityX, meaning the finger moved left, means NEXT. It is
                        // recorded only while a touch is active.
                        gestureMoveEvent = velocityX < 0 ? PageDirection.NEXT : PageDirection.PREV;
                        return false;
                    }
                }
            }

            return false;
        }
    };


    /**
     * Measures how far pageScrollX is from the current page's rest position and reports a
     * direction past 60% of the width. For example, width 1000 and page 2 rest at 1000; scroll
     * 1700 gives 700 > 600, so NEXT, and scroll 1500 gives NONE.
     */
    private PageDirection resolveDirection() {
        float pageOffset = (pageState.bottom-1) * pageState.left;
        float pageDelta = this.pageScrollX - pageOffset;
        if(Math.abs(pageDelta) > pageState.left * 0.6f) {
            if(pageDelta > 0) {
                return PageDirection.NEXT;
            }
            return PageDirection.PREV;
        }
        return PageDirection.NONE;
    }

    private void animateBy(int offset)
    {
        // The Scroller runs from 0 to offset, so computePageScroll adds getCurrX to this saved
        // start to get the absolute scroll.
        this.scrollStartX = this.pageScrollX;
        this.animating = true;
        this.scroller.startScroll(0, 0, offset, 0, 500);
    }

    public void clearTouch() {
        touchStart = null;
    }


    public float computePageScroll() {
        // Once the scroller is finished this returns false, leaving pageScrollX at its last value.
        if(scroller.computeScrollOffset()) {
            this.pageScrollX = this.scrollStartX + scroller.getCurrX();
            if(scroller.isFinished() && animating) {
                animating = false;
            }
        }
        return this.pageScrollX;
    }

    public boolean isDragging() {
		return dragging;
	}

    public boolean isAnimating() {
        return animating;
    }

    public void scrollToPage(int page) {
        setPage(page, true);
    }

    /**
     * Clamps the page to 1..right; with right 0, page 0 becomes 1 and then 0.
     */
    public void setPage(int page, boolean animated) {
        if (page <= 0)
            page = 1;
        if (page > pageState.right)
            page = pageState.right;
        pageState.bottom = page;

        if (animated) {
            // Animates the distance from the current scroll to the target rest, for example width
            // 1000, page 3 and scroll 500 gives 1500.
            animateBy(Math.round((page - 1) * pageState.left - pageScrollX));
        } else {
            // Without animation, any running scroll is stopped and the strip jumps straight to the
            // rest position.
            if(!scroller.isFinished()) {
                scroller.abortAnimation();
                animating = false;
            }
            pageScrollX = (page - 1) * pageState.left;
        }
    }

    public boolean handleTouch(MotionEvent me) {
        // With no pages, touches are not consumed.
        if (pageState.right <= 0) {
            return false;
        }
        // The detector sees each event before the switch, so a fling detected on ACTION_UP sets
        // gestureMoveEvent before the up case reads it.
        gestureDetector.onTouchEvent(me);

        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Touching down freezes a running animation at the last computed scroll.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    animating = false;
                }
                touchStart = new TouchStart(me.getX(), me.getY(), pageScrollX);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchStart == null) {
                    return false;
                }

                // A drag cannot start while animating is still true, which lasts until
                // computePageScroll observes the finished scroller.
                if (!animating && !dragging) {
                    if (Math.abs(me.getX() - touchStart.startX) > dpToPx(3))
                        dragging = true;
                }

                if (dragging) {
                    // Moving the finger right lowers the scroll, for example start scroll 1000 and
                    // a finger 200px to the right gives 800.
                    pageScrollX = touchStart.scrollX - (me.getX() - touchStart.startX);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The drag is cleared before the null check, so every up or cancel ends the drag.
                dragging = false;

                if (touchStart == null) {
                    return false;
                }

                PageDirection touchStatus = this.resolveDirection();
                // True when the drag passed 60% of the width. That alone lets the page change
                // below; otherwise the remaining distance must exceed 30%.
                boolean isStatusUnknown = touchStatus != PageDirection.NONE;
                AppLogger.debug(TAG, "moveStatus=" + touchStatus+", gestureMoveEvent="+gestureMoveEvent);
                // Returns early without clearing touchStart or gestureMoveEvent, so both carry
                // over to later events.
                if(animating) {
                    AppLogger.debug(TAG, "moveStatus=" + touchStatus+", gestureMoveEvent="+gestureMoveEvent);
                    return true;
                }
                // A valid fling direction overrides the distance-based one.
                if(gestureMoveEvent != PageDirection.NONE) {
                    touchStatus = gestureMoveEvent;
                }
                gestureMoveEvent = PageDirection.NONE;

                int page = pageState.bottom;
                // By default the strip snaps back to the current page's rest position.
                float finalX = (page - 1) * pageState.left - pageScrollX;

                if (touchStatus == PageDirection.NEXT) {
                    // On the last page, NEXT only snaps back.
                    if (page != pageState.right) {
                        // Distance to the next page's rest position. E.g. width 1000, page 2,
                        // scroll 1300 gives 700.
                        finalX = page * pageState.left - pageScrollX;
                        // The page advances when the drag passed 60% of the width or more than 30%
                        // of it remains to travel. In either case finalX targets the next page's
                        // rest position.
                        if(isStatusUnknown || Math.abs(finalX) > pageState.left * 0.3f) {
                            int oldPage = pageState.bottom;
                            int newPage = ++pageState.bottom;
                            if(pageListener != null) {
                                // The listener receives the new page first, then the old one.
                                pageListener.onSizeChanged(newPage, oldPage);
                            }
                        }
                    }
                } else if (touchStatus == PageDirection.PREV) {
                    if (page > 1) {
                        // Distance back to the previous page's rest position. E.g. width 1000,
                        // page 3, scroll 1300 gives -300.
                        finalX = (page - 2) * pageState.left - pageScrollX;
                        // Same rule as for NEXT, applied toward the previous page.
                        if(isStatusUnknown || Math.abs(finalX) > pageState.left* 0.3f) {
                            int oldPage = pageState.bottom;
                            int newPage = --pageState.bottom;
                            if(pageListener != null) {
                                pageListener.onSizeChanged(newPage, oldPage);
                            }
                        }
                    }
                }

                AppLogger.debug(TAG, "moveStatus : " +touchStatus +", pageScrollX : "+pageScrollX+", finalX : "+finalX);
                // Clearing the start makes later move events return false until the next down.
                touchStart = null;
                // Starts the 500 ms animation to the chosen rest position.
                animateBy(Math.round(finalX));
                break;
            }
        }
        return true;
    }

}
