/*
 * Keeps a memo's centre point and derives its rect from that point and the half extents. The rect
 * is always 2*offsetX wide and 2*offsetY high, centred on the point. moveTo is the one place that
 * updates the point and the rect together.
 */
package memoitem;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One memo (sticky note) on a page: its centre point, half extents (offsetX/offsetY), the rect
 * they span, and its text and look.
 */
public class AddonLine {
    public Rect rect = new Rect();
    public int offsetX;
    public int offsetY;
    private final Point point = new Point();
    private final int fontColor;
    private final int bgImageType;
    private final int fontSize;
    private final String memoData;

    public AddonLine(int x, int y, int offsetX, int offsetY, int fontColor, int bgImageType, int fontSize, String memoData) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.fontColor = fontColor;
        this.bgImageType = bgImageType;
        this.fontSize = fontSize;
        this.memoData = memoData;
        moveTo(x, y);
    }

    /**
     * Example: moveTo(100, 50) with offsetX 20 and offsetY 10 sets rect to (80, 40, 120, 60).
     * Changing offsetX or offsetY alone leaves rect stale until the next moveTo.
     */
    public void moveTo(int x, int y) {
        point.set(x, y);
        rect.set(x - offsetX, y - offsetY, x + offsetX, y + offsetY);
    }

    public AddonLine copy() {
        return new AddonLine(point.x, point.y, offsetX, offsetY, fontColor, bgImageType, fontSize, memoData);
    }

    /**
     * Returns the live Point; setting it directly moves the point without moving rect.
     */
    public Point getPoint() {
        return point;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgImageType() {
        return bgImageType;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getMemoData() {
        return memoData;
    }
}
