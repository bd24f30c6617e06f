/*
 * Constant alias of one layout resource id from the generated R class.
 */
package res;

import com.calnonia.socialconnect.R;

/**
 * 布局资源ID，取自 R
 */
public final class Layouts {

    private Layouts() {
    }

    public static final int act_map_view = R.layout.act_map_view;
}
