/*
 * Maps an x, y pair to 0, 90, 180 or 270 degrees; the axis with the larger magnitude decides,
 * using a threshold of 4 for x and 7 for y, so x=5, y=1 gives 270.
 */
package camera;

public abstract class RotationUtil {

    public static int getOrientationDegrees(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 4) {
                return 270;
            } else if (x < -4) {
                return 90;
            } else {
                return 0;
            }
        } else {
            if (y > 7.0f) {
                return 0;
            } else if (y < -7.0f) {
                return 180;
            } else {
                return 0;
            }
        }
    }
}
