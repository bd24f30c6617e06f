/*
 * Holds named int identifiers as public static final fields, read statically as LayoutIds.name.
 * Most fields get their value in the declaration and so are compile-time constants, which javac
 * copies into every class that reads them. The rest are blank finals, declared with no value and
 * assigned once by the static block at the end. Reading one of those is a real field access, so
 * the JVM runs that block first. The class keeps no mutable state, and callers need no call order
 * beyond that automatic initialization.
 */
package app.ids;

/**
 * Being abstract, this class cannot be instantiated with new. Because every field is static final,
 * no caller or subclass can reassign one after initialization, so the values seen at runtime are
 * the ones written here or in the static block.
 */
public abstract class LayoutIds {
	/**
	 * The follow-state button variants are not numbered in the order they are declared. Their
	 * values follow the alphabetical order of their suffixes: the plain button is 0x7f0c0606,
	 * for_active 0x0607, for_channel_join_in 0x0608, for_personal_page 0x0609, medium 0x060a and
	 * small 0x060b. So small (0x060b) plus one is not medium (0x060a). Compare these ids only for
	 * equality, never by position.
	 */
	public static final int layout_cus_follow_state_button = 0x7f0c0606;
	public static final int layout_cus_follow_state_button_small = 0x7f0c060b;
	public static final int layout_cus_follow_state_button_medium = 0x7f0c060a;
	public static final int layout_cus_follow_state_button_for_active = 0x7f0c0607;
	public static final int layout_cus_follow_state_button_for_personal_page = 0x7f0c0609;
	public static final int layout_cus_follow_state_button_for_channel_join_in = 0x7f0c0608;
	/**
	 * This is a blank final, so it gets 0x7f0c0645 from the static block. That is one less than
	 * the _left variant on the next line, which is 0x7f0c0646. Only the _left field is a
	 * compile-time constant, so only it can be a switch case label or an annotation value. Code
	 * that branches on both must use if/else.
	 */
	public static final int layout_cus_voice_translating_view;
	public static final int layout_cus_voice_translating_view_left = 0x7f0c0646;
	/**
	 * This is a blank final. The static block must assign it exactly once, here to 0x7f0c027d.
	 * Leaving it out of the block fails compilation with a "might not have been initialized"
	 * error, and assigning it twice also fails. So a new field of this kind needs its declaration
	 * and its assignment added together.
	 */
	public static final int cus_topic_entrance_icon_layout;
	public static final int layout_cus_person_list_dialog = 0x7f0c0624;
	/**
	 * This is a blank final set to 0x7f0c0284 in the static block. Code in other classes that
	 * reads it fetches the value at runtime rather than using a copied constant.
	 */
	public static final int cus_vote_view;
	public static final int cus_label_view_item = 0x7f0c025e;
	public static final int cus_fame_layout = 0x7f0c0248;
	public static final int header_map_search = 0x7f0c0367;
	/**
	 * This field is numerically adjacent to two fields declared much later:
	 * act_abs_person_list_for_dynamic_blur is 0x7f0c0021 and
	 * act_abs_person_list_use_can_refresh_layout is 0x7f0c0022. Where a field sits in the file
	 * says nothing about its value.
	 */
	public static final int act_abs_person_list = 0x7f0c0020;
	public static final int item_normal_person_layout = 0x7f0c04e1;
	/**
	 * This is a blank final set to 0x7f0c063e in the static block. It cannot be used where Java
	 * requires a constant expression.
	 */
	public static final int layout_cus_unread_im_msg_bottom_view;
	public static final int cus_multilogo_im = 0x7f0c0269;
	public static final int cus_collapsible_textview = 0x7f0c0242;
	/**
	 * The variant declared near the end of the person-list group,
	 * layout_cus_can_refresh_layout_use_parent_recycler_view, is 0x7f0c05f8, one above this value.
	 */
	public static final int layout_cus_can_refresh_layout = 0x7f0c05f7;
	public static final int layout_bottom_shadow = 0x7f0c05dc;
	public static final int layout_my_tab_view = 0x7f0c0698;
	public static final int layout_top_shadow = 0x7f0c06e8;
	/**
	 * The three topbar fields are declared in a different order from their values.
	 * topbar_component_general is 0x7f0c07a8, topbar_include_custom_selection_bar_layout is
	 * 0x7f0c07aa and topbar_layout is 0x7f0c07ab.
	 */
	public static final int topbar_layout = 0x7f0c07ab;
	public static final int topbar_component_general = 0x7f0c07a8;
	public static final int topbar_include_custom_selection_bar_layout = 0x7f0c07aa;
	public static final int layout_cus_setting_bar = 0x7f0c0634;
	public static final int layout_cus_popup_window_audio = 0x7f0c062c;
	/**
	 * The four empty-view fields cover 0x7f0c06a3 to 0x7f0c06a6 without gaps, but in alphabetical
	 * order of their names: category, single_content, view, then view_no_login.
	 */
	public static final int layout_public_empty_view = 0x7f0c06a5;
	public static final int layout_public_empty_view_no_login = 0x7f0c06a6;
	public static final int layout_public_empty_category_view = 0x7f0c06a3;
	public static final int layout_public_empty_single_content_view = 0x7f0c06a4;
	public static final int location = 0x7f0c070a;
	/**
	 * From here to layout_select_list_item, every field is a blank final taking its value from the
	 * static block. For example, cus_map_view is 0x7f0c0266. The first read of any of them from
	 * another class initializes this class.
	 */
	public static final int cus_map_view;
	public static final int listview_topbar_only;
	public static final int layout_virtual_keyboard;
	public static final int grid_item_virtual_keyboard;
    public static final int citysortlistview_item;
	public static final int layout_select_list_item;
	/**
	 * This constant (0x7f0c0243) is followed by blank finals in the 0x7f0c0249 to 0x7f0c0276
	 * range. Constants and blank finals interleave in value, so keeping the value of a new field
	 * distinct means checking both kinds.
	 */
	public static final int cus_contact_logo = 0x7f0c0243;
	public static final int cus_group_share_white;
	public static final int cus_im_push_to_load_more_listview;
	public static final int cus_group_pinned_layout;
	public static final int cus_group_sharemenu;
	public static final int cus_picture_selection;
	public static final int cus_picture_selection_pop;
	public static final int cus_im_assess_info_card;
	public static final int cus_select_contact_logo_tab;
	public static final int cus_im_card_view;
	public static final int cus_group_sharemenu_item;
	/**
	 * This constant is 0x7f0c0267, one above the blank-final cus_map_view (0x7f0c0266). Unlike
	 * that field, reading this one from another class does not initialize LayoutIds, because javac
	 * inlines the value.
	 */
	public static final int cus_map_view_for_active_list = 0x7f0c0267;
	public static final int layout_cus_person_logo = 0x7f0c0625;
	public static final int cus_voice_seekbar_view_for_active = 0x7f0c0283;
	public static final int cus_group_share_article_menu;
	/**
	 * This is the only constant in its menu group. Its neighbours cus_group_share_article_menu
	 * (0x7f0c024b) and cus_group_share_article_menu_average_item (0x7f0c024c) are blank finals,
	 * while this item is 0x7f0c024d.
	 */
	public static final int cus_group_share_article_menu_item = 0x7f0c024d;
	public static final int cus_picture_selection_item;
	public static final int cus_picture_selection_pop_item;
    /**
     * The search-bar layouts below are constants. layout_search_bar_simple (0x7f0c06c5) sits
     * numerically between the person-list search bars (0x06c1 to 0x06c4) and these logo variants
     * (0x06c8, 0x06c9).
     */
    public static final int layout_search_top_bar_with_logos = 0x7f0c06c8;
    public static final int layout_search_top_bar_with_logos_public = 0x7f0c06c9;
	public static final int layout_cus_top_selection_pager = 0x7f0c063c;
    public static final int layout_search_bar_simple = 0x7f0c06c5;
	public static final int layout_searchbar = 0x7f0c06cb;
	/**
	 * The five refresh-style layouts are listed apart from their value order. Sorted by value they
	 * run classic 0x05e1, google 0x065b, rotate 0x06bd, shape 0x06d3, yalantis 0x0705.
	 */
	public static final int layout_google_refresh = 0x7f0c065b;
	public static final int layout_yalantis_refresh = 0x7f0c0705;
	public static final int layout_rotate_refresh = 0x7f0c06bd;
	public static final int layout_shape_refresh = 0x7f0c06d3;
	public static final int layout_classic_refresh = 0x7f0c05e1;
	public static final int layout_top_msg_bar = 0x7f0c06e7;
	public static final int layout_listview_divider_line = 0x7f0c068a;
	public static final int layout_public_im_bottom_bar_header = 0x7f0c06a7;
	/**
	 * The three multi-logo layouts run like_wechat 0x7f0c0690, new 0x0691, only_9_pic 0x0692,
	 * which is the reverse of how they are declared.
	 */
	public static final int layout_multi_logo_only_9_pic = 0x7f0c0692;
	public static final int layout_multi_logo_like_wechat = 0x7f0c0690;
	public static final int layout_multi_logo_new = 0x7f0c0691;
	public static final int layout_cus_linear_selector = 0x7f0c0617;
	public static final int layout_cus_linear_selector_node = 0x7f0c0618;
	public static final int layout_cus_linear_selector_node_for_chat_group = 0x7f0c0619;
	public static final int cus_slide_topbar_view = 0x7f0c027a;
	public static final int cus_voice_seekbar_view = 0x7f0c0282;
	public static final int layout_cus_intimacy = 0x7f0c0614;
	public static final int layout_cus_marquee_for_im_list_view = 0x7f0c061c;
	public static final int layout_cus_marquee_for_single_chat_im_view = 0x7f0c061d;
	public static final int layout_cus_popup_window_for_multiple_praise = 0x7f0c062d;
	public static final int layout_webview = 0x7f0c0704;
	public static final int layout_article_webview = 0x7f0c05cc;
	public static final int layout_cus_editable = 0x7f0c0605;
    /**
     * This is a blank final set to 0x7f0c0612, one above the constant layout_cus_im_read_flag on
     * the next line (0x7f0c0611). The two neighbours differ in whether callers inline them.
     */
    public static final int layout_cus_im_reading_mode_widget;
    public static final int layout_cus_im_read_flag = 0x7f0c0611;
	/**
	 * These four search-bar variants are the case here where declaration order matches value
	 * order: 0x7f0c06c1, 0x06c2, 0x06c3 and 0x06c4.
	 */
	public static final int layout_search_bar_for_person_list_act = 0x7f0c06c1;
	public static final int layout_search_bar_for_person_list_act_not_clickable = 0x7f0c06c2;
	public static final int layout_search_bar_for_person_list_act_white_bg = 0x7f0c06c3;
	public static final int layout_search_bar_for_person_list_act_white_bg_not_clickable = 0x7f0c06c4;

