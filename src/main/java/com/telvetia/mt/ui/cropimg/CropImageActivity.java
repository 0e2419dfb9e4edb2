/*
 * Lets the user crop an image given by the intent's data Uri and returns the cropped result to the
 * caller. onCreate decodes the image, corrects its orientation from EXIF, wires the save, rotate
 * and cancel buttons, and calls applyRotation. applyRotation rotates the shared mBitmap and then
 * runs FaceDetectTask in the background; its FaceResultRunnable posts back to the UI thread to
 * install a full-image highlight box that the user adjusts. cropAndSave copies the highlighted
 * region, optionally fits it to a fixed output size, and either returns it inline or hands it to
 * saveBitmap, which writes a numbered JPEG and sets the result. The activity also finishes itself
 * when UpdateManager reports certain notifications for its room.
 */
package com.telvetia.mt.ui.cropimg;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.ObservableActivity;
import com.telvetia.mt.core.ui.component.cropimage.CropBitmapUtils;
import com.telvetia.mt.core.ui.component.cropimage.UriImage;
import com.telvetia.mt.core.ui.component.cropimage.manager.CropImageManager2;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.dto.database.TalkRoom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * Registers itself with UpdateManager in onCreate and unregisters in onDestroy, so onUpdate only
 * fires while the activity is alive.
 */
public class CropImageActivity extends ObservableActivity implements UpdateListener {

    private static final String TAG = CropImageActivity.class.getSimpleName();

    public static final String EXTRA_IMAGE_PATH = "image-path";
    public static final String EXTRA_ORG_NAME = "org-name";
    public static final String EXTRA_SCALE = "scale";
    public static final String EXTRA_ORIENTATION_IN_DEGREES = "orientation_in_degrees";
    public static final String EXTRA_ASPECT_X = "aspectX";
    public static final String EXTRA_ASPECT_Y = "aspectY";
    public static final String EXTRA_OUTPUT_X = "outputX";
    public static final String EXTRA_OUTPUT_Y = "outputY";
    public static final String EXTRA_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
    public static final String EXTRA_CIRCLE_CROP = "circleCrop";
    public static final String EXTRA_RETURN_DATA = "return-data";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_INLINE_DATA = "inline-data";
    /**
     * Equals Activity.RESULT_OK (-1), so callers can test it the usual way.
     */
    public static final int RESULT_OK_CODE = -1;
    public static final int ERROR_CODE = -2;

    /**
     * Created on the thread that constructs the activity, which is the main thread, so every
     * Runnable posted here runs on the UI thread.
     */
    private final Handler mHandler = new Handler();

    private int mAspectX;
    private int mAspectY;
    private int mOutputX;
    private int mOutputY;
    private boolean mScaleUp = true;
    private boolean mCircleCrop;
    private CropImageView mImageView;
    /**
     * Stays null until FaceResultRunnable installs the highlight, and cropAndSave does nothing
     * while it is null.
     */
    ImageSizeView mHighlightView;
    private Bitmap mBitmap;
    /**
     * A single task instance is reused for every rotation, so its scale, faces and faceCount
     * fields carry over between runs.
     */
    Runnable mFaceTask = new FaceDetectTask(this);
    private boolean mDetectFaces = true;
    boolean mHasMultipleFaces;
    /**
     * Holds the image list opened in onCreate and is closed in onDestroy.
     */
    private image.ImageList mRegionDecoder;
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    private ContentResolver mContentResolver;
    private image.ImageItem mImage;
    private TalkRoom mRoomInfo;

    /**
     * Returns free external storage in units of 400,000 bytes, truncated; for example, 1000 free
     * blocks of 4096 bytes give 4,096,000 / 400,000 = 10.24, returned as 10. Any failure, such as
     * no mounted storage, yields -2.
     */
    public static int getAvailableSpace() {
        try {
            String sdcard = Environment.getExternalStorageDirectory().toString();
            StatFs stat = new StatFs(sdcard);
            float availBlocks = stat.getAvailableBlocks();
            float blkForSpaceSize = stat.getBlockSize();
            float availSpace = (availBlocks * blkForSpaceSize) / (400 * 1000); // 최소 400KB 이상 확보 필요
            return (int) availSpace;
        } catch (Exception e) {
            return -2;
        }
    }

    public static void checkStorageSpace(Activity activity) {
        int space = CropImageActivity.getAvailableSpace();
        showStorageWarning(activity, space);
    }

