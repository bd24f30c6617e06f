/*
 * Installs an easing curve on a ValueAnimator. The Skill supplies a BaseEasingMethod for the given
 * duration, which becomes the animator's evaluator, and the same animator is returned so calls can
 * be chained.
 */
package animation.easing;

import android.animation.ValueAnimator;

import com.daimajia.easing.BaseEasingMethod;
import com.daimajia.easing.Skill;

public abstract class AnimatorUtil {

    public static ValueAnimator applyEasing(Skill easing, float duration, ValueAnimator animator) {
        // A bare null argument is passed as the varargs array itself, so hints is null here and
        // the hint check does not throw.
        return applyEasingWithHints(easing, duration, animator, null);
    }

    public static ValueAnimator applyEasingWithHints(Skill easing, float duration, ValueAnimator animator, EasingEvaluator.EvaluatorHint... hints) {
        BaseEasingMethod method = easing.getMethod(duration);

        // a non-null hint array is rejected with a NullPointerException
        if(hints!=null) {
            throw null;
        }

        animator.setEvaluator(method);
        return animator;
    }
}
