/*
 * Keeps one process-wide registry of MemoItem records keyed by their int value, plus a cursor
 * index that callers step through with wrap-around. getInstance creates the store on first use,
 * putItem and putItemWithFlag create or update the item for a value, and rebuild or clearAll swap
 * in an empty map. The index does not track the map's contents; only moveNext compares it with the
 * current item count.
 */
package com.telvetia.mt.tds.ui.docview.addon;

import page.PageInfo;

import java.util.HashMap;

public class MemoStore {
    /**
     * Volatile so that the double-checked creation in getInstance gives other threads a fully
     * constructed store.
     */
    private static volatile MemoStore instance;
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;

    private HashMap<Integer, MemoItem> items;

    private int index = 0;

    private MemoStore() {
        initItems();
    }

    public static MemoStore getInstance() {
        if (instance == null) {
            synchronized (PageInfo.class) {
                if (instance == null) {
                    instance = new MemoStore();
                }
            }
        }
        return instance;
    }

    private void initItems() {
        items = new HashMap<Integer, MemoItem>();
    }

    public void putItem(int type, int value) {
        putItemWithFlag(type, value, true);
    }

    public void putItemWithFlag(int type, int value, boolean flag) {
        // There is at most one entry per value, so a repeated value updates the existing item.
        // Flags only build up: putting value 5 with TYPE_ONE and then with TYPE_TWO leaves both
        // flags true.
        if (items.get(value) == null) {
            MemoItem item = new MemoItem();

            item.setFlag(type);
            item.setValue(value);
            item.setSelected(flag);
            items.put(value, item);
        } else {
            MemoItem item = items.get(value);
            item.setFlag(type);
            item.setValue(value);
            item.setSelected(flag);
            items.put(value, item);
        }
    }

    public void resetIndex() {
        index = 0;
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    public void resetPosition() {
        this.index = 0;
    }

    public void clearAll() {
        this.index = 0;
        rebuild();
    }

    public HashMap<Integer, MemoItem> getItems() {
        return this.items;
    }

    public int getIndex() {
        return this.index;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Advances the cursor and wraps it to 0 once it reaches the item count, returning true only
     * when it wraps. With 3 items and index 2, it sets the index to 0 and returns true.
     */
    public boolean moveNext() {
        if (++index >= getItemCount()) {
            index = 0;
            return true;
        } else {
            return false;
        }
    }

    public void rebuild() {
        clearItems();
        initItems();
    }

    public final class MemoItem {
        private boolean flagOne = false;
        private boolean flagTwo = false;
        private int value = -1;
        private boolean selected = false;

        public boolean isSelected() {
            return selected;
        }

        public boolean isFlagOne() {
            return flagOne;
        }

        public boolean isFlagTwo() {
            return flagTwo;
        }

        public int getValue() {
            return value;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * A type other than TYPE_ONE or TYPE_TWO changes no flag.
         */
        public void setFlag(int type) {
            switch (type) {
            case TYPE_ONE:
                this.flagOne = true;
                break;
            case TYPE_TWO:
                this.flagTwo = true;
                break;
            }
        }

        public void setValue(int value) {
            this.value = value;
        }

    }
}
