/*
 * Holds one drawn line: its type, thickness, ARGB color, eraser, locked and last-line flags, a
 * name, an ordered point list with a parallel list of per-point times, and a Display2 that tracks
 * visibility and a display mode. Points enter through addPoint, setPoint or setPoints, and each
 * newly added point gets a time of 0, so both lists stay index-aligned until setPointTimes
 * supplies real times. clear() drops the lists, display and color to null, and reset() rebuilds
 * them with defaults. The color accessors recreate a default color on demand. copy() and
 * copyWithoutPoints() build new lines with fresh color, display and point objects, and getBounds
 * and getClippedBounds derive a box padded by the line size.
 */
package com.telvetia.mt.tds.ui.docview.addon.line.data;

import android.graphics.PointF;
import android.graphics.RectF;

import com.telvetia.mt.core.utils.AppLogger;

import java.util.ArrayList;

public final class LineStroke {

    public static final float FULL_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.4f;
    public static final float NO_SCALE = 0.0f;
    public static final int MAX_CHANNEL = 255;
    public static final int MID_CHANNEL = 102;
    /**
     * In the alpha, red, green, blue order taken by setColorArgbArray, this is full alpha with all
     * three color channels at 0.
     */
    public static final int[] DEFAULT_COLOR = new int[] { MAX_CHANNEL, 0, 0, 0 };

    public static final String ACTION_INSERT = "insert";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_DELETE_CUR_PAGE = "deleteCurPage";
    public static final String ACTION_DELETE_ALL_PAGE = "deleteAllPage";

    private static final String TAG = "b";
    public static final int TYPE_SOLID = 1;
    public static final int TYPE_DASHED = 2;
    public static final int TYPE_DOTTED = 3;
    public static final int TYPE_DOUBLE = 4;

    /**
     * These are lineSize values, and the bounds methods pad each side by lineSize itself, so
     * SIZE_SMALL widens every edge by 2.
     */
    public static final int SIZE_SMALL = 2;
    public static final int SIZE_MEDIUM = 5;
    public static final int SIZE_LARGE = 10;
    public static final int SIZE_XLARGE = 12;
    public static final int SIZE_XXLARGE = 19;
    public static final int SIZE_HUGE = 26;
    
    public static final int STYLE_THREE = 3;
	public static final int STYLE_FOUR = 4;
	public static final int STYLE_FIVE = 5;
	public static final int STYLE_SIX = 6;

    
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    
    public static final int NONE_MODE = 0;
	public static final int FIRST_MODE = 1;
	public static final int SECOND_MODE = 2;
	
	
	// 라인 종류
    private int lineType; // 라인 타입
    /**
     * Plain value stored by setMode and returned by getMode. It is separate from the mode held in
     * Display2.
     */
    private int mode;

    // 라인 두께 표시
    private int lineSize;

    // 선 색 표시
    private ArgbColor color;

    private boolean eraser;

    /**
     * Null only after clear(). In that case the display methods below return false, or -1 from
     * getDisplayMode, and do not touch it.
     */
    private Display2 display;

    // 라인 포인트 리스트
    private ArrayList<PointF> points;

    /**
     * Public and kept apart from points: it has no matching time list and, among the shown
     * methods, only copy() duplicates it.
     */
    public ArrayList<PointF> auxPoints;

    // 라인 포인트 각각의 시간 표시
    private ArrayList<Long> pointTimes;

    // 선 이름
    private String name;

    private boolean lastLine;

    /**
     * Starts as a solid line of SIZE_SMALL with a visible Display2 in MODE_FIRST, a color whose
     * four channels are all 0, and empty point, aux-point and time lists. The eraser, locked and
     * last-line flags start false.
     */
    public LineStroke() {
    	this.display = new Display2();
        this.locked = false;
        // 기본 타입은 선으로 한다.
        this.lineType = TYPE_SOLID;

        // 선 두께 하
        this.lineSize = SIZE_SMALL;

        // 기본 선 색
        this.color = new ArgbColor();

        // 라인 포인트 데이터 생성
        this.points = new ArrayList<>();
        
        // auxpoint 데이터 생성
        this.auxPoints = new ArrayList<>();

        // 라인 포인트 시간 데이터 생성
        this.pointTimes = new ArrayList<>();
    }

    /**
     * The color is created on demand because clear() sets it to null.
     */
    public void setColorArgb( int alpha, int red, int green, int blue ) {
        if(color == null)
            color = new ArgbColor();

        color.setArgb( alpha, red, green, blue );
    }

