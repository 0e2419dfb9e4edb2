package com.telvetia.mt.core.ui.component.cropimage.manager;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import com.telvetia.mt.core.ui.component.cropimage.CropBitmapUtils;
import com.telvetia.mt.core.ui.component.cropimage.UriImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import image.ImageItem;
import image.ImageList;

/**
 * Opens picked images for cropping and writes the results as JPEG files.
 */
public class CropImageManager2 {

    private CropImageManager2() {
    }

    /** The list of images the URI names: the one image it points at. sort is kept for callers. */
    public static ImageList makeImageList(ContentResolver cr, Uri uri, int sort) {
        return new SingleImageList(cr, uri);
    }

    /**
     * Writes directory/filename: source compressed as JPEG, or jpegData as it is when source is
     * null. degree[0] gets the rotation recorded in the written file's EXIF (0 for source).
     */
    public static void addImage(String title, String directory, String filename, Bitmap source, byte[] jpegData, int[] degree) throws IOException {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(directory, filename);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            if (source != null) {
                source.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                degree[0] = 0;
            } else {
                outputStream.write(jpegData);
                degree[0] = readExifDegree(file.getPath());
            }
        } finally {
            CropBitmapUtils.closeQuietly(outputStream);
        }
    }

    private static int readExifDegree(String path) throws IOException {
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** A list holding the one image of a URI. */
    private static class SingleImageList implements ImageList {
        private final Uri uri;
        private ImageItem image;

        SingleImageList(ContentResolver cr, Uri uri) {
            this.uri = uri;
            this.image = (uri != null) ? new UriImage(cr, uri) : null;
        }

        @Override
        public ImageItem getImageForUri(Uri uri) {
            return (uri != null && uri.equals(this.uri)) ? image : null;
        }

        @Override
        public void close() {
            image = null;
        }
    }
}
