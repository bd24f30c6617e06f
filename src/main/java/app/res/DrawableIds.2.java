package app.res;

// Drawable resource ID constants.
public abstract class DrawableIds {

    /**
     * Every constant here is a compile-time int constant, so Java copies its value into each class
     * that reads it. If a value changes, every class that uses it must be recompiled, or it keeps
     * the old number.
     */
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231106;

    /**
     * Within this group, the static checked and unchecked states and the animations between them
     * each get their own ID. A selector that swaps between them must name each one on its own.
     */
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
     * These are the radio button drawables, laid out like the checkbox group above: two static
     * states and one animation for each direction of change.
     */
    public static final int btn_radio_off_mtrl = 2131231128;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231129;

    public static final int btn_radio_on_mtrl = 2131231130;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231131;

    public static final int btn_right_bottom_selector = 2131231132;

    public static final int btn_right_false = 2131231133;

    public static final int btn_right_true = 2131231134;

    public static final int btn_seepermission_bg = 2131231135;

    public static final int btn_take_photo = 2131231136;

    public static final int btn_take_photo2 = 2131231137;

    public static final int btn_take_photo2_done = 2131231138;

    public static final int btn_take_photo_done = 2131231139;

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
     * This ID comes right after the last dialog button entry. Nothing in the numbering groups
     * resources by feature, so the ordering says nothing about which screen uses a drawable.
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
     * The chat bubbles come in normal and pressed pairs with neighbouring IDs. That is only a
     * result of name sorting, so code must not reach the pressed drawable by adding one to the
     * normal ID.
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

    public static final int circle_blue = 2131231242;

    public static final int circle_progress_drawable = 2131231243;

    public static final int circle_red = 2131231244;

    public static final int circle_yellow = 2131231245;

    public static final int classic_pull_arrow = 2131231246;

    public static final int close_circle_white = 2131231247;

    public static final int close_square_black = 2131231248;

    public static final int color_blue_normal = 2131231249;

    public static final int color_blue_press = 2131231250;

    public static final int color_blue_select = 2131231251;

    public static final int color_brown_normal = 2131231252;

    public static final int color_brown_press = 2131231253;

    public static final int color_brown_select = 2131231254;

    /**
     * The hex-like parts of names such as this one are part of the resource name. Nothing in this
     * class reads them as colour values.
     */
    public static final int color_gradient_9b69fd_6a70f8 = 2131231255;

    public static final int color_gradient_rect_9b69fd_6a70f8 = 2131231256;

    public static final int color_gradient_rect_9b69fd_6a70f8_alpha_p50 = 2131231257;

    public static final int color_green_normal = 2131231258;

    public static final int color_green_press = 2131231259;

    public static final int color_green_select = 2131231260;

    public static final int color_red_normal = 2131231261;

    public static final int color_red_press = 2131231262;

    public static final int color_red_select = 2131231263;

    public static final int color_white_circle_25dp = 2131231264;

    public static final int color_yellow_circle_25dp = 2131231265;

    public static final int color_yellow_normal = 2131231266;

    public static final int color_yellow_press = 2131231267;

    public static final int color_yellow_select = 2131231268;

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
     * Entries that start with "cus_" take IDs in plain alphabetical order. An entry whose name
     * sorts with a digit after the prefix gets an ID before one whose name sorts with a letter.
     */
    public static final int cus_4a81f8_radius_1000dp = 2131231321;

    public static final int cus_666666_radius_1000dp = 2131231322;

    public static final int cus_666666_radius_5dp = 2131231323;

    public static final int cus_6a70f8_circle = 2131231324;

    public static final int cus_6a70f8_radius_1000dp = 2131231325;

    public static final int cus_6a70f8_radius_5dp = 2131231326;

    public static final int cus_6a70f8_stroke_1dp_radius_4dp = 2131231327;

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

    public static final int cus_black_solid_corners_bg = 2131231340;

    public static final int cus_black_solid_corners_bg_1000dp = 2131231341;

    public static final int cus_black_solid_corners_bg_262931 = 2131231342;

    public static final int cus_blue_circle = 2131231343;

    public static final int cus_blue_corners_solid_white_bg = 2131231344;

    public static final int cus_blue_round_corner_solid_bg_40dp = 2131231345;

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

    public static final int cus_gray_f2f2f2_radius_1000dp = 2131231373;

    public static final int cus_gray_f2f2f2_radius_15dp = 2131231374;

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

    public static final int cus_round_colorful_1000dp = 2131231440;

    public static final int cus_round_colorful_1000dp_reverse_color = 2131231441;

    public static final int cus_round_colorful_1000dp_reverse_color_alpha_p_60 = 2131231442;

    public static final int cus_round_colorful_4dp = 2131231443;

    public static final int cus_round_common_blue_1000dp = 2131231444;

    public static final int cus_round_common_blue_5dp = 2131231445;

    public static final int cus_round_corner_solid_bg_blue = 2131231446;

    public static final int cus_round_corner_solid_bg_blue_4a81f8_1000dp = 2131231447;

    /**
     * This is the last ID in the class, 2131231448, which is 342 after the first (2131231106).
     * That makes 343 drawables in all, one for each field, with no gaps.
     */
    public static final int cus_round_corner_solid_bg_gray_dbdbdb_1000dp = 2131231448;

}
