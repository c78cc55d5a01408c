/*
 * Maps color names to int resource ids through public static final fields, which other code reads
 * as ColorResources.NAME. There are two kinds of field. The CLR_ names are blank finals set in the
 * static initializer, and the rest are initialized inline with constant expressions. The split
 * matters when code is compiled: inline constants are copied into every class that references
 * them, while the CLR_ values are read from this class once it has been initialized. So only CLR_
 * values can change for callers without recompiling those callers. No mutable state exists and no
 * call order is needed beyond ordinary class initialization.
 */
package com.brirotix.ids;

/** Color resource ids. */
public final class ColorResources {

 /**
  * The 40 CLR_ fields declared from here down get the consecutive values 2131230794 through
  * 2131230833 from the static block, in an order unrelated to their alphabetical declaration
  * order; for example CLR_AQUA receives 2131230814 while CLR_BLACK receives 2131230794, the lowest
  * of the group.
  */
 public static final int CLR_AQUA;

 public static final int CLR_BLACK;

 public static final int CLR_BLUE;

 public static final int CLR_BLUEGRAY;

 public static final int CLR_BRIGHT_GREEN;

 public static final int CLR_BROWN;

 public static final int CLR_DARK_BLUE;

 public static final int CLR_DARK_GREEN;

 public static final int CLR_DARK_RED;

 public static final int CLR_DARK_TEAL;

 public static final int CLR_DARK_YELLOW;

 public static final int CLR_GOLD;

 public static final int CLR_GRAY25;

 public static final int CLR_GRAY40;

 public static final int CLR_GRAY50;

 public static final int CLR_GRAY_80;

 public static final int CLR_GREEN;

 public static final int CLR_INDIGO;

 public static final int CLR_LAVENDER;

 public static final int CLR_LIGHTORANGE;

 public static final int CLR_LIGHT_BLUE;

 public static final int CLR_LIGHT_GREEN;

 public static final int CLR_LIGHT_TURQUOISE;

 public static final int CLR_LIGHT_YELLOW;

 public static final int CLR_LIME;

 public static final int CLR_OLIVE_GREEN;

 public static final int CLR_ORANGE;

 public static final int CLR_PALE_BLUE;

 public static final int CLR_PINK;

 public static final int CLR_PLUM;

 public static final int CLR_RED;

 public static final int CLR_ROSE;

 public static final int CLR_SEA_GREEN;

 public static final int CLR_SKY_BLUE;

 public static final int CLR_TAN;

 public static final int CLR_TEAL;

 public static final int CLR_TURQUOISE;

 public static final int CLR_VIOLET;

 public static final int CLR_WHITE;

 /**
  * As a blank final this field must be assigned exactly once in the static block below, and
  * omitting or repeating that assignment is a compile error; not being a constant expression, it
  * also cannot appear as a switch case label.
  */
 public static final int CLR_YELLOW;

 /**
  * Inline-initialized fields like this one are constant variables, so the compiler copies values
  * such as 2131230836 directly into referencing classes, and changing one means recompiling every
  * class that uses it; they are listed by name, not by value.
  */
 public static final int abc_background_cache_hint_selector_material_dark = 2131230836;

 public static final int abc_background_cache_hint_selector_material_light = 2131230837;

 public static final int abc_input_method_navigation_guard = 2131230723;

 public static final int abc_primary_text_disable_only_material_dark = 2131230838;

 public static final int abc_primary_text_disable_only_material_light = 2131230839;

 public static final int abc_primary_text_material_dark = 2131230840;

 public static final int abc_primary_text_material_light = 2131230841;

 public static final int abc_search_url_text = 2131230842;

 public static final int abc_search_url_text_normal = 2131230720;

 public static final int abc_search_url_text_pressed = 2131230722;

 public static final int abc_search_url_text_selected = 2131230721;

 public static final int abc_secondary_text_material_dark = 2131230843;

 public static final int abc_secondary_text_material_light = 2131230844;

