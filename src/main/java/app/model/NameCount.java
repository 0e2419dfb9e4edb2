/*
 * Immutable name and count pair, set once in the constructor and exposed through getters.
 */
package app.model;

import androidx.annotation.NonNull;

public final class NameCount {

    private final String name;
    private final int count;

    public NameCount(@NonNull String name, int count){
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
