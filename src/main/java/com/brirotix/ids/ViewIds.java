/*
 * Declares 155 named int constants of the form 0x7f0b plus a low part, with no methods and no
 * mutable state. The low parts run from 0x0000 (home) to 0x00b6 (listViewLayers). That span has
 * 183 values, so at least 28 are unused, among them 0x0064, 0x0065 and 0x006c through 0x0078.
 * Fields are sorted by name in plain character order, where an uppercase letter sorts before an
 * underscore, so buttonPanel comes before button_angle.
 */
package com.brirotix.ids;

/**
 * The fields are compile-time constants, so javac inlines their values into the classes that read
 * them, and those classes must be recompiled when a value here changes.
 */
public final class ViewIds {
    /**
     * action_bar is 0x0055 but action_bar_activity_content is 0x0003; name order says nothing
     * about numeric order.
     */
    public static final int action_bar = 0x7f0b0055;
    public static final int action_bar_activity_content = 0x7f0b0003;
    public static final int action_bar_container = 0x7f0b0054;
    public static final int action_bar_root = 0x7f0b0050;
    public static final int action_bar_spinner = 0x7f0b0002;
    public static final int action_bar_subtitle = 0x7f0b0039;
    public static final int action_bar_title = 0x7f0b0038;
    public static final int action_context_bar = 0x7f0b0056;
    public static final int action_menu_divider = 0x7f0b0005;
    public static final int action_menu_presenter = 0x7f0b0006;
    public static final int action_mode_bar = 0x7f0b0052;
    public static final int action_mode_bar_stub = 0x7f0b0051;
    public static final int action_mode_close_button = 0x7f0b003a;
    public static final int activity_chooser_view_content = 0x7f0b003b;
    public static final int adjust_height = 0x7f0b0023;
    public static final int adjust_width = 0x7f0b0024;
    public static final int alertTitle = 0x7f0b0045;
    public static final int always = 0x7f0b0019;
    public static final int beginning = 0x7f0b0020;
    public static final int book_now = 0x7f0b0030;
    public static final int bottomPanel = 0x7f0b00b4;
    public static final int buttonPanel = 0x7f0b004b;
    /**
     * The 21 button_ fields fill 0x0097 through 0x00ab without a gap, in the order save, layers,
     * color, pen, line, polyline, polygon, box, circle, ellipse, cloud, text, delete, undo, redo,
     * length, area, angle, zoom_extents, full_screen, search_text. toolbarContainer sits just
     * below them at 0x0096 and simonView just above at 0x00ac.
     */
    public static final int button_angle = 0x7f0b00a8;
    public static final int button_area = 0x7f0b00a7;
    public static final int button_box = 0x7f0b009e;
    public static final int button_circle = 0x7f0b009f;
    public static final int button_cloud = 0x7f0b00a1;
    public static final int button_color = 0x7f0b0099;
    public static final int button_delete = 0x7f0b00a3;
    public static final int button_ellipse = 0x7f0b00a0;
    public static final int button_full_screen = 0x7f0b00aa;
    public static final int button_layers = 0x7f0b0098;
    public static final int button_length = 0x7f0b00a6;
    public static final int button_line = 0x7f0b009b;
    public static final int button_pen = 0x7f0b009a;
    public static final int button_polygon = 0x7f0b009d;
    public static final int button_polyline = 0x7f0b009c;
    public static final int button_redo = 0x7f0b00a5;
    public static final int button_save = 0x7f0b0097;
    public static final int button_search_text = 0x7f0b00ab;
    public static final int button_text = 0x7f0b00a2;
    public static final int button_undo = 0x7f0b00a4;
    public static final int button_zoom_extents = 0x7f0b00a9;
    public static final int buyButton = 0x7f0b002d;
    public static final int buy_now = 0x7f0b0031;
    public static final int buy_with_google = 0x7f0b0032;
    public static final int checkbox = 0x7f0b004d;
    public static final int classic = 0x7f0b0034;
    public static final int collapseActionView = 0x7f0b001a;
    public static final int colorgridview = 0x7f0b0090;
    public static final int contentPanel = 0x7f0b0046;
    public static final int custom = 0x7f0b004a;
    public static final int customPanel = 0x7f0b0049;
    public static final int decor_content_parent = 0x7f0b0053;
    public static final int default_activity_button = 0x7f0b003e;
    public static final int dialog = 0x7f0b001e;
    public static final int disableHome = 0x7f0b000d;
    public static final int donate_with_google = 0x7f0b0033;
    public static final int dropdown = 0x7f0b001f;
    /**
     * Each edit field's value directly follows a textView field's value: textViewMeasureScale
     * 0x0066 then editDefaultTtfFont 0x0067, textViewMeasuredDistance 0x0068 then
     * editMeasuredDistance 0x0069, textViewRealDistance 0x006a then editRealDistance 0x006b,
     * textViewMaerkupLabel 0x0081 then editMarkupLabel 0x0082, and textViewMarkupDescription
     * 0x0083 then editMarkupDescription 0x0084.
     */
    public static final int editDefaultTtfFont = 0x7f0b0067;
    public static final int editMarkupDescription = 0x7f0b0084;
    public static final int editMarkupLabel = 0x7f0b0082;
    public static final int editMeasuredDistance = 0x7f0b0069;
    public static final int editRealDistance = 0x7f0b006b;
    /**
     * edit_query at 0x0057 opens a gap-free run up to 0x0063 that holds the search_ fields,
     * submit_area and select_dialog_listview.
     */
    public static final int edit_query = 0x7f0b0057;
    public static final int end = 0x7f0b0021;
    public static final int expand_activities_button = 0x7f0b003c;
    public static final int expanded_menu = 0x7f0b004c;
    public static final int grayscale = 0x7f0b0035;
    public static final int holo_dark = 0x7f0b0028;
    public static final int holo_light = 0x7f0b0029;
    public static final int home = 0x7f0b0000;
    public static final int homeAsUp = 0x7f0b000e;
    public static final int hybrid = 0x7f0b0025;
    public static final int icon = 0x7f0b0040;
    public static final int ifRoom = 0x7f0b001b;
    public static final int image = 0x7f0b003d;
    public static final int imageButtonSearchNext = 0x7f0b00b3;
    public static final int imageButtonSearchPrev = 0x7f0b00b0;
    /**
     * layer_color, layer_state and layer_name take 0x0079 to 0x007b, and the markup_ fields
     * continue from 0x007c to 0x0080.
     */
    public static final int layer_color = 0x7f0b0079;
    public static final int layer_name = 0x7f0b007b;
    public static final int layer_state = 0x7f0b007a;
    public static final int listMode = 0x7f0b000a;
    public static final int listViewLayers = 0x7f0b00b6;
    public static final int listViewMarkups = 0x7f0b00b5;
    public static final int list_item = 0x7f0b003f;
    public static final int markup_color = 0x7f0b007c;
    /**
     * markup_description and markup_label share their names with StringIds fields valued
     * 0x7f0c0046 and 0x7f0c0045, so the class must be named to tell them apart.
     */
    public static final int markup_description = 0x7f0b0080;
    public static final int markup_label = 0x7f0b007f;
    public static final int markup_name = 0x7f0b007d;
    public static final int markup_type_image = 0x7f0b007e;
    public static final int match_parent = 0x7f0b002f;
    public static final int middle = 0x7f0b0022;
    public static final int monochrome = 0x7f0b0036;
    public static final int multiply = 0x7f0b0014;
    public static final int never = 0x7f0b001c;
    public static final int none = 0x7f0b000f;
    public static final int normal = 0x7f0b000b;
    public static final int parentPanel = 0x7f0b0042;
    /**
     * popupFrame at 0x00ad begins the last gap-free run. textViewStatus, searchPanel,
     * imageButtonSearchPrev, searchNavigateInfo, searchTextView, imageButtonSearchNext,
     * bottomPanel, listViewMarkups and listViewLayers follow it up to 0x00b6, the highest value in
     * the class.
     */
    public static final int popupFrame = 0x7f0b00ad;
    public static final int production = 0x7f0b002a;
    public static final int progress_circular = 0x7f0b0007;
    public static final int progress_horizontal = 0x7f0b0008;
    public static final int radio = 0x7f0b004f;
    public static final int sandbox = 0x7f0b002b;
    public static final int satellite = 0x7f0b0026;
    public static final int screen = 0x7f0b0015;
    public static final int scrollView = 0x7f0b0047;
    public static final int searchNavigateInfo = 0x7f0b00b1;
    public static final int searchPanel = 0x7f0b00af;
    public static final int searchTextView = 0x7f0b00b2;
    public static final int search_badge = 0x7f0b0059;
    public static final int search_bar = 0x7f0b0058;
    public static final int search_button = 0x7f0b005a;
    public static final int search_close_btn = 0x7f0b005f;
    public static final int search_edit_frame = 0x7f0b005b;
    public static final int search_go_btn = 0x7f0b0061;
    public static final int search_mag_icon = 0x7f0b005c;
    public static final int search_plate = 0x7f0b005d;
    public static final int search_src_text = 0x7f0b005e;
    public static final int search_voice_btn = 0x7f0b0062;
    public static final int select_dialog_listview = 0x7f0b0063;
    public static final int selectionDetails = 0x7f0b002e;
    /**
     * settingName 0x0093 and settingValue 0x0094 are adjacent, while 0x0091 and 0x0092 are not
     * used.
     */
    public static final int settingName = 0x7f0b0093;
    public static final int settingValue = 0x7f0b0094;
    public static final int shortcut = 0x7f0b004e;
    /**
     * showCustom, showHome, showTitle and useLogo take 0x0010 to 0x0013, right after disableHome
     * 0x000d, homeAsUp 0x000e and none 0x000f.
     */
    public static final int showCustom = 0x7f0b0010;
    public static final int showHome = 0x7f0b0011;
    public static final int showTitle = 0x7f0b0012;
    /**
     * simonView (0x00ac) and simonViewer (0x0095) differ only by a suffix yet hold values far
     * apart, and LayoutIds has its own simonviewer, 0x7f030029. Picking the wrong one yields a
     * different number, not a compile error.
     */
    public static final int simonView = 0x7f0b00ac;
    public static final int simonViewer = 0x7f0b0095;
    public static final int slide = 0x7f0b0037;
    public static final int split_action_bar = 0x7f0b0004;
    public static final int src_atop = 0x7f0b0016;
    public static final int src_in = 0x7f0b0017;
    public static final int src_over = 0x7f0b0018;
    public static final int strict_sandbox = 0x7f0b002c;
    public static final int submit_area = 0x7f0b0060;
    public static final int tabMode = 0x7f0b000c;
    public static final int terrain = 0x7f0b0027;
    public static final int textSpacerNoButtons = 0x7f0b0048;
    public static final int textViewMaerkupLabel = 0x7f0b0081;
    public static final int textViewMarkupDescription = 0x7f0b0083;
    public static final int textViewMeasureScale = 0x7f0b0066;
    public static final int textViewMeasuredDistance = 0x7f0b0068;
    public static final int textViewRealDistance = 0x7f0b006a;
    public static final int textViewStatus = 0x7f0b00ae;
    public static final int title = 0x7f0b0041;
    public static final int title_template = 0x7f0b0044;
    public static final int toolbarContainer = 0x7f0b0096;
    public static final int topPanel = 0x7f0b0043;
    /**
     * home is 0x0000 and up is 0x0001, the two lowest values in this class.
     */
    public static final int up = 0x7f0b0001;
    public static final int useLogo = 0x7f0b0013;
    public static final int withText = 0x7f0b001d;
    public static final int wrap_content = 0x7f0b0009;
}
