/*
 * Holds the single LineDataBase for page lines, created lazily by double-checked locking on this
 * class over a volatile field; the constructor's initState makes it ready, and LineDrawer locks on
 * its page map.
 */
package com.telvetia.mt.tds.ui.docview.addon.line;

/**
 * Page line data
 *
 * @see LineDataBase
 */
public class PageLineData extends LineDataBase {
    private static volatile PageLineData _instance = null;

    private PageLineData( ) {
        initState();
    }

    /**
     * Gets instance
     *
     * @return the instance
     */
    public static PageLineData getInstance( ) {
        if (null == _instance) {
            synchronized (PageLineData.class) {
                if (null == _instance) {
                    _instance = new PageLineData( );
                }
            }
        }
        return _instance;
    }
}
