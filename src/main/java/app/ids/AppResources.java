package app.ids;

import com.calnonia.socialconnect.R;

/**
 * 字符串资源ID，取自 R
 */
public final class AppResources {

    private AppResources() {
    }

    public static final int app_name = R.string.app_name;
    public static final int authorities_im = R.string.authorities_im;
    public static final int photos_wall_menu_title_take_photo = R.string.photos_wall_menu_title_take_photo;
    public static final int photos_wall_menu_title_take_photo_from_local = R.string.photos_wall_menu_title_take_photo_from_local;
    public static final int share_to_sms = R.string.share_to_sms;
}
