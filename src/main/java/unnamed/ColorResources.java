/*
 * Declares int constants, one per named color entry, whose values rise with the names in string
 * order. For example, material_grey_300 gets 2131099802 and material_grey_50 gets 2131099803,
 * because "3" sorts before "5". Each field is assigned once. All but tedbottompicker_camera take a
 * literal initializer, and that one is assigned in the static block at the end. Nothing in the
 * class reads or changes the values, so it holds data only.
 */
package unnamed;

/**
 * The class is final and every field is public static final, so the values cannot be reassigned
 * once class initialization has finished.
 */
public final class ColorResources {
  /**
   * The abc_ run covers 2131099651 to 2131099674 with no free number in between, one value per
   * field in name order. A field added here in name order would collide with the next existing
   * value.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099651;

  public static final int abc_background_cache_hint_selector_material_light = 2131099652;

  public static final int abc_btn_colored_borderless_text_material = 2131099653;
  
  public static final int abc_btn_colored_text_material = 2131099654;

  public static final int abc_color_highlight_material = 2131099655;
  
  public static final int abc_hint_foreground_material_dark = 2131099656;
  
  public static final int abc_hint_foreground_material_light = 2131099657;

  public static final int abc_input_method_navigation_guard = 2131099658;

  /**
   * Dark and light twins sit side by side, with the dark one lower because "dark" sorts before
   * "light": 2131099659 here and 2131099660 for the light twin.
   */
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
   * The accent and background pairs take 2131099675 to 2131099680. The next field then jumps to
   * 2131099686, so values are not contiguous across groups, and a neighbour's value cannot be
   * found by adding one.
   */
  public static final int accent_material_dark = 2131099675;

  public static final int accent_material_light = 2131099676;
  
  public static final int background_floating_material_dark = 2131099677;
  
  public static final int background_floating_material_light = 2131099678;
  
  public static final int background_material_dark = 2131099679;
  
  public static final int background_material_light = 2131099680;
  
  /**
   * The bright_foreground group holds three dark/light pairs at 2131099686 to 2131099691. The
   * button pair then starts after a gap, at 2131099696.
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
   * The cardview names put dark and light in the middle, yet order still follows the full name.
   * cardview_dark_background (2131099702) precedes cardview_light_background (2131099703), and
   * shadow_end_color (2131099704) precedes shadow_start_color (2131099705).
   */
  public static final int cardview_dark_background = 2131099702;
  
  public static final int cardview_light_background = 2131099703;

  public static final int cardview_shadow_end_color = 2131099704;

  public static final int cardview_shadow_start_color = 2131099705;

  /**
   * The design_ group starts after a gap of 49 numbers (2131099705 to 2131099754). It then runs
   * without gaps up to 2131099766 in name order.
   */
  public static final int design_bottom_navigation_shadow_color = 2131099754;
  
  public static final int design_default_color_primary = 2131099755;
  
  public static final int design_default_color_primary_dark = 2131099756;

  public static final int design_error = 2131099757;
  
  public static final int design_fab_shadow_end_color = 2131099758;
  
  public static final int design_fab_shadow_mid_color = 2131099759;
  
  public static final int design_fab_shadow_start_color = 2131099760;

  public static final int design_fab_stroke_end_inner_color = 2131099761;
  
  public static final int design_fab_stroke_end_outer_color = 2131099762;
  
  public static final int design_fab_stroke_top_inner_color = 2131099763;
  
  public static final int design_fab_stroke_top_outer_color = 2131099764;

  public static final int design_snackbar_background_color = 2131099765;

  public static final int design_tint_password_toggle = 2131099766;
  
  /**
   * The dim and error pairs fill 2131099767 to 2131099772. After gaps come the foreground pair at
   * 2131099777/2131099778 and the highlighted_text pair at 2131099783/2131099784.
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
   * The material_ palette is ordered by string, not by the shade number in the name. grey_100,
   * grey_300, grey_50 and grey_600 take 2131099801 to 2131099804 in that order.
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
   * The mtrl_ group is 26 fields taking 2131099869 to 2131099894 with no gaps.
   */
  public static final int mtrl_bottom_nav_colored_item_tint = 2131099869;
  
  public static final int mtrl_bottom_nav_item_tint = 2131099870;

  public static final int mtrl_btn_bg_color_disabled = 2131099871;

  public static final int mtrl_btn_bg_color_selector = 2131099872;
  
  public static final int mtrl_btn_ripple_color = 2131099873;

