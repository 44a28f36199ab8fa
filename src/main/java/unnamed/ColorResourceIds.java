/*
 * Holds named int constants, each a fixed id value; the names describe colors. Values rise with
 * the alphabetical order of the names. The abc_ entries run without a gap from 2131099651 to
 * 2131099674. The mdtp_ block is written last but holds 2131099826 to 2131099866, which falls
 * between material_grey_900 at 2131099807 and notification_action_color_filter at 2131099897,
 * exactly where "mdtp" sorts. The class only holds values; nothing here reads them.
 */
package unnamed;

public final class ColorResourceIds {
  /**
   * Constants assigned a literal in their declaration are compile-time constants, so other classes
   * copy the value in when they compile; changing one takes effect there only after those classes
   * are recompiled.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099651;

  public static final int abc_background_cache_hint_selector_material_light = 2131099652;

  public static final int abc_btn_colored_borderless_text_material = 2131099653;

  public static final int abc_btn_colored_text_material = 2131099654;

  public static final int abc_color_highlight_material = 2131099655;

  public static final int abc_hint_foreground_material_dark = 2131099656;

  public static final int abc_hint_foreground_material_light = 2131099657;

  public static final int abc_input_method_navigation_guard = 2131099658;

  public static final int abc_primary_text_disable_only_material_dark = 2131099659;

  public static final int abc_primary_text_disable_only_material_light = 2131099660;

  public static final int abc_primary_text_material_dark = 2131099661;

  public static final int abc_primary_text_material_light = 2131099662;

  public static final int abc_search_url_text = 2131099663;

  public static final int abc_search_url_text_normal = 2131099664;

  public static final int abc_search_url_text_pressed = 2131099665;

  public static final int abc_search_url_text_selected = 2131099666;

  public static final int abc_secondary_text_material_dark = 2131099667;

  public static final int abc_secondary_text_material_light = 2131099668;

  public static final int abc_tint_btn_checkable = 2131099669;

  public static final int abc_tint_default = 2131099670;

  public static final int abc_tint_edittext = 2131099671;

  public static final int abc_tint_seek_thumb = 2131099672;

  public static final int abc_tint_spinner = 2131099673;

  public static final int abc_tint_switch_track = 2131099674;

  /**
   * Each _dark and _light pair holds consecutive values with the dark one lower, for example
   * accent_material_dark 2131099675 and accent_material_light 2131099676.
   */
  public static final int accent_material_dark = 2131099675;

  public static final int accent_material_light = 2131099676;

  public static final int background_floating_material_dark = 2131099677;

  public static final int background_floating_material_light = 2131099678;

  public static final int background_material_dark = 2131099679;

  public static final int background_material_light = 2131099680;

  /**
   * Values jump from 2131099680 to 2131099686 here; 2131099681 through 2131099685 belong to no
   * field in this class, so a lookup by value must not assume a contiguous range.
   */
  public static final int bright_foreground_disabled_material_dark = 2131099686;

  public static final int bright_foreground_disabled_material_light = 2131099687;

  public static final int bright_foreground_inverse_material_dark = 2131099688;

  public static final int bright_foreground_inverse_material_light = 2131099689;

  public static final int bright_foreground_material_dark = 2131099690;

  public static final int bright_foreground_material_light = 2131099691;

  /**
   * Another gap follows: 2131099692 through 2131099695 are skipped between
   * bright_foreground_material_light and button_material_dark.
   */
  public static final int button_material_dark = 2131099696;

  public static final int button_material_light = 2131099697;

  /**
   * The largest jump before the mdtp_ range, from 2131099697 to 2131099767, leaves 69 values
   * unused before the dim_ entries.
   */
  public static final int dim_foreground_disabled_material_dark = 2131099767;

  public static final int dim_foreground_disabled_material_light = 2131099768;

  public static final int dim_foreground_material_dark = 2131099769;

  public static final int dim_foreground_material_light = 2131099770;

  public static final int error_color_material_dark = 2131099771;

  public static final int error_color_material_light = 2131099772;

  public static final int foreground_material_dark = 2131099777;

  public static final int foreground_material_light = 2131099778;

  public static final int highlighted_text_material_dark = 2131099783;

  public static final int highlighted_text_material_light = 2131099784;

  /**
   * The material_ colors run consecutively from 2131099796 to 2131099807, but their order follows
   * string sorting, so material_grey_50 at 2131099803 comes after material_grey_300.
   */
  public static final int material_blue_grey_800 = 2131099796;

  public static final int material_blue_grey_900 = 2131099797;

  public static final int material_blue_grey_950 = 2131099798;

  public static final int material_deep_teal_200 = 2131099799;

  public static final int material_deep_teal_500 = 2131099800;

  public static final int material_grey_100 = 2131099801;

  public static final int material_grey_300 = 2131099802;

  public static final int material_grey_50 = 2131099803;

  public static final int material_grey_600 = 2131099804;

  public static final int material_grey_800 = 2131099805;

  public static final int material_grey_850 = 2131099806;

  public static final int material_grey_900 = 2131099807;

  /**
   * The notification_ entries continue the sorted order after the mdtp_ range declared further
   * down.
   */
  public static final int notification_action_color_filter = 2131099897;

  public static final int notification_icon_bg_color = 2131099898;

  public static final int primary_dark_material_dark = 2131099907;

  public static final int primary_dark_material_light = 2131099908;

  public static final int primary_material_dark = 2131099909;

  public static final int primary_material_light = 2131099910;

  public static final int primary_text_default_material_dark = 2131099911;

  public static final int primary_text_default_material_light = 2131099912;

