package com.telvetia.mt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

import crypto.EncryptionHelper;
import app.preferences.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;

public class ImageLoader {

    /**
     * SimpleDateFormat is not thread-safe, so it is only used through the synchronized
     * currentTimestamp().
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Every request carries ts-header. If building the token throws, the literal "exception" is
     * sent instead, so the load still goes out.
     */
    public static GlideUrl toGlideUrl(String url) {
        try {
            return new GlideUrl(url, new LazyHeaders.Builder().addHeader("ts-header", buildAuthToken()).build());
        } catch (Exception e) {
            return new GlideUrl(url, new LazyHeaders.Builder().addHeader("ts-header", "exception").build());
        }
    }

    public static void loadBitmap(Context context, String url, RequestListener<Bitmap> requestListener, CustomTarget<Bitmap> target) {
        // Disk cache is off, so every load fetches again with a freshly built header.
        Glide.with(context).asBitmap().load(toGlideUrl(url)).addListener(requestListener).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(target);
    }

    public static void loadBitmapNoListener(Context context, String url, CustomTarget<Bitmap> target) {
        loadBitmap(context, url, null, target);
    }

    public static void loadGif(Context context, String url, RequestListener<GifDrawable> requestListener, ImageView target) {
        Glide.with(context).asGif().listener(requestListener).load(toGlideUrl(url)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(target);
    }

    /**
     * Encrypts "yyyyMMddHHmmss||userIdnfr" with the stored key and IV. Any failure is thrown to
     * the caller.
     */
    public static String buildAuthToken() throws Exception {
        EncryptionHelper encHelper = new EncryptionHelper(Cipher.ENCRYPT_MODE, PreferenceStore.getInstance().getEncAKey(), PreferenceStore.getInstance().getEncAIv());

        return encHelper.encrypt(currentTimestamp() + "||" + PreferenceStore.getInstance().getUserIdnfr());
    }

    static synchronized String currentTimestamp() {
        return dateFormat.format(new Date());
    }
}
