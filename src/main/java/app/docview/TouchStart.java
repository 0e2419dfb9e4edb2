package app.docview;

/**
 * Where a page swipe began: the touch point and the page scroll at that moment.
 */
public class TouchStart {
    public final float startX;
    public final float startY;
    public final float scrollX;

    public TouchStart(float startX, float startY, float scrollX) {
        this.startX = startX;
        this.startY = startY;
        this.scrollX = scrollX;
    }
}
