/*
 * Holds a mutable position, scale and rotation as public floats, which callers overwrite with set,
 * combine with applyDelta and compare with rotateChanged.
 */
package app.anim;

/**
 * 类描述  图片回归区域的数据类
 *  x, y, rotate, scale 这四个属性
 */

public class ImgHoming {

    public float x;
    public float y;
    public float scale;
    public float rotate;

    public ImgHoming(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    public static boolean rotateChanged(ImgHoming a, ImgHoming b) {
        // Float.compare counts NaN as equal to itself and 0.0 as different from -0.0, which ==
        // does not.
        return Float.compare(a.rotate, b.rotate) != 0;
    }

    /**
     * Scale is multiplied while x and y are subtracted, and rotate is left as it is; e.g. scale 2
     * with a delta scale of 1.5 becomes 3, and x 10 with a delta x of 4 becomes 6.
     */
    public void applyDelta(ImgHoming delta) {
        this.scale *= delta.scale;
        this.x -= delta.x;
        this.y -= delta.y;
    }

    public void set(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    @Override
    public String toString() {
        return "IMGHoming{" +
                "x=" + x +
                ", y=" + y +
                ", scale=" + scale +
                ", rotate=" + rotate +
                '}';
    }

}
