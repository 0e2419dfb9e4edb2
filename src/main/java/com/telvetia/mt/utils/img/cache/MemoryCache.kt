/*
 * Forwards put, load and remove straight to an LruMemoryCache built with maxSize, so size limits
 * and eviction are whatever that class applies.
 */
package com.telvetia.mt.utils.img.cache

import android.graphics.Bitmap
import com.telvetia.mt.core.ui.component.imageloader.cache.memory.impl.LruMemoryCache

class MemoryCache(private val maxSize: Int) : ImageCache2 {
    private val lruCache: LruMemoryCache = LruMemoryCache(maxSize)

    override fun put(key: String, bitmap: Bitmap) {
        lruCache.put(key, bitmap)
    }

    override fun load(key: String): Bitmap? {
        return lruCache.get(key)
    }

    override fun remove(key: String) {
        lruCache.remove(key)
    }
}
