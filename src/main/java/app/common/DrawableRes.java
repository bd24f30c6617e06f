/*
 * Holds drawable resource IDs as public static final int constants, for use wherever an Android
 * drawable resource ID is expected. Each value is a compile-time constant that javac inlines into
 * the classes that use it, so an edit here only reaches them after they are rebuilt. The abstract
 * class has no methods or state and acts only as a namespace. Unlike the color list, declaration
 * order does not always follow value order, so the file cannot be read as a sorted table.
 */
package app.common;

/**
 * 图片资源 ID
 */
public abstract class DrawableRes {
    /**
     * The abc_ entries mostly step by one but have gaps; for example abc_btn_check_material at
     * 2131230731 is followed by abc_btn_check_to_on_mtrl_000 at 2131230733.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230728;

    public static final int abc_action_bar_item_background_material = 2131230729;
    public static final int abc_btn_borderless_material = 2131230730;
    public static final int abc_btn_check_material = 2131230731;
    /**
     * The _000 and _015 suffixes are part of the names as written, and the two values of each such
     * pair differ by one.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;
    public static final int abc_btn_colored_material = 2131230735;
    public static final int abc_btn_default_mtrl_shape = 2131230736;
    public static final int abc_btn_radio_material = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230739;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230741;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230742;
    public static final int abc_cab_background_internal_bg = 2131230743;
    public static final int abc_cab_background_top_material = 2131230744;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230745;
    public static final int abc_control_background_material = 2131230746;
    public static final int abc_dialog_material_background = 2131230747;
    public static final int abc_edit_text_material = 2131230748;
    public static final int abc_ic_ab_back_material = 2131230749;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230750;
    public static final int abc_ic_clear_material = 2131230751;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230752;
    public static final int abc_ic_go_search_api_material = 2131230753;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230754;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230755;
    public static final int abc_ic_menu_overflow_material = 2131230756;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230757;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230758;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230759;
    public static final int abc_ic_search_api_material = 2131230760;
    public static final int abc_ic_voice_search_api_material = 2131230761;
    public static final int abc_item_background_holo_dark = 2131230762;
    public static final int abc_item_background_holo_light = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230765;
    public static final int abc_list_focused_holo = 2131230766;
    public static final int abc_list_longpressed_holo = 2131230767;
    public static final int abc_list_pressed_holo_dark = 2131230768;
    public static final int abc_list_pressed_holo_light = 2131230769;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230770;
    public static final int abc_list_selector_background_transition_holo_light = 2131230771;
    public static final int abc_list_selector_disabled_holo_dark = 2131230772;
    public static final int abc_list_selector_disabled_holo_light = 2131230773;
    public static final int abc_list_selector_holo_dark = 2131230774;
    public static final int abc_list_selector_holo_light = 2131230775;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230776;
    public static final int abc_popup_background_mtrl_mult = 2131230777;
    public static final int abc_ratingbar_indicator_material = 2131230778;
    public static final int abc_ratingbar_material = 2131230779;
    public static final int abc_ratingbar_small_material = 2131230780;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230782;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230783;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230784;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230785;

    public static final int abc_seekbar_thumb_material = 2131230786;
    public static final int abc_seekbar_tick_mark_material = 2131230787;
    public static final int abc_seekbar_track_material = 2131230788;
    public static final int abc_spinner_mtrl_am_alpha = 2131230789;
    public static final int abc_spinner_textfield_background_material = 2131230790;
    /**
     * abc_switch_thumb_material is 2131230793, three past
     * abc_spinner_textfield_background_material at 2131230790, which leaves two values unnamed
     * between them.
     */
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    /**
     * Another gap: abc_text_cursor_material is 2131230797, while
     * abc_textfield_activated_mtrl_alpha is 2131230801.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230801;
    public static final int abc_textfield_default_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_material = 2131230805;

    public static final int abc_vector_test = 2131230806;

    /**
     * From here the values jump far: avd_hide_password is 2131230872, which is 66 above
     * abc_vector_test at 2131230806.
     */
    public static final int avd_hide_password = 2131230872;
    public static final int avd_show_password = 2131230873;
    public static final int bg_corners_white_1 = 2131230943;
    /**
     * circle_blue is 2131231242 and circle_red is 2131231244, so the red and yellow circles are
     * consecutive but blue stands one further off.
     */
    public static final int circle_blue = 2131231242;
    public static final int circle_red = 2131231244;
    public static final int circle_yellow = 2131231245;
    public static final int custom_bg_press_gray = 2131231512;
    public static final int design_bottom_navigation_item_background = 2131231549;
    public static final int design_fab_background = 2131231550;
    public static final int design_ic_visibility = 2131231551;
    public static final int design_ic_visibility_off = 2131231552;
    public static final int design_password_eye = 2131231553;
    public static final int design_snackbar_background = 2131231554;
    /**
     * The three dialog_alert_edit_ drawables take consecutive values, 2131231574 through
     * 2131231576.
     */
    public static final int dialog_alert_edit_bg = 2131231574;
    public static final int dialog_alert_edit_cancel_normal = 2131231575;
    public static final int dialog_alert_edit_sure_normal = 2131231576;
    public static final int edit_cursor_line = 2131231629;
    public static final int edit_select_handle = 2131231630;
    /**
     * icon_default_circle is 2131232015 yet sits before ic_back_black at 2131231750, so the
     * listing stops matching numeric order here; the ic_ values then resume from 2131231750 and
     * rise to 2131231859.
     */
    public static final int icon_default_circle = 2131232015;

