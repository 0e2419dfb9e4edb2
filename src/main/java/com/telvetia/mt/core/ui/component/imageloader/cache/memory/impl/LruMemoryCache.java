/*
 * Caches bitmaps by key and counts each bitmap's bytes (row bytes times height) into size. put
 * adds the entry, then evicts least recently used entries until size fits maxSize, and remove
 * subtracts what it takes out. Every method that touches the map holds the cache's lock.
 */
package com.telvetia.mt.core.ui.component.imageloader.cache.memory.impl;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmap memory cache limited to maxSize bytes; the least recently used entries go first.
 */
public class LruMemoryCache {
    /**
     * The true flag orders entries by access, so get moves a key to the end and iteration starts
     * at the least recently used.
     */
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    private final int maxSize;
    private int size;

    public LruMemoryCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    public final synchronized Bitmap get(String key) {
        return map.get(key);
    }

    public final boolean put(String key, Bitmap value) {
        synchronized (this) {
            size += sizeOf(value);
            Bitmap previous = map.put(key, value);
            if (previous != null) {
                size -= sizeOf(previous);
            }
            // Trim to maxSize, oldest entries first.
            Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
            // The new entry sits last, so it is evicted only after all others, as happens when it
            // alone exceeds maxSize.
            while (size > maxSize && it.hasNext()) {
                size -= sizeOf(it.next().getValue());
                it.remove();
            }
        }
        return true;
    }

    public final synchronized Bitmap remove(String key) {
        Bitmap previous = map.remove(key);
        if (previous != null) {
            size -= sizeOf(previous);
        }
        return previous;
    }

    private int sizeOf(Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }
}
