package app.view;

/**
 * Layout's size change listener
 */
public interface SizeListener {
    /**
     * Receives the new layout width and height after a size change.
     */
    void onSizeChanged(int width, int height);
}
