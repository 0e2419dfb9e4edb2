package com.telvetia.mt.ui.docviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvetia.mt.core.utils.BitmapUtils;

/**
 * baseMatrix fits the bitmap to the view. suppMatrix holds the user's zoom and pan. The displayed
 * matrix is base followed by supp.
 */
public abstract class ImageViewTouchBase extends ImageView {
	@SuppressWarnings("unused")
	private static final String TAG = "ImageViewTouchBase";
	
	/** The Constant ZOOM_STEP. */
	static final float ZOOM_STEP = 1.25F;
	
	/** The max zoom. */
	float maxZoom;
	
	/** The base matrix. */
	protected Matrix baseMatrix = new Matrix();

	/** The supp matrix. */
	protected Matrix suppMatrix = new Matrix();
	
	/** The display matrix. */
	private final Matrix displayMatrix = new Matrix();
	
	/** The matrix values. */
	private final float[] matrixValues = new float[9];
	
	/** The listener. */
	private OnBitmapReplacedListener bitmapListener;
	
	/** The displayed bitmap and its rotation. */
	protected final BitmapUtils.RotatedBitmap bitmapHolder = new BitmapUtils.RotatedBitmap(null);
	
	/** The veiw width. */
	int viewWidth = -1;
	
	/** The veiw height. */
	int viewHeight = -1;
	
	/** The handler. */
	protected Handler handler = new Handler();
	
	/** The pending task. */
	private Runnable pendingTask = null;
	
	/**
	 * Compute base matrix.
	 *
	 * @param bitmap
	 *            the bitmap
	 * @param matrix
	 *            the matrix
	 */
	private void computeBaseMatrix(BitmapUtils.RotatedBitmap bitmap, Matrix matrix) {
		// View and content sizes
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		
		// The rotated width and height are used as the content size.
		float contentWidth = bitmap.getRotatedWidth();
		float contentHeight = bitmap.getRotatedHeight();
		
		matrix.reset();
		// The content is fitted inside the view without enlarging past 3x. For example, a
		// 1080x1920 view with 540x1200 content gives min(2, 1.6) = 1.6.
		float scale = Math.min(Math.min(viewWidth / contentWidth, 3F), Math.min(viewHeight / contentHeight, 3F));
		
		matrix.postConcat(bitmap.getRotateMatrix());
		matrix.postScale(scale, scale);
		// Centers the scaled content, leaving equal margins on both sides of the shorter fit.
		matrix.postTranslate((viewWidth - (contentWidth * scale)) / 2F, (viewHeight - (contentHeight * scale)) / 2F);
	}
	
	/**
	 * Configure scale type.
	 */
	private void configureScaleType() {
		// MATRIX is required for setImageMatrix() to affect drawing.
		setScaleType(ScaleType.MATRIX);
	}
	
	/**
	 * Sets the bitmap internal.
	 *
	 * @param bitmap
	 *            the bitmap
	 * @param defaultRotation
	 *            the default rotation
	 */
	private void setBitmapInternal(Bitmap bitmap, int defaultRotation) {
		// The drawable exists only after super.setImageBitmap(), so dither is set afterwards.
		super.setImageBitmap(bitmap);
		
		Drawable d = getDrawable();
		if (d != null)
			d.setDither(true);
		
		Bitmap old = bitmapHolder.getBitmap();
		bitmapHolder.setBitmap(bitmap);
		bitmapHolder.setRotation(defaultRotation);
		// The listener is called only when a different, non-null bitmap is replaced, so the same
		// bitmap is never handed back while still shown.
		if ((old != null) && (old != bitmap) && (bitmapListener != null))
			bitmapListener.onBitmapReplaced(old);
	}
	
	/**
	 * Center.
	 *
	 * @param horizontal
	 *            the horizontal
	 * @param vertical
	 *            the vertical
	 */
	protected void center(boolean horizontal, boolean vertical) {
		if (bitmapHolder.getBitmap() == null)
			return;
		
		Matrix matrix = getDisplayMatrix();
		
		float deltaX = 0F;
		float deltaY = 0F;
		
		// The unrotated bitmap bounds are mapped through the current display matrix to get the
		// on-screen rectangle.
		RectF rect = new RectF(0F, 0F, bitmapHolder.getBitmap().getWidth(), bitmapHolder.getBitmap().getHeight());
		
		matrix.mapRect(rect);
		float rectHeight = rect.height();
		float rectWidth = rect.width();
		
		if (vertical) {
			float height = getHeight();
			
			// Content smaller than the view is centered. Larger content is pinned so that no gap
			// shows at either edge.
			if (rectHeight < height) {
				deltaY = ((height - rectHeight) / 2F) - rect.top;
			} else if (rect.top > 0F) {
				deltaY = -rect.top;
			} else if (rect.bottom < height)
				deltaY = getHeight() - rect.bottom;
		}
		
		if (horizontal) {
			float width = getWidth();
			
			if (rectWidth < width) {
				deltaX = ((width - rectWidth) / 2F) - rect.left;
			} else if (rect.left > 0F) {
				deltaX = -rect.left;
			} else if (rect.right < width)
				deltaX = width - rect.right;
			
		}
		
		postTranslate(deltaX, deltaY);
		setImageMatrix(getDisplayMatrix());
	}
	
