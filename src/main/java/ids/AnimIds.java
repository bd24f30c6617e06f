/*
 * Re-exports one animation resource ID from the generated R class as a constant.
 */
package ids;

import com.calnonia.socialconnect.R;

/**
 * 动画资源ID，取自 R
 */
public final class AnimIds {

    private AnimIds() {
    }

    public static final int anim_guide_alpha_out = R.anim.anim_guide_alpha_out;
}
