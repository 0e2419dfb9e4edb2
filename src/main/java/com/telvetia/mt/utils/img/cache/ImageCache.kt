/*
 * Two-tier bitmap cache: lookups try the memory LRU first and then PNG files under the external
 * cache directory, copying disk hits into memory. Every public call joins key and tag by plain
 * concatenation, so key "ab" with tag "c" and key "a" with tag "bc" share one entry.
 */
package com.telvetia.mt.utils.img.cache

import android.content.Context
import android.graphics.Bitmap
import java.io.File

class ImageCache(val context: Context) {
    val cachePath: String =
        File(context.externalCacheDir, "imca").canonicalPath

    /**
     * Sized at one eighth of maxMemory; for example 268435456 gives 33554432.
     */
    private val memoryCache: ImageCache2 =
        MemoryCache((Runtime.getRuntime().maxMemory() / 8).toInt())
    private val diskCache: ImageCache2 = DiskCache(this.cachePath)


    private fun loadBitmap(key: String): BitmapCache? {
        val memoryBitmap = memoryCache.load(key)
        if (memoryBitmap != null) {
            // A recycled bitmap is dropped from memory, and the lookup falls through to disk.
            if (!memoryBitmap.isRecycled) {
                return BitmapCache(CacheType.MEMORY, memoryBitmap)
            } else {
                memoryCache.remove(key)
            }
        }

        val diskBitmap: Bitmap? = diskCache.load(key)
        if (diskBitmap != null && !diskBitmap.isRecycled) {
            memoryCache.put(key, diskBitmap)
            return BitmapCache(CacheType.DISK, diskBitmap)
        }

        return null
    }

    private fun joinKey(key: String, tag: String): String {
        return key + tag
    }

    /**
     * Each tier is written only when its flag is set, so with both flags false nothing is stored.
     */
    private fun store(key: String, image: Bitmap, isDiskCache: Boolean, isMemoryCache: Boolean) {
        if (isMemoryCache) {
            memoryCache.put(key, image)
        }

        if (isDiskCache) {
            diskCache.put(key, image)
        }
    }

    operator fun get(key: String, tag: String): BitmapCache? = loadBitmap(joinKey(key, tag))

    fun put(key: String, tag: String, bitmap: Bitmap, isDiskCache: Boolean, isMemoryCache: Boolean) {
        store(joinKey(key, tag), bitmap, isDiskCache, isMemoryCache)
    }
}
