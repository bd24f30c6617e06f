/*
 * Holds color resource IDs as public static final int constants, for use wherever an Android color
 * resource ID is expected. Each value is a compile-time constant, so javac copies it into the
 * classes that use it, and a changed number here only reaches those classes after they are
 * recompiled. The class is abstract, has no state or methods and serves only as a namespace.
 * Constants are listed by name, and their values rise in that same order but skip some numbers.
 */
package app.common;

/**
 * 颜色资源 ID
 */
public abstract class ColorRes {
    /**
     * Most entries come in _dark and _light pairs whose values differ by exactly one, with dark
     * first; for example abc_background_cache_hint_selector_material_dark is 2131099648 and its
     * light partner is 2131099649.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static final int abc_background_cache_hint_selector_material_light = 2131099649;
    public static final int abc_btn_colored_borderless_text_material = 2131099650;
    public static final int abc_btn_colored_text_material = 2131099651;
    /**
     * Values skip numbers here: abc_color_highlight_material is 2131099652 and the next constant
     * is 2131099655, so 2131099653 and 2131099654 have no name in this class and cannot be reached
     * through it.
     */
    public static final int abc_color_highlight_material = 2131099652;
    public static final int abc_hint_foreground_material_dark = 2131099655;
    public static final int abc_hint_foreground_material_light = 2131099656;
    public static final int abc_primary_text_disable_only_material_dark = 2131099657;
    public static final int abc_primary_text_disable_only_material_light = 2131099658;
    public static final int abc_primary_text_material_dark = 2131099659;
    public static final int abc_primary_text_material_light = 2131099660;
    public static final int abc_search_url_text = 2131099661;
    public static final int abc_search_url_text_normal = 2131099662;
    public static final int abc_search_url_text_pressed = 2131099663;
    public static final int abc_search_url_text_selected = 2131099664;
    public static final int abc_secondary_text_material_dark = 2131099665;
    public static final int abc_secondary_text_material_light = 2131099666;
    public static final int abc_tint_btn_checkable = 2131099667;
    public static final int abc_tint_default = 2131099668;
    public static final int abc_tint_edittext = 2131099669;
    public static final int abc_tint_seek_thumb = 2131099670;
    public static final int abc_tint_spinner = 2131099671;
    public static final int abc_tint_switch_track = 2131099672;
    /**
     * accent_material_dark is 2131099674, two past abc_tint_switch_track at 2131099672, which
     * leaves one more unnamed value between them.
     */
    public static final int accent_material_dark = 2131099674;
    public static final int accent_material_light = 2131099675;
    public static final int background_floating_material_dark = 2131099679;
    public static final int background_floating_material_light = 2131099680;
    public static final int background_material_dark = 2131099681;
    public static final int background_material_light = 2131099682;
    /**
     * The bright_foreground_ pairs start at 2131099728, far above background_material_light at
     * 2131099682, so the values are not dense across name prefixes.
     */
    public static final int bright_foreground_disabled_material_dark = 2131099728;
    public static final int bright_foreground_disabled_material_light = 2131099729;
    public static final int bright_foreground_inverse_material_dark = 2131099730;
    public static final int bright_foreground_inverse_material_light = 2131099731;
    public static final int bright_foreground_material_dark = 2131099732;
    public static final int bright_foreground_material_light = 2131099733;
    public static final int button_material_dark = 2131099734;
    public static final int button_material_light = 2131099735;
    /**
     * The design_ group jumps from 2131099767 to 2131099795, then runs one apart through the fab
     * shadow and stroke colors, ending at 2131099802 before the snackbar color at 2131099804.
     */
    public static final int design_bottom_navigation_shadow_color = 2131099767;
    public static final int design_error = 2131099795;
    public static final int design_fab_shadow_end_color = 2131099796;
    public static final int design_fab_shadow_mid_color = 2131099797;
    public static final int design_fab_shadow_start_color = 2131099798;
    public static final int design_fab_stroke_end_inner_color = 2131099799;
    public static final int design_fab_stroke_end_outer_color = 2131099800;
    public static final int design_fab_stroke_top_inner_color = 2131099801;
    public static final int design_fab_stroke_top_outer_color = 2131099802;
    public static final int design_snackbar_background_color = 2131099804;
    public static final int dim_foreground_disabled_material_dark = 2131099829;
    public static final int dim_foreground_disabled_material_light = 2131099830;
    public static final int dim_foreground_material_dark = 2131099831;
    public static final int dim_foreground_material_light = 2131099832;
    public static final int foreground_material_dark = 2131099853;
    public static final int foreground_material_light = 2131099854;
    public static final int highlighted_text_material_dark = 2131099869;
    public static final int highlighted_text_material_light = 2131099870;
    public static final int material_blue_grey_800 = 2131099907;
    public static final int material_blue_grey_900 = 2131099908;
    public static final int material_blue_grey_950 = 2131099909;
    public static final int material_deep_teal_200 = 2131099911;
    public static final int material_deep_teal_500 = 2131099912;
    /**
     * The grey constants follow text order rather than shade: material_grey_100 is 2131099913,
     * material_grey_300 is 2131099914, and material_grey_50 only follows at 2131099915.
     */
    public static final int material_grey_100 = 2131099913;
    public static final int material_grey_300 = 2131099914;