	/**
	 * Most fields in this activity group are blank finals. In the static block their assignments
	 * sit in ascending value order, not in this declaration order, so search the block by name to
	 * find a value. For example, act_voice_input_text_edit is 0x7f0c01a4, the largest in the
	 * group.
	 */
	public static final int act_voice_input_text_edit;
	public static final int act_contact_select;
	public static final int act_group_rule_set;
	public static final int act_group_card_template;
	public static final int act_group_card_template_edit_list;
	public static final int view_group_card_template_edit_header;
	public static final int view_group_card_template_edit_footer;
	public static final int view_group_card_template_edit_item;
	public static final int dialog_card_edit;
	public static final int dialog_card_edit_item;
	public static final int act_im_conver_detail;
	public static final int act_im_group_info;
	public static final int act_im_group_manager;
	public static final int act_im_group_add_manager;
	public static final int act_clip_image;
	/**
	 * This is a constant (0x7f0c00e3) inside a run of blank finals, as is activity_capture further
	 * down. Mixing the two kinds is legal. Converting one into the other means either adding or
	 * removing its static-block assignment.
	 */
	public static final int act_map_view = 0x7f0c00e3;
	public static final int select_area_header;
	public static final int act_seclet_area2;
	public static final int friends_scan;
	public static final int activity_capture = 0x7f0c01d8;
	public static final int friends_fl_activity_card_detail;
	public static final int act_im_edit_talk_limit;
	public static final int act_image_edit;
	public static final int act_im_group_set_label;
	public static final int act_group_recommend;
	public static final int act_im_custom_face;


