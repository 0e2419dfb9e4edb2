/*
 * Contract for an object that attaches to one ViewPager as its page listener, moves its page, and
 * relays page events to another listener.
 */
package app.mediabox;

import androidx.viewpager.widget.ViewPager;

public interface PagerController extends ViewPager.OnPageChangeListener {

    public void bind(ViewPager pager);

    public void setCurrentPage(int page);

    public void bindAndSelect(ViewPager pager, int currentIndex);

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener);

}
