/*
 * Reads one image through a ContentResolver, given its file or content URI. decodeBounds opens the
 * stream and reads only the size and MIME type. getMimeType and fullSizeBitmap both start from
 * that result. fullSizeBitmap then opens the stream a second time and decodes with a power-of-two
 * sample size from computeSampleSize. getOriginalName asks a content provider for its display
 * name, falling back to the last path segment, or takes the file name for other schemes.
 */
package com.telvetia.mt.core.ui.component.cropimage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.telvetia.mt.core.utils.AppLogger;

import java.io.File;
import java.io.InputStream;

import image.ImageItem;

/**
 * An image read straight from its URI (file or content) through the ContentResolver.
 */
public class UriImage implements ImageItem {
    private static final String TAG = UriImage.class.getSimpleName();

    private final ContentResolver resolver;
    private final Uri uri;

    public UriImage(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public String getTitle() {
        return uri.toString();
    }

    @Override
    public String getMimeType() {
        BitmapFactory.Options options = decodeBounds();
        // The result is an empty string when the stream could not be opened or the decoder did not
        // recognise the format.
        return (options != null && options.outMimeType != null) ? options.outMimeType : "";
    }

    @Override
    public String getDataPath() {
        return uri.getPath();
    }

    /** The file name the image had where it was picked: the content's display name, or the file's name. */
    public String getOriginalName() {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                // The query may return null or no rows, and the name column may be null; each of
                // these falls through to the last path segment.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                AppLogger.warn(TAG, "display name query failed: " + uri, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Also reached after a failed query, once the cursor is closed.
            return uri.getLastPathSegment();
        }
        return new File(uri.getPath()).getName();
    }

    @Override
    public Bitmap fullSizeBitmap(int minSideLength, int maxNumberOfPixels) {
        BitmapFactory.Options options = decodeBounds();
        // No bitmap is made when the stream would not open or the bounds pass could not size the
        // image.
        if (options == null || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, minSideLength, maxNumberOfPixels);
        // The bounds pass left inJustDecodeBounds set; clearing it makes this decode produce
        // pixels.
        options.inJustDecodeBounds = false;
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            // A new stream is opened because the bounds pass read and closed the first one.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception | OutOfMemoryError e) {
            // OutOfMemoryError is caught too, so an image too large to hold gives null.
            AppLogger.error(TAG, "decode failed: " + uri, e);
            return null;
        } finally {
            CropBitmapUtils.closeQuietly(in);
        }
    }

    private BitmapFactory.Options decodeBounds() {
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            return options;
        } catch (Exception e) {
            return null;
        } finally {
            CropBitmapUtils.closeQuietly(in);
        }
    }

    /**
     * The power of two to sample by so the shorter side stays at least minSideLength and the
     * pixel count at most maxNumOfPixels; -1 leaves either bound out.
     */
    private static int computeSampleSize(int w, int h, int minSideLength, int maxNumOfPixels) {
        // For example, 4000 x 3000 with a cap of 3,000,000 pixels gives ceil(sqrt(4)) = 2.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt((double) w * h / maxNumOfPixels));
        // With minSideLength 500, the same image gives min(8, 6) = 6.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor((double) w / minSideLength), Math.floor((double) h / minSideLength));
        int size;
        // When the pixel cap needs more shrinking than the side minimum allows, the pixel cap
        // wins.
        if (upperBound < lowerBound) {
            size = lowerBound;
        } else if (maxNumOfPixels == -1 && minSideLength == -1) {
            size = 1;
        } else if (minSideLength == -1) {
            size = lowerBound;
        } else {
            // For the example, neither bound is -1, so size is 6.
            size = upperBound;
        }
        int sampleSize = 1;
        // Rounds size up to a power of two, so 6 becomes 8 and 3 becomes 4.
        while (sampleSize < size) {
            sampleSize <<= 1;
        }
        return sampleSize;
    }
}
