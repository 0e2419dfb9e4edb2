/*
 * Registers and unregisters layout callbacks; removal is keyed by the callback alone, so callers
 * must keep the exact instance they registered.
 */
package app.layout;

import android.content.Context;

import androidx.core.util.e_2;
import androidx.window.layout.k_2;

import java.util.concurrent.Executor;

import annotations.NotNull;

/**
 * 레이아웃 정보 콜백을 등록하고 해제한다.
 */
public interface LayoutInfoSource {
    public void addLayoutListener(
            @NotNull Context context,
            @NotNull Executor executor,
            @NotNull e_2<k_2> callback);

    public void removeLayoutListener(
            @NotNull e_2<k_2> callback);
}
