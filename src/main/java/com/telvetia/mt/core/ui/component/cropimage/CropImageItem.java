/*
 * Abstract ImageItem backed by a content Uri and a ContentStore. Full bitmaps are decoded from the
 * Uri that the store returns for imageId, through CropBitmapUtils. Thumbnails come from MediaStore
 * by the same id. Width and height are read once from the file header and then cached. Equality
 * and hashing both use uri, and getRotation returns 0 here, so every rotate call uses 0 unless a
 * subclass overrides it.
 */
package com.telvetia.mt.core.ui.component.cropimage;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import image.ImageItem;
import image.ImageList;

import com.telvetia.mt.core.ui.component.cropimage.manager.CropImageManager;

import java.io.IOException;
import java.io.InputStream;

public abstract class CropImageItem implements ImageItem {

    private static final String TAG = "a";

    protected final int orientation;

    protected ContentStore store;
    protected ContentResolver resolver;
    protected Uri uri;
    protected String mimeType;
    protected String path;
    protected long dateTaken;
    private final String bucketName;

    protected long imageId;
    private String title;
    private final long size;

    /**
     * Sentinel meaning not yet loaded; getWidth and getHeight call loadBounds while a value still
     * holds it.
     */
    private static final int UNKNOWN_SIZE = -1;
    private int width = UNKNOWN_SIZE;
    private int height = UNKNOWN_SIZE;

    protected CropImageItem(ContentStore store, ContentResolver resolver, long id, int orientation, Uri uri, String path, long dateTaken, String mimeType, long size,
            String title, String bucketName) {
        this.store = store;
        this.resolver = resolver;
        this.imageId = id;
        this.orientation = orientation;
        this.uri = uri;
        this.path = path;
        this.dateTaken = dateTaken;
        this.mimeType = mimeType;

        this.size = size;
        this.title = title;

        this.bucketName = bucketName;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public Bitmap decodeBitmap(int width, int height, boolean autoRotate, boolean allowOverSample) {
        // Decodes from the Uri the store gives for imageId, not from the uri field, and returns
        // null when the store has none.
        Uri oriUri = store.getUri(imageId);
        if (oriUri == null) {
            return null;
        }

        Bitmap bitmap = CropBitmapUtils.decodeSampledBitmap(width, height, oriUri, resolver, allowOverSample);
        if (bitmap == null) {
            return null;
        }

        if (autoRotate) {
            // With the base getRotation this rotates by 0; only a subclass override changes the
            // angle.
            bitmap = CropBitmapUtils.rotate(bitmap, getRotation());
        }

        return bitmap;
    }

    @Override
    public boolean equals(Object obj) {
        // True only when obj is a LocalCropImage whose uri equals this uri, which agrees with
        // hashCode; uri must not be null.
        return (obj != null && obj instanceof LocalCropImage) && uri.equals(((LocalCropImage) obj).uri);
    }

    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public Bitmap getBitmap(int width, int height) {
        // Always requests auto-rotation and disallows oversampling.
        return decodeBitmap(width, height, true, false);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getWidth() {
        // loadBounds sets width and height together, so the first call to either getter fills
        // both.
        if (width == UNKNOWN_SIZE)
            loadBounds();
        return width;
    }

    @Override
    public int getHeight() {
        if (height == UNKNOWN_SIZE)
            loadBounds();
        return height;
    }

    @Override
    public Bitmap getMiniThumbnail() {
        Bitmap b = null;

        try {
            // MICRO_KIND asks MediaStore for its smallest thumbnail, looked up by imageId rather
            // than by uri.
            b = MediaStore.Images.Thumbnails.getThumbnail(resolver, imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        } catch (Throwable th) {
            // Any failure while loading the thumbnail yields no thumbnail.
            Log.e(TAG, "miniThumbBitmap got exception", th);
            return null;
        }

        if (b != null) {
            b = CropBitmapUtils.rotate(b, getRotation());
        }

        return b;
    }

    protected void reset() {
    }

    /** Load the width and height information from the image */
    private void loadBounds() {
        ParcelFileDescriptor pfd = null;
        try {
            pfd = resolver.openFileDescriptor(uri, "r");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes the decode fill outWidth and outHeight without allocating
            // pixels.
            options.inJustDecodeBounds = true;

            CropImageManager.getInstance().decodeBounds(pfd.getFileDescriptor(), options);
            width = options.outWidth;
            height = options.outHeight;
        } catch (java.io.FileNotFoundException ex) {
            width = 0;
            height = 0;
        } finally {
            // Runs on every path; pfd is still null here when openFileDescriptor threw.
            CropBitmapUtils.closeSilently(pfd);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String toString() {
        return uri.toString();
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public ImageList getImageList() {
        return store;
    }

    @Override
    public InputStream openInputStream() {
        try {
            // FileNotFoundException is an IOException, so a missing file also returns null; the
            // caller owns and must close any stream returned.
            return resolver.openInputStream(uri);
        } catch (IOException e) {
            return null;
        }
    }

    public long getId() {
        return imageId;
    }

    public String getBucketName() {
        return bucketName;
    }
}
