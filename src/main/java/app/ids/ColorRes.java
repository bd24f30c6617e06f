package app.ids;

import com.calnonia.socialconnect.R;

/**
 * 颜色资源ID，取自 R
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int black = R.color.black;
    public static final int blackzi = R.color.blackzi;
    public static final int possible_result_points = R.color.possible_result_points;
    public static final int public_bg_color_999999 = R.color.public_bg_color_999999;
    public static final int public_bg_ffd559 = R.color.public_bg_ffd559;
    public static final int public_blue_6a70f8 = R.color.public_blue_6a70f8;
    public static final int public_red_fc213c = R.color.public_red_fc213c;
    public static final int public_txt_color_0074cd = R.color.public_txt_color_0074cd;
    public static final int public_txt_color_007aff = R.color.public_txt_color_007aff;
    public static final int public_txt_color_555555 = R.color.public_txt_color_555555;
    public static final int public_txt_color_ff555555 = R.color.public_txt_color_ff555555;
    public static final int red = R.color.red;
    public static final int result_view = R.color.result_view;
    public static final int shout_info_around = R.color.shout_info_around;
    public static final int text_selector_color = R.color.text_selector_color;
    public static final int transparent = R.color.transparent;
    public static final int viewfinder_frame = R.color.viewfinder_frame;
    public static final int viewfinder_laser = R.color.viewfinder_laser;
    public static final int viewfinder_mask = R.color.viewfinder_mask;
    public static final int white = R.color.white;
}
