/*
 * Constant alias of one style resource id from the generated R class.
 */
package res;

import com.calnonia.socialconnect.R;

/**
 * 样式资源ID，取自 R
 */
public final class StyleIds {

    private StyleIds() {
    }

    public static final int transparentFrameWindowStyle = R.style.transparentFrameWindowStyle;
}
