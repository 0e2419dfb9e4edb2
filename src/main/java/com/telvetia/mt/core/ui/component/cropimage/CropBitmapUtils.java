package com.telvetia.mt.core.ui.component.cropimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

import java.io.Closeable;

/**
 * Bitmap helpers of the crop screen.
 */
public class CropBitmapUtils {

    private CropBitmapUtils() {
    }

    /** The bitmap turned by degrees about its centre; the source is recycled when a new one is made. */
    public static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
            try {
                Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                if (b != rotated) {
                    b.recycle();
                    b = rotated;
                }
            } catch (OutOfMemoryError ex) {
                // Keeps the unrotated bitmap.
            }
        }
        return b;
    }

    /**
     * Scales source to cover targetWidth x targetHeight and cuts out the centre. A source smaller
     * than the target is only scaled up when scaleUp is set; otherwise it is centred on a transparent
     * canvas. recycle frees the source once a new bitmap is made.
     */
    public static Bitmap cropBitmap(Matrix scaler, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp, boolean recycle) {
        int deltaX = source.getWidth() - targetWidth;
        int deltaY = source.getHeight() - targetHeight;
        if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
            Bitmap centered = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(centered);
            int deltaXHalf = Math.max(0, deltaX / 2);
            int deltaYHalf = Math.max(0, deltaY / 2);
            Rect src = new Rect(deltaXHalf, deltaYHalf, deltaXHalf + Math.min(targetWidth, source.getWidth()),
                    deltaYHalf + Math.min(targetHeight, source.getHeight()));
            int dstX = (targetWidth - src.width()) / 2;
            int dstY = (targetHeight - src.height()) / 2;
            Rect dst = new Rect(dstX, dstY, targetWidth - dstX, targetHeight - dstY);
            c.drawBitmap(source, src, dst, null);
            if (recycle) {
                source.recycle();
            }
            return centered;
        }

        float bitmapWidthF = source.getWidth();
        float bitmapHeightF = source.getHeight();
        float bitmapAspect = bitmapWidthF / bitmapHeightF;
        float viewAspect = (float) targetWidth / targetHeight;
        float scale;
        if (bitmapAspect > viewAspect) {
            scale = targetHeight / bitmapHeightF;
        } else {
            scale = targetWidth / bitmapWidthF;
        }
        Bitmap scaled;
        if (scale < .9F || scale > 1F) {
            scaler.setScale(scale, scale);
            scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true);
        } else {
            scaled = source;
        }
        if (recycle && scaled != source) {
            source.recycle();
        }

        int extraX = Math.max(0, scaled.getWidth() - targetWidth);
        int extraY = Math.max(0, scaled.getHeight() - targetHeight);
        Bitmap cropped = Bitmap.createBitmap(scaled, extraX / 2, extraY / 2, Math.min(targetWidth, scaled.getWidth()), Math.min(targetHeight, scaled.getHeight()));
        if (cropped != scaled && (recycle || scaled != source)) {
            scaled.recycle();
        }
        return cropped;
    }

    /**
     * Runs job on a new thread behind a progress dialog, which is dismissed through handler when
     * the job ends.
     */
    public static void runWithProgress(Activity activity, String title, String message, final Runnable job, Handler handler) {
        final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } finally {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            // Nothing to do.
        }
    }
}
