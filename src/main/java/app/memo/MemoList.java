package app.memo;

import android.graphics.Rect;

import java.util.ArrayList;

import memoitem.AddonLine;

/**
 * The memos of one page in drawing order (last is on top).
 */
public class MemoList {
    private final ArrayList<AddonLine> memos = new ArrayList<AddonLine>();
    private int pageIndex = 0;

    public int size() {
        return memos.size();
    }

    /** Null for an index outside the list. */
    public AddonLine getMemo(int index) {
        return (index >= 0 && index < memos.size()) ? memos.get(index) : null;
    }

    public ArrayList<AddonLine> getMemos() {
        return memos;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** Whether rect meets any memo other than the one at exceptIndex. */
    public boolean isOverlapping(Rect rect, int exceptIndex) {
        if (rect == null) {
            return false;
        }
        for (int i = 0; i < memos.size(); i++) {
            if (i != exceptIndex && Rect.intersects(memos.get(i).rect, rect)) {
                return true;
            }
        }
        return false;
    }

    /** Adds a memo centred on x,y with the shared memo size. */
    public void addMemo(int x, int y, int fontColor, int bgImageType, int fontSize, String memoData) {
        MemoPageManager manager = MemoPageManager.getInstance();
        memos.add(new AddonLine(x, y, manager.centerX, manager.centerY, fontColor, bgImageType, fontSize, memoData));
    }

    public void reset() {
        memos.clear();
    }

    public void clearMemos() {
        memos.clear();
        pageIndex = 0;
    }
}
