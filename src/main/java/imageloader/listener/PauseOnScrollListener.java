package imageloader.listener;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.telvetia.mt.core.ui.component.imageloader.ImageLoader;

/**
 * 控制图片加载的类 {@link AbsListView}. 在滑动或快速滑动时停止加载图片.
 * <br /> Control image loading process during scrolling and/or flinging in {@link AbsListView}.
 * <br /> Provides {@link PauseOnScrollListener} realization for {@link OnScrollListener}. In
 * {@link #onScrollStateChanged(AbsListView, int)} it pause/resume {@link ImageLoader image loader} according to
 * passed parameters.
 */
public class PauseOnScrollListener implements OnScrollListener {

	private final OnScrollListener externalListener;
	/**
	 * imageLoader is used without a null check on every state change, so it must be non-null.
	 */
	private ImageLoader imageLoader;

	/**
	 * Both flags are fixed at construction. To change the behaviour, create a new listener.
	 */
	private final boolean pauseOnFling;
	private final boolean pauseOnScroll;

    /**
     *
     * @param imageLoader   {@link ImageLoader}
     * @param pauseOnScroll 如果停止滚动true 如果通常返回false
     * @param pauseOnFling  如果停止快速滚动true 如果通常返回false
     */
    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this(imageLoader, pauseOnScroll, pauseOnFling, null);
    }

    /**
     *
     * @param imageLoader         {@link ImageLoader}
     * @param pauseOnScroll       如果停止滚动true 如果通常返回false
     * @param pauseOnFling        如果停止快速滚动true 如果通常返回false
     * @param customListener      需要 {@link AbsListView} 的真正控制
     */
    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, OnScrollListener customListener) {
        this.imageLoader = imageLoader;
        this.pauseOnFling = pauseOnFling;
        this.pauseOnScroll = pauseOnScroll;
        externalListener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Idle always resumes, even when neither flag is set, so any pause is lifted once
            // scrolling stops.
            case OnScrollListener.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // When pauseOnScroll is false, loading continues while the finger drags the list.
                if (pauseOnScroll) {
                    imageLoader.pause();
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                // When pauseOnFling is false, loading continues during a fling.
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
        }
        // The external listener runs after pause or resume, with the same arguments. A null
        // listener means nothing is forwarded.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll positions are only forwarded. Loading is controlled solely by state changes.
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
