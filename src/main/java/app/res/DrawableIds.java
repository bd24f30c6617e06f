/*
 * Holds drawable resource identifiers as public static final int fields on an abstract class that
 * declares no methods and no changing state. Other code reads a field such as DrawableIds.bg_toast
 * and passes the number wherever a drawable id is expected; nothing here looks an id up, checks it
 * or maps it back to a name. Every field is a compile-time constant, so javac copies the literal
 * into each class that reads it, and reading one does not initialize this class, which means no
 * call order is needed. The class is abstract and declares no constructor, so it cannot be created
 * with new, though a subclass would inherit every constant. Names run in character-code order, and
 * values rise by one from field to field, from 2131230726 up to 2131233436.
 */
package app.res;

/**
 * Drawable 资源ID
 */
public abstract class DrawableIds {
    /**
     * This is the lowest value in the table, 2131230726. Names are ordered by character code, and
     * '_' (95) sorts below 'a' (97), so the two names that start with a double underscore come
     * before every abc_ name and take the first two values. Because the field is a compile-time
     * constant, a class that reads it holds 2131230726 in its own bytecode, and a changed literal
     * here reaches that class only after it is recompiled as well.
     */
    public static final int __leak_canary_icon = 2131230726;
    /**
     * Every field is a constant expression, so it can serve as a case label in a switch on an int.
     * Labels in one switch must differ. This field (2131230727) and the one above (2131230726) are
     * one apart, so both can share a switch.
     */
    public static final int __leak_canary_notification = 2131230727;
    /**
     * abc_ab_share_pack_mtrl_alpha takes 2131230728, one above the last double-underscore name at
     * 2131230727. The numbering carries on across a change of prefix with no gap. A prefix
     * therefore does not start a new block of numbers, and the first id of a prefix can only be
     * found by reading its line.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230728;
    public static final int abc_action_bar_item_background_material = 2131230729;
    public static final int abc_btn_borderless_material = 2131230730;
    public static final int abc_btn_check_material = 2131230731;
    public static final int abc_btn_check_material_anim = 2131230732;
    /**
     * The digits at the end of a name play no part in the number. abc_btn_check_to_on_mtrl_000 is
     * 2131230733 and the _015 form is 2131230734, one apart although the suffixes differ by 15.
     * The same holds for the _00001/_00012 pair below (2131230741, 2131230742) and for the
     * scrubber _000/_005 pair (2131230782, 2131230783).
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;
    public static final int abc_btn_colored_material = 2131230735;
    public static final int abc_btn_default_mtrl_shape = 2131230736;
    public static final int abc_btn_radio_material = 2131230737;
    public static final int abc_btn_radio_material_anim = 2131230738;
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
     * abc_vector_test (2131230806) is the last abc_ name. active_follow_btn_bg (2131230807)
     * follows it because the comparison stops at the first character that differs, 'b' (98)
     * against 'c' (99). The length and the rest of each name have no effect on the order.
     */
    public static final int abc_vector_test = 2131230806;
    public static final int active_follow_btn_bg = 2131230807;
    public static final int active_list_label_bg = 2131230808;
    public static final int add_phone_friend_icon = 2131230809;
    public static final int addimg_1x = 2131230810;
    public static final int agree_check = 2131230811;
    public static final int ai_voice_btn = 2131230812;
    public static final int all_label_selected = 2131230813;
    public static final int anim_danmu_btn_has_new_im = 2131230814;
    public static final int anim_logo_list_concern = 2131230815;
    public static final int anim_praise_im = 2131230816;
    public static final int anim_quan_list_head = 2131230817;
    /**
     * anim_speaker_me (2131230818) sits directly before anim_speaker_me_0 because a name that is a
     * prefix of another sorts first. The suffixes 0 to 3 each have one digit, so the frames follow
     * in numeric order and frame i is 2131230818 + 1 + i. For i = 2 that gives 2131230821, the
     * value of anim_speaker_me_2. The formula holds only while every suffix in the run has a
     * single digit.
     */
    public static final int anim_speaker_me = 2131230818;
    public static final int anim_speaker_me_0 = 2131230819;
    public static final int anim_speaker_me_1 = 2131230820;
    public static final int anim_speaker_me_2 = 2131230821;
    public static final int anim_speaker_me_3 = 2131230822;
    /**
     * anim_speaker_other starts at 2131230823, five above anim_speaker_me (one base plus four
     * frames), because 'm' (109) sorts below 'o' (111). The anim_white_speaker_ set begins at
     * 2131230828, after both speaker sets, because after the shared 'anim_' the letter 's' (115)
     * comes before 'w' (119).
     */
    public static final int anim_speaker_other = 2131230823;
    public static final int anim_speaker_other_0 = 2131230824;
    public static final int anim_speaker_other_1 = 2131230825;
    public static final int anim_speaker_other_2 = 2131230826;
    public static final int anim_speaker_other_3 = 2131230827;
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
     * anim_writing has frames _1 to _3 but no _0, so here frame i is 2131230838 + i
     * (anim_writing_3 = 2131230841). That is one less than the offset used by the speaker runs
     * above, which do have a _0. A helper that turns frame numbers into ids has to be worked out
     * for each run separately.
     */
    public static final int anim_writing = 2131230838;
    public static final int anim_writing_1 = 2131230839;
    public static final int anim_writing_2 = 2131230840;
    public static final int anim_writing_3 = 2131230841;
    /**
     * anonymous_luoli (2131230842) follows every anim_ name because the fourth characters differ:
     * 'i' (105) in anim against 'o' (111) in anon.
     */
    public static final int anonymous_luoli = 2131230842;
    public static final int anonymous_random = 2131230843;
    public static final int anonymous_speedup = 2131230844;
    public static final int anonymous_tom = 2131230845;
    public static final int anonymous_uncle = 2131230846;
    public static final int anonymous_wired = 2131230847;
    public static final int app_default_img_loading = 2131230848;
    public static final int app_default_img_loading_no_point_9 = 2131230849;
    public static final int app_default_search_logo = 2131230850;
    /**
     * This shows the prefix rule twice. app_default_search_logo (2131230850) is a prefix of both
     * longer names and comes first. Then comes the shorter longer name,
     * app_default_search_logo_false (2131230851), and then the _false_new form (2131230852), which
     * extends it.
     */
    public static final int app_default_search_logo_false = 2131230851;
    public static final int app_default_search_logo_false_new = 2131230852;
    public static final int arrow_back_normal = 2131230853;
    public static final int arrow_comment_down = 2131230854;
    public static final int arrow_comment_up = 2131230855;
    public static final int arrow_down = 2131230856;
    public static final int arrow_gray_right = 2131230857;
    public static final int arrow_r_3d = 2131230858;
    public static final int arrow_right_white = 2131230859;
    public static final int arrow_up = 2131230860;
    public static final int article_publish_introduce = 2131230861;
    public static final int at_msg_bar_icon_broadcast = 2131230862;
    public static final int at_msg_bar_icon_invite = 2131230863;
    public static final int audio_lock = 2131230864;
    public static final int audio_lock_dark_theme = 2131230865;
    public static final int audio_placeholder = 2131230866;
    public static final int audio_recorder_dialog_icon_lock_on = 2131230867;
    public static final int audio_thumb_img = 2131230868;
    public static final int audio_unlock = 2131230869;
    public static final int audio_unlock_dark_theme = 2131230870;
    public static final int avatar_anonymous = 2131230871;
    public static final int avd_hide_password = 2131230872;
    public static final int avd_show_password = 2131230873;
    public static final int best_im_collected_icon_34 = 2131230874;
    public static final int best_im_comment_icon_34 = 2131230875;
    public static final int best_im_dialog_shadow = 2131230876;
    public static final int best_im_empty_icon = 2131230877;
    public static final int best_im_list_dialog_close = 2131230878;
    public static final int best_im_list_dialog_target_im_bg = 2131230879;
    public static final int best_im_not_collect_icon_34 = 2131230880;
    public static final int best_im_post_logo = 2131230881;
    public static final int best_im_setting_entrance_icon = 2131230882;
    public static final int best_im_share_icon_34 = 2131230883;
    public static final int best_im_tag = 2131230884;
    public static final int best_im_yinzhang_icon = 2131230885;
    public static final int bg_add_fans_no = 2131230886;
    public static final int bg_article_and_second_comment = 2131230887;
    public static final int bg_article_source_text = 2131230888;
    public static final int bg_article_source_text_gray = 2131230889;
    public static final int bg_attitude_window_agree_btn = 2131230890;
    public static final int bg_attitude_window_btn_not_selected = 2131230891;
    public static final int bg_attitude_window_disagree_btn = 2131230892;
    public static final int bg_auth_code_input = 2131230893;
    public static final int bg_authcode = 2131230894;
    public static final int bg_back_black_arrow = 2131230895;
    public static final int bg_back_white_arrow = 2131230896;
    public static final int bg_broken_short_line = 2131230897;
    public static final int bg_bt_cancel_appointment = 2131230898;
    public static final int bg_btn_appointmentlist_del = 2131230899;
    public static final int bg_btn_assistant_reject = 2131230900;
    public static final int bg_btn_concern_home_list = 2131230901;
    public static final int bg_btn_detail_attention = 2131230902;
    public static final int bg_btn_details_attention = 2131230903;
    public static final int bg_btn_details_send = 2131230904;
    public static final int bg_btn_find_figure_already_attention = 2131230905;
    public static final int bg_btn_find_figure_attention = 2131230906;
    public static final int bg_btn_find_topic_gray = 2131230907;
    public static final int bg_btn_find_topic_red = 2131230908;
    public static final int bg_btn_interest_home_list = 2131230909;
    public static final int bg_btn_invent_fans = 2131230910;
    public static final int bg_btn_invent_guest = 2131230911;
    public static final int bg_btn_join_quan_fans = 2131230912;
    public static final int bg_btn_join_quan_follower = 2131230913;
    public static final int bg_btn_login_dialog_updata = 2131230914;
    public static final int bg_btn_post_detail = 2131230915;
    public static final int bg_btn_remove_guanliyuan = 2131230916;
    /**
     * Number words sort as letters, not as numbers. The bg_btn_sendthought_cicle_ run goes five
     * (2131230917), four, one, six, three, two (2131230922), then white (2131230923). Code that
     * walks these shapes in counting order cannot add an index to the _one value: _two is
     * 2131230922, three above _one at 2131230919.
     */
    public static final int bg_btn_sendthought_cicle_five = 2131230917;
    public static final int bg_btn_sendthought_cicle_four = 2131230918;
    public static final int bg_btn_sendthought_cicle_one = 2131230919;
    public static final int bg_btn_sendthought_cicle_six = 2131230920;
    public static final int bg_btn_sendthought_cicle_three = 2131230921;
    public static final int bg_btn_sendthought_cicle_two = 2131230922;
    public static final int bg_btn_sendthought_cicle_white = 2131230923;
    public static final int bg_btn_white_dialog = 2131230924;
    /**
     * bg_calendar_time (2131230925) comes before the bg_calendarlist_ run because '_' (95) sorts
     * below 'l' (108). The run itself is in alphabetical order of unit name: day (2131230926),
     * hour, minute, month, second, then timeshow, title and zero (2131230933). The time units are
     * therefore not in size order.
     */
    public static final int bg_calendar_time = 2131230925;
    public static final int bg_calendarlist_day = 2131230926;
    public static final int bg_calendarlist_hour = 2131230927;
    public static final int bg_calendarlist_minute = 2131230928;
    public static final int bg_calendarlist_month = 2131230929;
    public static final int bg_calendarlist_second = 2131230930;
    public static final int bg_calendarlist_timeshow = 2131230931;
    public static final int bg_calendarlist_title = 2131230932;
    public static final int bg_calendarlist_zero = 2131230933;
    public static final int bg_card = 2131230934;
    public static final int bg_circle_audio = 2131230935;
    public static final int bg_circle_messagesetting_btn = 2131230936;
    public static final int bg_circle_of_friend_details = 2131230937;
    public static final int bg_circle_of_friend_fans = 2131230938;
    public static final int bg_circle_of_friend_map = 2131230939;
    public static final int bg_circle_of_friend_message = 2131230940;
    public static final int bg_collect_item_voice = 2131230941;
    public static final int bg_contact_search_edittext_2 = 2131230942;
    public static final int bg_corners_white_1 = 2131230943;
    public static final int bg_cus_dir_collect_button = 2131230944;
    public static final int bg_degree_text = 2131230945;
    public static final int bg_delete_tag = 2131230946;
    public static final int bg_details_personage = 2131230947;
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
    public static final int bg_dotted = 2131230961;
    public static final int bg_draft_tips = 2131230962;
    public static final int bg_drag_target_normal = 2131230963;
    public static final int bg_edit_text_f4f4f4_r_10dp = 2131230964;
    public static final int bg_edit_text_f4f4f4_r_15dp = 2131230965;
    /**
     * bg_energy_normal (2131230966) and bg_energy_pressedl (2131230967) are settled by 'n' (110)
     * against 'p' (112) right after the shared prefix, so the extra trailing letter of the second
     * name has no effect on the order.
     */
    public static final int bg_energy_normal = 2131230966;
    public static final int bg_energy_pressedl = 2131230967;
    public static final int bg_event_apply_edit = 2131230968;
    public static final int bg_fans_num = 2131230969;
    public static final int bg_feed_voice = 2131230970;
    public static final int bg_findmap_detail_long_top = 2131230971;
    public static final int bg_findmap_detail_short_top = 2131230972;
    public static final int bg_findmap_message_left_f4f4f4 = 2131230973;
    public static final int bg_friend_time = 2131230974;
    public static final int bg_fulive_text_hint = 2131230975;
    public static final int bg_gender_boy = 2131230976;
    public static final int bg_gender_girl = 2131230977;
    public static final int bg_group_certification = 2131230978;
    public static final int bg_group_dormitory = 2131230979;
    public static final int bg_guest_num = 2131230980;
    public static final int bg_home_concern_recommend = 2131230981;
    public static final int bg_home_fans = 2131230982;
    public static final int bg_home_guest = 2131230983;
    public static final int bg_im_system_style = 2131230984;
    public static final int bg_invitation = 2131230985;
    public static final int bg_invite_no_person = 2131230986;
    public static final int bg_label_father_selector = 2131230987;
    public static final int bg_label_father_text_selector = 2131230988;
    public static final int bg_left_arrow = 2131230989;
    public static final int bg_login_dialog_update = 2131230990;
    public static final int bg_login_get_code_again_bg = 2131230991;
    public static final int bg_login_get_code_bg = 2131230992;
    public static final int bg_main_circle = 2131230993;
    public static final int bg_map_long_marker = 2131230994;
    public static final int bg_map_post_myself = 2131230995;
    public static final int bg_map_post_other = 2131230996;
    public static final int bg_map_short_marker = 2131230997;
    public static final int bg_map_window = 2131230998;
    public static final int bg_middle_score = 2131230999;
    public static final int bg_mood = 2131231000;
    /**
     * bg_myrecord_0 to bg_myrecord_5 take 2131231001 to 2131231006, followed by bg_myrecord_root
     * (2131231007) and then the small_ run. Digits (48 to 57) sort below letters, so all six
     * numbered names come before root.
     */
    public static final int bg_myrecord_0 = 2131231001;
    public static final int bg_myrecord_1 = 2131231002;
    public static final int bg_myrecord_2 = 2131231003;
    public static final int bg_myrecord_3 = 2131231004;
    public static final int bg_myrecord_4 = 2131231005;
    public static final int bg_myrecord_5 = 2131231006;
    public static final int bg_myrecord_root = 2131231007;
    /**
     * bg_myrecord_small_k is 2131231008 + k for k from 0 to 5; for k = 3 that gives 2131231011.
     * The plain and small runs are seven apart, not six, because bg_myrecord_root sits between
     * them.
     */
    public static final int bg_myrecord_small_0 = 2131231008;
    public static final int bg_myrecord_small_1 = 2131231009;
    public static final int bg_myrecord_small_2 = 2131231010;
    public static final int bg_myrecord_small_3 = 2131231011;
    public static final int bg_myrecord_small_4 = 2131231012;
    public static final int bg_myrecord_small_5 = 2131231013;
    public static final int bg_myrecord_transpond = 2131231014;
    public static final int bg_myrecord_voice_left = 2131231015;
    public static final int bg_negative_score = 2131231016;
    public static final int bg_new_comment_and_praise = 2131231017;
    public static final int bg_new_comment_and_praise_top = 2131231018;
    public static final int bg_new_comment_and_praise_wait_to_do = 2131231019;
    public static final int bg_person_collect = 2131231020;
    public static final int bg_person_contact = 2131231021;
    public static final int bg_person_dialog_close = 2131231022;
    public static final int bg_person_feedback = 2131231023;
    public static final int bg_person_left_time = 2131231024;
    public static final int bg_person_msg = 2131231025;
    public static final int bg_person_public = 2131231026;
    public static final int bg_person_timeline = 2131231027;
    public static final int bg_person_zxing = 2131231028;
    public static final int bg_personpublish_text_color_sel = 2131231029;
    public static final int bg_positive_score = 2131231030;
    public static final int bg_post_cry = 2131231031;
    public static final int bg_post_details_prompting = 2131231032;
    public static final int bg_post_publish_more = 2131231033;
    public static final int bg_post_publish_text = 2131231034;
    public static final int bg_post_publish_white = 2131231035;
    public static final int bg_postdynamic_url = 2131231036;
    public static final int bg_public_post_map = 2131231037;
    /**
     * The bg_qc_member_ run is in alphabetical order of word: first (2131231038), other_prise,
     * other_speak, second (2131231041), set, three (2131231043). The ordinal words are therefore
     * not next to each other. 'second' comes before 'set' because 'c' (99) is below 't' (116).
     */
    public static final int bg_qc_member_first = 2131231038;
    public static final int bg_qc_member_other_prise = 2131231039;
    public static final int bg_qc_member_other_speak = 2131231040;
    public static final int bg_qc_member_second = 2131231041;
    public static final int bg_qc_member_set = 2131231042;
    public static final int bg_qc_member_three = 2131231043;
    public static final int bg_recommend_tips = 2131231044;
    public static final int bg_remark_img_btn = 2131231045;
    public static final int bg_report = 2131231046;
    public static final int bg_right_arrow = 2131231047;
    /**
     * bg_round_4dp_light_blue (2131231048) is followed by its _alpha form (2131231049) and only
     * then by bg_round_8dp_light_blue (2131231050). A name's extensions stay together ahead of the
     * next sibling, because '_a' outranks nothing at the digit position: '4' (52) below '8' (56)
     * settles the siblings first.
     */
    public static final int bg_round_4dp_light_blue = 2131231048;
    public static final int bg_round_4dp_light_blue_alpha = 2131231049;
    public static final int bg_round_8dp_light_blue = 2131231050;
    public static final int bg_round_input_bpttom = 2131231051;
    public static final int bg_score_bar_blue = 2131231052;
    public static final int bg_score_bar_gray = 2131231053;
    public static final int bg_score_bar_red = 2131231054;
    public static final int bg_search_contact_text = 2131231055;
    public static final int bg_see_original_pic = 2131231056;
    public static final int bg_sel_no = 2131231057;
    public static final int bg_select_age = 2131231058;
    public static final int bg_share = 2131231059;
    public static final int bg_submit_button = 2131231060;
    public static final int bg_sync_to_son_im = 2131231061;
    public static final int bg_text_circle_gray = 2131231062;
    public static final int bg_text_circle_yellow = 2131231063;
    public static final int bg_text_item_home = 2131231064;
    public static final int bg_title_selection_indicator = 2131231065;
    public static final int bg_toast = 2131231066;
    /**
     * bg_topbar_multi_func_right_button_main_blue (2131231069) is followed by its _1000dp form
     * (2131231070) and then by _notice (2131231071). When one name is a prefix of another, the
     * shorter one comes first, whatever the suffix says.
     */
    public static final int bg_topbar_multi_func_right_button_follow = 2131231067;
    public static final int bg_topbar_multi_func_right_button_gray = 2131231068;
    public static final int bg_topbar_multi_func_right_button_main_blue = 2131231069;
    public static final int bg_topbar_multi_func_right_button_main_blue_1000dp = 2131231070;
    public static final int bg_topbar_multi_func_right_button_notice = 2131231071;
    public static final int bg_txt_post_follow_normal = 2131231072;
    public static final int bg_txt_post_follow_pressed = 2131231073;
    public static final int bg_url_card_left_side = 2131231074;
    public static final int bg_url_card_left_side_f4f4f4 = 2131231075;
    public static final int bg_url_card_right_side = 2131231076;
    public static final int bg_url_card_right_side_f4f4f4 = 2131231077;
    public static final int bg_url_card_right_side_white = 2131231078;
    public static final int bg_vise_circle = 2131231079;
    public static final int bg_voice_seekbar_left = 2131231080;
    public static final int bg_voice_seekbar_record_left = 2131231081;
    public static final int bg_voice_seekbar_right = 2131231082;
    public static final int bg_wallet_get_auth_code = 2131231083;
    public static final int bg_web_capture_tips = 2131231084;
    public static final int bg_window = 2131231085;
    /**
     * bga_baseadapter_divider_shape (2131231086) comes after bg_window (2131231085) and before
     * every bgd_ name. Comparing "bg_" with "bga", '_' (95) is below 'a' (97), so all bg_ names
     * end before any bga_ name starts.
     */
    public static final int bga_baseadapter_divider_shape = 2131231086;
    public static final int bga_baseadapter_white_gray = 2131231087;
    public static final int bgd_cus_image_arrange = 2131231088;
    public static final int bgd_equity_rewards_bgd = 2131231089;
    public static final int bgd_face_select = 2131231090;
    public static final int bgd_group_search = 2131231091;
    public static final int bgd_qj_invent_popup_down = 2131231092;
    public static final int bgd_qj_remove_search = 2131231093;
    public static final int bgd_select_prise_hite = 2131231094;
    public static final int bgd_view_special_praise = 2131231095;
    public static final int bgd_welcom_last = 2131231096;
    /**
     * bomb_0 to bomb_4 hold 2131231097 to 2131231101 in frame order, so bomb_k = 2131231097 + k
     * for k from 0 to 4 (k = 4 gives 2131231101). The formula stops there: k = 5 gives 2131231102,
     * which is book_reading_toast_bg and not a bomb frame.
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
     * btn_checkbox_checked_mtrl (2131231105) comes before
     * btn_checkbox_checked_to_unchecked_mtrl_animation (2131231106) because after 'checked_' the
     * next letters are 'm' (109) and 't' (116). The two unchecked names follow at 2131231107 and
     * 2131231108 because 'c' (99) sorts below 'u' (117).
     */
    public static final int btn_checkbox_checked_mtrl = 2131231105;