    public static final int material_grey_50 = 2131099915;
    public static final int material_grey_600 = 2131099916;
    public static final int material_grey_800 = 2131099917;
    public static final int material_grey_850 = 2131099918;
    public static final int material_grey_900 = 2131099919;
    /**
     * The notification_ values start at 2131100000, well past material_grey_900 at 2131099919, and
     * run one apart through the three entries.
     */
    public static final int notification_action_color_filter = 2131100000;
    public static final int notification_icon_bg_color = 2131100001;
    public static final int notification_material_background_media_default_color = 2131100002;
    public static final int primary_dark_material_dark = 2131100018;
    public static final int primary_dark_material_light = 2131100019;
    public static final int primary_material_dark = 2131100020;
    public static final int primary_material_light = 2131100021;
    public static final int primary_text_default_material_dark = 2131100022;
    public static final int primary_text_default_material_light = 2131100023;
    public static final int primary_text_disabled_material_dark = 2131100024;
    public static final int primary_text_disabled_material_light = 2131100025;
    public static final int ripple_material_dark = 2131100189;
    public static final int ripple_material_light = 2131100190;

    /**
     * The sd-prefixed colors run one apart with no gaps from 2131100195 to 2131100205, so
     * sdColorBlack through sdColorYellow take eleven consecutive values.
     */
    public static final int sdColorBlack = 2131100195;
    public static final int sdColorBlue = 2131100196;
    public static final int sdColorCircleNotify = 2131100197;
    public static final int sdColorGray = 2131100198;
    public static final int sdColorGray24 = 2131100199;
    public static final int sdColorGrayLine = 2131100200;
    public static final int sdColorGrayPress = 2131100201;
    public static final int sdColorGreen = 2131100202;

    public static final int sdColorRed = 2131100203;
    public static final int sdColorWhite = 2131100204;
    public static final int sdColorYellow = 2131100205;
    public static final int secondary_text_default_material_dark = 2131100207;
    public static final int secondary_text_default_material_light = 2131100208;
    public static final int secondary_text_disabled_material_dark = 2131100209;
    public static final int secondary_text_disabled_material_light = 2131100210;
    public static final int switch_thumb_disabled_material_dark = 2131100217;
    public static final int switch_thumb_disabled_material_light = 2131100218;
    public static final int switch_thumb_material_dark = 2131100219;
    public static final int switch_thumb_material_light = 2131100220;
    public static final int switch_thumb_normal_material_dark = 2131100221;
    public static final int switch_thumb_normal_material_light = 2131100222;
    /**
     * The two tooltip colors close the list and hold its largest values, 2131100233 and
     * 2131100234. To keep values rising in name order, any constant placed after them must take a
     * larger value.
     */
    public static final int tooltip_background_dark = 2131100233;
    public static final int tooltip_background_light = 2131100234;
}
