/*
 * Plain serializable holder of a category id and its display name.
 */
package app.dto.attachment;

import java.io.Serializable;

/** A project category (PROJT0003/PROJT0019). */
public class CategoryItem implements Serializable {
    public int id;
    public String name;

    /**
     * Leaves id at 0 and name null.
     */
    public CategoryItem() {
    }

    public CategoryItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
