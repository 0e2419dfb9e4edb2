/*
 * Caches per-key page scales in a SparseArray: each key maps to an entry with a width and height
 * scale plus a separate fit width and fit height scale. Writers create the entry on first use and
 * overwrite only their own pair, leaving the other pair at 0. The ratio getters divide the stored
 * scale by the fit scale for the same key. They fall back to 1.0 whenever either value is missing
 * or not positive.
 */
package com.telvetia.mt.tds.ui.docview.addon;

import android.util.SparseArray;

public class PageScaleManager {
    private static final int MODE_WIDTH = 1;
    private static final int MODE_HEIGHT = 2;

    private SparseArray<ScaleEntry> scales;
    private static volatile PageScaleManager instance = null;

    public PageScaleManager() {
        initScales();
    }
    /**
     * Returns -1 when the key has no entry and -2 for a mode other than width or height; stored
     * int values come back unchanged through the double.
     */
    private int readScale(int key, int mode) {
        double ret = -1;
        ScaleEntry entry = scales.get(key);

        if (entry == null) {
            return -1;
        }

        if (mode == MODE_WIDTH) {
            ret = entry.getWidthScale();
        } else if (mode == MODE_HEIGHT) {
            ret = entry.getHeightScale();
        } else {
            ret = -2;
        }

        return (int) ret;
    }

    /**
     * Same sentinels as readScale, but reads the fit pair.
     */
    private int readFitScale(int key, int mode){
        double ret = -1;
        ScaleEntry entry = scales.get(key);

        if (entry == null) {
            return -1;
        }

        if (mode == MODE_WIDTH) {
            ret = entry.getFitWidthScale();
        } else if (mode == MODE_HEIGHT) {
            ret = entry.getFitHeightScale();
        } else {
            ret = -2;
        }

        return (int) ret;
    }

    public static PageScaleManager getInstance() {
        if (instance == null) {
            synchronized (PageScaleManager.class) {
                if (instance == null) {
                    instance = new PageScaleManager();
                }
            }
        }

        return instance;
    }

    private void initScales() {
        scales = new SparseArray<ScaleEntry>();
    }

    /**
     * A first call for a key leaves that entry's fit scales at 0, so the ratio getters return 1.0
     * for it until setFitScales runs.
     */
    public synchronized void setScales(int key, int pageWidthScale, int pageHeightScale) {
        if (scales.get(key) == null) {
            final ScaleEntry entry = new ScaleEntry();
            entry.setWidthScale(pageWidthScale);
            entry.setHeightScale(pageHeightScale);
            scales.put(key, entry);
        } else {
            final ScaleEntry entry = scales.get(key);
            entry.setWidthScale(pageWidthScale);
            entry.setHeightScale(pageHeightScale);
            scales.put(key, entry);
        }
    }

    public synchronized void setFitScales(int key, int pageWidthScale, int pageHeightScale){
        if (scales.get(key) == null) {
            final ScaleEntry entry = new ScaleEntry();
            entry.setFitWidthScale(pageWidthScale);
            entry.setFitHeightScale(pageHeightScale);
            scales.put(key, entry);
        } else {
            final ScaleEntry entry = scales.get(key);
            entry.setFitWidthScale(pageWidthScale);
            entry.setFitHeightScale(pageHeightScale);
            scales.put(key, entry);
        }
    }

    /**
     * Leaves scales null; reset() follows this with initScales() to give back a usable empty map.
     */
    public synchronized void clear() {
        if (scales != null) {
            scales.clear();
            scales = null;
        }
    }

    public int getHeightScale(int key) {
        return readScale(key, MODE_HEIGHT);
    }

    /**
     * Example: a height scale of 1200 with delta 800 gives 1.5; a missing entry, a stored scale of
     * 0 or below, or a delta of 0 or below each yield 1.0.
     */
    public synchronized float computeHeightRatio(int key, float delta){
        float ret = 1.0f;

        if (scales.get(key) != null) {
            final float scale = getHeightScale(key);
            if (scale > 0 && delta > 0) {
                ret = scale / delta;
            }
        }

        return ret;
    }

    /**
     * The fit height scale is the divisor; when there is no entry it reads -1, and
     * computeHeightRatio returns 1.0.
     */
    public float getHeightRatio(int key) {
        return computeHeightRatio(key, (float)readFitScale(key, MODE_HEIGHT));
    }

    public synchronized float computeWidthRatio(int key, float delta) {
        float ret = 1.0f;

        if (scales.get(key) != null) {
            final float scale = getWidthScale(key);
            if (scale > 0 && delta > 0) {
                ret = scale / delta;
            }
        }

        return ret;
    }

    /**
     * Mirrors getHeightRatio: for example, a width scale of 600 over a fit width of 400 yields
     * 1.5.
     */
    public float getWidthRatio(int key) {
        return computeWidthRatio(key, (float)readFitScale(key, MODE_WIDTH));
    }

    public int getWidthScale(int key) {
        return readScale(key, MODE_WIDTH);
    }

    public synchronized void reset() {
        clear();
        initScales();
    }

    /**
     * All four fields start at 0 until one of the setters fills them.
     */
    private final class ScaleEntry {
        private int widthScale;
        private int heightScale;
        private int fitWidthScale;
        private int fitHeightScale;

        public int getHeightScale() {
            return heightScale;
        }

        public int getFitHeightScale() {
            return fitHeightScale;
        }

        public int getWidthScale() {
            return widthScale;
        }

        public int getFitWidthScale() {
            return fitWidthScale;
        }

        public void setHeightScale(int heightScale) {
            this.heightScale = heightScale;
        }

        public void setFitHeightScale(int heightScale){
            fitHeightScale = heightScale;
        }

        public void setWidthScale(int widthScale) {
            this.widthScale = widthScale;
        }

        public void setFitWidthScale(int widthScale) {
            fitWidthScale = widthScale;
        }
    }
}
