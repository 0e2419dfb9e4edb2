/*
 * Service contract: register result listeners, write an id with its info (which may throw
 * IOException), fetch a string as an asynchronous Task, and read an id and a nullable token.
 */
package task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

import sdk.Keep;

@Keep
public interface TaskService {
    @Keep
    interface Listener {
        @Keep
        void onResult(String result);
    }

    @Keep
    void addListener(Listener listener);

    @Keep
    void write(@NonNull String id, @NonNull String info) throws IOException;

    @Keep
    @NonNull
    Task<String> fetch();

    @Keep
    String getId();

    @Keep
    @Nullable
    String getToken();
}
