package ink;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Pen or eraser marker drawn at the current stroke point (page coordinates) while a stroke is
 * running inside the page.
 */
public class InkTool {
    private Bitmap bitmap;
    private final PointF position = new PointF(-1f, -1f);
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean active = false;
    private boolean inBounds = false;
    private boolean visible = false;
    private boolean eraserMode = false;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A stroke runs from DOWN until UP or CANCEL; a stylus eraser end marks eraser mode. */
    public void handleEvent(MotionEvent event) {
        int action = event.getActionMasked();
        active = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        eraserMode = event.getToolType(0) == MotionEvent.TOOL_TYPE_ERASER;
    }

    /** Starts a new stroke. */
    public void reset() {
        active = true;
        visible = false;
        position.set(-1f, -1f);
    }

    public void markInBounds() {
        inBounds = true;
    }

    public void markOutOfBounds() {
        inBounds = false;
    }

    public void refresh() {
        visible = active && inBounds && bitmap != null;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public PointF getPosition() {
        return position;
    }

    public int getRegionWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getRegionHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public boolean isEraserMode() {
        return eraserMode;
    }

    /** Draws the marker centred on screenPoint. */
    public void draw(Canvas canvas, PointF screenPoint) {
        if (visible && bitmap != null && !bitmap.isRecycled() && screenPoint != null) {
            canvas.drawBitmap(bitmap, screenPoint.x - bitmap.getWidth() / 2f, screenPoint.y - bitmap.getHeight() / 2f, paint);
        }
    }
}
