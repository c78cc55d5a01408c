/*
 * Declares 36 named int constants of the form 0x7f03 plus a 16-bit low part, with no methods and
 * no mutable state. The listing order is both name order and ascending value order.
 */
package com.brirotix.ids;

/**
 * Each field is a compile-time constant that javac inlines into every class that reads it, so
 * those classes must be recompiled when a value here changes.
 */
public final class LayoutIds {
    /**
     * The low parts 0x0000 to 0x0018 run without a gap across these 25 abc_ fields.
     */
    public static final int abc_action_bar_title_item = 0x7f030000;
    public static final int abc_action_bar_up_container = 0x7f030001;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
    public static final int abc_action_menu_item_layout = 0x7f030003;
    public static final int abc_action_menu_layout = 0x7f030004;
    public static final int abc_action_mode_bar = 0x7f030005;
    public static final int abc_action_mode_close_item_material = 0x7f030006;
    public static final int abc_activity_chooser_view = 0x7f030007;
    public static final int abc_activity_chooser_view_list_item = 0x7f030008;
    public static final int abc_alert_dialog_material = 0x7f030009;
    public static final int abc_dialog_title_material = 0x7f03000a;
    public static final int abc_expanded_menu_layout = 0x7f03000b;
    public static final int abc_list_menu_item_checkbox = 0x7f03000c;
    public static final int abc_list_menu_item_icon = 0x7f03000d;
    public static final int abc_list_menu_item_layout = 0x7f03000e;
    public static final int abc_list_menu_item_radio = 0x7f03000f;
    public static final int abc_popup_menu_item_layout = 0x7f030010;
    public static final int abc_screen_content_include = 0x7f030011;
    public static final int abc_screen_simple = 0x7f030012;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f030013;
    public static final int abc_screen_toolbar = 0x7f030014;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030015;
    public static final int abc_search_view = 0x7f030016;
    public static final int abc_select_dialog_material = 0x7f030017;
    public static final int abc_simple_dropdown_hint = 0x7f030018;
    /**
     * After 0x0018 the values skip 0x0019, 0x001b to 0x001e, 0x0022, 0x0027, 0x002a and 0x002b, so
     * 36 fields cover 45 slots up to 0x002c. StringIds also has a calibrate field, with the
     * different value 0x7f0c0040.
     */
    public static final int calibrate = 0x7f03001a;
    public static final int layer_item = 0x7f03001f;
    public static final int markup_item = 0x7f030020;
    public static final int markup_props = 0x7f030021;
    public static final int select_color = 0x7f030023;
    public static final int select_dialog_item_material = 0x7f030024;
    public static final int select_dialog_multichoice_material = 0x7f030025;
    public static final int select_dialog_singlechoice_material = 0x7f030026;
    public static final int settings_item = 0x7f030028;
    /**
     * simonviewer differs from the simonView and simonViewer fields in ViewIds in value as well as
     * class.
     */
    public static final int simonviewer = 0x7f030029;
    public static final int support_simple_spinner_dropdown_item = 0x7f03002c;
}
