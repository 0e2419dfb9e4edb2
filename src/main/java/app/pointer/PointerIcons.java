/*
 * Loads fifteen pointer bitmaps in three sizes from drawable resources chosen by index and suffix,
 * and serves them by number and size. It also records which pointer number is selected or hovered
 * and a preferred size code, though getIcon takes its size as an argument. loadIcons, getIcon and
 * recycle are synchronized on the instance, so a bitmap is not read while it is being freed.
 */
package app.pointer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PointerIcons {

    private static final int ICON_COUNT = 15;

    public static final int SIZE_SMALL  = 1;
    public static final int SIZE_MEDIUM = 2;
    public static final int SIZE_LARGE  = 3;

    private Bitmap[] smallIcons = new Bitmap[ICON_COUNT];
    private Bitmap[] icons = new Bitmap[ICON_COUNT];
    private Bitmap[] largeIcons = new Bitmap[ICON_COUNT];
    private int size = SIZE_MEDIUM;

    /**
     * -1 means no pointer is selected. isSelected and isHover compare against the exact number
     * given.
     */
    private int selectedPointer = -1;
    private int hoverPointer = -1;

    public PointerIcons (Context context) {
        loadIcons(context);
    }

    /**
     * Resource names run from icon_pointer1 to icon_pointer15, with _s and _l suffixes for the
     * small and large sets. An exception ends the whole loop, so every later slot stays null.
     */
    private synchronized void loadIcons(Context context) {
        try {
            for (int i=0; ICON_COUNT > i; i++) {
                smallIcons[i] = loadIcon (context, "icon_pointer" + (i+1) + "_s");
                icons[i] = loadIcon (context,      "icon_pointer" + (i+1));
                largeIcons[i] = loadIcon (context, "icon_pointer" + (i+1) + "_l");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap loadIcon(Context context, String name) throws Exception {
        int id = context.getResources()
                .getIdentifier(name, "drawable", context.getPackageName());

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), id);
        return icon;
    }

    public synchronized Bitmap getIcon(int number, int size) {
        // Numbers of 15 or above fall back to index 0. For example, getIcon(20, SIZE_LARGE)
        // returns largeIcons[0].
        if (ICON_COUNT <= number) {
            number = 0;
        }

        switch (size) {
            case SIZE_SMALL: return smallIcons[number];
            case SIZE_MEDIUM: return icons[number];
            case SIZE_LARGE: return largeIcons[number];
        }
        // Any size code other than the three constants gets the medium array.
        return icons[number];
    }

    public int getSize() {
        return size;
    }

    public boolean isSelected(int number) {
        return (selectedPointer == number);
    }

    public boolean isHover(int number) {
        return (hoverPointer == number);
    }

    public synchronized void recycle() {
        try {
            for (int i=0; ICON_COUNT > i; i++) {
                // Each slot is set to null after recycling, so a second recycle call does nothing
                // and later getIcon calls return null.
                if (smallIcons != null && smallIcons[i] != null) {
                    smallIcons[i].recycle();
                    smallIcons[i] = null;
                }
                if (icons != null && icons[i] != null) {
                    icons[i].recycle();
                    icons[i] = null;
                }
                if (largeIcons != null && largeIcons[i] != null) {
                    largeIcons[i].recycle();
                    largeIcons[i] = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectedPointer(int selectedPointer) {
        this.selectedPointer = selectedPointer;
    }

    public void setHoverPointer(int hoverPointer) {
        this.hoverPointer = hoverPointer;
    }

    public void setSize(int size) {
        // Codes outside the three constants become SIZE_MEDIUM instead of being rejected.
        if (size == SIZE_SMALL || size == SIZE_MEDIUM || size == SIZE_LARGE) {
            this.size = size;
        }
        else {
            this.size = SIZE_MEDIUM;
        }
    }
}
