/*
 * Holds the single LineDataBase for shared lines, created lazily by double-checked locking over a
 * volatile field; the lock is PageInfo's class object, and the constructor runs initState.
 */
package com.telvetia.mt.tds.ui.docview.addon.line;

import page.PageInfo;

/**
 * Shared line data
 *
 * @see LineDataBase
 */
public class SharedLineData extends LineDataBase {
    private static volatile SharedLineData _instance = null;

    private SharedLineData() {
        initState();
    }

    /**
     * Gets instance
     *
     * @return the instance
     */
    public static SharedLineData getInstance() {
        if (null == _instance) {
            synchronized (PageInfo.class) {
                if (null == _instance) {
                    _instance = new SharedLineData();
                }
            }
        }
        return _instance;
    }
}
