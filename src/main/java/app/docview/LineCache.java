/*
 * Keeps the line strokes drawn in a viewer, together with a cached bitmap, its scale and a
 * last-changed stamp. Stroke edits take the shared lock and refresh lastUpdated, so a reader can
 * compare stamps to tell whether the list changed. getLock exposes that same monitor for code that
 * walks the live list returned by getLines.
 */
package app.docview;

import android.graphics.Bitmap;

import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * 뷰어에 그려진 라인 정보를 관리
 */
public class LineCache {

    /**
     * Guards lines and lastUpdated in the three stroke-editing methods; recycleBitmap and the
     * getters and setters do not take it.
     */
    private final Object lock = new Object();

    private Bitmap bitmap = null;

    private List<LineStroke> lines = new ArrayList<>();

    private long lastUpdated = 0;

    /**
     * Starts at -1 until setScale stores a value.
     */
    private float scale = -1f;

    /**
     * 캐쉬용 비트맵을 제거한다.
     */
    public void recycleBitmap() {
        // Recycling frees the bitmap's pixels, and the field is then nulled so getBitmap does not
        // return the recycled bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * 라인 관련 캐쉬를 제거한다.
     */
    public void clearLines() {

        synchronized (lock) {
            getLines().clear();
            lastUpdated = System.currentTimeMillis();
        }
    }

    /**
     * 라인을 추가한다.
     *
     * @param line 추가할 라인
     */
    public void addLine(LineStroke line) {
        synchronized (lock) {
            List<LineStroke> lines = getLines();
            if (lines.size() == 0) {
                lines.add(line);
            } else {
                // An incoming stroke whose name matches the last stroke is merged into it. For
                // example, a last stroke "a" with 3 points plus a new "a" with 2 points leaves one
                // stroke of 5 points and an unchanged list size. Only the last entry is compared,
                // so an earlier stroke with that name is not merged.
                LineStroke lastLine = lines.get(lines.size() - 1);
                if (lastLine.getName().equals(line.getName())) {
                    lastLine.getPoints().addAll(line.getPoints());
                    lastLine.getPointTimes().addAll(line.getPointTimes());
                } else {
                    lines.add(line);
                }
            }
            lastUpdated = System.nanoTime();
        }
    }

    /**
     * 라인을 삭제한다.
     *
     * @param id 삭제할 라인 id
     */
    public void removeLine(String id) {
        synchronized (lock) {
            List<LineStroke> lines = getLines();
            LineStroke removeLine = null;
            for (LineStroke line : lines) {
                if (line.getName().equals(id)) {
                    removeLine = line;
                    break;
                }
            }

            // If no name matched, removeLine is null and remove(null) deletes nothing unless the
            // list holds a null entry, yet lastUpdated still changes. Only the first matching
            // stroke is removed.
            lines.remove(removeLine);
            lastUpdated = System.currentTimeMillis();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public List<LineStroke> getLines() {
        return lines;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public Object getLock() {
        return lock;
    }
}