    /**
     * Delegates to ArgbColor.setArgbArray, so a null array or one shorter than 4, such as
     * {255,0,0}, leaves the channels unchanged.
     */
    public void setColorArgbArray(int[] color ) {
        if(this.color == null)
            this.color = new ArgbColor();

        this.color.setArgbArray(color);
    }

    /**
     * Only red, green and blue change. Alpha keeps its value, and an array shorter than 3 is
     * ignored.
     */
    public void setColorRgbArray(int[] color ) {
        if(this.color == null)
            this.color = new ArgbColor();

        this.color.setRgbArray(color );
    }

    /**
     * Set Eraser
     * @param isEraser Eraser값.
     */
    public void setEraser( boolean isEraser ) {
        this.eraser = isEraser;
    }

    /**
     * Display 정보의 보이기 여부를 설정합니다.
     * @param visible 보이기 여부
     * @return false : Display정보가 없다.
     */
    public boolean setDisplayVisible( boolean visible ) {

        if( display == null ) { return false; }
        display.setVisible( visible );
        return true;
    }

    /**
     * 마지막 라인 여부를 설정한다.
     * @param isLastLine 마지막 라인 여부
     */
    public void setLastLine( boolean isLastLine ) {
        this.lastLine = isLastLine;
    }

    private boolean locked;

    /**
     * 선의 잠금 여부를 설정
     * @param isLocked  true : 선 잠금 설정.
     */
    public void setLocked( boolean isLocked ) {
        this.locked = isLocked;
    }

    /**
     * Display 모드를 설정
     * @param mode Display 모드
     * @return false : Display정보가 없거나 모드가 설정되지 않았다.
     */
    public boolean setDisplayMode( int mode) {

        if( display == null ) { return false; }
        // The result comes from Display2.setMode, which refuses MODE_FIRST and, for any other
        // mode, also hides the display.
        return display.setMode( mode );
    }

    /**
     * 선의 이름을 저장합니다.
     * @param name 선의 이름
     */
    public void setName( String name ) {

        this.name = name;
    }

    public void setPoint( int no, float x, float y ) {

        if( points == null ) { AppLogger.error( TAG, "addLinePoint, mLinePointArray is null" ); return; }

        PointF pPointF = new PointF( x, y );
        // An index at or past the end appends the point instead of growing the list up to that
        // index. With 3 points, no = 7 stores the point at index 3 with time 0. An index inside
        // the list replaces only the coordinates and keeps that point's time. A negative index
        // reaches points.set and throws IndexOutOfBoundsException.
        if( points.size() <= no ) {

            points.add( pPointF );
            pointTimes.add( 0L );

        } else {
            points.set( no, pPointF );
        }
    }

    /**
     * 선에 대한 포인트
     * @param pTemp 포인트
     */
    public void setPoints( ArrayList<PointF> pTemp ) {

        // Points are copied into new PointF objects. pointTimes is rebuilt one-to-one with them,
        // using 0 as the time, as addPoint does; setPointTimes then sets the real times.
        if( pTemp == null ) { return; }
        if( points == null ) { points = new ArrayList<>(); }
        else { points.clear(); }
        if( pointTimes == null ) { pointTimes = new ArrayList<>(); }
        else { pointTimes.clear(); }

        int iSize = pTemp.size();
        for( int i = 0; i < iSize; i++ ) {

            PointF pPointF = new PointF( pTemp.get( i ).x, pTemp.get( i ).y );
            points.add( pPointF );
            pointTimes.add( 0L );
        }
    }

    /**
     * 선에 대한 시간을 설정
     * @param pTime 시간
     */
    public void setPointTimes( ArrayList<Long> pTime ) {

        // Times are copied exactly as given, with no length check against points, so the two lists
        // match only when the caller passes one time per point. A null argument keeps the current
        // times.
        if( pTime == null ) { return; }
        if( pointTimes == null ) { pointTimes = new ArrayList<>(); }
        else { pointTimes.clear(); }

        int iSize = pTime.size();
        for( int i = 0; i < iSize; i++ ) {
            pointTimes.add( pTime.get( i ) );
        }
    }

    /**
     * Display정보를 초기화한다.
     * @return false : Display정보가 없다.
     */
    public boolean resetDisplay() {

        if( display == null ) { return false; }
        // Returns the display to visible and MODE_FIRST.
        display.reset();

        return true;
    }