    // Drawable resource ID constants.
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231106;

    public static final int btn_checkbox_unchecked_mtrl = 2131231107;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231108;

    public static final int btn_close_login = 2131231109;

    public static final int btn_del_search = 2131231110;

    public static final int btn_del_search_normal = 2131231111;

    public static final int btn_del_search_pressed = 2131231112;

    public static final int btn_get_reg_invitatecode = 2131231113;

    public static final int btn_give_energy = 2131231114;

    public static final int btn_group_black_bgd = 2131231115;

    public static final int btn_group_black_un_click_bgd = 2131231116;

    /**
     * The btn_hon_slide_ run is left_selected3 (2131231117), left_unselect3, right_select3,
     * right_unselect3 (2131231120). On each side the selected form comes first because 's' (115)
     * is below 'u' (117). As a result, the right-hand pair is the left-hand pair plus two.
     */
    public static final int btn_hon_slide_left_selected3 = 2131231117;

    public static final int btn_hon_slide_left_unselect3 = 2131231118;

    public static final int btn_hon_slide_right_select3 = 2131231119;

    public static final int btn_hon_slide_right_unselect3 = 2131231120;

    public static final int btn_left_bottom_selector = 2131231121;

    public static final int btn_left_false = 2131231122;

    public static final int btn_left_true = 2131231123;

    public static final int btn_locate = 2131231124;

    public static final int btn_login_reg_bgd = 2131231125;

    public static final int btn_login_reg_list_bgd = 2131231126;

    public static final int btn_pay_recharge_bgd = 2131231127;

    /**
     * The btn_radio_ run is off_mtrl 2131231128, off_to_on_mtrl_animation 2131231129, on_mtrl
     * 2131231130, on_to_off_mtrl_animation 2131231131. 'of' sorts before 'on' because 'f' (102) is
     * below 'n' (110). Each state name precedes its transition name because after the shared '_'
     * the letter 'm' (109) is below 't' (116).
     */
    public static final int btn_radio_off_mtrl = 2131231128;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231129;

    public static final int btn_radio_on_mtrl = 2131231130;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231131;

    public static final int btn_right_bottom_selector = 2131231132;

    public static final int btn_right_false = 2131231133;

    public static final int btn_right_true = 2131231134;

    public static final int btn_seepermission_bg = 2131231135;

    /**
     * btn_take_photo2 (2131231137) and btn_take_photo2_done (2131231138) fall between
     * btn_take_photo (2131231136) and btn_take_photo_done (2131231139), because after 'photo' the
     * digit '2' (50) sorts below '_' (95). A _done variant is therefore not always the next value
     * after its base; here it is three above.
     */
    public static final int btn_take_photo = 2131231136;

    public static final int btn_take_photo2 = 2131231137;

    public static final int btn_take_photo2_done = 2131231138;

    public static final int btn_take_photo_done = 2131231139;

    /**
     * bubble_from_mid_bg (2131231141) comes before mid_has_shadow, mid_left and mid_right, which
     * reach 2131231144. So bubble_from_right_bg is 2131231145, four above the plain mid value
     * rather than one.
     */
    public static final int bubble_from_left_bg = 2131231140;

    public static final int bubble_from_mid_bg = 2131231141;

    public static final int bubble_from_mid_has_shadow_bg = 2131231142;

    public static final int bubble_from_mid_left_bg = 2131231143;

    public static final int bubble_from_mid_right_bg = 2131231144;

    public static final int bubble_from_right_bg = 2131231145;

    public static final int button_dialog_ios_bottom_dark = 2131231146;

    public static final int button_dialog_ios_bottom_light = 2131231147;

    public static final int button_dialog_ios_left_dark = 2131231148;

    public static final int button_dialog_ios_left_light = 2131231149;

    public static final int button_dialog_ios_right_dark = 2131231150;

    public static final int button_dialog_ios_right_light = 2131231151;

    public static final int button_dialog_ios_top_dark = 2131231152;

    public static final int button_dialog_ios_top_light = 2131231153;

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

    /**
     * buybuybuy (2131231173) follows the whole button_ run because the third letters differ: 't'
     * (116) against 'y' (121). How long the button_ names are makes no difference.
     */
    public static final int buybuybuy = 2131231173;

    public static final int calendar_appiontment_icon = 2131231174;

    public static final int calendar_list_blue_selector = 2131231175;

    public static final int calendar_listview_divider_line = 2131231176;

    public static final int calendar_normal_order_item_bg = 2131231177;

    public static final int calendar_order_item_bg = 2131231178;

    public static final int calendar_set_category_chosen = 2131231179;

    public static final int cam_focus = 2131231180;

    public static final int camera_back = 2131231181;

    public static final int camera_flash_auto = 2131231182;

    public static final int camera_flash_change_selector = 2131231183;

    public static final int camera_flash_off = 2131231184;

    public static final int camera_flash_on = 2131231185;

    public static final int camera_flip = 2131231186;

    /**
     * card_bg_r_10dp_shadow_width_8dp (2131231187) and its _no_bottom form (2131231188) come
     * before card_cccccc_bg_r_10dp_shadow_width_8dp (2131231189) because 'b' (98) is below 'c'
     * (99) at the sixth character. The identical tails of the names play no part.
     */
    public static final int card_bg_r_10dp_shadow_width_8dp = 2131231187;

    public static final int card_bg_r_10dp_shadow_width_8dp_no_bottom = 2131231188;

    public static final int card_cccccc_bg_r_10dp_shadow_width_8dp = 2131231189;

    public static final int cb_public_checked = 2131231190;

    public static final int cb_public_disable = 2131231191;

    public static final int cb_public_selector = 2131231192;

    public static final int cb_public_selector_no_unselected_icon = 2131231193;

    public static final int cb_public_unchecked = 2131231194;

    public static final int change_nft_icon_arrow = 2131231195;

    public static final int characters_evaluate_rating_bar_big = 2131231196;

    public static final int characters_evaluate_rating_bar_small = 2131231197;

    /**
     * chat_group_seeting_icon_qrcode_fans (2131231198) sorts before every chat_group_setting_
     * name, which start at 2131231199, because names are compared exactly as spelled: 'see'
     * against 'set', with 'e' (101) below 't' (116). A search for the setting_ prefix does not
     * include it.
     */
    public static final int chat_group_seeting_icon_qrcode_fans = 2131231198;

    public static final int chat_group_setting_icon_block_face_chat = 2131231199;

    public static final int chat_group_setting_icon_chat_bg_select = 2131231200;

    public static final int chat_group_setting_icon_clear_chat_history = 2131231201;

    public static final int chat_group_setting_icon_face_chat_privacy = 2131231202;

    public static final int chat_group_setting_icon_fans = 2131231203;

    public static final int chat_group_setting_icon_group_id = 2131231204;

    public static final int chat_group_setting_icon_manage = 2131231205;

    public static final int chat_group_setting_icon_msg_disturb = 2131231206;

    public static final int chat_group_setting_icon_my_nickname = 2131231207;

    public static final int chat_group_setting_icon_name = 2131231208;

    public static final int chat_group_setting_icon_notice = 2131231209;

    public static final int chat_group_setting_icon_qrcode = 2131231210;

    public static final int chat_group_setting_icon_report = 2131231211;

    public static final int chat_group_setting_icon_save_book = 2131231212;

    public static final int chat_group_setting_icon_search_im = 2131231213;

    public static final int chat_group_setting_icon_show_nickname = 2131231214;

    public static final int chat_group_setting_icon_top_flag = 2131231215;

    public static final int chat_group_setting_icon_top_flag_for_chat = 2131231216;

    public static final int chat_group_setting_icon_top_flag_for_face_chat = 2131231217;

    public static final int chat_group_setting_icon_watch_room_introduce = 2131231218;

    public static final int chat_group_setting_icon_watch_room_label = 2131231219;

    public static final int chat_group_setting_icon_watch_room_logo = 2131231220;

    public static final int chat_mute_in_im_list = 2131231221;

    public static final int chat_not_mute_in_im_list = 2131231222;

    /**
     * chatfrom_bg_mine_normal (2131231223) follows chat_not_mute_in_im_list (2131231222).
     * Comparing 'chat_' with 'chatf', '_' (95) is below 'f' (102), so every chat_ name comes
     * before every chatfrom_ name. The chatto_ run starts later still, at 2131231233, because 'f'
     * (102) is below 't' (116).
     */
    public static final int chatfrom_bg_mine_normal = 2131231223;

    public static final int chatfrom_bg_mine_pressed = 2131231224;

    public static final int chatfrom_bg_normal = 2131231225;

    public static final int chatfrom_bg_pressed = 2131231226;

    public static final int chatfrom_debate_fan_bg_normal = 2131231227;

    public static final int chatfrom_debate_fan_bg_pressed = 2131231228;

    public static final int chatfrom_debate_zheng_bg_normal = 2131231229;

    public static final int chatfrom_debate_zheng_bg_pressed = 2131231230;

    public static final int chatfrom_with_border_bg_normal = 2131231231;

    public static final int chatfrom_with_border_bg_pressed = 2131231232;

    public static final int chatto_bg_normal = 2131231233;

    public static final int chatto_bg_pressed = 2131231234;

    public static final int chatto_voice_translate_bg_normal = 2131231235;

    public static final int chatto_voice_translate_bg_pressed = 2131231236;

    public static final int chatto_with_border_bg_normal = 2131231237;

    public static final int chatto_with_border_bg_pressed = 2131231238;

    public static final int check_agree_off = 2131231239;

    public static final int check_agree_on = 2131231240;

    public static final int checkbox_num_selector = 2131231241;

    /**
     * circle_progress_drawable (2131231243) sits between circle_blue (2131231242) and circle_red
     * (2131231244). The colour circles are therefore not one unbroken run, and circle_blue + 1 is
     * not a colour.
     */
    public static final int circle_blue = 2131231242;

    public static final int circle_progress_drawable = 2131231243;

    public static final int circle_red = 2131231244;

    public static final int circle_yellow = 2131231245;

    public static final int classic_pull_arrow = 2131231246;

    public static final int close_circle_white = 2131231247;

    public static final int close_square_black = 2131231248;

    /**
     * Each colour here has a normal, press and select form in that order ('n' 110 < 'p' 112 < 's'
     * 115), so within a colour select = normal + 2. For example, color_green_normal 2131231258
     * gives color_green_select 2131231260. The colours are not evenly spaced: brown starts at
     * 2131231252 and green at 2131231258, six apart, because three color_gradient_ names sit
     * between them.
     */
    public static final int color_blue_normal = 2131231249;

    public static final int color_blue_press = 2131231250;

    public static final int color_blue_select = 2131231251;

    public static final int color_brown_normal = 2131231252;

    public static final int color_brown_press = 2131231253;

    public static final int color_brown_select = 2131231254;

    public static final int color_gradient_9b69fd_6a70f8 = 2131231255;

    public static final int color_gradient_rect_9b69fd_6a70f8 = 2131231256;

    public static final int color_gradient_rect_9b69fd_6a70f8_alpha_p50 = 2131231257;

    public static final int color_green_normal = 2131231258;

    public static final int color_green_press = 2131231259;

    public static final int color_green_select = 2131231260;

    public static final int color_red_normal = 2131231261;

    public static final int color_red_press = 2131231262;

    public static final int color_red_select = 2131231263;

    /**
     * color_white_circle_25dp (2131231264) and color_yellow_circle_25dp (2131231265) come before
     * color_yellow_normal (2131231266) because 'c' (99) sorts below 'n' (110). The yellow triple
     * therefore starts five above color_red_normal (2131231261) rather than three.
     */
    public static final int color_white_circle_25dp = 2131231264;

    public static final int color_yellow_circle_25dp = 2131231265;

    public static final int color_yellow_normal = 2131231266;

    public static final int color_yellow_press = 2131231267;

    public static final int color_yellow_select = 2131231268;

    /**
     * colorful_circle_25dp (2131231269) comes only after color_yellow_select (2131231268).
     * Comparing 'color_' with 'colorf', '_' (95) is below 'f' (102), so all color_ names end
     * before any colorful_ name.
     */
    public static final int colorful_circle_25dp = 2131231269;

    public static final int colorful_circle_50dp = 2131231270;

    public static final int colorful_rect = 2131231271;

    public static final int colorful_rect_alpha_80 = 2131231272;

    public static final int colorful_rect_topic_multi_style_1 = 2131231273;

    public static final int colorful_rect_topic_multi_style_2 = 2131231274;

    public static final int colorful_rect_topic_multi_style_3 = 2131231275;

    public static final int comment_and_praise = 2131231276;

    public static final int comment_im_gray_bg = 2131231277;

    public static final int comment_im_yellow_bg = 2131231278;

    public static final int comment_share_top_bg = 2131231279;

    public static final int common_divider_vertical = 2131231280;

    public static final int concern_des_new_bg = 2131231281;

    public static final int concern_des_normal_bg = 2131231282;

    public static final int contact_book_list_icon_fans = 2131231283;

    public static final int contact_book_list_icon_fans_recommend = 2131231284;

    public static final int contact_book_list_icon_follow_person = 2131231285;

    public static final int contact_book_list_icon_friend_recommend = 2131231286;

    public static final int contact_book_list_icon_new_fans_friend = 2131231287;

    public static final int contact_book_list_icon_new_friend = 2131231288;

    public static final int contact_book_list_icon_same_friend = 2131231289;

    public static final int contact_book_list_icon_tag = 2131231290;

    public static final int contact_book_list_icon_talk_group = 2131231291;

    public static final int contact_check_bg = 2131231292;

    public static final int contact_checked = 2131231293;

    public static final int contact_logo_circle_fans_expire_ta_is_big_v = 2131231294;

    public static final int contact_logo_circle_fans_expire_ta_is_big_v_big = 2131231295;

    public static final int contact_logo_circle_fans_expire_ta_is_my_fan = 2131231296;

    public static final int contact_logo_circle_fans_expire_ta_is_my_fan_big = 2131231297;

    /**
     * contact_logo_circle_stable_friend (2131231298) is directly followed by its _big form
     * (2131231299), because the base is a prefix of it. Each contact_logo_circle_ name in this
     * stretch pairs up the same way, so a _big id is its base + 1.
     */
    public static final int contact_logo_circle_stable_friend = 2131231298;

    public static final int contact_logo_circle_stable_friend_big = 2131231299;

    public static final int contact_logo_circle_ta_is_big_v = 2131231300;

    public static final int contact_logo_circle_ta_is_big_v_big = 2131231301;

    public static final int contact_logo_circle_ta_is_my_fan = 2131231302;

    public static final int contact_logo_circle_ta_is_my_fan_big = 2131231303;

    public static final int contact_logo_cover_group_creator_big = 2131231304;

    public static final int contact_logo_cover_group_creator_small = 2131231305;

    public static final int contact_logo_cover_group_creator_small_circle = 2131231306;

    public static final int contact_logo_cover_watch_room_creator_big = 2131231307;

    public static final int contact_logo_cover_watch_room_creator_small = 2131231308;

    public static final int contact_logo_cover_watch_room_creator_small_circle = 2131231309;

    public static final int contact_logo_cover_watch_room_manager_big = 2131231310;

    public static final int contact_logo_cover_watch_room_manager_small = 2131231311;

    public static final int contact_logo_cover_watch_room_manager_small_circle = 2131231312;

    public static final int contact_type_addable = 2131231313;

    public static final int contact_type_black = 2131231314;

    public static final int contact_type_invitable = 2131231315;

    public static final int contact_type_like_each_other = 2131231316;

    public static final int contact_unchecked = 2131231317;

    public static final int create_home_upload_logo_btn = 2131231318;

    public static final int cur_bg = 2131231319;

    public static final int cur_color = 2131231320;

    /**
     * cus_4a81f8_radius_1000dp (2131231321) is the first cus_ name because a digit ('4', 52) sorts
     * below every letter. Colour-coded names that begin with a digit therefore collect at the
     * start of the prefix. cus_666666_radius_1000dp (2131231322) comes before its _5dp form
     * (2131231323) because '1' (49) is below '5' (53).
     */
    public static final int cus_4a81f8_radius_1000dp = 2131231321;

    public static final int cus_666666_radius_1000dp = 2131231322;

    public static final int cus_666666_radius_5dp = 2131231323;

    public static final int cus_6a70f8_circle = 2131231324;

    public static final int cus_6a70f8_radius_1000dp = 2131231325;

    public static final int cus_6a70f8_radius_5dp = 2131231326;

    public static final int cus_6a70f8_stroke_1dp_radius_4dp = 2131231327;

    /**
     * The cus_attitude_ names come in normal/pressed pairs, ordered by position word: left_bottom
     * (2131231328), left_top, middle_2, middle_3, right_bottom, right_top (pressed at 2131231339).
     * In each of the six pairs, pressed is normal + 1, and together the pairs fill twelve values
     * in a row.
     */
    public static final int cus_attitude_left_bottom_cornner_normal = 2131231328;