	public static final int item_group_manager_list;
	/**
	 * The three smiley item layouts are consecutive: 0x7f0c03c0, 0x03c1 and 0x03c2.
	 */
	public static final int im_smiley_item_1 = 0x7f0c03c0;
	public static final int im_smiley_item_2 = 0x7f0c03c1;
	public static final int im_smiley_item_3 = 0x7f0c03c2;
	public static final int cus_group_share_article_menu_average_item;
	public static final int cus_group_share_article_member_average_item;
	public static final int view_face_bar = 0x7f0c07c6;
	public static final int item_hot_title_loop = 0x7f0c04a8;
	public static final int fixed_swipebacklayout = 0x7f0c02f7;
	public static final int item_invite_code_pop_window = 0x7f0c04b6;
	public static final int layout_cus_popup_window_like_wechat = 0x7f0c062e;
	public static final int layout_item_category = 0x7f0c0684;
	public static final int layout_item_text = 0x7f0c0685;
	public static final int layout_sample_cus_view = 0x7f0c06c0;
	public static final int item_multiple_praise_person_info = 0x7f0c04d3;
	public static final int item_search_location = 0x7f0c0576;
	public static final int item_recommend_dialog_head_layout = 0x7f0c0520;
	/**
	 * The five text-view variants run appearance 0x7f0c07a1, layout 0x07a2, style 0x07a3, theme
	 * 0x07a4, without 0x07a5. That is alphabetical order of the distinguishing word, not
	 * declaration order.
	 */
	public static final int text_view_with_theme_line_height = 0x7f0c07a4;
	public static final int text_view_with_line_height_from_layout = 0x7f0c07a2;
	public static final int text_view_without_line_height = 0x7f0c07a5;
	public static final int text_view_with_line_height_from_appearance = 0x7f0c07a1;
	public static final int text_view_with_line_height_from_style = 0x7f0c07a3;
	/**
	 * This is a blank final set to 0x7f0c02d3, one above the constant edit_act (0x7f0c02d2)
	 * declared later.
	 */
	public static final int edit_item;
    public static final int item_cus_popup_window_like_wechat = 0x7f0c042b;
    public static final int layout_auto_size_name_and_relation_degree = 0x7f0c05d0;
    public static final int item_select_contact_list_public_selected_list_logo = 0x7f0c0585;
	public static final int selecttext_fragment_select_text = 0x7f0c078c;
	public static final int fragment_graf = 0x7f0c033d;
	public static final int cus_picture_selector = 0x7f0c0271;
	public static final int cus_picture_preview = 0x7f0c026c;
    public static final int fragment_clip = 0x7f0c033c;
    public static final int item_select_transmit_target_layout = 0x7f0c058a;
    public static final int layout_select_transmit_target_create_new_chat_header = 0x7f0c06d2;

    // image edit
    public static final int image_gallery_activity;
    public static final int image_layout_image;
    public static final int image_layout_gallery_menu_item;
    public static final int image_layout_gallery_pop;
    public static final int image_edit_activity;
    public static final int image_color_layout = 0x7f0c03c5;
    public static final int image_edit_clip_layout = 0x7f0c03c8;
    public static final int image_edit_opt_layout = 0x7f0c03c9;
    public static final int image_text_dialog;

    /**
     * Both fields here are blank finals. layout_summon_room_top_people_logos_bar gets 0x7f0c06dc
     * and layout_im_quote gets 0x7f0c067e.
     */
    public static final int layout_summon_room_top_people_logos_bar;
    public static final int layout_im_quote;

    // im
    public static final int item_im_custom_face;
    public static final int item_im_custom_album_header_layout = 0x7f0c04a9;
    public static final int item_im_custom_album_layout = 0x7f0c04aa;

	// im
	public static final int item_talk_group_member_list;
	public static final int im_edit_panel = 0x7f0c037e;
	public static final int im_layout_panel_item = 0x7f0c03be;
	public static final int im_btmbar_changevoice = 0x7f0c037d;
	public static final int im_time_divider = 0x7f0c03c3;
	public static final int im_new_msg_tip_layout = 0x7f0c03bf;

	/**
	 * The four common-part frames are constants with values in a different order from their
	 * declarations. logo_frame_for_me is 0x7f0c03b9, logo_frame_for_other 0x03ba,
	 * name_frame_for_me 0x03bb, and name_frame_for_other 0x03bc.
	 */
	public static final int im_layout_common_part_name_frame_for_me = 0x7f0c03bb;
	/**
	 * Each me_* message layout up to me_unknown_format is a blank final, set in the static block
	 * within 0x7f0c0384 to 0x7f0c0399.
	 */
	public static final int im_high_performance_layout_me_text;
	public static final int im_high_performance_layout_me_voice;
	public static final int im_high_performance_layout_me_location;
	public static final int im_high_performance_layout_me_image;
	public static final int im_high_performance_layout_me_card;
	public static final int im_high_performance_layout_me_send_personal_info_card;
	public static final int im_high_performance_layout_me_gif;
	public static final int im_high_performance_layout_me_want_personal_info_card;
	public static final int im_high_performance_layout_me_say_hi;
	public static final int im_high_performance_layout_me_unknown_format;
    /**
     * This constant is 0x7f0c039a, placed between the blank finals me_voice (0x0399) and
     * me_want_personal_info_card (0x039b). A switch over message layouts can name this one in a
     * case label but not those two.
     */
    public static final int im_high_performance_layout_me_voice_for_watch_room = 0x7f0c039a;

