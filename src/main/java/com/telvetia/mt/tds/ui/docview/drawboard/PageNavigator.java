/*
 * Tracks a set of pages as PageState objects keyed by page number, plus an index that cycles over
 * the number of tracked pages. ensurePage registers each page once. next() steps the index and
 * reports when it wraps back to zero.
 */
package com.telvetia.mt.tds.ui.docview.drawboard;

import com.telvetia.mt.core.utils.AppLogger;

import java.util.HashMap;

public class PageNavigator {
    private static final String TAG = "e";
    private int index;
    private HashMap<Integer, PageState> pageStates;

    public PageNavigator() {
        initState();
    }

    private void initState() {
        AppLogger.debug(TAG, "init()");
        index = 0;
        pageStates = new HashMap<Integer, PageState>();
    }

    public void resetIndex() {
        index = 0;
    }

    /**
     * Unlike clearPages, this also resets each PageState to page 0 before emptying the map, which
     * affects anyone still holding a state obtained through getPageStates.
     */
    public void reset() {
        index = 0;
        if (pageStates != null) {
        	
        	Object[] arrKey = pageStates.keySet().toArray();
            
        	for (int i = 0; i < arrKey.length; i++) {

        		if (pageStates.get(arrKey[i]) != null) {
                    pageStates.get(arrKey[i]).clear();
                }
                
            }
        	
            pageStates.clear();
        }
    }

    public void clearPages() {
        index = 0;
        pageStates.clear();
    }

    /**
     * Returns the live map, so a caller's changes affect the count that next() wraps on.
     */
    public HashMap<Integer, PageState> getPageStates() {
        return pageStates;
    }

    public int getIndex() {
        return index;
    }

    public int getPageCount() {
        return pageStates.size();
    }

    public boolean hasPages() {
        return getPageCount() > 0;
    }

    /**
     * With three pages the index goes from 0 to 1, then 2, then wraps to 0 and returns true. With
     * no pages, every call returns true and leaves the index at 0.
     */
    public boolean next() {
        index++;
        if (index >= getPageCount()) {
            index = 0;
            return true;
        }
        return false;
    }

    public void ensurePage(int page) {
        PageState pageState = pageStates.get(page);
        if (pageState == null) {
            pageState = new PageState();
            pageState.setPage(page);
            pageStates.put(page, pageState);
        }
    }

    public class PageState {
        private int page;

        public PageState() {
            initPage();
        }

        private void initPage() {
            page = 0;
        }

        public void clear() {
            page = 0;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }
    }
}
