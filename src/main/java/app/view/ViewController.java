package app.view;

/**
 * 뷰어 조작을 위한 상위 인터페이스
 */
public interface ViewController {
    /**
     * Zoom is a double here, while PageViewListener reports it as an int.
     */
    void setZoom(double zoom);

    void invalidate();

    void reset();
}
