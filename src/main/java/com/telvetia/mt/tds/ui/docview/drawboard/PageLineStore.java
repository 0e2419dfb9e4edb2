/*
 * Stores line strokes per page number. Each page holds its stroke list and a counter used to name
 * unnamed strokes: the DefaultText empty-text prefix, the page and the counter, joined by
 * underscores. Strokes are copied on the way in and out, except through getPageLines and
 * setPageLines, which share the live list. A stroke's eraser flag acts as its selection mark:
 * selectLine and selectLinesInRect set it, getSelectedLines copies the flagged strokes and
 * removeSelectedLines deletes them. Pages are created on first access.
 */
package com.telvetia.mt.tds.ui.docview.drawboard;

import android.graphics.PointF;
import android.graphics.RectF;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;
import com.telvetia.mt.tds.ui.manager.DefaultText;

import java.util.ArrayList;
import java.util.HashMap;

public class PageLineStore {
    private static final String TAG = "b";
    private HashMap<Integer, PageLines> pages;

    public PageLineStore() {
        initPages();
    }

    private void initPages() {
        pages = new HashMap<Integer, PageLines>();
    }

    /**
     * When the page is absent, this returns a fresh PageLines that is not stored, so any id
     * generated from it advances a counter that is then discarded.
     */
    private PageLines peekPage(int page) {
        PageLines pageLines = pages.containsKey(page) ? pages.get(page) : null;
        if (pageLines == null)
            pageLines = new PageLines();
        return pageLines;
    }

    private String nextItemId(int page) {
        return peekPage(page).generateId(page);
    }

    public void addLines(int page, ArrayList<LineStroke> lines) {
        ArrayList<LineStroke> lineArray = getPageLines(page);
        for (int i = 0; i < lines.size(); i++) {
            lineArray.add(lines.get(i).copy());
        }
    }

    /**
     * getPageLines must run first: it stores the page, so nextItemId then advances the stored
     * counter. On a new page 3 the first generated name is the prefix followed by _3_1. The
     * caller's own stroke is marked and renamed before a copy of it is stored.
     */
    public void addItem(int page, LineStroke line) {
        ArrayList<LineStroke> lines = getPageLines(page);
        line.setLastLine(true);
        if (line.getName().isEmpty()) {
            line.setName(nextItemId(page));
            AppLogger.debug(TAG, "addItem getNewID = " + line.getName());
        }
        lines.add(line.copy());
    }

    /**
     * Resets each page, which clears its strokes and counter, before emptying the map.
     */
    public void clearAll() {
        if (pages != null) {
        	
        	Object[] arrKey = pages.keySet().toArray();
            for (int j = 0; j < arrKey.length; j++) {
            	if (pages.get(arrKey[j]) != null) {
                    pages.get(arrKey[j]).reset();
            	}
			}            
        	
            pages.clear();
        }
    }

    public ArrayList<LineStroke> getSelectedLines(int page) {
        ArrayList<LineStroke> lines = getPageLines(page);
        ArrayList<LineStroke> selected = new ArrayList<LineStroke>();
        for (int i = 0; i < lines.size(); i++) {
            LineStroke line = lines.get(i);
            if (line.isEraser()) {
                selected.add(line.copy());
            }
        }
        return selected;
    }

    /**
     * Returns the live list, so changes to it change the store.
     */
    public ArrayList<LineStroke> getPageLines(int page) {
        PageLines pageLines = pages.containsKey(page) ? pages.get(page) : null;
        if (pageLines == null) {
            pageLines = new PageLines();
            pages.put(page, pageLines);
        }
        return pageLines.lines;
    }

    public ArrayList<LineStroke> getLinesCopy(int page) {
        ArrayList<LineStroke> copy = new ArrayList<LineStroke>();
        ArrayList<LineStroke> lineArray = getPageLines(page);
        for (int i = 0; i < lineArray.size(); i++) {
            copy.add(lineArray.get(i).copy());
        }
        return copy;
    }

    /**
     * Matching is by name, so every stored stroke that shares a name with any given stroke is
     * removed.
     */
    public void removeLines(int page, ArrayList<LineStroke> lines) {
        ArrayList<LineStroke> lineArray = getPageLines(page);
        for (int i = 0; i < lines.size(); i++) {
            LineStroke line = lines.get(i);
            removeLineById(line.getName(), lineArray);
        }
    }

    /**
     * The index is not advanced after a removal, because the next stroke shifts into slot i. With
     * flagged A and B followed by C, it removes A, then B, and keeps C.
     */
    public void removeSelectedLines(int page) {
        ArrayList<LineStroke> lineArray = getPageLines(page);
        int i = 0;
        while (i < lineArray.size()) {
            LineStroke line = lineArray.get(i);
            if (line.isEraser()) {
                lineArray.remove(i);
                continue;
            }
            i++;
        }
    }

    public void removeLineById(String id, ArrayList<LineStroke> lines) {
        int i = 0;
        while (i < lines.size()) {
            LineStroke line = lines.get(i);
            if (line.getName().equals(id)) {
                lines.remove(i);
                continue;
            }
            i++;
        }
    }

    public void selectLine(int page, String id) {
        ArrayList<LineStroke> lines = getPageLines(page);
        for (int i = 0; i < lines.size(); i++) {
            LineStroke line = lines.get(i);
            if (line.getName().equals(id)) {
                line.setEraser(true);
                return;
            }
        }
    }

    /**
     * Normalises the caller's RectF in place so that left <= right and top <= bottom. A stroke is
     * flagged if any of its auxiliary points lies inside. RectF.contains treats the right and
     * bottom edges as outside and matches nothing in an empty rectangle.
     */
    public void selectLinesInRect(int page, RectF rect) {
        if (rect.left > rect.right) {
            float t = rect.left;
            rect.left = rect.right;
            rect.right = t;
        }
        if (rect.top > rect.bottom) {
            float t = rect.top;
            rect.top = rect.bottom;
            rect.bottom = t;
        }
        ArrayList<LineStroke> lines = getPageLines(page);
        for (int i = 0; i < lines.size(); i++) {
            LineStroke line = lines.get(i);
            for (int j = 0; j < line.auxPoints.size(); j++) {
                PointF p = line.auxPoints.get(j);
                if (rect.contains(p.x, p.y)) {
                    line.setEraser(true);
                    break;
                }
            }
        }
    }

    /**
     * Stores the given list itself, not a copy, with a fresh counter starting at zero, and names
     * each unnamed stroke from that counter.
     */
    public void setPageLines(int page, ArrayList<LineStroke> lines) {
        pages.remove(page);
        PageLines pageLines = new PageLines();
        pageLines.lines = lines;
        for (int i = 0; i < pageLines.lines.size(); i++) {
            LineStroke line = pageLines.lines.get(i);
            if (line.getName().isEmpty()) {
                line.setName(pageLines.generateId(page));
            }
        }
        pages.put(page, pageLines);
    }

    public class PageLines {
        public ArrayList<LineStroke> lines = new ArrayList<LineStroke>();
        public long idCounter = 0;

        public void reset() {
            for (int i = 0; i < lines.size(); i++) {
                (lines.get(i)).clear();
            }
            lines.clear();
            idCounter = 0;
        }

        public String generateId(int page) {
            idCounter++;
            return String.format("%s_%d_%d", DefaultText.getInstance().getEmptyText(), page, idCounter);
        }
    }
}
