/*
 * Loads bitmaps from URLs into ImageViews through a two-level cache. display first checks a
 * strong, access-ordered map of up to 100 bitmaps, whose overflow moves into a static map of soft
 * references shared by every loader, and otherwise hands off to showImage. Depending on loadMode,
 * showImage downloads on the calling thread or starts an AsyncTask; in CORRECT mode it sets a
 * placeholder DownloadedDrawable that ties the view to its task, so a finished task writes only to
 * a view still holding its placeholder. Each display call also pushes back a timer that empties
 * both caches 10 seconds after the last call.
 */
package com.telvetia.mt.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

public class ImageLoader {

    private static final String TAG = "l";

    private static final int MAX_MEMORY_CACHE_SIZE = 100;
    private static final int CACHE_CLEAR_DELAY_MS = 10 * 1000;                                                                  // 10 secs
    /**
     * Static, so it is shared by all loaders and emptied by any loader's clearCache.
     */
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(50);

    public enum LoadMode {
        NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT
    }

    private LoadMode loadMode = LoadMode.CORRECT;

    private Context context;
    /**
     * Static as well: setDecodeOptions on one loader changes decoding for every loader and
     * placeholder.
     */
    private static BitmapFactory.Options decodeOptions;
    private OnImageLoadedListener listener = null;

