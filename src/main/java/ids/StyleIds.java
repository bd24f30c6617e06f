/*
 * Re-exports three style resource IDs from the generated R class as constants; the private
 * constructor keeps the class from being instantiated.
 */
package ids;

import com.calnonia.socialconnect.R;

/**
 * 样式资源ID，取自 R
 */
public final class StyleIds {

    private StyleIds() {
    }

    public static final int DialogMenu_STYLE = R.style.DialogMenu_STYLE;
    public static final int SampleTheme_Light_WrapWidth = R.style.SampleTheme_Light_WrapWidth;
    public static final int share_menu_animstyle_new = R.style.share_menu_animstyle_new;
}
