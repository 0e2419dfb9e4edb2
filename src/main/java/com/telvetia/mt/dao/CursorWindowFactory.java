/*
 * Builds an Android CursorWindow from a name and a size in bytes, and returns it unchanged.
 */
package com.telvetia.mt.dao;

import android.database.CursorWindow;

public final class CursorWindowFactory {
    
    public static CursorWindow create(String name, long windowSizeBytes) {

        CursorWindow result = new CursorWindow(name, windowSizeBytes);
        
        return result;
    }
}
