package app.res;

// Drawable resource identifiers.
public abstract class DrawableIds {

    /**
     * Ids follow the packed Android resource layout: package byte, type byte, then a 16-bit entry
     * index. For example, 2131233058 is 0x7F080922, which is package 0x7F, type 0x08 and entry
     * 0x0922. Every constant in this table shares the 0x7F08 prefix, so only the entry index
     * varies.
     */
    public static final int ready_round_black_bg = 2131233058;

    /**
     * Each entry is exactly one greater than the one before it, and names run in ascending
     * alphabetical order. Inserting or removing a drawable between two names shifts every later id
     * by one. A hand edit must keep the sequence gap-free, or the ids stop matching the resources
     * they name.
     */
    public static final int ready_start_to_chat_icon = 2131233059;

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

    /**
     * Values only look up a resource. A name that reads like a colour or shape is not checked
     * against the drawable's content, so rely on the resource itself, not on the name.
     */
    public static final int red_circle = 2131233110;

    public static final int reg_gender_select = 2131233111;

    public static final int reg_gender_select_off = 2131233112;

    public static final int reg_gender_select_on = 2131233113;

    public static final int relation_chain = 2131233114;

    public static final int relation_depth_selector_thumb = 2131233115;

    public static final int room_rating_bar = 2131233116;

    public static final int rotate_progress = 2131233117;

    /**
     * Digits and hex-like parts of a name are part of the identifier and carry no meaning this
     * code uses. Renaming one changes the field every caller refers to, but the number stays tied
     * to its place in the sequence.
     */
    public static final int round_f16109_stroke_r_1000dp = 2131233118;

    public static final int round_rect_1da7ac_r_3dp = 2131233119;

    public static final int round_rect_1da7ac_r_5dp = 2131233120;

    public static final int round_rect_circle_main_blue_alpha = 2131233121;

    public static final int round_rect_circle_main_blue_alpha_darker = 2131233122;

    public static final int round_rect_gray8_r_5dp = 2131233123;

    public static final int round_rect_gray_r_3dp = 2131233124;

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
     * Short names such as this one are ordinary entries like the rest. The id, 2131233174, still
     * equals the previous id plus one.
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
     * The `_normal` and `_press` entries after a selector name are separate ids. Referring to the
     * selector id and to a state id gives different drawables, even though the names share a
     * prefix.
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

    public static final int switcher_im_and_face_chat_left_normal = 2131233303;

    public static final int switcher_im_and_face_chat_left_selected = 2131233304;

    public static final int switcher_im_and_face_chat_right_normal = 2131233305;

    public static final int switcher_im_and_face_chat_right_selected = 2131233306;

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
     * A double underscore is part of the field name. Callers must use it exactly as written.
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

    public static final int top_point_menu = 2131233344;

    public static final int top_point_menu_normal = 2131233345;

    public static final int top_point_menu_pressed = 2131233346;

    public static final int top_point_menu_white = 2131233347;

    public static final int top_polygon = 2131233348;

    public static final int top_search = 2131233349;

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

    public static final int triangle = 2131233380;

    public static final int triangle_down = 2131233381;

    public static final int triangle_up = 2131233382;

    /**
     * Entries with a shared prefix sit next to each other only because of alphabetical order. No
     * grouping is encoded in the numbers, so they cannot be iterated as a range safely beyond this
     * sequence.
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

    public static final int yellow_btn_with_shadow = 2131233435;

    /**
     * This is the last entry: 2131233436, which is 0x7F080A9C. The table holds 379 ids, from
     * 2131233058 to 2131233436 inclusive (3436 − 3058 + 1 = 379). An id above this value is not
     * defined here.
     */
    public static final int yellow_btn_with_shadow_alpha_36 = 2131233436;
}
