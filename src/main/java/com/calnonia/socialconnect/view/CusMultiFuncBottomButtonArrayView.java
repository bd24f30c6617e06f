/*
 * Bottom bar of three buttons (chat, agenda and record) that report taps as indices 0, 1 and 2 to
 * one OnButtonClickListener. Each constructor calls initView, which inflates the layout and wires
 * the buttons, so the listener can be set at any time; taps made before that are dropped.
 * playEntranceAnimation makes the bar visible and runs one YoYo animation per button, built from
 * the inner animator classes, which slide, scale and fade each button in.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class CusMultiFuncBottomButtonArrayView extends RelativeLayout {
    /**
     * Null until setListener is called; each click handler checks it before calling.
     */
    private OnButtonClickListener listener;
    private View chatButton;
    private View agendaButton;
    private View recordButton;

    public CusMultiFuncBottomButtonArrayView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_multi_func_bottom_button_array, this);
        chatButton = findViewById(R.id.chat);
        agendaButton = findViewById(R.id.agenda);
        recordButton = findViewById(R.id.record);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(0);
                }
            }
        });
        agendaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(1);
                }
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(2);
                }
            }
        });

    }


    /**
     * Runs only while the bar is not visible, so repeated calls while it is shown do nothing. The
     * buttons start 0, 50 and 100 ms apart and each runs for 400 ms, so the last one ends at 500
     * ms.
     */
    public void playEntranceAnimation() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);

        YoYo.with(new SlideFromRightAnimator())
                .duration(400)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // Making the button visible with alpha 0 at start keeps it from showing at
                        // full opacity before the fade reaches it.
                        chatButton.setVisibility(VISIBLE);
                        chatButton.setAlpha(0f);
                    }
                })
                .playOn(chatButton);
        YoYo.with(new SlideFromBottomAnimator())
                .duration(400)
                .delay(50)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        agendaButton.setVisibility(VISIBLE);
                        agendaButton.setAlpha(0f);
                    }
                })
                .playOn(agendaButton);
        YoYo.with(new SlideFromLeftAnimator())
                .duration(400)
                .delay(100)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        recordButton.setVisibility(VISIBLE);
                        recordButton.setAlpha(0f);
                    }
                })
                .playOn(recordButton);

    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public CusMultiFuncBottomButtonArrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusMultiFuncBottomButtonArrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Receives 0 for chat, 1 for agenda and 2 for record.
     */
    public interface OnButtonClickListener {
        void onButtonClick(int index);
    }

    /**
     * Starts 100dp to the right, at zero scale around the view's center and fully transparent,
     * then animates all four properties back to rest together.
     */
    private class SlideFromRightAnimator extends BaseViewAnimator {
        @Override
        public void prepare(View target) {
            target.setPivotX(target.getWidth() / 2);
            target.setPivotY(target.getHeight() / 2);
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", DensityUtil.dip2px(getContext(), 100), 0),
                    ObjectAnimator.ofFloat(target, "scaleX", 0, 1),
                    ObjectAnimator.ofFloat(target, "scaleY", 0, 1),
                    ObjectAnimator.ofFloat(target, "alpha", 0, 1)
            );

        }
    }

    /**
     * Same as the right-side animator, but slides up from 70dp below.
     */
    private class SlideFromBottomAnimator extends BaseViewAnimator {
        @Override
        public void prepare(View target) {
            target.setPivotX(target.getWidth() / 2);
            target.setPivotY(target.getHeight() / 2);
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "translationY", DensityUtil.dip2px(getContext(), 70), 0),
                    ObjectAnimator.ofFloat(target, "scaleX", 0, 1),
                    ObjectAnimator.ofFloat(target, "scaleY", 0, 1),
                    ObjectAnimator.ofFloat(target, "alpha", 0, 1)
            );

        }
    }

    /**
     * Mirror of the right-side animator, starting 100dp to the left.
     */
    private class SlideFromLeftAnimator extends BaseViewAnimator {
        @Override
        public void prepare(View target) {
            target.setPivotX(target.getWidth() / 2);
            target.setPivotY(target.getHeight() / 2);
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", -DensityUtil.dip2px(getContext(), 100), 0),
                    ObjectAnimator.ofFloat(target, "scaleX", 0, 1),
                    ObjectAnimator.ofFloat(target, "scaleY", 0, 1),
                    ObjectAnimator.ofFloat(target, "alpha", 0, 1)
            );

        }
    }
}
