/*
 * Pairs a loaded bitmap with the cache tier, memory or disk, that supplied it.
 */
package com.telvetia.mt.utils.img.cache

import android.graphics.Bitmap

data class BitmapCache(val cacheType: CacheType, val image: Bitmap)
