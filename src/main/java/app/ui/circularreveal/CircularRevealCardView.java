/*
 * Material card that supports circular reveal by passing every CircularRevealWidget call to a
 * CircularRevealHelper built for this view. The helper draws the reveal and calls back into
 * actualDraw and actualIsOpaque to paint the card itself through the superclass. The helper field
 * is assigned only after the superclass constructor returns, so draw and isOpaque check it for
 * null and fall back to plain card behavior.
 */
package app.ui.circularreveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

public class CircularRevealCardView extends MaterialCardView implements CircularRevealWidget {

    @NonNull
    private final CircularRevealHelper circularRevealHelper;

    public CircularRevealCardView(Context context) {
        this(context, null);
    }

    public CircularRevealCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circularRevealHelper = new CircularRevealHelper(this);
    }

    @Override
    @Nullable
    public RevealInfo getRevealInfo() {
        return circularRevealHelper.getRevealInfo();
    }

    /**
     * Forwards to the helper with no null check, so the view must be fully constructed first. The
     * same applies to destroyCircularRevealCache().
     */
    @Override
    public void buildCircularRevealCache() {
        circularRevealHelper.buildCircularRevealCache();
    }

    @Override
    public void setCircularRevealOverlayDrawable(
            @Nullable Drawable drawable) {
        circularRevealHelper.setCircularRevealOverlayDrawable(drawable);
    }

    // 생성자에서 super 초기화 중 호출될 때는 helper 가 아직 없음
    @Override
    public void draw(Canvas canvas) {
        if (circularRevealHelper != null) {
            circularRevealHelper.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public int getCircularRevealScrimColor() {
        return circularRevealHelper.getCircularRevealScrimColor();
    }

    @Override
    public void destroyCircularRevealCache() {
        circularRevealHelper.destroyCircularRevealCache();
    }

    /**
     * Paints the card through super.draw. Calling draw here would route back into the helper and
     * recurse.
     */
    @Override
    public void actualDraw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean isOpaque() {
        // Before the helper exists, during superclass construction, the card reports its own
        // opacity.
        return circularRevealHelper != null ? circularRevealHelper.isOpaque() : super.isOpaque();
    }

    @Override
    public void setCircularRevealScrimColor(@ColorInt int color) {
        circularRevealHelper.setCircularRevealScrimColor(color);
    }

    @Override
    @Nullable
    public Drawable getCircularRevealOverlayDrawable() {
        return circularRevealHelper.getCircularRevealOverlayDrawable();
    }

    @Override
    public void setRevealInfo(
            @Nullable RevealInfo revealInfo) {
        circularRevealHelper.setRevealInfo(revealInfo);
    }

    /**
     * Returns the raw superclass opacity, so the helper can consult it without recursing into
     * isOpaque.
     */
    @Override
    public boolean actualIsOpaque() {
        return super.isOpaque();
    }

}
