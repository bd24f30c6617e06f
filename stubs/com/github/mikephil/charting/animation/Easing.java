// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.animation.Easing).
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Easing {
    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad;

        public TimeInterpolator interpolator() {
            switch (this) {
                case EaseInQuad: return new AccelerateInterpolator();
                case EaseOutQuad: return new DecelerateInterpolator();
                // This interpolator follows a cosine curve, not the library's quadratic
                // ease-in-out.
                case EaseInOutQuad: return new AccelerateDecelerateInterpolator();
                default: return new LinearInterpolator();
            }
        }
    }
}
