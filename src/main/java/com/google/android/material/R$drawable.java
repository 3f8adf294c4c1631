/*
 * Maps drawable resource names to int identifiers, held as public static final constants, so code
 * can name a drawable and pass the int to resource-lookup calls. The class has no methods and no
 * mutable state. Each field is a compile-time constant that javac copies into every class that
 * reads it, so a changed value reaches those callers only when they are recompiled. In this file
 * the values rise in the same order as the alphabetical names, but they are not contiguous, so no
 * identifier may be worked out from another by adding an offset.
 */
package com.google.android.material;

/**
 * Final and holding only static constants, so it carries no instance state; callers read fields
 * directly as R$drawable.name, and creating an instance would gain nothing.
 */
public final class R$drawable {

    /**
     * From here the values rise by exactly one per field, for example 2131230783 then 2131230784,
     * up to abc_spinner_textfield_background_material at 2131230845; any two fields in this run
     * differ by the count of fields between them.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230783;
    public static final int abc_action_bar_item_background_material = 2131230784;
    public static final int abc_btn_borderless_material = 2131230785;
    public static final int abc_btn_check_material = 2131230786;
    public static final int abc_btn_check_material_anim = 2131230787;
    /**
     * The numeric suffixes _000 and _015 are part of the names only; the two fields are separate
     * identifiers one apart (2131230788 and 2131230789), and the suffix is not an index that code
     * can compute with.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230788;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230789;
    public static final int abc_btn_colored_material = 2131230790;
    public static final int abc_btn_default_mtrl_shape = 2131230791;
    public static final int abc_btn_radio_material = 2131230792;
    public static final int abc_btn_radio_material_anim = 2131230793;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230794;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230795;
    /**
     * Like the pair above, _00001 and _00012 are literal name parts, not frame counts to iterate
     * over; the values are simply 2131230796 and 2131230797.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230796;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230797;
    public static final int abc_cab_background_internal_bg = 2131230798;
    public static final int abc_cab_background_top_material = 2131230799;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230800;
    public static final int abc_control_background_material = 2131230801;
    public static final int abc_dialog_material_background = 2131230802;
    public static final int abc_edit_text_material = 2131230803;
    public static final int abc_ic_ab_back_material = 2131230804;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230805;
    public static final int abc_ic_clear_material = 2131230806;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230807;
    public static final int abc_ic_go_search_api_material = 2131230808;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230809;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230810;
    public static final int abc_ic_menu_overflow_material = 2131230811;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230812;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230813;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230814;
    public static final int abc_ic_search_api_material = 2131230815;
    public static final int abc_ic_voice_search_api_material = 2131230816;
    public static final int abc_item_background_holo_dark = 2131230817;
    public static final int abc_item_background_holo_light = 2131230818;
    public static final int abc_list_divider_material = 2131230819;
    public static final int abc_list_divider_mtrl_alpha = 2131230820;
    public static final int abc_list_focused_holo = 2131230821;
    public static final int abc_list_longpressed_holo = 2131230822;
    public static final int abc_list_pressed_holo_dark = 2131230823;
    public static final int abc_list_pressed_holo_light = 2131230824;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230825;
    public static final int abc_list_selector_background_transition_holo_light = 2131230826;
    public static final int abc_list_selector_disabled_holo_dark = 2131230827;
    public static final int abc_list_selector_disabled_holo_light = 2131230828;
    public static final int abc_list_selector_holo_dark = 2131230829;
    public static final int abc_list_selector_holo_light = 2131230830;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230831;
    public static final int abc_popup_background_mtrl_mult = 2131230832;
    public static final int abc_ratingbar_indicator_material = 2131230833;
    public static final int abc_ratingbar_material = 2131230834;
    public static final int abc_ratingbar_small_material = 2131230835;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230836;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230837;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230838;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230839;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230840;
    public static final int abc_seekbar_thumb_material = 2131230841;
    public static final int abc_seekbar_tick_mark_material = 2131230842;
    public static final int abc_seekbar_track_material = 2131230843;
    public static final int abc_spinner_mtrl_am_alpha = 2131230844;
    public static final int abc_spinner_textfield_background_material = 2131230845;
    /**
     * The run breaks here: 2131230845 is followed by 2131230848, so no field in this class holds
     * 2131230846 or 2131230847, and stepping by one from the previous field lands on a value with
     * no name here.
     */
    public static final int abc_switch_thumb_material = 2131230848;
    public static final int abc_switch_track_mtrl_alpha = 2131230849;
    public static final int abc_tab_indicator_material = 2131230850;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230851;
    public static final int abc_text_cursor_material = 2131230852;
    /**
     * Another break, from 2131230852 to 2131230856, which skips three integers; the ascending
     * order still holds, so a sorted search over these values stays valid.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230856;
    public static final int abc_textfield_default_mtrl_alpha = 2131230857;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230858;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230859;
    public static final int abc_textfield_search_material = 2131230860;
    public static final int abc_vector_test = 2131230861;
    /**
     * The values jump from 2131230861 to 2131230996, a gap of 135, at the change of name prefix
     * from abc_ to avd_; the gap size carries no meaning that this code uses.
     */
    public static final int avd_hide_password = 2131230996;
    public static final int avd_show_password = 2131230997;
    /**
     * The _animation fields sit beside their static counterparts in name order, for example
     * btn_checkbox_checked_mtrl at 2131231068 and its _to_unchecked_ animation at 2131231069;
     * their adjacency comes from sorting, not from any pairing that code can rely on.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231068;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231069;
    public static final int btn_checkbox_unchecked_mtrl = 2131231070;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231071;
    public static final int btn_radio_off_mtrl = 2131231072;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231073;
    public static final int btn_radio_on_mtrl = 2131231074;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231075;
    public static final int design_fab_background = 2131231097;
    public static final int design_ic_visibility = 2131231098;
    public static final int design_ic_visibility_off = 2131231099;
    public static final int design_password_eye = 2131231100;
    public static final int design_snackbar_background = 2131231101;
    public static final int ic_clock_black_24dp = 2131231196;
    /**
     * 2131231196 is followed by 2131231198, so 2131231197 has no field here even though both
     * neighbors begin with ic_.
     */
    public static final int ic_keyboard_black_24dp = 2131231198;
    public static final int ic_m3_chip_check = 2131231199;
    public static final int ic_m3_chip_checked_circle = 2131231200;
    public static final int ic_m3_chip_close = 2131231201;
    public static final int ic_mtrl_checked_circle = 2131231202;
    public static final int ic_mtrl_chip_checked_black = 2131231203;
    public static final int ic_mtrl_chip_checked_circle = 2131231204;
    public static final int ic_mtrl_chip_close_circle = 2131231205;
    /**
     * The values jump from 2131231205 to 2131231226 at the m3_ prefix, then run consecutively
     * through material_ic_menu_arrow_up_black_24dp at 2131231243.
     */
    public static final int m3_appbar_background = 2131231226;
    public static final int m3_popupmenu_background_overlay = 2131231227;
    public static final int m3_radiobutton_ripple = 2131231228;
    public static final int m3_selection_control_ripple = 2131231229;
    public static final int m3_tabs_background = 2131231230;
    public static final int m3_tabs_line_indicator = 2131231231;
    public static final int m3_tabs_rounded_line_indicator = 2131231232;
    public static final int m3_tabs_transparent_background = 2131231233;
    public static final int material_cursor_drawable = 2131231234;
    public static final int material_ic_calendar_black_24dp = 2131231235;
    public static final int material_ic_clear_black_24dp = 2131231236;
    public static final int material_ic_edit_black_24dp = 2131231237;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231238;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231239;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231240;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231241;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231242;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231243;
    /**
     * The values jump from 2131231243 to 2131231398 at the mtrl_ prefix;
     * mtrl_tabs_default_indicator ends this run at 2131231407.
     */
    public static final int mtrl_dialog_background = 2131231398;
    public static final int mtrl_dropdown_arrow = 2131231399;
    public static final int mtrl_ic_arrow_drop_down = 2131231400;
    public static final int mtrl_ic_arrow_drop_up = 2131231401;
    public static final int mtrl_ic_cancel = 2131231402;
    public static final int mtrl_ic_error = 2131231403;
    public static final int mtrl_navigation_bar_item_background = 2131231404;
    public static final int mtrl_popupmenu_background = 2131231405;
    public static final int mtrl_popupmenu_background_overlay = 2131231406;
    public static final int mtrl_tabs_default_indicator = 2131231407;
    /**
     * 2131231407 is followed by 2131231409. From this field the values run consecutively through
     * notify_panel_notification_icon_bg at 2131231421, so the notification_ fields form one
     * unbroken block of 12.
     */
    public static final int navigation_empty_icon = 2131231409;
    public static final int notification_action_background = 2131231410;
    public static final int notification_bg = 2131231411;
    public static final int notification_bg_low = 2131231412;
    public static final int notification_bg_low_normal = 2131231413;
    public static final int notification_bg_low_pressed = 2131231414;
    public static final int notification_bg_normal = 2131231415;
    public static final int notification_bg_normal_pressed = 2131231416;
    public static final int notification_icon_background = 2131231417;
    public static final int notification_template_icon_bg = 2131231418;
    public static final int notification_template_icon_low_bg = 2131231419;
    public static final int notification_tile_bg = 2131231420;
    public static final int notify_panel_notification_icon_bg = 2131231421;
    /**
     * The values jump from 2131231421 to 2131231458, and the next field skips 2131231459.
     */
    public static final int test_custom_background = 2131231458;
    public static final int tooltip_frame_dark = 2131231460;
    /**
     * This is the largest value in the class, 2131231461. It is still a positive int, with
     * 16252186 of headroom below Integer.MAX_VALUE (2147483647), so adding large offsets to these
     * identifiers can overflow.
     */
    public static final int tooltip_frame_light = 2131231461;
}
