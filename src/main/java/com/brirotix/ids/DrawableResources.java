/*
 * Maps drawable names to int resource ids through public static final fields. Most are initialized
 * inline with constant expressions and get copied into referencing classes at compile time.
 * Twelve, among them app_icon, box and circle, are blank finals set in the static initializer and
 * read from this class at run time. Declaration order follows the names and here also follows
 * ascending value, from 2130837504 to 2130837660, and no two fields share a value.
 */
package com.brirotix.ids;

/** Drawable resource ids. */
public final class DrawableResources {

 /**
  * The 59 abc_ fields hold consecutive ids 2130837504 to 2130837562 in declaration order, so the
  * n-th one holds 2130837504 + n - 1; for example abc_btn_check_material, the third, holds
  * 2130837506.
  */
 public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;

 public static final int abc_btn_borderless_material = 2130837505;

 public static final int abc_btn_check_material = 2130837506;

 public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;

 public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;

 public static final int abc_btn_default_mtrl_shape = 2130837509;

 public static final int abc_btn_radio_material = 2130837510;

 public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;

 public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;

 public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;

 public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;

 public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;

 public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;

 public static final int abc_cab_background_internal_bg = 2130837517;

 public static final int abc_cab_background_top_material = 2130837518;

 public static final int abc_cab_background_top_mtrl_alpha = 2130837519;

 public static final int abc_dialog_material_background_dark = 2130837520;

 public static final int abc_dialog_material_background_light = 2130837521;

 public static final int abc_edit_text_material = 2130837522;

 public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;

 public static final int abc_ic_clear_mtrl_alpha = 2130837524;

 public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;

 public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;

 public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;

 public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;

 public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;

 public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;

 public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;

 public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;

 public static final int abc_ic_search_api_mtrl_alpha = 2130837533;

 public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;

 public static final int abc_item_background_holo_dark = 2130837535;

 public static final int abc_item_background_holo_light = 2130837536;

 public static final int abc_list_divider_mtrl_alpha = 2130837537;

 public static final int abc_list_focused_holo = 2130837538;

 public static final int abc_list_longpressed_holo = 2130837539;

 public static final int abc_list_pressed_holo_dark = 2130837540;

 public static final int abc_list_pressed_holo_light = 2130837541;

 public static final int abc_list_selector_background_transition_holo_dark = 2130837542;

 public static final int abc_list_selector_background_transition_holo_light = 2130837543;

 public static final int abc_list_selector_disabled_holo_dark = 2130837544;

 public static final int abc_list_selector_disabled_holo_light = 2130837545;

 public static final int abc_list_selector_holo_dark = 2130837546;

 public static final int abc_list_selector_holo_light = 2130837547;

 public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;

 public static final int abc_popup_background_mtrl_mult = 2130837549;

 public static final int abc_ratingbar_full_material = 2130837550;

 public static final int abc_spinner_mtrl_am_alpha = 2130837551;

 public static final int abc_spinner_textfield_background_material = 2130837552;

 public static final int abc_switch_thumb_material = 2130837553;

 public static final int abc_switch_track_mtrl_alpha = 2130837554;

 public static final int abc_tab_indicator_material = 2130837555;

 public static final int abc_tab_indicator_mtrl_alpha = 2130837556;

 public static final int abc_text_cursor_mtrl_alpha = 2130837557;

 public static final int abc_textfield_activated_mtrl_alpha = 2130837558;

 public static final int abc_textfield_default_mtrl_alpha = 2130837559;

 public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;

 public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;

 public static final int abc_textfield_search_material = 2130837562;

 /**
  * Blank final assigned 2130837565 in the static block; since it is not a constant expression,
  * callers read it at run time and cannot use it as a switch case label.
  */
 public static final int app_icon;

 /**
  * Constant 2130837566, sitting between app_icon at 2130837565 and box at 2130837567, so inline
  * and static-block fields share one ascending sequence.
  */
 public static final int area = 2130837566;

 public static final int box;

 /**
  * The six button_ drawables take consecutive ids 2130837568 to 2130837573 in declaration order.
  */
 public static final int button_active_background = 2130837568;

 public static final int button_background = 2130837569;

 public static final int button_disabled_background = 2130837570;

 public static final int button_focused_background = 2130837571;

 public static final int button_normal_background = 2130837572;

 public static final int button_pressed_background = 2130837573;

