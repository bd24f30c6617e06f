/*
 * Re-exports layout resource ids from the R class in another package as static final int fields
 * with the same names, so callers can reach those layouts through app.common alone. There is no
 * behaviour and no mutable state. Each field is set when the class is initialized, or javac
 * inlines it if the matching R field is itself a compile-time constant. The class is abstract and
 * has only static members, so it is used without an instance.
 */
package app.common;

/**
 * Each field must keep exactly the name of its R.layout source. Renaming or deleting a layout
 * resource makes the matching line here fail to compile, so the two must change together. A new
 * layout can be reached through this class only once a matching line is added in the same pattern.
 */
public abstract class LayoutIds {
    /**
     * Fields are kept in case-sensitive ASCII order of name. For example,
     * abc_action_bar_title_item comes before abc_action_bar_up_container because 't' sorts before
     * 'u'. Insert new entries at their sorted place.
     */
    public static final int abc_action_bar_title_item = com.canfu.ubuying.z_generate.R.layout.abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = com.canfu.ubuying.z_generate.R.layout.abc_action_bar_up_container;
    public static final int abc_action_menu_item_layout = com.canfu.ubuying.z_generate.R.layout.abc_action_menu_item_layout;
    public static final int abc_action_menu_layout = com.canfu.ubuying.z_generate.R.layout.abc_action_menu_layout;
    public static final int abc_action_mode_bar = com.canfu.ubuying.z_generate.R.layout.abc_action_mode_bar;
    public static final int abc_action_mode_close_item_material = com.canfu.ubuying.z_generate.R.layout.abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = com.canfu.ubuying.z_generate.R.layout.abc_activity_chooser_view;
    public static final int abc_activity_chooser_view_list_item = com.canfu.ubuying.z_generate.R.layout.abc_activity_chooser_view_list_item;
    public static final int abc_alert_dialog_button_bar_material = com.canfu.ubuying.z_generate.R.layout.abc_alert_dialog_button_bar_material;
    public static final int abc_alert_dialog_material = com.canfu.ubuying.z_generate.R.layout.abc_alert_dialog_material;
    public static final int abc_alert_dialog_title_material = com.canfu.ubuying.z_generate.R.layout.abc_alert_dialog_title_material;
    public static final int abc_dialog_title_material = com.canfu.ubuying.z_generate.R.layout.abc_dialog_title_material;
    /**
     * The values are Android resource ids assigned when resources are built, not fixed numbers.
     * They can differ between builds, so compare them only with other ids from the same build and
     * do not persist them.
     */
    public static final int abc_expanded_menu_layout = com.canfu.ubuying.z_generate.R.layout.abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox = com.canfu.ubuying.z_generate.R.layout.abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon = com.canfu.ubuying.z_generate.R.layout.abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout = com.canfu.ubuying.z_generate.R.layout.abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio = com.canfu.ubuying.z_generate.R.layout.abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout = com.canfu.ubuying.z_generate.R.layout.abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout = com.canfu.ubuying.z_generate.R.layout.abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = com.canfu.ubuying.z_generate.R.layout.abc_screen_content_include;
    public static final int abc_screen_simple = com.canfu.ubuying.z_generate.R.layout.abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode = com.canfu.ubuying.z_generate.R.layout.abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar = com.canfu.ubuying.z_generate.R.layout.abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line = com.canfu.ubuying.z_generate.R.layout.abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view = com.canfu.ubuying.z_generate.R.layout.abc_search_view;
    public static final int abc_select_dialog_material = com.canfu.ubuying.z_generate.R.layout.abc_select_dialog_material;
    public static final int design_bottom_navigation_item = com.canfu.ubuying.z_generate.R.layout.design_bottom_navigation_item;
    public static final int design_bottom_sheet_dialog = com.canfu.ubuying.z_generate.R.layout.design_bottom_sheet_dialog;
    public static final int design_layout_snackbar = com.canfu.ubuying.z_generate.R.layout.design_layout_snackbar;
    public static final int design_layout_snackbar_include = com.canfu.ubuying.z_generate.R.layout.design_layout_snackbar_include;
    public static final int design_layout_tab_icon = com.canfu.ubuying.z_generate.R.layout.design_layout_tab_icon;
    public static final int design_layout_tab_text = com.canfu.ubuying.z_generate.R.layout.design_layout_tab_text;
    /**
     * ViewIds also has a field with this name, but that one comes from R.id and this one from
     * R.layout, so the two hold unrelated values. Both are plain int, so the compiler will not
     * catch one being passed where the other is expected.
     */
    public static final int design_menu_item_action_area = com.canfu.ubuying.z_generate.R.layout.design_menu_item_action_area;
    public static final int design_navigation_item = com.canfu.ubuying.z_generate.R.layout.design_navigation_item;
    public static final int design_navigation_item_header = com.canfu.ubuying.z_generate.R.layout.design_navigation_item_header;
    public static final int design_navigation_item_separator = com.canfu.ubuying.z_generate.R.layout.design_navigation_item_separator;
    public static final int design_navigation_item_subheader = com.canfu.ubuying.z_generate.R.layout.design_navigation_item_subheader;
    public static final int design_navigation_menu = com.canfu.ubuying.z_generate.R.layout.design_navigation_menu;
    public static final int design_navigation_menu_item = com.canfu.ubuying.z_generate.R.layout.design_navigation_menu_item;
    /**
     * These fields are int rather than an enum. A switch over layout ids can use them as case
     * labels only if R's fields are compile-time constants; otherwise javac rejects the case label
     * and an if chain is needed.
     */
    public static final int dialog_alert_edit = com.canfu.ubuying.z_generate.R.layout.dialog_alert_edit;
    public static final int dialog_bottom_item_layout = com.canfu.ubuying.z_generate.R.layout.dialog_bottom_item_layout;
    public static final int dialog_ensure_layout = com.canfu.ubuying.z_generate.R.layout.dialog_ensure_layout;
    public static final int layout_verification_code = com.canfu.ubuying.z_generate.R.layout.layout_verification_code;
    /**
     * A layout id is what LayoutInflater.inflate or Activity.setContentView expects. A value from
     * ViewIds in that position still compiles but names an id resource, not a layout.
     */
    public static final int notification_action = com.canfu.ubuying.z_generate.R.layout.notification_action;
    public static final int notification_action_tombstone = com.canfu.ubuying.z_generate.R.layout.notification_action_tombstone;
    public static final int notification_media_action = com.canfu.ubuying.z_generate.R.layout.notification_media_action;
    public static final int notification_media_cancel_action = com.canfu.ubuying.z_generate.R.layout.notification_media_cancel_action;
    public static final int notification_template_big_media = com.canfu.ubuying.z_generate.R.layout.notification_template_big_media;
    public static final int notification_template_big_media_custom = com.canfu.ubuying.z_generate.R.layout.notification_template_big_media_custom;
    public static final int notification_template_big_media_narrow = com.canfu.ubuying.z_generate.R.layout.notification_template_big_media_narrow;
    public static final int notification_template_big_media_narrow_custom = com.canfu.ubuying.z_generate.R.layout.notification_template_big_media_narrow_custom;
    public static final int notification_template_custom_big = com.canfu.ubuying.z_generate.R.layout.notification_template_custom_big;
    public static final int notification_template_icon_group = com.canfu.ubuying.z_generate.R.layout.notification_template_icon_group;
    public static final int notification_template_lines_media = com.canfu.ubuying.z_generate.R.layout.notification_template_lines_media;
    public static final int notification_template_media = com.canfu.ubuying.z_generate.R.layout.notification_template_media;
    public static final int notification_template_media_custom = com.canfu.ubuying.z_generate.R.layout.notification_template_media_custom;
    public static final int notification_template_part_chronometer = com.canfu.ubuying.z_generate.R.layout.notification_template_part_chronometer;
    public static final int notification_template_part_time = com.canfu.ubuying.z_generate.R.layout.notification_template_part_time;
    public static final int sd_circle_move_layout = com.canfu.ubuying.z_generate.R.layout.sd_circle_move_layout;
    public static final int sd_rotate_image_view = com.canfu.ubuying.z_generate.R.layout.sd_rotate_image_view;
    public static final int sd_skip_load_view = com.canfu.ubuying.z_generate.R.layout.sd_skip_load_view;
    public static final int sd_title_layout = com.canfu.ubuying.z_generate.R.layout.sd_title_layout;
    public static final int sd_toast_layout = com.canfu.ubuying.z_generate.R.layout.sd_toast_layout;
    public static final int sd_zoom_image_view = com.canfu.ubuying.z_generate.R.layout.sd_zoom_image_view;
    public static final int select_dialog_item_material = com.canfu.ubuying.z_generate.R.layout.select_dialog_item_material;
    public static final int select_dialog_multichoice_material = com.canfu.ubuying.z_generate.R.layout.select_dialog_multichoice_material;
    public static final int select_dialog_singlechoice_material = com.canfu.ubuying.z_generate.R.layout.select_dialog_singlechoice_material;
    /**
     * This is the last entry in sorted order. A new name that sorts after
     * support_simple_spinner_dropdown_item, such as one starting with 'z', goes below this line.
     */
    public static final int support_simple_spinner_dropdown_item = com.canfu.ubuying.z_generate.R.layout.support_simple_spinner_dropdown_item;
}
