/*
 * Holds mutable drawing settings (shape, thickness, opacity and three values), with defaults of
 * shape 1, thickness 5 and zero for everything else.
 */
package com.telvetia.mt.tds.ui.docview.drawboard;

public class DrawSettings {
	public int shape;
    public int thickness;
    public int opacity;
    public int valueA;
    public int valueB;
    public int valueC;
    public int[] values;

    public DrawSettings() {
        initDefaults();
    }

    private void initDefaults() {
        shape = 1;
        thickness = 5;
        opacity = 0;
        valueA = 0;
        valueB = 0;
        valueC = 0;
        values = new int[]{0, 0, 0};
    }

    /**
     * Restores the same defaults as initDefaults but zeroes the existing values array in place, so
     * references to that array stay valid.
     */
    public void reset() {
        shape = 1;
        thickness = 5;
        opacity = 0;
        valueA = 0;
        valueB = 0;
        valueC = 0;
        values[0] = 0;
        values[1] = 0;
        values[2] = 0;
    }

    /**
     * Arrays whose length is not three are ignored. Accepted values are copied into both the named
     * fields and the values array.
     */
    public void setValues(int[] v) {
        if (v.length == 3) {
        	valueA = v[0];
        	valueB = v[1];
        	valueC = v[2];
            values[0] = valueA;
            values[1] = valueB;
            values[2] = valueC;
        }
    }
}
