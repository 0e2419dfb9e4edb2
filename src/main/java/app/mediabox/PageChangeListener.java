/*
 * Acts as the page listener of one ViewPager at a time. It remembers the current page and scroll
 * state and relays each event to an optional outer listener. bind must come before setCurrentPage,
 * and bindAndSelect calls them in that order. currentPage is written by setCurrentPage, by each
 * scroll callback, and by page selection only while the pager is idle.
 */
package app.mediabox;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps track of the current page of a bound ViewPager and forwards page events to a listener.
 */
public class PageChangeListener implements PagerController {
    @SuppressWarnings("unused")
    private static final String TAG = "c";

    private ViewPager pager;
    private int currentPage;
    private int scrollState;
    private ViewPager.OnPageChangeListener pageListener;

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void bind(ViewPager pager) {
        // Binding the same pager again does nothing. A different pager replaces the old one, which
        // is detached first so it stops sending events here.
        if (this.pager == pager) {
            return;
        }
        if (this.pager != null) {
            this.pager.setOnPageChangeListener(null);
        }
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.pager = pager;
        // setOnPageChangeListener replaces any listener the pager already had, so an outer
        // listener must be passed through setPageChangeListener.
        this.pager.setOnPageChangeListener(this);
    }

    @Override
    public void setCurrentPage(int page) {
        if (this.pager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.pager.setCurrentItem(page);
        // Stored after setCurrentItem, so currentPage ends as page even if callbacks fire during
        // that call.
        this.currentPage = page;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the pager scrolls, position is the leftmost visible page, so currentPage follows
        // the drag.
        this.currentPage = position;
        if (this.pageListener != null) {
            this.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The stored state decides whether onPageSelected may move currentPage.
        this.scrollState = state;
        if (this.pageListener != null) {
            this.pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void bindAndSelect(ViewPager pager, int currentIndex) {
        bind(pager);
        setCurrentPage(currentIndex);
    }

    @Override
    public void onPageSelected(int position) {
        // The current page is only updated here while the pager is idle.
        if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) this.currentPage = position;
        if (this.pageListener != null) this.pageListener.onPageSelected(position);
    }

    @Override
    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

}