 /**
  * In this pair the light variant has the lower id: accent_material_light is 2131230734 and this
  * field is 2131230735, the reverse of most dark/light pairs here, so computing one id of a pair
  * by adding 1 to the other would give the wrong entry.
  */
 public static final int accent_material_dark = 2131230735;

 public static final int accent_material_light = 2131230734;

 public static final int background_floating_material_dark = 2131230726;

 public static final int background_floating_material_light = 2131230727;

 public static final int background_material_dark = 2131230724;

 public static final int background_material_light = 2131230725;

 public static final int bright_foreground_disabled_material_dark = 2131230744;

 public static final int bright_foreground_disabled_material_light = 2131230745;

 public static final int bright_foreground_inverse_material_dark = 2131230746;

 public static final int bright_foreground_inverse_material_light = 2131230747;

 public static final int bright_foreground_material_dark = 2131230742;

 public static final int bright_foreground_material_light = 2131230743;

 public static final int button_material_dark = 2131230736;

 public static final int button_material_light = 2131230737;

 public static final int common_action_bar_splitter = 2131230780;

 public static final int common_signin_btn_dark_text_default = 2131230771;

 public static final int common_signin_btn_dark_text_disabled = 2131230773;

 public static final int common_signin_btn_dark_text_focused = 2131230774;

 public static final int common_signin_btn_dark_text_pressed = 2131230772;

 public static final int common_signin_btn_default_background = 2131230779;

 public static final int common_signin_btn_light_text_default = 2131230775;

 public static final int common_signin_btn_light_text_disabled = 2131230777;

 public static final int common_signin_btn_light_text_focused = 2131230778;

 public static final int common_signin_btn_light_text_pressed = 2131230776;

 /**
  * Holds 2131230845, well apart from the 2131230771 to 2131230778 run used by the per-state
  * common_signin_btn dark and light text ids above.
  */
 public static final int common_signin_btn_text_dark = 2131230845;

 public static final int common_signin_btn_text_light = 2131230846;

 public static final int dim_foreground_disabled_material_dark = 2131230750;

 public static final int dim_foreground_disabled_material_light = 2131230751;

 public static final int dim_foreground_material_dark = 2131230748;

 public static final int dim_foreground_material_light = 2131230749;

 public static final int highlighted_text_material_dark = 2131230754;

 public static final int highlighted_text_material_light = 2131230755;

 public static final int hint_foreground_material_dark = 2131230752;

 public static final int hint_foreground_material_light = 2131230753;

 public static final int link_text_material_dark = 2131230756;

 public static final int link_text_material_light = 2131230757;

 public static final int material_blue_grey_800 = 2131230768;

 public static final int material_blue_grey_900 = 2131230769;

 public static final int material_blue_grey_950 = 2131230770;

 public static final int material_deep_teal_200 = 2131230766;

 public static final int material_deep_teal_500 = 2131230767;

 public static final int primary_dark_material_dark = 2131230730;

 public static final int primary_dark_material_light = 2131230731;

 public static final int primary_material_dark = 2131230728;

 public static final int primary_material_light = 2131230729;

 /**
  * The default text ids interleave rather than pair: primary light 2131230758, secondary light
  * 2131230759, this field 2131230760, secondary dark 2131230761, so the dark and light ids of one
  * name differ by 2; the disabled text ids follow the same pattern at 2131230762 to 2131230765.
  */
 public static final int primary_text_default_material_dark = 2131230760;

 public static final int primary_text_default_material_light = 2131230758;

 public static final int primary_text_disabled_material_dark = 2131230764;

 public static final int primary_text_disabled_material_light = 2131230762;

 public static final int ripple_material_dark = 2131230732;

 public static final int ripple_material_light = 2131230733;

 public static final int secondary_text_default_material_dark = 2131230761;

 public static final int secondary_text_default_material_light = 2131230759;

 public static final int secondary_text_disabled_material_dark = 2131230765;