	public static final int im_layout_common_part_logo_frame_for_me = 0x7f0c03b9;
	public static final int im_layout_common_part_logo_frame_for_other = 0x7f0c03ba;
	public static final int im_layout_common_part_name_frame_for_other = 0x7f0c03bc;
	/**
	 * This is a blank final at 0x7f0c03bd, the highest of the im_high_performance/im_layout values
	 * set in the static block.
	 */
	public static final int im_layout_item_sys;
	public static final int im_high_performance_layout_other_text;
	public static final int im_high_performance_layout_other_voice;
	/**
	 * This constant (0x7f0c0680) sits among the other_* blank finals in the file, but its value is
	 * far outside their 0x7f0c039f to 0x7f0c03b5 range.
	 */
	public static final int layout_im_voice_input_button = 0x7f0c0680;
	public static final int im_high_performance_layout_other_location;
	public static final int im_high_performance_layout_other_image;
	public static final int im_high_performance_layout_other_gif;
	public static final int im_high_performance_layout_other_card;
	public static final int im_high_performance_layout_other_send_personal_info_card;
	public static final int im_high_performance_layout_other_want_personal_info_card;
	/**
	 * This constant is 0x7f0c06b1, while the blank final on the next line with a similar name is
	 * 0x7f0c03b7. Similar names do not mean nearby values.
	 */
	public static final int layout_reputation_change_in_im = 0x7f0c06b1;
	public static final int im_high_performance_layout_reputation_change;
	public static final int im_high_performance_layout_other_unknown_format;
	/**
	 * This is a blank final at 0x7f0c0381, the lowest of the im_high_performance values.
	 */
	public static final int im_high_performance_layout_im_ask_assess;

	public static final int permission_description_popup = 0x7f0c0756;
	public static final int calendar_item = 0x7f0c0236;
	public static final int calendar_selector = 0x7f0c0237;
	public static final int act_test_msg_count = 0x7f0c0197;

	public static final int number_picker_with_selector_wheel = 0x7f0c0754;

	// group recommend
	public static final int group_recommend_time_picker_layout = 0x7f0c034d;

	public static final int act_search_address_list = 0x7f0c0165;
	public static final int act_search_location = 0x7f0c016d;
	public static final int fra_invite_code_share_pop_window_contacts = 0x7f0c030b;

	/**
	 * This is a blank final set to 0x7f0c0082. The rest of this block are constants, so reading
	 * them does not trigger class initialization.
	 */
	public static final int act_empty;
	public static final int act_image_browser = 0x7f0c00bc;
	public static final int item_image_gallery = 0x7f0c04ac;
	public static final int item_cus_simple_fragment_photo = 0x7f0c042c;
	public static final int edit_act = 0x7f0c02d2;
	/**
	 * The picker fields include pickerview_options (0x7f0c0757) and pickerview_time (0x7f0c0758).
	 * Both are consecutive with permission_description_popup (0x0756) declared above.
	 */
	public static final int layout_basepickerview = 0x7f0c05d1;
	public static final int dialog_ensure_layout = 0x7f0c02a8;
	public static final int include_pickerview_topbar = 0x7f0c03d4;
	public static final int pickerview_options = 0x7f0c0757;
	public static final int pickerview_time = 0x7f0c0758;
    public static final int layout_auto_hidden_indicator_node = 0x7f0c05cf;
    public static final int dialog_full_screen = 0x7f0c02b0;
    public static final int dialog_wait = 0x7f0c02cb;
    public static final int isb_indicator = 0x7f0c03d5;
	public static final int swipeback_layout = 0x7f0c0795;

	/**
	 * act_abs_person_list_use_can_refresh_layout and act_abs_person_list_for_dynamic_blur below
	 * are declared with 0x0022 before 0x0021.
	 */
	public static final int act_parent_recycler_frame = 0x7f0c0112;
	public static final int item_verifition_friend = 0x7f0c05a8;
	public static final int act_abs_person_list_use_can_refresh_layout = 0x7f0c0022;
	public static final int act_abs_person_list_for_dynamic_blur = 0x7f0c0021;
    public static final int layout_cus_can_refresh_layout_use_parent_recycler_view = 0x7f0c05f8;

	public static final int act_video_record = 0x7f0c01a0;

	// book_reading
	public static final int book_reading_toast = 0x7f0c022c;

	// plugin
	public static final int item_plugin_select_contact;

	// multi_select_dialog
	public static final int cus_multi_select_dialog = 0x7f0c0268;

	// activity_picture_play_audio
	public static final int activity_picture_play_audio = 0x7f0c0204;

	public static final int dialog_alert_edit = 0x7f0c029c;

	public static final int default_video_view_layout = 0x7f0c0288;

	// im
	public static final int im_watchroomim_qrcode = 0x7f0c03c4;
	public static final int im_groupim_qrcode = 0x7f0c037f;

	/**
	 * The seven divider-line fields cover 0x7f0c076b to 0x7f0c0771 without gaps. Sorted by value,
	 * the plain line comes first and the thick line last, with the suffixed variants between them
	 * in alphabetical order.
	 */
	public static final int public_divider_thick_line = 0x7f0c0771;
	public static final int public_divider_line = 0x7f0c076b;
	public static final int public_divider_line_14000000 = 0x7f0c076c;
	public static final int public_divider_line_2px = 0x7f0c076d;
	public static final int public_divider_line_2px_dark = 0x7f0c0770;
	public static final int public_divider_line_2px_black = 0x7f0c076e;
	public static final int public_divider_line_2px_c9c9c9 = 0x7f0c076f;


