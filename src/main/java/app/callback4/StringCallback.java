package app.callback4;

import androidx.annotation.O_2;

public interface StringCallback {

    /**
     * Delivers a string result; the value carries the O_2 annotation.
     */
    void onResult(@O_2 String value);
}
