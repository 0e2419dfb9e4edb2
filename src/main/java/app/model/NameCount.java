package app.model;

import androidx.annotation.O_2;

/**
 * Immutable: name and count are fixed at construction.
 */
public final class NameCount {

    private final String name;
    private final int count;

    public NameCount(@O_2 String name, int count){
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
