/*
 * A table of named int constants, one distinct value per name, with values that rise as the names
 * go in alphabetical order.
 */
package unnamed;

public final class StringIds {
  /**
   * The first 39 constants, which all share the abc_ prefix, take consecutive values from
   * 2131820544 through 2131820582 with no gaps.
   */
  public static final int abc_action_bar_home_description = 2131820544;
  public static final int abc_action_bar_up_description = 2131820545;
  public static final int abc_action_menu_overflow_description = 2131820546;
  public static final int abc_action_mode_done = 2131820547;
  public static final int abc_activity_chooser_view_see_all = 2131820548;
  public static final int abc_activitychooserview_choose_application = 2131820549;
  public static final int abc_capital_off = 2131820550;
  public static final int abc_capital_on = 2131820551;
  public static final int abc_font_family_body_1_material = 2131820552;
  public static final int abc_font_family_body_2_material = 2131820553;
  public static final int abc_font_family_button_material = 2131820554;
  public static final int abc_font_family_caption_material = 2131820555;
  public static final int abc_font_family_display_1_material = 2131820556;
  public static final int abc_font_family_display_2_material = 2131820557;
  public static final int abc_font_family_display_3_material = 2131820558;
  public static final int abc_font_family_display_4_material = 2131820559;
  public static final int abc_font_family_headline_material = 2131820560;
  public static final int abc_font_family_menu_material = 2131820561;
  public static final int abc_font_family_subhead_material = 2131820562;
  public static final int abc_font_family_title_material = 2131820563;
  public static final int abc_menu_alt_shortcut_label = 2131820564;
  public static final int abc_menu_ctrl_shortcut_label = 2131820565;
  public static final int abc_menu_delete_shortcut_label = 2131820566;
  public static final int abc_menu_enter_shortcut_label = 2131820567;
  public static final int abc_menu_function_shortcut_label = 2131820568;
  public static final int abc_menu_meta_shortcut_label = 2131820569;
  public static final int abc_menu_shift_shortcut_label = 2131820570;
  public static final int abc_menu_space_shortcut_label = 2131820571;
  public static final int abc_menu_sym_shortcut_label = 2131820572;
  public static final int abc_prepend_shortcut_label = 2131820573;
  public static final int abc_search_hint = 2131820574;
  public static final int abc_searchview_description_clear = 2131820575;
  public static final int abc_searchview_description_query = 2131820576;
  public static final int abc_searchview_description_search = 2131820577;
  public static final int abc_searchview_description_submit = 2131820578;
  public static final int abc_searchview_description_voice = 2131820579;
  public static final int abc_shareactionprovider_share_with = 2131820580;
  public static final int abc_shareactionprovider_share_with_application = 2131820581;
  public static final int abc_toolbar_collapse_description = 2131820582;
  /**
   * From here the values are no longer contiguous, and each entry skips ahead of the one before
   * it. Any new constant must keep the values unique, and a value that another entry already uses
   * would make two names equal in every comparison.
   */
  public static final int appbar_scrolling_view_behavior = 2131820623;
  public static final int bottom_sheet_behavior = 2131820642;
  public static final int character_counter_content_description = 2131820706;
  public static final int character_counter_pattern = 2131820707;
  /**
   * These are compile-time constants with literal initializers, so the Java compiler copies their
   * values into the code that uses them. If a value changes here, every class that reads it must
   * be recompiled, or it will keep the old number.
   */
  public static final int done = 2131820792;
  public static final int error = 2131820810;
  public static final int fab_transformation_scrim_behavior = 2131820871;
  public static final int fab_transformation_sheet_behavior = 2131820872;
  public static final int hide_bottom_view_on_scroll_behavior = 2131820930;
  public static final int mtrl_chip_close_icon_content_description = 2131821067;
  public static final int no_image = 2131821084;
  public static final int password_toggle_content_description = 2131821128;
  /**
   * The four path_password entries use adjacent values from 2131821129 through 2131821132, right
   * after password_toggle_content_description.
   */
  public static final int path_password_eye = 2131821129;
  public static final int path_password_eye_mask_strike_through = 2131821130;
  public static final int path_password_eye_mask_visible = 2131821131;
  public static final int path_password_strike_through = 2131821132;
  public static final int search_menu_title = 2131821197;
  /**
   * select_max_count and select_min_count differ by exactly one.
   */
  public static final int select_max_count = 2131821200;
  public static final int select_min_count = 2131821201;
  public static final int status_bar_notification_info_overflow = 2131821241;
  /**
   * The last entry holds the largest value in the table.
   */
  public static final int tedbottompicker_title = 2131821270;
}