	// debug
	public static final int __leak_canary_leak_row = 0x7f0c0001;
	public static final int __leak_canary_ref_row = 0x7f0c0002;
	public static final int __leak_canary_ref_top_row = 0x7f0c0003;
	public static final int __leak_canary_display_leak = 0x7f0c0000;
    public static final int layout_quick_side_bar_bubble = 0x7f0c06ab;
	public static final int layout_verification_code = 0x7f0c06f5;

	/**
	 * This is a blank final at 0x7f0c02a7, one below the constant dialog_ensure_layout
	 * (0x7f0c02a8).
	 */
	public static final int dialog_edittext;

	public static final int test_design_radiobutton = 0x7f0c079b;
	public static final int test_reflow_chipgroup = 0x7f0c079c;
	public static final int test_chip_zero_corner_radius = 0x7f0c0799;
	public static final int test_action_chip = 0x7f0c0798;
	/**
	 * The dialog, share and bottom-menu fields below are constants, so the compiler copies their
	 * values into the classes that use them. Changing a value here therefore needs those classes
	 * recompiled, or they keep the old number.
	 */
	public static final int dialog_select = 0x7f0c02be;
	public static final int dialog_share_material = 0x7f0c02c4;
	public static final int item_share_material = 0x7f0c0593;
	public static final int dialog_select_ios = 0x7f0c02c0;
	public static final int item_bottom_menu_ios = 0x7f0c03eb;
	public static final int dialog_share_ios = 0x7f0c02c2;
	public static final int item_share_ios = 0x7f0c0591;
	public static final int dialog_select_miui = 0x7f0c02c1;
	public static final int item_bottom_menu_miui = 0x7f0c03ee;
	public static final int dialog_share_miui = 0x7f0c02c5;
	public static final int dialog_share_kongzue = 0x7f0c02c3;
	public static final int item_share_kongzue = 0x7f0c0592;
	public static final int dialog_bottom_item_layout = 0x7f0c029d;
	public static final int bottom_menu_ios = 0x7f0c022e;
	public static final int bottom_menu_material = 0x7f0c0230;
	public static final int item_bottom_menu_material = 0x7f0c03ed;
	public static final int bottom_menu_miui = 0x7f0c0231;
	public static final int bottom_menu_kongzue = 0x7f0c022f;
	public static final int item_bottom_menu_kongzue = 0x7f0c03ec;
	/**
	 * The lx_dialog family runs lx_dialog 0x7f0c0711, deprecated 0x0712, location 0x0713, password
	 * 0x0714, recommend_person 0x0715, and lx_progressdialog 0x0716.
	 */
	public static final int lx_dialog = 0x7f0c0711;
	public static final int lx_dialog_location = 0x7f0c0713;
	public static final int lx_dialog_deprecated = 0x7f0c0712;
	public static final int lx_dialog_password = 0x7f0c0714;
	public static final int lx_dialog_recommend_person = 0x7f0c0715;
	public static final int lx_progressdialog = 0x7f0c0716;
	public static final int custom_dialog = 0x7f0c0287;
	/**
	 * This is a blank final set to 0x7f0c0407. It is the only field of this kind among the dialog
	 * constants around it.
	 */
	public static final int item_card_template_preview;

	public static final int dialog_custom = 0x7f0c02a2;
	public static final int dialog_pickerview_default = 0x7f0c02b8;
	public static final int dialog_pickerview_custom = 0x7f0c02b7;

	public static final int material_chip_input_combo = 0x7f0c0718;


	public static final int ssr_classic_header_footer = 0x7f0c0790;
	public static final int ssr_classic_header_footer_horizontal = 0x7f0c0791;
	public static final int drag_item_recycler_view = 0x7f0c02d1;

	/**
	 * The pull-refresh fields are consecutive from 0x7f0c0773 (header_horizontal) to 0x7f0c0777
	 * (recycler_default_header), but they are declared in a different order.
	 */
	public static final int pullrefresh_header_vertical = 0x7f0c0774;
	public static final int pullrefresh_header_horizontal = 0x7f0c0773;
	public static final int pullrefresh_recycler_default_header = 0x7f0c0777;
	public static final int pullrefresh_recycler_default_footer = 0x7f0c0776;
	public static final int pullrefresh_recycler_default_empty_footer = 0x7f0c0775;

	// 选择文字
	public static final int selecttext_pop_operate = 0x7f0c078e;
	public static final int selecttext_item_select_text_pop = 0x7f0c078d;
	public static final int overlay = 0x7f0c0755;
	public static final int sample_frag = 0x7f0c077f;
	public static final int side_gift_icon = 0x7f0c078f;


	public static final int texture_view = 0x7f0c07a6;
    public static final int surface_view = 0x7f0c0794;

    /**
     * The jz_* fields run brightness 0x7f0c05c2, progress 0x05c3, volume 0x05c4, clarity 0x05c5,
     * clarity_item 0x05c6, then std at 0x05c8. The 0x05c9 value after std belongs to the blank
     * final layout_add_flag_for_edit_group_info_set_label.
     */
    public static final int jz_dialog_progress = 0x7f0c05c3;
    public static final int jz_dialog_brightness = 0x7f0c05c2;
    public static final int jz_dialog_volume = 0x7f0c05c4;
    public static final int jz_layout_std = 0x7f0c05c8;
    public static final int jz_layout_clarity = 0x7f0c05c5;
    public static final int jz_layout_clarity_item = 0x7f0c05c6;

    /**
     * The sd_* fields are consecutive from 0x7f0c0781 to 0x7f0c0786 across these two groups, in
     * the same order as they are declared.
     */
    public static final int sd_circle_move_layout = 0x7f0c0781;
    public static final int sd_rotate_image_view = 0x7f0c0782;
    public static final int sd_skip_load_view = 0x7f0c0783;

	public static final int sd_title_layout = 0x7f0c0784;
	public static final int sd_toast_layout = 0x7f0c0785;
	public static final int sd_zoom_image_view = 0x7f0c0786;

