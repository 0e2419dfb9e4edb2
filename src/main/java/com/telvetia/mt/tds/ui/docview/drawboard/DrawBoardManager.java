/*
 * Keeps handwriting for each page of a document view, turns touch input into stored strokes and
 * draws them onto a canvas. A single process-wide instance from getInstance holds the pen
 * settings, the stroke in progress and three page stores: local lines, sync lines, and a backup
 * snapshot used to find unsaved pages. onTouchEvent routes each gesture by pen style and line mode
 * to begin, extend and finish helpers. These build mCurrentLine and then file it either in the
 * local store with an undo entry or in the sync store with a listener call, chosen by the canvas
 * lock and the controller flags. onDraw paints the stored lines, masks the margins around the
 * bitmap, then paints the stroke in progress and the overlays. bindView must run before touch or
 * draw handling: onDraw returns early without a controller, and the touch helpers call the
 * controller and view directly.
 */
package com.telvetia.mt.tds.ui.docview.drawboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.tds.ui.docview.DocView;
import com.telvetia.mt.tds.ui.docview.DocViewOptions;
import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;
import com.telvetia.mt.tds.ui.manager.DefaultText;
import com.telvetia.mt.tds.ui.manager.ManagerState;
import util.DpUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Built only through getInstance; the private constructor runs init, so every store starts empty
 * and the current page starts at 0.
 */
public class DrawBoardManager {
    /**
     * {_}[ 정적 멤버 변수 / 정적 상수 ]
     **/
    private static final String TAG = DrawBoardManager.class.getSimpleName(); // Logging를 위한 TAG 선언

    //// 사용자 수정 정적 상수
    private static final float DEFAULT_SPACING = 4.0f; // 점 추출 간격
    //// 사용자 수정 정적 상수
    private static final boolean DEBUG_ENABLED = false; // 디버그 정보 출력 여부

    /**
     * {_}[ 멤버 변수 ]
     **/
    private DocView docView;

    /**
     * shape picks the pen style (3 also switches touches to rectangle erase), opacity picks the
     * line mode 0 to 5, and values and thickness give the color and width copied onto each new
     * line.
     */
    private DrawSettings mVariableSpace; // 현재 펜 설정 정보 저장
    private PageNavigator mSaveList; // 저장이 필요한 페이지 목록
    /**
     * Receives strokes when the canvas is locked or the controller is not both selectable and
     * printable; undo and redo act only on this store.
     */
    private PageLineStore mLineList; // 필기 데이터 페이지별 저장
    /**
     * Filled by setLineData and syncSaveList; hasSaveData compares it with mLineList by line name
     * to find changed pages.
     */
    private PageLineStore mBackupList; // Draw 데이터 페이지별 백업
    /**
     * Cleared on every page change through setCurrentPage, so its entries always refer to
     * mCurrentPage.
     */
    private DrawHistory mHistory; // Undo를 위한 동작 이력

    private int mTotalPage; // 총 페이지 수
    private int mCurrentPage; // 현재 페이지 번호
    /**
     * Set only for free curves (mode 0); straight lines and shapes use mIsLineDrawing instead.
     */
    private boolean mIsPenDown; // 펜 Down 후 Up까지 기록중인 상태

    // 그리기용 Native 객체
    private Path mPath;
    /**
     * Shared by every drawLine call and restyled per line by applyLineStyle, so any paint setting
     * a line's style leaves alone carries over from the line drawn before it; computeCanvasPoints
     * also reads its width.
     */
    private Paint mStrokePaint;
    private Paint mBackgroundPaint;
    private Paint mTextPaint;

    /**
     * volatile so that the unsynchronized first check in getInstance sees a fully built object.
     */
    private static volatile DrawBoardManager sInstance = null; // 현재의 DrawBoardManager 객체

    //화면에 보여지는 Bitmap의 사이즈
    private int mBitmapWidth;
    /**
     * Bounds of the drawable bitmap: allPointsOutside counts only points strictly inside 0..width
     * and 0..height as on the page, and drawBackground masks the area beyond them.
     */
    private int mBitmapHeight;

    /** Current Pen Information **/
    private int mPenColor; // 배경 마스킹 색상

    // 선의 정보
    private LineStroke mCurrentLine; // 현재 그리는 라인
    /**
     * Receives strokes instead of mLineList while the canvas is unlocked and the controller is
     * selectable and printable; strokes added here get no undo entry.
     */
    private PageLineStore mSyncList; // 동기화 라인 데이터 페이지별 저장
    /**
     * Also feeds the margin computation in drawBackground and the text anchor in TextLayout.
     */
    private int mViewWidth; // 필기가 가능한 영역의 너비
    private int mViewHeight; // 필기가 가능한 영역의 높이

    /**
     * Corners are stored in drag order, not sorted, so left can exceed right when the drag goes up
     * or to the left.
     */
    private RectF mSelectRect; // 선택 사각 영역
    private boolean mIsRectSelecting; // 사각 영역을 선택 상태인지 여부

    /**
     * Toggled by handleEraserTap, not by pen style; while set, drawEraserCursor shows a dot at the
     * centre of mEraserRect.
     */
    private boolean mIsEraserActive; // 지우개를 사용하는지 여부

    private RectF mEraserRect; // 지우개 영역
    /**
     * Gates straight-line drawing (mode 1) and the single-point check in handleEraserTap.
     */
    private boolean mIsFixedMode;
    /**
     * Gates the eraser cursor and the eraser toggle on ACTION_UP in straight-line mode.
     */
    private boolean mIsDrawingEnabled;

    private final int MAX_SHAPE_TYPE = 5;
    private final int DEFAULT_SHAPE_TYPE = 4;

    private Paint mSelectPaint; // 선택 영역에 대한 Paint 정보
    private boolean mIsLineDrawing; // 선이 그려지는 상태인지 여부 true = 그리는 중, false = 펜을 누르지 않은 상태

    private DocViewOptions mDocController;
    /**
     * When true, strokes always go to mLineList with undo entries and no listener calls, and
     * onDraw shows only local lines.
     */
    private Boolean mIsCanvasLocked = false; // Canvas 잠금 여부

    /**
     * Handed out by getLock so that callers on other threads can synchronize on one shared
     * monitor.
     */
    private Object mLock; // Multi Thread 처리를 위한 lock

    private TextLayout mTextLayout;
    /**
     * {_}[ 메소드 ]
     **/
    private class TextLayout {
        /**
         * Separate from the outer mTextPaint: gray, centered, and resized by updateMetrics.
         */
        private Paint mTextPaint;
        /**
         * Anchor and padding stay 0 until updateMetrics fills them from the view size.
         */
        private int mTextX = 0;
        private int mTextY = 0;
        private int mTextPadding = 0;

        /**
         * Set by bindView; updateMetrics needs it for the dp and sp conversions, so bindView has
         * to run before setViewSize.
         */
        private Context mContext;

        private void setContext(Context context) {
            mContext = context;
        }


        /**
         * The 40 px size applies only until updateMetrics replaces it with 20 sp.
         */
        private TextLayout() {
            mTextPaint = new Paint();
            mTextPaint.setStrokeCap(Paint.Cap.SQUARE);
            mTextPaint.setARGB(255, 179, 180, 183);
            mTextPaint.setTextSize(40f);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setAntiAlias(true);
        }
        /**
         * Anchors the text 150 dp in from the right and bottom edges of the writable area;
         * setViewSize calls this each time the area changes.
         */
        public void updateMetrics() {
            // 텍스트 폰트 크기 지정
            mTextPaint.setTextSize(DpUtil.spToPx(mContext, 20f));
            // 텍스트 위치 설정
            mTextX = mViewWidth - DpUtil.dpToPx(mContext, 150);
            mTextY = mViewHeight - DpUtil.dpToPx(mContext, 150);
            // 텍스트 여백 설정
            mTextPadding = DpUtil.dpToPx(mContext, 20);
        }
    }

    /**
     * Later color calls override earlier ones, so debug text ends up opaque black at 30 px.
     */
    private DrawBoardManager() {
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.GREEN);
        mTextPaint.setStrokeCap(Paint.Cap.SQUARE);
        mTextPaint.setStrokeWidth(3.0f);
        mTextPaint.setARGB(140, 0, 0, 0);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(30.0f);

