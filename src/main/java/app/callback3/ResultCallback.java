package app.callback3;

import annotations.NotNull;
import annotations.Nullable2;
import response.TasBeanPair;

/**
 * Callback that receives either a result or an error.
 */

public interface ResultCallback {
    /**
     * Called on success.
     *
     * @param result The result, possibly null.
     */
    void onSuccess(@Nullable2 TasBeanPair result);

    /**
     * Called on failure.
     *
     * @param code       The error code
     * @param resultBody The reason for the failure
     */
    void onError(int code, @NotNull String resultBody);
}
