/*
 * Callbacks for the start and end of a transform, each given a Modes value and the Transform.
 */
package gesture;

public interface TransformListener {
    class Modes {
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
    }

    public void onTransformStart(int mode, Transform transform);
    public void onTransformEnd(int mode, Transform transform);

}
