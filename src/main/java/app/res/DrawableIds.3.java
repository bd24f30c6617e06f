package app.res;

// Integer resource IDs of drawable resources.
public abstract class DrawableIds {
  /**
   * Each field is a static final int set to a literal, so Java treats it as a compile-time
   * constant and copies the number into every class that reads it. Changing a value here has no
   * effect on classes compiled against the old one until they are recompiled too.
   */
  public static final int cus_round_corner_solid_bg_red = 2131231449;

  /**
   * The field order is alphabetical by name, and each value rises with that order. This entry is
   * one more than the previous one: 2131231449 + 1 = 2131231450. A field whose name breaks the
   * alphabetical order would also break the one-step sequence of values.
   */
  public static final int cus_round_corner_solid_bg_red_f75f7b_1000dp = 2131231450;

  public static final int cus_round_corner_solid_bg_white = 2131231451;

  public static final int cus_round_corner_solid_bg_white_10dp = 2131231452;

  public static final int cus_round_corner_solid_bg_white_5dp = 2131231453;

  public static final int cus_round_ef6f63_50p_5dp = 2131231454;

  public static final int cus_round_f5f5f5_10dp = 2131231455;

  public static final int cus_round_green_1000dp = 2131231456;

  public static final int cus_round_light_gray_1000dp = 2131231457;

  public static final int cus_round_main_yellow_5dp = 2131231458;

  public static final int cus_round_orange_1000dp = 2131231459;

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

  public static final int cus_round_white_1000dp = 2131231481;

  public static final int cus_round_white_10dp = 2131231482;

  public static final int cus_round_white_15dp = 2131231483;

  public static final int cus_shadow_round_corner_solid_bg = 2131231484;

  public static final int cus_shadow_round_corner_solid_bg_r_5dp = 2131231485;

  public static final int cus_shadow_round_corner_solid_bg_radius_7 = 2131231486;

  public static final int cus_solid_white_stroke_gray_b2b1b1_radius_2dp = 2131231487;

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

  public static final int d1 = 2131231513;

  public static final int d2 = 2131231514;

  public static final int danmu_comment_btn = 2131231515;

  public static final int danmu_hide = 2131231516;

  /**
   * The ten entries danmu_quan_fans_0 through danmu_quan_fans_9 hold the consecutive values
   * 2131231517 through 2131231526. Code can reach any of them as the value for suffix 0 plus the
   * digit, for example 2131231517 + 4 = 2131231521. That arithmetic holds only while these ten
   * fields stay adjacent and unbroken in the sequence.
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

  /**
   * danmu_quan_fans_fg sorts after the digit suffixes, so it takes 2131231527. It sits directly
   * after entry 9, which would make it look like an eleventh step if the IDs were computed by
   * offset.
   */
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

  public static final int default_ripple = 2131231537;

  public static final int default_ripple_mark_as_gray = 2131231538;

  public static final int default_ripple_mark_as_new_bg = 2131231539;

  public static final int default_ripple_public_bgd = 2131231540;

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
   * find_home_rb_bgd_0 to _4 use 2131231687 to 2131231691. The _checked_select_ and
   * _checked_unselect_ variants follow in their own blocks of five each. The gap between matching
   * suffixes is therefore 5: find_home_rb_bgd_checked_select_2 (2131231694) minus
   * find_home_rb_bgd_checked_select_0 (2131231692) is 2, but it is 7 above find_home_rb_bgd_0.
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
   * The guide_ entries sort as strings, not as numbers. guide_1 (2131231720) is followed by
   * guide_10 through guide_14 (2131231721 to 2131231725), and only then by guide_2 (2131231726).
   * Any code that adds a numeric suffix to the value of guide_0 gets the wrong entry from guide_2
   * onward.
   */
  public static final int guide_0 = 2131231719;

  public static final int guide_1 = 2131231720;

  public static final int guide_10 = 2131231721;

  public static final int guide_11 = 2131231722;

  public static final int guide_12 = 2131231723;

  public static final int guide_13 = 2131231724;

  public static final int guide_14 = 2131231725;

  public static final int guide_2 = 2131231726;

  /**
   * guide_3_and_4 takes a single value, 2131231727. No separate guide_3 or guide_4 field exists,
   * so a lookup by number finds nothing for those two suffixes.
   */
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
   * The four ic_map_dia_animate_ entries are consecutive, from 2131231805 to 2131231808. Stepping
   * through them by adding 0 to 3 to the first value stays inside this group.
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

  public static final int ic_preference_first = 2131231825;

  public static final int ic_preference_first_normal = 2131231826;

  public static final int ic_preference_first_pressed = 2131231827;

  public static final int ic_preference_last = 2131231828;

  public static final int ic_preference_last_normal = 2131231829;

  public static final int ic_preference_last_pressed = 2131231830;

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
   * This is the highest value in the class, 2131231843. Any check that a drawable ID lies within
   * this table's range must use 2131231449 through 2131231843 inclusive.
   */
  public static final int ic_secret_heart = 2131231843;
}
