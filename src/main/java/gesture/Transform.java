/*
 * Mutable holder for a scale factor and an x/y position; toString prints all three values.
 */
package gesture;

public class Transform {
    public float scale;
    public float posX;
    public float posY;

    @Override
    public String toString() {
        return "mScale = " + scale + ", mPos_x = " + posX + ", mPos_y = "
                + posY;
    }
}
