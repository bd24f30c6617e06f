package app.resources;

import com.calnonia.socialconnect.R;

/**
 * 样式资源ID，取自 R
 */
public final class ThemeResources {

    private ThemeResources() {
    }

    public static final int DialogMenu_STYLE = R.style.DialogMenu_STYLE;
    public static final int picture_selector = R.style.picture_selector;
    public static final int share_menu_animstyle_new = R.style.share_menu_animstyle_new;
    public static final int transparentFrameWindowStyle = R.style.transparentFrameWindowStyle;
    public static final int Widget_GifMoviewView = R.style.Widget_GifMoviewView;
}