	/**
	 * Clear.
	 */
	public void clear() {
		setBitmap(null, true);
	}
	
	/**
	 * Gets the display matrix.
	 *
	 * @return the display matrix
	 */
	protected Matrix getDisplayMatrix() {
		// Reuses one instance. Every call overwrites the previous result.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		
		return displayMatrix;
	}
	
	/**
	 * Gets the scale.
	 *
	 * @return the scale
	 */
	protected float getScale() {
		return getMatrixScale(suppMatrix);
	}
	
	/**
	 * Gets the matrix scale.
	 *
	 * @param matrix
	 *            the matrix
	 * @return the matrix scale
	 */
	protected float getMatrixScale(Matrix matrix) {
		// Index 0 is the X scale. This equals the zoom only while suppMatrix has no rotation or
		// skew.
		return getMatrixValue(matrix, 0);
	}
	
	/**
	 * Gets the matrix value.
	 *
	 * @param matrix
	 *            the matrix
	 * @param whichValue
	 *            the which value
	 * @return the matrix value
	 */
	protected float getMatrixValue(Matrix matrix, int whichValue) {
		matrix.getValues(this.matrixValues);
		return this.matrixValues[whichValue];
	}
	
	/**
	 * Gets the max zoom.
	 *
	 * @return the max zoom
	 */
	protected float getMaxZoom() {
		if (this.bitmapHolder.getBitmap() == null) {
			return 1F;
		}
		
		// Uses the size recorded in onLayout. For example, a 2000-pixel content dimension over a
		// 1000-pixel view gives 2 × 4 = 8.
		float fw = ((float) this.bitmapHolder.getRotatedWidth()) / ((float) this.viewWidth);
		float fh = ((float) this.bitmapHolder.getRotatedHeight()) / ((float) this.viewHeight);
		float max = Math.max(fw, fh) * 4;
		return max;
	}
	