    public static final int cus_attitude_left_bottom_cornner_pressed = 2131231329;

    public static final int cus_attitude_left_top_cornner_normal = 2131231330;

    public static final int cus_attitude_left_top_cornner_pressed = 2131231331;

    public static final int cus_attitude_middle_2_normal = 2131231332;

    public static final int cus_attitude_middle_2_pressed = 2131231333;

    public static final int cus_attitude_middle_3_normal = 2131231334;

    public static final int cus_attitude_middle_3_pressed = 2131231335;

    public static final int cus_attitude_right_bottom_cornner_normal = 2131231336;

    public static final int cus_attitude_right_bottom_cornner_pressed = 2131231337;

    public static final int cus_attitude_right_top_cornner_normal = 2131231338;

    public static final int cus_attitude_right_top_cornner_pressed = 2131231339;

    /**
     * The order is cus_black_solid_corners_bg (2131231340), then _1000dp (2131231341), then
     * _262931 (2131231342). After the shared prefix the suffixes compare '1' (49) against '2'
     * (50), so a radius suffix and a colour suffix are sorted by their first digit, not by what
     * they mean.
     */
    public static final int cus_black_solid_corners_bg = 2131231340;

    public static final int cus_black_solid_corners_bg_1000dp = 2131231341;

    public static final int cus_black_solid_corners_bg_262931 = 2131231342;

    public static final int cus_blue_circle = 2131231343;

    public static final int cus_blue_corners_solid_white_bg = 2131231344;

    public static final int cus_blue_round_corner_solid_bg_40dp = 2131231345;

    /**
     * cus_blue_round_rect_radius_2dp (2131231346) comes before _50dp (2131231347) because '2' (50)
     * is below '5' (53). This matches the numeric order only because the first digits happen to
     * agree with it. Digit strings are compared one character at a time, as the 1000dp names below
     * show.
     */
    public static final int cus_blue_round_rect_radius_2dp = 2131231346;

    public static final int cus_blue_round_rect_radius_50dp = 2131231347;

    public static final int cus_c1c1c1_radius_5dp = 2131231348;

    public static final int cus_cfcfcf_radius_1000dp = 2131231349;

    public static final int cus_comment_input_bg = 2131231350;

    public static final int cus_d3e1ff_radius_1000dp = 2131231351;

    public static final int cus_dashline = 2131231352;

    public static final int cus_edit_cursor_color = 2131231353;

    public static final int cus_equity_benefit_tv_bg_lightyellow = 2131231354;

    public static final int cus_equity_benefit_tv_bg_red = 2131231355;

    public static final int cus_equity_benefit_tv_bg_white = 2131231356;

    public static final int cus_expenses_selection_discount_corners_bg_10dp = 2131231357;

    public static final int cus_expenses_selection_pay_corners_bg_10dp = 2131231358;

    public static final int cus_expenses_selection_unselect_corners_bg_10dp = 2131231359;

    public static final int cus_f85f7b_radius_1000dp = 2131231360;

    public static final int cus_ffdce2_radius_1000dp = 2131231361;

    public static final int cus_follow_state_button_bg = 2131231362;

    public static final int cus_follow_state_button_bg_solid = 2131231363;

    public static final int cus_follow_state_button_gray_bg = 2131231364;

    public static final int cus_follow_state_button_gray_bg_solid = 2131231365;

    public static final int cus_gray_555555_stroke_radius_1000dp = 2131231366;

    public static final int cus_gray_c5c5c5_circle = 2131231367;

    public static final int cus_gray_c9c9c9_circle = 2131231368;

    public static final int cus_gray_circle = 2131231369;

    public static final int cus_gray_circle_solid_bg_dadada = 2131231370;

    public static final int cus_gray_corners_bg = 2131231371;

    public static final int cus_gray_corners_solid_bg = 2131231372;

    /**
     * cus_gray_f2f2f2_radius_1000dp (2131231373) comes before _15dp (2131231374). The third
     * characters are '0' (48) and '5' (53), so 1000 sorts ahead of 15.
     */
    public static final int cus_gray_f2f2f2_radius_1000dp = 2131231373;

    public static final int cus_gray_f2f2f2_radius_15dp = 2131231374;

    /**
     * The cus_gray_f4f4f4_radius_ run reads 0dp (2131231375), 1000dp (2131231376), 4dp
     * (2131231377), 5dp (2131231378), because the comparison goes character by character: '0' <
     * '1' < '4' < '5'. The largest radius, 1000dp, comes second.
     */
    public static final int cus_gray_f4f4f4_radius_0dp = 2131231375;

    public static final int cus_gray_f4f4f4_radius_1000dp = 2131231376;

    public static final int cus_gray_f4f4f4_radius_4dp = 2131231377;

    public static final int cus_gray_f4f4f4_radius_5dp = 2131231378;

    public static final int cus_gray_f4f4f4_stroke_radius_1000dp = 2131231379;

    public static final int cus_gray_f7f7f7_radius_15dp = 2131231380;

    public static final int cus_gray_gray_oval = 2131231381;

    public static final int cus_gray_gray_oval_radius_10 = 2131231382;

    public static final int cus_gray_oval_c9c9c9 = 2131231383;

    public static final int cus_gray_solid_corners_bg_adb = 2131231384;

    public static final int cus_gray_white_oval = 2131231385;

    public static final int cus_gray_white_oval_c9c9c9 = 2131231386;

    public static final int cus_gray_white_rect = 2131231387;

    /**
     * cus_grey_oval (2131231388) comes after every cus_gray_ name, the last of which is
     * cus_gray_white_rect (2131231387), because 'a' (97) sorts below 'e' (101). The two spellings
     * therefore form two separate runs.
     */
    public static final int cus_grey_oval = 2131231388;

    public static final int cus_horizontal_dash_view = 2131231389;

    public static final int cus_im_reading_mode_bg = 2131231390;

    public static final int cus_inverse_trangle_fc962c = 2131231391;

    public static final int cus_invite_state_button_bg = 2131231392;

    public static final int cus_label_item_bg = 2131231393;

    public static final int cus_label_round_corner_solid_bg_selected = 2131231394;

    public static final int cus_label_round_corner_stroke_bg_normal = 2131231395;

    public static final int cus_light_blue_round_r_50dp_0ecdf0 = 2131231396;

    public static final int cus_light_green_stroke_round_r_50dp_4fd262 = 2131231397;

    public static final int cus_linear_index_round_corner_solid_bg_normal = 2131231398;

    public static final int cus_main_blue_circle = 2131231399;

    public static final int cus_main_blue_circle_stroke = 2131231400;

    public static final int cus_main_color_stroke_round = 2131231401;

    public static final int cus_marquee_for_im_list_bg = 2131231402;

    public static final int cus_oval_left_normal = 2131231403;

    public static final int cus_oval_left_pressed = 2131231404;

    public static final int cus_oval_right_normal = 2131231405;

    public static final int cus_oval_right_pressed = 2131231406;

    public static final int cus_radiobutton_selector = 2131231407;

    /**
     * The cus_radius_1000dp_ names (2131231408 to 2131231412) come before cus_radius_10dp_ (from
     * 2131231413), because after '10' the next characters are '0' (48) and 'd' (100). The 4dp and
     * 5dp names follow from 2131231415, so by radius the value order runs 1000, 10, 4, 5.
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

    public static final int cus_recharge_selection_select_corners_bg_10dp = 2131231420;

    public static final int cus_recharge_selection_unselect_corners_bg_10dp = 2131231421;

    public static final int cus_rect_00000000_to_000000 = 2131231422;

    public static final int cus_rect_157efb_radius25_right_area = 2131231423;

    public static final int cus_rect_1da7ac_radius25_right_area = 2131231424;

    public static final int cus_rect_81a0d0_radius25_right_area = 2131231425;

    public static final int cus_rect_83bad7_radius25_right_area = 2131231426;

    /**
     * The order is cus_rect_9b69fd_to_6a70f8 (2131231427), _radius15 (2131231428), _radius25
     * (2131231429), _radius25_right_area (2131231430). Each longer name comes right after the name
     * it extends.
     */
    public static final int cus_rect_9b69fd_to_6a70f8 = 2131231427;

    public static final int cus_rect_9b69fd_to_6a70f8_radius15 = 2131231428;

    public static final int cus_rect_9b69fd_to_6a70f8_radius25 = 2131231429;

    public static final int cus_rect_9b69fd_to_6a70f8_radius25_right_area = 2131231430;

    public static final int cus_rect_d7ad87_radius25_right_area = 2131231431;

    public static final int cus_rect_f47b0f_radius25_right_area = 2131231432;

    public static final int cus_rect_f8ce47_to_f2a75c = 2131231433;

    public static final int cus_rect_fff2cd = 2131231434;

    public static final int cus_rect_red_radius5 = 2131231435;

    public static final int cus_rect_yellow_radius5 = 2131231436;

    public static final int cus_red_corners_solid_white_bg = 2131231437;

    public static final int cus_red_round_rect_solid_bg_77787a = 2131231438;

    public static final int cus_red_round_rect_solid_bg_ef6f63 = 2131231439;

    /**
     * cus_round_colorful_1000dp (2131231440) is followed by its two _reverse_color forms, and
     * cus_round_colorful_4dp comes after them at 2131231443. Every name that extends '1000dp'
     * sorts before '4dp' because the comparison is settled at '1' (49) against '4' (52).
     */
    public static final int cus_round_colorful_1000dp = 2131231440;

    public static final int cus_round_colorful_1000dp_reverse_color = 2131231441;

    public static final int cus_round_colorful_1000dp_reverse_color_alpha_p_60 = 2131231442;

    public static final int cus_round_colorful_4dp = 2131231443;

    public static final int cus_round_common_blue_1000dp = 2131231444;

    public static final int cus_round_common_blue_5dp = 2131231445;

    public static final int cus_round_corner_solid_bg_blue = 2131231446;

    public static final int cus_round_corner_solid_bg_blue_4a81f8_1000dp = 2131231447;

    public static final int cus_round_corner_solid_bg_gray_dbdbdb_1000dp = 2131231448;

    // Integer resource IDs of drawable resources.
  public static final int cus_round_corner_solid_bg_red = 2131231449;

  public static final int cus_round_corner_solid_bg_red_f75f7b_1000dp = 2131231450;

  public static final int cus_round_corner_solid_bg_white = 2131231451;

  /**
   * cus_round_corner_solid_bg_white_10dp (2131231452) comes before white_5dp (2131231453), and
   * both follow the plain white form (2131231451). '1' (49) below '5' (53) decides it, so the 10dp
   * form sorts ahead of the 5dp form despite its larger radius.
   */
  public static final int cus_round_corner_solid_bg_white_10dp = 2131231452;

  public static final int cus_round_corner_solid_bg_white_5dp = 2131231453;

  public static final int cus_round_ef6f63_50p_5dp = 2131231454;

  public static final int cus_round_f5f5f5_10dp = 2131231455;

  public static final int cus_round_green_1000dp = 2131231456;

  public static final int cus_round_light_gray_1000dp = 2131231457;

  public static final int cus_round_main_yellow_5dp = 2131231458;

  public static final int cus_round_orange_1000dp = 2131231459;

  /**
   * The alpha names run 20percent_1000dp (2131231460), 20percent_10dp (2131231461), 30percent
   * (2131231462), 5percent (2131231463), 7percent (2131231464). Because '3' (51) sorts below '5'
   * (53), the 5 percent name comes after the 30 percent one, so percentage order and id order
   * disagree.
   */
  public static final int cus_round_rect_black_alpha_20percent_1000dp = 2131231460;

  public static final int cus_round_rect_black_alpha_20percent_10dp = 2131231461;

  public static final int cus_round_rect_black_alpha_30percent_1000dp = 2131231462;

  public static final int cus_round_rect_black_alpha_5percent_1000dp = 2131231463;

  public static final int cus_round_rect_black_alpha_7percent_1000dp = 2131231464;

  public static final int cus_round_rect_f2f2f2_alpha_80percent_1000dp = 2131231465;

  public static final int cus_round_rect_f7f7f7_5dp = 2131231466;

  public static final int cus_round_rect_fc962c_r_1000dp = 2131231467;

  public static final int cus_round_rect_fc962c_r_10dp = 2131231468;

  public static final int cus_round_rect_ffffff_5dp = 2131231469;

  public static final int cus_round_rect_light_blue_alpha_10dp = 2131231470;

  public static final int cus_round_rect_orange_1000dp = 2131231471;

  public static final int cus_round_rect_orange_f33522 = 2131231472;

  public static final int cus_round_solid_66999999_1000dp = 2131231473;

  public static final int cus_round_solid_999999_1000dp = 2131231474;

  public static final int cus_round_solid_ebebeb_5dp_bottom_r = 2131231475;

  public static final int cus_round_solid_ebebeb_r_1000dp = 2131231476;

  public static final int cus_round_solid_f4f4f4_10dp = 2131231477;

  public static final int cus_round_solid_f4f4f4_15dp = 2131231478;

  public static final int cus_round_solid_f4f4f4_5dp = 2131231479;

  public static final int cus_round_solid_f4f4f4_r_5dp = 2131231480;

  /**
   * The order is cus_round_white_1000dp (2131231481), _10dp (2131231482), _15dp (2131231483).
   * '1000' beats '10d' at the third character ('0' 48 against 'd' 100), and '10d' beats '15' at
   * the second ('0' 48 against '5' 53).
   */
  public static final int cus_round_white_1000dp = 2131231481;

  public static final int cus_round_white_10dp = 2131231482;

  public static final int cus_round_white_15dp = 2131231483;

  public static final int cus_shadow_round_corner_solid_bg = 2131231484;

  public static final int cus_shadow_round_corner_solid_bg_r_5dp = 2131231485;

  public static final int cus_shadow_round_corner_solid_bg_radius_7 = 2131231486;

  public static final int cus_solid_white_stroke_gray_b2b1b1_radius_2dp = 2131231487;

  /**
   * cus_tag_village (2131231488) is a prefix of the four role names and sorts first. fans, guest,
   * leader and manager then follow in alphabetical order up to 2131231492.
   */
  public static final int cus_tag_village = 2131231488;

  public static final int cus_tag_village_fans = 2131231489;

  public static final int cus_tag_village_guest = 2131231490;

  public static final int cus_tag_village_leader = 2131231491;

  public static final int cus_tag_village_manager = 2131231492;

  public static final int cus_top_circle = 2131231493;

  public static final int cus_video_progress = 2131231494;

  public static final int cus_vote_style_gray_gray = 2131231495;

  public static final int cus_vote_style_green_gray = 2131231496;

  public static final int cus_watch_room_label_bg = 2131231497;

  public static final int cus_white_circle = 2131231498;

  /**
   * cus_white_corners1_bg (2131231499) sorts before cus_white_corners_bg (2131231500) because
   * after 'corners' the digit '1' (49) is below '_' (95). The _bg family then runs 10dp, 15dp, 5dp
   * (2131231501 to 2131231503), followed by the selected/selector pair (2131231504, 2131231505).
   */
  public static final int cus_white_corners1_bg = 2131231499;

  public static final int cus_white_corners_bg = 2131231500;

  public static final int cus_white_corners_bg_10dp = 2131231501;

  public static final int cus_white_corners_bg_15dp = 2131231502;

  public static final int cus_white_corners_bg_5dp = 2131231503;

  public static final int cus_white_corners_bg_selected_10dp = 2131231504;

  public static final int cus_white_corners_bg_selector_10dp = 2131231505;

  public static final int cus_white_corners_stoke_bg = 2131231506;

  public static final int cus_white_white_oval = 2131231507;

  public static final int cus_yellow_oval = 2131231508;

  public static final int cus_yellow_oval_fff2cc = 2131231509;

  public static final int cus_yellow_rect = 2131231510;

  public static final int cus_yellow_round_corner_solid_bg_ffb848_40dp = 2131231511;

  public static final int custom_bg_press_gray = 2131231512;

  /**
   * d1 (2131231513) and d2 (2131231514) open the d names. After 'd' the digits '1' and '2' (49,
   * 50) sort below 'a' (97), so both come before danmu_comment_btn at 2131231515.
   */
  public static final int d1 = 2131231513;

  public static final int d2 = 2131231514;

  public static final int danmu_comment_btn = 2131231515;

  public static final int danmu_hide = 2131231516;

  /**
   * danmu_quan_fans_0 to _9 use one-digit suffixes, so _k = 2131231517 + k for k from 0 to 9; for
   * example, _7 is 2131231524. danmu_quan_fans_fg follows at 2131231527 because digits sort below
   * letters.
   */
  public static final int danmu_quan_fans_0 = 2131231517;

  public static final int danmu_quan_fans_1 = 2131231518;

  public static final int danmu_quan_fans_2 = 2131231519;

  public static final int danmu_quan_fans_3 = 2131231520;

  public static final int danmu_quan_fans_4 = 2131231521;

  public static final int danmu_quan_fans_5 = 2131231522;

  public static final int danmu_quan_fans_6 = 2131231523;

  public static final int danmu_quan_fans_7 = 2131231524;

  public static final int danmu_quan_fans_8 = 2131231525;

  public static final int danmu_quan_fans_9 = 2131231526;

  public static final int danmu_quan_fans_fg = 2131231527;

  public static final int def = 2131231528;

  public static final int def_qq = 2131231529;

  public static final int default_boy = 2131231530;

  public static final int default_find_map_bg = 2131231531;

  public static final int default_girl = 2131231532;

  public static final int default_home_logo = 2131231533;

  public static final int default_im_bg = 2131231534;

  public static final int default_image_load = 2131231535;

  public static final int default_notification_nearby = 2131231536;

  /**
   * default_ripple (2131231537) comes before its three variants, which run _mark_as_gray,
   * _mark_as_new_bg and _public_bgd up to 2131231540. 'mark_as_g' beats 'mark_as_n' at the first
   * letter after the shared text.
   */
  public static final int default_ripple = 2131231537;

  public static final int default_ripple_mark_as_gray = 2131231538;

  public static final int default_ripple_mark_as_new_bg = 2131231539;

  public static final int default_ripple_public_bgd = 2131231540;

  /**
   * del_red (2131231541) is followed by delet_zhaopian_1x (2131231542) because after 'del' the
   * fourth characters are '_' (95) and 'e' (101).
   */
  public static final int del_red = 2131231541;

  public static final int delet_zhaopian_1x = 2131231542;

  public static final int desc_act_bottom_seekbar = 2131231543;

  public static final int desc_act_comment_dislike_normal = 2131231544;

  public static final int desc_act_comment_dislike_pressed = 2131231545;

  public static final int desc_act_comment_like_normal = 2131231546;

  public static final int desc_act_comment_like_pressed = 2131231547;

  public static final int desc_act_comment_progressbar = 2131231548;

  public static final int design_bottom_navigation_item_background = 2131231549;

  public static final int design_fab_background = 2131231550;

  public static final int design_ic_visibility = 2131231551;

  public static final int design_ic_visibility_off = 2131231552;

  public static final int design_password_eye = 2131231553;

  public static final int design_snackbar_background = 2131231554;

  public static final int dfileselector_bottom_submit_selector = 2131231555;

  /**
   * The dfileselector_file_type_ names run from doc (2131231556) to xml (2131231568) in the order
   * of their suffix letters. unknow (2131231566) falls between txt and xls because 'u' sits
   * between 't' and 'x'. A file extension therefore cannot be turned into an id by counting
   * positions.
   */
  public static final int dfileselector_file_type_doc = 2131231556;

  public static final int dfileselector_file_type_folder = 2131231557;

  public static final int dfileselector_file_type_htm = 2131231558;

  public static final int dfileselector_file_type_mp3 = 2131231559;

  public static final int dfileselector_file_type_mp4 = 2131231560;

  public static final int dfileselector_file_type_pdf = 2131231561;

  public static final int dfileselector_file_type_png = 2131231562;