  public static final int primary_text_disabled_material_dark = 2131099913;

  public static final int primary_text_disabled_material_light = 2131099914;

  public static final int ripple_material_dark = 2131099920;

  public static final int ripple_material_light = 2131099921;

  public static final int secondary_text_default_material_dark = 2131099924;

  public static final int secondary_text_default_material_light = 2131099925;

  public static final int secondary_text_disabled_material_dark = 2131099926;

  public static final int secondary_text_disabled_material_light = 2131099927;

  public static final int switch_thumb_disabled_material_dark = 2131099930;

  public static final int switch_thumb_disabled_material_light = 2131099931;

  public static final int switch_thumb_material_dark = 2131099932;

  public static final int switch_thumb_material_light = 2131099933;

  public static final int switch_thumb_normal_material_dark = 2131099934;

  public static final int switch_thumb_normal_material_light = 2131099935;

  /**
   * tooltip_background_light at 2131099941 is the highest value among the literal-initialized
   * fields.
   */
  public static final int tooltip_background_dark = 2131099940;

  public static final int tooltip_background_light = 2131099941;

  /**
   * Fields declared with no initializer are blank finals, and Java requires each to be assigned
   * exactly once, which the static block below does. They are not compile-time constants, so they
   * cannot serve as switch case labels or annotation values, and other classes read them at run
   * time.
   */
  public static final int mdtp_accent_color;

  /**
   * Literal and blank mdtp_ fields interleave by value: mdtp_accent_color is 2131099826, this one
   * is 2131099827 and mdtp_accent_color_focused is 2131099828, so the block stays one unbroken
   * run.
   */
  public static final int mdtp_accent_color_dark = 2131099827;

  public static final int mdtp_accent_color_focused;

  public static final int mdtp_ampm_text_color;

  public static final int mdtp_background_color;

  public static final int mdtp_button_color = 2131099831;

  public static final int mdtp_button_selected = 2131099832;

  public static final int mdtp_calendar_header = 2131099833;

  public static final int mdtp_calendar_selected_date_text = 2131099834;

  public static final int mdtp_circle_background;

  public static final int mdtp_circle_background_dark_theme;

  public static final int mdtp_circle_color;

  public static final int mdtp_dark_gray = 2131099838;

  public static final int mdtp_date_picker_month_day;

  public static final int mdtp_date_picker_month_day_dark_theme;

  public static final int mdtp_date_picker_selector = 2131099841;

  public static final int mdtp_date_picker_text_disabled;

  public static final int mdtp_date_picker_text_disabled_dark_theme;

  public static final int mdtp_date_picker_text_highlighted;

  public static final int mdtp_date_picker_text_highlighted_dark_theme;

  public static final int mdtp_date_picker_text_normal;

  public static final int mdtp_date_picker_text_normal_dark_theme;

  /**
   * Each _dark_theme variant sits one above its plain name, as with mdtp_date_picker_view_animator
   * at 2131099848 and its dark theme entry at 2131099849.
   */
  public static final int mdtp_date_picker_view_animator = 2131099848;

  public static final int mdtp_date_picker_view_animator_dark_theme = 2131099849;

  public static final int mdtp_date_picker_year_selector = 2131099850;

  public static final int mdtp_done_disabled_dark = 2131099851;

  /**
   * The mdtp_done_ text colors sort as dark, dark_disabled, dark_normal, then disabled and normal,
   * which is also the order of their values 2131099853 to 2131099857.
   */
  public static final int mdtp_done_text_color = 2131099852;

  public static final int mdtp_done_text_color_dark = 2131099853;

  public static final int mdtp_done_text_color_dark_disabled = 2131099854;

  public static final int mdtp_done_text_color_dark_normal = 2131099855;

  public static final int mdtp_done_text_color_disabled = 2131099856;

  public static final int mdtp_done_text_color_normal = 2131099857;

  public static final int mdtp_light_gray;

  public static final int mdtp_line_background = 2131099859;

  public static final int mdtp_line_dark = 2131099860;

  public static final int mdtp_neutral_pressed = 2131099861;

  public static final int mdtp_numbers_text_color;

  public static final int mdtp_red = 2131099863;

  public static final int mdtp_red_focused = 2131099864;

  public static final int mdtp_transparent_black;

  public static final int mdtp_white;

  static {
    // Runs once when the class is initialized, before any of these fields can be read; a blank
    // final left out of this block would fail to compile.
    mdtp_accent_color = 2131099826;
    mdtp_accent_color_focused = 2131099828;
    mdtp_ampm_text_color = 2131099829;
    mdtp_background_color = 2131099830;
    mdtp_circle_background = 2131099835;
    mdtp_circle_background_dark_theme = 2131099836;
    mdtp_circle_color = 2131099837;
    mdtp_date_picker_month_day = 2131099839;
    mdtp_date_picker_month_day_dark_theme = 2131099840;
    mdtp_date_picker_text_disabled = 2131099842;
    mdtp_date_picker_text_disabled_dark_theme = 2131099843;
    mdtp_date_picker_text_highlighted = 2131099844;
    mdtp_date_picker_text_highlighted_dark_theme = 2131099845;
    mdtp_date_picker_text_normal = 2131099846;
    mdtp_date_picker_text_normal_dark_theme = 2131099847;
    mdtp_light_gray = 2131099858;
    mdtp_numbers_text_color = 2131099862;
    mdtp_transparent_black = 2131099865;
    // mdtp_white at 2131099866 closes the run; the class defines 41 mdtp_ fields over 41
    // consecutive values.
    mdtp_white = 2131099866;
  }
}
