package app.resources;

import com.calnonia.socialconnect.R;

/**
 * 颜色资源ID，取自 R
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int black = R.color.black;
    public static final int blackzi = R.color.blackzi;
    public static final int gray3 = R.color.gray3;
    public static final int main_blue = R.color.main_blue;
    public static final int public_bg_color_999999 = R.color.public_bg_color_999999;
    public static final int public_bg_color_ef6f63 = R.color.public_bg_color_ef6f63;
    public static final int public_bg_color_f4f4f4 = R.color.public_bg_color_f4f4f4;
    public static final int public_bg_color_yellow_fc962c = R.color.public_bg_color_yellow_fc962c;
    public static final int public_bgd = R.color.public_bgd;
    public static final int public_blue_6a70f8 = R.color.public_blue_6a70f8;
    public static final int public_btn_red_ff6165 = R.color.public_btn_red_ff6165;
    public static final int public_select_normal = R.color.public_select_normal;
    public static final int public_sex_corner_boy = R.color.public_sex_corner_boy;
    public static final int public_sex_corner_girl = R.color.public_sex_corner_girl;
    public static final int public_text_167aee = R.color.public_text_167aee;
    public static final int public_txt_color_09c6d2 = R.color.public_txt_color_09c6d2;
    public static final int public_txt_color_101010 = R.color.public_txt_color_101010;
    public static final int public_txt_color_666666 = R.color.public_txt_color_666666;
    public static final int public_txt_color_777777 = R.color.public_txt_color_777777;
    public static final int public_txt_color_888888 = R.color.public_txt_color_888888;
    public static final int public_txt_color_999999 = R.color.public_txt_color_999999;
    public static final int public_txt_color_c1c2c1 = R.color.public_txt_color_c1c2c1;
    public static final int public_txt_color_d3d3d3 = R.color.public_txt_color_d3d3d3;
    public static final int public_txt_color_ECECEC = R.color.public_txt_color_ECECEC;
    public static final int status_bar_color = R.color.status_bar_color;
    public static final int topbar_background = R.color.topbar_background;
    public static final int topbar_selected_text_color = R.color.topbar_selected_text_color;
    public static final int topbar_text_color = R.color.topbar_text_color;
    public static final int transparent = R.color.transparent;
    public static final int white = R.color.white;
}