    public static final int layout_color_bg = 0x7f0c05e4;

    // AUDIO
    public static final int audio_dialog= 0x7f0c0227;

    public static final int bottom_im_bar = 0x7f0c022d;

    /**
     * The three select_dialog fields (0x7f0c0789 to 0x078b) come right after select_area_header,
     * which is 0x7f0c0788 in the static block.
     */
    public static final int select_dialog_item_material = 0x7f0c0789;
    public static final int select_dialog_multichoice_material = 0x7f0c078a;
    public static final int select_dialog_singlechoice_material = 0x7f0c078b;
    public static final int design_navigation_menu = 0x7f0c0294;
	public static final int design_navigation_menu_item = 0x7f0c0295;
	public static final int design_navigation_item_separator = 0x7f0c0292;
	public static final int design_navigation_item = 0x7f0c0290;
	public static final int design_navigation_item_subheader = 0x7f0c0293;
	public static final int design_navigation_item_header = 0x7f0c0291;
	public static final int design_layout_snackbar = 0x7f0c028b;
	public static final int design_layout_snackbar_include = 0x7f0c028c;
	public static final int design_bottom_sheet_dialog = 0x7f0c028a;
    public static final int design_layout_tab_icon = 0x7f0c028d;
    public static final int design_layout_tab_text = 0x7f0c028e;
    public static final int mtrl_alert_dialog_title = 0x7f0c0728;
    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0c072a;
    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0c072b;
    public static final int mtrl_alert_select_dialog_item = 0x7f0c0729;
    public static final int mtrl_layout_snackbar = 0x7f0c0736;
    public static final int mtrl_layout_snackbar_include = 0x7f0c0737;
    public static final int time_picker_dlg_layout = 0x7f0c07a7;

	// cropper
	public static final int ucrop_controls = 0x7f0c07b0;
	public static final int ucrop_aspect_ratio = 0x7f0c07af;
    public static final int ucrop_layout_rotate_wheel = 0x7f0c07b1;
    public static final int ucrop_layout_scale_wheel = 0x7f0c07b2;
    public static final int ucrop_view = 0x7f0c07b5;
    public static final int ucrop_activity_photobox = 0x7f0c07ae;
    public static final int ucrop_picture_gf_adapter_edit_list = 0x7f0c07b4;
    public static final int ucrop_picture_activity_multi_cutting = 0x7f0c07b3;

	//picture_library图片选择器
	public static final int picture_empty = 0x7f0c075f;
    public static final int picture_title_bar = 0x7f0c0766;
    public static final int picture_selector_gv_filter_image = 0x7f0c0765;
    public static final int picture_selector = 0x7f0c0764;
    public static final int picture_activity_video_play = 0x7f0c075a;
    public static final int picture_activity_external_preview = 0x7f0c0759;
    public static final int picture_image_preview = 0x7f0c0761;
    public static final int picture_preview = 0x7f0c0763;
    public static final int picture_camera_pop_layout = 0x7f0c075e;
    public static final int picture_audio_dialog = 0x7f0c075d;
    public static final int picture_image_grid_item = 0x7f0c0760;
    public static final int picture_window_folder = 0x7f0c0768;
    public static final int picture_album_folder_item = 0x7f0c075b;
    public static final int picture_alert_dialog = 0x7f0c075c;
    public static final int picture_wind_base_dialog_xml = 0x7f0c0767;
    public static final int picture_item_camera = 0x7f0c0762;

    public static final int popup_face = 0x7f0c0769;

    public static final int cus_list_menu_dialog = 0x7f0c0262;
    public static final int cus_list_menu_dialog_item = 0x7f0c0263;
    public static final int cus_list_menu_dialog_item_subhead = 0x7f0c0264;

    public static final int layout_icon_round_corner_progress_bar = 0x7f0c067b;
    public static final int layout_round_corner_progress_bar = 0x7f0c06be;
    public static final int layout_text_round_corner_progress_bar = 0x7f0c06e4;

