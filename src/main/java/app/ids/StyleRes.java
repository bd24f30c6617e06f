package app.ids;

import com.calnonia.socialconnect.R;

/**
 * 样式资源ID，取自 R
 */
public final class StyleRes {

    private StyleRes() {
    }

    public static final int DialogMenu_STYLE = R.style.DialogMenu_STYLE;
    public static final int share_menu_animstyle_new = R.style.share_menu_animstyle_new;
}
