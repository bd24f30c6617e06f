/*
 * Holds a flat table of named int identifiers as static finals on one class, so other code reads
 * them as DrawableIds.name and never needs an instance. Most fields get their number in the
 * declaration, which makes them compile-time constants that javac copies into every class reading
 * them. A smaller set is declared blank and filled by the static initializer at the end, so
 * reading one of those goes through the field at run time and first triggers class initialization.
 * Fields are declared in the character order of their names, and the numbers climb in that same
 * order, with gaps, from 2131230726 up to 2131233434.
 */
package app.ids;

/**
 * Abstract with no instance members, so `new DrawableIds()` does not compile and every use is a
 * static read. The inline-valued fields are constant variables, and javac copies their literals
 * into calling classes. Editing one of those numbers here therefore leaves any already-compiled
 * caller on the old value until that caller is rebuilt too. The blank finals filled in the static
 * block have no such copy, because callers load them from this class each time.
 */
public abstract class DrawableIds {
    /**
     * Lowest value in the table. A name that starts with '_' sorts ahead of every name starting
     * with a letter because '_' is 0x5F and 'a' is 0x61, so this field comes first in both name
     * order and numeric order.
     */
    public static final int __leak_canary_icon = 2131230726;
    public static final int __leak_canary_notification = 2131230727;
    /**
     * The run of names sharing the abc_ prefix runs unbroken from 2131230728 here to 2131230806 at
     * abc_vector_test, one number per field with no gaps.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230728;
    public static final int abc_action_bar_item_background_material = 2131230729;
    public static final int abc_btn_borderless_material = 2131230730;
    public static final int abc_btn_check_material = 2131230731;
    public static final int abc_btn_check_material_anim = 2131230732;
    /**
     * The numeric suffixes _000 and _015 are part of the names only. The two fields are
     * consecutive, 2131230733 and 2131230734, so a suffix is never an offset to add to a base
     * value.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;
    public static final int abc_btn_colored_material = 2131230735;
    public static final int abc_btn_default_mtrl_shape = 2131230736;
    public static final int abc_btn_radio_material = 2131230737;
    public static final int abc_btn_radio_material_anim = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230739;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230740;
    /**
     * Suffixes 00001 and 00012 again map to adjacent numbers, 2131230741 and 2131230742. Do not
     * compute either field from the other by adding the difference of the suffixes.
     */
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
    public static final int abc_list_divider_material = 2131230764;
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
    public static final int abc_star_black_48dp = 2131230791;
    public static final int abc_star_half_black_48dp = 2131230792;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_text_select_handle_left_mtrl = 2131230798;
    public static final int abc_text_select_handle_middle_mtrl = 2131230799;
    public static final int abc_text_select_handle_right_mtrl = 2131230800;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230801;
    public static final int abc_textfield_default_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_material = 2131230805;
    /**
     * Closes the abc_ run at 2131230806. The next field continues at 2131230807 with a new prefix.
     */
    public static final int abc_vector_test = 2131230806;
    /**
     * After 2131230807 the next declared value is 2131230810, for addimg_1x, so the numbering has
     * gaps. A neighbouring field's number cannot be found by adding one to this one.
     */
    public static final int active_follow_btn_bg = 2131230807;
    public static final int addimg_1x = 2131230810;
    /**
     * The base name sorts right before its numbered frames, so the frame fields follow at
     * 2131230819 to 2131230822. Here anim_speaker_me_k equals anim_speaker_me + 1 + k for k from 0
     * to 3, which holds only because nothing else sorts between them.
     */
    public static final int anim_speaker_me = 2131230818;
    public static final int anim_speaker_me_0 = 2131230819;
    public static final int anim_speaker_me_1 = 2131230820;
    public static final int anim_speaker_me_2 = 2131230821;
    public static final int anim_speaker_me_3 = 2131230822;
    /**
     * The same layout as the me group, shifted by five: base 2131230823, then frames _0 to _3 at
     * 2131230824 to 2131230827.
     */
    public static final int anim_speaker_other = 2131230823;
    public static final int anim_speaker_other_0 = 2131230824;
    public static final int anim_speaker_other_1 = 2131230825;
    public static final int anim_speaker_other_2 = 2131230826;
    public static final int anim_speaker_other_3 = 2131230827;
    /**
     * The anim_white_ group repeats the anim_speaker_ layout exactly ten numbers higher. For
     * example 2131230828 here against 2131230818 for anim_speaker_me, and 2131230837 for the last
     * white frame against 2131230827.
     */
    public static final int anim_white_speaker_me = 2131230828;
    public static final int anim_white_speaker_me_0 = 2131230829;
    public static final int anim_white_speaker_me_1 = 2131230830;
    public static final int anim_white_speaker_me_2 = 2131230831;
    public static final int anim_white_speaker_me_3 = 2131230832;
    public static final int anim_white_speaker_other = 2131230833;
    public static final int anim_white_speaker_other_0 = 2131230834;
    public static final int anim_white_speaker_other_1 = 2131230835;
    public static final int anim_white_speaker_other_2 = 2131230836;
    public static final int anim_white_speaker_other_3 = 2131230837;
    /**
     * The numbering jumps from 2131230837 to 2131230842 at this name, another gap between
     * neighbouring declarations.
     */
    public static final int anonymous_luoli = 2131230842;
    public static final int anonymous_random = 2131230843;
    public static final int anonymous_speedup = 2131230844;
    public static final int anonymous_tom = 2131230845;
    public static final int anonymous_uncle = 2131230846;
    public static final int anonymous_wired = 2131230847;
    /**
     * Adjacent to the following field (2131230848 and 2131230849), which carries a longer name
     * with the same start.
     */
    public static final int app_default_img_loading = 2131230848;
    public static final int app_default_img_loading_no_point_9 = 2131230849;
    /**
     * First of the blank finals. The static block stores 2131230850, one above the field before it
     * and one below app_default_search_logo_false. Because it is not a constant variable, it
     * cannot appear as a case label in a switch, unlike the inline-valued field two lines down.
     */
    public static final int app_default_search_logo;
    /**
     * Blank final set to 2131230851 in the static block. It sits between two neighbours with
     * different kinds of initialization: the one above is also filled at class init, and the one
     * below is an inline constant.
     */
    public static final int app_default_search_logo_false;
    /**
     * Inline constant 2131230852 that completes the three app_default_search_logo fields as
     * consecutive numbers 850, 851 and 852. Only this one of the three can be a switch case label.
     */
    public static final int app_default_search_logo_false_new = 2131230852;
    public static final int arrow_back_normal = 2131230853;
    public static final int arrow_down = 2131230856;
    public static final int arrow_up = 2131230860;
    /**
     * The lock and unlock fields are not adjacent: audio_lock is 2131230864 and audio_unlock is
     * 2131230869. Two other fields and an unused number lie between them.
     */
    public static final int audio_lock = 2131230864;
    public static final int audio_lock_dark_theme = 2131230865;
    public static final int audio_placeholder = 2131230866;
    public static final int audio_recorder_dialog_icon_lock_on = 2131230867;
    public static final int audio_unlock = 2131230869;
    public static final int audio_unlock_dark_theme = 2131230870;
    public static final int avd_hide_password = 2131230872;
    public static final int avd_show_password = 2131230873;
    /**
     * Value 2131230885 follows avd_show_password at 2131230873, a gap of twelve between declared
     * neighbours.
     */
    public static final int best_im_yinzhang_icon = 2131230885;
    public static final int bg_article_source_text = 2131230888;
    public static final int bg_article_source_text_gray = 2131230889;
    /**
     * The bg_ run has wide gaps, for example 2131230889 to 2131230942 at this line, and 2131230992
     * to 2131231046 at bg_report.
     */
    public static final int bg_contact_search_edittext_2 = 2131230942;
    public static final int bg_corners_white_1 = 2131230943;
    public static final int bg_degree_text = 2131230945;
    public static final int bg_dialog_button_devline = 2131230948;
    public static final int bg_dialog_button_left_nor = 2131230949;
    public static final int bg_dialog_button_left_pressed = 2131230950;
    public static final int bg_dialog_button_middle_nor = 2131230951;
    public static final int bg_dialog_button_middle_pressed = 2131230952;
    public static final int bg_dialog_button_right_nor = 2131230953;
    public static final int bg_dialog_button_right_pressed = 2131230954;
    public static final int bg_dialog_delete = 2131230955;
    public static final int bg_dialog_delete_nor = 2131230956;
    public static final int bg_dialog_edit_2 = 2131230957;
    public static final int bg_dialog_main_2 = 2131230958;
    public static final int bg_dialog_picker = 2131230959;
    public static final int bg_div_view2 = 2131230960;
    public static final int bg_im_system_style = 2131230984;
    public static final int bg_left_arrow = 2131230989;
    public static final int bg_login_get_code_again_bg = 2131230991;
    public static final int bg_login_get_code_bg = 2131230992;
    public static final int bg_report = 2131231046;
    public static final int bg_right_arrow = 2131231047;
    public static final int bg_search_contact_text = 2131231055;
    public static final int bg_see_original_pic = 2131231056;
    public static final int bg_select_age = 2131231058;
    public static final int bg_toast = 2131231066;
    public static final int bg_voice_seekbar_left = 2131231080;
    public static final int bg_voice_seekbar_record_left = 2131231081;
    public static final int bg_voice_seekbar_right = 2131231082;
    public static final int bg_window = 2131231085;
    /**
     * The prefix bgd_ sorts after every bg_ name because '_' (0x5F) is below 'd' (0x64). That is
     * why this block starts only after bg_window at 2131231085.
     */
    public static final int bgd_equity_rewards_bgd = 2131231089;
    public static final int bgd_face_select = 2131231090;
    public static final int bgd_group_search = 2131231091;
    public static final int bgd_welcom_last = 2131231096;
    /**
     * Five frames numbered 0 to 4 map onto consecutive values 2131231097 to 2131231101, so bomb_k
     * equals 2131231097 + k across the whole set.
     */
    public static final int bomb_0 = 2131231097;
    public static final int bomb_1 = 2131231098;
    public static final int bomb_2 = 2131231099;
    public static final int bomb_3 = 2131231100;
    public static final int bomb_4 = 2131231101;
    public static final int book_reading_toast_bg = 2131231102;
    public static final int brvah_sample_footer_loading = 2131231103;
    public static final int brvah_sample_footer_loading_progress = 2131231104;
    /**
     * Checkbox and radio states interleave with their transition fields in name order. The checked
     * state at 2131231105 and the unchecked state at 2131231107 have the checked-to-unchecked
     * transition at 2131231106 between them.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231105;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231106;
    public static final int btn_checkbox_unchecked_mtrl = 2131231107;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231108;
    /**
     * Blank final set to 2131231110 by the static block, one below btn_del_search_normal at
     * 2131231111. Its _normal and _pressed neighbours are inline constants.
     */
    public static final int btn_del_search;
    public static final int btn_del_search_normal = 2131231111;
    public static final int btn_del_search_pressed = 2131231112;
    public static final int btn_group_black_bgd = 2131231115;
    public static final int btn_group_black_un_click_bgd = 2131231116;
    public static final int btn_hon_slide_left_selected3 = 2131231117;
    public static final int btn_hon_slide_left_unselect3 = 2131231118;
    public static final int btn_hon_slide_right_select3 = 2131231119;
    public static final int btn_hon_slide_right_unselect3 = 2131231120;
    /**
     * The left and right groups each hold a selector followed by false and true states, and each
     * group uses three consecutive numbers. The left group is 2131231121 to 2131231123 and the
     * right group is 2131231132 to 2131231134.
     */
    public static final int btn_left_bottom_selector = 2131231121;
    public static final int btn_left_false = 2131231122;
    public static final int btn_left_true = 2131231123;
    public static final int btn_locate = 2131231124;
    public static final int btn_login_reg_bgd = 2131231125;
    public static final int btn_login_reg_list_bgd = 2131231126;
    public static final int btn_pay_recharge_bgd = 2131231127;
    public static final int btn_radio_off_mtrl = 2131231128;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231129;
    public static final int btn_radio_on_mtrl = 2131231130;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231131;
    public static final int btn_right_bottom_selector = 2131231132;
    public static final int btn_right_false = 2131231133;
    public static final int btn_right_true = 2131231134;
    /**
     * The bubble_from_ fields take consecutive numbers 2131231140 to 2131231145 in name order, so
     * bubble_from_left_bg sorts before all the mid variants.
     */
    public static final int bubble_from_left_bg = 2131231140;
    public static final int bubble_from_mid_bg = 2131231141;
    public static final int bubble_from_mid_has_shadow_bg = 2131231142;
    public static final int bubble_from_mid_left_bg = 2131231143;
    public static final int bubble_from_mid_right_bg = 2131231144;
    public static final int bubble_from_right_bg = 2131231145;
    /**
     * Dark and light pairs alternate, so each light field is its dark partner plus one. For
     * example 2131231146 and 2131231147 here.
     */
    public static final int button_dialog_ios_bottom_dark = 2131231146;
    public static final int button_dialog_ios_bottom_light = 2131231147;
    public static final int button_dialog_ios_left_dark = 2131231148;
    public static final int button_dialog_ios_left_light = 2131231149;
    public static final int button_dialog_ios_right_dark = 2131231150;
    public static final int button_dialog_ios_right_light = 2131231151;
    public static final int button_dialog_ios_top_dark = 2131231152;
    public static final int button_dialog_ios_top_light = 2131231153;
    /**
     * The menu fields keep the dark-then-light pairing, but the bare pair button_menu_ios_dark and
     * _light (2131231158 and 2131231159) sits between _center and _top, because that is where it
     * falls in name order.
     */
    public static final int button_menu_ios_bottom_dark = 2131231154;
    public static final int button_menu_ios_bottom_light = 2131231155;
    public static final int button_menu_ios_center_dark = 2131231156;
    public static final int button_menu_ios_center_light = 2131231157;
    public static final int button_menu_ios_dark = 2131231158;
    public static final int button_menu_ios_light = 2131231159;
    public static final int button_menu_ios_top_dark = 2131231160;
    public static final int button_menu_ios_top_light = 2131231161;
    public static final int button_menu_kongzue = 2131231162;
    public static final int button_menu_kongzue_dark = 2131231163;
    public static final int button_selectdialog_kongzue_blue = 2131231164;
    public static final int button_selectdialog_kongzue_blue_dark = 2131231165;
    public static final int button_selectdialog_kongzue_gray = 2131231166;
    public static final int button_selectdialog_kongzue_gray_dark = 2131231167;
    public static final int button_selectdialog_kongzue_white = 2131231168;
    public static final int button_selectdialog_miui_blue = 2131231169;
    public static final int button_selectdialog_miui_blue_dark = 2131231170;
    public static final int button_selectdialog_miui_gray = 2131231171;
    public static final int button_selectdialog_miui_gray_dark = 2131231172;
    public static final int buybuybuy = 2131231173;
    public static final int calendar_appiontment_icon = 2131231174;
    public static final int calendar_list_blue_selector = 2131231175;
    public static final int calendar_listview_divider_line = 2131231176;
    public static final int calendar_normal_order_item_bg = 2131231177;
    public static final int calendar_order_item_bg = 2131231178;
    /**
     * Five consecutive values, 2131231190 to 2131231194. The two selector fields fall between
     * disable and unchecked in name order.
     */
    public static final int cb_public_checked = 2131231190;
    public static final int cb_public_disable = 2131231191;
    public static final int cb_public_selector = 2131231192;
    public static final int cb_public_selector_no_unselected_icon = 2131231193;
    public static final int cb_public_unchecked = 2131231194;
    /**
     * Blank final set to 2131231221 in the static block. Its inline neighbour
     * chat_not_mute_in_im_list is 2131231222, so the pair is still consecutive even though only
     * one of them is a constant variable.
     */
    public static final int chat_mute_in_im_list;
    public static final int chat_not_mute_in_im_list = 2131231222;
    public static final int chatfrom_bg_mine_normal = 2131231223;
    public static final int chatfrom_bg_mine_pressed = 2131231224;
    public static final int chatfrom_bg_normal = 2131231225;
    public static final int chatfrom_bg_pressed = 2131231226;
    /**
     * The two _with_border fields jump to 2131231231 after chatfrom_bg_pressed at 2131231226.
     */
    public static final int chatfrom_with_border_bg_normal = 2131231231;
    public static final int chatfrom_with_border_bg_pressed = 2131231232;
    public static final int chatto_bg_normal = 2131231233;
    public static final int chatto_bg_pressed = 2131231234;
    public static final int chatto_voice_translate_bg_normal = 2131231235;
    public static final int chatto_voice_translate_bg_pressed = 2131231236;
    public static final int chatto_with_border_bg_normal = 2131231237;
    public static final int chatto_with_border_bg_pressed = 2131231238;
    public static final int checkbox_num_selector = 2131231241;
    public static final int circle_blue = 2131231242;
    public static final int circle_red = 2131231244;
    public static final int circle_yellow = 2131231245;
    public static final int classic_pull_arrow = 2131231246;
    /**
     * Each color family holds normal, press and select fields, and in every family the select
     * field is press plus one. Blue is 2131231249, 2131231250 and 2131231251. The three select
     * fields for blue, brown and green are all filled at class init.
     */
    public static final int color_blue_normal = 2131231249;
    public static final int color_blue_press = 2131231250;
    public static final int color_blue_select;
    /**
     * Brown uses 2131231252, 2131231253 and 2131231254. The next family, green, starts at
     * 2131231258, so a fixed stride between color families does not hold.
     */
    public static final int color_brown_normal = 2131231252;
    public static final int color_brown_press = 2131231253;
    public static final int color_brown_select;
    public static final int color_green_normal = 2131231258;
    public static final int color_green_press = 2131231259;
    public static final int color_green_select;
    /**
     * Red is fully consecutive at 2131231261, 2131231262 and 2131231263. Yellow then begins at
     * 2131231266, which breaks any stride again.
     */
    public static final int color_red_normal = 2131231261;
    public static final int color_red_press = 2131231262;
    public static final int color_red_select;
    public static final int color_yellow_normal = 2131231266;
    public static final int color_yellow_press = 2131231267;
    /**
     * Blank final set to 2131231268, which is color_yellow_press at 2131231267 plus one. All five
     * color _select fields come from the static block, so none of them can be a switch case label.
     */
    public static final int color_yellow_select;
    public static final int colorful_rect = 2131231271;
    public static final int colorful_rect_alpha_80 = 2131231272;
    public static final int colorful_rect_topic_multi_style_1 = 2131231273;
    public static final int colorful_rect_topic_multi_style_2 = 2131231274;
    public static final int colorful_rect_topic_multi_style_3 = 2131231275;
    public static final int common_divider_vertical = 2131231280;
    public static final int contact_check_bg = 2131231292;
    public static final int contact_checked = 2131231293;
    /**
     * Each contact_logo_circle_ field has a _big partner that follows it at plus one. For example
     * 2131231294 here and 2131231295 for the _big version.
     */
    public static final int contact_logo_circle_fans_expire_ta_is_big_v = 2131231294;
    public static final int contact_logo_circle_fans_expire_ta_is_big_v_big = 2131231295;
    public static final int contact_logo_circle_fans_expire_ta_is_my_fan = 2131231296;
    public static final int contact_logo_circle_fans_expire_ta_is_my_fan_big = 2131231297;
    public static final int contact_logo_circle_stable_friend = 2131231298;
    public static final int contact_logo_circle_stable_friend_big = 2131231299;
    public static final int contact_logo_circle_ta_is_big_v = 2131231300;
    public static final int contact_logo_circle_ta_is_big_v_big = 2131231301;
    public static final int contact_logo_circle_ta_is_my_fan = 2131231302;
    public static final int contact_logo_circle_ta_is_my_fan_big = 2131231303;
    /**
     * The creator and manager cover fields each come as big, small and small_circle, in three
     * consecutive numbers. The group creator set is 2131231304 to 2131231306.
     */
    public static final int contact_logo_cover_group_creator_big = 2131231304;
    public static final int contact_logo_cover_group_creator_small = 2131231305;
    public static final int contact_logo_cover_group_creator_small_circle = 2131231306;
    public static final int contact_logo_cover_watch_room_creator_big = 2131231307;
    public static final int contact_logo_cover_watch_room_creator_small = 2131231308;
    /**
     * Blank final set to 2131231309 at class init. It sits between the inline fields at 2131231308
     * and 2131231310, so its triple is still consecutive.
     */
    public static final int contact_logo_cover_watch_room_creator_small_circle;
    public static final int contact_logo_cover_watch_room_manager_big = 2131231310;
    public static final int contact_logo_cover_watch_room_manager_small = 2131231311;
    /**
     * Blank final set to 2131231312. This completes the watch-room manager triple 2131231310,
     * 2131231311 and 2131231312.
     */
    public static final int contact_logo_cover_watch_room_manager_small_circle;
    public static final int contact_type_addable = 2131231313;
    public static final int contact_type_black = 2131231314;
    /**
     * Blank final set to 2131231315 in the static block. It sits between contact_type_black at
     * 2131231314 and contact_type_like_each_other at 2131231316.
     */
    public static final int contact_type_invitable;
    public static final int contact_type_like_each_other = 2131231316;
    public static final int contact_unchecked = 2131231317;
    public static final int cur_color = 2131231320;
    /**
     * The cus_ names that start with a digit sort before those that start with a letter, because
     * ASCII digits come before lowercase letters. That is why cus_4a81f8_radius_1000dp at
     * 2131231321 opens the cus_ run.
     */
    public static final int cus_4a81f8_radius_1000dp = 2131231321;
    public static final int cus_666666_radius_1000dp = 2131231322;
    public static final int cus_666666_radius_5dp = 2131231323;
    public static final int cus_6a70f8_circle = 2131231324;
    public static final int cus_6a70f8_radius_1000dp = 2131231325;
    public static final int cus_6a70f8_radius_5dp = 2131231326;
    public static final int cus_6a70f8_stroke_1dp_radius_4dp = 2131231327;
    public static final int cus_black_solid_corners_bg = 2131231340;
    public static final int cus_black_solid_corners_bg_1000dp = 2131231341;
    public static final int cus_black_solid_corners_bg_262931 = 2131231342;
    public static final int cus_blue_corners_solid_white_bg = 2131231344;
    public static final int cus_blue_round_corner_solid_bg_40dp = 2131231345;
    public static final int cus_blue_round_rect_radius_2dp = 2131231346;
    public static final int cus_c1c1c1_radius_5dp = 2131231348;
    public static final int cus_cfcfcf_radius_1000dp = 2131231349;
    public static final int cus_d3e1ff_radius_1000dp = 2131231351;
    public static final int cus_equity_benefit_tv_bg_lightyellow = 2131231354;
    public static final int cus_equity_benefit_tv_bg_red = 2131231355;
    public static final int cus_equity_benefit_tv_bg_white = 2131231356;
    public static final int cus_f85f7b_radius_1000dp = 2131231360;
    public static final int cus_ffdce2_radius_1000dp = 2131231361;
    public static final int cus_follow_state_button_bg = 2131231362;
    public static final int cus_follow_state_button_bg_solid = 2131231363;
    public static final int cus_follow_state_button_gray_bg = 2131231364;
    public static final int cus_follow_state_button_gray_bg_solid = 2131231365;
    public static final int cus_gray_555555_stroke_radius_1000dp = 2131231366;
    public static final int cus_gray_circle = 2131231369;
    public static final int cus_gray_corners_bg = 2131231371;
    public static final int cus_gray_corners_solid_bg = 2131231372;
    /**
     * Blank final set to 2131231373. It sits in the run of 2131231374 to 2131231380 for the gray
     * radius fields, which are otherwise inline.
     */
    public static final int cus_gray_f2f2f2_radius_1000dp;
    public static final int cus_gray_f2f2f2_radius_15dp = 2131231374;
    public static final int cus_gray_f4f4f4_radius_0dp = 2131231375;
    public static final int cus_gray_f4f4f4_radius_1000dp = 2131231376;
    public static final int cus_gray_f4f4f4_radius_4dp = 2131231377;
    public static final int cus_gray_f4f4f4_radius_5dp = 2131231378;
    public static final int cus_gray_f4f4f4_stroke_radius_1000dp = 2131231379;
    public static final int cus_gray_f7f7f7_radius_15dp = 2131231380;
    public static final int cus_horizontal_dash_view = 2131231389;
    public static final int cus_im_reading_mode_bg = 2131231390;
    public static final int cus_label_round_corner_solid_bg_selected = 2131231394;
    public static final int cus_label_round_corner_stroke_bg_normal = 2131231395;
    public static final int cus_light_blue_round_r_50dp_0ecdf0 = 2131231396;
    public static final int cus_light_green_stroke_round_r_50dp_4fd262 = 2131231397;
    public static final int cus_linear_index_round_corner_solid_bg_normal = 2131231398;
    public static final int cus_main_blue_circle = 2131231399;
    public static final int cus_main_blue_circle_stroke = 2131231400;
    public static final int cus_main_color_stroke_round = 2131231401;
    public static final int cus_marquee_for_im_list_bg = 2131231402;
    public static final int cus_radiobutton_selector = 2131231407;
    /**
     * The segment '1000dp' sorts before '10dp' because '0' is below 'd'. The five 1000dp fields
     * therefore take 2131231408 to 2131231412 before cus_radius_10dp_1da7ac at 2131231413.
     */
    public static final int cus_radius_1000dp_c0d0f6 = 2131231408;
    public static final int cus_radius_1000dp_cfcfcf = 2131231409;
    public static final int cus_radius_1000dp_eeeeee = 2131231410;
    public static final int cus_radius_1000dp_f6f6f6 = 2131231411;
    public static final int cus_radius_1000dp_feccd5 = 2131231412;
    public static final int cus_radius_10dp_1da7ac = 2131231413;
    public static final int cus_radius_10dp_f6f6f6 = 2131231414;
    public static final int cus_radius_4dp_c0d0f6 = 2131231415;
    public static final int cus_radius_4dp_cfcfcf = 2131231416;
    public static final int cus_radius_4dp_eeeeee = 2131231417;
    public static final int cus_radius_4dp_feccd5 = 2131231418;
    public static final int cus_radius_5dp_f7f7f7 = 2131231419;
    public static final int cus_red_corners_solid_white_bg = 2131231437;
    public static final int cus_round_colorful_1000dp = 2131231440;
    public static final int cus_round_colorful_1000dp_reverse_color = 2131231441;
    public static final int cus_round_colorful_1000dp_reverse_color_alpha_p_60 = 2131231442;
    public static final int cus_round_colorful_4dp = 2131231443;
    public static final int cus_round_common_blue_1000dp = 2131231444;
    public static final int cus_round_common_blue_5dp = 2131231445;
    public static final int cus_round_ef6f63_50p_5dp = 2131231454;
    public static final int cus_round_green_1000dp = 2131231456;
    public static final int cus_round_light_gray_1000dp = 2131231457;
    public static final int cus_round_main_yellow_5dp = 2131231458;
    public static final int cus_round_orange_1000dp = 2131231459;
    public static final int cus_round_white_1000dp = 2131231481;
    public static final int cus_round_white_10dp = 2131231482;
    public static final int cus_round_white_15dp = 2131231483;
    public static final int cus_shadow_round_corner_solid_bg = 2131231484;
    public static final int cus_shadow_round_corner_solid_bg_r_5dp = 2131231485;
    public static final int cus_shadow_round_corner_solid_bg_radius_7 = 2131231486;
    public static final int cus_solid_white_stroke_gray_b2b1b1_radius_2dp = 2131231487;
    public static final int cus_top_circle = 2131231493;
    public static final int cus_white_circle = 2131231498;
    public static final int cus_white_corners1_bg = 2131231499;
    public static final int cus_white_corners_bg = 2131231500;
    public static final int cus_white_corners_bg_10dp = 2131231501;
    public static final int cus_white_corners_bg_15dp = 2131231502;
    public static final int cus_white_corners_bg_5dp = 2131231503;
    public static final int cus_white_corners_bg_selected_10dp = 2131231504;
    public static final int cus_white_corners_bg_selector_10dp = 2131231505;
    /**
     * Blank final set to 2131231506 by the static block. It falls one above
     * cus_white_corners_bg_selector_10dp at 2131231505.
     */
    public static final int cus_white_corners_stoke_bg;
    /**
     * Blank final set to 2131231511. The next field, custom_bg_press_gray, is 2131231512, because
     * 'cus_' sorts before 'cust'.
     */
    public static final int cus_yellow_round_corner_solid_bg_ffb848_40dp;
    public static final int custom_bg_press_gray = 2131231512;
    public static final int d1 = 2131231513;
    public static final int d2 = 2131231514;
    /**
     * The three-letter name sorts before its longer relatives: def is 2131231528, then def_qq at
     * 2131231529 and default_boy at 2131231530.
     */
    public static final int def = 2131231528;
    public static final int def_qq = 2131231529;
    public static final int default_boy = 2131231530;
    public static final int default_girl = 2131231532;
    public static final int default_im_bg = 2131231534;
    /**
     * Four ripple fields with consecutive numbers 2131231537 to 2131231540, ordered by the suffix
     * after default_ripple.
     */
    public static final int default_ripple = 2131231537;
    public static final int default_ripple_mark_as_gray = 2131231538;
    public static final int default_ripple_mark_as_new_bg = 2131231539;
    public static final int default_ripple_public_bgd = 2131231540;
    public static final int delet_zhaopian_1x = 2131231542;
    public static final int design_bottom_navigation_item_background = 2131231549;
    public static final int design_fab_background = 2131231550;
    public static final int design_ic_visibility = 2131231551;
    public static final int design_ic_visibility_off = 2131231552;
    public static final int design_password_eye = 2131231553;
    public static final int design_snackbar_background = 2131231554;
    public static final int dialog_alert_edit_bg = 2131231574;
    public static final int dialog_alert_edit_cancel_normal = 2131231575;
    public static final int dialog_alert_edit_sure_normal = 2131231576;
    public static final int dialog_custom_bg = 2131231577;
    public static final int dialog_div = 2131231578;
    public static final int dialog_exit = 2131231579;
    public static final int dialog_shadow = 2131231580;
    /**
     * Each dialog_style_ position has a plain field followed by _normal and _pressed, in three
     * consecutive numbers. For example cancle uses 2131231582 to 2131231584, and up ends at
     * 2131231593.
     */
    public static final int dialog_style_cancle = 2131231582;
    public static final int dialog_style_cancle_normal = 2131231583;
    public static final int dialog_style_cancle_pressed = 2131231584;
    public static final int dialog_style_down = 2131231585;
    public static final int dialog_style_down_normal = 2131231586;
    public static final int dialog_style_down_pressed = 2131231587;
    public static final int dialog_style_middle = 2131231588;
    public static final int dialog_style_middle_normal = 2131231589;
    public static final int dialog_style_middle_pressed = 2131231590;
    public static final int dialog_style_up = 2131231591;
    public static final int dialog_style_up_normal = 2131231592;
    public static final int dialog_style_up_pressed = 2131231593;
    public static final int dir_watch = 2131231613;
    public static final int divider = 2131231625;
    public static final int edit_cursor_line = 2131231629;
    public static final int edit_select_handle = 2131231630;
    public static final int editbox_dialog_bkg = 2131231631;
    /**
     * The ios and miui editbox variants use consecutive numbers 2131231632 to 2131231635. Each
     * dark variant sorts ahead of its light one.
     */
    public static final int editbox_dialog_bkg_ios = 2131231632;
    public static final int editbox_dialog_bkg_ios_dark = 2131231633;
    public static final int editbox_dialog_bkg_miui_dark = 2131231634;
    public static final int editbox_dialog_bkg_miui_light = 2131231635;
    /**
     * Zero-padded suffixes keep name order equal to numeric order, so emo_00k equals 2131231636 +
     * k for k from 1 to 8. The first is 2131231637 and the last is 2131231644.
     */
    public static final int emo_001 = 2131231637;
    public static final int emo_002 = 2131231638;
    public static final int emo_003 = 2131231639;
    public static final int emo_004 = 2131231640;
    public static final int emo_005 = 2131231641;
    public static final int emo_006 = 2131231642;
    public static final int emo_007 = 2131231643;
    public static final int emo_008 = 2131231644;
    /**
     * emoji_7_big sorts after emo_008 because '_' (0x5F) is below 'j'. That gives it 2131231645,
     * directly after the emo_ frames.
     */
    public static final int emoji_7_big = 2131231645;
    public static final int emoticon_big_tips = 2131231646;
    public static final int empty_im_no_data = 2131231647;
    public static final int face_chat_blurred_img = 2131231653;
    public static final int face_chat_comment_list_bg = 2131231654;
    public static final int face_chat_little_black_ring = 2131231658;
    public static final int feed_category_chosen = 2131231669;
    public static final int file_time_bg = 2131231671;
    /**
     * The filter buttons come in nor and press pairs at plus one. For example cancel uses
     * 2131231672 and 2131231673, and tr ends at 2131231679.
     */
    public static final int filter_btn_cancel_nor = 2131231672;
    public static final int filter_btn_cancel_press = 2131231673;
    public static final int filter_btn_ok_nor = 2131231674;
    public static final int filter_btn_ok_press = 2131231675;
    public static final int filter_btn_tl_nor = 2131231676;
    public static final int filter_btn_tl_press = 2131231677;
    public static final int filter_btn_tr_nor = 2131231678;
    public static final int filter_btn_tr_press = 2131231679;
    public static final int filter_cancel = 2131231680;
    public static final int filter_nav_bg = 2131231682;
    public static final int filter_ok = 2131231683;
    public static final int filter_tl = 2131231684;
    public static final int filter_tr = 2131231685;
    /**
     * Blank final set to 2131231704 in the static block. The next field, gif_tag, is 2131231705.
     */
    public static final int friends_sends_pictures_no;
    public static final int gif_tag = 2131231705;
    public static final int group_friend_empty_bg = 2131231715;
    public static final int head_default_group_bg = 2131231735;
    /**
     * Off, on and selector fields in consecutive numbers 2131231743 to 2131231745. The same
     * three-part shape appears in the wait_to_do fields.
     */
    public static final int hurry_off = 2131231743;
    public static final int hurry_on = 2131231744;
    public static final int hurry_selector = 2131231745;
    public static final int ic_back = 2131231749;
    public static final int ic_back_black = 2131231750;
    public static final int ic_camera = 2131231752;
    public static final int ic_check = 2131231760;
    public static final int ic_check_white_48dp = 2131231762;
    public static final int ic_checked = 2131231763;
    public static final int ic_clear_white_48dp = 2131231764;
    public static final int ic_clock_black_24dp = 2131231765;
    public static final int ic_close = 2131231766;
    /**
     * Blank final set to 2131231775. Its inline neighbour ic_delete is 2131231776, one higher.
     */
    public static final int ic_del;
    public static final int ic_delete = 2131231776;
    public static final int ic_delete_photo = 2131231778;
    public static final int ic_error_outline_white_48dp = 2131231784;
    public static final int ic_info_outline_white_48dp = 2131231791;
    public static final int ic_keyboard_black_24dp = 2131231801;
    /**
     * Blank final set to 2131231802 at class init. It sits between ic_keyboard_black_24dp at
     * 2131231801 and ic_mtrl_checked_circle at 2131231812.
     */
    public static final int ic_launcher;
    public static final int ic_mtrl_checked_circle = 2131231812;
    public static final int ic_mtrl_chip_checked_black = 2131231813;
    public static final int ic_mtrl_chip_checked_circle = 2131231814;
    public static final int ic_mtrl_chip_close_circle = 2131231815;
    public static final int ic_open = 2131231817;
    public static final int ic_photo = 2131231819;
    public static final int ic_placeholder = 2131231820;
    /**
     * Blank final set to 2131231831, one below ic_preference_normal at 2131231832.
     * ic_preference_pressed, however, is 2131231836, so the three are not consecutive.
     */
    public static final int ic_preference_middle;
    public static final int ic_preference_normal = 2131231832;
    public static final int ic_preference_pressed = 2131231836;
    public static final int ic_search_map = 2131231842;
    public static final int ic_video_play = 2131231856;
    public static final int ic_warning_outline_white = 2131231858;
    public static final int ic_warning_white_48dp = 2131231859;
    public static final int icon_active_location = 2131231868;
    public static final int icon_activity = 2131231872;
    public static final int icon_activity_no = 2131231873;
    public static final int icon_allowed_record_in_big_button = 2131231886;
    public static final int icon_app_del = 2131231889;
    public static final int icon_article_error = 2131231943;
    public static final int icon_audio = 2131231948;
    public static final int icon_auth_apply = 2131231949;
    public static final int icon_auth_hot = 2131231950;
    public static final int icon_auth_media = 2131231951;
    public static final int icon_auth_occupation = 2131231952;
    public static final int icon_auth_specialized_field = 2131231953;
    public static final int icon_bind_phone = 2131231956;
    public static final int icon_bottom_down = 2131231958;
    public static final int icon_custom_label = 2131232014;
    public static final int icon_default_circle = 2131232015;
    public static final int icon_dialog_del = 2131232023;
    public static final int icon_down = 2131232042;
    public static final int icon_down_load = 2131232043;
    public static final int icon_edited = 2131232050;
    public static final int icon_enterprise_verify = 2131232053;
    /**
     * Blank final set to 2131232057. The select_custom and select_emoji fields further down are
     * inline constants at 2131232060 and 2131232061.
     */
    public static final int icon_face_add_custom;
    public static final int icon_face_background = 2131232058;
    public static final int icon_face_chat_background = 2131232059;
    public static final int icon_face_select_custom = 2131232060;
    public static final int icon_face_select_emoji = 2131232061;
    public static final int icon_feed_public_selector = 2131232064;
    public static final int icon_friend_cicler = 2131232088;
    public static final int icon_friend_cicler_no = 2131232089;
    public static final int icon_friend_details_card_address = 2131232093;
    public static final int icon_friend_details_card_email = 2131232094;
    public static final int icon_friend_details_card_phone = 2131232095;
    public static final int icon_friend_details_noseehe_circle_of_friends = 2131232100;
    public static final int icon_friend_details_noseehe_map = 2131232101;
    public static final int icon_friend_details_noseeme_circle_of_friends = 2131232102;
    public static final int icon_friend_details_noseeme_map = 2131232103;
    public static final int icon_gray_more = 2131232128;
    /**
     * The add and delete fields are both blank finals, filled with 2131232129 and 2131232130 in
     * the static block.
     */
    public static final int icon_gray_white_add;
    public static final int icon_gray_white_delete;
    public static final int icon_group_creator = 2131232133;
    /**
     * Blank final set to 2131232134. It falls between the inline group creator at 2131232133 and
     * group manager at 2131232135.
     */
    public static final int icon_group_default;
    public static final int icon_group_manager = 2131232135;
    public static final int icon_group_special_concern = 2131232136;
    /**
     * Blank final set to 2131232137, one above icon_group_special_concern at 2131232136.
     */
    public static final int icon_group_type_1;
    public static final int icon_heart_shade_left = 2131232141;
    public static final int icon_heart_shade_right = 2131232142;
    public static final int icon_i_say_hi_to_ta = 2131232147;
    /**
     * The gif and long image fields are both blank finals, filled with 2131232154 and 2131232155.
     */
    public static final int icon_image_gif;
    public static final int icon_image_long;
    public static final int icon_left_view_back = 2131232173;
    public static final int icon_left_view_bg = 2131232174;
    public static final int icon_left_view_calendar = 2131232175;
    public static final int icon_left_view_find_map = 2131232176;
    public static final int icon_left_view_intelligent_voice = 2131232177;
    public static final int icon_left_view_myrecord = 2131232178;
    public static final int icon_little_assistant = 2131232180;
    public static final int icon_location_checked = 2131232182;
    public static final int icon_location_in_best_im = 2131232183;
    public static final int icon_location_unckeced = 2131232184;
    public static final int icon_login_qq = 2131232186;
    public static final int icon_login_wx = 2131232187;
    public static final int icon_login_wx_new = 2131232188;
    public static final int icon_lookpermission_no_sel = 2131232189;
    public static final int icon_lookpermission_sel = 2131232190;
    /**
     * The name with 'lookpermissions' sorts after 'lookpermission_' because '_' (0x5F) is below
     * 's'. That puts it at 2131232191, after both permission select fields.
     */
    public static final int icon_lookpermissions_check_true = 2131232191;
    public static final int icon_lookpermissions_message = 2131232192;
    public static final int icon_map = 2131232195;
    public static final int icon_map_back = 2131232196;
    public static final int icon_map_no = 2131232197;
    public static final int icon_money = 2131232202;
    public static final int icon_multi_logo_cover_circle = 2131232214;
    public static final int icon_navigation_address = 2131232238;
    public static final int icon_often_friend = 2131232258;
    public static final int icon_personal_info_card = 2131232278;
    public static final int icon_personal_info_card_black = 2131232279;
    /**
     * The size variants sit at irregular offsets. icon_praise_1 at 2131232288 reaches _small at
     * plus two (2131232290). icon_praise_2 has no variants, so icon_praise_3 follows it directly
     * at 2131232292.
     */
    public static final int icon_praise_1 = 2131232288;
    public static final int icon_praise_1_middle = 2131232289;
    public static final int icon_praise_1_small = 2131232290;
    public static final int icon_praise_2 = 2131232291;
    public static final int icon_praise_3 = 2131232292;
    public static final int icon_praise_3_middle = 2131232293;
    public static final int icon_praise_3_small = 2131232294;
    public static final int icon_praise_4 = 2131232295;
    public static final int icon_praise_4_middle = 2131232296;
    public static final int icon_praise_4_small = 2131232297;
    public static final int icon_praise_5 = 2131232298;
    public static final int icon_praise_5_middle = 2131232299;
    public static final int icon_praise_5_small = 2131232300;
    public static final int icon_praise_6 = 2131232301;
    public static final int icon_praise_6_middle = 2131232302;
    public static final int icon_praise_6_small = 2131232303;
    /**
     * The _gray field sits between the base and _middle, so _7_small is 2131232307, three above
     * icon_praise_7 at 2131232304, not two as for the other numbers.
     */
    public static final int icon_praise_7 = 2131232304;
    public static final int icon_praise_7_gray = 2131232305;
    public static final int icon_praise_7_middle = 2131232306;
    public static final int icon_praise_7_small = 2131232307;
    /**
     * icon_praise_big_ sorts after the numbered fields because digits come before 'b'. The big set
     * continues from 2131232308 after icon_praise_7_small.
     */
    public static final int icon_praise_big_2 = 2131232308;
    public static final int icon_praise_big_3 = 2131232309;
    public static final int icon_praise_big_4 = 2131232310;
    public static final int icon_praise_big_5 = 2131232311;
    public static final int icon_praise_big_6 = 2131232312;
    public static final int icon_praise_big_7 = 2131232313;
    public static final int icon_praise_checked = 2131232314;
    public static final int icon_praise_more = 2131232315;
    public static final int icon_praise_normal = 2131232316;
    /**
     * The gender fields use consecutive numbers 2131232317 to 2131232323. boy_or_girl sorts
     * between the boy and girl groups.
     */
    public static final int icon_public_gender_boy = 2131232317;
    public static final int icon_public_gender_boy_big = 2131232318;
    public static final int icon_public_gender_boy_big_shadow = 2131232319;
    public static final int icon_public_gender_boy_or_girl = 2131232320;
    public static final int icon_public_gender_girl = 2131232321;
    public static final int icon_public_gender_girl_big = 2131232322;
    public static final int icon_public_gender_girl_big_shadow = 2131232323;
    /**
     * Both QR code fields are blank finals, set to 2131232329 and 2131232330 in the static block.
     */
    public static final int icon_qr_code_select;
    public static final int icon_qr_code_unselect;
    public static final int icon_reg_code = 2131232345;
    public static final int icon_reg_phone = 2131232347;
    public static final int icon_reg_select_photo = 2131232348;
    public static final int icon_reg_select_photo_bgd = 2131232349;
    public static final int icon_reg_txl = 2131232350;
    /**
     * The down and up reputation fields are blank finals, set to 2131232360 and 2131232361.
     */
    public static final int icon_reputation_down_grade;
    public static final int icon_reputation_up_grade;
    public static final int icon_say_hi_to_each = 2131232372;
    /**
     * Blank final set to 2131232373. It falls between the inline icon_say_hi_to_each at 2131232372
     * and icon_select_area_location at 2131232374.
     */
    public static final int icon_search;
    public static final int icon_select_area_location = 2131232374;
    public static final int icon_select_location = 2131232377;
    public static final int icon_set_category_chosen = 2131232379;
    public static final int icon_share_account_not_praise = 2131232383;
    public static final int icon_share_account_praise = 2131232384;
    public static final int icon_share_article_active = 2131232385;
    public static final int icon_share_article_circle = 2131232386;
    /**
     * Blank final set to 2131232387. The share_article_ fields around it are inline constants from
     * 2131232385 to 2131232393, with this one and _refresh as the exceptions.
     */
    public static final int icon_share_article_copy_link;
    public static final int icon_share_article_friend = 2131232388;
    public static final int icon_share_article_myrecord = 2131232389;
    public static final int icon_share_article_myselft_watch = 2131232390;
    /**
     * Blank final set to 2131232391, between _myselft_watch at 2131232390 and _watch at
     * 2131232392.
     */
    public static final int icon_share_article_refresh;
    public static final int icon_share_article_watch = 2131232392;
    public static final int icon_share_article_weblink = 2131232393;
    public static final int icon_small_close = 2131232398;
    public static final int icon_small_vote_selection_in_im = 2131232403;
    public static final int icon_special_concern = 2131232404;
    public static final int icon_subscribe_account_logo_cover = 2131232406;
    /**
     * The sweep select and unselect fields are blank finals, set to 2131232407 and 2131232408.
     */
    public static final int icon_sweep_select;
    public static final int icon_sweep_unselect;
    public static final int icon_ta_say_hi_to_me = 2131232410;
    public static final int icon_template_edit_add = 2131232413;
    public static final int icon_template_edit_del = 2131232414;
    public static final int icon_up = 2131232418;
    public static final int icon_v = 2131232419;
    /**
     * Blank final set to 2131232421. The voice seekbar fields after it are inline constants at
     * 2131232423 and 2131232424.
     */
    public static final int icon_video_playbtn;
    public static final int icon_voice_seekbar_play = 2131232423;
    public static final int icon_voice_seekbar_stop = 2131232424;
    public static final int icon_vote_in_im = 2131232426;
    public static final int icon_yuan = 2131232434;
    /**
     * The im_bg_chatfrom and im_bg_chatfrom_ai fields are blank finals at 2131232436 and
     * 2131232437. The _for_active, _mine and _with_border variants that follow are inline
     * constants.
     */
    public static final int im_bg_chatfrom;
    public static final int im_bg_chatfrom_ai;
    public static final int im_bg_chatfrom_for_active = 2131232440;
    public static final int im_bg_chatfrom_for_active_bg = 2131232441;
    public static final int im_bg_chatfrom_mine = 2131232442;
    public static final int im_bg_chatfrom_with_border = 2131232443;
    /**
     * The chatto and chatto_ai fields are blank finals at 2131232444 and 2131232445. _reverse and
     * _with_border are inline constants.
     */
    public static final int im_bg_chatto;
    public static final int im_bg_chatto_ai;
    public static final int im_bg_chatto_reverse = 2131232446;
    /**
     * Blank final set to 2131232447. It sits between the inline im_bg_chatto_reverse and
     * im_bg_chatto_with_border at 2131232446 and 2131232448.
     */
    public static final int im_bg_chatto_voice_translate;
    public static final int im_bg_chatto_with_border = 2131232448;
    public static final int im_bottom_bg = 2131232449;
    public static final int im_bottom_more = 2131232450;
    /**
     * Three consecutive blank finals, 2131232451 to 2131232453, all filled in the static block.
     */
    public static final int im_check_box_select;
    public static final int im_check_box_unselect;
    public static final int im_comment_hide_name_logo;
    public static final int im_conver_list_bottom_shadow = 2131232454;
    public static final int im_conver_list_private_video_icon = 2131232455;
    public static final int im_conver_list_public_video_icon = 2131232456;
    public static final int im_conver_list_top_shadow = 2131232457;
    /**
     * Each flag position has normal, pressed and selector fields in three consecutive numbers:
     * first 2131232458 to 2131232460, and so on up to one, which ends at 2131232469.
     */
    public static final int im_conver_top_flag_first_normal = 2131232458;
    public static final int im_conver_top_flag_first_pressed = 2131232459;
    public static final int im_conver_top_flag_first_selector = 2131232460;
    public static final int im_conver_top_flag_last_normal = 2131232461;
    public static final int im_conver_top_flag_last_pressed = 2131232462;
    public static final int im_conver_top_flag_last_selector = 2131232463;
    public static final int im_conver_top_flag_middle_normal = 2131232464;
    public static final int im_conver_top_flag_middle_pressed = 2131232465;
    public static final int im_conver_top_flag_middle_selector = 2131232466;
    public static final int im_conver_top_flag_one_normal = 2131232467;
    public static final int im_conver_top_flag_one_pressed = 2131232468;
    public static final int im_conver_top_flag_one_selector = 2131232469;
    /**
     * The edit panel actions have no fixed stride. collect, delete and transmit each have three
     * fields (plain, _unable and _white), but set_best_im and set_down_im have only two.
     */
    public static final int im_edit_panel_collect = 2131232471;
    public static final int im_edit_panel_collect_unable = 2131232472;
    public static final int im_edit_panel_collect_white = 2131232473;
    public static final int im_edit_panel_delete = 2131232474;
    public static final int im_edit_panel_delete_unable = 2131232475;
    public static final int im_edit_panel_delete_white = 2131232476;
    public static final int im_edit_panel_set_best_im = 2131232477;
    public static final int im_edit_panel_set_best_im_unable = 2131232478;
    public static final int im_edit_panel_set_down_im = 2131232479;
    public static final int im_edit_panel_set_down_im_unable = 2131232480;
    public static final int im_edit_panel_transmit = 2131232481;
    public static final int im_edit_panel_transmit_unable = 2131232482;
    public static final int im_edit_panel_transmit_white = 2131232483;
    public static final int im_keyboard_input_bg = 2131232486;
    public static final int im_keyboard_input_bg_dark_theme = 2131232487;
    /**
     * Each bubble has normal and press fields at plus one. For example the me AI bubble is
     * 2131232488 and 2131232489.
     */
    public static final int im_me_bubble_ai_normal = 2131232488;
    public static final int im_me_bubble_ai_press = 2131232489;
    public static final int im_me_bubble_normal = 2131232490;
    public static final int im_me_bubble_press = 2131232491;
    public static final int im_me_colorful_bubble_normal = 2131232492;
    public static final int im_me_colorful_bubble_press = 2131232493;
    public static final int im_me_colorful_bubble_reverse_normal = 2131232494;
    public static final int im_me_colorful_bubble_reverse_press = 2131232495;
    public static final int im_other_bubble_ai_normal = 2131232496;
    public static final int im_other_bubble_ai_press = 2131232497;
    public static final int im_other_bubble_normal = 2131232498;
    public static final int im_other_bubble_press = 2131232499;
    public static final int im_other_white_bubble_normal = 2131232500;
    public static final int im_other_white_bubble_press = 2131232501;
    public static final int im_page_top_selector_index_arrow = 2131232502;
    public static final int im_page_top_selector_index_no_arrow = 2131232503;
    public static final int im_pic_select = 2131232504;
    public static final int im_quote_debate_for_left = 2131232506;
    public static final int im_quote_for_left = 2131232507;
    public static final int im_quote_for_right = 2131232508;
    public static final int im_quote_topic_for_left = 2131232509;
    /**
     * Blank final set to 2131232510, one below im_unread_count_arrow_up at 2131232511.
     */
    public static final int im_send_error_icon;
    public static final int im_unread_count_arrow_up = 2131232511;
    public static final int im_unread_count_bg = 2131232512;
    public static final int im_voice_bg_nor = 2131232514;
    public static final int im_voice_bg_nor_dark_theme = 2131232515;
    public static final int im_voice_bg_pressed = 2131232516;
    public static final int im_voice_bg_pressed_dark_theme = 2131232517;
    public static final int im_voice_mode = 2131232518;
    public static final int im_voice_mode_not_allowed = 2131232519;
    public static final int im_voice_mode_white = 2131232520;
    public static final int image_bg_bottom = 2131232521;
    public static final int image_bg_top = 2131232522;
    public static final int image_btn_cancel = 2131232523;
    public static final int image_btn_clip = 2131232524;
    public static final int image_btn_doodle = 2131232525;
    public static final int image_btn_mosaic = 2131232526;
    public static final int image_btn_ok = 2131232527;
    public static final int image_btn_rotate = 2131232528;
    public static final int image_btn_text = 2131232529;
    public static final int image_btn_undo = 2131232530;
    /**
     * Blank final set to 2131232531. It sits just before the inline image_ic_cancel at 2131232532.
     */
    public static final int image_ic_adjust;
    public static final int image_ic_cancel = 2131232532;
    public static final int image_ic_cancel_pressed = 2131232533;
    public static final int image_ic_clip = 2131232534;
    public static final int image_ic_clip_checked = 2131232535;
    /**
     * Blank final set to 2131232536, between the clip and doodle pairs, which are inline
     * constants.
     */
    public static final int image_ic_delete;
    public static final int image_ic_doodle = 2131232537;
    public static final int image_ic_doodle_checked = 2131232538;
    public static final int image_ic_mosaic = 2131232539;
    public static final int image_ic_mosaic_checked = 2131232540;
    public static final int image_ic_ok = 2131232541;
    public static final int image_ic_ok_pressed = 2131232542;
    public static final int image_ic_rotate = 2131232543;
    public static final int image_ic_rotate_pressed = 2131232544;
    public static final int image_ic_text = 2131232545;
    public static final int image_ic_text_checked = 2131232546;
    public static final int image_ic_undo = 2131232547;
    public static final int image_ic_undo_disable = 2131232548;
    public static final int image_placeholder = 2131232549;
    public static final int image_viewer_title_bg = 2131232550;
    /**
     * The app panel fields come in normal and press pairs at plus one. hide_name has a _disable
     * field before its pair (2131232563 to 2131232565), and take_video has only a normal field, at
     * 2131232572.
     */
    public static final int img_app_panel_appointment_normal = 2131232551;
    public static final int img_app_panel_appointment_press = 2131232552;
    public static final int img_app_panel_audio_input_normal = 2131232553;
    public static final int img_app_panel_audio_input_press = 2131232554;
    public static final int img_app_panel_card_normal = 2131232555;
    public static final int img_app_panel_card_press = 2131232556;
    public static final int img_app_panel_collect_normal = 2131232557;
    public static final int img_app_panel_collect_press = 2131232558;
    public static final int img_app_panel_fast_reply_normal = 2131232559;
    public static final int img_app_panel_fast_reply_press = 2131232560;
    public static final int img_app_panel_file_normal = 2131232561;
    public static final int img_app_panel_file_press = 2131232562;
    public static final int img_app_panel_hide_name_disable = 2131232563;
    public static final int img_app_panel_hide_name_normal = 2131232564;
    public static final int img_app_panel_hide_name_press = 2131232565;
    public static final int img_app_panel_location_normal = 2131232566;
    public static final int img_app_panel_location_press = 2131232567;
    public static final int img_app_panel_pic_from_local_normal = 2131232568;
    public static final int img_app_panel_pic_from_local_press = 2131232569;
    public static final int img_app_panel_pic_normal = 2131232570;
    public static final int img_app_panel_pic_press = 2131232571;
    public static final int img_app_panel_take_video_normal = 2131232572;
    /**
     * The sound frames skip a plain '_1' suffix: img_audio_sound is 2131232576, then _2 is
     * 2131232577 and _3 is 2131232578.
     */
    public static final int img_audio_cancel = 2131232573;
    public static final int img_audio_cancel_text_bg = 2131232574;
    public static final int img_audio_record_bg = 2131232575;
    public static final int img_audio_sound = 2131232576;
    public static final int img_audio_sound_2 = 2131232577;
    public static final int img_audio_sound_3 = 2131232578;
    public static final int img_audio_to_short = 2131232579;
    public static final int img_face_bg = 2131232580;
    public static final int img_face_button = 2131232581;
    public static final int img_face_delete_normal = 2131232582;
    public static final int img_keyboard_button = 2131232583;
    public static final int img_keyboard_button_white = 2131232584;
    public static final int img_notification_ios = 2131232585;
    public static final int img_vertical_line = 2131232586;
    public static final int ios_edit_box_bkg = 2131232587;
    public static final int isb_indicator_rounded_corners = 2131232588;
    public static final int isb_indicator_square_corners = 2131232589;
    public static final int item_background_holo_dark = 2131232592;
    public static final int item_background_holo_light = 2131232593;
    public static final int item_select_bg = 2131232595;
    public static final int jz_add_volume = 2131232596;
    public static final int jz_back_normal = 2131232597;
    public static final int jz_back_pressed = 2131232598;
    public static final int jz_back_tiny_normal = 2131232599;
    public static final int jz_back_tiny_pressed = 2131232600;
    public static final int jz_backward_icon = 2131232601;
    /**
     * Level names sort as text, so 10, 100, 30, 50, 70 and 90 map to 2131232602 to 2131232607 in
     * that order. A battery level number cannot be turned into a field value by arithmetic.
     */
    public static final int jz_battery_level_10 = 2131232602;
    public static final int jz_battery_level_100 = 2131232603;
    public static final int jz_battery_level_30 = 2131232604;
    public static final int jz_battery_level_50 = 2131232605;
    public static final int jz_battery_level_70 = 2131232606;
    public static final int jz_battery_level_90 = 2131232607;
    public static final int jz_bottom_bg = 2131232608;
    public static final int jz_bottom_progress = 2131232609;
    public static final int jz_bottom_seek_poster = 2131232610;
    public static final int jz_bottom_seek_progress = 2131232611;
    public static final int jz_brightness_video = 2131232612;
    public static final int jz_clarity_popwindow_bg = 2131232613;
    public static final int jz_click_back_selector = 2131232614;
    public static final int jz_click_back_tiny_selector = 2131232615;
    public static final int jz_click_pause_selector = 2131232616;
    public static final int jz_click_play_selector = 2131232617;
    public static final int jz_click_replay_selector = 2131232618;
    public static final int jz_click_share_selector = 2131232619;
    public static final int jz_close_volume = 2131232620;
    public static final int jz_dialog_progress = 2131232621;
    public static final int jz_dialog_progress_bg = 2131232622;
    public static final int jz_enlarge = 2131232623;
    public static final int jz_forward_icon = 2131232624;
    public static final int jz_loading = 2131232625;
    public static final int jz_loading_bg = 2131232626;
    /**
     * The pause, play and restart fields each come in normal and pressed pairs at plus one. Pause
     * is 2131232627 and 2131232628.
     */
    public static final int jz_pause_normal = 2131232627;
    public static final int jz_pause_pressed = 2131232628;
    public static final int jz_play_normal = 2131232629;
    public static final int jz_play_pressed = 2131232630;
    public static final int jz_restart_normal = 2131232631;
    public static final int jz_restart_pressed = 2131232632;
    public static final int jz_retry = 2131232633;
    public static final int jz_seek_poster_normal = 2131232634;
    public static final int jz_seek_poster_pressed = 2131232635;
    public static final int jz_share_normal = 2131232636;
    public static final int jz_share_pressed = 2131232637;
    public static final int jz_shrink = 2131232638;
    public static final int jz_title_bg = 2131232639;
    public static final int jz_volume_icon = 2131232640;
    public static final int jz_volume_progress_bg = 2131232641;
    /**
     * Ten consecutive blank finals from 2131232642 here to 2131232651 at key_word_pic_ring. The
     * static block fills all of them, so none of them can be a switch case label.
     */
    public static final int key_word_pic_2_hearts;
    public static final int key_word_pic_big_heart;
    public static final int key_word_pic_cash;
    public static final int key_word_pic_congratulation;
    public static final int key_word_pic_flower;
    public static final int key_word_pic_gift;
    public static final int key_word_pic_kiss;
    public static final int key_word_pic_money;
    public static final int key_word_pic_pill;
    public static final int key_word_pic_ring;
    public static final int keyboard_back_img = 2131232652;
    /**
     * Blank final set to 2131232653. It sits between keyboard_back_img at 2131232652 and
     * kprogresshud_spinner at 2131232654.
     */
    public static final int keyboard_delete_img;
    public static final int kprogresshud_spinner = 2131232654;
    public static final int list_focused_holo = 2131232665;
    public static final int list_item_divide_line_v = 2131232666;
    public static final int list_longpressed_holo = 2131232667;
    public static final int list_pressed_holo_dark = 2131232668;
    public static final int list_pressed_holo_light = 2131232669;
    /**
     * The light variants of the selector fields sit at dark plus one. For example 2131232670 and
     * 2131232671 here.
     */
    public static final int list_selector_background_transition_holo_dark = 2131232670;
    public static final int list_selector_background_transition_holo_light = 2131232671;
    public static final int list_selector_blue = 2131232672;
    public static final int list_selector_blue_2 = 2131232673;
    public static final int list_selector_disabled_holo_dark = 2131232674;
    public static final int list_selector_disabled_holo_light = 2131232675;
    public static final int list_selector_white = 2131232676;
    public static final int list_selector_yellow = 2131232677;
    public static final int loading = 2131232679;
    public static final int loading_bg = 2131232680;
    public static final int loading_circle_black = 2131232681;
    public static final int loading_icon = 2131232682;
    /**
     * The frame suffixes are not zero-padded, so they sort as text: 0, 1, 10 to 19, 2, 20 to 22,
     * then 3 to 9. The value 2131232683 plus two is 2131232685, which is loading_single_10, not
     * loading_single_2.
     */
    public static final int loading_single_0 = 2131232683;
    public static final int loading_single_1 = 2131232684;
    public static final int loading_single_10 = 2131232685;
    public static final int loading_single_11 = 2131232686;
    public static final int loading_single_12 = 2131232687;
    public static final int loading_single_13 = 2131232688;
    public static final int loading_single_14 = 2131232689;
    public static final int loading_single_15 = 2131232690;
    public static final int loading_single_16 = 2131232691;
    public static final int loading_single_17 = 2131232692;
    public static final int loading_single_18 = 2131232693;
    public static final int loading_single_19 = 2131232694;
    /**
     * loading_single_2 is 2131232695, ten above loading_single_1 at 2131232684. The ten two-digit
     * frames 10 to 19 sort between the two.
     */
    public static final int loading_single_2 = 2131232695;
    public static final int loading_single_20 = 2131232696;
    public static final int loading_single_21 = 2131232697;
    public static final int loading_single_22 = 2131232698;
    public static final int loading_single_3 = 2131232699;
    public static final int loading_single_4 = 2131232700;
    public static final int loading_single_5 = 2131232701;
    public static final int loading_single_6 = 2131232702;
    public static final int loading_single_7 = 2131232703;
    public static final int loading_single_8 = 2131232704;
    /**
     * The last of the 23 single frames in name order, 2131232705. It is frame 9, not frame 22.
     */
    public static final int loading_single_9 = 2131232705;
    public static final int location_point_start = 2131232707;
    public static final int login_authcode_image_loading = 2131232708;
    public static final int login_authocode_image_fail = 2131232709;
    public static final int login_icon_code = 2131232714;
    public static final int login_icon_invitation = 2131232715;
    public static final int login_icon_password = 2131232716;
    public static final int login_icon_phone = 2131232717;
    public static final int login_icon_reg_hide_pwd = 2131232718;
    public static final int login_icon_reg_show_pwd = 2131232719;
    public static final int login_text_clear = 2131232720;
    /**
     * The logo_ run has gaps, for example 2131232721 here then 2131232724 for logo_download, and
     * 2131232725 for logo_friend then 2131232731 for logo_link.
     */
    public static final int logo_app = 2131232721;
    public static final int logo_download = 2131232724;
    public static final int logo_friend = 2131232725;
    public static final int logo_link = 2131232731;
    public static final int logo_mobile_contact = 2131232736;
    public static final int logo_mobile_message = 2131232737;
    public static final int logo_moments = 2131232738;
    public static final int logo_qq = 2131232740;
    public static final int logo_qqzone = 2131232741;
    public static final int logo_save_pic = 2131232742;
    public static final int logo_shadow = 2131232743;
    public static final int logo_share_more = 2131232744;
    public static final int logo_shortmessage = 2131232745;
    public static final int logo_stranger_msg = 2131232746;
    public static final int logo_wechat = 2131232747;
    public static final int logo_wechatmoments = 2131232748;
    public static final int logo_weibo = 2131232749;
    public static final int lx_dialog_bg = 2131232750;
    public static final int lx_dialog_edittext_bg = 2131232751;
    public static final int main_bottom_bar_bg = 2131232752;
    public static final int main_page_index_img = 2131232753;
    public static final int marquee_im_list_bg = 2131232781;
    public static final int marquee_single_chat_im_arrow = 2131232782;
    public static final int marquee_single_chat_im_bg = 2131232783;
    public static final int material_cursor_drawable = 2131232784;
    public static final int material_ic_calendar_black_24dp = 2131232785;
    public static final int material_ic_clear_black_24dp = 2131232786;
    public static final int material_ic_edit_black_24dp = 2131232787;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232788;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131232789;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131232790;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232791;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131232792;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131232793;
    public static final int more_1x = 2131232795;
    public static final int mtrl_dialog_background = 2131232796;
    public static final int mtrl_dropdown_arrow = 2131232797;
    public static final int mtrl_ic_arrow_drop_down = 2131232798;
    public static final int mtrl_ic_arrow_drop_up = 2131232799;
    public static final int mtrl_ic_cancel = 2131232800;
    public static final int mtrl_ic_error = 2131232801;
    public static final int mtrl_popupmenu_background = 2131232802;
    public static final int mtrl_popupmenu_background_dark = 2131232803;
    public static final int mtrl_tabs_default_indicator = 2131232804;
    public static final int name_degree_bg = 2131232806;
    public static final int navigation_empty_icon = 2131232807;
    public static final int nft_suffix = 2131232809;
    /**
     * Blank final set to 2131232810. It falls between nft_suffix at 2131232809 and
     * notification_action_background at 2131232812.
     */
    public static final int no_photo;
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
    public static final int np_numberpicker_selection_divider = 2131232824;
    public static final int num_oval = 2131232826;
    public static final int num_oval_blue = 2131232827;
    public static final int num_oval_blue_def = 2131232828;
    public static final int odd_border = 2131232829;
    public static final int odd_cover = 2131232830;
    public static final int odd_cover_2 = 2131232831;
    public static final int odd_shadow = 2131232832;
    public static final int off = 2131232833;
    public static final int on = 2131232834;
    public static final int orange_oval = 2131232835;
    public static final int p_count = 2131232843;
    public static final int p_count_big = 2131232844;
    public static final int p_count_gray = 2131232845;
    public static final int p_count_oval = 2131232846;
    public static final int p_count_stroke = 2131232847;
    /**
     * The _for_fans variants follow their base stroke field at plus one. For example
     * p_count_stroke at 2131232847 and this field at 2131232848.
     */
    public static final int p_count_stroke_for_fans = 2131232848;
    public static final int p_no_count = 2131232849;
    public static final int p_no_count_gray_stroke = 2131232850;
    public static final int p_no_count_gray_stroke_with_offset = 2131232851;
    public static final int p_no_count_stroke = 2131232852;
    public static final int p_no_count_stroke_for_fans = 2131232853;
    public static final int p_no_count_stroke_with_offset = 2131232854;
    public static final int p_no_count_with_offset = 2131232855;
    public static final int p_no_count_with_offset_left_top = 2131232856;
    public static final int p_no_count_yellow_with_no_offset = 2131232857;
    public static final int p_seekbar_thumb_normal = 2131232858;
    public static final int p_seekbar_thumb_pressed = 2131232859;
    public static final int p_unread_voice = 2131232860;
    /**
     * The three-digit zero-padded suffixes keep name order equal to frame order, so page_loading_k
     * equals 2131232861 + k for k from 0 to 23. For example _010 is 2131232871 and _023 is
     * 2131232884.
     */
    public static final int page_loading_000 = 2131232861;
    public static final int page_loading_001 = 2131232862;
    public static final int page_loading_002 = 2131232863;
    public static final int page_loading_003 = 2131232864;
    public static final int page_loading_004 = 2131232865;
    public static final int page_loading_005 = 2131232866;
    public static final int page_loading_006 = 2131232867;
    public static final int page_loading_007 = 2131232868;
    public static final int page_loading_008 = 2131232869;
    public static final int page_loading_009 = 2131232870;
    public static final int page_loading_010 = 2131232871;
    public static final int page_loading_011 = 2131232872;
    public static final int page_loading_012 = 2131232873;
    public static final int page_loading_013 = 2131232874;
    public static final int page_loading_014 = 2131232875;
    public static final int page_loading_015 = 2131232876;
    public static final int page_loading_016 = 2131232877;
    public static final int page_loading_017 = 2131232878;
    public static final int page_loading_018 = 2131232879;
    public static final int page_loading_019 = 2131232880;
    public static final int page_loading_020 = 2131232881;
    public static final int page_loading_021 = 2131232882;
    public static final int page_loading_022 = 2131232883;
    public static final int page_loading_023 = 2131232884;
    public static final int permission_description_popup_bg = 2131232887;
    public static final int picture_audio = 2131232908;
    public static final int picture_back = 2131232909;
    public static final int picture_btn_music_shape = 2131232910;
    public static final int picture_checkbox_selector = 2131232911;
    public static final int picture_layer_progress = 2131232912;
    public static final int picture_sb_thumb = 2131232913;
    public static final int picture_warning = 2131232914;
    public static final int point = 2131232915;
    public static final int praise_board_bg = 2131232948;
    public static final int praise_board_triangle = 2131232949;
    public static final int press_normal_white = 2131232951;
    public static final int private_quan_flag_img = 2131232953;
    public static final int private_subscribe_account = 2131232954;
    public static final int public_add_icon = 2131232955;
    public static final int public_arrow_down = 2131232956;
    public static final int public_arrow_down_small = 2131232957;
    public static final int public_arrow_down_with_circle_border = 2131232958;
    public static final int public_close_black = 2131232960;
    public static final int public_close_white = 2131232961;
    public static final int public_confirm_orange = 2131232962;
    public static final int public_confirm_pink = 2131232963;
    public static final int public_custom_label_layout_body_add_flag = 2131232964;
    public static final int public_full_divider_blank_normal = 2131232966;
    public static final int public_full_divider_blank_press = 2131232967;
    public static final int public_full_divider_blank_selector = 2131232968;
    public static final int public_full_divider_one_or_last_normal = 2131232969;
    public static final int public_full_divider_one_or_last_press = 2131232970;
    public static final int public_full_divider_one_or_last_selector = 2131232971;
    public static final int public_full_margin_15dp_divider_blank_normal = 2131232972;
    public static final int public_full_margin_15dp_divider_blank_press = 2131232973;
    public static final int public_full_margin_15dp_divider_blank_selector = 2131232974;
    /**
     * Each divider style has normal, press and selector fields in three consecutive numbers. For
     * example first_or_middle uses 2131232975 to 2131232977.
     */
    public static final int public_full_margin_15dp_divider_first_or_middle_normal = 2131232975;
    public static final int public_full_margin_15dp_divider_first_or_middle_press = 2131232976;
    public static final int public_full_margin_15dp_divider_first_or_middle_selector = 2131232977;
    public static final int public_full_margin_15dp_divider_one_or_last_normal = 2131232978;
    public static final int public_full_margin_15dp_divider_one_or_last_press = 2131232979;
    public static final int public_full_margin_15dp_divider_one_or_last_selector = 2131232980;
    public static final int public_home_border = 2131232982;
    public static final int public_home_border_88 = 2131232984;
    public static final int public_home_small_shadow = 2131232985;
    public static final int public_icon_add_small = 2131232986;
    public static final int public_icon_close = 2131232988;
    public static final int public_search_edit_bg = 2131232992;
    public static final int public_search_edit_bg_gray = 2131232993;
    public static final int public_shape_9bf69fd_to_ff6a70f8 = 2131232994;
    public static final int public_shape_arrow_up = 2131232995;
    public static final int public_switch_button_thumb_drawable = 2131232996;
    public static final int pullrefresh_default_ptr_flip = 2131232999;
    public static final int pullrefresh_default_ptr_rotate = 2131233000;
    public static final int pullrefresh_indicator_arrow = 2131233001;
    public static final int pullrefresh_indicator_bg_bottom = 2131233002;
    public static final int pullrefresh_indicator_bg_top = 2131233003;
    /**
     * The suffixes sort as text: push_bg_0 at 2131233004, then 10 to 29 at 2131233005 to
     * 2131233024, then 7, 8 and 9 at the end.
     */
    public static final int push_bg_0 = 2131233004;
    public static final int push_bg_10 = 2131233005;
    public static final int push_bg_11 = 2131233006;
    public static final int push_bg_12 = 2131233007;
    public static final int push_bg_13 = 2131233008;
    public static final int push_bg_14 = 2131233009;
    public static final int push_bg_15 = 2131233010;
    public static final int push_bg_16 = 2131233011;
    public static final int push_bg_17 = 2131233012;
    public static final int push_bg_18 = 2131233013;
    public static final int push_bg_19 = 2131233014;
    public static final int push_bg_20 = 2131233015;
    public static final int push_bg_21 = 2131233016;
    public static final int push_bg_22 = 2131233017;
    public static final int push_bg_23 = 2131233018;
    public static final int push_bg_24 = 2131233019;
    public static final int push_bg_25 = 2131233020;
    public static final int push_bg_26 = 2131233021;
    public static final int push_bg_27 = 2131233022;
    public static final int push_bg_28 = 2131233023;
    public static final int push_bg_29 = 2131233024;
    /**
     * push_bg_7 is 2131233025, one above push_bg_29. Indexing by frame number needs an explicit
     * per-name lookup, not an offset from push_bg_0.
     */
    public static final int push_bg_7 = 2131233025;
    public static final int push_bg_8 = 2131233026;
    public static final int push_bg_9 = 2131233027;
    public static final int qr_off = 2131233031;
    public static final int qr_on = 2131233032;
    public static final int qr_switch = 2131233033;
    public static final int qrcode_icon_for_home_setting = 2131233034;
    public static final int quick_side_bar_bubble_bg = 2131233048;
    public static final int radar_scan_img = 2131233052;
    public static final int record_seekbar = 2131233062;
    public static final int record_seekbar_thumb = 2131233063;
    public static final int record_set_view_bottom_bar_bg = 2131233064;
    public static final int record_set_view_bottom_bar_white_theme_bg = 2131233065;
    public static final int recording_icon_light = 2131233066;
    public static final int recording_icon_nor = 2131233067;
    public static final int rect_bottom_dialog = 2131233068;
    public static final int rect_bottom_dialog_dark = 2131233069;
    public static final int rect_dark = 2131233070;
    /**
     * The press fields for dialog and menu come in dark and light pairs at plus one. For example
     * the iOS bottom dialog press is 2131233071 and 2131233072.
     */
    public static final int rect_dialog_ios_bottom_press_dark = 2131233071;
    public static final int rect_dialog_ios_bottom_press_light = 2131233072;
    public static final int rect_dialog_ios_top_press_dark = 2131233073;
    public static final int rect_dialog_ios_top_press_light = 2131233074;
    public static final int rect_ios_edit_box_bkg_focus = 2131233075;
    public static final int rect_ios_edit_box_bkg_normal = 2131233076;
    public static final int rect_light = 2131233077;
    public static final int rect_menu_bkg_ios = 2131233078;
    public static final int rect_menu_ios_bottom_press_dark = 2131233079;
    public static final int rect_menu_ios_bottom_press_light = 2131233080;
    public static final int rect_menu_ios_center_press = 2131233081;
    public static final int rect_menu_ios_press_dark = 2131233082;
    public static final int rect_menu_ios_press_light = 2131233083;
    public static final int rect_menu_ios_top_press_dark = 2131233084;
    public static final int rect_menu_ios_top_press_light = 2131233085;
    /**
     * The miui buttons cover blue and gray, dark and light, and normal and press, in eight
     * consecutive numbers 2131233086 to 2131233093.
     */
    public static final int rect_miui_button_blue_dark_normal = 2131233086;
    public static final int rect_miui_button_blue_dark_press = 2131233087;
    public static final int rect_miui_button_blue_light_normal = 2131233088;
    public static final int rect_miui_button_blue_light_press = 2131233089;
    public static final int rect_miui_button_gray_dark_normal = 2131233090;
    public static final int rect_miui_button_gray_dark_press = 2131233091;
    public static final int rect_miui_button_gray_light_normal = 2131233092;
    public static final int rect_miui_button_gray_light_press = 2131233093;
    public static final int rect_miui_editbox_bkg_dark_focus = 2131233094;
    public static final int rect_miui_editbox_bkg_dark_normal = 2131233095;
    public static final int rect_miui_editbox_bkg_light_focus = 2131233096;
    public static final int rect_miui_editbox_bkg_light_normal = 2131233097;
    public static final int rect_selectdialog_ios_bkg_dark = 2131233098;
    public static final int rect_selectdialog_ios_bkg_light = 2131233099;
    public static final int rect_selectdialog_ios_left = 2131233100;
    public static final int rect_selectdialog_ios_left_press_dark = 2131233101;
    public static final int rect_selectdialog_ios_left_press_light = 2131233102;
    public static final int rect_selectdialog_ios_right = 2131233103;
    public static final int rect_selectdialog_ios_right_press_dark = 2131233104;
    public static final int rect_selectdialog_ios_right_press_light = 2131233105;
    public static final int rect_selectdialog_miui_bkg_dark = 2131233106;
    public static final int rect_selectdialog_miui_bkg_light = 2131233107;
    public static final int rect_share_material_tab = 2131233108;
    public static final int rect_share_material_tab_dark = 2131233109;
    public static final int red_circle = 2131233110;
    public static final int reg_gender_select = 2131233111;
    public static final int reg_gender_select_off = 2131233112;
    public static final int reg_gender_select_on = 2131233113;
    public static final int room_rating_bar = 2131233116;
    public static final int rotate_progress = 2131233117;
    public static final int round_f16109_stroke_r_1000dp = 2131233118;
    public static final int round_rect_1da7ac_r_3dp = 2131233119;
    public static final int round_rect_1da7ac_r_5dp = 2131233120;
    public static final int round_rect_gray8_r_5dp = 2131233123;
    public static final int round_rect_gray_r_3dp = 2131233124;
    public static final int round_rect_radius_1000dp_7f7f7f = 2131233125;
    /**
     * Blank final set to 2131233131 in the static block. It is six above
     * round_rect_radius_1000dp_7f7f7f at 2131233125 and fifteen below round_rect_shadow_bg_33dp at
     * 2131233146.
     */
    public static final int round_rect_radius_1000dp_main_blue;
    public static final int round_rect_shadow_bg_33dp = 2131233146;
    public static final int round_rect_solid_ff5c8e_r_3dp = 2131233147;
    public static final int round_rect_subscribe_account_icon_r_3dp = 2131233151;
    public static final int round_solid_cecece_r_6dp = 2131233153;
    public static final int round_solid_f4d324_r_3dp = 2131233154;
    public static final int round_solid_f4f4f4_r_6dp = 2131233155;
    public static final int round_solid_white_stroke_e5e5e5_r_6dp = 2131233157;
    public static final int round_white_stroke_r_6dp = 2131233158;
    public static final int say_hi_frame_bg = 2131233161;
    public static final int scan_light = 2131233167;
    public static final int scrollbar_vertical_track = 2131233169;
    public static final int scrollbar_vertical_track_dark = 2131233170;
    public static final int scrollbarpanel_background_normal = 2131233171;
    public static final int scrollbarpanel_background_pressed = 2131233172;
    public static final int see_original_left_pic = 2131233173;
    /**
     * The bare three-letter name sorts first, so sel at 2131233174 and sel_qq at 2131233175 come
     * before select_engagement_type_selector at 2131233176.
     */
    public static final int sel = 2131233174;
    public static final int sel_qq = 2131233175;
    public static final int select_engagement_type_selector = 2131233176;
    public static final int selector_bottomimbar_app_panel_appointment = 2131233177;
    public static final int selector_bottomimbar_app_panel_audio_input = 2131233178;
    public static final int selector_bottomimbar_app_panel_card = 2131233179;
    public static final int selector_bottomimbar_app_panel_collect = 2131233180;
    public static final int selector_bottomimbar_app_panel_create_dynamic = 2131233181;
    /**
     * The create_dynamic selector is declared with its normal and press fields right after it, at
     * 2131233181 to 2131233183. The create_new_topic group has the same shape.
     */
    public static final int selector_bottomimbar_app_panel_create_dynamic_normal = 2131233182;
    public static final int selector_bottomimbar_app_panel_create_dynamic_press = 2131233183;
    public static final int selector_bottomimbar_app_panel_create_new_topic = 2131233184;
    public static final int selector_bottomimbar_app_panel_create_new_topic_normal = 2131233185;
    public static final int selector_bottomimbar_app_panel_create_new_topic_press = 2131233186;
    public static final int selector_bottomimbar_app_panel_fast_reply = 2131233187;
    public static final int selector_bottomimbar_app_panel_file = 2131233188;
    public static final int selector_bottomimbar_app_panel_hide_name_enable = 2131233189;
    public static final int selector_bottomimbar_app_panel_location = 2131233190;
    public static final int selector_bottomimbar_app_panel_pic = 2131233191;
    public static final int selector_bottomimbar_app_panel_pic_from_local = 2131233192;
    public static final int selector_contact_check_bg = 2131233193;
    public static final int selector_face_delete = 2131233194;
    public static final int selector_gird_item = 2131233195;
    public static final int selector_im_edit_panel_collect = 2131233196;
    public static final int selector_im_edit_panel_collect_white = 2131233197;
    public static final int selector_im_edit_panel_delete = 2131233198;
    public static final int selector_im_edit_panel_delete_white = 2131233199;
    public static final int selector_im_edit_panel_set_best_im = 2131233200;
    public static final int selector_im_edit_panel_set_download_im = 2131233201;
    public static final int selector_im_edit_panel_transmit = 2131233202;
    public static final int selector_im_edit_panel_transmit_white = 2131233203;
    public static final int selector_lx_dialog_left = 2131233204;
    public static final int selector_lx_dialog_right = 2131233205;
    public static final int selector_lx_dialog_single = 2131233206;
    public static final int selector_pickerview_btn = 2131233207;
    public static final int selector_scrollbarpanel_background = 2131233208;
    public static final int selector_video_recorder_rec_state = 2131233209;
    public static final int selector_video_recorder_start_btn = 2131233210;
    public static final int selecttext_ic_arrow = 2131233211;
    public static final int selecttext_ic_msg_copy = 2131233212;
    public static final int selecttext_ic_msg_forward = 2131233213;
    public static final int selecttext_ic_msg_select_all = 2131233214;
    public static final int setting_bar_default_left_icon = 2131233215;
    public static final int shadow_bottom = 2131233216;
    public static final int shadow_left = 2131233217;
    public static final int shadow_right = 2131233218;
    public static final int shape_active_square_background = 2131233219;
    public static final int shape_alert_dialog_edit = 2131233220;
    public static final int shape_arrow_normal = 2131233221;
    public static final int shape_arrow_press = 2131233222;
    /**
     * Each shape tool has normal, press and select fields in three consecutive numbers, so select
     * is always normal plus two. For arrow, 2131233221 plus 2 is 2131233223, a value stored by the
     * static block.
     */
    public static final int shape_arrow_select;
    public static final int shape_cancle_normal = 2131233224;
    public static final int shape_cancle_press = 2131233225;
    /**
     * shape_cancle_select is an inline constant at 2131233226. Of the nine select fields it is one
     * of only two, together with shape_move_select, that can be switch case labels; the other
     * seven are filled at class init.
     */
    public static final int shape_cancle_select = 2131233226;
    public static final int shape_circle_normal = 2131233227;
    public static final int shape_circle_press = 2131233228;
    public static final int shape_circle_select;
    /**
     * These two shape fields fall outside the tool triples, at 2131233230 and 2131233231. The
     * eraser triple then resumes at 2131233232.
     */
    public static final int shape_circle_solid_gray = 2131233230;
    public static final int shape_color_4c4c4c_radius_8 = 2131233231;
    public static final int shape_eraser_normal = 2131233232;
    public static final int shape_eraser_press = 2131233233;
    public static final int shape_eraser_select;
    public static final int shape_freehand_normal = 2131233235;
    public static final int shape_freehand_press = 2131233236;
    public static final int shape_freehand_select;
    public static final int shape_mosaic_normal = 2131233238;
    public static final int shape_mosaic_press = 2131233239;
    public static final int shape_mosaic_select;
    public static final int shape_move_normal = 2131233241;
    public static final int shape_move_press = 2131233242;
    /**
     * An inline constant, 2131233243. It is the other select field usable in a switch, following
     * shape_move_press at 2131233242.
     */
    public static final int shape_move_select = 2131233243;
    public static final int shape_rect_normal = 2131233244;
    public static final int shape_rect_press = 2131233245;
    public static final int shape_rect_select;
    public static final int shape_shadow = 2131233247;
    public static final int shape_skip_load = 2131233248;
    public static final int shape_text_normal = 2131233249;
    public static final int shape_text_press = 2131233250;
    /**
     * Blank final set to 2131233251, which is shape_text_normal at 2131233249 plus two.
     */
    public static final int shape_text_select;
    public static final int shape_vcv_bg_complete = 2131233252;
    public static final int shape_vcv_bg_focus = 2131233253;
    public static final int shape_vcv_bg_normal = 2131233254;
    public static final int shape_vcv_divider = 2131233255;
    /**
     * Of the share dialog icons, best, collect, delete, more_person, report, save and unbest are
     * blank finals. build_card, captured, not_captured and refresh are inline constants. Their
     * values run from 2131233256 to 2131233267, with 2131233261 unused here.
     */
    public static final int share_dialog_icon_best;
    public static final int share_dialog_icon_build_card = 2131233257;
    public static final int share_dialog_icon_captured = 2131233258;
    public static final int share_dialog_icon_collect;
    public static final int share_dialog_icon_delete;
    /**
     * Blank final set to 2131233262. The inline share_dialog_icon_not_captured follows at
     * 2131233263.
     */
    public static final int share_dialog_icon_more_person;
    public static final int share_dialog_icon_not_captured = 2131233263;
    public static final int share_dialog_icon_refresh = 2131233264;
    public static final int share_dialog_icon_report;
    public static final int share_dialog_icon_save;
    public static final int share_dialog_icon_unbest;
    public static final int share_menu_more_plus_icon = 2131233268;
    public static final int share_menu_round_bg = 2131233269;
    public static final int share_menu_round_bg_d6ffffff = 2131233270;
    public static final int share_menu_round_bg_gray_radius10 = 2131233271;
    public static final int side_bar_search_icon = 2131233277;
    public static final int slide_down = 2131233279;
    public static final int slide_up = 2131233280;
    public static final int special_friend_star_symbol = 2131233281;
    public static final int special_friend_star_symbol_gray = 2131233282;
    public static final int special_friend_star_symbol_in_side_bar = 2131233283;
    public static final int special_friend_star_symbol_white = 2131233284;
    public static final int star1 = 2131233285;
    public static final int star2 = 2131233286;
    public static final int strange_shape_bg_gray = 2131233287;
    public static final int strange_shape_bg_white = 2131233288;
    public static final int strange_shape_bg_yellow = 2131233289;
    public static final int switch_button_selected_drawable = 2131233300;
    public static final int switch_button_unselected_drawable = 2131233301;
    public static final int switcher = 2131233302;
    public static final int tab_check_1 = 2131233307;
    /**
     * Blank final set to 2131233312, one below template_custom_bg, which is also a blank final, at
     * 2131233313.
     */
    public static final int take_photo;
    public static final int template_custom_bg;
    public static final int template_dialog_edit_bg = 2131233314;
    public static final int template_dialog_ok_bg = 2131233315;
    /**
     * Blank final set to 2131233316. It falls between the inline template_dialog_ok_bg at
     * 2131233315 and test_custom_background at 2131233317.
     */
    public static final int template_fixed_bg;
    public static final int test_custom_background = 2131233317;
    public static final int test_level_drawable = 2131233318;
    public static final int time_flower_icon = 2131233319;
    public static final int timeline_smal_url = 2131233320;
    public static final int toast_frame = 2131233323;
    public static final int tooltip_frame_dark = 2131233324;
    public static final int tooltip_frame_light = 2131233325;
    public static final int top_back_darkest = 2131233328;
    public static final int top_friend_list_icon = 2131233329;
    public static final int top_goback_normal = 2131233330;
    public static final int top_goback_white = 2131233331;
    public static final int top_menu_white_icon = 2131233342;
    public static final int top_person_icon = 2131233343;
    /**
     * Blank final set to 2131233344. Its inline _normal and _pressed partners follow at 2131233345
     * and 2131233346.
     */
    public static final int top_point_menu;
    public static final int top_point_menu_normal = 2131233345;
    public static final int top_point_menu_pressed = 2131233346;
    public static final int top_polygon = 2131233348;
    public static final int top_search = 2131233349;
    public static final int topbar_add_friend = 2131233350;
    public static final int topbar_address_book_icon = 2131233351;
    public static final int topbar_back_white = 2131233352;
    public static final int topbar_goback_selector = 2131233353;
    public static final int topbar_icon_add = 2131233354;
    /**
     * Blank final set to 2131233356. The next field, topbar_icon_msg, is 2131233357, and
     * 2131233355 is not used between topbar_icon_add and this field.
     */
    public static final int topbar_icon_im_setting;
    public static final int topbar_icon_msg = 2131233357;
    public static final int topbar_icon_ring = 2131233358;
    public static final int topbar_icon_save = 2131233359;
    public static final int topbar_icon_search = 2131233360;
    public static final int topbar_icon_selected = 2131233361;
    public static final int topbar_icon_web_captured = 2131233362;
    public static final int topbar_icon_web_not_captured = 2131233363;
    public static final int topbar_title_click_icon = 2131233367;
    public static final int triangle = 2131233380;
    /**
     * The crop fields use consecutive numbers from 2131233383 to 2131233396.
     */
    public static final int ucrop_ic_angle = 2131233383;
    public static final int ucrop_ic_crop = 2131233384;
    public static final int ucrop_ic_cross = 2131233385;
    public static final int ucrop_ic_delete_photo = 2131233386;
    public static final int ucrop_ic_done = 2131233387;
    public static final int ucrop_ic_next = 2131233388;
    public static final int ucrop_ic_reset = 2131233389;
    public static final int ucrop_ic_rotate = 2131233390;
    public static final int ucrop_ic_scale = 2131233391;
    public static final int ucrop_oval_true = 2131233392;
    public static final int ucrop_shadow_upside = 2131233393;
    public static final int ucrop_vector_ic_crop = 2131233394;
    public static final int ucrop_vector_loader = 2131233395;
    public static final int ucrop_vector_loader_animated = 2131233396;
    public static final int unread_new_im_count_bg = 2131233397;
    public static final int video_elapse_time_bg = 2131233399;
    public static final int video_icon = 2131233400;
    public static final int video_play_btn_nor = 2131233401;
    public static final int video_play_icon_in_im_video_list = 2131233402;
    public static final int video_playbtn = 2131233404;
    public static final int video_recorder_start_btn_nor = 2131233405;
    public static final int video_recorder_start_btn_press = 2131233406;
    public static final int voice_seekbar_active_left = 2131233408;
    public static final int wait_to_do_off = 2131233410;
    public static final int wait_to_do_on = 2131233411;
    public static final int wait_to_do_selector = 2131233412;
    public static final int welcome_page_indicator = 2131233427;
    public static final int welcome_page_indicator_focused = 2131233428;
    public static final int white_bg_corners = 2131233429;
    public static final int yalantis_phoenix_buildings = 2131233432;
    public static final int yalantis_phoenix_sky = 2131233433;
    /**
     * Highest value in the table, 2131233434. It is 16250213 below Integer.MAX_VALUE (2147483647),
     * so adding more than that to it wraps to a negative int.
     */
    public static final int yalantis_phoenix_sun = 2131233434;