  public static final int dfileselector_file_type_ppt = 2131231563;

  public static final int dfileselector_file_type_rar = 2131231564;

  public static final int dfileselector_file_type_txt = 2131231565;

  public static final int dfileselector_file_type_unknow = 2131231566;

  public static final int dfileselector_file_type_xls = 2131231567;

  public static final int dfileselector_file_type_xml = 2131231568;

  public static final int dfileselector_head_upper_level_selector = 2131231569;

  public static final int dfileselector_icon_activity_back = 2131231570;

  public static final int dfileselector_icon_folder_back_step = 2131231571;

  public static final int dfileselector_icon_folder_empty = 2131231572;

  public static final int dfileselector_list_item_selector = 2131231573;

  public static final int dialog_alert_edit_bg = 2131231574;

  public static final int dialog_alert_edit_cancel_normal = 2131231575;

  public static final int dialog_alert_edit_sure_normal = 2131231576;

  public static final int dialog_custom_bg = 2131231577;

  public static final int dialog_div = 2131231578;

  public static final int dialog_exit = 2131231579;

  public static final int dialog_shadow = 2131231580;

  public static final int dialog_show_bg_money_error = 2131231581;

  /**
   * The dialog_style_ names form four groups of three (base, _normal, _pressed): cancle
   * 2131231582, down 2131231585, middle 2131231588, up 2131231591. Every group has the same three
   * members, so group g (0 to 3) starts at 2131231582 + 3g and its pressed form is the base + 2.
   * For example, up_pressed is 2131231593.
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

  /**
   * dir_default (2131231594) and the two dir_follow_ names (h, n) come before dir_home
   * (2131231597), which is followed by its _b, _n and _w forms up to 2131231600. The dir_follow_
   * pair has no plain base and no _b or _w form, so it does not follow the four-name pattern of
   * the home, qa, rmsg and sub groups.
   */
  public static final int dir_default = 2131231594;

  public static final int dir_follow_h = 2131231595;

  public static final int dir_follow_n = 2131231596;

  public static final int dir_home = 2131231597;

  public static final int dir_home_b = 2131231598;

  public static final int dir_home_n = 2131231599;

  public static final int dir_home_w = 2131231600;

  public static final int dir_qa = 2131231601;

  public static final int dir_qa_b = 2131231602;

  public static final int dir_qa_n = 2131231603;

  public static final int dir_qa_w = 2131231604;

  public static final int dir_rmsg = 2131231605;

  public static final int dir_rmsg_b = 2131231606;

  public static final int dir_rmsg_n = 2131231607;

  public static final int dir_rmsg_w = 2131231608;

  /**
   * dir_home, dir_qa, dir_rmsg and dir_sub each take four values: base, _b, _n, _w. dir_sub is
   * 2131231609, so dir_sub_n is 2131231609 + 2 = 2131231611. dir_watch (2131231613) has no
   * suffixed forms, so that offset does not apply to it.
   */
  public static final int dir_sub = 2131231609;

  public static final int dir_sub_b = 2131231610;

  public static final int dir_sub_n = 2131231611;

  public static final int dir_sub_w = 2131231612;

  public static final int dir_watch = 2131231613;

  public static final int discover_icon_comment = 2131231614;

  public static final int discover_icon_follow = 2131231615;

  public static final int discover_icon_hot = 2131231616;

  public static final int discover_icon_moment = 2131231617;

  public static final int discover_icon_organization = 2131231618;

  public static final int discover_icon_person = 2131231619;

  public static final int discover_icon_qa = 2131231620;

  public static final int discover_icon_reward_help = 2131231621;

  public static final int discover_icon_scan = 2131231622;

  public static final int discover_icon_subscribe = 2131231623;

  public static final int discover_icon_vote = 2131231624;

  public static final int divider = 2131231625;

  public static final int double_score_blue_bg = 2131231626;

  public static final int double_score_red_bg = 2131231627;

  public static final int edit_cursor_color_invite_manager = 2131231628;

  public static final int edit_cursor_line = 2131231629;

  public static final int edit_select_handle = 2131231630;

  public static final int editbox_dialog_bkg = 2131231631;

  public static final int editbox_dialog_bkg_ios = 2131231632;

  public static final int editbox_dialog_bkg_ios_dark = 2131231633;

  public static final int editbox_dialog_bkg_miui_dark = 2131231634;

  public static final int editbox_dialog_bkg_miui_light = 2131231635;

  public static final int effect_select = 2131231636;

  /**
   * emo_001 to emo_008 are zero-padded, so name order equals numeric order and emo_k = 2131231636
   * + k for k from 1 to 8; emo_008 is 2131231644. emoji_7_big (2131231645) comes next because,
   * comparing 'emo_' with 'emoj', '_' (95) is below 'j' (106).
   */
  public static final int emo_001 = 2131231637;

  public static final int emo_002 = 2131231638;

  public static final int emo_003 = 2131231639;

  public static final int emo_004 = 2131231640;

  public static final int emo_005 = 2131231641;

  public static final int emo_006 = 2131231642;

  public static final int emo_007 = 2131231643;

  public static final int emo_008 = 2131231644;

  public static final int emoji_7_big = 2131231645;

  public static final int emoticon_big_tips = 2131231646;

  public static final int empty_im_no_data = 2131231647;

  /**
   * The evaluate_star_ names are grouped by colour, then size: gray_big (2131231648), gray_small,
   * yellow_big, yellow_small (2131231651). The small form is the big form + 1, and for the same
   * size yellow is gray + 2.
   */
  public static final int evaluate_star_gray_big = 2131231648;

  public static final int evaluate_star_gray_small = 2131231649;

  public static final int evaluate_star_yellow_big = 2131231650;

  public static final int evaluate_star_yellow_small = 2131231651;

  public static final int face_chat_blue_42_comment_praise = 2131231652;

  public static final int face_chat_blurred_img = 2131231653;

  public static final int face_chat_comment_list_bg = 2131231654;

  public static final int face_chat_flag_icon = 2131231655;

  public static final int face_chat_list_outer_comment_not_praise = 2131231656;

  public static final int face_chat_list_outer_comment_praise = 2131231657;

  public static final int face_chat_little_black_ring = 2131231658;

  public static final int face_chat_post_flag_icon = 2131231659;

  public static final int face_chat_view = 2131231660;

  public static final int face_chat_white_42_not_praise = 2131231661;

  public static final int face_post_bottom_shadow_cover = 2131231662;

  public static final int face_to_face_bg = 2131231663;

  public static final int face_to_face_empty_circle = 2131231664;

  public static final int face_to_face_icon = 2131231665;

  public static final int face_to_face_num_bg = 2131231666;

  public static final int feed_best_comment_normal = 2131231667;

  public static final int feed_best_comment_pressed = 2131231668;

  public static final int feed_category_chosen = 2131231669;

  public static final int feeling_wen_icon = 2131231670;

  public static final int file_time_bg = 2131231671;

  /**
   * Each filter_btn_ name pairs a word with _nor and _press, in the order cancel, ok, tl, tr:
   * cancel_nor 2131231672, ok_nor 2131231674, tl_nor 2131231676, tr_nor 2131231678. The press form
   * is nor + 1 because 'n' sorts below 'p'. The plain filter_cancel, filter_ok, filter_tl and
   * filter_tr come only after filter_btn_tr_press (2131231679), spread out among other filter_
   * names, because 'b' sorts below 'c'.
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

  public static final int filter_down_arrow = 2131231681;

  public static final int filter_nav_bg = 2131231682;

  public static final int filter_ok = 2131231683;

  public static final int filter_tl = 2131231684;

  public static final int filter_tr = 2131231685;

  public static final int filter_up_arrow = 2131231686;

  /**
   * find_home_rb_bgd_0 to _4 take 2131231687 to 2131231691. The checked_select_ and
   * checked_unselect_ runs of five follow because digits sort below 'c'. Index k therefore maps to
   * 2131231687 + k, 2131231692 + k and 2131231697 + k in the three runs.
   */
  public static final int find_home_rb_bgd_0 = 2131231687;

  public static final int find_home_rb_bgd_1 = 2131231688;

  public static final int find_home_rb_bgd_2 = 2131231689;

  public static final int find_home_rb_bgd_3 = 2131231690;

  public static final int find_home_rb_bgd_4 = 2131231691;

  public static final int find_home_rb_bgd_checked_select_0 = 2131231692;

  public static final int find_home_rb_bgd_checked_select_1 = 2131231693;

  public static final int find_home_rb_bgd_checked_select_2 = 2131231694;

  public static final int find_home_rb_bgd_checked_select_3 = 2131231695;

  public static final int find_home_rb_bgd_checked_select_4 = 2131231696;

  /**
   * find_home_rb_bgd_checked_unselect_k = 2131231697 + k; for k = 4 that is 2131231701. This is
   * exactly ten above the plain _k value (2131231691 for k = 4), because two full runs of five lie
   * between them.
   */
  public static final int find_home_rb_bgd_checked_unselect_0 = 2131231697;

  public static final int find_home_rb_bgd_checked_unselect_1 = 2131231698;

  public static final int find_home_rb_bgd_checked_unselect_2 = 2131231699;

  public static final int find_home_rb_bgd_checked_unselect_3 = 2131231700;

  public static final int find_home_rb_bgd_checked_unselect_4 = 2131231701;

  public static final int first_area_selected_bg = 2131231702;

  public static final int first_level_discuss_chain_bg = 2131231703;

  public static final int friends_sends_pictures_no = 2131231704;

  public static final int gif_tag = 2131231705;

  public static final int gradient_112234_to_db4d25 = 2131231706;

  public static final int gradient_double_score_progress_bar_bg = 2131231707;

  public static final int gradient_f000_to_0000_alhpa_50p = 2131231708;

  public static final int gradient_ffffff_to_000000_left_to_right = 2131231709;

  public static final int gradient_ffffff_to_000000_right_to_left = 2131231710;

  public static final int gradient_up_to_bottom_000000_to_ffffff = 2131231711;

  public static final int gradient_up_to_bottom_0000_to_f000 = 2131231712;

  public static final int gray_radius = 2131231713;

  public static final int green_btn_with_shadow = 2131231714;

  public static final int group_friend_empty_bg = 2131231715;

  public static final int group_list_icon_block = 2131231716;

  public static final int group_list_icon_mute = 2131231717;

  public static final int group_plus_arrow_up = 2131231718;

  /**
   * The guide_ names mix one- and two-digit numbers, and the comparison is by character. The order
   * is guide_0 (2131231719), guide_1, guide_10 to guide_14 (2131231721 to 2131231725), then
   * guide_2 (2131231726). So guide_0 + 2 is 2131231721, which is guide_10, not guide_2.
   */
  public static final int guide_0 = 2131231719;

  public static final int guide_1 = 2131231720;

  public static final int guide_10 = 2131231721;

  public static final int guide_11 = 2131231722;

  public static final int guide_12 = 2131231723;

  public static final int guide_13 = 2131231724;

  public static final int guide_14 = 2131231725;

  /**
   * guide_2 (2131231726) is followed by guide_3_and_4 (2131231727) and then guide_5. There is no
   * separate guide_3 or guide_4, so steps 5 to 9 take 2131231728 to 2131231732, and guide_close
   * ends the run at 2131231733.
   */
  public static final int guide_2 = 2131231726;

  public static final int guide_3_and_4 = 2131231727;

  public static final int guide_5 = 2131231728;

  public static final int guide_6 = 2131231729;

  public static final int guide_7 = 2131231730;

  public static final int guide_8 = 2131231731;

  public static final int guide_9 = 2131231732;

  public static final int guide_close = 2131231733;

  public static final int guset_and_fan_count_view_bg = 2131231734;

  public static final int head_default_group_bg = 2131231735;

  public static final int heart_point_bar_gray_left_bar = 2131231736;

  public static final int heart_point_bar_main_gradient_bar = 2131231737;

  public static final int history_topic_comment = 2131231738;

  public static final int history_topic_see = 2131231739;

  public static final int history_topic_time = 2131231740;

  public static final int home_list_quan_creator_icon = 2131231741;

  public static final int home_list_quan_guest_icon = 2131231742;

  /**
   * The order is hurry_off (2131231743), hurry_on (2131231744), hurry_selector (2131231745). 'of'
   * sorts below 'on' because 'f' (102) is below 'n' (110), and both sort below 'se'.
   */
  public static final int hurry_off = 2131231743;

  public static final int hurry_on = 2131231744;

  public static final int hurry_selector = 2131231745;

  public static final int ic_add_bottom = 2131231746;

  public static final int ic_at = 2131231747;

  public static final int ic_audition = 2131231748;

  public static final int ic_back = 2131231749;

  public static final int ic_back_black = 2131231750;

  public static final int ic_bottom = 2131231751;

  public static final int ic_camera = 2131231752;

  public static final int ic_camera_back = 2131231753;

  public static final int ic_camera_flash_auto = 2131231754;

  public static final int ic_camera_flash_off = 2131231755;

  public static final int ic_camera_flash_on = 2131231756;

  public static final int ic_camera_logo = 2131231757;

  public static final int ic_camera_photo = 2131231758;

  public static final int ic_cancel_bottom = 2131231759;

  public static final int ic_check = 2131231760;

  public static final int ic_check_white_24dp = 2131231761;

  public static final int ic_check_white_48dp = 2131231762;

  public static final int ic_checked = 2131231763;

  public static final int ic_clear_white_48dp = 2131231764;

  public static final int ic_clock_black_24dp = 2131231765;

  public static final int ic_close = 2131231766;

  /**
   * The ic_collect_ run is normal (2131231767), normal_big (2131231768), pressed (2131231769),
   * pressed_big (2131231770). The _big form of each state is the state + 1. Pressed is normal + 2,
   * not + 1, because the big normal form sits between them.
   */
  public static final int ic_collect_normal = 2131231767;

  public static final int ic_collect_normal_big = 2131231768;

  public static final int ic_collect_pressed = 2131231769;

  public static final int ic_collect_pressed_big = 2131231770;

  public static final int ic_comment_big = 2131231771;

  public static final int ic_comment_delete = 2131231772;

  public static final int ic_comment_solid = 2131231773;

  public static final int ic_conver_active = 2131231774;

  public static final int ic_del = 2131231775;

  public static final int ic_delete = 2131231776;

  public static final int ic_delete_all = 2131231777;

  public static final int ic_delete_photo = 2131231778;

  public static final int ic_dialog_sad = 2131231779;

  public static final int ic_dialog_smell = 2131231780;

  public static final int ic_download = 2131231781;

  public static final int ic_edt_setting = 2131231782;

  public static final int ic_error = 2131231783;

  public static final int ic_error_outline_white_48dp = 2131231784;

  public static final int ic_follow_crossarrow_btn = 2131231785;

  public static final int ic_go_top = 2131231786;

  /**
   * Here the size word comes before the state word, so the order flips. ic_heart_big_normal
   * (2131231787) and big_pressed come before ic_heart_normal (2131231789) and ic_heart_pressed
   * (2131231790), because 'b' sorts below 'n'. In ic_collect_ above, _big is a trailing suffix
   * instead.
   */
  public static final int ic_heart_big_normal = 2131231787;

  public static final int ic_heart_big_pressed = 2131231788;

  public static final int ic_heart_normal = 2131231789;

  public static final int ic_heart_pressed = 2131231790;

  public static final int ic_info_outline_white_48dp = 2131231791;

  public static final int ic_input_face = 2131231792;

  public static final int ic_input_img_bottom = 2131231793;

  public static final int ic_item_home_nor = 2131231794;

  public static final int ic_item_home_prssed = 2131231795;

  public static final int ic_item_map_blue = 2131231796;

  public static final int ic_item_map_green = 2131231797;

  public static final int ic_item_map_orange = 2131231798;

  public static final int ic_item_map_red = 2131231799;

  public static final int ic_item_map_yellow = 2131231800;

  public static final int ic_keyboard_black_24dp = 2131231801;

  public static final int ic_launcher = 2131231802;

  public static final int ic_lock_off = 2131231803;

  public static final int ic_lock_on = 2131231804;

  /**
   * ic_map_dia_animate_0 to _3 hold 2131231805 to 2131231808, so frame k is 2131231805 + k.
   */
  public static final int ic_map_dia_animate_0 = 2131231805;

  public static final int ic_map_dia_animate_1 = 2131231806;

  public static final int ic_map_dia_animate_2 = 2131231807;

  public static final int ic_map_dia_animate_3 = 2131231808;

  public static final int ic_message = 2131231809;

  public static final int ic_message_big = 2131231810;

  public static final int ic_movie_filter = 2131231811;

  public static final int ic_mtrl_checked_circle = 2131231812;

  public static final int ic_mtrl_chip_checked_black = 2131231813;

  public static final int ic_mtrl_chip_checked_circle = 2131231814;

  public static final int ic_mtrl_chip_close_circle = 2131231815;

  public static final int ic_not_priase_big = 2131231816;

  public static final int ic_open = 2131231817;

  public static final int ic_percent_20_flag = 2131231818;

  public static final int ic_photo = 2131231819;

  public static final int ic_placeholder = 2131231820;

  public static final int ic_post_loc = 2131231821;

  public static final int ic_post_loc_n = 2131231822;

  public static final int ic_post_loc_p = 2131231823;

  public static final int ic_praised_big = 2131231824;

  /**
   * The ic_preference_ groups run as follows. first (2131231825) and last (2131231828) each come
   * with _normal and _pressed. middle (2131231831) stands alone, then the plain
   * ic_preference_normal (2131231832), then one (2131231833) with its pair, and last the plain
   * ic_preference_pressed (2131231836). Because middle has no pair, the spacing is uneven: last is
   * first + 3, but one is last + 5.
   */
  public static final int ic_preference_first = 2131231825;

  public static final int ic_preference_first_normal = 2131231826;

  public static final int ic_preference_first_pressed = 2131231827;

  public static final int ic_preference_last = 2131231828;

  public static final int ic_preference_last_normal = 2131231829;

  public static final int ic_preference_last_pressed = 2131231830;

  /**
   * ic_preference_middle (2131231831) is directly followed by the plain ic_preference_normal
   * (2131231832), so middle + 1 is not a middle variant. 'mi' sorts below 'no', and 'no' below
   * 'on', which places the bare normal between middle and one.
   */
  public static final int ic_preference_middle = 2131231831;

  public static final int ic_preference_normal = 2131231832;

  public static final int ic_preference_one = 2131231833;

  public static final int ic_preference_one_normal = 2131231834;

  public static final int ic_preference_one_pressed = 2131231835;

  public static final int ic_preference_pressed = 2131231836;

  public static final int ic_public_dialog_close = 2131231837;

  public static final int ic_record_pause = 2131231838;

  public static final int ic_record_start = 2131231839;

  public static final int ic_reset = 2131231840;

  public static final int ic_save = 2131231841;

  public static final int ic_search_map = 2131231842;

  /**
   * ic_secret_heart (2131231843) comes before ic_secret_heart_pop (2131231844) because it is a
   * prefix of it. ic_shear follows at 2131231845 because, after 'ic_s', 'e' (101) is below 'h'
   * (104).
   */
  public static final int ic_secret_heart = 2131231843;

