package app.memo;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Shared memo settings: the half width/height of a memo and the note bitmaps of the four
 * background types (selected while dragged, normal when selected, deselected otherwise).
 */
public class MemoPageManager {
    private static final int MEMO_HALF_SIZE_DP = 60;
    private static final MemoPageManager instance = new MemoPageManager();

    public int centerX;
    public int centerY;

    public Bitmap postitSelected1, postitSelected2, postitSelected3, postitSelected4;
    public Bitmap postitNormal1, postitNormal2, postitNormal3, postitNormal4;
    public Bitmap postitDeselected1, postitDeselected2, postitDeselected3, postitDeselected4;

    public static MemoPageManager getInstance() {
        return instance;
    }

    /** Half extents of a memo in pixels for this screen's density. */
    public void setCenter(Context context) {
        centerX = Math.round(MEMO_HALF_SIZE_DP * context.getResources().getDisplayMetrics().density);
        centerY = centerX;
    }
}
