/*
 * Callbacks that an image load reports to; each one receives the image URI and the target view,
 * plus a failure reason on failure or the bitmap on success.
 */
package imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.telvetia.mt.core.ui.component.imageloader.assist.FailReason;

public interface ImageLoadingListener {
    /**
     * 在开始加载图片的时候调用此回调
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * 在图片加载失败时调用此回调
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * 在图片加载完成且加载成功时调用此回调
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * 在图片加载取消时调用此回调
     */
    void onLoadingCancelled(String imageUri, View view);
}
