package app.res;

// Drawable resource IDs for icons.
public abstract class DrawableIds {
    /**
     * These values are compile-time constants, so Java copies them into every class that reads
     * them. A changed value only reaches those classes after they are recompiled too.
     */
    public static final int ic_secret_heart_pop = 2131231844;
    public static final int ic_shear = 2131231845;
    public static final int ic_success = 2131231846;
    public static final int ic_switch_camera = 2131231847;
    public static final int ic_switch_off = 2131231848;
    public static final int ic_switch_on = 2131231849;
    /**
     * The ID space is shared across the list. Since ic_top is 2131231850 and ic_video_pause is
     * 2131231855, 2131231851 to 2131231854 must go to the four names between them. Two names must
     * never hold one number.
     */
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
    /**
     * All ic_ names come before all icon_ names. In character order, the underscore after "ic"
     * sorts before the letter "o". So ic_write_comment (2131231860) is followed directly by
     * icon_active_comment_disable (2131231861).
     */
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
     * The names end in a number, and numbers sort as text, not as values. That is why _1, _10, _11
     * and _12 come before _2. Here icon_appointtype_1 is 2131231893 and icon_appointtype_2 is
     * 2131231897, four higher rather than one.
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
     * The big, map and small groups each keep the same 1, 10, 11, 12, 2 to 9 order. Each group is
     * twelve IDs long: big runs from 2131231905 to 2131231916, map from 2131231917 to 2131231928,
     * and small from 2131231929 to 2131231940. For the same type number, the same slot in another
     * group is always twelve IDs away.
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
    /**
     * icon_appointtype_small_9 (2131231940) is twelve above icon_appointtype_map_9 (2131231928).
     * Keep that spacing in mind before using an offset to move between groups.
     */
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
    /**
     * IDs keep increasing in steps of one across round decimal numbers.
     * icon_close_for_notification_tips is 2131231999 and icon_close_gray is 2131232000, so nothing
     * special happens at that point.
     */
    public static final int icon_close_for_notification_tips = 2131231999;
    public static final int icon_close_gray = 2131232000;
    /**
     * Pairs with normal and pressed suffixes, like the two attitude icons on the next lines,
     * always differ by one, with pressed being the higher. That holds only while no name sorts
     * between the two.
     */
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
    /**
     * icon_discuss_agree_normal and icon_discuss_agree_pressed sit at 2131232026 and 2131232027.
     * icon_discuss_agree_red then follows at 2131232028, because "r" sorts after "p".
     */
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
    /**
     * The selector entry is listed with the plain icons. The table does not tell apart drawables
     * built from other drawables and simple images; every name is just one int.
     */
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
    /**
     * Names are used exactly as they appear. Java identifiers are case sensitive and matched
     * character by character, so a renamed entry breaks every reference to it when compiled.
     */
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
    /**
     * icon_more_comingsoon1 and icon_more_comingsoon2 have no separator before the digit. They
     * still sort as text, at 2131232203 and 2131232204.
     */
    public static final int icon_more_comingsoon1 = 2131232203;
    public static final int icon_more_comingsoon2 = 2131232204;
    public static final int icon_more_home_details = 2131232205;
    public static final int icon_msg_header_contact = 2131232206;
    public static final int icon_msg_header_new_friend = 2131232207;
    public static final int icon_msg_header_notification = 2131232208;
    public static final int icon_msg_header_recommend_friend = 2131232209;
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
    /**
     * icon_note_text_pressed, at 2131232248, is the highest ID here. Counting from 2131231844 at
     * the top, the table holds 405 entries. Any new name sorting after it would take 2131232249.
     */
    public static final int icon_note_text_pressed = 2131232248;
}
