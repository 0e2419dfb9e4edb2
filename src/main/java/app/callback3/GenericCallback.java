/*
 * Receives either a typed result or an integer error code with a non-null body.
 */
package app.callback3;

import annotations.NotNull;

public interface GenericCallback<T> {
    void onSuccess(T result);
    void onError(int code, @NotNull String errorBody);
}
