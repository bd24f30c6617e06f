/*
 * Re-exports one menu resource ID from the generated R class as a constant.
 */
package ids;

import com.calnonia.socialconnect.R;

/**
 * 菜单资源ID，取自 R
 */
public final class MenuIds {

    private MenuIds() {
    }

    public static final int image_menu_gallery = R.menu.image_menu_gallery;
}
