/*
 * Pairs a Bitmap with a rotation in degrees; isRotated decides whether display width and height
 * swap, and getRotationMatrix fits the turned bitmap into that display box.
 */
package app.util3;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {

    public static final String TAG = "a";

    private Bitmap bitmap;

    private int rotation;


    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public RotatableBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Only here is the angle reduced; % keeps the sign, so 450 gives 90 and -450 gives -90.
        this.rotation = rotation % 360;
    }


    public app.util3.RotatableBitmap copy() {
        Bitmap bmp = null;

        if (this.bitmap != null) {
            final int width = this.bitmap.getWidth();
            final int height = this.bitmap.getHeight();

            // The copy is always RGB_565, filled via an int array of width*height pixels.
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            int [] pixels = new int [width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        // A null source still yields a wrapper with the same rotation.
        app.util3.RotatableBitmap result = new app.util3.RotatableBitmap(bmp);
        result.setRotation(this.rotation);
        return result;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getDisplayHeight() {
        return isRotated() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        return isRotated() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isEmpty() {
        return getBitmap() == null || getBitmap().isRecycled();
    }

    public boolean isRotated() {
        // Odd quarter counts mean rotated: 90 and 270 give 1 and 3, while 180 gives 2 and 45 gives
        // 0.
        return (rotation / 90) % 2 != 0;
    }

    public void recycle() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            // Nulling the field makes isEmpty true and stops a second recycle.
            this.bitmap = null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Matrix getRotationMatrix() {
        final Matrix rotateMatrix = new Matrix();

        if (rotation != 0) {
            // For 100x50 at 90: shift (-50,-25) to centre, rotate, then shift (25,50) into the
            // 50x100 display box.
            rotateMatrix.preTranslate(-(this.bitmap.getWidth() / 2), -(this.bitmap.getHeight() / 2));
            rotateMatrix.postRotate(rotation);
            rotateMatrix.postTranslate(this.getDisplayWidth() / 2, this.getDisplayHeight() / 2);
        }

        return rotateMatrix;
    }

}
