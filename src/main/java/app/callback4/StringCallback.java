/*
 * Callback interface that hands one non-null string result to onResult.
 */
package app.callback4;

import androidx.annotation.NonNull;

public interface StringCallback {

    void onResult(@NonNull String value);
}
