/*
 * Draws one filled bar, a page wide, across this view and slides it with a bound ViewPager so the
 * bar sits under the page being shown. setViewPager registers the view as the pager's page change
 * listener. onPageScrolled and onPageSelected update currentPage and positionOffset, and onDraw
 * turns those into the bar's left edge; each event is then passed on to an optional outside
 * listener. When fading is on, fadeRunnable lowers the paint's alpha step by step after scrolling
 * stops, and any scroll restores full opacity. Touches on the view page the pager by taps at
 * either side or move it through fake drags.
 */
package com.telvetia.mt.core.ui.component.viewpagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

import res.R;

public class UnderlinePageIndicator extends View implements PageIndicator {
    private static final int INVALID_POINTER = -1;
    private static final int FADE_DELAY_MS = 30;
    /**
     * Anti-aliased paint (flag 1) whose color is the bar color and whose alpha is the current fade
     * level; setSelectedColor replaces both, since setColor also sets the alpha.
     */
    private final Paint paint;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Page at the bar's left position; positionOffset is the fraction, from 0 to 1, moved toward
     * the next page, and onDraw adds the two.
     */
    private int currentPage;
    private float positionOffset;
    /**
     * Last ViewPager scroll state: 0 idle, 1 dragging, 2 settling.
     */
    private int scrollState;
    private boolean fades;
    private int fadeDelay;
    private int fadeLength;
    /**
     * Alpha removed on each fade frame, derived from fadeLength by setFadeLength.
     */
    private int fadeStep;
    /**
     * Distance a move must exceed before it counts as a drag; it stays 0 in edit mode because the
     * constructor does not read it there.
     */
    private int touchSlop;
    /**
     * X of the tracked pointer at the last drag step, and that pointer's id; -1 means no pointer
     * is tracked.
     */
    private float lastMotionX;
    private int activePointerId;
    private boolean isDragging;
    /**
     * Posted by setFades, setViewPager and onPageScrolled, and run directly by onPageSelected.
     */
    private final Runnable fadeRunnable;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiUnderlinePageIndicatorStyle);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint(1);
        this.lastMotionX = -1.0F;
        this.activePointerId = -1;
        // lowers the underline's alpha one step per frame until it is invisible
        this.fadeRunnable = new Runnable() {
            @Override
            public void run() {
                // Checking fades on every run stops a chain that is already posted once fading is
                // switched off; while alpha stays above 0 the runnable reposts itself every 30 ms.
                if (UnderlinePageIndicator.this.fades) {
                    // With fadeStep 25, alpha goes 255, 230 and on down to 5, then clamps to 0 on
                    // the eleventh run.
                    int alpha = Math.max(UnderlinePageIndicator.this.paint.getAlpha() - UnderlinePageIndicator.this.fadeStep, 0);
                    UnderlinePageIndicator.this.paint.setAlpha(alpha);
                    UnderlinePageIndicator.this.invalidate();
                    if (alpha > 0) {
                        UnderlinePageIndicator.this.postDelayed(this, 30L);
                    }

                }
            }
        };
        // In a layout editor no resources or styled attributes are read, so every field keeps its
        // default value.
        if (!this.isInEditMode()) {
            Resources res = this.getResources();
            boolean defaultFades = res.getBoolean(R.bool.default_underline_indicator_fades);
            int defaultFadeDelay = res.getInteger(R.integer.default_underline_indicator_fade_delay);
            int defaultFadeLength = res.getInteger(R.integer.default_underline_indicator_fade_length);
            int defaultSelectedColor = res.getColor(R.color.default_underline_indicator_selected_color);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlinePageIndicator, defStyle, 0);
            // If this call turns fading on, the first fade step is only posted, so it runs after
            // setFadeLength below has set fadeStep.
            this.setFades(a.getBoolean(R.styleable.UnderlinePageIndicator_fades, defaultFades));
            this.setSelectedColor(a.getColor(R.styleable.UnderlinePageIndicator_selectedColor, defaultSelectedColor));
            this.setFadeDelay(a.getInteger(R.styleable.UnderlinePageIndicator_fadeDelay, defaultFadeDelay));
            this.setFadeLength(a.getInteger(R.styleable.UnderlinePageIndicator_fadeLength, defaultFadeLength));
            Drawable background = a.getDrawable(R.styleable.UnderlinePageIndicator_android_background);
            if (background != null) {
                this.setBackgroundDrawable(background);
            }

            a.recycle();
            ViewConfiguration configuration = ViewConfiguration.get(context);
            // The paging touch slop, scaled for the display, is the threshold onTouchEvent uses to
            // start a drag.
            this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing and keeps its listener in place.
        if (this.viewPager == view) {
            return;
        }

        if (this.viewPager != null) {
            // Detaching the old pager keeps it from moving the bar once another pager is bound.
            this.viewPager.setOnPageChangeListener(null);
        }

        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = view;
        this.viewPager.setOnPageChangeListener(this);
        this.invalidate();
        // The fade starts from a posted task, after this call returns, and only if fades is on
        // when that task runs.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (UnderlinePageIndicator.this.fades) {
                    UnderlinePageIndicator.this.post(UnderlinePageIndicator.this.fadeRunnable);
                }

            }
        });
    }

    @Override
    public void setCurrentItem(int item) {
        if (this.viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.viewPager.setCurrentItem(item);
        // currentPage is set right away, so the bar moves even before the pager reports any
        // scrolling.
        this.currentPage = item;
        this.invalidate();
    }

    public void setFades(boolean fades) {
        // Only a change acts: enabling posts the first fade step, and disabling cancels pending
        // steps and restores full opacity.
        if (fades != this.fades) {
            this.fades = fades;
            if (fades) {
                this.post(this.fadeRunnable);
            } else {
                this.removeCallbacks(this.fadeRunnable);
                this.paint.setAlpha(255);
                this.invalidate();
            }
        }

    }

    public boolean isFades() {
        return this.fades;
    }

    public int getFadeDelay() {
        return this.fadeDelay;
    }

    public void setFadeDelay(int fadeDelay) {
        this.fadeDelay = fadeDelay;
    }

    public int getFadeLength() {
        return this.fadeLength;
    }

    public void setFadeLength(int fadeLength) {
        this.fadeLength = fadeLength;
        // fadeLength is split into 30 ms frames and 255 is spread over them in whole steps; 300 ms
        // gives 10 frames and a step of 25.
        this.fadeStep = 255 / (this.fadeLength / 30);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        this.invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored for onPageScrolled and onPageSelected, which act differently while the user drags
        // or while the pager is idle.
        this.scrollState = state;
        if (this.listener != null) {
            this.listener.onPageScrollStateChanged(state);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.currentPage = position;
        this.positionOffset = positionOffset;
        if (this.fades) {
            // Any pixel offset means the pager is between pages, so fading stops and the bar is
            // shown fully. At offset 0, outside a user drag, a fade is scheduled after fadeDelay.
            if (positionOffsetPixels > 0) {
                this.removeCallbacks(this.fadeRunnable);
                this.paint.setAlpha(255);
            } else if (this.scrollState != 1) {
                this.postDelayed(this.fadeRunnable, this.fadeDelay);
            }
        }

        this.invalidate();
        if (this.listener != null) {
            this.listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onPageSelected(int position) {
        // The bar is moved here only when the pager is idle, since during scrolling onPageScrolled
        // already tracks the position. When fading is on, the direct run takes one fade step at
        // once and keeps fading while alpha stays above 0.
        if (this.scrollState == 0) {
            this.currentPage = position;
            this.positionOffset = 0.0F;
            this.invalidate();
            this.fadeRunnable.run();
        }

        if (this.listener != null) {
            this.listener.onPageSelected(position);
        }

    }

    public int getSelectedColor() {
        return this.paint.getColor();
    }

    public void setSelectedColor(int selectedColor) {
        this.paint.setColor(selectedColor);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.viewPager != null) {
            int count = this.viewPager.getAdapter().getCount();
            if (count != 0) {
                // A currentPage at or past the page count, as after the data shrinks or a state
                // restore, is pulled back to the last page instead of being drawn; setCurrentItem
                // invalidates, so the next frame draws the bar.
                if (this.currentPage >= count) {
                    this.setCurrentItem(count - 1);
                } else {
                    int paddingLeft = this.getPaddingLeft();
                    // Example: width 300, no padding and 3 pages give a pageWidth of 100, so page
                    // 1 at offset 0.5 puts the bar from 150 to 250.
                    float pageWidth = (this.getWidth() - paddingLeft - this.getPaddingRight()) / (count * 1.0F);
                    float left = paddingLeft + (this.currentPage + this.positionOffset) * pageWidth;

                    canvas.drawRect(left, this.getPaddingTop(), left + pageWidth, this.getHeight() - this.getPaddingBottom(), this.paint);
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        UnderlinePageIndicator.SavedState savedState = (UnderlinePageIndicator.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only the page index travels in the saved state.
        this.currentPage = savedState.currentPage;
        this.requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        UnderlinePageIndicator.SavedState savedState = new UnderlinePageIndicator.SavedState(superState);
        savedState.currentPage = this.currentPage;
        return savedState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the base View consumes the event nothing else runs. With no pager, or a pager with
        // no pages, the event is declined.
        if (super.onTouchEvent(ev)) {
            return true;
        } else if (this.viewPager != null && this.viewPager.getAdapter().getCount() != 0) {
            // Masking with 255 drops the pointer index bits. The cases are 0 down, 1 up, 2 move, 3
            // cancel, 5 extra pointer down and 6 pointer up.
            int action = ev.getAction() & 255;
            float x;
            float deltaX;
            switch (action) {
                case 0:
                    this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    this.lastMotionX = ev.getX();
                    break;
                case 1:
                case 3:
                    // a tap outside the middle third moves to the neighbouring page
                    if (!this.isDragging) {
                        int count = this.viewPager.getAdapter().getCount();
                        float width = this.getWidth();
                        float halfWidth = width / 2.0F;
                        float sixthWidth = width / 6.0F;
                        // Example: a width of 600 gives tap zones below 200 and above 400, so a
                        // tap at x 100 on page 2 goes to page 1. The first and last pages stop the
                        // move, and a cancel in a side zone changes no page but still returns
                        // early.
                        if (this.currentPage > 0 && ev.getX() < halfWidth - sixthWidth) {
                            if (action != 3) {
                                this.viewPager.setCurrentItem(this.currentPage - 1);
                            }

                            return true;
                        }

                        if (this.currentPage < count - 1 && ev.getX() > halfWidth + sixthWidth) {
                            if (action != 3) {
                                this.viewPager.setCurrentItem(this.currentPage + 1);
                            }

                            return true;
                        }
                    }

                    // Every other up or cancel ends any drag and finishes the pager's fake drag so
                    // the pager settles on a page.
                    this.isDragging = false;
                    this.activePointerId = -1;
                    if (this.viewPager.isFakeDragging()) {
                        this.viewPager.endFakeDrag();
                    }
                    break;
                case 2:
                    x = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, this.activePointerId));
                    deltaX = x - this.lastMotionX;
                    // lastMotionX is updated only once dragging has started, so small moves add up
                    // from the down point until they pass touchSlop.
                    if (!this.isDragging && Math.abs(deltaX) > this.touchSlop) {
                        this.isDragging = true;
                    }

                    if (this.isDragging) {
                        this.lastMotionX = x;
                        // A fake drag begins on the first dragging move; if beginFakeDrag returns
                        // false, the movement is dropped.
                        if (this.viewPager.isFakeDragging() || this.viewPager.beginFakeDrag()) {
                            this.viewPager.fakeDragBy(deltaX);
                        }
                    }
                    break;
                case 5: {
                    int index = MotionEventCompat.getActionIndex(ev);
                    this.lastMotionX = MotionEventCompat.getX(ev, index);
                    this.activePointerId = MotionEventCompat.getPointerId(ev, index);
                    break;
                }
                case 6: {
                    int pointerIndex = MotionEventCompat.getActionIndex(ev);
                    if (MotionEventCompat.getPointerId(ev, pointerIndex) == this.activePointerId) {
                        // When the tracked pointer lifts, tracking moves to the other of the first
                        // two pointers, and lastMotionX is read again so the next move does not
                        // jump.
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        this.activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                    }

                    this.lastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, this.activePointerId));
                }
            }

            // Every event is consumed while a pager with pages is bound, so this view keeps
            // receiving the whole gesture.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void bind(ViewPager view, int initialPosition) {
        // Binding must come first because setCurrentItem throws when no pager is bound.
        this.setViewPager(view);
        this.setCurrentItem(initialPosition);
    }

    /**
     * Parcelable state that adds currentPage to the View's own saved state.
     */
    static class SavedState extends BaseSavedState {
        int currentPage;
        public static final Creator<UnderlinePageIndicator.SavedState> CREATOR = new Creator<UnderlinePageIndicator.SavedState>() {
            @Override
            public UnderlinePageIndicator.SavedState createFromParcel(Parcel source) {
                return new UnderlinePageIndicator.SavedState(source);
            }

            @Override
            public UnderlinePageIndicator.SavedState[] newArray(int size) {
                return new UnderlinePageIndicator.SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written after the base state and read back in the same order by the Parcel
            // constructor.
            dest.writeInt(this.currentPage);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.currentPage = in.readInt();
        }
    }
}
