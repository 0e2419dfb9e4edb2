/*
 * Contract for objects that draw on a Canvas and report readiness.
 */
package app.view;

import android.graphics.Canvas;

public interface Renderable {
    void draw(Canvas canvas);

    boolean isReady();
}
