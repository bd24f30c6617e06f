/*
 * Constant alias of one drawable resource id from the generated R class.
 */
package res;

import com.calnonia.socialconnect.R;

/**
 * 图片资源ID，取自 R
 */
public final class Drawables {

    private Drawables() {
    }

    public static final int icon_map_back = R.drawable.icon_map_back;
}