    // Drawable resource IDs for icons.
    public static final int ic_secret_heart_pop = 2131231844;
    public static final int ic_shear = 2131231845;
    public static final int ic_success = 2131231846;
    public static final int ic_switch_camera = 2131231847;
    public static final int ic_switch_off = 2131231848;
    public static final int ic_switch_on = 2131231849;
    public static final int ic_top = 2131231850;
    public static final int ic_trample_normal = 2131231851;
    public static final int ic_trample_pressed = 2131231852;
    public static final int ic_transmit_normal = 2131231853;
    public static final int ic_transmit_normal_big = 2131231854;
    public static final int ic_video_pause = 2131231855;
    public static final int ic_video_play = 2131231856;
    public static final int ic_warning = 2131231857;
    public static final int ic_warning_outline_white = 2131231858;
    public static final int ic_warning_white_48dp = 2131231859;
    public static final int ic_write_comment = 2131231860;
    public static final int icon_active_comment_disable = 2131231861;
    public static final int icon_active_comment_normal = 2131231862;
    public static final int icon_active_fast_reply = 2131231863;
    public static final int icon_active_forward_normal = 2131231864;
    public static final int icon_active_hot = 2131231865;
    public static final int icon_active_list_app_logo = 2131231866;
    public static final int icon_active_list_person_recommend_logo = 2131231867;
    public static final int icon_active_location = 2131231868;
    public static final int icon_active_praise_disable = 2131231869;
    public static final int icon_active_praise_normal = 2131231870;
    public static final int icon_active_score = 2131231871;
    public static final int icon_activity = 2131231872;
    public static final int icon_activity_no = 2131231873;
    public static final int icon_add_blue = 2131231874;
    public static final int icon_add_certificates = 2131231875;
    public static final int icon_add_follow = 2131231876;
    public static final int icon_add_friend_fans_note = 2131231877;
    public static final int icon_add_friend_note = 2131231878;
    public static final int icon_add_green_circle = 2131231879;
    public static final int icon_add_manager = 2131231880;
    public static final int icon_add_post_pic = 2131231881;
    public static final int icon_add_red = 2131231882;
    public static final int icon_address_list = 2131231883;
    public static final int icon_agree_disagree = 2131231884;
    public static final int icon_album = 2131231885;
    public static final int icon_allowed_record_in_big_button = 2131231886;
    public static final int icon_anonymous_black = 2131231887;
    public static final int icon_anonymous_white = 2131231888;
    public static final int icon_app_del = 2131231889;
    public static final int icon_app_logo_and_text = 2131231890;
    public static final int icon_appointment_empth_bg = 2131231891;
    public static final int icon_appointmentlist_title_img = 2131231892;
    /**
     * The icon_appointtype_ numbers 1 to 12 sort as text: _1 (2131231893), _10, _11, _12
     * (2131231896), then _2 (2131231897) to _9 (2131231904). Type k for k from 2 to 9 is
     * 2131231893 + k + 2, for example 2131231899 for k = 4. Types 10, 11 and 12 sit at offsets 1,
     * 2 and 3 from _1.
     */
    public static final int icon_appointtype_1 = 2131231893;
    public static final int icon_appointtype_10 = 2131231894;
    public static final int icon_appointtype_11 = 2131231895;
    public static final int icon_appointtype_12 = 2131231896;
    public static final int icon_appointtype_2 = 2131231897;
    public static final int icon_appointtype_3 = 2131231898;
    public static final int icon_appointtype_4 = 2131231899;
    public static final int icon_appointtype_5 = 2131231900;
    public static final int icon_appointtype_6 = 2131231901;
    public static final int icon_appointtype_7 = 2131231902;
    public static final int icon_appointtype_8 = 2131231903;
    public static final int icon_appointtype_9 = 2131231904;
    /**
     * The big_, map_ and small_ runs repeat the same twelve suffixes in the same text order, so
     * each run is exactly 12 above the one before. For example, icon_appointtype_5 is 2131231900,
     * big_5 is 2131231912, map_5 is 2131231924 and small_5 is 2131231936.
     */
    public static final int icon_appointtype_big_1 = 2131231905;
    public static final int icon_appointtype_big_10 = 2131231906;
    public static final int icon_appointtype_big_11 = 2131231907;
    public static final int icon_appointtype_big_12 = 2131231908;
    public static final int icon_appointtype_big_2 = 2131231909;
    public static final int icon_appointtype_big_3 = 2131231910;
    public static final int icon_appointtype_big_4 = 2131231911;
    public static final int icon_appointtype_big_5 = 2131231912;
    public static final int icon_appointtype_big_6 = 2131231913;
    public static final int icon_appointtype_big_7 = 2131231914;
    public static final int icon_appointtype_big_8 = 2131231915;
    public static final int icon_appointtype_big_9 = 2131231916;
    public static final int icon_appointtype_map_1 = 2131231917;
    public static final int icon_appointtype_map_10 = 2131231918;
    public static final int icon_appointtype_map_11 = 2131231919;
    public static final int icon_appointtype_map_12 = 2131231920;
    public static final int icon_appointtype_map_2 = 2131231921;
    public static final int icon_appointtype_map_3 = 2131231922;
    public static final int icon_appointtype_map_4 = 2131231923;
    public static final int icon_appointtype_map_5 = 2131231924;
    public static final int icon_appointtype_map_6 = 2131231925;
    public static final int icon_appointtype_map_7 = 2131231926;
    public static final int icon_appointtype_map_8 = 2131231927;
    public static final int icon_appointtype_map_9 = 2131231928;
    public static final int icon_appointtype_small_1 = 2131231929;
    public static final int icon_appointtype_small_10 = 2131231930;
    public static final int icon_appointtype_small_11 = 2131231931;
    public static final int icon_appointtype_small_12 = 2131231932;
    public static final int icon_appointtype_small_2 = 2131231933;
    public static final int icon_appointtype_small_3 = 2131231934;
    public static final int icon_appointtype_small_4 = 2131231935;
    public static final int icon_appointtype_small_5 = 2131231936;
    public static final int icon_appointtype_small_6 = 2131231937;
    public static final int icon_appointtype_small_7 = 2131231938;
    public static final int icon_appointtype_small_8 = 2131231939;
    public static final int icon_appointtype_small_9 = 2131231940;
    public static final int icon_article_close = 2131231941;
    public static final int icon_article_default = 2131231942;
    public static final int icon_article_error = 2131231943;
    public static final int icon_article_publish_introduce = 2131231944;
    public static final int icon_attitude = 2131231945;
    public static final int icon_attitude_forward_normal = 2131231946;
    public static final int icon_attitude_forward_pressed = 2131231947;
    public static final int icon_audio = 2131231948;
    public static final int icon_auth_apply = 2131231949;
    public static final int icon_auth_hot = 2131231950;
    public static final int icon_auth_media = 2131231951;
    public static final int icon_auth_occupation = 2131231952;
    public static final int icon_auth_specialized_field = 2131231953;
    public static final int icon_banned = 2131231954;
    public static final int icon_batch_im = 2131231955;
    public static final int icon_bind_phone = 2131231956;
    public static final int icon_bottom = 2131231957;
    public static final int icon_bottom_down = 2131231958;
    public static final int icon_bottom_down_fans = 2131231959;
    public static final int icon_card_view_bg = 2131231960;
    public static final int icon_certification = 2131231961;
    public static final int icon_certify_fill_info = 2131231962;
    public static final int icon_certify_highlight = 2131231963;
    public static final int icon_certify_info_audit = 2131231964;
    public static final int icon_certify_mark = 2131231965;
    public static final int icon_certify_mode = 2131231966;
    public static final int icon_certify_priority = 2131231967;
    public static final int icon_certify_right_arrow = 2131231968;
    public static final int icon_certify_solarise = 2131231969;
    public static final int icon_channel_category = 2131231970;
    public static final int icon_channel_fans = 2131231971;
    public static final int icon_channel_intro = 2131231972;
    public static final int icon_channel_link = 2131231973;
    public static final int icon_channel_location = 2131231974;
    public static final int icon_channel_pic = 2131231975;
    public static final int icon_channel_publish_link_normal = 2131231976;
    public static final int icon_channel_publish_link_pressed = 2131231977;
    public static final int icon_channel_publish_pic_normal = 2131231978;
    public static final int icon_channel_publish_pic_pressed = 2131231979;
    public static final int icon_channel_publish_vote_normal = 2131231980;
    public static final int icon_channel_publish_vote_pressed = 2131231981;
    public static final int icon_channel_see = 2131231982;
    public static final int icon_channel_text = 2131231983;
    public static final int icon_channel_video = 2131231984;
    public static final int icon_channel_vote = 2131231985;
    public static final int icon_chat_setting_add_friend_need_check = 2131231986;
    public static final int icon_chat_setting_desc = 2131231987;
    public static final int icon_chat_setting_group_manage = 2131231988;
    public static final int icon_chat_setting_member = 2131231989;
    public static final int icon_chat_setting_setting = 2131231990;
    public static final int icon_chat_setting_silence = 2131231991;
    public static final int icon_chat_setting_subscribe_count = 2131231992;
    public static final int icon_chat_setting_subscribe_group_super_admin = 2131231993;
    public static final int icon_chat_setting_trans_creator = 2131231994;
    public static final int icon_check_true = 2131231995;
    public static final int icon_chosen = 2131231996;
    public static final int icon_circle_friend_add_photo_pic = 2131231997;
    public static final int icon_close = 2131231998;
    public static final int icon_close_for_notification_tips = 2131231999;
    public static final int icon_close_gray = 2131232000;
    public static final int icon_comment = 2131232001;
    public static final int icon_comment_attitude_dislike_normal = 2131232002;
    public static final int icon_comment_attitude_dislike_pressed = 2131232003;
    public static final int icon_comment_friend_no_message = 2131232004;
    public static final int icon_comment_friend_title = 2131232005;
    public static final int icon_comment_praise_title_many = 2131232006;
    public static final int icon_comment_praise_title_none = 2131232007;
    public static final int icon_comment_relation_no_message = 2131232008;
    public static final int icon_comment_relation_title = 2131232009;
    public static final int icon_comment_stat = 2131232010;
    public static final int icon_contact = 2131232011;
    public static final int icon_create_findmap = 2131232012;
    public static final int icon_current_location = 2131232013;
    public static final int icon_custom_label = 2131232014;
    public static final int icon_default_circle = 2131232015;
    public static final int icon_default_logo = 2131232016;
    public static final int icon_detail_intimacy_comment_num = 2131232017;
    public static final int icon_detail_intimacy_concern = 2131232018;
    public static final int icon_detail_intimacy_praise_num = 2131232019;
    public static final int icon_detail_intimacy_rate = 2131232020;
    public static final int icon_dialog_cancle = 2131232021;
    public static final int icon_dialog_close_gray = 2131232022;
    public static final int icon_dialog_del = 2131232023;
    public static final int icon_discuss = 2131232024;
    public static final int icon_discuss_agree = 2131232025;
    public static final int icon_discuss_agree_normal = 2131232026;
    public static final int icon_discuss_agree_pressed = 2131232027;
    public static final int icon_discuss_agree_red = 2131232028;
    public static final int icon_discuss_agree_red_bg = 2131232029;
    public static final int icon_discuss_big_agree_normal = 2131232030;
    public static final int icon_discuss_big_agree_pressed = 2131232031;
    public static final int icon_discuss_big_disagree_normal = 2131232032;
    public static final int icon_discuss_big_disagree_pressed = 2131232033;
    public static final int icon_discuss_disagree = 2131232034;
    public static final int icon_discuss_disagree_blue = 2131232035;
    public static final int icon_discuss_disagree_blue_bg = 2131232036;
    public static final int icon_discuss_disagree_normal = 2131232037;
    public static final int icon_discuss_disagree_pressed = 2131232038;
    public static final int icon_discuss_multi_agree_red_bg = 2131232039;
    public static final int icon_discuss_multi_disagree_blue_bg = 2131232040;
    public static final int icon_discuss_neutral_gray_bg = 2131232041;
    public static final int icon_down = 2131232042;
    public static final int icon_down_load = 2131232043;
    public static final int icon_draft_normal = 2131232044;
    public static final int icon_draft_pressed = 2131232045;
    public static final int icon_drawer_drag_left = 2131232046;
    public static final int icon_drawer_drag_right = 2131232047;
    public static final int icon_drom_selected = 2131232048;
    public static final int icon_duihao = 2131232049;
    public static final int icon_edited = 2131232050;
    public static final int icon_empty = 2131232051;
    public static final int icon_engagement_hi = 2131232052;
    public static final int icon_enterprise_verify = 2131232053;
    public static final int icon_error_money = 2131232054;
    public static final int icon_eye_close = 2131232055;
    public static final int icon_eye_open = 2131232056;
    public static final int icon_face_add_custom = 2131232057;
    public static final int icon_face_background = 2131232058;
    public static final int icon_face_chat_background = 2131232059;
    public static final int icon_face_select_custom = 2131232060;
    public static final int icon_face_select_emoji = 2131232061;
    public static final int icon_fans_code = 2131232062;
    public static final int icon_feed_moreflag = 2131232063;
    public static final int icon_feed_public_selector = 2131232064;
    public static final int icon_file_cut = 2131232065;
    public static final int icon_find_classify_1 = 2131232066;
    public static final int icon_find_dp = 2131232067;
    public static final int icon_find_gz = 2131232068;
    public static final int icon_find_new_bg = 2131232069;
    public static final int icon_find_phb = 2131232070;
    public static final int icon_find_pyq = 2131232071;
    public static final int icon_find_set = 2131232072;
    public static final int icon_find_spltq = 2131232073;
    public static final int icon_find_tj = 2131232074;
    public static final int icon_findmap_appoi = 2131232075;
    public static final int icon_findmap_back = 2131232076;
    public static final int icon_findmap_hi = 2131232077;
    public static final int icon_findmap_location = 2131232078;
    public static final int icon_findmap_look = 2131232079;
    public static final int icon_findmap_message = 2131232080;
    public static final int icon_findmap_repeattime = 2131232081;
    public static final int icon_findmap_sayhi = 2131232082;
    public static final int icon_findmap_time = 2131232083;
    public static final int icon_focus = 2131232084;
    public static final int icon_follow_relation_follow = 2131232085;
    public static final int icon_follow_relation_my_fan = 2131232086;
    public static final int icon_follow_relation_quiet_follow = 2131232087;
    public static final int icon_friend_cicler = 2131232088;
    public static final int icon_friend_cicler_no = 2131232089;
    public static final int icon_friend_details_back = 2131232090;
    public static final int icon_friend_details_back_black = 2131232091;
    public static final int icon_friend_details_businesscard = 2131232092;
    public static final int icon_friend_details_card_address = 2131232093;
    public static final int icon_friend_details_card_email = 2131232094;
    public static final int icon_friend_details_card_phone = 2131232095;
    public static final int icon_friend_details_gender_boy = 2131232096;
    public static final int icon_friend_details_gender_girl = 2131232097;
    public static final int icon_friend_details_more = 2131232098;
    public static final int icon_friend_details_more_black = 2131232099;
    public static final int icon_friend_details_noseehe_circle_of_friends = 2131232100;
    public static final int icon_friend_details_noseehe_map = 2131232101;
    public static final int icon_friend_details_noseeme_circle_of_friends = 2131232102;
    public static final int icon_friend_details_noseeme_map = 2131232103;
    public static final int icon_friend_details_title_bg = 2131232104;
    public static final int icon_friendtime_gender_boy = 2131232105;
    public static final int icon_friendtime_gender_girl = 2131232106;
    public static final int icon_friendtype_classmate = 2131232107;
    public static final int icon_friendtype_colleague = 2131232108;
    public static final int icon_friendtype_confrere = 2131232109;
    public static final int icon_friendtype_hobby = 2131232110;
    public static final int icon_friendtype_homie = 2131232111;
    public static final int icon_friendtype_relative = 2131232112;
    public static final int icon_fu_camera_change = 2131232113;
    public static final int icon_fu_photo = 2131232114;
    public static final int icon_fu_photograph_focus = 2131232115;
    public static final int icon_fulive_beautify = 2131232116;
    public static final int icon_fulive_beautify_close = 2131232117;
    public static final int icon_fulive_delete_video = 2131232118;
    public static final int icon_fulive_giveup = 2131232119;
    public static final int icon_fulive_giveup_ed = 2131232120;
    public static final int icon_fulive_transpond = 2131232121;
    public static final int icon_fulive_voice_off = 2131232122;
    public static final int icon_fulive_voice_on = 2131232123;
    public static final int icon_fulive_voice_selector = 2131232124;
    public static final int icon_fulive_zxing = 2131232125;
    public static final int icon_gang = 2131232126;
    public static final int icon_goback_location = 2131232127;
    public static final int icon_gray_more = 2131232128;
    public static final int icon_gray_white_add = 2131232129;
    public static final int icon_gray_white_delete = 2131232130;
    public static final int icon_green_point_selected = 2131232131;
    public static final int icon_group_add = 2131232132;
    public static final int icon_group_creator = 2131232133;
    public static final int icon_group_default = 2131232134;
    public static final int icon_group_manager = 2131232135;
    public static final int icon_group_special_concern = 2131232136;
    public static final int icon_group_type_1 = 2131232137;
    public static final int icon_haowai_fire = 2131232138;
    public static final int icon_hate = 2131232139;
    public static final int icon_head_bg = 2131232140;
    public static final int icon_heart_shade_left = 2131232141;
    public static final int icon_heart_shade_right = 2131232142;
    public static final int icon_home = 2131232143;
    public static final int icon_hot_topic_tips_close = 2131232144;
    public static final int icon_hottag_beauty = 2131232145;
    public static final int icon_hottag_music = 2131232146;
    public static final int icon_i_say_hi_to_ta = 2131232147;
    public static final int icon_id = 2131232148;
    public static final int icon_im_comment = 2131232149;
    public static final int icon_im_praise_allready = 2131232150;
    public static final int icon_im_praise_not_yet = 2131232151;
    public static final int icon_im_session_list_subscribe_account_and_group = 2131232152;
    public static final int icon_im_transmit = 2131232153;
    public static final int icon_image_gif = 2131232154;
    public static final int icon_image_long = 2131232155;
    public static final int icon_info_guanliyuan = 2131232156;
    public static final int icon_info_quanzhu = 2131232157;
    public static final int icon_info_quanzhu_add = 2131232158;
    public static final int icon_info_quanzhu_des = 2131232159;
    public static final int icon_invitation_code = 2131232160;
    public static final int icon_invitation_copy = 2131232161;
    public static final int icon_invitation_copy_white = 2131232162;
    public static final int icon_invitation_diademo = 2131232163;
    public static final int icon_invitation_import = 2131232164;
    public static final int icon_invitation_status = 2131232165;
    /**
     * icon_invitation_status (2131232165) is followed by _one, _three and _two (2131232166 to
     * 2131232168). Number words sort by letter, so _two is the last of the three and sits two
     * above _one.
     */
    public static final int icon_invitation_status_one = 2131232166;
    public static final int icon_invitation_status_three = 2131232167;
    public static final int icon_invitation_status_two = 2131232168;
    public static final int icon_invite_code = 2131232169;
    public static final int icon_invite_person_to_comment = 2131232170;
    public static final int icon_invitecode_intro = 2131232171;
    public static final int icon_invitecode_progress = 2131232172;
    public static final int icon_left_view_back = 2131232173;
    public static final int icon_left_view_bg = 2131232174;
    public static final int icon_left_view_calendar = 2131232175;
    public static final int icon_left_view_find_map = 2131232176;
    public static final int icon_left_view_intelligent_voice = 2131232177;
    public static final int icon_left_view_myrecord = 2131232178;
    public static final int icon_like = 2131232179;
    public static final int icon_little_assistant = 2131232180;
    public static final int icon_location = 2131232181;
    public static final int icon_location_checked = 2131232182;
    public static final int icon_location_in_best_im = 2131232183;
    public static final int icon_location_unckeced = 2131232184;
    public static final int icon_login_logo = 2131232185;
    public static final int icon_login_qq = 2131232186;
    public static final int icon_login_wx = 2131232187;
    public static final int icon_login_wx_new = 2131232188;
    public static final int icon_lookpermission_no_sel = 2131232189;
    public static final int icon_lookpermission_sel = 2131232190;
    public static final int icon_lookpermissions_check_true = 2131232191;
    public static final int icon_lookpermissions_message = 2131232192;
    public static final int icon_lookpermissions_trangle_down = 2131232193;
    public static final int icon_lookpermissions_trangle_up = 2131232194;
    public static final int icon_map = 2131232195;
    public static final int icon_map_back = 2131232196;
    public static final int icon_map_no = 2131232197;
    public static final int icon_mine_card = 2131232198;
    public static final int icon_mine_robot = 2131232199;
    public static final int icon_moble_add = 2131232200;
    public static final int icon_moble_remove = 2131232201;
    public static final int icon_money = 2131232202;
    public static final int icon_more_comingsoon1 = 2131232203;
    public static final int icon_more_comingsoon2 = 2131232204;
    public static final int icon_more_home_details = 2131232205;
    public static final int icon_msg_header_contact = 2131232206;
    public static final int icon_msg_header_new_friend = 2131232207;
    public static final int icon_msg_header_notification = 2131232208;
    public static final int icon_msg_header_recommend_friend = 2131232209;
    /**
     * icon_multi_attitude_3x_normal (2131232210) and 3x_pressed come before the plain normal and
     * pressed forms (2131232212, 2131232213), because the digit '3' (51) sorts below 'n' (110).
     * The 3x form of a state is therefore the plain form minus two.
     */
    public static final int icon_multi_attitude_3x_normal = 2131232210;
    public static final int icon_multi_attitude_3x_pressed = 2131232211;
    public static final int icon_multi_attitude_normal = 2131232212;
    public static final int icon_multi_attitude_pressed = 2131232213;
    public static final int icon_multi_logo_cover_circle = 2131232214;
    public static final int icon_my_dp = 2131232215;
    public static final int icon_my_qb = 2131232216;
    public static final int icon_my_sc = 2131232217;
    public static final int icon_my_set = 2131232218;
    public static final int icon_my_sp = 2131232219;
    public static final int icon_my_xc = 2131232220;
    public static final int icon_myfriendrecord_text = 2131232221;
    public static final int icon_myfriendrecord_voice = 2131232222;
    public static final int icon_myrecord_img = 2131232223;
    public static final int icon_myrecord_location = 2131232224;
    public static final int icon_myrecord_text = 2131232225;
    public static final int icon_myrecord_transpond = 2131232226;
    public static final int icon_myrecord_url = 2131232227;
    public static final int icon_myrecord_video = 2131232228;
    public static final int icon_myrecord_voice = 2131232229;
    public static final int icon_myself_collection = 2131232230;
    public static final int icon_myself_help = 2131232231;
    public static final int icon_myself_invite_code = 2131232232;
    public static final int icon_myself_my_capture = 2131232233;
    public static final int icon_myself_my_publish = 2131232234;
    public static final int icon_myself_my_qrcode = 2131232235;
    public static final int icon_myself_setting = 2131232236;
    public static final int icon_myself_yuan = 2131232237;
    public static final int icon_navigation_address = 2131232238;
    public static final int icon_no_record = 2131232239;
    public static final int icon_not_followed_home_logo = 2131232240;
    public static final int icon_note_camera_normal = 2131232241;
    public static final int icon_note_camera_pressed = 2131232242;
    public static final int icon_note_location_normal = 2131232243;
    public static final int icon_note_location_pressed = 2131232244;
    public static final int icon_note_pic_normal = 2131232245;
    public static final int icon_note_pic_pressed = 2131232246;
    public static final int icon_note_text_normal = 2131232247;
    public static final int icon_note_text_pressed = 2131232248;

