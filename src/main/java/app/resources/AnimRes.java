package app.resources;

import com.calnonia.socialconnect.R;

/**
 * 动画资源ID，取自 R
 */
public final class AnimRes {

    private AnimRes() {
    }

    public static final int alpha_left_in = R.anim.alpha_left_in;
    public static final int alpha_left_out = R.anim.alpha_left_out;
    public static final int alpha_right_in = R.anim.alpha_right_in;
    public static final int alpha_right_out = R.anim.alpha_right_out;
    public static final int anim_guide_alpha_in = R.anim.anim_guide_alpha_in;
    public static final int anim_guide_alpha_out = R.anim.anim_guide_alpha_out;
}
