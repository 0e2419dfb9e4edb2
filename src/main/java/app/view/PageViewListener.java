package app.view;

/**
 * 페이지 변경 이벤트 콜백용 리스너
 */
public interface PageViewListener {
    void onReset();

    /**
     * Reports the visible page span as a start and an end value.
     */
    void onRangeChanged(int visibleStart, int visibleEnd);

    void onPageChanged(int pageNo);

    void onZoomChanged(int zoom);

    void onFinished();
}