 public static final int secondary_text_disabled_material_light = 2131230763;

 public static final int switch_thumb_disabled_material_dark = 2131230740;

 public static final int switch_thumb_disabled_material_light = 2131230741;

 public static final int switch_thumb_material_dark = 2131230847;

 public static final int switch_thumb_material_light = 2131230848;

 public static final int switch_thumb_normal_material_dark = 2131230738;

 public static final int switch_thumb_normal_material_light = 2131230739;

 public static final int wallet_bright_foreground_disabled_holo_light = 2131230786;

 public static final int wallet_bright_foreground_holo_dark = 2131230781;

 public static final int wallet_bright_foreground_holo_light = 2131230787;

 public static final int wallet_dim_foreground_disabled_holo_dark = 2131230783;

 public static final int wallet_dim_foreground_holo_dark = 2131230782;

 public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131230785;

 public static final int wallet_dim_foreground_inverse_holo_dark = 2131230784;

 public static final int wallet_highlighted_text_holo_dark = 2131230791;

 public static final int wallet_highlighted_text_holo_light = 2131230790;

 public static final int wallet_hint_foreground_holo_dark = 2131230789;

 public static final int wallet_hint_foreground_holo_light = 2131230788;

 public static final int wallet_holo_blue_light = 2131230792;

 public static final int wallet_link_text_light = 2131230793;

 public static final int wallet_primary_text_holo_light = 2131230849;

 /**
  * Holds 2131230850, the highest id in this class; the lowest is abc_search_url_text_normal at
  * 2131230720, and no two fields here share a value, so any new entry needs an id not already
  * used.
  */
 public static final int wallet_secondary_text_holo_dark = 2131230850;

 // Assigned at class initialization, so these are not compile-time constants.
 static {
  // No assignment here reads another field, so their order does not matter; each right-hand side
  // is a literal, so the values do not depend on any other class being initialized first.
  CLR_AQUA = 2131230814;
  CLR_BLACK = 2131230794;
  CLR_BLUE = 2131230807;
  CLR_BLUEGRAY = 2131230808;
  CLR_BRIGHT_GREEN = 2131230821;
  CLR_BROWN = 2131230795;
  CLR_DARK_BLUE = 2131230799;
  CLR_DARK_GREEN = 2131230797;
  CLR_DARK_RED = 2131230802;
  CLR_DARK_TEAL = 2131230798;
  CLR_DARK_YELLOW = 2131230804;
  CLR_GOLD = 2131230819;
  CLR_GRAY25 = 2131230825;
  CLR_GRAY40 = 2131230817;
  CLR_GRAY50 = 2131230809;
  CLR_GRAY_80 = 2131230801;
  CLR_GREEN = 2131230805;
  CLR_INDIGO = 2131230800;
  CLR_LAVENDER = 2131230832;
  CLR_LIGHTORANGE = 2131230811;
  CLR_LIGHT_BLUE = 2131230815;
  CLR_LIGHT_GREEN = 2131230829;
  CLR_LIGHT_TURQUOISE = 2131230830;
  CLR_LIGHT_YELLOW = 2131230828;
  CLR_LIME = 2131230812;
  CLR_OLIVE_GREEN = 2131230796;
  CLR_ORANGE = 2131230803;
  CLR_PALE_BLUE = 2131230831;
  CLR_PINK = 2131230818;
  CLR_PLUM = 2131230824;
  CLR_RED = 2131230810;
  CLR_ROSE = 2131230826;
  CLR_SEA_GREEN = 2131230813;
  CLR_SKY_BLUE = 2131230823;
  CLR_TAN = 2131230827;
  CLR_TEAL = 2131230806;
  CLR_TURQUOISE = 2131230822;
  CLR_VIOLET = 2131230816;
  CLR_WHITE = 2131230833;
  // All 40 blank finals must be assigned before this block ends; the compiler rejects the class if
  // any one is left out.
  CLR_YELLOW = 2131230820;
 }

}