    /**
     * These 28 fields from abc_action_bar_title_item to abc_tooltip are the run whose declaration
     * order matches consecutive values, from 0x7f0c0004 to 0x7f0c001f.
     */
    public static final int abc_action_bar_title_item = 0x7f0c0004;
    public static final int abc_action_bar_up_container = 0x7f0c0005;
    public static final int abc_action_menu_item_layout = 0x7f0c0006;
    public static final int abc_action_menu_layout = 0x7f0c0007;
    public static final int abc_action_mode_bar = 0x7f0c0008;
    public static final int abc_action_mode_close_item_material = 0x7f0c0009;
    public static final int abc_activity_chooser_view = 0x7f0c000a;
    public static final int abc_activity_chooser_view_list_item = 0x7f0c000b;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0c000c;
    public static final int abc_alert_dialog_material = 0x7f0c000d;
    public static final int abc_alert_dialog_title_material = 0x7f0c000e;
    public static final int abc_cascading_menu_item_layout = 0x7f0c000f;
    public static final int abc_dialog_title_material = 0x7f0c0010;
    public static final int abc_expanded_menu_layout = 0x7f0c0011;
    public static final int abc_list_menu_item_checkbox = 0x7f0c0012;
    public static final int abc_list_menu_item_icon = 0x7f0c0013;
    public static final int abc_list_menu_item_layout = 0x7f0c0014;
    public static final int abc_list_menu_item_radio = 0x7f0c0015;
    public static final int abc_popup_menu_header_item_layout = 0x7f0c0016;
    public static final int abc_popup_menu_item_layout = 0x7f0c0017;
    public static final int abc_screen_content_include = 0x7f0c0018;
    public static final int abc_screen_simple = 0x7f0c0019;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0c001a;
    public static final int abc_screen_toolbar = 0x7f0c001b;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0c001c;
    public static final int abc_search_view = 0x7f0c001d;
    public static final int abc_select_dialog_material = 0x7f0c001e;
    public static final int abc_tooltip = 0x7f0c001f;
    public static final int act_image_function_item = 0x7f0c00be;
    public static final int brvah_quick_view_load_more = 0x7f0c0234;
    public static final int calendar = 0x7f0c0235;
    public static final int cus_group_share_black = 0x7f0c024e;
    public static final int cus_item_selectlist_layout = 0x7f0c025d;
    public static final int cus_login_edit_layout = 0x7f0c0265;
    public static final int cus_view_login_reg_auth_layout = 0x7f0c0280;
    public static final int cus_view_login_reg_top = 0x7f0c0281;
    public static final int design_bottom_navigation_item = 0x7f0c0289;
    public static final int design_menu_item_action_area = 0x7f0c028f;
    public static final int design_text_input_end_icon = 0x7f0c0296;
    public static final int design_text_input_start_icon = 0x7f0c0297;
    /**
     * This is the only blank final in this mixed block, set to 0x7f0c05c9 in the static block.
     */
    public static final int layout_add_flag_for_edit_group_info_set_label;
    public static final int layout_personal_info_businesscard_content = 0x7f0c069f;
    public static final int layout_unread_im_counter = 0x7f0c06f4;
    public static final int login_item_textview = 0x7f0c070b;
    public static final int material_clock_display = 0x7f0c0719;
    public static final int material_clock_display_divider = 0x7f0c071a;
    public static final int material_clock_period_toggle = 0x7f0c071b;
    public static final int material_clock_period_toggle_land = 0x7f0c071c;
    public static final int material_clockface_textview = 0x7f0c071d;
    public static final int material_clockface_view = 0x7f0c071e;
    public static final int material_radial_view_group = 0x7f0c071f;
    public static final int material_textinput_timepicker = 0x7f0c0720;
    public static final int material_time_chip = 0x7f0c0721;
    public static final int material_time_input = 0x7f0c0722;
    public static final int material_timepicker = 0x7f0c0723;
    public static final int material_timepicker_dialog = 0x7f0c0724;
    public static final int material_timepicker_textinput_display = 0x7f0c0725;
    /**
     * The mtrl_alert and mtrl_calendar/mtrl_picker constants, together with the snackbar fields
     * declared earlier, form an unbroken range from 0x7f0c0726 to 0x7f0c0741.
     */
    public static final int mtrl_alert_dialog = 0x7f0c0726;
    public static final int mtrl_alert_dialog_actions = 0x7f0c0727;
    public static final int mtrl_calendar_day = 0x7f0c072c;
    public static final int mtrl_calendar_day_of_week = 0x7f0c072d;
    public static final int mtrl_calendar_days_of_week = 0x7f0c072e;
    public static final int mtrl_calendar_horizontal = 0x7f0c072f;
    public static final int mtrl_calendar_month = 0x7f0c0730;
    public static final int mtrl_calendar_month_labeled = 0x7f0c0731;
    public static final int mtrl_calendar_month_navigation = 0x7f0c0732;
    public static final int mtrl_calendar_months = 0x7f0c0733;
    public static final int mtrl_calendar_vertical = 0x7f0c0734;
    public static final int mtrl_calendar_year = 0x7f0c0735;
    public static final int mtrl_picker_actions = 0x7f0c0738;
    public static final int mtrl_picker_dialog = 0x7f0c0739;
    public static final int mtrl_picker_fullscreen = 0x7f0c073a;
    public static final int mtrl_picker_header_dialog = 0x7f0c073b;
    public static final int mtrl_picker_header_fullscreen = 0x7f0c073c;
    public static final int mtrl_picker_header_selection_text = 0x7f0c073d;
    public static final int mtrl_picker_header_title_text = 0x7f0c073e;
    public static final int mtrl_picker_header_toggle = 0x7f0c073f;
    public static final int mtrl_picker_text_input_date = 0x7f0c0740;
    public static final int mtrl_picker_text_input_date_range = 0x7f0c0741;
    /**
     * These 18 notification fields hold consecutive values from 0x7f0c0742 to 0x7f0c0753 in
     * declaration order. number_picker_with_selector_wheel (0x0754) continues the sequence.
     */
    public static final int notification_action = 0x7f0c0742;
    public static final int notification_action_tombstone = 0x7f0c0743;
    public static final int notification_ios = 0x7f0c0744;
    public static final int notification_kongzue = 0x7f0c0745;
    public static final int notification_material = 0x7f0c0746;
    public static final int notification_media_action = 0x7f0c0747;
    public static final int notification_media_cancel_action = 0x7f0c0748;
    public static final int notification_template_big_media = 0x7f0c0749;
    public static final int notification_template_big_media_custom = 0x7f0c074a;
    public static final int notification_template_big_media_narrow = 0x7f0c074b;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c074c;
    public static final int notification_template_custom_big = 0x7f0c074d;
    public static final int notification_template_icon_group = 0x7f0c074e;
    public static final int notification_template_lines_media = 0x7f0c074f;
    public static final int notification_template_media = 0x7f0c0750;
    public static final int notification_template_media_custom = 0x7f0c0751;
    public static final int notification_template_part_chronometer = 0x7f0c0752;
    public static final int notification_template_part_time = 0x7f0c0753;
    public static final int public_bottom_dialog = 0x7f0c076a;
    public static final int public_listitem_bottom_dialog = 0x7f0c0772;
    public static final int support_simple_spinner_dropdown_item = 0x7f0c0793;
    public static final int test_design_checkbox = 0x7f0c079a;
    public static final int test_toolbar = 0x7f0c079d;
    public static final int test_toolbar_custom_background = 0x7f0c079e;
    public static final int test_toolbar_elevation = 0x7f0c079f;
    public static final int test_toolbar_surface = 0x7f0c07a0;
    public static final int view_image_edit_function = 0x7f0c07cf;

