/*
 * Blends two ImgHoming states for an Android animator: evaluate casts its untyped arguments and
 * delegates to interpolate, which mixes x, y, scale and rotate linearly.
 */
package app.anim;

import android.animation.TypeEvaluator;

/**
 * 类描述  回归 过渡 对象
 */
public class HomingEvaluator implements TypeEvaluator {

    private ImgHoming mHoming;

    /***
     * 按比例插值，每次复用同一个 ImgHoming 对象返回结果
     */
    public ImgHoming interpolate(float fraction, ImgHoming start, ImgHoming end) {
        // Each field is start + (end − start) × fraction, e.g. x going from 10 to 30 at fraction
        // 0.25 gives 10 + 20 × 0.25 = 15.
        float x = start.x + (end.x - start.x) * fraction;
        float y = start.y + (end.y - start.y) * fraction;
        float scale = start.scale + (end.scale - start.scale) * fraction;
        float rotate = start.rotate + (end.rotate - start.rotate) * fraction;
        // A single cached object is reused, so each call overwrites the result returned by the
        // previous one.
        if (null == mHoming)
            mHoming = new ImgHoming(x, y, scale, rotate);
        else
            mHoming.set(x, y, scale, rotate);

        return mHoming;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (ImgHoming) startValue, (ImgHoming) endValue);
    }
}
