/*
 * Single-method source of a View; implementations may return null.
 */
package app.view2;

import android.view.View;

import annotations.Nullable;

public interface ViewProvider {

    @Nullable
    View provideView();
}