    /**
     * A negative space shows a storage-state message, and 0 (less than one 400 KB unit free) shows
     * the insufficient-storage message; any value of 1 or more shows nothing.
     */
    public static void showStorageWarning(Activity activity, int space) {
        String errorMessage = null;
        if (space < 0) {
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_CHECKING)) {
                errorMessage = activity.getString(R.string.storage_status_checking);
            } else {
                errorMessage = activity.getString(R.string.no_storage_card);
            }
        } else if (space < 1) {
            errorMessage = activity.getString(R.string.insufficient_storage);
        }
        if (errorMessage != null) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rotating with a fresh Matrix and filtering enabled makes a new bitmap; for 90 or 270 degrees
     * the width and height swap, e.g. 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Maps the EXIF orientation tag at path to 90, 180 or 270 degrees, but only when
     * KeyboardUtils.isRotationAllowed returns true; otherwise, for any other tag value, or when
     * the file cannot be read, the result is 0.
     */
    private int readExifRotation(String path) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            final boolean isRotationAllowed = KeyboardUtils.isRotationAllowed(getBaseContext());

            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = isRotationAllowed ? 90 : 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = isRotationAllowed ? 180 : 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = isRotationAllowed ? 270 : 0;
                    break;
            }
        }

        return degree;
    }

    /**
     * Called from onCreate even with 0 degrees, because it is also what starts face detection and
     * so creates the crop highlight.
     */
    private void applyRotation(int degree) {
        if (isFinishing()){
            return;
        }

        // Rotation replaces mBitmap before anything else, so the face task and any later crop all
        // work on the rotated pixels.
        mBitmap = CropBitmapUtils.rotate(mBitmap,degree);
        mImageView.setImageBitmap(mBitmap,true);

        CropBitmapUtils.runWithProgress(this, null, getResources().getString(R.string.detect_faces), new Runnable() {
            @Override
            public void run() {
                // The background runnable blocks on this latch until the posted UI step has run,
                // so the face task reads the image matrix only after the view has shown and
                // possibly centered the new bitmap.
                CountDownLatch latch = new CountDownLatch(1);
                final Bitmap b = (mBitmap != null) ? mBitmap : null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (b != mBitmap && b != null) {
                            AppLogger.debug(TAG, "Bitmap is NOT NULL");
                            mImageView.setImageBitmap(b,true);
                            mBitmap.recycle();
                            mBitmap = b;
                        }
                        // A scale of exactly 1 is treated as the view not yet having been fitted,
                        // so the image is centered on both axes.
                        if (mImageView.getScale() == 1F) {
                            AppLogger.debug(TAG, "mImageView.getScale() is 1F");
                            mImageView.center(true, true);
                        }
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                mFaceTask.run();
            }
        }, mHandler);

    }

    /**
     * Runs off the UI thread: it shrinks mBitmap, finds up to three faces, then posts a
     * FaceResultRunnable to build the crop region on the UI thread.
     */
    class FaceDetectTask implements Runnable {

        /**
         * Kept so the static FaceResultRunnable can reach the activity's fields through the task.
         */
        final CropImageActivity activity;
        float scale = 1f;
        Matrix imageMatrix;
        /**
         * The array length of 3 caps how many faces the detector reports, so faceCount ranges from
         * 0 to 3.
         */
        FaceDetector.Face[] faces;

        FaceDetectTask(CropImageActivity activity) {
            this.activity = activity;
            faces = new FaceDetector.Face[3];
        }

        int faceCount;

        /**
         * Builds one highlight covering the whole image: the crop rect spans the view's held
         * bitmap if it has one, otherwise mBitmap, and aspect ratio is locked only when both
         * mAspectX and mAspectY are nonzero.
         */
        private void updateCropRegion() {
            ImageSizeView hv = new ImageSizeView(mImageView);
            final int width = mBitmap.getWidth();
            final int height = mBitmap.getHeight();

            Rect imageRect = new Rect(0, 0, width, height);

            RectF cropRect = mImageView.mBitmapHolder.getBitmap() != null ?
                    new RectF(0, 0, mImageView.mBitmapHolder.getBitmap().getWidth(), mImageView.mBitmapHolder.getBitmap().getHeight()) : new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            boolean maintainAspectRatio = mAspectX != 0 && mAspectY != 0;

            hv.setup(imageMatrix, imageRect, cropRect, maintainAspectRatio);
            // Earlier highlights are dropped first, so each rotation leaves a single highlight
            // rather than stacking boxes.
            mImageView.highlightViews.clear();
            mImageView.addHighlight(hv);
        }

        /**
         * Scales the bitmap down to at most 256 pixels wide for detection; a 1024-pixel-wide image
         * gets scale 256/1024 = 0.25, while narrower images keep the current scale. Returns null
         * if there is no bitmap or the copy fails.
         */
        private Bitmap scaleBitmap() {
            if(mBitmap == null){
                return null;
            }

            if (mBitmap.getWidth() > 256) {
                scale = 256.0F / mBitmap.getWidth();
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap faceBitmap = null;
            try {
                faceBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            } catch (Exception e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
            return faceBitmap;
        }

        @Override
        public void run() {
            imageMatrix = mImageView.getImageMatrix();
            Bitmap faceBitmap = scaleBitmap();
            // Inverts the factor so it maps detector coordinates back to full size; 0.25 becomes
            // 4.
            scale = 1 / scale;
            if (faceBitmap != null && mDetectFaces) {
                FaceDetector detector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), faces.length);
                faceCount = detector.findFaces(faceBitmap, faces);
            }
            // The reduced copy is freed at once, but only when it is a separate object, never
            // mBitmap itself.
            if (faceBitmap != null && faceBitmap != mBitmap) {
                faceBitmap.recycle();
            }

            // Results go back to the UI thread, since updateCropRegion and the toast touch views.
            mHandler.post(new FaceResultRunnable(this));
        }
    }

    /**
     * Applies the detection result on the UI thread: it records whether more than one face was
     * found, replaces the highlight and focuses it.
     */
    static class FaceResultRunnable implements Runnable {

        final FaceDetectTask task;

        FaceResultRunnable(FaceDetectTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.activity.mHasMultipleFaces = task.faceCount > 1;
            task.updateCropRegion();

            task.activity.mImageView.requestLayout();
            // mHighlightView is only set when exactly one highlight exists, which updateCropRegion
            // guarantees by clearing before adding.
            if (task.activity.mImageView.highlightViews.size() == 1) {
                task.activity.mHighlightView = task.activity.mImageView.highlightViews.get(0);
                task.activity.mHighlightView.setFocus(true);
            }

            // More than one face only warns; the crop box still covers the whole image and saving
            // remains possible.
            if (task.faceCount > 1) {
                Toast.makeText(task.activity, R.string.add_image_can_not_process_multiface, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onUpdate(int notiType, int notiId, int commandId, Object param, Object param2) {
        // Only notifications whose notiId matches the current room's messageId are considered;
        // both handled types close the activity, and finish is posted to the UI thread because the
        // callback may arrive on another thread.
        if (mRoomInfo != null && mRoomInfo.messageId == notiId) {
            switch (notiType) {
                case 1049873:
                case 1049888: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.debug(TAG, "****** " + "TALK_ROOM_INFO_DELETE" + " *****");
                            finish();
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Looks up the media DATA column for the Uri and returns the first row's value, or null when
     * the query yields no rows.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        String result = null;
        try {
            if (cursor.moveToFirst()) {
               result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mContentResolver = getContentResolver();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);
        mImageView = (CropImageView) findViewById(R.id.image);
        checkStorageSpace(this);
        Intent intent = getIntent();

        // Title and button label come from the caller; CROP_ACTIVITY_FROM_ALBUM defaults to true,
        // which skips the later EXIF rotation in readExifRotation.
        String title = intent.getStringExtra("CROP_ACTIVITY_TITLE");
        String button = intent.getStringExtra("CROP_ACTIVITY_BUTTON");
        boolean isFromAlbum = intent.getBooleanExtra("CROP_ACTIVITY_FROM_ALBUM", true);
        mRoomInfo = intent.getParcelableExtra("ROOM_INFO");
        ((TextView) findViewById(R.id.info_text)).setText(title);
        ((Button) findViewById(R.id.save)).setText(button);

        if (mBitmap == null) {
            Uri target = intent.getData();
            mRegionDecoder = CropImageManager2.makeImageList(mContentResolver, target, 1);
            mImage = mRegionDecoder.getImageForUri(target);
            if (mImage != null) {
                mBitmap = mImage.fullSizeBitmap(-1, 16777216);
                String path = getIntent().getStringExtra("ImgPath");

                AppLogger.error(TAG, "path : " + path + ", mImage : " + mImage.getClass());

                // For Uri-backed images the EXIF orientation comes from the ImgPath extra when
                // given, otherwise from the content stream; a read failure is only logged and
                // leaves the bitmap unrotated.
                if (mImage instanceof UriImage) {
                    try {
                        ExifInterface exif;
                        if(!TextUtils.isEmpty(path)){
                            exif = new ExifInterface(path);
                        }else{
                            try (InputStream inputStream = mContentResolver.openInputStream(target)) {
                                exif = new ExifInterface(inputStream);
                            }
                        }

                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                mBitmap = rotateBitmap(mBitmap, 90);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                mBitmap = rotateBitmap(mBitmap, 180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                mBitmap = rotateBitmap(mBitmap, 270);
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Without a decodable image there is nothing to crop, so the activity closes before any
        // listener or rotation is set up.
        if (mBitmap == null) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception while cropping closes the activity without setting a result.
                    CropImageActivity.this.cropAndSave(RESULT_OK_CODE);
                } catch (Exception e) {
                    CropImageActivity.this.finish();
                }
            }
        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.debug(TAG, "(int)mImageView.getRotation() ==> " + (int) mImageView.getRotation());
                applyRotation(90);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports RESULT_CANCELED explicitly before closing.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // EXIF rotation is read from the image's data path only for non-album sources; album picks
        // start at 0 degrees.
        int degree = !isFromAlbum ? readExifRotation(mImage.getDataPath()) : 0;
        applyRotation(degree);
        UpdateManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the image list and detaches from UpdateManager so no notification reaches a
        // destroyed activity.
        if (mRegionDecoder != null) {
            mRegionDecoder.close();
        }
        UpdateManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // On API 35 and later the window is laid out edge to edge, so the decor view is padded
        // manually.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
            windowInsetsController.setAppearanceLightStatusBars(true);

            ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsets) {
                    Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
                    Insets sysInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

                    AppLogger.error(TAG, "onApplyWindowInsets imeInsets.bottom=" + imeInsets.bottom + ", sysInsets.bottom=" + sysInsets.bottom);

                    int left = sysInsets.left;
                    int right = sysInsets.right;
                    // The IME inset wins when the keyboard is shown: with an IME bottom of 800 and
                    // a system bar bottom of 48 the padding is 800, otherwise 48. Top padding is
                    // always 0.
                    int bottom = imeInsets.bottom != 0 ? imeInsets.bottom : sysInsets.bottom;
                    view.setPadding(left, 0, right, bottom);

                    return windowInsets;
                }
            });
        }
    }

    @TargetApi(19)
    public String getPathFromMediaId(Context context, Uri uri) {
        String idMedia = DocumentsContract.getDocumentId(uri).split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{idMedia}, null);
        int columnIndex = cursor.getColumnIndex(column[0]);
        String path = "";
        if (cursor.moveToFirst()) {
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }

    @RequiresApi(api = 19)
    public String getPathFromDocumentUri(Uri uri) {
        String path = uri.getPath();
        if (path.startsWith("/storage")) {
            return path;
        }
        String id = DocumentsContract.getDocumentId(uri).split(":")[1];
        String[] columnName = {MediaStore.Files.FileColumns.DATA};
        String selection = MediaStore.Files.FileColumns._ID + " = ?";
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), columnName, selection, new String[]{id}, null);
        try {
            int columnIndex = cursor.getColumnIndex(columnName[0]);
            if (cursor.moveToFirst()) {
                return cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Delegates to getPathFromMediaId.
     */
    public String getMediaPath(Context context, Uri uri) {
        String result = getPathFromMediaId(context, uri);
        return result;
    }

    /**
     * mCropping makes repeated taps a no-op once a crop has started, and the method also returns
     * early until the highlight exists.
     */
    protected void cropAndSave(final int nSendType) throws Exception {
        if (mCropping) {
            return;
        }
        if (mHighlightView == null) {
            return;
        }
        mCropping = true;
        Rect r = mHighlightView.getCropRect();

        int width = r.width();
        int height = r.height();

        // The crop is copied at its own pixel size into an RGB_565 bitmap pre-filled with white.
        Bitmap croppedImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        croppedImage.eraseColor(0xffffffff);
        Canvas canvas = new Canvas(croppedImage);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(mBitmap, r, dst, null);

        // Resizing happens only when both output dimensions are nonzero; otherwise the crop keeps
        // its native size.
        if (mOutputX != 0 && mOutputY != 0) {
            if (mCircleCrop) {
                Matrix matrix = new Matrix();

                Bitmap source = croppedImage;
                source = CropBitmapUtils.cropBitmap(matrix, source, mOutputX, mOutputY, mScaleUp, true);
                if (croppedImage != source) {
                    croppedImage.recycle();
                }
                croppedImage = source;
            } else {
                Bitmap b = Bitmap.createBitmap(mOutputX, mOutputY, Bitmap.Config.RGB_565);
                canvas = new Canvas(b);
                r = mHighlightView.getCropRect();
                int dstWidth = mOutputX;
                int dstHeight = mOutputY;
                dst = new Rect(0, 0, dstWidth, dstHeight);

                // Center-fit: a 300x200 crop into 100x100 gives dx 100 and dy 50, so the source
                // shrinks to its central 100x100; a 50x50 crop gives dx -25 and dy -25, so it is
                // drawn into the central 50x50 of the output.
                int dx = (r.width() - dst.width()) / 2;
                int dy = (r.height() - dst.height()) / 2;

                // If the srcRect is too big, use the center part of it.
                r.inset(Math.max(0, dx), Math.max(0, dy));

                // If the dstRect is too big, use the center part of it.
                dst.inset(Math.max(0, -dx), Math.max(0, -dy));

                // Draw the cropped bitmap in the center
                canvas.drawBitmap(mBitmap, r, dst, null);

                // Set the cropped bitmap as the new bitmap
                croppedImage.recycle();
                croppedImage = b;
            }
        }

        // Return the cropped image directly or save it to the specified URI.
        Bundle myExtras = getIntent().getExtras();
        // The bitmap travels inline in the result when the caller passed a data parcelable or set
        // return-data; otherwise it is saved on a background thread under a progress dialog.
        if (myExtras != null && (myExtras.getParcelable(EXTRA_DATA) != null || myExtras.getBoolean(EXTRA_RETURN_DATA))) {
            Bundle extras = new Bundle();
            extras.putParcelable(EXTRA_DATA, croppedImage);
            setResult(CropImageActivity.RESULT_OK_CODE, new Intent().setAction(EXTRA_INLINE_DATA).putExtras(extras));
            finish();
        } else {
            final Bitmap b = croppedImage;
            CropBitmapUtils.runWithProgress(this, null, getString(R.string.saving_image), new Runnable() {
                @Override
                public void run() {
                    saveBitmap(b, nSendType);
                }
            }, mHandler);
        }
    }

    /**
     * With a save Uri the bitmap is compressed at quality 100 into it; without one it is written
     * as a JPEG to the temp directory and the path is returned. Either way recycling is posted to
     * the UI thread before finishing.
     */
    private void saveBitmap(Bitmap bitmap, int nSendType) {
        OutputStream outputStream = null;
        if (mSaveUri != null) {
            try {
                outputStream = mContentResolver.openOutputStream(mSaveUri);
                if (outputStream != null) {
                    bitmap.compress(mCompressFormat, 100, outputStream);

                }
            } catch (IOException e) {
                AppLogger.error(TAG, "Cannot open file: " + mSaveUri, e);
            } finally {
                CropBitmapUtils.closeQuietly(outputStream);
            }
            Bundle myExtras = new Bundle();
            // The result intent carries the save Uri string as its action even if opening or
            // writing the stream failed.
            setResult(CropImageActivity.RESULT_OK_CODE, new Intent(mSaveUri.toString()).putExtras(myExtras));
        } else {
            Bundle extras = new Bundle();
            extras.putString("rect", mHighlightView.getCropRect().toString());

            File oldFile = new File(mImage.getDataPath());
            File targetDir = new File(AppConfig.Config.StorageConfig.tempDir);
            String org = oldFile.getName();
            // Only the last extension is stripped: photo.1.png becomes photo.1, and a name with no
            // dot is kept as is.
            String[] nameParts = org.split("\\.");
            if (nameParts.length > 1) {
                org = org.substring(0, org.lastIndexOf("."));
            }

            int cacheNum = 0;
            String target;
            // Picks the first free numbered name, so with photo-1.jpg and photo-2.jpg present the
            // target becomes photo-3.jpg.
            do {
                cacheNum++;
                target = targetDir.toString() + "/" + org + "-" + cacheNum + ".jpg";
            } while (new File(target).exists());

            try {
                int[] sizes = new int[1];
                CropImageManager2.addImage(mImage.getTitle(), targetDir.toString(), org + "-" + cacheNum + ".jpg", bitmap, null, sizes);

                Intent intent = new Intent();
                intent.putExtra("sendType", nSendType);
                intent.putExtra(EXTRA_IMAGE_PATH, targetDir.toString() + "/" + org + "-" + cacheNum + ".jpg");
                if (mImage instanceof UriImage) {
                    // The original name comes from the UriImage when available, otherwise from the
                    // source file's name.
                    intent.putExtra(EXTRA_ORG_NAME, ((UriImage) mImage).getOriginalName());
                } else {
                    intent.putExtra(EXTRA_ORG_NAME, oldFile.getName());
                }

                setResult(CropImageActivity.RESULT_OK_CODE, intent);
            } catch (Exception e) {
                AppLogger.error(TAG, "store image fail, continue anyway", e);
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mImageView.clear();
                bitmap.recycle();
            }
        });
        finish();
    }

    /**
     * Set once a crop starts and never cleared, so each activity instance crops at most once.
     */
    boolean mCropping;
    private Uri mSaveUri = null;
}
