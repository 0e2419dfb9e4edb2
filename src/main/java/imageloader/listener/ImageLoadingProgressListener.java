package imageloader.listener;

import android.view.View;

/**
 * The byte counts are ints, so sizes above Integer.MAX_VALUE cannot be reported.
 */
public interface ImageLoadingProgressListener {

    /**
     * @param imageUri    加载图片的资源路径
     * @param view        想要显示图片的 {@link View} 如果没有则为 {@code null}
     * @param current     已经下载的字节数
     * @param total       需要下载总的字节数
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
