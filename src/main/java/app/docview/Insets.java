/*
 * Mutable holder of four integer edge margins, all starting at zero.
 */
package app.docview;

public class Insets {
    public Insets() {

    }

    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;
}