    /**
     * The true third argument orders entries by access, so the eldest entry is the least recently
     * used one.
     */
    private final HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(50, 0.75f, true) {
        private static final long serialVersionUID = -5770230260697016332L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            // Runs after each put; with 100 entries present, the 101st distinct URL moves the
            // least recently used bitmap into softCache instead of dropping it.
            if (size() > MAX_MEMORY_CACHE_SIZE) {
                softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                return true;
            }

            return false;
        }
    };

    /**
     * Handler() binds to the Looper of the thread that builds the loader, and clearCacheTask runs
     * there.
     */
    private final Handler handler = new Handler();
    private final Runnable clearCacheTask = new Runnable() {
        @Override
        public void run() {
            clearCache();
        }
    };

    public ImageLoader(Context context){
        this.context = context;
    }

    private void cacheBitmap(String url, Bitmap bitmap){
        // Failed downloads give null and are never cached, so the next display tries the download
        // again.
        if (bitmap != null) {
            synchronized (memoryCache) {
                // make sure the image just downloaded is the most recently used:
                memoryCache.put(url, bitmap);
            }
        }
    }

    private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        DownloadTask downloadTask = getDownloadTask(imageView);

        if (downloadTask != null) {
            // A task's url is set only once doInBackground starts, so a task still waiting to run
            // is cancelled even for the same URL. Only tasks behind a DownloadedDrawable are
            // found, so in other modes nothing is cancelled; false means a running task for this
            // URL owns the view and showImage does nothing.
            if (downloadTask.url == null || !downloadTask.url.equals(url)) {
                downloadTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }

    private void showImage(String url, ImageView imageView, int resourceId){
        if (url == null) {
            imageView.setImageDrawable(null);
            if (listener != null) {
                listener.onImageLoaded(imageView, null);
            }
        } else if (imageView != null && !NetworkUtil.hasActiveNetwork(context)) {
            imageView.setImageDrawable(null);
            if (listener != null) {
                listener.onImageLoaded(imageView, null);
            }
        } else if (cancelPotentialDownload(url, imageView)) {
            switch (loadMode) {
                case NO_ASYNC_TASK:
                    // Downloads on the calling thread and, unlike the other branches, does not
                    // call the listener.
                    Bitmap bitmap = downloadBitmap(url);
                    cacheBitmap(url, bitmap);
                    imageView.setImageBitmap(bitmap);
                    break;

                case NO_DOWNLOADED_DRAWABLE:
                    DownloadTask task2 = new DownloadTask(imageView);
                    imageView.setMinimumHeight(10);
                    try {
                        task2.execute(url);
                    } catch (RejectedExecutionException ignored) {
                        cancelPotentialDownload(url, imageView);
                    }
                    break;

                case CORRECT:
                    DownloadTask task = new DownloadTask(imageView);
                    // The placeholder is decoded from resourceId with the shared decodeOptions and
                    // holds the task only weakly.
                    DownloadedDrawable downloadedDrawable = new DownloadedDrawable(context, resourceId, task);
                    imageView.setImageDrawable(downloadedDrawable);
                    imageView.setMinimumHeight(10);
                    try {
                        task.execute(url);
                    } catch (RejectedExecutionException ignored) {
                        // The view now holds the rejected task, whose url is still null, so this
                        // call cancels it.
                        cancelPotentialDownload(url, imageView);
                    }
                    break;
            }
        }
    }

    class DownloadTask extends AsyncTask<String, Void, Bitmap> {
        private String url;
        /**
         * Weak, so a pending download does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewReference;

        public DownloadTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            url = params[0];
            return downloadBitmap(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task's bitmap is dropped, and cacheBitmap then ignores the null.
            if (isCancelled()) {
                bitmap = null;
            }

            cacheBitmap(url, bitmap);

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();

                // In CORRECT mode only the task on the view's current placeholder may write; other
                // modes keep no such link, so every finished task writes to its view.
                if ((this == getDownloadTask(imageView)) || (loadMode != LoadMode.CORRECT)) {
                    // Change bitmap only if this task is still associated with the image view
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                        if (listener != null) {
                            listener.onImageLoaded(imageView, bitmap);
                        }
                    }
                }
            }
        }
    }

    // used in conjunction with a BitmapDrawable in an ImageView to track what image loader load we want
    static class DownloadedDrawable extends BitmapDrawable {
        private final WeakReference<DownloadTask> taskReference;

        public DownloadedDrawable(Context context, int resourceId, DownloadTask task) {
            super(BitmapFactory.decodeResource(context.getResources(), resourceId, decodeOptions));
            taskReference = new WeakReference<DownloadTask>(task);
        }

        public DownloadTask getTask() {
            return taskReference.get();
        }
    }

    private static DownloadTask getDownloadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadedDrawable) {
                DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
                return downloadedDrawable.getTask();
            }
        }
        return null;
    }

    private Bitmap getCachedBitmap(String url) {
        Bitmap result;
        synchronized (memoryCache) {
            result = memoryCache.get(url);
            if (result != null) {
                // sets an access order in the LinkedHashMap whenever an element is fetched from it
                memoryCache.remove(url);
                memoryCache.put(url, result);
                return result;
            }
        }

        // A soft-cache hit is returned but not moved back into memoryCache.
        SoftReference<Bitmap> reference = softCache.get(url);
        if (reference != null) {
            result = reference.get();
            if (result != null) {
                return result;
            } else {
                // The 'result' has been gc'ed
                softCache.remove(url);
            }
        }
        return null;
    }

    private void scheduleCacheClear() {
        // Removing before posting keeps a single pending clear: display calls at 0 s and 5 s move
        // the clear to 15 s.
        handler.removeCallbacks(clearCacheTask);
        handler.postDelayed(clearCacheTask, CACHE_CLEAR_DELAY_MS);
    }

    public void clearCache() {
        memoryCache.clear();
        softCache.clear();
    }

    public void display(String url, ImageView imageView, int resourceId) {
        if (StringUtils3.isEmpty(url)) {
            showImage(null, imageView, resourceId);
            return;
        }

        scheduleCacheClear();

        Bitmap bitmap = getCachedBitmap(url);

        if (bitmap == null) {
            showImage(url, imageView, resourceId);
        } else {
            // Cancels any task on the view for another URL so it stops downloading.
            cancelPotentialDownload(url, imageView);
            imageView.setImageBitmap(bitmap);
            if (listener != null) {
                listener.onImageLoaded(imageView, bitmap);
            }
        }
    }

    // skip() that keeps going until the requested count is skipped or the stream ends
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // A skip of 0 can mean no progress or end of stream; reading one byte tells them
                // apart, since it returns -1 only at the end.
                if (bytesSkipped == 0L) {
                    int lastByte = read();
                    if (lastByte < 0) {
                        break; // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            // Every exception, including a malformed URL (an IOException subclass), is logged and
            // yields null, so callers never see one.
            URL aURL = new URL(url);
            conn = (HttpURLConnection) aURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);

            // Any status other than 200 yields null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            } else {
                InputStream is = conn.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is), null, decodeOptions);
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.error(TAG, "I/O error while retrieving bitmap from " + url);
        } catch (IllegalStateException e) {
            AppLogger.warn(TAG, "Incorrect URL: " + url);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error(TAG, "Error while retrieving bitmap from " + url);
        }
        return bitmap;
    }

    public void setLoadMode(LoadMode loadMode) {
        this.loadMode = loadMode;
        // Changing the mode also empties both caches.
        clearCache();
    }

    public void setListener(OnImageLoadedListener listener) {
        this.listener = listener;
    }

    public void setDecodeOptions(BitmapFactory.Options decodeOptions) {
        ImageLoader.decodeOptions = decodeOptions;
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(ImageView imageView, Bitmap bitmap);
    }
}
