/*
 * Holds the same int value as ColorResourceIds for every name the two share, has no mdtp_ fields,
 * and adds greyish and white. Values still rise with the alphabetical order of the names: greyish
 * at 2131099782 sits between foreground_material_light and highlighted_text_material_dark, and
 * white at 2131099947 comes after tooltip_background_light.
 */
package unnamed;

public final class ColorResourceIdsLite {
  /**
   * Literal-initialized fields are compile-time constants copied into the classes that use them
   * when those compile; editing a value takes effect elsewhere only after they are rebuilt.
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
   * As in ColorResourceIds, dark and light variants take consecutive values with dark first, for
   * example 2131099675 and 2131099676.
   */
  public static final int accent_material_dark = 2131099675;

  public static final int accent_material_light = 2131099676;

  public static final int background_floating_material_dark = 2131099677;

  public static final int background_floating_material_light = 2131099678;

  public static final int background_material_dark = 2131099679;

  public static final int background_material_light = 2131099680;

  /**
   * The values 2131099681 to 2131099685 are unused between background_material_light and this
   * entry.
   */
  public static final int bright_foreground_disabled_material_dark = 2131099686;

  public static final int bright_foreground_disabled_material_light = 2131099687;

  public static final int bright_foreground_inverse_material_dark = 2131099688;

  public static final int bright_foreground_inverse_material_light = 2131099689;

  public static final int bright_foreground_material_dark = 2131099690;

  public static final int bright_foreground_material_light = 2131099691;

  public static final int button_material_dark = 2131099696;

  public static final int button_material_light = 2131099697;

  /**
   * Between button_material_light at 2131099697 and this field, 69 values go unused.
   */
  public static final int dim_foreground_disabled_material_dark = 2131099767;

  public static final int dim_foreground_disabled_material_light = 2131099768;

  public static final int dim_foreground_material_dark = 2131099769;

  public static final int dim_foreground_material_light = 2131099770;

  public static final int error_color_material_dark = 2131099771;

  public static final int error_color_material_light = 2131099772;

  public static final int foreground_material_dark = 2131099777;

  /**
   * There is a gap of three values before greyish: 2131099779 to 2131099781 belong to no field
   * here.
   */
  public static final int foreground_material_light = 2131099778;

  /**
   * This blank final is set in the static block, so unlike its neighbors it is read at run time
   * and is not a constant expression; for example, it cannot be a case label.
   */
  public static final int greyish;

  public static final int highlighted_text_material_dark = 2131099783;

  public static final int highlighted_text_material_light = 2131099784;

  public static final int material_blue_grey_800 = 2131099796;

  public static final int material_blue_grey_900 = 2131099797;

  public static final int material_blue_grey_950 = 2131099798;

  public static final int material_deep_teal_200 = 2131099799;

  public static final int material_deep_teal_500 = 2131099800;

  public static final int material_grey_100 = 2131099801;

  public static final int material_grey_300 = 2131099802;

  /**
   * String order puts material_grey_50 at 2131099803 after material_grey_300 at 2131099802.
   */
  public static final int material_grey_50 = 2131099803;

  public static final int material_grey_600 = 2131099804;

  public static final int material_grey_800 = 2131099805;

  public static final int material_grey_850 = 2131099806;

  public static final int material_grey_900 = 2131099807;

  /**
   * With no mdtp_ fields here, values jump from material_grey_900 at 2131099807 to 2131099897.
   */
  public static final int notification_action_color_filter = 2131099897;

  public static final int notification_icon_bg_color = 2131099898;

  /**
   * The primary_ entries run without gaps from 2131099907 to 2131099914.
   */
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

  /**
   * The ripple_ and secondary_text_ entries skip 2131099922 and 2131099923, and 2131099928 and
   * 2131099929 are skipped before switch_thumb_disabled_material_dark.
   */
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

  public static final int tooltip_background_dark = 2131099940;

  /**
   * This is the highest literal value in the class; only white, at 2131099947, is larger.
   */
  public static final int tooltip_background_light = 2131099941;

  /**
   * This is a separate field from ColorResourceIds.mdtp_white and has a different value:
   * 2131099947 versus 2131099866.
   */
  public static final int white;

  static {
    // The static initializer runs once at class initialization and assigns both blank finals;
    // leaving either out would not compile.
    greyish = 2131099782;
    white = 2131099947;
  }
}
