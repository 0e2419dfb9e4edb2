/*
 * Lets the user place, select and drag memo notes on a document page, and draws them over it. A
 * MemoList holds the memos. handleTouchEvent turns a touch sequence into a select, drag or add
 * decision, using state that persists across calls: selectedIndex, moving, the anchor point,
 * sideMoved and the double-tap fields. It reports results to the UI as Handler messages: error
 * codes at once, popup codes after 300 ms. drawMemos draws each memo as a post-it bitmap from
 * MemoPageManager with wrapped, rotated text, in list order, so the last memo in the list is drawn
 * on top.
 */
package com.telvetia.mt.tds.ui.docview.addon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;

import app.memo.MemoList;
import app.memo.MemoPageManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.tds.ui.docview.DocView;
import memoitem.AddonLine;

import java.util.ArrayList;
import java.util.List;

/**
 * =========================================================== Description : DocView 页面的附加功能类
 *
 */
public final class MemoWrapper {

    /**
     * Values used as Message.what in handler messages; the MemoItemTypes values are the font-color
     * and background codes stored on each memo and mapped in drawMemos.
     */
    public static class MessageCodes {
        public static class MemoToolCodes {
            public static final int TOOL_1201 = 1201;
            public static final int TOOL_1202 = 1202;
            public static final int TOOL_1203 = 1203;
            public static final int TOOL_1204 = 1204;
        }

        public static class ErrorCodes {
            public static final int CANNOT_PLACE = 1001;
            public static final int OUT_OF_IMAGE = 1002;
            public static final int MAX_COUNT = 1003;
        }

        public static class PopupCodes {
            public static final int PREVIEW = 1101;
            public static final int ADD = 1102;
            public static final int MOVE = 1103;
        }

        public static class MemoItemTypes {
            public static class FontColors {
                public static final int BLACK = 1;
                public static final int WHITE = 2;
                public static final int RED = 3;
                public static final int GREEN = 4;
                public static final int BLUE = 5;
            }

            public static class BgImageTypes {
                public static final int BG_TYPE_1 = 1;
                public static final int BG_TYPE_2 = 2;
                public static final int BG_TYPE_3 = 3;
                public static final int BG_TYPE_4 = 4;
            }
        }
    }

    private static final String TAG = "e";

    private static final boolean IS_ENABLED = true;
    /**
     * The two what values that sendDrawMessage sends: MODE_FIRST when isDraw is true, MODE_SECOND
     * otherwise.
     */
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    /**
     * Sentinel meaning that no memo is selected; every code path that ends a gesture sets
     * selectedIndex back to it.
     */
    private static final int NO_INDEX = 9999;
    /**
     * Checked only when a tap would add a new memo; loadMemoItems does not enforce it.
     */
    public static final int MAX_MEMO_COUNT = 20;

    Paint textPaint;
    String memoText;

    private MemoList memoPage = new MemoList();

    /**
     * The selected memo's point before a drag, restored by resolveMemoIntersection when the drop
     * overlaps another memo; in the add path it holds the proposed new memo's center.
     */
    int anchorX = 0;
    int anchorY = 0;

    private boolean moving = false;

    private int selectedIndex = NO_INDEX;

    private Paint bitmapPaint;

    AddonLine currentItem;

    EditText editText;

    /**
     * textWidth is recomputed for every memo in drawMemos; maxLines caps how many wrapped lines
     * are drawn per memo.
     */
    int textWidth = 130;
    int maxLines = 3;

    /**
     * Latest drag target, possibly clamped to the bitmap bounds during ACTION_MOVE.
     */
    int moveX = 0;
    int moveY = 0;

    /**
     * Left/top edge of the dragged memo (touch minus the half-size from MemoPageManager);
     * boundRight and boundBottom are the matching right/bottom edges.
     */
    int offsetX = 0;
    int offsetY = 0;