    /**
     * 선의 두께를 설정한다.
     * @param lineSize 선의 두께
     */
    public void setLineSize( int lineSize ) {
        this.lineSize = lineSize;
    }

    /**
     * 선 타입을 설정한다.
     * @param lineType 선 타입
     */
    public void setLineType( int lineType ) {
        this.lineType = lineType;
    }
	public void setMode(int mode){
        this.mode = mode;
    }


    /**
     * 라인 포인트 저장
     * @param x x 좌표
     * @param y y좌표
     */
    public void addPoint( float x, float y ) {

        // points is null only after clear(), until reset() rebuilds the lists.
        if( points == null ) {
            AppLogger.error( TAG, "addLinePoint, mLinePointArray is null" );
            return;
        }

        PointF pPointF = new PointF( x, y );
        points.add( pPointF );
        // Keeps pointTimes index-aligned with points. The 0 stands until setPointTimes replaces
        // the times.
        pointTimes.add( 0L );
    }
    
    /**
     * Empties and drops all three lists, and sets the display, color and name to null. Afterwards
     * addPoint and setPoint log an error and return, and the color getters and setters create a
     * new default color when they are next called.
     */
    public void clear() {

        if( this.points != null ) {
            points.clear();
            points = null;
        }
        
        if( this.auxPoints != null ){
        	auxPoints.clear();
        	auxPoints = null;
        }

        if( this.pointTimes != null ) {
            pointTimes.clear();
            pointTimes = null;
        }

        if( this.display != null ) {
            this.display.clear();
            this.display = null;
        }

        if( this.color != null ) {
            this.color = null;
        }

        this.name = null;
    }

    /**
     * Copies type, size, color, name, last-line flag and display, plus each point with its time
     * and each aux point as new PointF objects.
     */
    public LineStroke copy() {

        LineStroke destLine = new LineStroke();

        // 선의 항목을 복사한다.
        destLine.lineType = lineType;
        destLine.lineSize = lineSize;
        // The color passes through a new ARGB array, so the two lines do not share an ArgbColor.
        destLine.color.setArgbArray(color.getArgbArray());
        destLine.name = this.name;
        destLine.lastLine = lastLine;

        // display의 정보를 복사한다.
        if( this.display == null ) {

            // A line without a display gets a default visible MODE_FIRST display first, so the
            // copy always has one.
            this.display = new Display2();
        }
        destLine.display = this.display.copy();

        // 포인트를 복사한다.
        int iSize = points != null ? points.size() : 0;
        for( int i = 0; i < iSize; i++ ) {

            PointF pPoint = new PointF( points.get( i ).x, points.get( i ).y );
            destLine.points.add( pPoint );
            // Reads the time at the same index, so pointTimes must be at least as long as points.
            long lTime = pointTimes.get( i ).longValue();
            destLine.pointTimes.add( lTime );
        }
        
        for( int i = 0; i < auxPoints.size(); i++ ) {

            PointF pPoint = new PointF( auxPoints.get( i ).x, auxPoints.get( i ).y );
            destLine.auxPoints.add( pPoint );
        }

        return destLine;
    }


    /**
     * Builds the same copy as copy(), but the new line keeps the empty point, aux-point and time
     * lists from its constructor.
     */
    public LineStroke copyWithoutPoints() {

        LineStroke destLine = new LineStroke();

        // 선의 항목을 복사한다.
        destLine.lineType = lineType;
        destLine.lineSize = lineSize;
        destLine.color.setArgbArray(color.getArgbArray());
        destLine.name = this.name;
        destLine.lastLine = lastLine;

        // display의 정보를 복사한다.
        if( this.display == null ) {

            this.display = new Display2();
        }
        destLine.display = this.display.copy();

        // 포인트를 복사하지 않는다.

        return destLine;
    }