    //图标
    public static final int icon_note_voice_normal = 2131232249;

    public static final int icon_note_voice_pressed = 2131232250;

    public static final int icon_notification_brush = 2131232251;

    public static final int icon_notification_comment = 2131232252;

    public static final int icon_notification_default = 2131232253;

    public static final int icon_notification_delete = 2131232254;

    public static final int icon_notification_sender_logo = 2131232255;

    public static final int icon_notify_sound = 2131232256;

    public static final int icon_official_channel_flag = 2131232257;

    public static final int icon_often_friend = 2131232258;

    public static final int icon_out = 2131232259;

    /**
     * icon_person_heart_big_0 to _7 take 2131232260 to 2131232267, and small_0 to small_7 take the
     * next eight values. So the small form of level k is big_k + 8: big_3 is 2131232263 and
     * small_3 is 2131232271. icon_person_heart_small_text (2131232276) comes after the numbered
     * names because digits sort below 't'.
     */
    public static final int icon_person_heart_big_0 = 2131232260;

    public static final int icon_person_heart_big_1 = 2131232261;

    public static final int icon_person_heart_big_2 = 2131232262;

    public static final int icon_person_heart_big_3 = 2131232263;

    public static final int icon_person_heart_big_4 = 2131232264;

    public static final int icon_person_heart_big_5 = 2131232265;

    public static final int icon_person_heart_big_6 = 2131232266;

    public static final int icon_person_heart_big_7 = 2131232267;

    public static final int icon_person_heart_small_0 = 2131232268;

    public static final int icon_person_heart_small_1 = 2131232269;

    public static final int icon_person_heart_small_2 = 2131232270;

    public static final int icon_person_heart_small_3 = 2131232271;

    public static final int icon_person_heart_small_4 = 2131232272;

    public static final int icon_person_heart_small_5 = 2131232273;

    public static final int icon_person_heart_small_6 = 2131232274;

    public static final int icon_person_heart_small_7 = 2131232275;

    public static final int icon_person_heart_small_text = 2131232276;

    public static final int icon_person_rank_list = 2131232277;

    public static final int icon_personal_info_card = 2131232278;

    public static final int icon_personal_info_card_black = 2131232279;

    public static final int icon_point_normal = 2131232280;

    public static final int icon_point_selector = 2131232281;

    public static final int icon_popularity_score = 2131232282;

    public static final int icon_post_chan = 2131232283;

    public static final int icon_post_publist_cansee = 2131232284;

    public static final int icon_post_publist_location = 2131232285;

    public static final int icon_post_publist_remark = 2131232286;

    /**
     * icon_praise (2131232287) is a prefix of the whole run and comes first. Levels 1, 3, 4, 5, 6
     * and 7 each have a plain, _middle and _small form, level 2 has only a plain form, and level 7
     * also has _gray. The plain form of level k is therefore not a fixed distance from level 1.
     */
    public static final int icon_praise = 2131232287;

    public static final int icon_praise_1 = 2131232288;

    public static final int icon_praise_1_middle = 2131232289;

    public static final int icon_praise_1_small = 2131232290;

    /**
     * icon_praise_2 is 2131232291, directly after icon_praise_1_small (2131232290), and
     * icon_praise_3 follows at 2131232292, since level 2 has no middle or small forms. Level 5
     * shows the three-name pattern: icon_praise_5 2131232298, _middle 2131232299, _small
     * 2131232300.
     */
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

    public static final int icon_praise_7 = 2131232304;

    /**
     * icon_praise_7_gray (2131232305) sits between icon_praise_7 and its _middle form because 'g'
     * (103) sorts below 'm' (109). Level 7's middle and small forms are therefore one higher than
     * the pattern of the other levels would give.
     */
    public static final int icon_praise_7_gray = 2131232305;

    public static final int icon_praise_7_middle = 2131232306;

    public static final int icon_praise_7_small = 2131232307;

    /**
     * icon_praise_big_2 to _7 (2131232308 to 2131232313) come after every numbered icon_praise_
     * name because the letter 'b' (98) sorts above all digits. Big level k is 2131232306 + k, for
     * example 2131232311 for k = 5.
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

    public static final int icon_public_gender_boy = 2131232317;

    public static final int icon_public_gender_boy_big = 2131232318;

    public static final int icon_public_gender_boy_big_shadow = 2131232319;

    public static final int icon_public_gender_boy_or_girl = 2131232320;

    public static final int icon_public_gender_girl = 2131232321;

    public static final int icon_public_gender_girl_big = 2131232322;

    public static final int icon_public_gender_girl_big_shadow = 2131232323;

    public static final int icon_publish_active = 2131232324;

    public static final int icon_pulldown = 2131232325;

    public static final int icon_qj_info_invent = 2131232326;

    public static final int icon_qj_info_remove = 2131232327;

    public static final int icon_qr_code = 2131232328;

    public static final int icon_qr_code_select = 2131232329;

    public static final int icon_qr_code_unselect = 2131232330;

    public static final int icon_quan_down_quan = 2131232331;

    public static final int icon_quan_guest_logo = 2131232332;

    public static final int icon_quan_list_disturb_im = 2131232333;

    public static final int icon_quan_no_down = 2131232334;

    public static final int icon_quan_no_up = 2131232335;

    public static final int icon_quan_person_logo = 2131232336;

    public static final int icon_quan_self_up = 2131232337;

    public static final int icon_quan_up_quan = 2131232338;

    public static final int icon_qukankan = 2131232339;

    public static final int icon_rcld_classmate = 2131232340;

    public static final int icon_rcld_homie = 2131232341;

    public static final int icon_rcld_peer = 2131232342;

    public static final int icon_recommend_rmsg_tips = 2131232343;

    public static final int icon_record = 2131232344;

    public static final int icon_reg_code = 2131232345;

    public static final int icon_reg_invitate = 2131232346;

    public static final int icon_reg_phone = 2131232347;

    public static final int icon_reg_select_photo = 2131232348;

    public static final int icon_reg_select_photo_bgd = 2131232349;

    public static final int icon_reg_txl = 2131232350;

    public static final int icon_reginvitate_hand = 2131232351;

    public static final int icon_relation_score = 2131232352;

    public static final int icon_relation_tag_add = 2131232353;

    /**
     * icon_report_complaint_1 to _5 have single digits and are consecutive: complaint k is
     * 2131232353 + k, from 2131232354 to 2131232358.
     */
    public static final int icon_report_complaint_1 = 2131232354;

    public static final int icon_report_complaint_2 = 2131232355;

    public static final int icon_report_complaint_3 = 2131232356;

    public static final int icon_report_complaint_4 = 2131232357;

    public static final int icon_report_complaint_5 = 2131232358;

    public static final int icon_report_success = 2131232359;

    public static final int icon_reputation_down_grade = 2131232360;

    public static final int icon_reputation_up_grade = 2131232361;

    public static final int icon_reward_coffee = 2131232362;

    public static final int icon_reward_cow = 2131232363;

    public static final int icon_reward_gift = 2131232364;

    public static final int icon_reward_lifetime = 2131232365;

    public static final int icon_reward_mark = 2131232366;

    public static final int icon_reward_meal = 2131232367;

    public static final int icon_reward_money = 2131232368;

    public static final int icon_reward_no = 2131232369;

    public static final int icon_right_arrow = 2131232370;

    public static final int icon_right_white = 2131232371;

    public static final int icon_say_hi_to_each = 2131232372;

    public static final int icon_search = 2131232373;

    public static final int icon_select_area_location = 2131232374;

    public static final int icon_select_batch_im_to_whom_all = 2131232375;

    public static final int icon_select_batch_im_to_whom_setting = 2131232376;

    public static final int icon_select_location = 2131232377;

    public static final int icon_sendfriend = 2131232378;

    public static final int icon_set_category_chosen = 2131232379;

    public static final int icon_setting_agree = 2131232380;

    public static final int icon_setting_disagree = 2131232381;

    public static final int icon_setting_web_capture = 2131232382;

    public static final int icon_share_account_not_praise = 2131232383;

    public static final int icon_share_account_praise = 2131232384;

    public static final int icon_share_article_active = 2131232385;

    public static final int icon_share_article_circle = 2131232386;

    public static final int icon_share_article_copy_link = 2131232387;

    public static final int icon_share_article_friend = 2131232388;

    public static final int icon_share_article_myrecord = 2131232389;

    public static final int icon_share_article_myselft_watch = 2131232390;

    public static final int icon_share_article_refresh = 2131232391;

    public static final int icon_share_article_watch = 2131232392;

    public static final int icon_share_article_weblink = 2131232393;

    public static final int icon_share_mywatch = 2131232394;

    public static final int icon_sharepost = 2131232395;

    public static final int icon_shareweb = 2131232396;

    public static final int icon_small_broadcast = 2131232397;

    public static final int icon_small_close = 2131232398;

    public static final int icon_small_content_count = 2131232399;

    public static final int icon_small_crown = 2131232400;

    public static final int icon_small_fire = 2131232401;

    public static final int icon_small_person_count = 2131232402;

    public static final int icon_small_vote_selection_in_im = 2131232403;

    public static final int icon_special_concern = 2131232404;

    public static final int icon_star_concern = 2131232405;

    public static final int icon_subscribe_account_logo_cover = 2131232406;

    public static final int icon_sweep_select = 2131232407;

    public static final int icon_sweep_unselect = 2131232408;

    public static final int icon_switch_map = 2131232409;

    public static final int icon_ta_say_hi_to_me = 2131232410;

    public static final int icon_tag_delete = 2131232411;

    public static final int icon_tai = 2131232412;

    public static final int icon_template_edit_add = 2131232413;

    public static final int icon_template_edit_del = 2131232414;

    public static final int icon_top = 2131232415;

    public static final int icon_topbar_follow = 2131232416;

    public static final int icon_topic_suggestion_more = 2131232417;

    public static final int icon_up = 2131232418;

    public static final int icon_v = 2131232419;

    public static final int icon_video_confirm = 2131232420;

    public static final int icon_video_playbtn = 2131232421;

    public static final int icon_visible_or_not = 2131232422;

    public static final int icon_voice_seekbar_play = 2131232423;

    public static final int icon_voice_seekbar_stop = 2131232424;

    public static final int icon_vote_check = 2131232425;

    public static final int icon_vote_in_im = 2131232426;

    public static final int icon_wallet_identity_card_front = 2131232427;

    public static final int icon_wallet_identity_reverse_side = 2131232428;

    public static final int icon_watch_room_not_allow_active = 2131232429;

    public static final int icon_watch_room_quiet_follow = 2131232430;

    public static final int icon_watch_room_rank_list = 2131232431;

    public static final int icon_watch_room_share_disable = 2131232432;

    public static final int icon_watch_room_share_enable = 2131232433;

    public static final int icon_yuan = 2131232434;

    public static final int im_appointment_flag_icon = 2131232435;

    public static final int im_bg_chatfrom = 2131232436;

    public static final int im_bg_chatfrom_ai = 2131232437;

    public static final int im_bg_chatfrom_debate_fan = 2131232438;

    public static final int im_bg_chatfrom_debate_zheng = 2131232439;

    public static final int im_bg_chatfrom_for_active = 2131232440;

    public static final int im_bg_chatfrom_for_active_bg = 2131232441;

    public static final int im_bg_chatfrom_mine = 2131232442;

    public static final int im_bg_chatfrom_with_border = 2131232443;

    public static final int im_bg_chatto = 2131232444;

    public static final int im_bg_chatto_ai = 2131232445;

    public static final int im_bg_chatto_reverse = 2131232446;

    public static final int im_bg_chatto_voice_translate = 2131232447;

    public static final int im_bg_chatto_with_border = 2131232448;

    public static final int im_bottom_bg = 2131232449;

    public static final int im_bottom_more = 2131232450;

    public static final int im_check_box_select = 2131232451;

    public static final int im_check_box_unselect = 2131232452;

    public static final int im_comment_hide_name_logo = 2131232453;

    public static final int im_conver_list_bottom_shadow = 2131232454;

    public static final int im_conver_list_private_video_icon = 2131232455;

    public static final int im_conver_list_public_video_icon = 2131232456;

    public static final int im_conver_list_top_shadow = 2131232457;

    /**
     * im_conver_top_flag_ has four positions, each with _normal, _pressed and _selector in that
     * order ('n' < 'p' < 's'): first 2131232458, last 2131232461, middle 2131232464, one
     * 2131232467. Position p (0 to 3, in that word order) starts at 2131232458 + 3p, and its
     * selector is that start + 2. For example, one_selector is 2131232469.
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

    public static final int im_distribute_comm_bg = 2131232470;

    /**
     * im_edit_panel_collect (2131232471) and _delete (2131232474) each have a plain, _unable and
     * _white form, and _transmit (2131232481) has the same three. Within each of these actions the
     * _white form is the plain form + 2.
     */
    public static final int im_edit_panel_collect = 2131232471;

    public static final int im_edit_panel_collect_unable = 2131232472;

    public static final int im_edit_panel_collect_white = 2131232473;

    public static final int im_edit_panel_delete = 2131232474;

    public static final int im_edit_panel_delete_unable = 2131232475;

    public static final int im_edit_panel_delete_white = 2131232476;

    /**
     * im_edit_panel_set_best_im (2131232477) and set_down_im (2131232479) have only a plain and an
     * _unable form, two values each. transmit therefore starts at 2131232481, not at the
     * 2131232483 that three values per action from collect would give.
     */
    public static final int im_edit_panel_set_best_im = 2131232477;

    public static final int im_edit_panel_set_best_im_unable = 2131232478;

    public static final int im_edit_panel_set_down_im = 2131232479;

    public static final int im_edit_panel_set_down_im_unable = 2131232480;

    public static final int im_edit_panel_transmit = 2131232481;

    public static final int im_edit_panel_transmit_unable = 2131232482;

    public static final int im_edit_panel_transmit_white = 2131232483;

    public static final int im_face_chat_take_video_btn = 2131232484;

    public static final int im_hurry_flag_icon = 2131232485;

    public static final int im_keyboard_input_bg = 2131232486;

    public static final int im_keyboard_input_bg_dark_theme = 2131232487;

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

    public static final int im_private_talk_setting_icon_edit = 2131232505;

    public static final int im_quote_debate_for_left = 2131232506;

    public static final int im_quote_for_left = 2131232507;

    public static final int im_quote_for_right = 2131232508;

    public static final int im_quote_topic_for_left = 2131232509;

    public static final int im_send_error_icon = 2131232510;

    public static final int im_unread_count_arrow_up = 2131232511;

    public static final int im_unread_count_bg = 2131232512;

    public static final int im_video_page_take_video_icon = 2131232513;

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

    public static final int image_ic_adjust = 2131232531;

    public static final int image_ic_cancel = 2131232532;

    public static final int image_ic_cancel_pressed = 2131232533;

    public static final int image_ic_clip = 2131232534;

    public static final int image_ic_clip_checked = 2131232535;

    public static final int image_ic_delete = 2131232536;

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
     * The img_audio_ run is cancel (2131232573) with its _text_bg form, then record_bg, then
     * img_audio_sound (2131232576) with _2 and _3 (2131232577, 2131232578). There is no _1, so
     * sound_n for n = 2 or 3 is 2131232574 + n. img_audio_to_short ends the run at 2131232579.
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

    public static final int item_article_multi_comment_bg = 2131232590;

    public static final int item_article_multi_comment_bg2 = 2131232591;

    public static final int item_background_holo_dark = 2131232592;

    public static final int item_background_holo_light = 2131232593;

    public static final int item_frame_bg = 2131232594;

    public static final int item_select_bg = 2131232595;

    public static final int jz_add_volume = 2131232596;

    public static final int jz_back_normal = 2131232597;

    public static final int jz_back_pressed = 2131232598;

    public static final int jz_back_tiny_normal = 2131232599;

    public static final int jz_back_tiny_pressed = 2131232600;

    public static final int jz_backward_icon = 2131232601;

    /**
     * The jz_battery_level_ suffixes are compared as text: 10 (2131232602), 100 (2131232603), 30,
     * 50, 70, 90 (2131232607). '100' comes directly after '10' because '10' is its prefix, so the
     * id for level 100 is below the id for level 30.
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
     * key_word_pic_2_hearts (2131232642) is the first key_word_pic_ name because the digit '2'
     * (50) sorts below every letter. The rest run in alphabetical order up to key_word_pic_ring at
     * 2131232651.
     */
    public static final int key_word_pic_2_hearts = 2131232642;

    public static final int key_word_pic_big_heart = 2131232643;

    public static final int key_word_pic_cash = 2131232644;

