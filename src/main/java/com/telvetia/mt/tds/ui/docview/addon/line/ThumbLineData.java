/*
 * Holds the single LineDataBase for thumbnail lines, made on the first getInstance call by
 * double-checked locking on PageInfo's class object over a volatile field, with state built by
 * initState.
 */
package com.telvetia.mt.tds.ui.docview.addon.line;

import page.PageInfo;

/**
 * Thumbnail line data
 *
 * @see LineDataBase
 */
public class ThumbLineData extends LineDataBase {
    private static volatile ThumbLineData _instance = null;

    private ThumbLineData( ) {
        initState();
    }

    /**
     * Gets instance
     *
     * @return the instance
     */
    public static ThumbLineData getInstance( ) {
        if (null == _instance) {
            synchronized (PageInfo.class) {
                if (null == _instance) {
                    _instance = new ThumbLineData( );
                }
            }
        }
        return _instance;
    }
}