    /**
     * Builds one multi-line text of type, size, the four color channels, every point and time, the
     * eraser and last-line flags, and the display, then logs it with a single debug call.
     */
    public void debugPrint() {

        StringBuffer buf = new StringBuffer();
        buf.append( "debugPrint, ================================================================" );
        buf.append( '\n' );
        buf.append( "debugPrint, mLineType=" ).append( lineType );
        buf.append( '\n' );
        buf.append( "debugPrint, mLineSize=" ).append( lineSize );
        buf.append( '\n' );

        buf.append( "debugPrint, mLineColor alpha=" ).append( color.getAlpha() );
        buf.append( '\n' );
        buf.append( "debugPrint, mLineColor red=" ).append( color.getRed() );
        buf.append( '\n' );
        buf.append( "debugPrint, mLineColor green=" ).append( color.getGreen() );
        buf.append( '\n' );
        buf.append( "debugPrint, mLineColor blue=" ).append( color.getBlue() );
        buf.append( '\n' );

        if( points != null ) {
            int iSize = points.size();

            for( int i = 0; i < iSize; i++ ) {
                buf.append( "debugPrint, mLinePointArray x=" ).append( points.get( i ).x );
                buf.append( " y=" ).append( points.get( i ).y );
                buf.append( '\n' );
            }
        }

        if( pointTimes != null ) {

            int iSize = pointTimes.size();
            for( int i = 0; i < iSize; i++ ) {

                buf.append( "debugPrint, mLinePointTimeArray(" + i + ")=" + pointTimes.get( i ) );
                buf.append( '\n' );
            }
        }

        buf.append( "debugPrint, mIsEraser=" + eraser ).append( '\n' );
        buf.append( "debugPrint, mLineDiplay=" + display.toString() ).append( '\n' );
        buf.append( "debugPrint, mIsLastLine=" + lastLine ).append( '\n' );

        AppLogger.debug( TAG, buf.toString() );
    }

    /**
     * Returns a new array in alpha, red, green, blue order, so changing it leaves the stored color
     * unchanged.
     */
    public int[] getColorArgbArray() {

        if( color == null ) { color = new ArgbColor(); }
        return color.getArgbArray();
    }

    public int getColorAlpha() {

        if( color == null ) { color = new ArgbColor(); }
        return color.getAlpha();
    }

    public int getColorBlue() {

        if( color == null ) { color = new ArgbColor(); }
        return color.getBlue();
    }

    public int getColorGreen() {

        if( color == null ) { color = new ArgbColor(); }
        return color.getGreen();
    }

    public int getColorRed() {

        if( color == null ) { color = new ArgbColor(); }
        return color.getRed();
    }

    public int[] getColorRgbArray() {

        if( color == null ) { color = new ArgbColor(); }
        return color.getRgbArray();
    }

    /**
     * 표시모드를 얻습니다.
     * @return 표시모드 (no display일 경우 -1)
     */
    public int getDisplayMode() {

        // -1 equals Display2.MODE_NONE.
        if( display == null ) { return -1; }
        return display.getMode();
    }

    public boolean isEraser() {
        return eraser;
    }

    public boolean isDisplayVisible() {
        // False both when the display is hidden and when clear() has removed it.
        return display != null && display.isVisible();
    }

    public boolean isLastLine() {return lastLine;}

    public boolean isLocked() { return locked; }

    /**
     * 선 이름
     * @return 선 이름
     */
    public String getName() {
        return name;
    }

    /**
     * 포인트 배열
     * @return 포인트 배열
     */
    public ArrayList<PointF> getPoints() {
        // Returns the live list, not a copy, so changes made through it change this line. The
        // result is null after clear().
        return points;
    }

    public ArrayList<Long> getPointTimes() {
        return pointTimes;
    }



    /**
     * 선을 감싸는 면적을 가져옵니다.
     * @return 사각형(면적)
     */
    public RectF getBounds() {

        // Returns null after clear(). Otherwise the box spans the extreme point coordinates,
        // widened by lineSize on every side: points (10,20) and (30,5) with lineSize 2 give left
        // 8, top 3, right 32 and bottom 22.
        if( points == null ) { return null; }

        int iSize = points.size();

        // 기본값 설정
        float minX = 10000.0f;
        float maxX = -10000.0f;
        float minY = 10000.0f;
        float maxY = -10000.0f;
        for( int i = 0; i < iSize; i++ ) {
            float x = points.get( i ).x;
            float y = points.get( i ).y;

            minX = Math.min( minX, x );
            minY = Math.min( minY, y );
            maxX = Math.max( maxX, x );
            maxY = Math.max( maxY, y );
        }
        RectF rect = new RectF( minX - lineSize, minY - lineSize, maxX + lineSize, maxY + lineSize );

        return rect;
    }

