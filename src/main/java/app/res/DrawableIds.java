package app.res;

/**
 * Drawable 资源ID
 */
public abstract class DrawableIds {
    /**
     * Android resource IDs use the layout 0xPPTTEEEE: package byte, type byte, then a 16-bit entry
     * index. 2131230726 is 0x7F080006: package 0x7F, type 0x08, entry 6. Every constant in this
     * class shares the 0x7F08 prefix, so only the low 16 bits differ. From here each value is
     * exactly one more than the line before, and names run in alphabetical order. Adding or
     * removing a name in the middle shifts every later value by one. For that reason the whole
     * list has to be regenerated together, never edited one line at a time.
     */
    public static final int __leak_canary_icon = 2131230726;
    public static final int __leak_canary_notification = 2131230727;
    /**
     * Names starting with abc_ are grouped together only because of the alphabetical ordering.
     * Their values carry on the same +1 sequence, with no separate range: this one is 0x7F080008.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230728;
    public static final int abc_action_bar_item_background_material = 2131230729;
    public static final int abc_btn_borderless_material = 2131230730;
    public static final int abc_btn_check_material = 2131230731;
    public static final int abc_btn_check_material_anim = 2131230732;
    /**
     * The _000 and _015 suffixes are part of the resource names. They are kept exactly as written,
     * since each name must match its resource entry character for character.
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
     * anim_speaker_me and its frames _0 to _3 have five consecutive values, 2131230818 to
     * 2131230822. That adjacency comes only from the alphabetical ordering. It would not survive a
     * name that sorts between them, so code must not reach one frame by adding an offset to
     * another; each needs its own constant.
     */
    public static final int anim_speaker_me = 2131230818;
    public static final int anim_speaker_me_0 = 2131230819;
    public static final int anim_speaker_me_1 = 2131230820;
    public static final int anim_speaker_me_2 = 2131230821;
    public static final int anim_speaker_me_3 = 2131230822;
    /**
     * The same consecutive pattern holds for anim_speaker_other and its frames, 2131230823 to
     * 2131230827. The same caution applies: the adjacency is not guaranteed.
     */
    public static final int anim_speaker_other = 2131230823;
    public static final int anim_speaker_other_0 = 2131230824;
    public static final int anim_speaker_other_1 = 2131230825;
    public static final int anim_speaker_other_2 = 2131230826;
    public static final int anim_speaker_other_3 = 2131230827;
    /**
     * The white speaker set, and the anim_writing set further down, also sit in consecutive runs.
     * Reference each one by name, not by arithmetic on a neighbouring value.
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
    public static final int anim_writing = 2131230838;
    public static final int anim_writing_1 = 2131230839;
    public static final int anim_writing_2 = 2131230840;
    public static final int anim_writing_3 = 2131230841;
    public static final int anonymous_luoli = 2131230842;
    public static final int anonymous_random = 2131230843;
    public static final int anonymous_speedup = 2131230844;
    public static final int anonymous_tom = 2131230845;
    public static final int anonymous_uncle = 2131230846;
    public static final int anonymous_wired = 2131230847;
    public static final int app_default_img_loading = 2131230848;
    public static final int app_default_img_loading_no_point_9 = 2131230849;
    public static final int app_default_search_logo = 2131230850;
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
    public static final int bg_btn_sendthought_cicle_five = 2131230917;
    public static final int bg_btn_sendthought_cicle_four = 2131230918;
    public static final int bg_btn_sendthought_cicle_one = 2131230919;
    public static final int bg_btn_sendthought_cicle_six = 2131230920;
    public static final int bg_btn_sendthought_cicle_three = 2131230921;
    public static final int bg_btn_sendthought_cicle_two = 2131230922;
    public static final int bg_btn_sendthought_cicle_white = 2131230923;
    public static final int bg_btn_white_dialog = 2131230924;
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
    public static final int bg_energy_normal = 2131230966;
    /**
     * The spelling of bg_energy_pressedl is kept exactly as written, because the constant name
     * must match the resource name.
     */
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
    /**
     * 2131231000 is 0x7F080118, entry index 280. In decimal the value looks round, but nothing
     * depends on that.
     */
    public static final int bg_mood = 2131231000;
    /**
     * bg_myrecord_0 to _5 run from 2131231001 to 2131231006, and the _small_ variants follow
     * directly after. As with the other numbered sets, treat each one as an independent ID.
     */
    public static final int bg_myrecord_0 = 2131231001;
    public static final int bg_myrecord_1 = 2131231002;
    public static final int bg_myrecord_2 = 2131231003;
    public static final int bg_myrecord_3 = 2131231004;
    public static final int bg_myrecord_4 = 2131231005;
    public static final int bg_myrecord_5 = 2131231006;
    public static final int bg_myrecord_root = 2131231007;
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
     * bomb_0 to bomb_4 take five consecutive values, 2131231097 to 2131231101. Choosing a frame
     * with bomb_0 + n works only while no new name sorts between them.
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
     * This is the last entry shown, 0x7F080181, entry index 385. The index field is 16 bits, so
     * one type can hold at most 65536 entries; this table uses well under that.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231105;
}