 public static final int circle;

 public static final int cloud;

 public static final int color = 2130837579;

 public static final int common_full_open_on_phone = 2130837580;

 public static final int common_ic_googleplayservices = 2130837581;

 /**
  * The common_signin_btn_icon_ and common_signin_btn_text_ fields run consecutively from
  * 2130837582 to 2130837605, with the icon names first and each list in name order.
  */
 public static final int common_signin_btn_icon_dark = 2130837582;

 public static final int common_signin_btn_icon_disabled_dark = 2130837583;

 public static final int common_signin_btn_icon_disabled_focus_dark = 2130837584;

 public static final int common_signin_btn_icon_disabled_focus_light = 2130837585;

 public static final int common_signin_btn_icon_disabled_light = 2130837586;

 public static final int common_signin_btn_icon_focus_dark = 2130837587;

 public static final int common_signin_btn_icon_focus_light = 2130837588;

 public static final int common_signin_btn_icon_light = 2130837589;

 public static final int common_signin_btn_icon_normal_dark = 2130837590;

 public static final int common_signin_btn_icon_normal_light = 2130837591;

 public static final int common_signin_btn_icon_pressed_dark = 2130837592;

 public static final int common_signin_btn_icon_pressed_light = 2130837593;

 public static final int common_signin_btn_text_dark = 2130837594;

 public static final int common_signin_btn_text_disabled_dark = 2130837595;

 public static final int common_signin_btn_text_disabled_focus_dark = 2130837596;

 public static final int common_signin_btn_text_disabled_focus_light = 2130837597;

 public static final int common_signin_btn_text_disabled_light = 2130837598;

 public static final int common_signin_btn_text_focus_dark = 2130837599;

 public static final int common_signin_btn_text_focus_light = 2130837600;

 public static final int common_signin_btn_text_light = 2130837601;

 public static final int common_signin_btn_text_normal_dark = 2130837602;

 public static final int common_signin_btn_text_normal_light = 2130837603;

 public static final int common_signin_btn_text_pressed_dark = 2130837604;

 public static final int common_signin_btn_text_pressed_light = 2130837605;

 public static final int delete = 2130837607;

 public static final int ellipse;

 public static final int fullscreen = 2130837615;

 /**
  * The four ic_plusone_ ids hold 2130837627 to 2130837630 in declaration order.
  */
 public static final int ic_plusone_medium_off_client = 2130837627;

 public static final int ic_plusone_small_off_client = 2130837628;

 public static final int ic_plusone_standard_off_client = 2130837629;

 public static final int ic_plusone_tall_off_client = 2130837630;

 /**
  * layer_off and layer_on are blank finals set to 2130837636 and 2130837637, while the
  * neighbouring layers at 2130837638 is an inline constant, so a change to layers reaches callers
  * only after they are recompiled, unlike these two.
  */
 public static final int layer_off;

 public static final int layer_on;

 public static final int layers = 2130837638;

 public static final int length = 2130837639;

 public static final int line;

 public static final int measure_angle = 2130837641;

 public static final int next = 2130837643;

 public static final int pen;

 public static final int polygon;

 public static final int polyline;

 public static final int powered_by_google_dark = 2130837648;

 public static final int powered_by_google_light = 2130837649;

 public static final int prev = 2130837650;

 public static final int redo = 2130837651;

 public static final int save_54 = 2130837652;

 public static final int search_text = 2130837654;

 /**
  * Last blank final in name order, set to 2130837658 in the static block.
  */
 public static final int text;

 public static final int undo = 2130837659;

 /**
  * Highest id in this class, 2130837660.
  */
 public static final int zoomextents = 2130837660;

 // Assigned at class initialization, so these are not compile-time constants.
 static {
  // Each of these twelve assignments sets one blank final declared above exactly once, and every
  // value keeps the ascending order shared with the inline constants; for example box = 2130837567
  // falls between area and button_active_background.
  app_icon = 2130837565;
  box = 2130837567;
  circle = 2130837577;
  cloud = 2130837578;
  ellipse = 2130837610;
  layer_off = 2130837636;
  layer_on = 2130837637;
  line = 2130837640;
  pen = 2130837645;
  polygon = 2130837646;
  polyline = 2130837647;
  // Removing any of these lines leaves its static final unassigned, which the compiler rejects.
  text = 2130837658;
 }

}
