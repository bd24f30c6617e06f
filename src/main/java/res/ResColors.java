/*
 * Constant alias of one color resource id from the generated R class.
 */
package res;

import com.calnonia.socialconnect.R;

/**
 * 颜色资源ID，取自 R
 */
public final class ResColors {

    private ResColors() {
    }

    public static final int public_bgd = R.color.public_bgd;
}
