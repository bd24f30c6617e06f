/*
 * Re-exports view id resources from R.id in another package as static final int fields with
 * identical names, so callers have one place in app.common to look ids up, for example for
 * findViewById. Like LayoutIds, it has no methods and no mutable state. Each value is either read
 * from R when the class initializes or inlined by javac when the R field is a compile-time
 * constant. Because an id names a view and not a layout, the same value can tag views in several
 * different layouts.
 */
package app.common;

/**
 * Every field is a one-line alias of the R.id field with the same name, and nothing else in the
 * class reads or combines them. A missing or renamed id resource therefore shows up as a compile
 * error on its line here, not at run time.
 */
public abstract class ViewIds {
    /**
     * Entries follow case-sensitive ASCII order. For example, action0 comes before action_bar
     * because '0' (48) sorts before '_' (95). Keep new ids at their sorted place.
     */
    public static final int action0 = com.canfu.ubuying.z_generate.R.id.action0;
    public static final int action_bar = com.canfu.ubuying.z_generate.R.id.action_bar;
    public static final int action_bar_activity_content = com.canfu.ubuying.z_generate.R.id.action_bar_activity_content;
    public static final int action_bar_container = com.canfu.ubuying.z_generate.R.id.action_bar_container;
    public static final int action_bar_root = com.canfu.ubuying.z_generate.R.id.action_bar_root;
    public static final int action_bar_spinner = com.canfu.ubuying.z_generate.R.id.action_bar_spinner;
    public static final int action_bar_subtitle = com.canfu.ubuying.z_generate.R.id.action_bar_subtitle;
    public static final int action_bar_title = com.canfu.ubuying.z_generate.R.id.action_bar_title;
    public static final int action_container = com.canfu.ubuying.z_generate.R.id.action_container;
    public static final int action_context_bar = com.canfu.ubuying.z_generate.R.id.action_context_bar;
    public static final int action_divider = com.canfu.ubuying.z_generate.R.id.action_divider;
    public static final int action_image = com.canfu.ubuying.z_generate.R.id.action_image;
    public static final int action_menu_divider = com.canfu.ubuying.z_generate.R.id.action_menu_divider;
    public static final int action_menu_presenter = com.canfu.ubuying.z_generate.R.id.action_menu_presenter;
    public static final int action_mode_bar = com.canfu.ubuying.z_generate.R.id.action_mode_bar;
    public static final int action_mode_bar_stub = com.canfu.ubuying.z_generate.R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = com.canfu.ubuying.z_generate.R.id.action_mode_close_button;
    public static final int action_text = com.canfu.ubuying.z_generate.R.id.action_text;
    /**
     * actions follows action_text rather than preceding action_bar because the seventh character
     * decides: '_' (95) is lower than 's' (115), so every action_ name sorts first.
     */
    public static final int actions = com.canfu.ubuying.z_generate.R.id.actions;
    public static final int activity_chooser_view_content = com.canfu.ubuying.z_generate.R.id.activity_chooser_view_content;
    public static final int add = com.canfu.ubuying.z_generate.R.id.add;
    public static final int alertTitle = com.canfu.ubuying.z_generate.R.id.alertTitle;
    public static final int async = com.canfu.ubuying.z_generate.R.id.async;
    public static final int auto = com.canfu.ubuying.z_generate.R.id.auto;
    public static final int blocking = com.canfu.ubuying.z_generate.R.id.blocking;
    public static final int bold = com.canfu.ubuying.z_generate.R.id.bold;
    public static final int bottom = com.canfu.ubuying.z_generate.R.id.bottom;
    /**
     * The bottom_item_dialog_ ids share a prefix but are separate constants. Nothing here groups
     * them, so code that needs all of them must list each one.
     */
    public static final int bottom_item_dialog_content_ll = com.canfu.ubuying.z_generate.R.id.bottom_item_dialog_content_ll;
    public static final int bottom_item_dialog_scroll_view = com.canfu.ubuying.z_generate.R.id.bottom_item_dialog_scroll_view;
    public static final int bottom_item_dialog_view_bottom_line = com.canfu.ubuying.z_generate.R.id.bottom_item_dialog_view_bottom_line;
    public static final int bottom_item_dialog_view_line = com.canfu.ubuying.z_generate.R.id.bottom_item_dialog_view_line;
    /**
     * A switch on View.getId() can use these fields as case labels only when the matching R.id
     * fields are compile-time constants. Otherwise javac rejects them and an if chain must be used
     * instead.
     */
    public static final int btn_alert_dialog_cancel = com.canfu.ubuying.z_generate.R.id.btn_alert_dialog_cancel;
    public static final int btn_alert_dialog_sure = com.canfu.ubuying.z_generate.R.id.btn_alert_dialog_sure;
    public static final int buttonPanel = com.canfu.ubuying.z_generate.R.id.buttonPanel;
    public static final int cancel_action = com.canfu.ubuying.z_generate.R.id.cancel_action;
    public static final int center = com.canfu.ubuying.z_generate.R.id.center;
    public static final int checkbox = com.canfu.ubuying.z_generate.R.id.checkbox;
    public static final int chronometer = com.canfu.ubuying.z_generate.R.id.chronometer;
    public static final int circle = com.canfu.ubuying.z_generate.R.id.circle;
    public static final int container = com.canfu.ubuying.z_generate.R.id.container;
    public static final int contentPanel = com.canfu.ubuying.z_generate.R.id.contentPanel;
    public static final int coordinator = com.canfu.ubuying.z_generate.R.id.coordinator;
    public static final int custom = com.canfu.ubuying.z_generate.R.id.custom;
    public static final int customPanel = com.canfu.ubuying.z_generate.R.id.customPanel;
    public static final int decor_content_parent = com.canfu.ubuying.z_generate.R.id.decor_content_parent;
    public static final int default_activity_button = com.canfu.ubuying.z_generate.R.id.default_activity_button;
    public static final int design_bottom_sheet = com.canfu.ubuying.z_generate.R.id.design_bottom_sheet;
    /**
     * LayoutIds also has design_menu_item_action_area, taken from R.layout. This one is from R.id,
     * so the two values are unrelated even though the names match. Since both are int, the
     * compiler accepts either where the other is meant.
     */
    public static final int design_menu_item_action_area = com.canfu.ubuying.z_generate.R.id.design_menu_item_action_area;
    public static final int design_menu_item_action_area_stub = com.canfu.ubuying.z_generate.R.id.design_menu_item_action_area_stub;
    public static final int design_menu_item_text = com.canfu.ubuying.z_generate.R.id.design_menu_item_text;
    public static final int design_navigation_view = com.canfu.ubuying.z_generate.R.id.design_navigation_view;
    public static final int edit_query = com.canfu.ubuying.z_generate.R.id.edit_query;
    public static final int edt_alert_dialog_content = com.canfu.ubuying.z_generate.R.id.edt_alert_dialog_content;
    public static final int edt_transparent = com.canfu.ubuying.z_generate.R.id.edt_transparent;
    public static final int end = com.canfu.ubuying.z_generate.R.id.end;
    public static final int end_padder = com.canfu.ubuying.z_generate.R.id.end_padder;
    /**
     * expand_activities_button sorts before expanded_menu because, after the shared prefix expand,
     * the next characters are '_' (95) and 'e' (101).
     */
    public static final int expand_activities_button = com.canfu.ubuying.z_generate.R.id.expand_activities_button;
    public static final int expanded_menu = com.canfu.ubuying.z_generate.R.id.expanded_menu;
    public static final int fill = com.canfu.ubuying.z_generate.R.id.fill;
    public static final int fixed = com.canfu.ubuying.z_generate.R.id.fixed;
    public static final int forever = com.canfu.ubuying.z_generate.R.id.forever;
    public static final int ghost_view = com.canfu.ubuying.z_generate.R.id.ghost_view;
    public static final int home = com.canfu.ubuying.z_generate.R.id.home;
    public static final int icon = com.canfu.ubuying.z_generate.R.id.icon;
    public static final int icon_group = com.canfu.ubuying.z_generate.R.id.icon_group;
    public static final int image = com.canfu.ubuying.z_generate.R.id.image;
    /**
     * img_alert_dialog_line follows image because 'a' sorts before 'g' at the third character.
     */
    public static final int img_alert_dialog_line = com.canfu.ubuying.z_generate.R.id.img_alert_dialog_line;
    public static final int info = com.canfu.ubuying.z_generate.R.id.info;
    public static final int italic = com.canfu.ubuying.z_generate.R.id.italic;
    public static final int item_touch_helper_previous_elevation = com.canfu.ubuying.z_generate.R.id.item_touch_helper_previous_elevation;
    public static final int iv_blue = com.canfu.ubuying.z_generate.R.id.iv_blue;
    public static final int iv_circle = com.canfu.ubuying.z_generate.R.id.iv_circle;
    public static final int iv_icon = com.canfu.ubuying.z_generate.R.id.iv_icon;
    public static final int iv_left = com.canfu.ubuying.z_generate.R.id.iv_left;
    public static final int iv_red = com.canfu.ubuying.z_generate.R.id.iv_red;
    public static final int iv_right = com.canfu.ubuying.z_generate.R.id.iv_right;
    public static final int iv_yellow = com.canfu.ubuying.z_generate.R.id.iv_yellow;
    public static final int largeLabel = com.canfu.ubuying.z_generate.R.id.largeLabel;
    public static final int left = com.canfu.ubuying.z_generate.R.id.left;
    public static final int line1 = com.canfu.ubuying.z_generate.R.id.line1;
    public static final int line3 = com.canfu.ubuying.z_generate.R.id.line3;
    public static final int linear_alert_dialog_bg = com.canfu.ubuying.z_generate.R.id.linear_alert_dialog_bg;
    public static final int linear_bottom = com.canfu.ubuying.z_generate.R.id.linear_bottom;
    public static final int linear_dialog = com.canfu.ubuying.z_generate.R.id.linear_dialog;
    /**
     * listMode comes before list_item because uppercase 'M' (77) is below '_' (95). Ordering is by
     * raw character code, not by a case-folded or word-aware comparison.
     */
    public static final int listMode = com.canfu.ubuying.z_generate.R.id.listMode;
    public static final int list_item = com.canfu.ubuying.z_generate.R.id.list_item;
    public static final int ll_center = com.canfu.ubuying.z_generate.R.id.ll_center;
    public static final int masked = com.canfu.ubuying.z_generate.R.id.masked;
    public static final int media_actions = com.canfu.ubuying.z_generate.R.id.media_actions;
    public static final int message = com.canfu.ubuying.z_generate.R.id.message;
    public static final int mini = com.canfu.ubuying.z_generate.R.id.mini;
    public static final int multiply = com.canfu.ubuying.z_generate.R.id.multiply;
    public static final int navigation_header_container = com.canfu.ubuying.z_generate.R.id.navigation_header_container;
    public static final int none = com.canfu.ubuying.z_generate.R.id.none;
    public static final int normal = com.canfu.ubuying.z_generate.R.id.normal;
    public static final int notification_background = com.canfu.ubuying.z_generate.R.id.notification_background;
    public static final int notification_main_column = com.canfu.ubuying.z_generate.R.id.notification_main_column;
    public static final int notification_main_column_container = com.canfu.ubuying.z_generate.R.id.notification_main_column_container;
    public static final int parallax = com.canfu.ubuying.z_generate.R.id.parallax;
    public static final int parentPanel = com.canfu.ubuying.z_generate.R.id.parentPanel;
    public static final int parent_matrix = com.canfu.ubuying.z_generate.R.id.parent_matrix;
    public static final int pin = com.canfu.ubuying.z_generate.R.id.pin;
    public static final int progress_circular = com.canfu.ubuying.z_generate.R.id.progress_circular;
    public static final int progress_horizontal = com.canfu.ubuying.z_generate.R.id.progress_horizontal;
    public static final int radio = com.canfu.ubuying.z_generate.R.id.radio;
    public static final int right = com.canfu.ubuying.z_generate.R.id.right;
    public static final int right_icon = com.canfu.ubuying.z_generate.R.id.right_icon;
    public static final int right_side = com.canfu.ubuying.z_generate.R.id.right_side;
    public static final int rl_left = com.canfu.ubuying.z_generate.R.id.rl_left;
    public static final int rl_right = com.canfu.ubuying.z_generate.R.id.rl_right;
    public static final int rl_title_bar_height = com.canfu.ubuying.z_generate.R.id.rl_title_bar_height;
    public static final int round = com.canfu.ubuying.z_generate.R.id.round;
    public static final int save_non_transition_alpha = com.canfu.ubuying.z_generate.R.id.save_non_transition_alpha;
    public static final int screen = com.canfu.ubuying.z_generate.R.id.screen;
    /**
     * The same rule puts scrollIndicatorDown, scrollIndicatorUp and scrollView ahead of
     * scrollable, because capital 'I' and 'V' sort below lowercase 'a'.
     */
    public static final int scrollIndicatorDown = com.canfu.ubuying.z_generate.R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = com.canfu.ubuying.z_generate.R.id.scrollIndicatorUp;
    public static final int scrollView = com.canfu.ubuying.z_generate.R.id.scrollView;
    public static final int scrollable = com.canfu.ubuying.z_generate.R.id.scrollable;
    public static final int search_badge = com.canfu.ubuying.z_generate.R.id.search_badge;
    public static final int search_bar = com.canfu.ubuying.z_generate.R.id.search_bar;
    public static final int search_button = com.canfu.ubuying.z_generate.R.id.search_button;
    public static final int search_close_btn = com.canfu.ubuying.z_generate.R.id.search_close_btn;
    public static final int search_edit_frame = com.canfu.ubuying.z_generate.R.id.search_edit_frame;
    public static final int search_go_btn = com.canfu.ubuying.z_generate.R.id.search_go_btn;
    public static final int search_mag_icon = com.canfu.ubuying.z_generate.R.id.search_mag_icon;
    public static final int search_plate = com.canfu.ubuying.z_generate.R.id.search_plate;
    public static final int search_src_text = com.canfu.ubuying.z_generate.R.id.search_src_text;
    public static final int search_voice_btn = com.canfu.ubuying.z_generate.R.id.search_voice_btn;
    public static final int select_dialog_listview = com.canfu.ubuying.z_generate.R.id.select_dialog_listview;
    /**
     * A view id resolves against whichever hierarchy it is searched in. findViewById with one of
     * these returns null when that hierarchy has no view with the id, so callers must handle a
     * null result.
     */
    public static final int shadowView = com.canfu.ubuying.z_generate.R.id.shadowView;
    public static final int shapeChangeView = com.canfu.ubuying.z_generate.R.id.shapeChangeView;
    public static final int shortcut = com.canfu.ubuying.z_generate.R.id.shortcut;
    public static final int smallLabel = com.canfu.ubuying.z_generate.R.id.smallLabel;
    public static final int snackbar_action = com.canfu.ubuying.z_generate.R.id.snackbar_action;
    public static final int snackbar_text = com.canfu.ubuying.z_generate.R.id.snackbar_text;
    public static final int spacer = com.canfu.ubuying.z_generate.R.id.spacer;
    public static final int split_action_bar = com.canfu.ubuying.z_generate.R.id.split_action_bar;
    public static final int src_atop = com.canfu.ubuying.z_generate.R.id.src_atop;
    public static final int src_in = com.canfu.ubuying.z_generate.R.id.src_in;
    public static final int src_over = com.canfu.ubuying.z_generate.R.id.src_over;
    public static final int start = com.canfu.ubuying.z_generate.R.id.start;
    public static final int status_bar_latest_event_content = com.canfu.ubuying.z_generate.R.id.status_bar_latest_event_content;
    public static final int submenuarrow = com.canfu.ubuying.z_generate.R.id.submenuarrow;
    public static final int submit_area = com.canfu.ubuying.z_generate.R.id.submit_area;
    public static final int tabMode = com.canfu.ubuying.z_generate.R.id.tabMode;
    public static final int tag_transition_group = com.canfu.ubuying.z_generate.R.id.tag_transition_group;
    /**
     * text2 sorts before textSpacerNoButtons, and that sorts before textinput_counter, because '2'
     * (50), 'S' (83) and 'i' (105) rise in that order.
     */
    public static final int text = com.canfu.ubuying.z_generate.R.id.text;
    public static final int text2 = com.canfu.ubuying.z_generate.R.id.text2;
    public static final int textSpacerNoButtons = com.canfu.ubuying.z_generate.R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = com.canfu.ubuying.z_generate.R.id.textSpacerNoTitle;
    public static final int textinput_counter = com.canfu.ubuying.z_generate.R.id.textinput_counter;
    public static final int textinput_error = com.canfu.ubuying.z_generate.R.id.textinput_error;
    public static final int time = com.canfu.ubuying.z_generate.R.id.time;
    /**
     * title, titleDividerNoCustom and title_template follow the same case-sensitive order: after
     * the shared prefix title, the shorter string comes first, then 'D' (68), then '_' (95).
     */
    public static final int title = com.canfu.ubuying.z_generate.R.id.title;
    public static final int titleDividerNoCustom = com.canfu.ubuying.z_generate.R.id.titleDividerNoCustom;
    public static final int title_template = com.canfu.ubuying.z_generate.R.id.title_template;
    public static final int toast_icon = com.canfu.ubuying.z_generate.R.id.toast_icon;
    public static final int toast_root = com.canfu.ubuying.z_generate.R.id.toast_root;
    public static final int toast_text = com.canfu.ubuying.z_generate.R.id.toast_text;
    public static final int top = com.canfu.ubuying.z_generate.R.id.top;
    public static final int topPanel = com.canfu.ubuying.z_generate.R.id.topPanel;
    public static final int touch_outside = com.canfu.ubuying.z_generate.R.id.touch_outside;
    /**
     * These values are resource ids fixed at build time and can change between builds. Use them
     * for lookups in the running app, but do not write them to disk or send them off the device as
     * lasting keys.
     */
    public static final int transition_current_scene = com.canfu.ubuying.z_generate.R.id.transition_current_scene;
    public static final int transition_layout_save = com.canfu.ubuying.z_generate.R.id.transition_layout_save;
    public static final int transition_position = com.canfu.ubuying.z_generate.R.id.transition_position;
    public static final int transition_scene_layoutid_cache = com.canfu.ubuying.z_generate.R.id.transition_scene_layoutid_cache;
    public static final int transition_transform = com.canfu.ubuying.z_generate.R.id.transition_transform;
    /**
     * The tv_ names sort by the full string, so tv_bottom_item_dialog_title lands before tv_cancel
     * because 'b' comes before 'c'.
     */
    public static final int tv_alert_dialog_title = com.canfu.ubuying.z_generate.R.id.tv_alert_dialog_title;
    public static final int tv_bottom_item_dialog_cancel = com.canfu.ubuying.z_generate.R.id.tv_bottom_item_dialog_cancel;
    public static final int tv_bottom_item_dialog_title = com.canfu.ubuying.z_generate.R.id.tv_bottom_item_dialog_title;
    public static final int tv_cancel = com.canfu.ubuying.z_generate.R.id.tv_cancel;
    public static final int tv_left = com.canfu.ubuying.z_generate.R.id.tv_left;
    public static final int tv_ok = com.canfu.ubuying.z_generate.R.id.tv_ok;
    public static final int tv_right = com.canfu.ubuying.z_generate.R.id.tv_right;
    public static final int tv_sub_title = com.canfu.ubuying.z_generate.R.id.tv_sub_title;
    public static final int tv_sure = com.canfu.ubuying.z_generate.R.id.tv_sure;
    public static final int tv_title = com.canfu.ubuying.z_generate.R.id.tv_title;
    public static final int uniform = com.canfu.ubuying.z_generate.R.id.uniform;
    public static final int up = com.canfu.ubuying.z_generate.R.id.up;
    public static final int vcv_container = com.canfu.ubuying.z_generate.R.id.vcv_container;
    public static final int view_offset_helper = com.canfu.ubuying.z_generate.R.id.view_offset_helper;
    /**
     * visible, like none above, is an id resource despite its name. It is an ordinary resource id
     * with no meaning as a visibility value, so it must not be compared with View.VISIBLE or
     * passed to setVisibility.
     */
    public static final int visible = com.canfu.ubuying.z_generate.R.id.visible;
    /**
     * This is the last entry in order. A new id whose name sorts after wrap_content belongs below
     * it, so the whole list stays sorted to the end.
     */
    public static final int wrap_content = com.canfu.ubuying.z_generate.R.id.wrap_content;
}