    // Assigned here rather than inline, so these are not compile-time constants.
    static {
        // Each blank final above must be assigned exactly once in this block. Removing a line here
        // fails compilation because the field is not definitely assigned, and so does adding an
        // initializer at the declaration while keeping the line. The statements run once, when the
        // class is first initialized; reading an inline constant does not trigger that, but
        // reading any field set here does.
        app_default_search_logo = 2131230850;
        app_default_search_logo_false = 2131230851;
        btn_del_search = 2131231110;
        chat_mute_in_im_list = 2131231221;
        color_blue_select = 2131231251;
        color_brown_select = 2131231254;
        color_green_select = 2131231260;
        color_red_select = 2131231263;
        color_yellow_select = 2131231268;
        contact_logo_cover_watch_room_creator_small_circle = 2131231309;
        contact_logo_cover_watch_room_manager_small_circle = 2131231312;
        contact_type_invitable = 2131231315;
        cus_gray_f2f2f2_radius_1000dp = 2131231373;
        cus_white_corners_stoke_bg = 2131231506;
        cus_yellow_round_corner_solid_bg_ffb848_40dp = 2131231511;
        friends_sends_pictures_no = 2131231704;
        ic_del = 2131231775;
        // Stores 2131231802. Code that reads ic_launcher loads it from this class at run time
        // instead of using a copied literal, so changing this number takes effect without
        // rebuilding the callers.
        ic_launcher = 2131231802;
        ic_preference_middle = 2131231831;
        icon_face_add_custom = 2131232057;
        icon_gray_white_add = 2131232129;
        icon_gray_white_delete = 2131232130;
        icon_group_default = 2131232134;
        icon_group_type_1 = 2131232137;
        icon_image_gif = 2131232154;
        icon_image_long = 2131232155;
        icon_qr_code_select = 2131232329;
        icon_qr_code_unselect = 2131232330;
        icon_reputation_down_grade = 2131232360;
        icon_reputation_up_grade = 2131232361;
        icon_search = 2131232373;
        icon_share_article_copy_link = 2131232387;
        icon_share_article_refresh = 2131232391;
        icon_sweep_select = 2131232407;
        icon_sweep_unselect = 2131232408;
        icon_video_playbtn = 2131232421;
        im_bg_chatfrom = 2131232436;
        im_bg_chatfrom_ai = 2131232437;
        im_bg_chatto = 2131232444;
        im_bg_chatto_ai = 2131232445;
        im_bg_chatto_voice_translate = 2131232447;
        im_check_box_select = 2131232451;
        im_check_box_unselect = 2131232452;
        im_comment_hide_name_logo = 2131232453;
        im_send_error_icon = 2131232510;
        image_ic_adjust = 2131232531;
        image_ic_delete = 2131232536;
        // The ten key_word_pic_ assignments store consecutive values, 2131232642 up to 2131232651,
        // in the same order as their declarations.
        key_word_pic_2_hearts = 2131232642;
        key_word_pic_big_heart = 2131232643;
        key_word_pic_cash = 2131232644;
        key_word_pic_congratulation = 2131232645;
        key_word_pic_flower = 2131232646;
        key_word_pic_gift = 2131232647;
        key_word_pic_kiss = 2131232648;
        key_word_pic_money = 2131232649;
        key_word_pic_pill = 2131232650;
        key_word_pic_ring = 2131232651;
        keyboard_delete_img = 2131232653;
        no_photo = 2131232810;
        round_rect_radius_1000dp_main_blue = 2131233131;
        // Fills seven of the nine shape tool select fields. shape_cancle_select and
        // shape_move_select are not assigned here because they already have values in their
        // declarations, and a second assignment to a final field is rejected.
        shape_arrow_select = 2131233223;
        shape_circle_select = 2131233229;
        shape_eraser_select = 2131233234;
        shape_freehand_select = 2131233237;
        shape_mosaic_select = 2131233240;
        shape_rect_select = 2131233246;
        shape_text_select = 2131233251;
        // Fills the seven share dialog icons that were declared blank. Their values 2131233256,
        // 2131233259, 2131233260, 2131233262, 2131233265, 2131233266 and 2131233267 fit between
        // the inline ones.
        share_dialog_icon_best = 2131233256;
        share_dialog_icon_collect = 2131233259;
        share_dialog_icon_delete = 2131233260;
        share_dialog_icon_more_person = 2131233262;
        share_dialog_icon_report = 2131233265;
        share_dialog_icon_save = 2131233266;
        share_dialog_icon_unbest = 2131233267;
        take_photo = 2131233312;
        template_custom_bg = 2131233313;
        template_fixed_bg = 2131233316;
        top_point_menu = 2131233344;
        // The last assignment in the block. Once it runs, every blank final in the class holds its
        // number, and from then on all fields read as fixed values.
        topbar_icon_im_setting = 2131233356;
    }
}
