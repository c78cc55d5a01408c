/*
 * Declares 88 named int constants of the form 0x7f0c plus a low part, with no methods and no
 * mutable state. Their low parts fill every value from 0x0000 to 0x0057 exactly once: 0x57 is 87,
 * so the 88 slots hold the 88 fields. Fields are listed by name, so neighbouring lines do not hold
 * neighbouring values.
 */
package com.brirotix.ids;

/**
 * The values are distinct compile-time constants, so they can serve together as case labels in one
 * switch. javac also inlines them into the classes that read them, and a reader keeps an old value
 * until it is recompiled.
 */
public final class StringIds {
    /**
     * Name order scatters the values: the first abc_ entries read 0x0001, 0x0005, 0x0006 and
     * 0x0002, and the lowest value, 0x0000, belongs to abc_action_mode_done a few lines down.
     */
    public static final int abc_action_bar_home_description = 0x7f0c0001;
    public static final int abc_action_bar_home_description_format = 0x7f0c0005;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f0c0006;
    public static final int abc_action_bar_up_description = 0x7f0c0002;
    public static final int abc_action_menu_overflow_description = 0x7f0c0003;
    public static final int abc_action_mode_done = 0x7f0c0000;
    public static final int abc_activity_chooser_view_see_all = 0x7f0c000e;
    public static final int abc_activitychooserview_choose_application = 0x7f0c000d;
    public static final int abc_search_hint = 0x7f0c0008;
    public static final int abc_searchview_description_clear = 0x7f0c000a;
    public static final int abc_searchview_description_query = 0x7f0c0009;
    public static final int abc_searchview_description_search = 0x7f0c0007;
    public static final int abc_searchview_description_submit = 0x7f0c000b;
    public static final int abc_searchview_description_voice = 0x7f0c000c;
    public static final int abc_shareactionprovider_share_with = 0x7f0c0010;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0c000f;
    public static final int abc_toolbar_collapse_description = 0x7f0c0004;
    public static final int accept = 0x7f0c0013;
    /**
     * action_export holds the highest low part, 0x0057, even though it sits near the top of the
     * list.
     */
    public static final int action_export = 0x7f0c0057;
    /**
     * calibrate also exists in LayoutIds as 0x7f03001a; the two share a name but not a value, so
     * they cannot stand in for each other.
     */
    public static final int calibrate = 0x7f0c0040;
    /**
     * Together with commono_google_play_services_api_unavailable_text, these 31 fields fill the
     * low parts 0x0017 through 0x0035 with no other field in between. Name order mixes them: the
     * notification ticker is 0x0017 and the sign-in failed text is 0x0035.
     */
    public static final int common_android_wear_notification_needs_update_text = 0x7f0c001a;
    public static final int common_android_wear_update_text = 0x7f0c0027;
    public static final int common_android_wear_update_title = 0x7f0c0025;
    public static final int common_google_play_services_enable_button = 0x7f0c0023;
    public static final int common_google_play_services_enable_text = 0x7f0c0022;
    public static final int common_google_play_services_enable_title = 0x7f0c0021;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0c001c;
    public static final int common_google_play_services_install_button = 0x7f0c0020;
    public static final int common_google_play_services_install_text_phone = 0x7f0c001e;
    public static final int common_google_play_services_install_text_tablet = 0x7f0c001f;
    public static final int common_google_play_services_install_title = 0x7f0c001d;
    public static final int common_google_play_services_invalid_account_text = 0x7f0c002b;
    public static final int common_google_play_services_invalid_account_title = 0x7f0c002a;
    public static final int common_google_play_services_needs_enabling_title = 0x7f0c001b;
    public static final int common_google_play_services_network_error_text = 0x7f0c0029;
    public static final int common_google_play_services_network_error_title = 0x7f0c0028;
    public static final int common_google_play_services_notification_needs_installation_title = 0x7f0c0018;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f0c0019;
    public static final int common_google_play_services_notification_ticker = 0x7f0c0017;
    public static final int common_google_play_services_sign_in_failed_text = 0x7f0c0035;
    public static final int common_google_play_services_sign_in_failed_title = 0x7f0c0034;
    public static final int common_google_play_services_unknown_issue = 0x7f0c002c;
    public static final int common_google_play_services_unsupported_text = 0x7f0c002e;
    public static final int common_google_play_services_unsupported_title = 0x7f0c002d;
    public static final int common_google_play_services_update_button = 0x7f0c002f;
    public static final int common_google_play_services_update_text = 0x7f0c0026;
    public static final int common_google_play_services_update_title = 0x7f0c0024;
    public static final int common_open_on_phone = 0x7f0c0032;
    public static final int common_signin_button_text = 0x7f0c0030;
    public static final int common_signin_button_text_long = 0x7f0c0031;
    public static final int commono_google_play_services_api_unavailable_text = 0x7f0c0033;
    public static final int confirm_clear_markup = 0x7f0c003e;
    public static final int confirm_send = 0x7f0c0055;
    public static final int confirm_upload_markup = 0x7f0c003d;
    public static final int create_calendar_message = 0x7f0c0016;
    public static final int create_calendar_title = 0x7f0c0015;
    public static final int decline = 0x7f0c0014;
    public static final int dialog_title = 0x7f0c0037;
    public static final int enter_markup_text = 0x7f0c0038;
    public static final int export_dialog_title = 0x7f0c0053;
    public static final int export_to_pdf_error = 0x7f0c0052;
    public static final int layouts = 0x7f0c0047;
    public static final int loading_file = 0x7f0c003a;
    /**
     * markup_description and markup_label also appear in ViewIds, as 0x7f0b0080 and 0x7f0b007f, so
     * the same name resolves to a different number depending on which class is used.
     */
    public static final int markup_description = 0x7f0c0046;
    public static final int markup_label = 0x7f0c0045;
    public static final int markup_props_title = 0x7f0c0044;
    public static final int measure_scale = 0x7f0c0041;
    public static final int measured_distance = 0x7f0c0042;
    public static final int no_markups = 0x7f0c003b;
    public static final int operation_failed = 0x7f0c003c;
    /**
     * orientation_landscape is 0x004f and orientation_portrait is 0x004e, one apart but in the
     * reverse of their name order.
     */
    public static final int orientation_landscape = 0x7f0c004f;
    public static final int orientation_portrait = 0x7f0c004e;
    public static final int plot_area_display = 0x7f0c0051;
    public static final int plot_area_extents = 0x7f0c0050;
    public static final int plot_style_none = 0x7f0c004d;
    public static final int real_distance = 0x7f0c0043;
    public static final int select_dialog_title = 0x7f0c0054;
    /**
     * The five setting_ fields take 0x0048 to 0x004c, a contiguous block whose order by value is
     * plot_style, layout, paper_size, plot_area, orientation.
     */
    public static final int setting_layout = 0x7f0c0049;
    public static final int setting_orientation = 0x7f0c004c;
    public static final int setting_paper_size = 0x7f0c004a;
    public static final int setting_plot_area = 0x7f0c004b;
    public static final int setting_plot_style = 0x7f0c0048;
    public static final int store_picture_message = 0x7f0c0012;
    public static final int store_picture_title = 0x7f0c0011;
    public static final int text_not_fund = 0x7f0c003f;
    public static final int wait_exporting = 0x7f0c0056;
    public static final int wait_msg = 0x7f0c0039;
    /**
     * wallet_buy_button_place_holder is 0x0036, the one value between the common_ block that ends
     * at 0x0035 and dialog_title at 0x0037.
     */
    public static final int wallet_buy_button_place_holder = 0x7f0c0036;
}