    public static final int key_word_pic_congratulation = 2131232645;

    public static final int key_word_pic_flower = 2131232646;

    public static final int key_word_pic_gift = 2131232647;

    public static final int key_word_pic_kiss = 2131232648;

    public static final int key_word_pic_money = 2131232649;
    public static final int key_word_pic_pill = 2131232650;
    public static final int key_word_pic_ring = 2131232651;
    public static final int keyboard_back_img = 2131232652;
    public static final int keyboard_delete_img = 2131232653;
    public static final int kprogresshud_spinner = 2131232654;
    public static final int label_add = 2131232655;
    public static final int label_add_person_icon = 2131232656;
    public static final int label_blue = 2131232657;
    public static final int label_create_new_icon = 2131232658;
    public static final int label_del = 2131232659;
    public static final int label_delete_icon = 2131232660;
    public static final int label_normal = 2131232661;
    public static final int label_normal_all = 2131232662;
    public static final int label_text_selected = 2131232663;
    public static final int land_bg = 2131232664;
    public static final int list_focused_holo = 2131232665;
    public static final int list_item_divide_line_v = 2131232666;
    public static final int list_longpressed_holo = 2131232667;
    public static final int list_pressed_holo_dark = 2131232668;
    public static final int list_pressed_holo_light = 2131232669;
    public static final int list_selector_background_transition_holo_dark = 2131232670;
    public static final int list_selector_background_transition_holo_light = 2131232671;
    public static final int list_selector_blue = 2131232672;
    public static final int list_selector_blue_2 = 2131232673;
    public static final int list_selector_disabled_holo_dark = 2131232674;
    public static final int list_selector_disabled_holo_light = 2131232675;
    public static final int list_selector_white = 2131232676;
    public static final int list_selector_yellow = 2131232677;
    public static final int load_article_progressbar = 2131232678;
    public static final int loading = 2131232679;
    public static final int loading_bg = 2131232680;
    public static final int loading_circle_black = 2131232681;
    public static final int loading_icon = 2131232682;
    /**
     * The loading_single_ names 0 to 22 are not zero-padded, so they sort as text: 0 (2131232683),
     * 1, 10 to 19 (2131232685 to 2131232694), 2 (2131232695), 20 to 22, then 3 to 9 (2131232699 to
     * 2131232705). A frame loop that adds k to loading_single_0 gets 2131232686 for k = 3, which
     * is loading_single_11.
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
     * loading_single_2 is 2131232695, twelve above loading_single_0. loading_single_3 is
     * 2131232699, four above that, because 20, 21 and 22 sit in between.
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
    public static final int loading_single_9 = 2131232705;
    public static final int local_multi_select_btn_bg = 2131232706;
    public static final int location_point_start = 2131232707;
    public static final int login_authcode_image_loading = 2131232708;
    public static final int login_authocode_image_fail = 2131232709;
    public static final int login_bgd_layerlist = 2131232710;
    public static final int login_bgd_part_bg = 2131232711;
    public static final int login_bgd_part_logo = 2131232712;
    public static final int login_bgd_part_txt = 2131232713;
    public static final int login_icon_code = 2131232714;
    public static final int login_icon_invitation = 2131232715;
    public static final int login_icon_password = 2131232716;
    public static final int login_icon_phone = 2131232717;
    public static final int login_icon_reg_hide_pwd = 2131232718;
    public static final int login_icon_reg_show_pwd = 2131232719;
    public static final int login_text_clear = 2131232720;
    public static final int logo_app = 2131232721;
    public static final int logo_border_concern_person_said = 2131232722;
    public static final int logo_border_newest_msg_said = 2131232723;
    public static final int logo_download = 2131232724;
    public static final int logo_friend = 2131232725;
    public static final int logo_invent_logo = 2131232726;
    public static final int logo_invent_pyq = 2131232727;
    public static final int logo_invent_qq = 2131232728;
    public static final int logo_invent_qq_kj = 2131232729;
    public static final int logo_invent_wx = 2131232730;
    public static final int logo_link = 2131232731;
    /**
     * logo_list_concern_anim_0 to _3 take 2131232732 to 2131232735, so frame k is 2131232732 + k.
     */
    public static final int logo_list_concern_anim_0 = 2131232732;
    public static final int logo_list_concern_anim_1 = 2131232733;
    public static final int logo_list_concern_anim_2 = 2131232734;
    public static final int logo_list_concern_anim_3 = 2131232735;
    public static final int logo_mobile_contact = 2131232736;
    public static final int logo_mobile_message = 2131232737;
    public static final int logo_moments = 2131232738;
    public static final int logo_person_chat_with_face = 2131232739;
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
    /**
     * maintab_bottom_tab_1 to _5 take 2131232754 to 2131232758, one per tab, so tab k is
     * 2131232753 + k.
     */
    public static final int maintab_bottom_tab_1 = 2131232754;
    public static final int maintab_bottom_tab_2 = 2131232755;
    public static final int maintab_bottom_tab_3 = 2131232756;
    public static final int maintab_bottom_tab_4 = 2131232757;
    public static final int maintab_bottom_tab_5 = 2131232758;
    public static final int maintab_icon_cloud_h = 2131232759;
    public static final int maintab_icon_cloud_n = 2131232760;
    public static final int maintab_icon_heart_h = 2131232761;
    public static final int maintab_icon_heart_n = 2131232762;
    /**
     * maintab_icon_index_k_normal and _pressed alternate for k from 1 to 5. Index k's normal form
     * is 2131232763 + 2(k − 1), and its pressed form adds one: for k = 4 these are 2131232769 and
     * 2131232770.
     */
    public static final int maintab_icon_index_1_normal = 2131232763;
    public static final int maintab_icon_index_1_pressed = 2131232764;
    public static final int maintab_icon_index_2_normal = 2131232765;
    public static final int maintab_icon_index_2_pressed = 2131232766;
    public static final int maintab_icon_index_3_normal = 2131232767;
    public static final int maintab_icon_index_3_pressed = 2131232768;
    public static final int maintab_icon_index_4_normal = 2131232769;
    public static final int maintab_icon_index_4_pressed = 2131232770;
    public static final int maintab_icon_index_5_normal = 2131232771;
    public static final int maintab_icon_index_5_pressed = 2131232772;
    public static final int maintab_icon_more_h = 2131232773;
    public static final int maintab_icon_more_n = 2131232774;
    public static final int maintab_icon_record_n = 2131232775;
    public static final int maintab_icon_record_p = 2131232776;
    public static final int maintab_icon_subscribe_n = 2131232777;
    public static final int maintab_icon_subscribe_p = 2131232778;
    public static final int manager_villager_selector = 2131232779;
    public static final int map_dia_animation = 2131232780;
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
    public static final int mine_consulting_service = 2131232794;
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
    public static final int my_relation_score_bg = 2131232805;
    public static final int name_degree_bg = 2131232806;
    public static final int navigation_empty_icon = 2131232807;
    public static final int new_follow_person_rmsg_notification_bg = 2131232808;
    public static final int nft_suffix = 2131232809;
    public static final int no_photo = 2131232810;
    public static final int note_chat_leftbubble = 2131232811;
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
    public static final int num_green_bg = 2131232825;
    public static final int num_oval = 2131232826;
    public static final int num_oval_blue = 2131232827;
    public static final int num_oval_blue_def = 2131232828;
    public static final int odd_border = 2131232829;
    public static final int odd_cover = 2131232830;
    public static final int odd_cover_2 = 2131232831;
    public static final int odd_shadow = 2131232832;
    /**
     * off (2131232833) and on (2131232834) differ at the second letter, where 'f' (102) is below
     * 'n' (110).
     */
    public static final int off = 2131232833;
    public static final int on = 2131232834;
    public static final int orange_oval = 2131232835;
    public static final int org_nav = 2131232836;
    public static final int org_share_addressbook = 2131232837;
    public static final int org_share_sms = 2131232838;
    public static final int org_share_wechat = 2131232839;
    public static final int org_share_wechat_moment = 2131232840;
    public static final int organization_dislink = 2131232841;
    public static final int organization_link = 2131232842;
    /**
     * The p_count to p_unread_voice names (2131232843 to 2131232860) come before page_loading_000
     * because, comparing 'p_' with 'pa', '_' (95) is below 'a' (97).
     */
    public static final int p_count = 2131232843;
    public static final int p_count_big = 2131232844;
    public static final int p_count_gray = 2131232845;
    public static final int p_count_oval = 2131232846;
    public static final int p_count_stroke = 2131232847;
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
     * page_loading_000 to _023 are zero-padded to three digits, so text order matches frame order.
     * Frame k is 2131232861 + k across all 24 frames, up to 2131232884. Compare loading_single_
     * above, where the numbers are not padded and this breaks.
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
    /**
     * page_loading_017 = 2131232861 + 17 = 2131232878, which confirms that the padded run has no
     * gaps.
     */
    public static final int page_loading_017 = 2131232878;
    public static final int page_loading_018 = 2131232879;
    public static final int page_loading_019 = 2131232880;
    public static final int page_loading_020 = 2131232881;
    public static final int page_loading_021 = 2131232882;
    public static final int page_loading_022 = 2131232883;
    public static final int page_loading_023 = 2131232884;
    public static final int payment_alipay = 2131232885;
    public static final int payment_wechat = 2131232886;
    public static final int permission_description_popup_bg = 2131232887;
    public static final int person_rank_selector_area = 2131232888;
    public static final int person_rank_selector_arrow_down = 2131232889;
    public static final int person_rank_selector_arrow_up = 2131232890;
    public static final int person_rank_selector_check = 2131232891;
    public static final int person_rank_selector_left_board_bg = 2131232892;
    public static final int person_rank_selector_left_selected = 2131232893;
    public static final int person_rank_selector_left_selected_only_one_item = 2131232894;
    public static final int person_rank_selector_left_unselected = 2131232895;
    public static final int person_rank_selector_right_selected = 2131232896;
    public static final int person_rank_selector_right_unselected = 2131232897;
    public static final int personal_page_bg = 2131232898;
    public static final int personal_page_qr = 2131232899;
    public static final int personal_page_score_bg = 2131232900;
    public static final int personal_page_text_bg = 2131232901;
    public static final int photograph_light_background = 2131232902;
    public static final int photograph_light_moon = 2131232903;
    public static final int photograph_light_sun = 2131232904;
    public static final int photograph_light_thumb = 2131232905;
    public static final int photograph_seek_bar_color = 2131232906;
    public static final int photoswall_upload_view_delete_nor = 2131232907;
    public static final int picture_audio = 2131232908;
    public static final int picture_back = 2131232909;
    public static final int picture_btn_music_shape = 2131232910;
    public static final int picture_checkbox_selector = 2131232911;
    public static final int picture_layer_progress = 2131232912;
    public static final int picture_sb_thumb = 2131232913;
    public static final int picture_warning = 2131232914;
    public static final int point = 2131232915;
    public static final int pop_menu_black_arrow = 2131232916;
    public static final int pop_menu_black_bg = 2131232917;
    public static final int pop_menu_icon_add_friend = 2131232918;
    public static final int pop_menu_icon_comment = 2131232919;
    public static final int pop_menu_icon_find_watch_room = 2131232920;
    public static final int pop_menu_icon_moment = 2131232921;
    public static final int pop_menu_icon_organization = 2131232922;
    public static final int pop_menu_icon_organization_2 = 2131232923;
    public static final int pop_menu_icon_publish_relation_rmsg = 2131232924;
    public static final int pop_menu_icon_qrcode = 2131232925;
    public static final int pop_menu_icon_reward_help = 2131232926;
    public static final int pop_menu_icon_reward_help_2 = 2131232927;
    public static final int pop_menu_icon_reward_qa = 2131232928;
    public static final int pop_menu_icon_search = 2131232929;
    public static final int pop_menu_icon_see_all_topic = 2131232930;
    public static final int pop_menu_icon_start_to_chat = 2131232931;
    public static final int pop_menu_icon_vote = 2131232932;
    public static final int pop_menu_icon_watch_room_setting = 2131232933;
    public static final int pop_menu_yellow_bg = 2131232934;
    public static final int post_detail_write_icon = 2131232935;
    public static final int post_im_play_icon = 2131232936;
    public static final int post_im_tag = 2131232937;
    public static final int post_im_text_cover = 2131232938;
    public static final int post_im_voice_cover = 2131232939;
    public static final int post_post_im_tag = 2131232940;
    /**
     * praise_anim_0 to _6 run from 2131232941 to 2131232947, with frame k at 2131232941 + k.
     * praise_board_bg follows at 2131232948 because digits sort below letters.
     */
    public static final int praise_anim_0 = 2131232941;
    public static final int praise_anim_1 = 2131232942;
    public static final int praise_anim_2 = 2131232943;
    public static final int praise_anim_3 = 2131232944;
    public static final int praise_anim_4 = 2131232945;
    public static final int praise_anim_5 = 2131232946;
    public static final int praise_anim_6 = 2131232947;
    public static final int praise_board_bg = 2131232948;
    public static final int praise_board_triangle = 2131232949;
    public static final int praise_img_in_notifitcatioin = 2131232950;
    public static final int press_normal_white = 2131232951;
    public static final int private_quan_all_person_icon = 2131232952;
    public static final int private_quan_flag_img = 2131232953;
    public static final int private_subscribe_account = 2131232954;
    public static final int public_add_icon = 2131232955;
    public static final int public_arrow_down = 2131232956;
    public static final int public_arrow_down_small = 2131232957;
    public static final int public_arrow_down_with_circle_border = 2131232958;
    public static final int public_arrow_up = 2131232959;
    public static final int public_close_black = 2131232960;
    public static final int public_close_white = 2131232961;
    public static final int public_confirm_orange = 2131232962;
    public static final int public_confirm_pink = 2131232963;
    public static final int public_custom_label_layout_body_add_flag = 2131232964;
    public static final int public_filter_icon = 2131232965;
    public static final int public_full_divider_blank_normal = 2131232966;
    public static final int public_full_divider_blank_press = 2131232967;
    public static final int public_full_divider_blank_selector = 2131232968;
    public static final int public_full_divider_one_or_last_normal = 2131232969;
    public static final int public_full_divider_one_or_last_press = 2131232970;
    public static final int public_full_divider_one_or_last_selector = 2131232971;
    public static final int public_full_margin_15dp_divider_blank_normal = 2131232972;
    public static final int public_full_margin_15dp_divider_blank_press = 2131232973;
    public static final int public_full_margin_15dp_divider_blank_selector = 2131232974;
    public static final int public_full_margin_15dp_divider_first_or_middle_normal = 2131232975;
    public static final int public_full_margin_15dp_divider_first_or_middle_press = 2131232976;
    public static final int public_full_margin_15dp_divider_first_or_middle_selector = 2131232977;
    public static final int public_full_margin_15dp_divider_one_or_last_normal = 2131232978;
    public static final int public_full_margin_15dp_divider_one_or_last_press = 2131232979;
    public static final int public_full_margin_15dp_divider_one_or_last_selector = 2131232980;
    public static final int public_garbage_icon = 2131232981;
    public static final int public_home_border = 2131232982;
    public static final int public_home_border_106px = 2131232983;
    public static final int public_home_border_88 = 2131232984;
    public static final int public_home_small_shadow = 2131232985;
    public static final int public_icon_add_small = 2131232986;
    public static final int public_icon_circle_close = 2131232987;
    public static final int public_icon_close = 2131232988;
    public static final int public_icon_question = 2131232989;
    public static final int public_more_icon = 2131232990;
    public static final int public_person_wheel_icon = 2131232991;
    public static final int public_search_edit_bg = 2131232992;
    public static final int public_search_edit_bg_gray = 2131232993;
    public static final int public_shape_9bf69fd_to_ff6a70f8 = 2131232994;
    public static final int public_shape_arrow_up = 2131232995;
    public static final int public_switch_button_thumb_drawable = 2131232996;
    public static final int public_three_lines_icon = 2131232997;
    public static final int public_wheel_icon = 2131232998;
    public static final int pullrefresh_default_ptr_flip = 2131232999;
    public static final int pullrefresh_default_ptr_rotate = 2131233000;
    public static final int pullrefresh_indicator_arrow = 2131233001;
    public static final int pullrefresh_indicator_bg_bottom = 2131233002;
    public static final int pullrefresh_indicator_bg_top = 2131233003;
    /**
     * push_bg_ has 0 and 7 to 29 but not 1 to 6, and the two-digit numbers sort before 7, 8 and 9.
     * push_bg_0 is 2131233004, push_bg_10 to push_bg_29 take 2131233005 to 2131233024, and
     * push_bg_7 comes after them at 2131233025. For n from 10 to 29 the id is 2131232995 + n; for
     * example, push_bg_20 is 2131233015.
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
     * push_bg_7, _8 and _9 (2131233025 to 2131233027) come after push_bg_29 because '7' (55) is
     * above '2' (50) at the first digit. push_bg_n for n from 7 to 9 is 2131233018 + n.
     */
    public static final int push_bg_7 = 2131233025;
    public static final int push_bg_8 = 2131233026;
    public static final int push_bg_9 = 2131233027;
    public static final int qc_invent_cancel = 2131233028;
    public static final int qj_infomation_edit_two = 2131233029;
    public static final int qj_infomation_photo_bgd_two = 2131233030;
    public static final int qr_off = 2131233031;
    public static final int qr_on = 2131233032;
    public static final int qr_switch = 2131233033;
    public static final int qrcode_icon_for_home_setting = 2131233034;
    public static final int qrcode_icon_for_home_setting_fans = 2131233035;
    public static final int qrcode_new_fans_icon = 2131233036;
    public static final int qrcode_new_friend_icon = 2131233037;
    public static final int quan_fan_icon = 2131233038;
    public static final int quan_fans_alpha_in_bg = 2131233039;
    public static final int quan_fans_danmu_switcher_img = 2131233040;
    public static final int quan_guest_alpha_in_bg = 2131233041;
    public static final int quan_guest_icon = 2131233042;
    public static final int quan_list_head_anim_0 = 2131233043;
    public static final int quan_list_head_anim_1 = 2131233044;
    public static final int quan_manager_lt_icon = 2131233045;
    public static final int quan_member_logos_bg = 2131233046;
    /**
     * qucikpost_bar_batch (2131233047) comes before quick_side_bar_bubble_bg (2131233048) because
     * names are compared as spelled: 'c' (99) against 'i' (105) at the third letter.
     * quickpost_checkin (2131233049) comes after quick_side_bar_bubble_bg because '_' (95) is
     * below 'p' (112).
     */
    public static final int qucikpost_bar_batch = 2131233047;
    public static final int quick_side_bar_bubble_bg = 2131233048;
    public static final int quickpost_checkin = 2131233049;
    public static final int quickpost_photo = 2131233050;
    public static final int quickpost_text = 2131233051;
    public static final int radar_scan_img = 2131233052;
    public static final int ready_add_record_icon = 2131233053;
    public static final int ready_btn_text_mic = 2131233054;
    public static final int ready_btn_text_zhunbei = 2131233055;
    public static final int ready_create_calendar_icon = 2131233056;
    public static final int ready_input_edit_bg = 2131233057;

    // Drawable resource identifiers.
    public static final int ready_round_black_bg = 2131233058;

    public static final int ready_start_to_chat_icon = 2131233059;

    /**
     * record_circle (2131233060) is a prefix of record_circle_new (2131233061) and so comes before
     * it. The record_seekbar pair follows from 2131233062.
     */
    public static final int record_circle = 2131233060;

    public static final int record_circle_new = 2131233061;

    public static final int record_seekbar = 2131233062;

    public static final int record_seekbar_thumb = 2131233063;

    public static final int record_set_view_bottom_bar_bg = 2131233064;

    public static final int record_set_view_bottom_bar_white_theme_bg = 2131233065;

    public static final int recording_icon_light = 2131233066;

    public static final int recording_icon_nor = 2131233067;