  public static final int mtrl_btn_stroke_color_selector = 2131099874;

  public static final int mtrl_btn_text_btn_ripple_color = 2131099875;

  public static final int mtrl_btn_text_color_disabled = 2131099876;

  public static final int mtrl_btn_text_color_selector = 2131099877;
  
  public static final int mtrl_btn_transparent_bg_color = 2131099878;

  public static final int mtrl_chip_background_color = 2131099879;
  
  public static final int mtrl_chip_close_icon_tint = 2131099880;
  
  public static final int mtrl_chip_ripple_color = 2131099881;

  public static final int mtrl_chip_text_color = 2131099882;
  
  public static final int mtrl_fab_ripple_color = 2131099883;
  
  public static final int mtrl_scrim_color = 2131099884;

  public static final int mtrl_tabs_colored_ripple_color = 2131099885;

  public static final int mtrl_tabs_icon_color_selector = 2131099886;

  public static final int mtrl_tabs_icon_color_selector_colored = 2131099887;

  public static final int mtrl_tabs_legacy_text_color_selector = 2131099888;

  public static final int mtrl_tabs_ripple_color = 2131099889;

  public static final int mtrl_text_btn_text_color_selector = 2131099890;

  public static final int mtrl_textinput_default_box_stroke_color = 2131099891;

  public static final int mtrl_textinput_disabled_color = 2131099892;

  public static final int mtrl_textinput_filled_box_default_background_color = 2131099893;

  public static final int mtrl_textinput_hovered_box_stroke_color = 2131099894;
  
  /**
   * The two notification_ fields take 2131099897 and 2131099898.
   */
  public static final int notification_action_color_filter = 2131099897;

  public static final int notification_icon_bg_color = 2131099898;

  /**
   * The primary_ names form four dark/light pairs packed into 2131099907 to 2131099914:
   * primary_dark_material, primary_material, primary_text_default and primary_text_disabled.
   */
  public static final int primary_dark_material_dark = 2131099907;

  public static final int primary_dark_material_light = 2131099908;
  
  public static final int primary_material_dark = 2131099909;
  
  public static final int primary_material_light = 2131099910;
  
  public static final int primary_text_default_material_dark = 2131099911;

  public static final int primary_text_default_material_light = 2131099912;
  
  public static final int primary_text_disabled_material_dark = 2131099913;
  
  public static final int primary_text_disabled_material_light = 2131099914;

  /**
   * The ripple pair takes 2131099920/2131099921. The secondary_text pairs follow after a gap, at
   * 2131099924 to 2131099927.
   */
  public static final int ripple_material_dark = 2131099920;
  
  public static final int ripple_material_light = 2131099921;
  
  public static final int secondary_text_default_material_dark = 2131099924;
  
  public static final int secondary_text_default_material_light = 2131099925;
  
  public static final int secondary_text_disabled_material_dark = 2131099926;
  
  public static final int secondary_text_disabled_material_light = 2131099927;

  /**
   * Three switch_thumb pairs fill 2131099930 to 2131099935, each dark value one below its light
   * twin.
   */
  public static final int switch_thumb_disabled_material_dark = 2131099930;

  public static final int switch_thumb_disabled_material_light = 2131099931;

  public static final int switch_thumb_material_dark = 2131099932;

  public static final int switch_thumb_material_light = 2131099933;

  public static final int switch_thumb_normal_material_dark = 2131099934;

  public static final int switch_thumb_normal_material_light = 2131099935;

  /**
   * This field is declared without an initializer. As a blank static final it must be assigned
   * exactly once, in the static block below, or the class does not compile.
   */
  public static final int tedbottompicker_camera;

  /**
   * gallery (2131099937) and selected (2131099938) follow the 2131099936 that the static block
   * gives camera, so name order still matches value order.
   */
  public static final int tedbottompicker_gallery = 2131099937;

  public static final int tedbottompicker_selected = 2131099938;

  /**
   * The tooltip pair, 2131099940 and 2131099941, holds the highest values in the class.
   */
  public static final int tooltip_background_dark = 2131099940;
  
  public static final int tooltip_background_light = 2131099941;

  static {
    // Because this assignment happens in a static initializer, the field is not a constant
    // variable. It cannot serve as a switch case label, and other classes read it at run time,
    // which triggers this class's initialization, instead of having the number inlined as with the
    // other fields.
    tedbottompicker_camera = 2131099936;
  }
}
