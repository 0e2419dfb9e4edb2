/*
 * Implements every ImageLoadingListener callback as a no-op, so a subclass overrides only the
 * callbacks it needs.
 */
package imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.telvetia.mt.core.ui.component.imageloader.assist.FailReason;

/**
 * 空图片加载监听类 只是为了方便扩展 {@link ImageLoadingListener}
 */
public class NullImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    /**
     * The loaded bitmap is ignored here; nothing is stored or shown.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
