package app.res;

//图标
public abstract class DrawableIds {

    /**
     * Each constant is a compile-time constant, so javac copies its value into every class that
     * reads it. Changing a number here has no effect on callers that are not recompiled.
     */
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
     * The big heart icons run from 0 to 7 in eight consecutive ids. An index n picks
     * icon_person_heart_big_0 + n only while this block stays contiguous and n is between 0 and 7.
     * For example, n = 3 gives 2131232263.
     */
    public static final int icon_person_heart_big_0 = 2131232260;

    public static final int icon_person_heart_big_1 = 2131232261;

    public static final int icon_person_heart_big_2 = 2131232262;

    public static final int icon_person_heart_big_3 = 2131232263;

    public static final int icon_person_heart_big_4 = 2131232264;

    public static final int icon_person_heart_big_5 = 2131232265;

    public static final int icon_person_heart_big_6 = 2131232266;

    public static final int icon_person_heart_big_7 = 2131232267;

    /**
     * The small heart set mirrors the big one, also indexed 0 to 7. It starts 16 ids after the big
     * set, so the big id plus 8 gives the matching small id only while both blocks keep this
     * layout.
     */
    public static final int icon_person_heart_small_0 = 2131232268;

    public static final int icon_person_heart_small_1 = 2131232269;

    public static final int icon_person_heart_small_2 = 2131232270;

    public static final int icon_person_heart_small_3 = 2131232271;

    public static final int icon_person_heart_small_4 = 2131232272;

    public static final int icon_person_heart_small_5 = 2131232273;

    public static final int icon_person_heart_small_6 = 2131232274;

    public static final int icon_person_heart_small_7 = 2131232275;

    /**
     * This entry comes after small_7, so code that steps past index 7 would land on this text icon
     * instead of failing.
     */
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

    public static final int icon_praise = 2131232287;

    /**
     * The praise sizes are not uniform. Levels 1 and 3 to 7 have middle and small variants, level
     * 2 has neither, and only level 7 has a gray one. Arithmetic on these ids across levels does
     * not yield a fixed stride.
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

    public static final int icon_praise_7 = 2131232304;

    public static final int icon_praise_7_gray = 2131232305;

    public static final int icon_praise_7_middle = 2131232306;

    public static final int icon_praise_7_small = 2131232307;

    /**
     * The big praise set starts at level 2 and has no level 1. A lookup by level must treat 1 on
     * its own.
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
     * The five complaint icons are consecutive, numbered 1 to 5 rather than from 0.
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
     * Each top-flag position has a normal, a pressed and a selector id, in that order. The
     * selector entries are separate ids and are not derived from the other two.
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
     * The order follows the sorted names, not the battery percentage: 10, 100, 30, 50, 70, 90. An
     * index into this block does not rise with the charge level, so 100 sits second.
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

    /**
     * These selector ids are separate entries from the normal and pressed images they sit beside
     * alphabetically.
     */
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

    public static final int key_word_pic_2_hearts = 2131232642;

    public static final int key_word_pic_big_heart = 2131232643;

    public static final int key_word_pic_cash = 2131232644;

    public static final int key_word_pic_congratulation = 2131232645;

    public static final int key_word_pic_flower = 2131232646;

    public static final int key_word_pic_gift = 2131232647;

    /**
     * This is the last id in the class. Any id above 2131232648 is not declared here.
     */
    public static final int key_word_pic_kiss = 2131232648;

}
