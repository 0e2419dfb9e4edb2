package image;

import android.net.Uri;

/**
 * A list of images, looked up by URI.
 */
public interface ImageList {

    /** The image for this URI, or null when the list holds none. */
    ImageItem getImageForUri(Uri uri);

    void close();
}
