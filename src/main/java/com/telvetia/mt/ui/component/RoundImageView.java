/*
 * An ImageView that clips all drawing to a rounded rectangle, can paint a solid fill under the
 * image, and can draw a small badge bitmap at the bottom-right corner. The corner radius is one
 * static value shared by all instances. The highlighted flag is only stored and returned; onDraw
 * never reads it.
 */
package com.telvetia.mt.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telvetia.mt.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import util.DpUtil;

public class RoundImageView extends ImageView {
	/**
	 * Static, so a change applies to every instance on its next draw; the value is in pixels and
	 * is passed straight to addRoundRect.
	 */
	public static float cornerRadius = 10.0f;

	private Bitmap badgeBitmap = null;
	private boolean badgeVisible = false;
	private boolean highlighted = false;
	/**
	 * 0 means no fill, so a fully transparent color cannot be set as a fill.
	 */
	private int fillColor = 0;
	private Paint badgePaint = new Paint();
	private Paint fillPaint = null;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Decoded and scaled to 21x17 dp on first use, then cached in the field for later draws.
	 */
	private Bitmap getBadgeBitmap() {
		if (badgeBitmap == null) {
			badgeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_fap);
			badgeBitmap = Bitmap.createScaledBitmap(badgeBitmap, DpUtil.dpToPx(getContext(), 21), DpUtil.dpToPx(getContext(), 17), false);
		}

		return badgeBitmap;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public boolean isBadgeVisible() {
		return badgeVisible;
	}

	public void setFillColor(int color) {
		fillColor = color;
		invalidate();
	}

	public void setHighlighted(boolean value) {
		// Unlike the other setters, this one does not invalidate, and it has no effect on drawing.
		highlighted = value;
	}

	public void setBadgeVisible(boolean value) {
		badgeVisible = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is created outside the try so the catch block can clip with it again.
		Path path = new Path();
		try {
			RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
			canvas.clipPath(path);
			if (fillColor != 0) {
				if (fillPaint == null) {
					fillPaint = new Paint();

					fillPaint.setStyle(Paint.Style.FILL);
				}
				fillPaint.setColor(fillColor);
				canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
			}
		} catch (UnsupportedOperationException unOpError) {
			// 하드웨어 가속에서 clipPath 미지원 시 소프트웨어 레이어로 전환
			try {
				// Looks up LAYER_TYPE_SOFTWARE and setLayerType by reflection on the runtime
				// class. Any failure is ignored and drawing goes on without the clip.
				@SuppressWarnings("unchecked")
				Class<?> cls = getClass();
				Field field = cls.getField("LAYER_TYPE_SOFTWARE");
				int layerType = field.getInt(this);
				Method method = cls.getMethod("setLayerType", new Class<?>[]{Integer.TYPE, Paint.class});
				method.invoke(this, layerType, null);
				canvas.clipPath(path);
			} catch (Exception tryError) {
			}
		}
		// The image is drawn after the clip and fill, so it sits above the fill color.
		super.onDraw(canvas);

		// The badge sits 3dp from the right and bottom edges; for example, at density 3 a 300x300
		// view with a 63x51 badge and a 9px margin draws it at (228, 240).
		if (getWidth() > 0) {
			int margin = DpUtil.dpToPx(getContext(), 3);
			int bottomMargin = DpUtil.dpToPx(getContext(), 3);
			if (isBadgeVisible()) {
				Bitmap badgeBitmap = getBadgeBitmap();
				canvas.drawBitmap(badgeBitmap, getWidth() - badgeBitmap.getWidth() - margin, getHeight() - badgeBitmap.getHeight() - bottomMargin, badgePaint);
			}
		}
	}
}
