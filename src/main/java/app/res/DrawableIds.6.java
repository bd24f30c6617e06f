package app.res;

/**
 * Each constant is a drawable resource ID held as a compile-time int. Java copies such values into
 * every class that reads them, so changing a value here has no effect on callers compiled earlier
 * until they are rebuilt too. The class is abstract and has only static members, so it is used
 * through its fields and never instantiated.
 */
public abstract class DrawableIds {

    /**
     * The IDs rise by exactly one per line in the order the names are listed, with no gaps or
     * duplicates. Inserting, removing or renaming an entry shifts every value after it. Code that
     * stores one of these ints somewhere that outlives the build, such as saved state or a
     * database, should store the name instead.
     */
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
     * Names here sort as strings, not as numbers, so loading_single_10 through _19 sit between _1
     * and _2. As a result, ID order does not match frame order. For example, loading_single_2 is
     * 2131232695, which is higher than loading_single_19 at 2131232694. A frame sequence must be
     * built from the names in numeric order, not by adding an index to loading_single_0.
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
     * loading_single_2 comes after loading_single_22 numerically but before it in the list, so its
     * ID falls between _19 and _20. This follows from the string sort described above.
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
     * These four frames use single digits 0 to 3, so string order and numeric order agree. Here
     * the IDs happen to be consecutive in frame order, 2131232732 through 2131232735. That only
     * holds while the suffix count stays below ten.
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
     * The five tab entries with suffixes 1 to 5 are consecutive, from 2131232754 to 2131232758.
     * Single-digit suffixes keep string order and numeric order the same, as long as the count
     * stays at nine or fewer.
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
     * Normal and pressed entries alternate for each index, so index k normal is 2131232763 + 2 ×
     * (k − 1) and pressed is one more. For index 3, that gives 2131232767 and 2131232768. This
     * pairing holds only while both variants exist for every index and no other name sorts between
     * them.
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
     * off and on are separate IDs, 2131232833 and 2131232834. Any toggle between them has to pick
     * one name or the other explicitly rather than rely on their order.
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
    /**
     * The normal and pressed thumb IDs are adjacent only because of sort order. A state selector
     * must still name each one explicitly.
     */
    public static final int p_seekbar_thumb_normal = 2131232858;
    public static final int p_seekbar_thumb_pressed = 2131232859;
    public static final int p_unread_voice = 2131232860;
    /**
     * The three-digit zero-padded suffixes (000 to 023) keep string order equal to numeric order.
     * That makes these 24 IDs consecutive in frame order: page_loading_000 is 2131232861 and
     * page_loading_023 is 2131232884, which is 2131232861 + 23. Computing the ID of frame n as the
     * value of frame 000 plus n works only while the list keeps this padding and nothing sorts
     * between these names.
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
     * The seven frames 0 to 6 have single-digit suffixes, so the IDs run in frame order from
     * 2131232941 to 2131232947.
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
    /**
     * The characters after public_shape_ are part of the resource name as it stands. The constant
     * name must match the drawable's name exactly for the ID to be generated under this field.
     */
    public static final int public_shape_9bf69fd_to_ff6a70f8 = 2131232994;
    public static final int public_shape_arrow_up = 2131232995;
    public static final int public_switch_button_thumb_drawable = 2131232996;
    public static final int public_three_lines_icon = 2131232997;
    public static final int public_wheel_icon = 2131232998;
    /**
     * The value passes 2131233000 here, but the step stays one per name. Nothing else in this
     * table changes at that point.
     */
    public static final int pullrefresh_default_ptr_flip = 2131232999;
    public static final int pullrefresh_default_ptr_rotate = 2131233000;
    public static final int pullrefresh_indicator_arrow = 2131233001;
    public static final int pullrefresh_indicator_bg_bottom = 2131233002;
    public static final int pullrefresh_indicator_bg_top = 2131233003;
    /**
     * This set has no entries for 1 to 6. String sorting puts push_bg_10 through push_bg_29 before
     * push_bg_7, 8 and 9, so push_bg_7 is 2131233025, which is higher than push_bg_29 at
     * 2131233024. Code that steps through these by number must look each one up by name and must
     * allow for the missing suffixes.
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
     * push_bg_7, 8 and 9 come last because "7" sorts after "29" as a string. Their IDs are
     * therefore the highest in the push_bg group even though their numbers are the lowest.
     */
    public static final int push_bg_7 = 2131233025;
    public static final int push_bg_8 = 2131233026;
    public static final int push_bg_9 = 2131233027;
    public static final int qc_invent_cancel = 2131233028;
    public static final int qj_infomation_edit_two = 2131233029;
    public static final int qj_infomation_photo_bgd_two = 2131233030;
    /**
     * qr_off and qr_on follow the same pattern as off and on. Their IDs differ by one only because
     * the names sort next to each other.
     */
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
    /**
     * These are two frames with suffixes 0 and 1, so they are consecutive in frame order.
     */
    public static final int quan_list_head_anim_0 = 2131233043;
    public static final int quan_list_head_anim_1 = 2131233044;
    public static final int quan_manager_lt_icon = 2131233045;
    public static final int quan_member_logos_bg = 2131233046;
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
    /**
     * The last entry is 2131233057, so the table covers 409 consecutive IDs from 2131232649. Any
     * lookup that assumes a range must be updated whenever entries are added to or removed from
     * either end.
     */
    public static final int ready_input_edit_bg = 2131233057;
}
