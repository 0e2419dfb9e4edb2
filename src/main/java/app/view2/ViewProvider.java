package app.view2;

import android.view.View;

import annotations.m_2;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface ViewProvider {

    @m_2
    View provideView();
}
