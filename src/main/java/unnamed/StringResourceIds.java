/*
 * Holds named int constants and nothing else: no methods and no instance state. Every field except
 * toast_not_readable has a constant initializer, so it is a compile-time constant that Java
 * inlines into any code that reads it. Changing such a value here has no effect on callers that
 * are already compiled until they are rebuilt.
 */
package unnamed;

/**
 * Declared final, so it cannot be subclassed. With no declared constructor, it still gets the
 * implicit public default constructor.
 */
public final class StringResourceIds {
    /**
     * Values rise in step with the names in alphabetical order, though not always by one. Gaps
     * appear, for example, between abc_toolbar_collapse_description and app_name. No two fields
     * share a value, and a new entry should keep it that way.
     */
    public static final int abc_action_bar_home_description=2131820544;
    public static final int abc_action_bar_up_description=2131820545;
    public static final int abc_action_menu_overflow_description=2131820546;
    public static final int abc_action_mode_done=2131820547;
    public static final int abc_activity_chooser_view_see_all=2131820548;
    public static final int abc_activitychooserview_choose_application=2131820549;
    public static final int abc_capital_off=2131820550;
    public static final int abc_capital_on=2131820551;
    public static final int abc_font_family_body_1_material=2131820552;
    public static final int abc_font_family_body_2_material=2131820553;
    public static final int abc_font_family_button_material=2131820554;
    public static final int abc_font_family_caption_material=2131820555;
    public static final int abc_font_family_display_1_material=2131820556;
    public static final int abc_font_family_display_2_material=2131820557;
    public static final int abc_font_family_display_3_material=2131820558;
    public static final int abc_font_family_display_4_material=2131820559;
    public static final int abc_font_family_headline_material=2131820560;
    public static final int abc_font_family_menu_material=2131820561;
    public static final int abc_font_family_subhead_material=2131820562;
    public static final int abc_font_family_title_material=2131820563;
    public static final int abc_menu_alt_shortcut_label=2131820564;
    public static final int abc_menu_ctrl_shortcut_label=2131820565;
    public static final int abc_menu_delete_shortcut_label=2131820566;
    public static final int abc_menu_enter_shortcut_label=2131820567;
    public static final int abc_menu_function_shortcut_label=2131820568;
    public static final int abc_menu_meta_shortcut_label=2131820569;
    public static final int abc_menu_shift_shortcut_label=2131820570;
    public static final int abc_menu_space_shortcut_label=2131820571;
    public static final int abc_menu_sym_shortcut_label=2131820572;
    public static final int abc_prepend_shortcut_label=2131820573;
    public static final int abc_search_hint=2131820574;
    public static final int abc_searchview_description_clear=2131820575;
    public static final int abc_searchview_description_query=2131820576;
    public static final int abc_searchview_description_search=2131820577;
    public static final int abc_searchview_description_submit=2131820578;
    public static final int abc_searchview_description_voice=2131820579;
    public static final int abc_shareactionprovider_share_with=2131820580;
    public static final int abc_shareactionprovider_share_with_application=2131820581;
    public static final int abc_toolbar_collapse_description=2131820582;
    public static final int app_name=2131820611;
    public static final int appbar_scrolling_view_behavior=2131820623;
    public static final int bottom_sheet_behavior=2131820642;
    public static final int character_counter_content_description=2131820706;
    public static final int character_counter_pattern=2131820707;
    public static final int choose_external_storage=2131820710;
    public static final int choose_storage=2131820712;
    public static final int external_storage=2131820868;
    public static final int fab_transformation_scrim_behavior=2131820871;
    public static final int fab_transformation_sheet_behavior=2131820872;
    public static final int hide_bottom_view_on_scroll_behavior=2131820930;
    public static final int mtrl_chip_close_icon_content_description=2131821067;
    public static final int password_toggle_content_description=2131821128;
    public static final int path_password_eye=2131821129;
    public static final int path_password_eye_mask_strike_through=2131821130;
    public static final int path_password_eye_mask_visible=2131821131;
    public static final int path_password_strike_through=2131821132;
    public static final int search_menu_title=2131821197;
    public static final int status_bar_notification_info_overflow=2131821241;
    public static final int text_freespace=2131821276;
    /**
     * This field is declared blank and assigned in the static initializer, so it is not a
     * compile-time constant. It cannot serve as a switch case label, and readers load it at run
     * time once the class is initialized.
     */
    public static final int toast_not_readable;
    public static final int toast_threshold_breached=2131821281;
    public static final int usb_storage=2131821308;

    static {
        // A blank static final must be assigned exactly once before class initialization
        // completes. Dropping or repeating this assignment is a compile error.
        toast_not_readable=2131821280;
    }
}
