/*
 * Loads, rotates, scales and encodes Android images, reading EXIF orientation from a content Uri
 * or file path. readImageBytes resolves a path to a MediaStore Uri when it can, decodes, rotates
 * by the EXIF tag, scales so the longer side is 1000 px and returns PNG bytes. getThumbnail reads
 * the image bounds first to size a 64 px thumbnail, then decodes, crops and rotates it. The
 * RotatedBitmap holder pairs a bitmap with a rotation angle and builds the matrix that draws it
 * upright.
 */
package com.telvetia.mt.core.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class BitmapUtils {
    private static final int THUMBNAIL_SIZE = 64;

    /**
     * Holds a bitmap with a pending rotation in degrees, so callers can use the on-screen size and
     * a draw matrix without creating a rotated copy.
     */
    public static class RotatedBitmap {
        private Bitmap bitmap;
        private int rotation;

        public RotatedBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.rotation = 0;
        }

        public RotatedBitmap(Bitmap bitmap, int rotation) {
            this.bitmap = bitmap;
            // Normalises the angle, for example 450 becomes 90; negative angles stay negative, so
            // -90 stays -90.
            this.rotation = rotation % 360;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public int getRotatedWidth() {
            if (isSideways()) {
                return this.bitmap.getHeight();
            }
            return this.bitmap.getWidth();
        }

        /**
         * Moves the bitmap centre to the origin, rotates, then moves it to the centre of the
         * rotated bounds so the result fits them. For a 200x100 bitmap at 90 degrees it shifts by
         * (-100,-50), rotates, then shifts by (50,100), landing inside a 100x200 area.
         */
        public Matrix getRotateMatrix() {
            Matrix matrix = new Matrix();
            if (this.rotation != 0) {
                matrix.preTranslate((float) (-(this.bitmap.getWidth() / 2)), (float) (-(this.bitmap.getHeight() / 2)));
                matrix.postRotate((float) this.rotation);
                matrix.postTranslate((float) (getRotatedWidth() / 2), (float) (getRotatedHeight() / 2));
            }
            return matrix;
        }

        public int getRotation() {
            return this.rotation;
        }

        public int getRotatedHeight() {
            if (isSideways()) {
                return this.bitmap.getWidth();
            }
            return this.bitmap.getHeight();
        }

        public boolean isSideways() {
            // Counts quarter turns and reports odd ones: 90 gives 1 and 270 gives 3, so both are
            // sideways, while 180 gives 2 and is not; -90 gives -1, which is also sideways.
            return (this.rotation / 90) % 2 != 0;
        }

        /**
         * Releases the pixel memory and clears the field, so getBitmap returns null and the size
         * getters must not be called afterwards.
         */
        public void recycle() {
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Stores the value as given; unlike the two-argument constructor, it does not reduce the
         * angle modulo 360.
         */
        public void setRotation(int rotation) {
            this.rotation = rotation;
        }
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap decodeBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Returns null when no bitmap could be decoded; otherwise always PNG bytes scaled so the
     * longer side is 1000 px.
     */
    public static byte[] readImageBytes(Context context, String filePath) throws Exception {
        Uri uri = null;
        Bitmap bitmap;
        // Plain paths, and empty ones, first try a MediaStore lookup so the image is read through
        // the content resolver. If the lookup fails or throws, the file is decoded directly.
        if (TextUtils.isEmpty(filePath) || !filePath.startsWith("content://")) {
            try {
                uri = findMediaUri(context, filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uri != null) {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            } else {
                bitmap = BitmapFactory.decodeFile(filePath);
            }
        } else {
            uri = Uri.parse(filePath);
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        }
        if (bitmap == null) {
            return null;
        }
        // EXIF data is read from the same source the pixels came from: the Uri stream if one was
        // found, otherwise the file path.
        ExifInterface exif = null;
        try {
            if (uri != null) {
                try (InputStream exifIn = context.getContentResolver().openInputStream(uri)) {
                    exif = new ExifInterface(exifIn);
                }
            } else {
                exif = new ExifInterface(filePath);
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateBitmap(bitmap, 180.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateBitmap(bitmap, 90.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateBitmap(bitmap, 270.0f);
                    break;
                default:
                    break;
            }
            return toPngBytes(scaleBitmap(bitmap, 1000));
        } catch (IOException e) {
            e.printStackTrace();
            return toPngBytes(scaleBitmap(bitmap, 1000));
        }
    }

    public static InputStream toInputStream(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compresses at quality 80 into memory and wraps the whole buffer, so the full encoded
        // image is held in memory.
        bitmap.compress(format, 80, stream);
        return new ByteArrayInputStream(stream.toByteArray());
    }

    // Fits the image bounds into reqSize along the longer side, keeping the aspect ratio.
    private static Point computeTargetSize(Context context, Uri uri, int reqSize) {
        int height;
        int width;
        InputStream in = null;
        float aspect;
        Point result = new Point();
        try {
            in = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the header is read here because inJustDecodeBounds is set, so outWidth and
        // outHeight are filled without allocating pixels.
        BitmapFactory.decodeStream(in, new Rect(), options);
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        height = options.outHeight;
        width = options.outWidth;
        // The longer side is capped at reqSize and the other side scaled by the aspect ratio. For
        // 3000x2000 with 64, width becomes 64 and height int(64*0.667)=42. Images already within
        // reqSize keep their size; square images take the portrait branch.
        boolean isLandscape = height < width;
        if (isLandscape) {
            aspect = ((float) height) / ((float) width);
            if (width > reqSize) {
                width = reqSize;
                height = (int) (((float) reqSize) * aspect);
            }
        } else {
            aspect = ((float) width) / ((float) height);
            if (height > reqSize) {
                height = reqSize;
                width = (int) (((float) reqSize) * aspect);
            }
        }
        result.x = width;
        result.y = height;
        return result;
    }

    /**
     * Looks up a MediaStore image whose _data column matches the path, first using the path of the
     * URL-encoded and parsed name, then the raw name. Returns the content Uri with the row id
     * appended, or null if neither query matches.
     */
    public static Uri findMediaUri(Context context, String name) {
        Uri uri;
        try {
            uri = Uri.parse(URLEncoder.encode(name, StandardCharsets.UTF_8.toString()));
        } catch (Exception e) {
            // If the UTF-8 encode call throws, it falls back to the encode overload that uses the
            // platform default charset.
            uri = Uri.parse(URLEncoder.encode(name));
        }
        String strImageFilePath = uri.getPath();
        Cursor mediaCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{strImageFilePath}, null);
        if (mediaCursor.moveToNext()) {
            Uri mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (long) mediaCursor.getInt(mediaCursor.getColumnIndex("_id")));
            mediaCursor.close();
            return mediaUri;
        }
        mediaCursor.close();
        mediaCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{name}, null);
        if (mediaCursor.moveToNext()) {
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (long) mediaCursor.getInt(mediaCursor.getColumnIndex("_id")));
            mediaCursor.close();
        } else {
            mediaCursor.close();
            uri = null;
        }
        return uri;
    }

    /**
     * The Uri stream is opened three times because each read consumes it: once for bounds, once
     * for pixels, once for EXIF.
     */
    private static Bitmap createThumbnail(Context context, Uri uri, int size) {
        Bitmap bitmap;
        try {
            Point thumbImageSize = computeTargetSize(context, uri, size);
            try (InputStream thumbIn = context.getContentResolver().openInputStream(uri)) {
                // extractThumbnail scales and centre-crops the full decode to the computed size.
                bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(thumbIn), thumbImageSize.x, thumbImageSize.y);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            ExifInterface exif;
            try (InputStream exifIn = context.getContentResolver().openInputStream(uri)) {
                exif = new ExifInterface(exifIn);
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateBitmap(bitmap, 180.0f);
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateBitmap(bitmap, 90.0f);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateBitmap(bitmap, 270.0f);
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    public static Bitmap getThumbnail(Context context, Uri uri) {
        // Uses the same value as THUMBNAIL_SIZE as the limit for the longer side.
        return createThumbnail(context, uri, 64);
    }

    public static Bitmap rotateBitmap(Bitmap bm, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Builds a new bitmap through the rotation matrix with filtering enabled; the input bitmap
        // is neither changed nor recycled.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmapByExif(Bitmap bm, ContentResolver cr, Uri photoUri) {
        try {
            Matrix matrix = new Matrix();
            ExifInterface exif;
            try (InputStream exifIn = cr.openInputStream(photoUri)) {
                exif = new ExifInterface(exifIn);
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270.0f);
                    break;
                // Other orientation values, including flips and undefined, give an identity
                // matrix, so the copy matches the input.
                default:
                    matrix.postRotate(0.0f);
                    break;
            }
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (IOException e) {
            // When EXIF cannot be read, it logs the error and returns the input bitmap itself
            // rather than a copy.
            AppLogger.error("BitmapUtil", "IOException : " + e.getMessage());
            return bm;
        }
    }

    public static Bitmap scaleBitmap(Bitmap oriBitmap, long originSize) {
        // The factor maps the longer side to originSize and is applied to both sides, so images
        // are enlarged as well as reduced. 4000x3000 at 1000 gives scale 4 and 1000x750; 500x250
        // gives scale 0.5 and 1000x500.
        float scale = ((float) Math.max(oriBitmap.getWidth(), oriBitmap.getHeight())) / ((float) originSize);
        return Bitmap.createScaledBitmap(oriBitmap, (int) (((float) oriBitmap.getWidth()) / scale), (int) (((float) oriBitmap.getHeight()) / scale), false);
    }
}
