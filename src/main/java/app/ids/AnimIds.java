package app.ids;

import com.calnonia.socialconnect.R;

/**
 * 动画资源ID，取自 R
 */
public final class AnimIds {

    private AnimIds() {
    }

    public static final int push_bottom_in = R.anim.push_bottom_in;
    public static final int push_bottom_out = R.anim.push_bottom_out;
}
