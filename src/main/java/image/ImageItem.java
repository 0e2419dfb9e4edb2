package image;

import android.graphics.Bitmap;

/**
 * One image that can be cropped or stored again.
 */
public interface ImageItem {

    String getTitle();

    /** The decoded MIME type, e.g. "image/jpeg"; "" when it cannot be read. */
    String getMimeType();

    /** The path part of the image's URI. */
    String getDataPath();

    /**
     * Decodes the image, sampled down so its shorter side stays near minSideLength (-1: no limit)
     * and it has at most maxNumberOfPixels pixels. Null when it cannot be decoded.
     */
    Bitmap fullSizeBitmap(int minSideLength, int maxNumberOfPixels);
}
