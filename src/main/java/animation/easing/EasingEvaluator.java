/*
 * Abstract Float TypeEvaluator base that nests an empty EvaluatorHint marker interface.
 */
package animation.easing;

import android.animation.TypeEvaluator;

public abstract class EasingEvaluator implements TypeEvaluator<Float> {

    public interface EvaluatorHint  {
    }

}