    // these ids are assigned at class initialization, so they are not compile-time constants
    static {
        act_clip_image = 0x7f0c0052;
        act_contact_select = 0x7f0c005b;
        act_empty = 0x7f0c0082;
        act_group_card_template = 0x7f0c0097;
        act_group_card_template_edit_list = 0x7f0c0098;
        act_group_recommend = 0x7f0c00a3;
        act_group_rule_set = 0x7f0c00a5;
        act_im_conver_detail = 0x7f0c00b4;
        act_im_custom_face = 0x7f0c00b5;
        act_im_edit_talk_limit = 0x7f0c00b6;
        act_im_group_add_manager = 0x7f0c00b7;
        act_im_group_info = 0x7f0c00b8;
        act_im_group_manager = 0x7f0c00b9;
        act_im_group_set_label = 0x7f0c00ba;
        act_image_edit = 0x7f0c00bd;
        act_seclet_area2 = 0x7f0c0173;
        act_voice_input_text_edit = 0x7f0c01a4;
        citysortlistview_item = 0x7f0c023d;
        cus_group_pinned_layout = 0x7f0c0249;
        cus_group_share_article_member_average_item = 0x7f0c024a;
        cus_group_share_article_menu = 0x7f0c024b;
        cus_group_share_article_menu_average_item = 0x7f0c024c;
        cus_group_share_white = 0x7f0c024f;
        cus_group_sharemenu = 0x7f0c0250;
        cus_group_sharemenu_item = 0x7f0c0251;
        cus_im_assess_info_card = 0x7f0c0254;
        cus_im_card_view = 0x7f0c0255;
        cus_im_push_to_load_more_listview = 0x7f0c0256;
        cus_map_view = 0x7f0c0266;
        cus_picture_selection = 0x7f0c026d;
        cus_picture_selection_item = 0x7f0c026e;
        cus_picture_selection_pop = 0x7f0c026f;
        cus_picture_selection_pop_item = 0x7f0c0270;
        cus_select_contact_logo_tab = 0x7f0c0276;
        cus_topic_entrance_icon_layout = 0x7f0c027d;
        cus_vote_view = 0x7f0c0284;
        dialog_card_edit = 0x7f0c029e;
        dialog_card_edit_item = 0x7f0c029f;
        dialog_edittext = 0x7f0c02a7;
        edit_item = 0x7f0c02d3;
        friends_fl_activity_card_detail = 0x7f0c034a;
        friends_scan = 0x7f0c034b;
        grid_item_virtual_keyboard = 0x7f0c034c;
        // The im_high_performance assignments rise from 0x7f0c0381 to 0x7f0c03b7. The gaps between
        // them, such as 0x039a, belong to constants declared in the field list.
        im_high_performance_layout_im_ask_assess = 0x7f0c0381;
        im_high_performance_layout_me_card = 0x7f0c0384;
        im_high_performance_layout_me_gif = 0x7f0c038b;
        im_high_performance_layout_me_image = 0x7f0c038e;
        im_high_performance_layout_me_location = 0x7f0c038f;
        im_high_performance_layout_me_say_hi = 0x7f0c0392;
        im_high_performance_layout_me_send_personal_info_card = 0x7f0c0393;
        im_high_performance_layout_me_text = 0x7f0c0394;
        im_high_performance_layout_me_unknown_format = 0x7f0c0395;
        im_high_performance_layout_me_voice = 0x7f0c0399;
        im_high_performance_layout_me_want_personal_info_card = 0x7f0c039b;
        im_high_performance_layout_other_card = 0x7f0c039f;
        im_high_performance_layout_other_gif = 0x7f0c03a6;
        im_high_performance_layout_other_image = 0x7f0c03a9;
        im_high_performance_layout_other_location = 0x7f0c03aa;
        im_high_performance_layout_other_send_personal_info_card = 0x7f0c03ad;
        im_high_performance_layout_other_text = 0x7f0c03ae;
        im_high_performance_layout_other_unknown_format = 0x7f0c03b0;
        im_high_performance_layout_other_voice = 0x7f0c03b4;
        im_high_performance_layout_other_want_personal_info_card = 0x7f0c03b5;
        im_high_performance_layout_reputation_change = 0x7f0c03b7;
        im_layout_item_sys = 0x7f0c03bd;
        image_edit_activity = 0x7f0c03c7;
        image_gallery_activity = 0x7f0c03ca;
        image_layout_gallery_menu_item = 0x7f0c03cb;
        image_layout_gallery_pop = 0x7f0c03cc;
        image_layout_image = 0x7f0c03cd;
        image_text_dialog = 0x7f0c03ce;
        item_card_template_preview = 0x7f0c0407;
        item_group_manager_list = 0x7f0c0494;
        item_im_custom_face = 0x7f0c04ab;
        item_plugin_select_contact = 0x7f0c0501;
        item_talk_group_member_list = 0x7f0c059f;
        // The value 0x7f0c05c9 comes directly after jz_layout_std (0x05c8), which is a constant.
        layout_add_flag_for_edit_group_info_set_label = 0x7f0c05c9;
        layout_cus_im_reading_mode_widget = 0x7f0c0612;
        layout_cus_unread_im_msg_bottom_view = 0x7f0c063e;
        layout_cus_voice_translating_view = 0x7f0c0645;
        layout_im_quote = 0x7f0c067e;
        layout_select_list_item = 0x7f0c06cf;
        layout_summon_room_top_people_logos_bar = 0x7f0c06dc;
        layout_virtual_keyboard = 0x7f0c06f9;
        listview_topbar_only = 0x7f0c0709;
        select_area_header = 0x7f0c0788;
        view_group_card_template_edit_footer = 0x7f0c07c8;
        view_group_card_template_edit_header = 0x7f0c07c9;
        // This is the last and largest value set here, 0x7f0c07ca. The field list has larger
        // constants, such as view_face_bar (0x7f0c07c6 is smaller, but view_image_edit_function is
        // 0x7f0c07cf), so this block does not hold the highest id in the class.
        view_group_card_template_edit_item = 0x7f0c07ca;
    }

}