    int boundRight = 0;
    int boundBottom = 0;
    /**
     * True when the last ACTION_MOVE had to clamp the memo inside the bitmap.
     */
    boolean sideMoved = false;

    /**
     * Timestamps used to treat a second ACTION_DOWN within 500 ms of the previous one as a double
     * tap.
     */
    long lastTouchTime = 0;
    long lastClickTime = 0;
    long clickInterval = 0;
    /**
     * Set by a double-tap ACTION_DOWN so that the following ACTION_UP does nothing.
     */
    private boolean skipNextUp = false;

    public MemoWrapper() {
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
    }

    public void destroy() {
        recycleMemoPage();
    }

    /**
     * After this, memoPage is null: handleTouchEvent and drawMemos return early until
     * loadMemoItems or clearMemo create a new list.
     */
    private void recycleMemoPage() {
        if (memoPage != null) {
            memoPage.clearMemos();
            memoPage = null;
        }
    }

    public void clearSelection() {
        selectedIndex = NO_INDEX;
    }

    /**
     * Ends a drag. If the selected memo's rect overlaps another memo according to
     * MemoList.isOverlapping, the memo is moved back to the saved anchor point. Whatever the
     * outcome, it clears the anchor, the moving flag and the selection, and it returns true only
     * when an overlap was found.
     */
    private boolean resolveMemoIntersection() {
        boolean isIntersectDetected = false;

        if (null != memoPage) {
            int memoCount = memoPage.size();

            if (0 < memoCount) {
                AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo count=" + memoCount);

                for (int idx = 0; idx < memoCount; idx++) {
                    Rect memoRect = null;
                    if (NO_INDEX != selectedIndex) {
                        if (null != memoPage.getMemo(selectedIndex)) {
                            memoRect = memoPage.getMemo(selectedIndex).rect;
                        }

                        if (memoPage.isOverlapping(memoRect, selectedIndex)) {
                            // Move back memo to old position if intersect with another one
                            isIntersectDetected = true;
                            AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo intersect");

                            if (memoPage.getMemo(selectedIndex) != null) {
                                memoPage.getMemo(selectedIndex).moveTo(this.anchorX, this.anchorY);
                            }
                        }
                    }
                }
            } else {
                AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo count zero");
            }
        }
        anchorX = 0;
        anchorY = 0;
        moving = false;
        selectedIndex = NO_INDEX;
        return isIntersectDetected;
    }