    /**
     * 클립된 사각형을 적용하여 panel의 선의 감싸는 면적을 가져옵니다.
     * @param panelBounds 적용할 사각형의 정보
     * @return 적용된 사각형(면적)
     */
    public RectF getClippedBounds(RectF panelBounds ) {

        // Computes the same box as getBounds, except that points outside panelBounds are first
        // pulled onto the panel. For example, with panel (0,0,100,100), the point (150,-20) counts
        // as (100,0).
        if( panelBounds == null ) { return null; }
        if( points == null ) { return null; }

        int iSize = points.size();

        // 기본값 설정
        float minX = 10000.0f;
        float maxX = -10000.0f;
        float minY = 10000.0f;
        float maxY = -10000.0f;
        for( int i = 0; i < iSize; i++ ) {
            float x = points.get( i ).x;
            float y = points.get( i ).y;

            // A point outside the panel is clamped onto the panel in both coordinates, so
            // before the margin the box stays inside the panel. The lineSize margin can still
            // extend past it.
            if( panelBounds.contains( x, y ) == false ) {

                float cx = Math.max( panelBounds.left, Math.min( x, panelBounds.right ) );
                float cy = Math.max( panelBounds.top, Math.min( y, panelBounds.bottom ) );
                minX = Math.min( minX, cx );
                minY = Math.min( minY, cy );
                maxX = Math.max( maxX, cx );
                maxY = Math.max( maxY, cy );
            }
            else {

                minX = Math.min( minX, x );
                minY = Math.min( minY, y );
                maxX = Math.max( maxX, x );
                maxY = Math.max( maxY, y );
            }
        }
        RectF rect = new RectF( minX - lineSize, minY - lineSize,   maxX + lineSize, maxY + lineSize );

        return rect;
    }

    /**
     * 선의 두께를 가져옵니다.
     * @return 선의 두께
     */
    public int getLineSize() {
        return lineSize;
    }

    /**
     * 선의 타입을 가져옵니다.
     * @return 선의 타입
     */
    public int getLineType() {
        return lineType;
    }
	public int getMode(){
        return mode;
    }

    /**
     * Clears the line, then rebuilds the color, the lists, the type, the size and the display with
     * the constructor's defaults. The name becomes an empty string instead of null.
     */
    public void reset() {

        clear();
        color = new ArgbColor();
        points = new ArrayList<>();
        auxPoints = new ArrayList<>();
        pointTimes = new ArrayList<>();
        lineType = TYPE_SOLID;
        lineSize = SIZE_SMALL;
        display = new Display2();
        name = "";
    }

    /**
     * 알파 값을 설정합니다.
     * @param alpha 알파 값
     */
    public void setColorAlpha( int alpha ) {

        if(color == null) {
            color = new ArgbColor();
        }
        color.setAlpha( alpha );
    }

    /**
     * Inner holder for the line's visibility flag and display mode, which are coupled. Showing the
     * display sets MODE_FIRST, hiding it sets MODE_SECOND, and storing any mode other than
     * MODE_FIRST hides it.
     */
    public class Display2 {

        public static final int MODE_NONE = -1;
        public static final int MODE_FIRST = 1;
        public static final int MODE_SECOND = 2;
        public static final int MODE_THIRD = 3;
        public static final int MODE_FOURTH= 4;

        /** visible */
        private boolean visible;

        /** 모드 */
        private int mode;

        public Display2() {

            visible = true;
            mode = MODE_FIRST;
        }

        public void clear() {
        }

        /**
         * Makes a new Display2 with the same visibility and mode.
         */
        public Display2 copy() {

            Display2 dest = new Display2();
            dest.visible = this.visible;
            dest.mode = this.mode;

            return dest;
        }
        public int getMode() {
            return mode;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * Visibility also drives the mode: true gives MODE_FIRST and false gives MODE_SECOND.
         */
        public void setVisible( boolean value ) {

            if( true == value ) {
                mode = MODE_FIRST;
            } else {
                mode = MODE_SECOND;
            }

            visible = value;
        }

        /**
         * display의 모드를 설정합니다.
         * @param mode 모드값
         * @return 저장상태
         */
        public boolean setMode( int mode ) {

            // MODE_FIRST is refused with false and nothing changes, because that mode is reached
            // only through the constructor, setVisible(true) or reset(). Any other value,
            // MODE_NONE included, hides the display, is stored, and returns true.
            if( MODE_FIRST == mode) {
                return false;

            } else
                visible = false;
            this.mode = mode;
            return true;
        }

        /**
         * Restores the constructor state: visible, in MODE_FIRST.
         */
        public void reset() {

            visible = true;
            mode = MODE_FIRST;
        }
    }
}
