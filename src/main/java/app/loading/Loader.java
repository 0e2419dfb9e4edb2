package app.loading;

import androidx.annotation.NonNull;
import app.oblania.Observed;

/**
 * A loader that passes its result to a callback.
 *
 * @param <T> The result data type.
 */
public interface Loader<T> {

    /**
     * The result is handed to the callback instead of being returned from load.
     */
    void load(@NonNull Callback<T> callback);

    /**
     * Receives the loader's outcome as one Result, successful or not.
     */
    interface Callback<T> {
        @Observed
        void onResult(Result<T> result);
    }

}