	/**
	 * Post translate and set.
	 *
	 * @param dx
	 *            the dx
	 * @param dy
	 *            the dy
	 */
	protected void postTranslateAndSet(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getDisplayMatrix());
	}
	
	/**
	 * Post translate.
	 *
	 * @param deltaX
	 *            the delta x
	 * @param deltaY
	 *            the delta y
	 */
	protected void postTranslate(float deltaX, float deltaY) {
		this.suppMatrix.postTranslate(deltaX, deltaY);
	}
	
	/**
	 * Sets the bitmap.
	 *
	 * @param bitmap
	 *            the bitmap
	 * @param resetSuppMatrix
	 *            the reset supp matrix
	 */
	public void setBitmap(final Bitmap bitmap, final boolean resetSuppMatrix) {
		final BitmapUtils.RotatedBitmap rotatedBitmap = new BitmapUtils.RotatedBitmap(bitmap);
		setBitmapHolder(rotatedBitmap, resetSuppMatrix);
	}
	
	/**
	 * Sets the bitmap holder.
	 *
	 * @param bitmap
	 *            the bitmap
	 * @param resetSuppMatrix
	 *            the reset supp matrix
	 */
	public void setBitmapHolder(final BitmapUtils.RotatedBitmap bitmap, final boolean resetSuppMatrix) {
		// Before the first layout, only the latest request is kept. onLayout runs it once the
		// width is known.
		if (getWidth() <= 0) {
			this.pendingTask = new Runnable() {
				@Override
				public void run() {
					setBitmapHolder(bitmap, resetSuppMatrix);
				}
			};
			return;
		}
		
		if (bitmap.getBitmap() != null) {
			computeBaseMatrix(bitmap, this.baseMatrix);
			setBitmapInternal(bitmap.getBitmap(), bitmap.getRotation());
		} else {
			this.baseMatrix.reset();
			setImageBitmap(null);
		}
		
		// With resetSuppMatrix false, the user's zoom and pan carry over to the new bitmap.
		if (resetSuppMatrix) {
			this.suppMatrix.reset();
		}
		
		setImageMatrix(getDisplayMatrix());
		this.maxZoom = getMaxZoom();
	}
	
	/**
	 * Sets the bitmap listener.
	 *
	 * @param listener
	 *            the new bitmap listener
	 */
	public void setBitmapListener(OnBitmapReplacedListener listener) {
		this.bitmapListener = listener;
	}
	
	/**
	 * Instantiates a new image view touch base.
	 *
	 * @param context
	 *            the context
	 */
	public ImageViewTouchBase(Context context) {
		super(context);
		configureScaleType();
	}
	
	/**
	 * Instantiates a new image view touch base.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureScaleType();
	}
	
	/**
	 * The Interface OnBitmapReplacedListener.
	 */
	public interface OnBitmapReplacedListener {
		
		/**
		 * On bitmap replaced.
		 *
		 * @param bitmap
		 *            the bitmap
		 */
		public void onBitmapReplaced(Bitmap bitmap);
	}
	
	/**
	 * On layout.
	 *
	 * @param changed
	 *            the changed
	 * @param left
	 *            the left
	 * @param top
	 *            the top
	 * @param right
	 *            the right
	 * @param bottom
	 *            the bottom
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.viewWidth = (right - left);
		this.viewHeight = (bottom - top);
		// The pending task is cleared before running, so that a re-entrant call can queue a new
		// one.
		Runnable r = this.pendingTask;
		
		if (r != null) {
			this.pendingTask = null;
			r.run();
		}
		
		// The base matrix is recomputed for the new size while suppMatrix is kept, so zoom
		// survives a resize.
		if (bitmapHolder.getBitmap() != null) {
			computeBaseMatrix(bitmapHolder, baseMatrix);
			setImageMatrix(getDisplayMatrix());
		}
	}
	
	/**
	 * Zoom in.
	 */
	protected void zoomIn() {
		zoomInBy(ZOOM_STEP);
	}
	
	/**
	 * Zoom in by.
	 *
	 * @param scaleFactor
	 *            the scale factor
	 */
	protected void zoomInBy(float scaleFactor) {
		// Stops once the scale reaches maxZoom. One step can still overshoot it by up to
		// ZOOM_STEP.
		if ((getScale() >= this.maxZoom) || (this.bitmapHolder.getBitmap() == null)) {
			return;
		}
		
		float centerX = getWidth() / 2F;
		float centerY = getHeight() / 2F;
		
		this.suppMatrix.postScale(scaleFactor, scaleFactor, centerX, centerY);
		setImageMatrix(getDisplayMatrix());
	}
	
	/**
	 * Zoom out.
	 */
	protected void zoomOut() {
		zoomOutBy(ZOOM_STEP);
	}
	
	/**
	 * Zoom out by.
	 *
	 * @param scaleFactor
	 *            the scale factor
	 */
	protected void zoomOutBy(float scaleFactor) {
		if (this.bitmapHolder.getBitmap() == null) {
			return;
		}
		
		float centerX = getWidth() / 2F;
		float centerY = getHeight() / 2F;
		
		Matrix tmp = new Matrix(suppMatrix);
		tmp.postScale(1F / scaleFactor, 1F / scaleFactor, centerX, centerY);
		
		// The supp scale never drops below 1, so the content never gets smaller than the base fit.
		if (getMatrixScale(tmp) < 1F) {
			this.suppMatrix.setScale(1F, 1F, centerX, centerY);
		} else {
			this.suppMatrix.postScale(1F / scaleFactor, 1F / scaleFactor, centerX, centerY);
		}
		
		setImageMatrix(getDisplayMatrix());
		center(true, true);
	}
	
	/**
	 * Sets the image bitmap.
	 *
	 * @param bitmap
	 *            the new image bitmap
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setBitmapInternal(bitmap, 0);
	}
	
	/**
	 * Zoom to.
	 *
	 * @param scale
	 *            the scale
	 */
	protected void zoomTo(float scale) {
		float centerX = getWidth() / 2F;
		float centerY = getHeight() / 2F;
		
		zoomToPoint(scale, centerX, centerY);
	}
	
	/**
	 * Zoom to point.
	 *
	 * @param scale
	 *            the scale
	 * @param centerX
	 *            the center x
	 * @param centerY
	 *            the center y
	 */
	protected void zoomToPoint(float scale, float centerX, float centerY) {
		float oldScale = getScale();
		
		if (scale > this.maxZoom) {
			scale = this.maxZoom;
		}
		
		// The scale is applied as a ratio to the current supp scale. For example, going from 2 to
		// 3 posts a factor of 1.5.
		float deltaScale = scale / oldScale;
		
		this.suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getDisplayMatrix());
		center(true, true);
	}
	
	/**
	 * Animate zoom.
	 *
	 * @param scale
	 *            the scale
	 * @param centerX
	 *            the center x
	 * @param centerY
	 *            the center y
	 * @param durationMs
	 *            the duration ms
	 */
	protected void animateZoom(float scale, float centerX, float centerY, float durationMs) {
		// Linear in time. For example, from 1 to 3 over 200 ms adds 0.01 per ms.
		float incrementPerMs = (scale - getScale()) / durationMs;
		float oldScale = getScale();
		final long startTime = System.currentTimeMillis();
		
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				// Clamped so that the last frame lands exactly on the target scale before
				// reposting stops.
				float currentMs = Math.min(durationMs, now - startTime);
				float target = oldScale + (incrementPerMs * currentMs);
				
				zoomToPoint(target, centerX, centerY);
				
				if (currentMs < durationMs)
					handler.post(this);
			}
		});
	}
	
	/**
	 * Center and zoom.
	 *
	 * @param scale
	 *            the scale
	 * @param centerX
	 *            the center x
	 * @param centerY
	 *            the center y
	 */
	protected void centerAndZoom(float scale, float centerX, float centerY) {
		float viewCenterX = getWidth() / 2F;
		float viewCenterY = getHeight() / 2F;
		
		// First moves the given point to the view center, then zooms about that center.
		postTranslateAndSet(viewCenterX - centerX, viewCenterY - centerY);
		zoomToPoint(scale, viewCenterX, viewCenterY);
	}
}