    public static final int rect_bottom_dialog = 2131233068;

    public static final int rect_bottom_dialog_dark = 2131233069;

    public static final int rect_dark = 2131233070;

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

    /**
     * reg_gender_select (2131233111) is a prefix of _off and _on, which follow at 2131233112 and
     * 2131233113 because 'of' sorts below 'on'.
     */
    public static final int reg_gender_select = 2131233111;

    public static final int reg_gender_select_off = 2131233112;

    public static final int reg_gender_select_on = 2131233113;

    public static final int relation_chain = 2131233114;

    public static final int relation_depth_selector_thumb = 2131233115;

    public static final int room_rating_bar = 2131233116;

    public static final int rotate_progress = 2131233117;

    public static final int round_f16109_stroke_r_1000dp = 2131233118;

    /**
     * round_rect_1da7ac_r_3dp (2131233119) and _r_5dp (2131233120) come before every
     * round_rect_circle_ and round_rect_radius_ name because the digit '1' (49) sorts below every
     * letter.
     */
    public static final int round_rect_1da7ac_r_3dp = 2131233119;

    public static final int round_rect_1da7ac_r_5dp = 2131233120;

    public static final int round_rect_circle_main_blue_alpha = 2131233121;

    public static final int round_rect_circle_main_blue_alpha_darker = 2131233122;

    public static final int round_rect_gray8_r_5dp = 2131233123;

    public static final int round_rect_gray_r_3dp = 2131233124;

    /**
     * round_rect_radius_1000dp_7f7f7f (2131233125) sorts ahead of _attitude1 to _attitude4
     * (2131233126 to 2131233129) because '7' (55) is below 'a' (97). Attitude n is 2131233125 + n
     * for n from 1 to 4.
     */
    public static final int round_rect_radius_1000dp_7f7f7f = 2131233125;

    public static final int round_rect_radius_1000dp_attitude1 = 2131233126;

    public static final int round_rect_radius_1000dp_attitude2 = 2131233127;

    public static final int round_rect_radius_1000dp_attitude3 = 2131233128;

    public static final int round_rect_radius_1000dp_attitude4 = 2131233129;

    public static final int round_rect_radius_1000dp_gray = 2131233130;

    public static final int round_rect_radius_1000dp_main_blue = 2131233131;

    public static final int round_rect_radius_1000dp_red = 2131233132;

    public static final int round_rect_radius_1000dp_stroke_bbbbbb = 2131233133;

    public static final int round_rect_radius_2dp_main_blue = 2131233134;

    public static final int round_rect_radius_2dp_main_blue_alpha = 2131233135;

    public static final int round_rect_radius_4dp_stroke_gray = 2131233136;

    public static final int round_rect_radius_4dp_stroke_main_blue = 2131233137;

    /**
     * The round_rect_radius_5dp_tag_ names run default (2131233138), group, industry, interest,
     * school, self, townee (2131233144) in letter order. industry comes before interest because
     * 'd' (100) is below 't' (116) at the third character.
     */
    public static final int round_rect_radius_5dp_tag_default = 2131233138;

    public static final int round_rect_radius_5dp_tag_group = 2131233139;

    public static final int round_rect_radius_5dp_tag_industry = 2131233140;

    public static final int round_rect_radius_5dp_tag_interest = 2131233141;

    public static final int round_rect_radius_5dp_tag_school = 2131233142;

    public static final int round_rect_radius_5dp_tag_self = 2131233143;

    public static final int round_rect_radius_5dp_tag_townee = 2131233144;

    public static final int round_rect_radius_main_blue_for_channel_statistic = 2131233145;

    public static final int round_rect_shadow_bg_33dp = 2131233146;

    public static final int round_rect_solid_ff5c8e_r_3dp = 2131233147;

    public static final int round_rect_solid_orange_ffd559 = 2131233148;

    public static final int round_rect_solid_orange_ffdb6f = 2131233149;

    public static final int round_rect_solid_white_stroke_f0853d = 2131233150;

    public static final int round_rect_subscribe_account_icon_r_3dp = 2131233151;

    public static final int round_solid_0ecdf0_r_3dp = 2131233152;

    public static final int round_solid_cecece_r_6dp = 2131233153;

    public static final int round_solid_f4d324_r_3dp = 2131233154;

    public static final int round_solid_f4f4f4_r_6dp = 2131233155;

    public static final int round_solid_white_r_13dp = 2131233156;

    public static final int round_solid_white_stroke_e5e5e5_r_6dp = 2131233157;

    public static final int round_white_stroke_r_6dp = 2131233158;

    public static final int sample_footer_loading = 2131233159;

    public static final int sample_footer_loading_progress = 2131233160;

    public static final int say_hi_frame_bg = 2131233161;

    public static final int sc_arrow_up_bigred = 2131233162;

    public static final int sc_consult_w = 2131233163;

    public static final int sc_share_lianxi = 2131233164;

    public static final int sc_share_lianxifriend = 2131233165;

    public static final int sc_sparkles = 2131233166;

    public static final int scan_light = 2131233167;

    public static final int score_flag = 2131233168;

    public static final int scrollbar_vertical_track = 2131233169;

    public static final int scrollbar_vertical_track_dark = 2131233170;

    public static final int scrollbarpanel_background_normal = 2131233171;

    public static final int scrollbarpanel_background_pressed = 2131233172;

    public static final int see_original_left_pic = 2131233173;

    /**
     * sel (2131233174) is a prefix of every other sel name and comes first.
     * select_engagement_type_selector arrives at 2131233176, two above, because one shorter sel_
     * name sorts between them ('_' 95 below 'e' 101).
     */
    public static final int sel = 2131233174;

    public static final int sel_qq = 2131233175;

    public static final int select_engagement_type_selector = 2131233176;

    public static final int selector_bottomimbar_app_panel_appointment = 2131233177;

    public static final int selector_bottomimbar_app_panel_audio_input = 2131233178;

    public static final int selector_bottomimbar_app_panel_card = 2131233179;

    public static final int selector_bottomimbar_app_panel_collect = 2131233180;

    /**
     * selector_bottomimbar_app_panel_create_dynamic (2131233181) is followed by its _normal and
     * _press forms, then create_new_topic (2131233184) with its own pair. 'd' sorts below 'n', and
     * a base name comes before the names it prefixes, so each three-name group is base, base + 1,
     * base + 2.
     */
    public static final int selector_bottomimbar_app_panel_create_dynamic = 2131233181;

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

    /**
     * The shape_ tool names mostly come as _normal/_press/_select triples (arrow 2131233221,
     * cancle 2131233224, circle 2131233227). Single names such as shape_circle_solid_gray
     * (2131233230) and shape_color_4c4c4c_radius_8 (2131233231) fall between the triples, so
     * eraser starts at 2131233232, not at circle + 3.
     */
    public static final int shape_arrow_normal = 2131233221;

    public static final int shape_arrow_press = 2131233222;

    public static final int shape_arrow_select = 2131233223;

    public static final int shape_cancle_normal = 2131233224;

    public static final int shape_cancle_press = 2131233225;

    public static final int shape_cancle_select = 2131233226;

    public static final int shape_circle_normal = 2131233227;

    public static final int shape_circle_press = 2131233228;

    public static final int shape_circle_select = 2131233229;

    public static final int shape_circle_solid_gray = 2131233230;

    public static final int shape_color_4c4c4c_radius_8 = 2131233231;

    public static final int shape_eraser_normal = 2131233232;

    public static final int shape_eraser_press = 2131233233;

    public static final int shape_eraser_select = 2131233234;

    public static final int shape_freehand_normal = 2131233235;

    public static final int shape_freehand_press = 2131233236;

    public static final int shape_freehand_select = 2131233237;

    public static final int shape_mosaic_normal = 2131233238;

    public static final int shape_mosaic_press = 2131233239;

    public static final int shape_mosaic_select = 2131233240;

    public static final int shape_move_normal = 2131233241;

    public static final int shape_move_press = 2131233242;

    public static final int shape_move_select = 2131233243;

    public static final int shape_rect_normal = 2131233244;

    public static final int shape_rect_press = 2131233245;

    public static final int shape_rect_select = 2131233246;

    /**
     * shape_shadow (2131233247) and shape_skip_load (2131233248) separate the rect triple, which
     * ends at 2131233246, from the text triple (2131233249 to 2131233251).
     */
    public static final int shape_shadow = 2131233247;

    public static final int shape_skip_load = 2131233248;

    public static final int shape_text_normal = 2131233249;

    public static final int shape_text_press = 2131233250;

    public static final int shape_text_select = 2131233251;

    public static final int shape_vcv_bg_complete = 2131233252;

    public static final int shape_vcv_bg_focus = 2131233253;

    public static final int shape_vcv_bg_normal = 2131233254;

    public static final int shape_vcv_divider = 2131233255;

    public static final int share_dialog_icon_best = 2131233256;

    public static final int share_dialog_icon_build_card = 2131233257;

    public static final int share_dialog_icon_captured = 2131233258;

    public static final int share_dialog_icon_collect = 2131233259;

    public static final int share_dialog_icon_delete = 2131233260;

    public static final int share_dialog_icon_edit_tag = 2131233261;

    public static final int share_dialog_icon_more_person = 2131233262;

    public static final int share_dialog_icon_not_captured = 2131233263;

    public static final int share_dialog_icon_refresh = 2131233264;

    public static final int share_dialog_icon_report = 2131233265;

    public static final int share_dialog_icon_save = 2131233266;

    public static final int share_dialog_icon_unbest = 2131233267;

    public static final int share_menu_more_plus_icon = 2131233268;

    public static final int share_menu_round_bg = 2131233269;

    public static final int share_menu_round_bg_d6ffffff = 2131233270;

    public static final int share_menu_round_bg_gray_radius10 = 2131233271;

    public static final int show_comment_normal = 2131233272;

    public static final int show_comment_pressed = 2131233273;

    public static final int show_comment_selector = 2131233274;

    public static final int show_more_number_bg = 2131233275;

    public static final int shutter_drawable = 2131233276;

    public static final int side_bar_search_icon = 2131233277;

    public static final int sight_play = 2131233278;

    public static final int slide_down = 2131233279;

    public static final int slide_up = 2131233280;

    public static final int special_friend_star_symbol = 2131233281;

    public static final int special_friend_star_symbol_gray = 2131233282;

    public static final int special_friend_star_symbol_in_side_bar = 2131233283;

    public static final int special_friend_star_symbol_white = 2131233284;

    /**
     * star1 (2131233285) and star2 (2131233286) are one apart. strange_shape_bg_gray follows at
     * 2131233287 because after 'st' the letter 'a' (97) is below 'r' (114).
     */
    public static final int star1 = 2131233285;

    public static final int star2 = 2131233286;

    public static final int strange_shape_bg_gray = 2131233287;

    public static final int strange_shape_bg_white = 2131233288;

    public static final int strange_shape_bg_yellow = 2131233289;

    public static final int subscribe_account_empty_icon = 2131233290;

    public static final int subscribe_account_empty_icon_2 = 2131233291;

    public static final int subscribe_creator_icon = 2131233292;

    public static final int subscribe_group_logo_cover = 2131233293;

    public static final int summon_room_popup_window_close_icon = 2131233294;

    public static final int summon_type_icon_audio = 2131233295;

    public static final int summon_type_icon_live = 2131233296;

    public static final int summon_type_icon_normal = 2131233297;

    public static final int svideo_progress_drawable = 2131233298;

    public static final int swipe_icon = 2131233299;

    public static final int switch_button_selected_drawable = 2131233300;

    public static final int switch_button_unselected_drawable = 2131233301;

    public static final int switcher = 2131233302;

    /**
     * The switcher_im_and_face_chat_ names run left_normal (2131233303), left_selected,
     * right_normal, right_selected (2131233306). For the same state, right is left + 2, and
     * selected is normal + 1.
     */
    public static final int switcher_im_and_face_chat_left_normal = 2131233303;

    public static final int switcher_im_and_face_chat_left_selected = 2131233304;

    public static final int switcher_im_and_face_chat_right_normal = 2131233305;

    public static final int switcher_im_and_face_chat_right_selected = 2131233306;

    /**
     * The order is tab_check_1 (2131233307), tab_next (2131233308), tab_next_bg, tab_prev
     * (2131233310), tab_prev_bg. Each _bg form is its base + 1, and prev is next + 2.
     */
    public static final int tab_check_1 = 2131233307;

    public static final int tab_next = 2131233308;

    public static final int tab_next_bg = 2131233309;

    public static final int tab_prev = 2131233310;

    public static final int tab_prev_bg = 2131233311;

    public static final int take_photo = 2131233312;

    public static final int template_custom_bg = 2131233313;

    public static final int template_dialog_edit_bg = 2131233314;

    public static final int template_dialog_ok_bg = 2131233315;

    public static final int template_fixed_bg = 2131233316;

    public static final int test_custom_background = 2131233317;

    public static final int test_level_drawable = 2131233318;

    public static final int time_flower_icon = 2131233319;

    public static final int timeline_smal_url = 2131233320;

    public static final int tips_create_quan_icon = 2131233321;

    public static final int tips_this_is_follow = 2131233322;

    public static final int toast_frame = 2131233323;

    public static final int tooltip_frame_dark = 2131233324;

    public static final int tooltip_frame_light = 2131233325;

    /**
     * top__circle_photo_black (2131233326) and its _white form come before top_back_darkest
     * (2131233328), because after 'top_' the next characters are '_' (95) and 'b' (98).
     */
    public static final int top__circle_photo_black = 2131233326;

    public static final int top__circle_photo_white = 2131233327;

    public static final int top_back_darkest = 2131233328;

    public static final int top_friend_list_icon = 2131233329;

    public static final int top_goback_normal = 2131233330;

    public static final int top_goback_white = 2131233331;

    public static final int top_icon_hot_recommend = 2131233332;

    public static final int top_icon_invite_code = 2131233333;

    public static final int top_icon_radar = 2131233334;

    public static final int top_icon_record = 2131233335;

    public static final int top_icon_swipe_qrcode = 2131233336;

    public static final int top_icon_write = 2131233337;

    public static final int top_im_list_assister_icon = 2131233338;

    public static final int top_im_list_praise_icon = 2131233339;

    public static final int top_im_list_reply_me_icon = 2131233340;

    public static final int top_im_list_single_chat_icon = 2131233341;

    public static final int top_menu_white_icon = 2131233342;

    public static final int top_person_icon = 2131233343;

    /**
     * top_point_menu (2131233344) comes before its _normal, _pressed and _white forms (2131233345
     * to 2131233347), so the white form is the base + 3.
     */
    public static final int top_point_menu = 2131233344;

    public static final int top_point_menu_normal = 2131233345;

    public static final int top_point_menu_pressed = 2131233346;

    public static final int top_point_menu_white = 2131233347;

    public static final int top_polygon = 2131233348;

    public static final int top_search = 2131233349;

    /**
     * topbar_add_friend (2131233350) follows top_search (2131233349). Comparing 'top_' with
     * 'topb', '_' (95) is below 'b' (98), so every top_ name ends before the first topbar_ name.
     */
    public static final int topbar_add_friend = 2131233350;

    public static final int topbar_address_book_icon = 2131233351;

    public static final int topbar_back_white = 2131233352;

    public static final int topbar_goback_selector = 2131233353;

    public static final int topbar_icon_add = 2131233354;

    public static final int topbar_icon_chat = 2131233355;

    public static final int topbar_icon_im_setting = 2131233356;

    public static final int topbar_icon_msg = 2131233357;

    public static final int topbar_icon_ring = 2131233358;

    public static final int topbar_icon_save = 2131233359;

    public static final int topbar_icon_search = 2131233360;

    public static final int topbar_icon_selected = 2131233361;

    public static final int topbar_icon_web_captured = 2131233362;

    public static final int topbar_icon_web_not_captured = 2131233363;

    public static final int topbar_im_goto_org = 2131233364;

    public static final int topbar_marquee_bg = 2131233365;

    public static final int topbar_share = 2131233366;

    public static final int topbar_title_click_icon = 2131233367;

    public static final int topic_delete_bg = 2131233368;

    public static final int topic_delete_icon = 2131233369;

    public static final int topic_detail_content_frame_rect = 2131233370;

    public static final int topic_im_detail_comment_icon = 2131233371;

    public static final int topic_im_detail_member_icon = 2131233372;

    public static final int topic_im_detail_watch_icon = 2131233373;

    public static final int topic_num_plus_icon = 2131233374;

    public static final int topic_popup_window_bg = 2131233375;

    public static final int touchgallery_comment_icon = 2131233376;

    public static final int touchgallery_praise_icon = 2131233377;

    public static final int touchgallery_praise_selector = 2131233378;

    public static final int treeview_down_icon = 2131233379;

    /**
     * triangle (2131233380) is a prefix of triangle_down and triangle_up, which follow at
     * 2131233381 and 2131233382 because 'd' sorts below 'u'.
     */
    public static final int triangle = 2131233380;

    public static final int triangle_down = 2131233381;

    public static final int triangle_up = 2131233382;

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

    public static final int update_progressbar_color = 2131233398;

    public static final int video_elapse_time_bg = 2131233399;

    public static final int video_icon = 2131233400;

    public static final int video_play_btn_nor = 2131233401;

    public static final int video_play_icon_in_im_video_list = 2131233402;

    public static final int video_play_icon_in_im_video_list_big = 2131233403;

    public static final int video_playbtn = 2131233404;

    public static final int video_recorder_start_btn_nor = 2131233405;

    public static final int video_recorder_start_btn_press = 2131233406;

    public static final int video_thumb_img = 2131233407;

    /**
     * The order is wait_to_do_icon (2131233409), off, on, selector (2131233412): 'i' sorts below
     * 'o', then 'of' below 'on', then both below 's'.
     */
    public static final int voice_seekbar_active_left = 2131233408;

    public static final int wait_to_do_icon = 2131233409;

    public static final int wait_to_do_off = 2131233410;

    public static final int wait_to_do_on = 2131233411;

    public static final int wait_to_do_selector = 2131233412;

    public static final int waiting_add_friend = 2131233413;

    public static final int wallet_activate = 2131233414;

    public static final int wallet_currency_bean = 2131233415;

    public static final int wallet_currency_bean_small = 2131233416;

    public static final int wallet_status_fail = 2131233417;

    public static final int wallet_status_success = 2131233418;

    public static final int watch_room_enter_card_arrow_down = 2131233419;

    public static final int watch_room_enter_card_arrow_up = 2131233420;

    public static final int watch_room_enter_card_bg = 2131233421;

    public static final int watch_room_enter_card_small_recommend_board = 2131233422;

    public static final int watch_room_enter_logo = 2131233423;

    public static final int watch_room_item_decoration_left_line_icon = 2131233424;

    public static final int watch_room_recommend_tag_bg = 2131233425;

    public static final int wechat_official_account_icon = 2131233426;

    public static final int welcome_page_indicator = 2131233427;

    public static final int welcome_page_indicator_focused = 2131233428;

    public static final int white_bg_corners = 2131233429;

    public static final int white_btn_with_shadow = 2131233430;

    public static final int white_radius = 2131233431;

    public static final int yalantis_phoenix_buildings = 2131233432;

    public static final int yalantis_phoenix_sky = 2131233433;

    public static final int yalantis_phoenix_sun = 2131233434;

    /**
     * yellow_btn_with_shadow (2131233435) comes before its _alpha_36 form, which carries the last
     * name and the highest value in the table.
     */
    public static final int yellow_btn_with_shadow = 2131233435;

    /**
     * The highest value, 2131233436, is 2710 above the lowest (2131230726) and 16250211 below
     * Integer.MAX_VALUE (2147483647). Every value here is therefore a positive int, and adding an
     * offset of a few thousand to any of them does not overflow.
     */
    public static final int yellow_btn_with_shadow_alpha_36 = 2131233436;
}