    /**
     * The ic_ icons are not consecutive: ic_back_black is 2131231750, ic_check_white_48dp is
     * 2131231762 and ic_clear_white_48dp is 2131231764.
     */
    public static final int ic_back_black = 2131231750;
    public static final int ic_check_white_48dp = 2131231762;
    public static final int ic_clear_white_48dp = 2131231764;

    public static final int ic_error_outline_white_48dp = 2131231784;
    public static final int ic_info_outline_white_48dp = 2131231791;
    public static final int ic_warning_outline_white = 2131231858;
    public static final int ic_warning_white_48dp = 2131231859;
    /**
     * loading_circle_black at 2131232681 is larger than icon_default_circle at 2131232015, so
     * numeric order picks up again after the ic_ group.
     */
    public static final int loading_circle_black = 2131232681;
    public static final int navigation_empty_icon = 2131232807;
    /**
     * The notification_ drawables run one apart from 2131232812 to 2131232822, and
     * notify_panel_notification_icon_bg follows at 2131232823.
     */
    public static final int notification_action_background = 2131232812;
    public static final int notification_bg = 2131232813;
    public static final int notification_bg_low = 2131232814;
    public static final int notification_bg_low_normal = 2131232815;
    public static final int notification_bg_low_pressed = 2131232816;
    public static final int notification_bg_normal = 2131232817;
    public static final int notification_bg_normal_pressed = 2131232818;
    public static final int notification_icon_background = 2131232819;
    public static final int notification_template_icon_bg = 2131232820;
    public static final int notification_template_icon_low_bg = 2131232821;
    public static final int notification_tile_bg = 2131232822;
    public static final int notify_panel_notification_icon_bg = 2131232823;
    public static final int press_normal_white = 2131232951;
    public static final int shape_alert_dialog_edit = 2131233220;

    /**
     * shape_skip_load at 2131233248 sits 28 above shape_alert_dialog_edit at 2131233220, and the
     * four shape_vcv_ entries then run one apart from 2131233252 to 2131233255.
     */
    public static final int shape_skip_load = 2131233248;

    public static final int shape_vcv_bg_complete = 2131233252;
    public static final int shape_vcv_bg_focus = 2131233253;
    public static final int shape_vcv_bg_normal = 2131233254;
    public static final int shape_vcv_divider = 2131233255;
    /**
     * toast_frame and the two tooltip frames close the list with 2131233323 to 2131233325, the
     * largest drawable values here.
     */
    public static final int toast_frame = 2131233323;
    public static final int tooltip_frame_dark = 2131233324;
    public static final int tooltip_frame_light = 2131233325;
}
