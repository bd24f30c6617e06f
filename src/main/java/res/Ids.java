/*
 * Constants copying view ids from the generated R class; each value is read from R when this class
 * initializes, so it follows the current resource build.
 */
package res;

import com.calnonia.socialconnect.R;

/**
 * View资源ID，取自 R
 */
public final class Ids {

    private Ids() {
    }

    public static final int center_img = R.id.center_img;
    public static final int current_location = R.id.current_location;
    public static final int iv_nav_adress = R.id.iv_nav_adress;
    public static final int map_baidu = R.id.map_baidu;
    public static final int topbar = R.id.topbar;
    public static final int tv_address = R.id.tv_address;
}
