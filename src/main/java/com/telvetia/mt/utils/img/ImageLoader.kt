/*
 * Loads bitmaps by URL through Glide, scales them and keeps them in an ImageCache keyed by URL and
 * max size, either through a callback or by blocking until done. Callers build an ImageRequest and
 * run it against the companion-held instance, so getInstance must have been called first; before
 * that, load does nothing and getBitmap returns null. Network loads carry a ts-header made by
 * encrypting a timestamp and user identifier taken from PreferenceStore. Glide's own disk cache is
 * turned off on both paths, so ImageCache is the only cache, and clearCache prunes its directory
 * by file age.
 */
package com.telvetia.mt.utils.img

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.BitmapUtils
import com.telvetia.mt.utils.img.cache.ImageCache
import crypto.EncryptionHelper
import app.preferences.PreferenceStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageLoader(val context: Context) {

    /**
     * The cache is checked first. On a miss Glide fetches the bitmap, and the result is scaled and
     * cached on Default before onSuccess runs on Main. Failures and cleared targets are reported
     * on Main.
     */
    private fun loadAsync(request: ImageRequest, callback: LoadCallback) {
        AppLogger.error(simpleNameOf(this), "load, build=$request")
        val url = request.url
        // An empty or null URL fails at once, on the caller's thread, before any cache lookup.
        if (url.isNullOrEmpty()) return callback.onFailure()

        // The size string is part of the cache key, so one URL loaded at maxSize 500 and at -1
        // gives the two entries "500" and "-1".
        val size = request.maxSize.toString()
        val result = bitmapCache.get(url, size)
        AppLogger.error(simpleNameOf(this), "load, bitmapCache=$result, Thread=${Thread.currentThread().name}")
        if (result != null) {
            AppLogger.error(simpleNameOf(this), "load, bitmapCache, config=${result.image.config}")
            return callback.onSuccess(result.image)
        }

        Glide.with(context)
            .asBitmap()
            .load(buildGlideUrl(url))
            .timeout(request.timeoutMs)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
            .addListener(object : RequestListener<Bitmap> {
                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    AppLogger.error(simpleNameOf(this), "load, onResourceReady=${Thread.currentThread().name}")
                    return false
                }

                // Returning true marks the failure as handled, so Glide does not pass it on to the
                // target; the callback gets it from here instead.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    AppLogger.error(simpleNameOf(this), "load, onLoadFailed=${Thread.currentThread().name}")
                    CoroutineScope(Dispatchers.Main).launch { callback.onFailure() }
                    return true
                }
            })
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    AppLogger.error(simpleNameOf(this), "load, onResourceReady=${Thread.currentThread().name}")
                    CoroutineScope(Dispatchers.Default).launch {
                        // scale으로 사이즈 재조정
                        val result = if (request.maxSize > 0) {
                            // Scaling is skipped when maxSize is zero or negative, so a request
                            // from createRequest, with its default of -1, keeps Glide's bitmap as
                            // it is.
                            BitmapUtils.scaleBitmap(resource, request.maxSize.toLong())
                        } else {
                            resource
                        }

                        bitmapCache.put(
                            url, size,
                            result,
                            request.useDiskCache,
                            request.useMemoryCache
                        )

                        withContext(Dispatchers.Main) {
                            callback.onSuccess(result)
                        }
                    }
                }

                // A cleared target is reported to the callback as a failure.
                override fun onLoadCleared(placeholder: Drawable?) {
                    AppLogger.error(simpleNameOf(this), "load, onLoadCleared")
                    CoroutineScope(Dispatchers.Main).launch { callback.onFailure() }
                }
            })
    }

    /**
     * Blocks the calling thread on the CompletableFuture's get() while the Glide work runs in a
     * Default coroutine. A null url throws at the first line.
     */
    private fun loadSync(request: ImageRequest): Bitmap? {
        val url = request.url!!
        val size = request.maxSize.toString()
        val result = bitmapCache.get(url, size)
        AppLogger.error(simpleNameOf(this), "loadSync, bitmapCache=$result, url=$url, Thread=${Thread.currentThread().name}")
        if (result != null) {
            AppLogger.error(simpleNameOf(this), "loadSync, type=${result.cacheType} size=${result.image.width}*${result.image.height}")
            return result.image
        }

        return CompletableFuture<Bitmap?>().run {
            CoroutineScope(Dispatchers.Default).launch {
                val url = request.url!!
                // Only strings that start with "http" are wrapped with the ts-header; any other
                // string goes to Glide as it is.
                val glideUrl = if (url.startsWith("http")) buildGlideUrl(url) else url
                try {
                    var result = Glide.with(context)
                        .asBitmap()
                        .load(glideUrl)
                        .timeout(request.timeoutMs)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .submit()
                        .get()
                    // scale으로 사이즈 재조정
                    result = if (request.maxSize > 0) BitmapUtils.scaleBitmap(result, request.maxSize.toLong()) else result

                    // bitmap 캐시
                    bitmapCache.put(url, size, result!!, request.useDiskCache, request.useMemoryCache)

                    complete(result)
                } catch (e: Exception) {
                    e.printStackTrace()
                    complete(null)
                }
            }
            get()
        }
    }

    private val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")

    private val bitmapCache = ImageCache(context)

    /**
     * Synchronized because the one SimpleDateFormat is shared, and that class is not safe to use
     * from several threads at once.
     */
    @Synchronized private fun formatTimestamp() = dateFormat.format(Date())

    /**
     * Mutable builder whose with-methods return the same object for chaining; the defaults are
     * both caches on, no scaling and a 10,000 ms timeout.
     */
    class ImageRequest {
        var url: String? = null
        var useMemoryCache: Boolean = true
        var useDiskCache: Boolean = true
        // Any value of zero or less turns scaling off.
        var maxSize: Int = -1
        var timeoutMs: Int = 10000

        fun withUrl(url: String) = this.apply { this.url = url }
        fun withDiskCache(use: Boolean) = this.apply { this.useDiskCache = use }
        fun withMemoryCache(use: Boolean) = this.apply { this.useMemoryCache = use }

        // 리사이징 할 크기
        fun withMaxSize(size: Int) = this.apply { this.maxSize = size }
        fun withTimeout(timeoutMs: Int) = this.apply { this.timeoutMs = timeoutMs }

        // If no instance has been created, nothing happens and the listener is never called.
        fun load(listener: LoadCallback) {
            instance?.loadAsync(this, listener)
        }

        fun getBitmap(): Bitmap? = instance?.loadSync(this)

        override fun toString(): String {
            return "url=$url, maxSize=$maxSize"
        }
    }

    /**
     * If createTsHeader throws, the header is set to "exception" and the load still goes ahead.
     */
    fun buildGlideUrl(url: String?): GlideUrl? {
        return try {
            GlideUrl(url, LazyHeaders.Builder()
                .addHeader("ts-header", createTsHeader())
                .build())
        } catch (e: Exception) {
            GlideUrl(url, LazyHeaders.Builder()
                .addHeader("ts-header", "exception")
                .build())
        }
    }

    @Throws(Exception::class)
    fun createTsHeader(): String {
        // A new helper is built on each call from the key and IV stored in PreferenceStore; its
        // base64 output becomes the header value.
        val iv = EncryptionHelper(1, PreferenceStore.getInstance().getEncAKey(), PreferenceStore.getInstance().getEncAIv())
        // A fourteen-digit local timestamp, then "||", then the user identifier.
        val identifier = "${formatTimestamp()}||${PreferenceStore.getInstance().userIdnfr}"
        return iv.encryptToBase64(identifier)
    }

    fun clearCache(overDay: Int) {
        CoroutineScope(Dispatchers.Default).launch {
            val df = SimpleDateFormat("yyyMMdd HH:mm")
            // listFiles returns null when the directory is missing, and then nothing is deleted.
            val files = File(bitmapCache.cachePath).listFiles()
            files?.forEach {
                // 86,400,000 ms is one day, so overDay 7 deletes files older than 604,800,000 ms,
                // and overDay 0 deletes every file with any age at all.
                val isDelete = (System.currentTimeMillis() - it.lastModified()) > 86400000L * overDay
                AppLogger.error(simpleNameOf(this), "clearCache, file=${it.name}, last=${df.format(it.lastModified())}, isDeleteTarget=$isDelete")
                if (isDelete) {
                    it.delete()
                }
            }
        }
    }

    interface LoadCallback {
        fun onSuccess(bitmap: Bitmap)
        fun onFailure()
    }

    // Singleton
    companion object {
        @SuppressLint("StaticFieldLeak") private var instance: ImageLoader? = null

        fun getInstance(context: Context): ImageLoader {
            // Double-checked creation: only the first caller's context is kept, and later contexts
            // are ignored.
            return instance ?: synchronized(this) { instance ?: ImageLoader(context).also { instance = it } }
        }

        fun requireInstance(): ImageLoader {
            // Throws if getInstance has not been called yet.
            return instance!!
        }

        fun createRequest() = ImageRequest()
        /**
         * Preset for callers that want a scaled image: maxSize 500 instead of the builder's
         * default of -1.
         */
        fun with(url: String) = ImageRequest()
            .withMaxSize(500)
            .withUrl(url)
    }
}
