/*
 * Mutable per-page record holding a page rectangle with its scale and offset values, rewritten in
 * place by update.
 */
package app.docview;

import android.graphics.RectF;

public class Bounds {
    public RectF bounds = new RectF();
    public float scaleX;
    public float scaleY;
    public float offsetX;
    public float offsetY;
    public int pageIndex;

    public Bounds(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Overwrites every value except pageIndex, and reuses the same RectF through set instead of
     * allocating a new one.
     */
    public void update(float left, float top, float right, float bottom, float scaleX, float scaleY, float offsetX, float offsetY) {
        this.bounds.set(left, top, right, bottom);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