    /**
     * Handles one touch event. formula[0] and formula[1] are read as the touch x and y and
     * truncated to int. ACTION_DOWN picks the topmost memo under the finger, ACTION_MOVE drags it
     * only when moving was set through setMoving, and ACTION_UP either finishes the drag or asks
     * the handler for an add or preview popup.
     */
    public void handleTouchEvent(MotionEvent event, boolean isSecondFinger, DocView docView, float[] formula, Handler handler) {
        AppLogger.debug(TAG, "processTouchEvent, call");

        if (null == memoPage) {
            AppLogger.debug(TAG, "processTouchEvent, mMemoPage is null");
            return;
        }

        // 두번째 손가락 처리
        if (isSecondFinger) {
            resolveMemoIntersection();
            AppLogger.debug(TAG, "processTouchEvent, multi touch");
            return;
        }

        final int[] onTouchPoints = {(int) formula[0], (int) formula[1]};
        AppLogger.debug(TAG, "processTouchEvent, coord[0]=" + onTouchPoints[0] + ", coord[1]=" + onTouchPoints[1]);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            AppLogger.debug(TAG, "processTouchEvent, action, ACTION_DOWN");

            long currentTime = System.currentTimeMillis();
            lastTouchTime = currentTime;

            // On the very first touch lastClickTime is 0, so it is set 600 ms in the past; the
            // interval is then 600, above the 500 threshold, and the first tap is never taken for
            // a double tap.
            if (0 == lastClickTime) {
                lastClickTime = currentTime - 600;
            }

            clickInterval = currentTime - lastClickTime;
            lastClickTime = System.currentTimeMillis();

            // A double tap returns before the selection is reset, so the state from the previous
            // tap stays in place and the next ACTION_UP is skipped.
            if (500 >= clickInterval) { // 더블클릭이라면 무시
                AppLogger.debug("EventMemo", "processTouchEvent, action, ACTION_UP, memo double click, return");
                skipNextUp = true;
                return;
            }
            skipNextUp = false;

            // Each new single tap starts with no selection; if no memo is hit, ACTION_UP takes the
            // add path.
            anchorX = 0;
            anchorY = 0;
            selectedIndex = NO_INDEX;

            int countOfMemo = memoPage.size();
            if (countOfMemo <= 0) {
                AppLogger.debug(TAG, "processTouchEvent, action, ACTION_DOWN, add memo");
                return;
            }

            AppLogger.debug(TAG, "processTouchEvent, action, ACTION_DOWN, select memo");

            // 탭한 메모 찾기
            for (int i = countOfMemo - 1; i >= 0; i--) {
                AppLogger.debug(TAG, "processTouchEvent, action, ACTION_DOWN, mMemoPage.getMemo(" + i + ").mRect="
                        + memoPage.getMemo(i).rect);
                if (memoPage.getMemo(i).rect.contains(onTouchPoints[0], onTouchPoints[1])) {
                    AppLogger.debug(TAG, "processTouchEvent, action, ACTION_DOWN, click memo : " + i);

                    // The hit memo is copied, removed and appended so that it is drawn on top and
                    // selectedIndex becomes size - 1. For example, with 3 memos, tapping index 0
                    // moves that memo to index 2.
                    AddonLine memo = memoPage.getMemo(i).copy();
                    // 리스트 순서 변경 : 선택한 메모를 끝으로 이동함
                    memoPage.getMemos().remove(i);
                    memoPage.getMemos().add(memo);
                    selectedIndex = memoPage.getMemos().size() - 1;
                    // 이동전 좌표를 저장함.
                    anchorX = memoPage.getMemo(selectedIndex).getPoint().x;
                    anchorY = memoPage.getMemo(selectedIndex).getPoint().y;

                    break;
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            AppLogger.debug(TAG, "processDrawingMode, action, MotionEvent.ACTION_POINTER_DOWN");
            break;
        case MotionEvent.ACTION_MOVE:
            AppLogger.debug(TAG, "processTouchEvent, action, ACTION_MOVE, movable=" + moving);

            // moving is never set to true inside this method, so dragging needs a prior call to
            // setMoving(true).
            if (true == moving) {
                moveX = onTouchPoints[0];
                moveY = onTouchPoints[1];

                AppLogger.debug(TAG, "processTouchEvent, action, ACTION_MOVE, memoMoveX=" + moveX + ", memoMoveY=" + moveY);

                // centerX/centerY serve as half the memo's width and height. Example: with centerX
                // 100 and a touch at x 50, offsetX is -50, which is at or left of bitmap left 0,
                // so moveX is clamped to 0 + 100 = 100.
                offsetX = moveX - MemoPageManager.getInstance().centerX;
                offsetY = moveY - MemoPageManager.getInstance().centerY;

                boundRight = moveX + MemoPageManager.getInstance().centerX;
                boundBottom = moveY + MemoPageManager.getInstance().centerY;

                AppLogger.debug(TAG, "processTouchEvent, action, ACTION_MOVE, memoBoundCheckNewX=" + offsetX
                        + ", memoBoundCheckNewY=" + offsetY + ", memoBoundCheckNewX1=" + boundRight
                        + ", memoBoundCheckNewY1=" + boundBottom);

                Bitmap bitmap = docView.getDisplayedBitmap();

                if (null != bitmap) {
                    // The clamping bounds are the displayed bitmap's own size, from (0,0) to
                    // (width,height), not its position on screen.
                    RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    AppLogger.debug(TAG, "processTouchEvent, action, ACTION_MOVE, rect.left=" + imageRect.left
                            + ", rect.top=" + imageRect.top);

                    if (NO_INDEX != selectedIndex) {
                        sideMoved = false;
                        if (offsetX <= imageRect.left) {
                            sideMoved = true;
                            moveX = ((int) imageRect.left + MemoPageManager.getInstance().centerX);
                        }

                        if (offsetY <= imageRect.top) {
                            sideMoved = true;
                            moveY = (int) imageRect.top + MemoPageManager.getInstance().centerY;
                        }

                        // The right/bottom checks run after the left/top ones and overwrite them,
                        // so a memo wider or taller than the bitmap ends up flush with the right
                        // or bottom edge.
                        if (boundRight >= imageRect.right) {
                            sideMoved = true;
                            moveX = (int) imageRect.right - MemoPageManager.getInstance().centerX;
                        }

                        if (boundBottom >= imageRect.bottom) {
                            sideMoved = true;
                            moveY = (int) imageRect.bottom - MemoPageManager.getInstance().centerY;
                        }

                        // The memo follows the finger on every MOVE; overlap with other memos is
                        // checked only at release.
                        if (null != memoPage.getMemo(selectedIndex)) {
                            memoPage.getMemo(selectedIndex).moveTo(moveX, moveY);
                        }
                    }
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            AppLogger.debug(TAG, "processDrawingMode, action, MotionEvent.ACTION_POINTER_UP");
            break;
        case MotionEvent.ACTION_UP:
            AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP");

            if (skipNextUp) {
                // 이미 ACTION_DOWN에서 처리 되었으므로 모든 처리를 무시
                skipNextUp = false;
                return;
            }

            int memoWidth = MemoPageManager.getInstance().centerX;
            int memoHeight = MemoPageManager.getInstance().centerY;

            // The drag-finish path: resolveMemoIntersection may snap the memo back and always
            // clears the selection, then a MOVE popup message with no payload is sent after 300
            // ms.
            if (true == moving && NO_INDEX != selectedIndex) {
                AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo, move");

                if (true == sideMoved) {
                    AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, mIsMemoSideMove is true");

                    onTouchPoints[0] = moveX;
                    onTouchPoints[1] = moveY;
                    sideMoved = false;

                    AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, change coord, coord[0]="
                            + onTouchPoints[0] + ", coord[1]=" + onTouchPoints[1]);
                }

                resolveMemoIntersection();

                AppLogger.debug("EventMemo", "MemoWrapper, processTouchEvent, action, ACTION_UP, memo move");
                sendMessageDelayed(handler, MessageCodes.PopupCodes.MOVE, null, 300);
                return;
            }

            AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo, select & add");

            // From here on the gesture was a tap, not a drag.
            moving = false;

            if (NO_INDEX == selectedIndex) {
                // Adding is refused once the list already holds MAX_MEMO_COUNT memos.
                if (memoPage.getMemos().size() >= MAX_MEMO_COUNT) {
                    AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo, max count=" + MAX_MEMO_COUNT);
                    sendMessage(handler, MessageCodes.ErrorCodes.MAX_COUNT, null);
                    return;
                }

                // 선택된 인덱스가 없다면 추가모드라는 뜻
                AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, intersect check, docview image & memo");

                // Candidate memo rect centered on the touch point, using the half-sizes from
                // MemoPageManager.
                RectF rect = new RectF(onTouchPoints[0] - memoWidth, onTouchPoints[1] - memoHeight,
                        onTouchPoints[0] + memoWidth, onTouchPoints[1] + memoHeight);

                boolean isAddMemo = docView.isRectInBitmap(rect);

                AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, intersect check, isAddMemo=" + isAddMemo);

                if (isAddMemo == false) {
                    AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, intersect check, memo can't add here");

                    // The rect is not fully inside the bitmap. A touch outside the image rect is
                    // rejected; otherwise each edge that sticks out shifts the rect back inside,
                    // keeping its size.
                    RectF imageRectRef = docView.getDocViewImageRect();
                    int moveCount = 0;

                    if (null == imageRectRef) {
                        sendMessage(handler, MessageCodes.ErrorCodes.OUT_OF_IMAGE, null);
                        return;
                    }

                    if (onTouchPoints[0] < imageRectRef.left || onTouchPoints[0] > imageRectRef.right) {
                        sendMessage(handler, MessageCodes.ErrorCodes.OUT_OF_IMAGE, null);
                        return;
                    }

                    if (onTouchPoints[1] < imageRectRef.top || onTouchPoints[1] > imageRectRef.bottom) {
                        sendMessage(handler, MessageCodes.ErrorCodes.OUT_OF_IMAGE, null);
                        return;
                    }

                    // Example: image 0..1000 wide, half-width 100, touch x 50 gives left -50 and
                    // right 150; it shifts to 0..200, moveCount becomes 1, and the new center x is
                    // 0 + 100 = 100.
                    if (rect.top < imageRectRef.top) {
                        moveCount++;
                        int memoRectHeight = (int) rect.height();
                        rect.top = imageRectRef.top;
                        rect.bottom = rect.top + memoRectHeight;
                    }

                    if (rect.left < imageRectRef.left) {
                        moveCount++;
                        int speechBubbleRectWidth = (int) rect.width();
                        rect.left = imageRectRef.left;
                        rect.right = rect.left + speechBubbleRectWidth;
                    }

                    if (rect.bottom > imageRectRef.bottom) {
                        moveCount++;
                        int memoRectHeight = (int) rect.height();
                        rect.bottom = imageRectRef.bottom;
                        rect.top = rect.bottom - memoRectHeight;
                    }

                    if (rect.right > imageRectRef.right) {
                        moveCount++;
                        int memoRectWidth = (int) rect.width();
                        rect.right = imageRectRef.right;
                        rect.left = rect.right - memoRectWidth;
                    }

                    // All four shifts happen only when the rect is both wider and taller than the
                    // image, so then no position fits.
                    if (moveCount >= 4) {
                        sendMessage(handler, MessageCodes.ErrorCodes.CANNOT_PLACE, null);
                        return;
                    }

                    onTouchPoints[0] = (int) (rect.left + memoWidth);
                    onTouchPoints[1] = (int) (rect.top + memoHeight);
                }

                // The ADD popup carries the corrected center point, and the anchor records the
                // same point.
                if (null != handler) {

                    AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, add memo");
                    AppLogger.debug("EventMemo", "MemoWrapper, processTouchEvent, action, ACTION_UP, memo add popup");
                    Point pointR = new Point();
                    pointR.x = onTouchPoints[0];
                    pointR.y = onTouchPoints[1];
                    sendMessageDelayed(handler, MessageCodes.PopupCodes.ADD, pointR, 300);

                    anchorX = onTouchPoints[0];
                    anchorY = onTouchPoints[1];
                }
            } else {
                // Select path: if the finger is released still inside the selected memo, a PREVIEW
                // popup is requested; the selection is kept so that onMessage can pass it to
                // showPopup. If the finger slid off the memo, the selection is dropped.
                if (null != handler) {
                    if (null == memoPage.getMemo(selectedIndex)
                            || memoPage.getMemo(selectedIndex).rect.contains(onTouchPoints[0], onTouchPoints[1])) {

                        AppLogger.debug("EventMemo", "MemoWrapper, processTouchEvent, action, ACTION_UP, memo select, preview popup");
                        Point pointR = new Point();
                        pointR.x = onTouchPoints[0];
                        pointR.y = onTouchPoints[1];
                        sendMessageDelayed(handler, MessageCodes.PopupCodes.PREVIEW, pointR, 300);

                    } else {
                        AppLogger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo selected, none memo select");
                        selectedIndex = NO_INDEX;
                    }
                }
            }

            break;
        }
    }

    /**
     * Flattens line breaks to spaces and then cuts the text into pieces that each fit wrapWidth,
     * using Paint.breakText. Returns null for empty text, and an empty list when wrapWidth is not
     * positive.
     */
    private List<String> wrapText(Paint paint, String originText, int wrapWidth) {
        if (TextUtils.isEmpty(originText)) {
            return null;
        }
        originText = originText.replaceAll("(\r\n|\n)", " ");
        String mutable = originText;
        List<String> quickList = new ArrayList<String>();
        int countOfChars = 0;

        if (0 < wrapWidth) {
            quickList.clear();
            do {
                countOfChars = paint.breakText(mutable, true, wrapWidth, null);
                if (0 < countOfChars) {
                    quickList.add(mutable.substring(0, countOfChars));
                    mutable = mutable.substring(countOfChars);
                }
            } while (0 < countOfChars);
        }
        return quickList;
    }

    /**
     * Keeps hard line breaks: each newline-separated segment is cut into width-fitting pieces in
     * order. An empty segment adds no line, and the loop for a segment stops as soon as breakText
     * fits zero characters.
     */
    private List<String> wrapTextByLines(Paint paint, String originText, int wrapWidth) {
        if (TextUtils.isEmpty(originText)) {
            return null;
        }
        List<String> quickList = new ArrayList<String>();
        int countOfChars = 0;

        if (0 < wrapWidth) {
            String[] lines = originText.split("\n");
            int lineCount = lines.length;
            quickList.clear();

            for (int loopLines = 0; loopLines < lineCount; loopLines++) {
                // enter by text length
                do {
                    countOfChars = paint.breakText(lines[loopLines], true, wrapWidth, null);

                    if (0 < countOfChars) {
                        quickList.add(lines[loopLines].substring(0, countOfChars));
                        lines[loopLines] = lines[loopLines].substring(countOfChars);
                    }
                } while (0 < countOfChars);
            }
        }
        return quickList;
    }

    /**
     * Needs the type-1 deselected, selected and normal bitmaps to be loaded, otherwise nothing is
     * drawn. A memo that is selected and being dragged uses the selected bitmap, a memo that is
     * selected but still uses the normal one, and every other memo uses the deselected one.
     */
    public void drawMemos(Canvas canvas) {
        if (memoPage == null) {
            return;
        }

        if ((MemoPageManager.getInstance().postitDeselected1) == null || (MemoPageManager.getInstance().postitSelected1) == null
                || (MemoPageManager.getInstance().postitNormal1) == null) {
            AppLogger.debug(TAG, "doDrawMemo, postitSelect is null");
            return;
        }

        Bitmap postit = null;
        // postit and textColor carry over between iterations, so a memo with an unknown background
        // or font code reuses the previous memo's choice.
        int textColor = Color.WHITE;

        for (int i = 0; i < memoPage.size(); i++) {
            currentItem = memoPage.getMemo(i);
            if (currentItem == null) {
                AppLogger.debug(TAG, "doDrawMemo, tmp is null");
                continue;
            }

            if (selectedIndex == i) { // 메모가 선택되었을 경우
                if (true == moving) {
                    postit = getPostitSelected(currentItem.getBgImageType(), postit);
                } else {
                    postit = getPostitNormal(currentItem.getBgImageType(), postit);
                }
            } else {
                postit = getPostitDeselected(currentItem.getBgImageType(), postit);
            }

            if (postit != null && !postit.isRecycled()) {
                // The bitmap's top-left corner is the memo point minus its offsets.
                canvas.drawBitmap(
                        postit,
                        currentItem.getPoint().x - currentItem.offsetX,
                        currentItem.getPoint().y - currentItem.offsetY,
                        bitmapPaint);
            }

            switch (currentItem.getFontColor()) {
            case MessageCodes.MemoItemTypes.FontColors.BLACK:
                textColor = Color.BLACK;
                break;
            case MessageCodes.MemoItemTypes.FontColors.WHITE:
                textColor = Color.WHITE;
                break;
            case MessageCodes.MemoItemTypes.FontColors.RED:
                textColor = Color.RED;
                break;
            case MessageCodes.MemoItemTypes.FontColors.GREEN:
                textColor = Color.GREEN;
                break;
            case MessageCodes.MemoItemTypes.FontColors.BLUE:
                textColor = Color.BLUE;
                break;
            }
            textPaint.setColor(textColor);

            memoText = currentItem.getMemoData();
            // For example, offsetX 100 gives 2*100 - 80 = 120 px of text width.
            textWidth = (currentItem.offsetX * 2) - 80; // (a*2)-b : 양쪽
                                                         // a만큼 공백,b만큼은
                                                         // 왼쪽에 추가로 공백준다.
            List<String> strs = wrapTextByLines(textPaint, memoText, textWidth);

            if (null != strs) {
                int maxLinesCount = strs.size(); // 줄바꿈개수

                // The text is rotated 350 degrees about the post-it's top-left corner;
                // save/restore keeps the rotation from affecting later memos.
                canvas.save();
                canvas.rotate(350, currentItem.getPoint().x - currentItem.offsetX,
                        currentItem.getPoint().y - currentItem.offsetY);
                // Lines start 15 px right of the post-it's left edge, with baselines 20 px apart
                // starting at the memo's point y.
                for (int j = 0; j < maxLinesCount && maxLines > j; j++) {
                    // postit 좌측에서 15만큼 떨어진 곳부터 줄마다 20씩 내려가며
                    // 글씨가 left to right으로 그려짐
                    // maxLines줄 이후 글씨는 적히지 않음
                    String line = strs.get(j);
                    canvas.drawText(
                            line,
                            currentItem.getPoint().x - currentItem.offsetX + 15,
                            currentItem.getPoint().y + 20 * j,
                            textPaint);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Replaces the current memos with copies built from each item's point, colors, size and text.
     * A null or empty list returns early and leaves the existing memos unchanged.
     */
    public void loadMemoItems(ArrayList<AddonLine> memoItemList) {
        AppLogger.debug("", "MemoWrapper, drawMemo, call");
        if (memoItemList == null) {
            AppLogger.error("", "MemoWrapper, drawMemo, _memoItemList is null");
            return;
        }

        int memoDataSize = memoItemList.size();
        AppLogger.debug(TAG, "drawMemo, memoData size=" + memoDataSize);

        if (memoItemList.size() <= 0) {
            AppLogger.debug(TAG, "drawMemo, size <= 0, return");
            return;
        }

        if (memoPage == null) {
            memoPage = new MemoList();
        } else {
            memoPage.reset();
        }

        for (int i = 0; i < memoDataSize; i++) {
            AddonLine memoItem = memoItemList.get(i);

            AppLogger.debug(TAG, "drawMemo, getPoint().x : " + memoItem.getPoint().x);
            AppLogger.debug(TAG, "drawMemo, getPoint().y : " + memoItem.getPoint().y);
            AppLogger.debug(TAG, "drawMemo, mi.getFontColor() : " + memoItem.getFontColor());
            AppLogger.debug(TAG, "drawMemo, mi.getBgImageType() : " + memoItem.getBgImageType());
            AppLogger.debug(TAG, "drawMemo, mi.getFontSize() : " + memoItem.getFontSize());
            AppLogger.debug(TAG, "drawMemo, mi.getMemoData() : " + memoItem.getMemoData());

            memoPage.addMemo(memoItem.getPoint().x,
                    memoItem.getPoint().y,
                    memoItem.getFontColor(),
                    memoItem.getBgImageType(),
                    memoItem.getFontSize(),
                    memoItem.getMemoData());
        }

        AppLogger.debug(TAG, "drawMemo, mMemoData.getMemoCount() : " + memoPage.size());
        AppLogger.debug(TAG, "drawMemo, mMemoData 11  : " + memoPage);
    }

    public static void sendDrawMessage(boolean isDraw, Handler handler) {
        if (handler == null) {
            return;
        }
        // A null handler is ignored here, unlike sendMessage and sendMessageDelayed.
        handler.sendMessage(handler.obtainMessage((isDraw) ? MODE_FIRST : MODE_SECOND, null));
    }

    // 알 수 없는 타입이면 이전에 고른 이미지를 그대로 사용
    private Bitmap getPostitSelected(int type, Bitmap current) {
        switch (type) {
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_1:
            return MemoPageManager.getInstance().postitSelected1;
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_2:
            return MemoPageManager.getInstance().postitSelected2;
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_3:
            return MemoPageManager.getInstance().postitSelected3;
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_4:
            return MemoPageManager.getInstance().postitSelected4;
        }
        return current;
    }

    /**
     * Normal (selected, not dragging) variant of the same lookup as getPostitSelected.
     */
    private Bitmap getPostitNormal(int type, Bitmap current) {
        switch (type) {
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_1:
            return MemoPageManager.getInstance().postitNormal1;
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_2:
            return MemoPageManager.getInstance().postitNormal2;
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_3:
            return MemoPageManager.getInstance().postitNormal3;
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_4:
            return MemoPageManager.getInstance().postitNormal4;
        }
        return current;
    }

    /**
     * Variant for memos that are not selected.
     */
    private Bitmap getPostitDeselected(int type, Bitmap current) {
        switch (type) {
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_1:
            return MemoPageManager.getInstance().postitDeselected1;
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_2:
            return MemoPageManager.getInstance().postitDeselected2;
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_3:
            return MemoPageManager.getInstance().postitDeselected3;
        case MessageCodes.MemoItemTypes.BgImageTypes.BG_TYPE_4:
            return MemoPageManager.getInstance().postitDeselected4;
        }
        return current;
    }

    /**
     * Empties the memo list, or creates a new one if destroy had set it to null.
     */
    public void clearMemo() {
        resetMemoPage();
    }

    private void showPopup(Context context, Point pointToMove, int popupCode, int selectedIndex, Handler handler) {
    }

    public boolean isMoving() {
        return this.moving;

    }

    public MemoList getMemoPage() {
        return memoPage;
    }

    /**
     * The only way to enable dragging in handleTouchEvent's ACTION_MOVE.
     */
    public void setMoving(boolean isMoving) {
        this.moving = isMoving;
    }

    public void setMemoPage(MemoList memoPage) {
        this.memoPage = memoPage;
    }

    private void resetMemoPage() {
        if (null == this.memoPage) {
            this.memoPage = new MemoList();
            return;
        }
        this.memoPage.reset();
    }

    /**
     * Sends the MODE_SECOND draw message, then hands the popup code, the Point payload and the
     * current selection to showPopup, and finally clears the selection. ADD and PREVIEW carry a
     * Point; MOVE and the error codes carry null, which the cast accepts.
     */
    public void onMessage(Context context, Handler handler, Message msg) {
        sendDrawMessage(false, handler);
        showPopup(context, (Point) msg.obj, msg.what, selectedIndex, handler);
        selectedIndex = NO_INDEX;
    }

    public void sendMessage(Handler handler, int msgId, Object msgObj) {
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.obj = msgObj;
        handler.sendMessage(msg);
    }

    public void sendMessageDelayed(Handler handler, int msgId, Object msgObj, long delay) {
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.obj = msgObj;
        // Used for the popup codes so that the popup follows the touch with a 300 ms delay.
        handler.sendMessageDelayed(msg, delay);
    }

}