        AppLogger.debug(TAG, "DrawBoardManager ()");
        init();
    }

    /**
     * 초기화
     */
    private void init() {
        AppLogger.debug(TAG, "Init ()");

        // Creates fresh stores and history; clear() later resets the same state without replacing
        // these objects.
        mVariableSpace = new DrawSettings();
        mLineList = new PageLineStore();
        mSyncList = new PageLineStore();
        mSaveList = new PageNavigator();
        mBackupList = new PageLineStore();
        mHistory = new DrawHistory();

        mTotalPage = 0;
        mCurrentPage = 0;

        mPath = new Path();
        mStrokePaint = createStrokePaint();
        mSelectPaint = createSelectPaint();

        // Default mask color for the margins painted by drawBackground; setBackgroundColor
        // replaces it.
        mPenColor = 0xFFD4D0C4;
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mPenColor);

        // One LineStroke object is reused for every gesture and reset at each start and end.
        mCurrentLine = new LineStroke();
        mIsPenDown = false;
        mIsRectSelecting = false;
        mSelectRect = new RectF();
        mIsLineDrawing = false;
        mIsEraserActive = false;
        mEraserRect = new RectF();

        mTextLayout = new TextLayout();
        mLock = new Object();
    }

    /**
     * 선택 사각형용 점선 Paint 생성
     */
    private Paint createSelectPaint() {
        // Dashes 10 px long with 3 px gaps, phase 1, 3 px wide; drawOverlay uses this paint for
        // the rubber-band rectangle.
        Paint paint = new Paint();
        paint.setColor(Color.MAGENTA);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(3.0f);
        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 3.0f}, 1.0f));
        return paint;
    }

    /**
     * 라인 그리기용 Paint 생성
     */
    private Paint createStrokePaint() {
        // applyLineStyle sets color, width and join for every line, and the cap for line types 1
        // to 3 and mode 2, so the BUTT cap set here lasts only until one of those lines is drawn.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.MAGENTA);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(100.0f);
        return paint;
    }

    /**
     * 싱글톤 인스턴스 Getter (Double-Checked Locking)
     *
     * @return 생성된 Instance
     */
    public static DrawBoardManager getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // class lock, stops two threads that both saw null from each building a manager.
        if (sInstance == null) {
            synchronized (DrawBoardManager.class) { // 스레드 안전성을 위한 동기화
                if (sInstance == null) {
                    sInstance = new DrawBoardManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 다른 Thread에서 활용할 Lock Getter , Multi Thread 처리를 위해 구현
     *
     * @return
     */
    public Object getLock() {
        return mLock;
    }

    public ArrayList<LineStroke> getLineData(int page) {
        AppLogger.debug(TAG, "getLineData page:" + page);

        // Returns the page list held by the store; clearPageLines empties pages through this call.
        return mLineList.getPageLines(page);
    }

    public ArrayList<LineStroke> getSyncLineData(int page) {
        AppLogger.debug(TAG, "getLineData page:" + page);

        return mSyncList.getPageLines(page);
    }

    public ArrayList<LineStroke> getSyncLineCopy(int page) {
        AppLogger.debug(TAG, "getLineData page:" + page);

        return mSyncList.getLinesCopy(page);
    }

    /**
     * Must run before touch and draw handling, since the touch helpers call mDocController and
     * docView.pageListener without checking the controller.
     */
    public void bindView(DocView view, DocViewOptions controller) {
        docView = view;
        mDocController = controller;

        mTextLayout.setContext(view.getContext());
    }

    public void setViewSize(int width, int height) {
        AppLogger.debug(TAG, "setRect width=" + width + ",height=" + height);

        this.mViewWidth = width;
        this.mViewHeight = height;

        // Recomputes the text anchor from the width and height just stored.
        mTextLayout.updateMetrics();
    }

    public DrawSettings getPenSettings() {
        return this.mVariableSpace;
    }

    /**
     * Sets pen style, color and thickness together; the line mode in opacity keeps its previous
     * value.
     */
    public void setPenSettings(int nPenShape, int[] nPenColor, int nPenSize) {
        this.mVariableSpace.shape = nPenShape;
        this.mVariableSpace.setValues(nPenColor);
        this.mVariableSpace.thickness = nPenSize;
    }

    public void setPenColors(int[] nPenColor) {
        AppLogger.debug(TAG, "setSettingColor nPenColor:" + nPenColor[0] + "," + nPenColor[1] + "," + nPenColor[2]);

        mVariableSpace.setValues(nPenColor);
    }

    /**
     * Writes opacity, which onTouchEvent and applyLineDefaults read as the line mode (0 free
     * curve, 1 straight line, 2 to 5 shapes), not the pen style held in shape.
     */
    public void setPenShape(int nPenShape) {
        AppLogger.debug(TAG, "setSettingSize nPenShape:" + nPenShape);
        this.mVariableSpace.opacity = nPenShape;
    }

    public void setPenSize(int nPenSize) {
        AppLogger.debug(TAG, "setSettingSize nPenSize:" + nPenSize);
        this.mVariableSpace.thickness = nPenSize;
    }

    /**
     * Writes the pen style read by applyPenStyle (1 normal, 2 translucent, 3 eraser); style 3 also
     * turns touches into rectangle erase in onTouchEvent.
     */
    public void setPenType(int nPenType) {
        AppLogger.debug(TAG, "setSettingType nPenType:" + nPenType);

        this.mVariableSpace.shape = nPenType;
    }


    /**
     * Drops every undo and redo entry; setCurrentPage calls this so history never spans pages.
     */
    public void refreshPage() {
        mHistory.clearAll();
    }

    public void setBackgroundColor(int nColor) {
        this.mPenColor = nColor;
        mBackgroundPaint.setColor(nColor);
    }

    /**
     * Also records a backup of the page through getLinesCopy, so hasSaveData compares later edits
     * against the lines as loaded.
     */
    public void setLineData(int page, ArrayList<LineStroke> lineList) {
        AppLogger.debug(TAG, "setLineData page:" + page + ", old count = " + mLineList.getPageLines(page).size());

        mLineList.setPageLines(page, lineList);
        mBackupList.setPageLines(page, mLineList.getLinesCopy(page));
    }

    /**
     * 동기화 라인 정보를 저장한다.
     *
     * @param page
     * @param lineList
     */
    public void setSyncLineData(int page, ArrayList<LineStroke> lineList) {
        AppLogger.debug(TAG, "setSyncLineData page:" + page);
        mSyncList.setPageLines(page, lineList);
    }

    /**
     * 지정한 페이지에서 id에 해당하는 동기화 라인을 삭제한다.
     *
     * @param page
     * @param id
     */
    public void updateSyncLineId(int page, String id) {
        // Deletes through the store's selection: selectLine marks the line with this id on the
        // page, then removeSelectedLines deletes what is marked.
        mSyncList.selectLine(page, id); // 페이지 정보 및 선 아이디로 item을 선택함
        mSyncList.removeSelectedLines(page); // 선택 선은 삭제됨
    }

    ///////////////////////////////////////////////////////////////////

    public void setDrawingEnabled(boolean enabled) {
        this.mIsDrawingEnabled = enabled;
    }

    public void setFixedMode(boolean enabled) {
        this.mIsFixedMode = enabled;
    }

    public void setLocked(boolean locked) {
        this.mIsCanvasLocked = locked;
    }

    /**
     * 현재 Canvas의 사이즈를 설정한다.
     *
     * @param width
     * @param height
     */
    public void setBitmapSize(int width, int height) {
        AppLogger.debug(TAG, "makeDrawingBitmap width=" + width + ",height=" + height);

        this.mBitmapWidth = width;
        this.mBitmapHeight = height;
    }

    /**
     * 필기 화면 출력
     *
     * @param canvas
     */
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until bindView supplies a controller.
        if (mDocController == null) return;

        // Unlocked: what shows depends on the controller flags; locked: only the local lines of
        // the current page.
        if (!mIsCanvasLocked) {
            if (mDocController.isSelectable()) {
                // Selectable: sync lines always, and local lines only when not printable, which is
                // the state in which new strokes go to mLineList.
                drawLines(canvas, getSyncPageLines());
                if (!mDocController.isPrintable()) {
                    drawLines(canvas, getCurrentPageLines());
                }
            } else {
                // Not selectable: both stores show only while the controller is scrollable.
                if (mDocController.isScrollable()) {
                    drawLines(canvas, getSyncPageLines());
                }
                if (mDocController.isScrollable()) {
                    drawLines(canvas, getCurrentPageLines());
                }
            }
        } else {
            // 캔버스에 그리는 경우
            drawLines(canvas, getCurrentPageLines());
        }
        // Margins are painted after the stored lines, so strokes reaching past the bitmap are
        // covered, while the stroke in progress and the overlays drawn next stay on top.
        drawBackground(canvas);

        drawCurrentLine(canvas);
        drawEraserCursor(canvas);
        drawOverlay(canvas);
        drawSelectRect(canvas);

        if (DEBUG_ENABLED) {
            drawDebugInfo(canvas);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // SaveItem Controller
    ///////////////////////////////////////////////////////////////////

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setTotalPage(int nums) {
        AppLogger.debug(TAG, "setTotalPage page:" + nums);

        this.mTotalPage = nums;
    }

    public void setCurrentPage(int page) {
        AppLogger.debug(TAG, "setCurrentPage page:" + page);

        // The page changes before refreshPage, and the history is emptied along with it.
        this.mCurrentPage = page;
        refreshPage();
    }

    public int getUndoCount() {
        return mHistory.getRedoCount();
    }

    public int getRedoCount() {
        return mHistory.getUndoCount();
    }

    public int getSaveCount() {
        return mSaveList.getIndex();
    }

    public HashMap<Integer, PageNavigator.PageState> getSaveItems() {
        return mSaveList.getPageStates();
    }

    public boolean hasSavedState() {
        return mSaveList.next();
    }

    public void undo() {
        // undo list 꺼낸다
        DrawHistory.HistoryEntry undoItem = mHistory.undo();
        // No entry in the history leaves the page unchanged.
        if (undoItem == null) {
            return;
        }

        // Active entries come from saveLineData and addLineToPage and inactive ones from
        // eraseByRect; undo adds an active entry's lines and removes an inactive entry's lines on
        // the current page.
        if (undoItem.active) { // 활성화
            mLineList.addLines(mCurrentPage,undoItem.lines);
        } else {
            mLineList.removeLines(mCurrentPage, undoItem.lines);
        }
    }

    public void redo() {
        DrawHistory.HistoryEntry redoItem = mHistory.redo();
        if (redoItem == null) {
            return;
        }

        // Applies the opposite action to the one undo applies for the same flag.
        if (redoItem.active) {
            mLineList.removeLines(mCurrentPage, redoItem.lines);
        } else {
            mLineList.addLines(mCurrentPage, redoItem.lines);
        }
    }

    public void clear() {
        AppLogger.debug(TAG, "clear ()");
        // Resets pen settings, data and gesture state; sizes, lock, fixed and drawing flags, the
        // background color and mCurrentLine keep their values.
        mVariableSpace.reset();
        mLineList.clearAll();
        mSyncList.clearAll();
        mSaveList.reset();
        mBackupList.clearAll();
        mHistory.clearAll();
        mTotalPage = 0;
        mCurrentPage = 0;
        mIsPenDown = false;
        mIsRectSelecting = false;
        mIsLineDrawing = false;
        mIsEraserActive = false;
    }

    // 현재 라인 데이터를 백업한다
    public void syncSaveList() {
        // Takes a fresh backup of pages 1 to mTotalPage and then clears the pending page list, so
        // the current lines count as saved.
        mBackupList.clearAll();
        for (int p = 1; p <= mTotalPage; p++) {
            if (mBackupList != null && mLineList != null) {
                mBackupList.setPageLines(p, mLineList.getLinesCopy(p));
            }
        }

        mSaveList.clearPages();
    }

    public void clearSaveHistory() {
        mSaveList.reset();
    }

    public void clearPageLines(int pageNum) {

        // Page 0 means every page from 1 to mTotalPage; any other number clears just that page.
        if (pageNum == 0) {
            for (int i = 1; i <= mTotalPage; i++) {

                if (getLineData(i).size() > 0)
                    getLineData(i).clear();
            }

        } else {
            getLineData(pageNum).clear();
        }
    }

    /**
     * Same page rule as clearPageLines, applied to the sync store.
     */
    public void clearSyncPage(int pageNum) {
        if (pageNum == 0) {
            for (int i = 1; i <= mTotalPage; i++) {

                if (getSyncLineData(i).size() > 0)
                    getSyncLineData(i).clear();
            }

        } else {
            getSyncLineData(pageNum).clear();
        }
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public boolean hasLines(int pageNum) {
        boolean isExist = false;

        // Page 0 asks whether any page from 1 to mTotalPage has a line, stopping at the first one
        // found.
        if (pageNum == 0) {

            for (int i = 1; i <= mTotalPage; i++) {

                if (getLineData(i).size() > 0) {
                    isExist = true;
                    break;
                }
            }

        } else {
            isExist = getLineData(pageNum).size() == 0 ? false : true;
        }

        return isExist;
    }

    public boolean hasLinesFrom(int startPage) {

        // Start 0 means page 1, and a start past the last page finds nothing; with 5 pages, start
        // 3 checks pages 3, 4 and 5.
        if (startPage > mTotalPage) return false;

        int minPage = startPage == 0 ? 1: startPage;

        for (int i = minPage; i <= mTotalPage; i++) {

            if (getLineData(i).size() > 0) {
                return true;
            }
        }

        return false;
    }

    public boolean hasSyncLines(int pageNum) {
        boolean isExist = false;

        if (pageNum == 0) {

            for (int i = 1; i <= mTotalPage; i++) {

                if (getSyncLineData(i).size() > 0) {
                    isExist = true;
                    break;
                }
            }

        } else {
            isExist = getSyncLineData(pageNum).size() == 0 ? false : true;
        }
        return isExist;
    }

    /**
     * 시작 페이지부터 동기화 라인데이터가 있는지 체크한다.
     * @param startPage
     * @return
     */
    public boolean hasSyncLinesFrom(int startPage) {

        // Same range rule as hasLinesFrom, applied to the sync store.
        if (startPage > mTotalPage) return false;

        int minPage = startPage == 0 ? 1: startPage;

        for (int i = minPage; i <= mTotalPage; i++) {

            if (getSyncLineData(i).size() > 0) {
                return true;
            }
        }

        return false;
    }

    public boolean hasSaveData() {

        // Flags each page whose lines differ from the backup through ensurePage, then reports
        // whether mSaveList holds any page; this method never unflags a page itself.
        AppLogger.debug(TAG, "hasSaveData Start=" +  mSaveList.getPageCount());

        for (int p = 1; p <= mTotalPage; p++) {

            ArrayList<LineStroke> backupLineData = mBackupList.getPageLines(p);
            ArrayList<LineStroke> lineData = mLineList.getPageLines(p);

            // Equal counts are compared name by name in order, stopping at the first mismatch:
            // backup [a, b] against lines [a, c] flags the page at index 1, and [b, a] also counts
            // as changed because order matters.
            if (backupLineData.size() == lineData.size()) {
                for (int i = 0; i < lineData.size(); i++) {

                    if (!lineData.get(i).getName().equals(backupLineData.get(i).getName())) {
                        mSaveList.ensurePage(p);
                        AppLogger.debug(TAG, "hasSaveData mSaveList.updateItem(p)=" + p + ", i=" + i);
                        break;
                    }
                }
            } else {
                // Different counts: any added or erased line flags the page.
                mSaveList.ensurePage(p);
                AppLogger.debug(TAG, "hasSaveData mSaveList.updateItem(p)=" + p );
            }
        }

        AppLogger.debug(TAG, "hasSaveData end=" +  mSaveList.getPageCount());
        return mSaveList.hasPages();
    }

    /**
     * Builds a line from the pen settings with no points and no name; drawEraserCursor uses it
     * only for its color.
     */
    public LineStroke createCurrentLine() {
        LineStroke lineStroke = new LineStroke();
        applyPenStyle(lineStroke, mVariableSpace.shape);
        lineStroke.setColorRgbArray(mVariableSpace.values);
        lineStroke.setLineSize(mVariableSpace.thickness);
        lineStroke.setMode(mVariableSpace.opacity);
        return lineStroke;
    }


    /**
     * Log용 디버깅 정보 제공
     *
     * @param canvas
     */
    private void drawDebugInfo(Canvas canvas) {
        // Text column starts 60 px right of the bitmap, with rows 30 px apart.
        int x = mBitmapWidth + 60;
        int y = 30;

        try {
            String width = String.format("w[%d] = (mViewWidth[%d] - mBitmapWidth[%d]) / 2", (mViewWidth - mBitmapWidth) / 2, mViewWidth, mBitmapWidth);
            canvas.drawText("# " + width, x, y, mTextPaint);

            y += 30;
            String height = String.format("h[%d] = (mViewHeight[%d] - mBitmapHeight[%d]) / 2", (mViewHeight - mBitmapHeight) / 2, mViewHeight, mBitmapHeight);
            canvas.drawText("# " + height, x, y, mTextPaint);

            y += 30;
            String mode = ManagerState.getInstance().isMatched() ? "진행자" : "참석자";
            canvas.drawText("###glay ----- [" + mode + "] ----- ", x, y, mTextPaint);

            y += 30;
            ArrayList<LineStroke> list = getCurrentPageLines();
            canvas.drawText("# getCurrentLineData  (" + list.size() + ")", x, y, mTextPaint);

            y += 30;
            ArrayList<LineStroke> syncList = getSyncPageLines();
            canvas.drawText("# getCurrentSyncLineData  (" + syncList.size() + ")", x, y, mTextPaint);

            if (mCurrentLine != null) {
                y += 30;
                int length = mCurrentLine.getPoints().size();
                canvas.drawText("# mCurrentLineItem.getLinePointArray (" + length + ")", x, y, mTextPaint);
            }

            y += 30;
            int saveCount = mSaveList.getPageCount();
            canvas.drawText("# mSaveList size(" + saveCount + ")", x, y, mTextPaint);

        } catch (Exception e) {
            AppLogger.error(TAG, "Exception", e);
        }
    }

    private void drawSelectRect(Canvas canvas) {
    }

    /*
     * 라인을 그린다.
     * @param canvas 라인을 그릴 Canvas
     * @param lines 라인데이터
     */
    private void drawLines(Canvas canvas, ArrayList<LineStroke> lines) {

        // Stops at the first null entry instead of skipping it, and logs a warning when the loop
        // ended before the list size.
        int size = lines.size();
        int i;
        for (i = 0; i < lines.size(); i++) {

            LineStroke lineStroke = lines.get(i);
            if (lineStroke == null) {
                AppLogger.error("###glay###", "procDrawLine item is null");
                break;
            }
            drawLine(canvas, lineStroke);
        }

        if (size != i) {
            AppLogger.warn("###glay###", "procDrawLine size != i  , size=" + size + ",i=" + i);
        }
    }

    private void drawBackground(Canvas canvas) {

        // Margin on each side when the view is larger than the bitmap: a view 1080 wide and a
        // bitmap 1000 wide give dx = 40, so the left mask spans x -40 to 0 and the right one 1000
        // to 1040, in coordinates relative to the bitmap's top-left corner.
        int dx = ((mViewWidth - mBitmapWidth) / 2);
        int dy = ((mViewHeight - mBitmapHeight) / 2);

        // 상하좌우에 mBackgroundPaint를 이용해서 마스킹해준다.

        Rect rect = new Rect();

        // Top and bottom bands span the full width including the side margins, while side bands
        // cover only the bitmap height, so each corner is painted once; a negative margin paints
        // nothing on that axis.
        if (dy > 0) {
            // Top -margin
            rect.set(-dx, -dy, mBitmapWidth + dx, 0);
            canvas.drawRect(rect, mBackgroundPaint);
        }

        if (dx > 0) {
            // Left -margin
            rect.set(-dx, 0, 0, mBitmapHeight);
            canvas.drawRect(rect, mBackgroundPaint);
        }

        if (dy > 0) {
            // Bottom -margin
            rect.set(-dx, mBitmapHeight, mBitmapWidth + dx, mBitmapHeight + dy);
            canvas.drawRect(rect, mBackgroundPaint);
        }

        if (dx > 0) {
            // Right margin
            rect.set(mBitmapWidth, 0, mBitmapWidth + dx, mBitmapHeight);
            canvas.drawRect(rect, mBackgroundPaint);
        }
    }

    /**
     * 지우개 이미지를 그림
     *
     * @param canvas 지우개 이미지를 그릴 canvas
     */
    private void drawEraserCursor(Canvas canvas) {

        // Draws a fixed 10 px circle at the centre of mEraserRect, colored with the current pen
        // settings including the alpha applyPenStyle picks.
        if (mIsDrawingEnabled && mIsEraserActive) {
            // 지우개로 선택된 상태일때 지우개 모양을 보여준다.
            LineStroke item = createCurrentLine();

            Paint paint = new Paint();
            int alpha = item.getColorAlpha();
            int red = item.getColorRed();
            int g = item.getColorGreen();
            int b = item.getColorBlue();

            paint.setColor(Color.argb(alpha, red, g, b));
            canvas.drawCircle(mEraserRect.centerX(), mEraserRect.centerY(), 10f, paint);
        }
    }

    /**
     * 선택 사각형을 화면에 그려준다.
     *
     * @param canvas 사각형을 그려줄 Canvas
     */
    private void drawOverlay(Canvas canvas) {
        if (mIsRectSelecting) {
            canvas.drawRect(mSelectRect, mSelectPaint);
        }
    }

    /*
     * 현재 라인을 화면에 그려준다.
     * @param canvas 라인을 그려줄 canvas
     */
    private void drawCurrentLine(Canvas canvas) {
        // An empty current line, as after reset, draws nothing.
        if (mCurrentLine == null || mCurrentLine.getPoints().size() == 0) {
            return;
        }

        // Free curves show only while the pen is down, straight lines only in fixed mode while
        // drawing, and shapes while drawing.
        if (mCurrentLine.getMode() == 0) {
            // 자유곡선
            if (mIsPenDown) {
                drawLine(canvas, mCurrentLine);
            }

        } else if (mCurrentLine.getMode() == 1) {
            // 직선
            if (mIsFixedMode && mIsLineDrawing) {
                drawLine(canvas, mCurrentLine);
            }

        } else {
            // 그 외 도형
            if (mIsLineDrawing) {
                drawLine(canvas, mCurrentLine);
            }
        }
    }

    /*
     * 그림을 그려준다.
     * @param canvas 그림을 그려줄 canvas
     * @param lineItem 선데이터
     */
    private void drawLine(Canvas canvas, LineStroke lineItem) {

        // Restyles the shared paint first so it matches this line; path modes reset and rebuild
        // the shared mPath each time.
        applyLineStyle(lineItem, mStrokePaint);

        // Modes outside 0 to 5 draw nothing; modes 3 to 5 use only the first and last points,
        // through getLineBounds.
        switch (lineItem.getMode()) {

            case 0: { // 자유곡선
                buildSmoothPath(lineItem, mPath);
                canvas.drawPath(mPath, mStrokePaint);
                break;
            }

            case 1: { // 직선
                buildLinePath(lineItem, mPath);
                canvas.drawPath(mPath, mStrokePaint);
                break;
            }

            case 2: { // 화살표
                buildArrowPath(lineItem, mPath);
                canvas.drawPath(mPath, mStrokePaint);
                break;
            }

            case 3: { // 사각형
                RectF lineBounds = getLineBounds(lineItem);
                canvas.drawRect(lineBounds, mStrokePaint);
                break;
            }

            case 4: { // 둥근사각형
                RectF lineBounds = getLineBounds(lineItem);
                // Corner radius follows stroke width with a floor of 10: width 6 gives 10, width
                // 24 gives 24; computeCanvasPoints uses the same rule for hit points.
                float radius = mStrokePaint.getStrokeWidth();
                if (radius < 10) {
                    radius = 10;
                }
                canvas.drawRoundRect(lineBounds, radius, radius, mStrokePaint);
                break;
            }

            case 5: { // 타원
                RectF lineBounds = getLineBounds(lineItem);
                canvas.drawOval(lineBounds, mStrokePaint);
                break;
            }
        }
    }

    /*
     * 그림 그려주는 paint속성을 설정한다.
     * @param lineItem 선데이터
     * @param strokePaint 정해진 속성으로 되여질 paint
     */
    private void applyLineStyle(LineStroke lineItem, Paint strokePaint) {

        // Line types 1 and 3 get round caps and type 2 square; any other type keeps the cap the
        // shared paint last had.
        switch (lineItem.getLineType()) {

            case 1:
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                break;

            case 3:
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                break;

            case 2:
                strokePaint.setStrokeCap(Paint.Cap.SQUARE);
                break;
        }

        // Color array order is alpha, red, green, blue; a line with no colors falls back to
        // LineStroke.DEFAULT_COLOR.
        int[] color = lineItem.getColorArgbArray();
        if (color == null)
            color = LineStroke.DEFAULT_COLOR;

        strokePaint.setColor(Color.argb(color[0], color[1], color[2], color[3]));
        strokePaint.setStrokeWidth(lineItem.getLineSize());

        // Join per mode; the arrow (mode 2) also forces a square cap, overriding the cap chosen
        // from the line type above.
        switch (lineItem.getMode()) {

            case 0: {
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
            }

            case 1: {
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
            }

            case 2: {
                strokePaint.setStrokeJoin(Paint.Join.MITER);
                strokePaint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            }

            case 3: {
                strokePaint.setStrokeJoin(Paint.Join.MITER);
                break;
            }

            case 4: {
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
            }

            case 5: {
                strokePaint.setStrokeJoin(Paint.Join.BEVEL);
                break;
            }
        }
    }

    /*
     * 곡선을 경로로 만든다.
     */
    private void buildSmoothPath(LineStroke lineItem, Path path) {

        // Quadratic smoothing: each kept point is the control point for a segment that ends
        // halfway to the next kept point, and points within 4 px (DEFAULT_SPACING) of the last
        // kept point on both axes are skipped. Example: last kept (10, 10), then (12, 13) is
        // skipped, then (15, 10) gives quadTo(10, 10, 12.5, 10) and becomes the last kept.
        path.reset();

        float x = 0, y = 0, endX = 0, endY = 0;
        ArrayList<PointF> pointArray = lineItem.getPoints();

        for (int i = 0; i < pointArray.size(); i++) {
            x = pointArray.get(i).x;
            y = pointArray.get(i).y;

            // The first point does not skip the bookkeeping below, so it becomes the first kept
            // point.
            if (i == 0) {
                path.moveTo(x, y);

            } else if (i == pointArray.size() - 1) {
                // When isLastLine is true, the final point is joined by straight lines through the
                // last kept point, even if it is closer than the spacing; otherwise it is handled
                // like a middle point.
                if (lineItem.isLastLine()) {

                    // 마지막 필기데이터 일때 인 경우
                    path.lineTo(endX, endY);
                    path.lineTo(x, y);
                    continue;

                }

                if (!(Math.abs(x - endX) >= DEFAULT_SPACING || Math.abs(y - endY) >= DEFAULT_SPACING)) {
                    // 이동 거리가 짧은 점은 건너뛴다
                    continue;
                }

                path.quadTo(endX, endY, (x + endX) / 2, (y + endY) / 2);

            } else {

                if (!(Math.abs(x - endX) >= DEFAULT_SPACING || Math.abs(y - endY) >= DEFAULT_SPACING)) {
                    continue;
                }

                path.quadTo(endX, endY, (x + endX) / 2, (y + endY) / 2);
            }

            endX = x;
            endY = y;
        }
    }

    /*
     * 화살표 경로 만들기
     * @param lineItem 선데이터
     * @param path 만들 경로
     */
    private void buildArrowPath(LineStroke lineItem, Path path) {

        // Draws only a two-stroke head at the last point with fixed offsets, from (x-5, y-10) to
        // the tip to (x+15, y-20), whatever the line's direction; addArrowPoints samples the same
        // two strokes.
        path.reset();

        ArrayList<PointF> pointArray = lineItem.getPoints();
        int size = pointArray.size();
        if (size > 0) {
            float x1 = pointArray.get(size - 1).x;
            float y1 = pointArray.get(size - 1).y;

            float x2 = x1 - 5;
            float y2 = y1 - 10;

            float x3 = x1 + 15;
            float y3 = y1 - 20;

            path.moveTo(x2, y2);
            path.lineTo(x1, y1);
            path.lineTo(x3, y3);
        }
    }

    /*
     * 꺽인선의 경로 만들기
     * @param lineItem 선데이터
     * @param path 만들 경로
     */
    private void buildPolylinePath(LineStroke lineItem, Path path) {

        // Straight segments through every point in order; the last point is joined the same way as
        // a middle one.
        path.reset();

        ArrayList<PointF> pointArray = lineItem.getPoints();

        for (int i = 0; i < pointArray.size(); i++) {
            float x, y;
            x = pointArray.get(i).x;
            y = pointArray.get(i).y;

            if (i == 0) {
                path.moveTo(x, y);

            } else if (i == pointArray.size() - 1) {
                path.lineTo(x, y);

            } else {
                path.lineTo(x, y);
            }
        }
    }

    /*
     * 타원의 경로 만들기
     * @param lineItem 선데이터
     * @param path 만들 경로
     */
    private void buildOvalPath(LineStroke lineItem, Path path) {

        // Four quadratic segments between the edge midpoints, each with a corner of the bounds as
        // its control point, so the curve only approximates an ellipse.
        path.reset();

        if (lineItem.getPoints().size() > 0) {
            RectF rect = getLineBounds(lineItem);
            float xR = rect.width() / 2;
            float yR = rect.height() / 2;

            path.moveTo(rect.left + xR, rect.top); // 중간 상단 지점으로 이동
            path.quadTo(rect.right, rect.top, rect.right, rect.top + yR); // 우측 상단 곡선
            path.quadTo(rect.right, rect.bottom, rect.left + xR, rect.bottom); // 우측 하단 곡선
            path.quadTo(rect.left, rect.bottom, rect.left, rect.top + yR); // 좌측 하단 곡선
            path.quadTo(rect.left, rect.top, rect.left + xR, rect.top); // 좌측 상단 곡선
        }
    }

    /*
     * 사각형의 경로 만들기
     * @param lineItem 선데이터
     * @param path 만들 경로
     */
    private void buildRectPath(LineStroke lineItem, Path path) {

        // Closed loop that runs clockwise from the top-left corner of the bounds.
        path.reset();

        if (lineItem.getPoints().size() > 0) {
            RectF rect = getLineBounds(lineItem);

            path.moveTo(rect.left, rect.top);
            path.lineTo(rect.right, rect.top);
            path.lineTo(rect.right, rect.bottom);
            path.lineTo(rect.left, rect.bottom);
            path.lineTo(rect.left, rect.top);
        }
    }

    /*
     * 둥근사각형의 경로 만들기
     * @param lineItem 선데이터
     * @param r 모서리의 둥근 정도를 결정하는 반지름
     * @param path 만들 경로
     */
    private void buildRoundRectPath(LineStroke lineItem, float r, Path path) {

        // The radius is clamped to half the smaller side: bounds 30 by 12 with r 10 give r 6. Each
        // corner is a quadratic curve controlled by that corner of the rectangle.
        path.reset();

        if (lineItem.getPoints().size() > 0) {
            RectF rect = getLineBounds(lineItem);
            if (rect.width() / 2 < r) r = rect.width() / 2;
            if (rect.height() / 2 < r) r = rect.height() / 2;

            path.moveTo(rect.left + r, rect.top);
            path.lineTo(rect.right - r, rect.top);
            path.quadTo(rect.right, rect.top, rect.right, rect.top + r); // 우측 상단 모서리
            path.lineTo(rect.right, rect.bottom - r);
            path.quadTo(rect.right, rect.bottom, rect.right - r, rect.bottom); // 우측 하단 모서리
            path.lineTo(rect.left + r, rect.bottom);
            path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - r); // 좌측 하단 모서리
            path.lineTo(rect.left, rect.top + r);
            path.quadTo(rect.left, rect.top, rect.left + r, rect.top); // 좌측 상단 모서리
        }
    }

    /*
     * 선의 경로 만들기
     * @param lineItem 선데이터
     * @param path 만들 경로
     */
    private void buildLinePath(LineStroke lineItem, Path path) {

        // Uses only the first and last points; points in between are ignored.
        path.reset();

        ArrayList<PointF> pointArray = lineItem.getPoints();
        int size = pointArray.size();
        if (size > 0) {
            float x1 = pointArray.get(0).x;
            float y1 = pointArray.get(0).y;

            float x2 = pointArray.get(size - 1).x;
            float y2 = pointArray.get(size - 1).y;

            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
        }
    }

    /*
     * 선의 끝점을 구한다.
     * @param lineItem 선데이터
     * @param p0 선의 시작점이 반환될 점
     * @param p1 선의 끝점이 반환될 점
     */
    private void getEndPoints(LineStroke lineItem, PointF p0, PointF p1) {

        // With no points, p0 and p1 keep the values the caller passed in.
        ArrayList<PointF> pointArray = lineItem.getPoints();
        int size = pointArray.size();
        if (size > 0) {
            p0.x = pointArray.get(0).x;
            p0.y = pointArray.get(0).y;

            p1.x = pointArray.get(size - 1).x;
            p1.y = pointArray.get(size - 1).y;
        }
    }

    /*
     * 경로의 점들을 구한다.
     * @param path 점들을 구할 경로
     * @param out 경로의 점들이 반환될 점의 배열
     */
    private int measurePathPoints(Path path, ArrayList<PointF> outPointArray) {

        // Samples positions every DEFAULT_SPACING pixels while the distance is below the path
        // length, so the exact end is never sampled: a length of 10 gives points at 0, 4 and 8 and
        // returns 3, and a length of 0 gives none.
        int index = 0;
        PathMeasure pm = new PathMeasure(path, false);
        float length = pm.getLength();

        float step = (float) DEFAULT_SPACING;
        float distanceInc = 0.0f;

        float[] pos = new float[2];
        while (distanceInc < length) {
            pm.getPosTan(distanceInc, pos, null);
            outPointArray.add(new PointF(pos[0], pos[1]));
            distanceInc += step;
            index++;
        }
        return index;
    }

    /*
     * 선의 경계 사각형을 구한다.
     * @param lineItem 선데이터
     * @return 선의 경계 사각형
     */
    private RectF getLineBounds(LineStroke lineItem) {

        // Uses only the first and last points, so the middle of a free curve never widens the box;
        // a line with no points gives an empty rectangle at the origin.
        RectF bounds = new RectF();

        ArrayList<PointF> pointArray = lineItem.getPoints();

        int size = pointArray.size();
        if (size > 0) {
            bounds.left = (pointArray.get(0).x < pointArray.get(size - 1).x) ? pointArray.get(0).x : pointArray.get(size - 1).x;
            bounds.top = (pointArray.get(0).y < pointArray.get(size - 1).y) ? pointArray.get(0).y : pointArray.get(size - 1).y;
            bounds.right = bounds.left + Math.abs(pointArray.get(0).x - pointArray.get(size - 1).x);
            bounds.bottom = bounds.top + Math.abs(pointArray.get(0).y - pointArray.get(size - 1).y);
        }
        return bounds;
    }

    /***************************************************************************
     * Drawing Engine  ----------
     ****************************************************************************/

    public void onTouchEvent(MotionEvent event, boolean leaved, float x, float y) {
        // When leaved is set, the gesture is closed from the current state instead of the event:
        // an open free curve is filed, a line or shape is finished at (x, y), an active eraser
        // goes through handleEraserTap, and a rectangle selection is dropped without erasing.
        if (leaved) {
            if (mIsPenDown) {
                endLine(x, y);
            }

            if (mIsLineDrawing) {
                continueLine(x, y);
            }

            if (mIsEraserActive) {
                handleEraserTap(x, y);
            }

            if (mIsRectSelecting) {
                mIsRectSelecting = false;
            }
            return;
        }

        // Strips the pointer-index bits so only the action code is compared.
        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        int shape = mVariableSpace.shape;

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // Pen style 3 makes any gesture a rectangle erase; otherwise opacity picks a free
                // curve (0), a straight line (1, only in fixed mode) or a shape (any other value).
                if (3 == shape) {
                    // 사각 영역 선택 시작
                    beginRectSelect(x, y);
                } else {
                    if (mVariableSpace.opacity == 0) {
                        // 자유곡선
                        beginLine(x, y);

                    } else if (mVariableSpace.opacity == 1) {
                        // 직선
                        if (mIsFixedMode) {
                            beginDrawLine(x, y);
                        }

                    } else {
                        // 도형
                        beginDrawLine(x, y);
                    }
                }

                // Every press on an unlocked canvas also sets the controller to writable.
                if (!mIsCanvasLocked) {

                    mDocController.setReadOnly(false);
                }
                break;

            case MotionEvent.ACTION_MOVE: {

                if (3 == shape) {
                    // 사각 영역 갱신
                    updateSelectRect(x, y);

                } else if (mVariableSpace.opacity == 0) {
                    // 자유곡선
                    extendLine(x, y);

                } else if (mVariableSpace.opacity == 1) {
                    // 직선
                    if (mIsFixedMode) {
                        moveCurrentLine(x, y);
                    }

                } else {
                    moveCurrentLine(x, y);
                }

                break;
            }

            case MotionEvent.ACTION_UP:

                if (3 == shape) {
                    // 사각 영역 안의 라인 지우기
                    eraseByRect(x, y);

                } else if (mVariableSpace.opacity == 0) {
                    // 자유곡선
                    endLine(x, y);

                } else if (mVariableSpace.opacity == 1) {
                    // 직선
                    if (mIsDrawingEnabled) {
                        // In straight-line mode a lift toggles the eraser when drawing is enabled,
                        // before any fixed-mode line is finished.
                        handleEraserTap(x, y);
                    }

                    if (mIsFixedMode) {
                        continueLine(x, y);
                    }

                } else {
                    continueLine(x, y);
                }

                break;
        }
    }

    // 자유곡선 그리기 시작
    private void beginLine(float x, float y) {
        // Clears the reused line, gives it the pen settings and a new name, and seeds it with the
        // touch point; the listener hears drawNote only when the stroke will go to the sync store.
        mIsPenDown = true;
        mCurrentLine.reset();
        applyLineDefaults(mCurrentLine);
        mCurrentLine.addPoint(x, y);
        if (!mIsCanvasLocked) {
            if (mDocController.isSelectable() && mDocController.isPrintable()) {
                if (docView.pageListener != null)
                    docView.pageListener.drawNote(mCurrentLine.getName(), x, y);
            }
        }
    }

    // 현재 라인의 끝점 이동
    private void moveCurrentLine(float x, float y) {
        // Overwrites the point at index 1, so straight lines and shapes hold just the start point
        // and the latest end point.
        mCurrentLine.setPoint(1, x, y);
    }

    // 자유곡선 그리기 종료
    private void endLine(float x, float y) {
        // Adding the lift point before saving gives a tap that never moved two equal points, which
        // isSinglePoint then rejects; the line is reset only after saveLineData has used it.
        mIsPenDown = false;

        mCurrentLine.addPoint(x, y);
        saveLineData(x, y);
        mCurrentLine.reset();
    }

    // 직선/도형 그리기 시작
    private void beginDrawLine(float x, float y) {
        // Same start as beginLine, but marks a line or shape as being drawn instead of the pen
        // being down.
        mIsLineDrawing = true;

        mCurrentLine.reset();
        applyLineDefaults(mCurrentLine);
        mCurrentLine.addPoint(x, y);

        if (!mIsCanvasLocked) {
            if (mDocController.isSelectable() && mDocController.isPrintable()) {

                if (docView.pageListener != null) {
                    docView.pageListener.drawNote(mCurrentLine.getName(), x, y);
                }
            }
        }
    }

    // 자유곡선에 점 추가
    private void extendLine(float x, float y) {
        // Each move adds a point and, for sync strokes, sends drawHeading with the line's name.
        mCurrentLine.addPoint(x, y);
        if (!mIsCanvasLocked) {
            if (mDocController.isSelectable() && mDocController.isPrintable()) {

                if (docView.pageListener != null) {

                    docView.pageListener.drawHeading(mCurrentLine.getName(), x, y);
                }
            }
        }
    }

    // 사각 영역 선택 시작
    private void beginRectSelect(float x, float y) {
        // Starts the rubber band as a zero-size rectangle at the press point.
        mIsRectSelecting = true;
        mSelectRect.set(x, y, x, y);
    }

    // 사각 영역 갱신
    private void updateSelectRect(float x, float y) {
        mSelectRect.set(mSelectRect.left, mSelectRect.top, x, y);
    }

    /**
     * 선택한 사각 영역 안의 라인을 지운다.
     */
    private void eraseByRect(float x, float y) {
        // Completes the selection with the lift point, then marks the current page's lines that
        // the store finds inside it and erases them with an inactive history entry.
        mIsRectSelecting = false;
        mSelectRect.set(mSelectRect.left, mSelectRect.top, x, y);

        if (!mIsCanvasLocked) {
            if (mDocController.isSelectable() && mDocController.isPrintable()) {

                // syncList를 기준으로 작업을 수행해야 한다.
                refreshPageLines(mSyncList, mCurrentPage, mSelectRect);
                ArrayList<LineStroke> delItems = mSyncList.getSelectedLines(mCurrentPage);

                for (int i = 0; i < delItems.size(); i++) {
                    LineStroke it = delItems.get(i);

                    if (docView.pageListener != null) {
                        // The listener gets drawText once for each erased line, with that line's
                        // name and the lift point.
                        docView.pageListener.drawText(it.getName(), x, y);
                    }
                }

                // The entry is pushed before removal so that it holds the selected lines.
                mHistory.pushLines(mSyncList.getSelectedLines(mCurrentPage), false);

                mSyncList.removeSelectedLines(mCurrentPage);
            } else {
                // Unlocked but not a sync target: erase from the local store, as when locked.
                refreshPageLines(mLineList, mCurrentPage, mSelectRect);
                mHistory.pushLines(mLineList.getSelectedLines(mCurrentPage), false);
                mLineList.removeSelectedLines(mCurrentPage);
            }

        } else {
            refreshPageLines(mLineList, mCurrentPage, mSelectRect);
            mHistory.pushLines(mLineList.getSelectedLines(mCurrentPage), false);
            mLineList.removeSelectedLines(mCurrentPage);
        }
    }

    private ArrayList<LineStroke> getCurrentPageLines() {
        return mLineList.getPageLines(mCurrentPage);
    }

    private ArrayList<LineStroke> getSyncPageLines() {
        return mSyncList.getPageLines(mCurrentPage);
    }

    // 직선/도형 그리기 종료
    private void continueLine(float x, float y) {
        // Ends a line or shape: the lift point becomes the end point, addLineToPage files the
        // line, then the reused line is cleared.
        mIsLineDrawing = false;
        mCurrentLine.setPoint(1, x, y);
        addLineToPage(x, y);
        mCurrentLine.reset();
    }

    private void handleEraserTap(float x, float y) {

        // In fixed mode a tap counts only when the current line is a single spot; a current line
        // with no points also returns here, since isSinglePoint is false for an empty list.
        if (mIsFixedMode && !isSinglePoint(mCurrentLine.getPoints())) {

            return;
        }

        // 탭할 때마다 활성/비활성 전환
        mIsEraserActive = !mIsEraserActive;

        if (mIsEraserActive) {

            // 지우개 영역을 설정
            int eraserSize = 5;
            // Half-size 5 gives a 10 by 10 square: a tap at (100, 100) sets (95, 95, 105, 105),
            // and its centre later starts the line.
            mEraserRect.set(x - eraserSize, y - eraserSize, x + eraserSize, y + eraserSize);
            applyLineDefaults(mCurrentLine);

        } else {

            // 이전 지우개 위치에서 현재 위치까지 선을 그린다
            beginDrawLine(mEraserRect.centerX(), mEraserRect.centerY());
            // Turning off files a stroke in the current line mode from the stored centre to this
            // point, so after the tap above, turning off at (200, 150) runs from (100, 100) to
            // (200, 150).
            continueLine(x, y);
        }
    }

    private boolean allPointsOutside(ArrayList<PointF> pointArray) {

        for (PointF point : pointArray) {
            // Only points strictly inside the bitmap count, so points on an edge are outside; an
            // empty list returns true.
            if (0 < point.x && point.x < mBitmapWidth && 0 < point.y && point.y < mBitmapHeight) {
                return false;
            }
        }
        return true;
    }

    private boolean isSinglePoint(ArrayList<PointF> pointArray) {

        // An empty list is not a single point; one point, or many identical points, is.
        if (pointArray.size() == 0) return false;
        // 모든 점이 같은 위치인지 확인한다.
        float x1 = pointArray.get(0).x;
        float x2;
        float y1 = pointArray.get(0).y;
        float y2;

        for (PointF point : pointArray) {
            x2 = point.x;
            if (x1 != x2) return false;
            y2 = point.y;
            if (y1 != y2) return false;
        }
        return true;
    }

    private void saveLineData(float x, float y) {
        // Taps and lines whose sampled points all fall off the bitmap are dropped before either
        // store sees them.
        if (isSinglePoint(mCurrentLine.getPoints())) {
            AppLogger.debug(TAG, "checkSameLine");
            return;
        }

        if (isOutsideLine(mCurrentLine)) {
            AppLogger.debug(TAG, "checkOutsideLine");
            return;
        }

        if (!mIsCanvasLocked) {
            if (mDocController.isSelectable() && mDocController.isPrintable()) {

                // Sync strokes get a listener call but no undo entry.
                mSyncList.addItem(mCurrentPage, mCurrentLine);

                if (docView.pageListener != null) {
                    docView.pageListener.drawText(mCurrentLine.getName(), x, y);
                }
            } else {

                mLineList.addItem(mCurrentPage, mCurrentLine);

                AppLogger.debug(TAG, "mList.getLineData(mCurrentPage).size():" + mLineList.getPageLines(mCurrentPage).size());
                AppLogger.debug(TAG, "mCurrentLineItem.getLineId():" + mCurrentLine.getName());
                AppLogger.debug(TAG, "mCurrentLineItem.getLineSize():" + mCurrentLine.getLineSize());

                mHistory.pushLine(mCurrentLine, true);
            }
        } else {
            mLineList.addItem(mCurrentPage, mCurrentLine);
            mHistory.pushLine(mCurrentLine, true);
        }
    }

    private boolean isOutsideLine(LineStroke lineItem) {

        // Points are computed once and cached on the line; later calls reuse them.
        if (lineItem.auxPoints.size() == 0) {

            computeCanvasPoints(lineItem);
        }

        return allPointsOutside(lineItem.auxPoints);
    }

    // 현재 펜 설정을 라인에 적용하고 새 id를 부여한다.
    private void applyLineDefaults(LineStroke lineItem) {

        // Every call assigns a new name, so each gesture's line gets its own id.
        applyPenStyle(lineItem, mVariableSpace.shape);

        lineItem.setColorRgbArray(mVariableSpace.values);
        lineItem.setLineSize(mVariableSpace.thickness);
        lineItem.setMode(mVariableSpace.opacity);
        lineItem.setName(createLineId());
    }

    private void applyPenStyle(LineStroke lineItem, int penStyle) {

        // Alpha 102 of 255 makes styles 2 and 3 about 40% opaque; any other style leaves eraser
        // flag, line type and alpha as they were.
        switch (penStyle) {

            case 1: // 일반펜
                lineItem.setEraser(false);
                lineItem.setLineType(penStyle);
                lineItem.setColorAlpha(255);
                break;
            case 2: // 반투명펜
                lineItem.setEraser(false);
                lineItem.setLineType(penStyle);
                lineItem.setColorAlpha(102);
                break;
            case 3: // 지우개
                lineItem.setEraser(true);
                lineItem.setLineType(penStyle);
                lineItem.setColorAlpha(102);
                break;
        }
    }

    private String createLineId() {
        // The name joins DefaultText's empty text, the literal "_0_" and the current time in
        // milliseconds.
        String value = DefaultText.getInstance().getEmptyText() + "_0_" + System.currentTimeMillis();
        return value;
    }

    private void addLineToPage(float x, float y) {
        // Arrows (mode 2) are kept even when all points coincide, because their head needs only
        // the last point; other modes need distinct points, and every mode needs a hit point
        // inside the bitmap.
        if ((mCurrentLine.getMode() == 2 || !isSinglePoint(mCurrentLine.getPoints())) && !isOutsideLine(mCurrentLine)) {

            if (mIsCanvasLocked) {
                mLineList.addItem(mCurrentPage, mCurrentLine);
                mHistory.pushLine(mCurrentLine, true);

            } else {

                if (mDocController.isSelectable() && mDocController.isPrintable()) {
                    mSyncList.addItem(mCurrentPage, mCurrentLine);
                    if (docView.pageListener != null) {
                        docView.pageListener.drawText(mCurrentLine.getName(), x, y);
                    }

                } else {
                    mLineList.addItem(mCurrentPage, mCurrentLine);
                    mHistory.pushLine(mCurrentLine, true);
                }
            }
        }
    }

    // 페이지 라인들의 점을 계산하고 영역 안의 라인을 선택한다
    private void refreshPageLines(PageLineStore lineData, int pageNum, RectF rect) {

        // Fills missing hit points first, because the store's rectangle selection works on those
        // points.
        computeAllCanvasPoints(lineData.getPageLines(pageNum));

        lineData.selectLinesInRect(pageNum, rect);
    }

    private void computeAllCanvasPoints(ArrayList<LineStroke> lines) {

        AppLogger.debug(TAG, "getCanvasPointArray start -----------------------------------------------");
        AppLogger.debug(TAG, "list.size:" + lines.size());

        LineStroke lineItem;

        for (int i = 0; i < lines.size(); i++) {

            lineItem = lines.get(i);

            AppLogger.debug(TAG, "getCanvasPointArray item.mCanvasPointArray.size()=" + lineItem.auxPoints.size());

            // Only lines without cached points are computed.
            if (lineItem.auxPoints.size() == 0) {
                computeCanvasPoints(lineItem);
            }
        }

        AppLogger.debug(TAG, "getCanvasPointArray end -----------------------------------------------");
    }

    private void computeCanvasPoints(LineStroke lineItem) {

        // Recomputes from scratch, so any stale points are dropped first.
        if (lineItem.auxPoints.size() > 0) {
            lineItem.auxPoints.clear();
        }

        float size, radius;

        Path path = new Path();
        PointF p0 = new PointF();
        PointF p1 = new PointF();

        // Shapes and straight lines are sampled from the two end points only.
        getEndPoints(lineItem, p0, p1);

        switch (lineItem.getMode()) {
            case 0: //0 (자유곡선)
                buildSmoothPath(lineItem, path);
                measurePathPoints(path, lineItem.auxPoints);
                break;
            case 1: //1 (직선)
                addLinePoints(lineItem.auxPoints, p0, p1);
                break;
            case 2: //2 (화살표)
                addArrowPoints(lineItem.auxPoints, p1);
                break;
            case 3: //3 (사각형)
                addRectPoints(lineItem.auxPoints, p0, p1);
                break;
            case 4: //4 (둥근사각형)
                // The radius comes from the shared paint's width at this moment, which is the
                // width of the line drawLine styled last, with the same floor of 10.
                size = mStrokePaint.getStrokeWidth();
                radius = (size < 10) ? 10 : size;
                addRoundRectPoints(lineItem.auxPoints, p0, p1, (int) radius);
                break;
            case 5: //5 (타원)
                // A full 0 to 360 sweep gives the ellipse inscribed in the end-point box.
                addArcPoints(lineItem.auxPoints, p0, p1, 0, 360);
                break;
        }
    }

    private void addArrowPoints(ArrayList<PointF> pointsOut, PointF p1) {

        float x1, y1, x2, y2, x3, y3;

        // add the points with the last line
        x1 = p1.x;
        y1 = p1.y;

        // Same fixed offsets as buildArrowPath, so the hit points follow the drawn head.
        x2 = x1 - 5;
        y2 = y1 - 10;

        x3 = x1 + 15;
        y3 = y1 - 20;

        addLinePoints(pointsOut, p1, new PointF(x2, y2));
        addLinePoints(pointsOut, p1, new PointF(x3, y3));
    }

    private void addLinePoints(ArrayList<PointF> pointsOut, PointF p0, PointF p1) {

        float length, angle, inc;

        // Walks from p0 toward p1 in DEFAULT_SPACING steps without adding p1 itself; angleOf with
        // atan2(dx, dy) paired with sin for x and cos for y gives the unit direction. Example: p0
        // (0, 0) and p1 (0, 10) give angle 0, direction (0, 1), and points at y 0, 4 and 8; equal
        // endpoints add nothing.
        float dx = p1.x - p0.x;
        float dy = p1.y - p0.y;

        length = (float) Math.sqrt(dx * dx + dy * dy);

        angle = angleOf(dx, dy);

        inc = (float) DEFAULT_SPACING;
        PointF dir = new PointF();

        angleToDirection(angle, dir);

        PointF pos;
        float distanceInc = 0f;

        while (distanceInc < length) {
            pos = new PointF();
            pos.x = dir.x * distanceInc + p0.x;
            pos.y = dir.y * distanceInc + p0.y;

            pointsOut.add(pos);
            distanceInc += inc;
        }
    }

    private void addRectPoints(ArrayList<PointF> pointsOut, PointF p0, PointF p1) {

        float inc;
        float x, y, width, height;

        // Runs clockwise from the top-left corner: top edge left to right, right edge down, bottom
        // right to left, left edge up. A 10 by 8 box gives top offsets 0, 4, 8 and right offsets
        // 0, 4; the int counter moves in whole steps of 4.
        x = Math.min(p0.x, p1.x);
        y = Math.min(p0.y, p1.y);
        width = Math.abs(p1.x - p0.x);
        height = Math.abs(p1.y - p0.y);

        inc = DEFAULT_SPACING;
        int i;

        for (i = 0; i < width; i += inc) {
            pointsOut.add(new PointF(x + i, y));
        }

        for (i = 0; i < height; i += inc) {
            pointsOut.add(new PointF(x + width, y + i));
        }

        for (i = 0; i < width; i += inc) {
            pointsOut.add(new PointF(x + width - i, y + height));
        }

        for (i = 0; i < height; i += inc) {
            pointsOut.add(new PointF(x, y + height - i));
        }
    }

    private void addRoundRectPoints(ArrayList<PointF> pointsOut, PointF p0, PointF p1, int radius) {

        float inc;
        float x, y, width, height, right, bottom;
        float x0, y0, x1, y1;

        x = Math.min(p0.x, p1.x);
        y = Math.min(p0.y, p1.y);
        width = Math.abs(p1.x - p0.x);
        height = Math.abs(p1.y - p0.y);

        right = x + width;
        bottom = y + height;

        inc = (float) DEFAULT_SPACING;
        int i;

        // Straight runs leave radius pixels free at each end, and each corner is a quarter of the
        // ellipse in the 2r square at that corner; a side shorter than 2r gets no straight run,
        // but its arcs are still added.
        for (i = radius; i < width - radius; i += inc) {
            pointsOut.add(new PointF(x + i, y));
        }

        x0 = right - (radius * 2);
        y0 = y;
        x1 = right;
        y1 = y + (radius * 2);

        // Angles run clockwise from the top (see reverseDirection): 0 to 90 is the top-right
        // quarter, then 90 to 180 bottom-right, 180 to 270 bottom-left and 270 to 360 top-left.
        addArcPoints(pointsOut, new PointF(x0, y0), new PointF(x1, y1), 0, 90);

        for (i = radius; i < height - radius; i += inc) {
            pointsOut.add(new PointF(right, y + i));
        }

        x0 = right - (radius * 2);
        y0 = bottom - (radius * 2);
        x1 = right;
        y1 = bottom;

        addArcPoints(pointsOut, new PointF(x0, y0), new PointF(x1, y1), 90, 180);

        for (i = radius; i < width - radius; i += inc) {
            pointsOut.add(new PointF(right - i, bottom));
        }

        x0 = x;
        y0 = bottom - (radius * 2);
        x1 = x + (radius * 2);
        y1 = bottom;

        addArcPoints(pointsOut, new PointF(x0, y0), new PointF(x1, y1), 180, 270);

        for (i = radius; i < height - radius; i += inc) {
            pointsOut.add(new PointF(x, bottom - i));
        }

        x0 = x;
        y0 = y;
        x1 = x + (radius * 2);
        y1 = y + (radius * 2);

        addArcPoints(pointsOut, new PointF(x0, y0), new PointF(x1, y1), 270, 360);
    }

    private void angleToDirection(float angle, PointF pointOut) {

        // Angle in degrees from the +y axis toward +x: 0 gives (0, 1) and 90 gives (1, 0),
        // matching angleOf.
        double rad = angle * 3.141592 / 180.0;
        pointOut.x = (float) Math.sin(rad);
        pointOut.y = (float) Math.cos(rad);
    }

    private float angleOfReverse(float x, float y) {

        // 180 minus angleOf, so a vector along +y gives 180.
        float angle = -(float) ((float) Math.atan2(x, y) * 180.0f / 3.141592) + 180.0f;
        return angle;
    }

    private float angleOf(float x, float y) {

        // atan2 takes x first, so the angle is measured from the +y axis: (0, 1) gives 0 and (1,
        // 0) gives 90.
        float angle = (float) ((float) Math.atan2(x, y) * 180.0f / 3.141592);
        return angle;
    }

    private void addArcPoints(ArrayList<PointF> pointsOut, PointF p0, PointF p1, int start, int end) {

        float radiusX, radiusY, x, y, cx, cy;

        // Ellipse inscribed in the box p0..p1, visited in one-degree steps from start up to but
        // not including end; the first point is always kept, later ones only once they are at
        // least DEFAULT_SPACING from the last kept point. With radius 10 a degree moves about 0.17
        // px, so a point is kept roughly every 23 degrees.
        radiusX = Math.abs(p1.x - p0.x) / 2;
        radiusY = Math.abs(p1.y - p0.y) / 2;

        x = Math.min(p0.x, p1.x);
        y = Math.min(p0.y, p1.y);

        cx = x + radiusX;
        cy = y + radiusY;

        int i;

        float inc;
        float length;

        inc = (float) DEFAULT_SPACING;

        PointF dir = new PointF();
        PointF pos;
        PointF pos_last = new PointF();

        for (i = start; i < end; i++) {

            reverseDirection(i, dir);

            pos = new PointF();
            pos.x = dir.x * radiusX + cx;
            pos.y = dir.y * radiusY + cy;

            if (i == start) {
                length = inc;
            } else {
                length = distance(pos, pos_last);
            }
            if (length >= inc) {
                pointsOut.add(pos);
                pos_last = pos;
            }
        }
    }

    private float distance(PointF p0, PointF p1) {

        float dx, dy, length;

        dx = Math.abs(p1.x - p0.x);
        dy = Math.abs(p1.y - p0.y);
        // Straight-line (Euclidean) distance between the two points.
        length = (float) Math.sqrt(dx * dx + dy * dy);

        return length;
    }

    private void reverseDirection(float angle, PointF pointOut) {

        // Turns an angle into a screen direction with y pointing down: 0 gives (0, -1) at the top,
        // 90 gives (1, 0) to the right, 180 gives (0, 1) at the bottom and 270 gives (-1, 0), so
        // angles grow clockwise on screen.
        double rad = (-angle + 180.0f) * 3.141592 / 180.0;
        pointOut.x = (float) Math.sin(rad);
        pointOut.y = (float) Math.cos(rad);
    }
}
