/*
 * A ValueAnimator that moves between two ImgHoming values on an accelerate-decelerate curve and
 * uses a HomingEvaluator to compute the steps. setValues also records whether ImgHoming reports a
 * rotation change between the pair, which callers read through getRotateChanged.
 */
package ui.animation;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.anim.HomingEvaluator;
import app.anim.ImgHoming;

public class ObjectValueAnimator extends ValueAnimator {

    private HomingEvaluator evaluator;
    private boolean rotateChanged=false;
    public ObjectValueAnimator(){
        super();
        super.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public boolean getRotateChanged(){
        return rotateChanged;
    }

    public void setValues(ImgHoming fromVal,ImgHoming toVal){
        setObjectValues(fromVal,toVal);
        // Holds ImgHoming.rotateChanged for the pair.
        rotateChanged=ImgHoming.rotateChanged(fromVal,toVal);
    }

    @Override
    public void setObjectValues(Object... values) {
        super.setObjectValues(values);
        // Every call to setObjectValues, including the one from setValues, sets the same
        // HomingEvaluator again. It is created on first use.
        if(evaluator==null){
            evaluator=new HomingEvaluator();
        }
        this.setEvaluator(evaluator);
    }
}
