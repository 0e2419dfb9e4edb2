package app.callback3;

import annotations.NotNull;
import response.TasBeanPair;

/**
 * Callback that only handles the success case.
 */
public interface SuccessCallback {
    /**
     * Called on success.
     *
     * @param result The non-null result.
     */
    void onSuccess(@NotNull TasBeanPair result);
}
