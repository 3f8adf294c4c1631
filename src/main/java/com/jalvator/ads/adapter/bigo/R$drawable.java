/*
 * Declares a table of named int constants, one per drawable name, that callers read by field name
 * instead of by number. Every field is public static final with a constant initializer, so the
 * class holds no state and needs no call order. Fields are sorted by name, not by value, and the
 * values have gaps and out-of-order runs, so no value can be worked out from a neighbour. No two
 * fields in the table share a value.
 */
package com.jalvator.ads.adapter.bigo;

/**
 * The class is final and has only static members, so it is never subclassed and has no instance
 * state to set up. Each field is a compile-time constant, so javac copies its number into every
 * class that reads it. If a value here changes, any reader compiled against the old class keeps
 * the old number until it is rebuilt too. Because the values are constant and distinct, they can
 * also serve as case labels in one switch without a duplicate-label error.
 */
public final class R$drawable {
    /**
     * The names starting with abc_ take the lowest values in the table, starting at 0x7f08003f.
     * Within this run, each next name in sorted order mostly gets the next value up.
     */
    public static final int abc_ab_share_pack_mtrl_alpha       = 0x7f08003f;
    public static final int abc_action_bar_item_background_material = 0x7f080040;
    public static final int abc_btn_borderless_material        = 0x7f080041;
    public static final int abc_btn_check_material             = 0x7f080042;
    public static final int abc_btn_check_material_anim        = 0x7f080043;
    public static final int abc_btn_check_to_on_mtrl_000       = 0x7f080044;
    public static final int abc_btn_check_to_on_mtrl_015       = 0x7f080045;
    public static final int abc_btn_colored_material           = 0x7f080046;
    public static final int abc_btn_default_mtrl_shape         = 0x7f080047;
    public static final int abc_btn_radio_material             = 0x7f080048;
    public static final int abc_btn_radio_material_anim        = 0x7f080049;
    public static final int abc_btn_radio_to_on_mtrl_000       = 0x7f08004a;
    public static final int abc_btn_radio_to_on_mtrl_015       = 0x7f08004b;
    public static final int abc_btn_switch_to_on_mtrl_00001    = 0x7f08004c;
    public static final int abc_btn_switch_to_on_mtrl_00012    = 0x7f08004d;
    public static final int abc_cab_background_internal_bg     = 0x7f08004e;
    public static final int abc_cab_background_top_material    = 0x7f08004f;
    public static final int abc_cab_background_top_mtrl_alpha  = 0x7f080050;
    public static final int abc_control_background_material    = 0x7f080051;
    public static final int abc_dialog_material_background     = 0x7f080052;
    public static final int abc_edit_text_material             = 0x7f080053;
    public static final int abc_ic_ab_back_material            = 0x7f080054;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080055;
    public static final int abc_ic_clear_material              = 0x7f080056;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080057;
    public static final int abc_ic_go_search_api_material      = 0x7f080058;
    public static final int abc_ic_menu_copy_mtrl_am_alpha     = 0x7f080059;
    public static final int abc_ic_menu_cut_mtrl_alpha         = 0x7f08005a;
    public static final int abc_ic_menu_overflow_material      = 0x7f08005b;
    public static final int abc_ic_menu_paste_mtrl_am_alpha    = 0x7f08005c;
    public static final int abc_ic_menu_selectall_mtrl_alpha   = 0x7f08005d;
    public static final int abc_ic_menu_share_mtrl_alpha       = 0x7f08005e;
    public static final int abc_ic_search_api_material         = 0x7f08005f;
    public static final int abc_ic_voice_search_api_material   = 0x7f080060;
    public static final int abc_item_background_holo_dark      = 0x7f080061;
    public static final int abc_item_background_holo_light     = 0x7f080062;
    public static final int abc_list_divider_material          = 0x7f080063;
    public static final int abc_list_divider_mtrl_alpha        = 0x7f080064;
    public static final int abc_list_focused_holo              = 0x7f080065;
    public static final int abc_list_longpressed_holo          = 0x7f080066;
    public static final int abc_list_pressed_holo_dark         = 0x7f080067;
    public static final int abc_list_pressed_holo_light        = 0x7f080068;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080069;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08006a;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08006b;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08006c;
    public static final int abc_list_selector_holo_dark         = 0x7f08006d;
    public static final int abc_list_selector_holo_light        = 0x7f08006e;
    public static final int abc_menu_hardkey_panel_mtrl_mult    = 0x7f08006f;
    public static final int abc_popup_background_mtrl_mult      = 0x7f080070;
    public static final int abc_ratingbar_indicator_material    = 0x7f080071;
    public static final int abc_ratingbar_material             = 0x7f080072;
    public static final int abc_ratingbar_small_material       = 0x7f080073;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080074;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080075;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080076;
    public static final int abc_scrubber_primary_mtrl_alpha    = 0x7f080077;
    public static final int abc_scrubber_track_mtrl_alpha      = 0x7f080078;
    public static final int abc_seekbar_thumb_material         = 0x7f080079;
    public static final int abc_seekbar_tick_mark_material     = 0x7f08007a;
    public static final int abc_seekbar_track_material         = 0x7f08007b;
    public static final int abc_spinner_mtrl_am_alpha          = 0x7f08007c;
    public static final int abc_spinner_textfield_background_material = 0x7f08007d;
    /**
     * The value jumps here from 0x7f08007d on the line above to 0x7f080080, skipping two numbers.
     * Adding one to a field's value does not reliably give the next field's value.
     */
    public static final int abc_switch_thumb_material          = 0x7f080080;
    public static final int abc_switch_track_mtrl_alpha        = 0x7f080081;
    public static final int abc_tab_indicator_material         = 0x7f080082;
    public static final int abc_tab_indicator_mtrl_alpha       = 0x7f080083;
    public static final int abc_text_cursor_material           = 0x7f080084;
    /**
     * There is another gap here: the line above ends at 0x7f080084 and this line starts at
     * 0x7f080088. The run then goes up by one through 0x7f08008d.
     */
    public static final int abc_textfield_activated_mtrl_alpha  = 0x7f080088;
    public static final int abc_textfield_default_mtrl_alpha    = 0x7f080089;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08008a;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08008b;
    public static final int abc_textfield_search_material       = 0x7f08008c;
    public static final int abc_vector_test                     = 0x7f08008d;
    /**
     * After abc_vector_test at 0x7f08008d, the values jump to 0x7f080119. A range check spanning
     * the abc_ fields and the fields after them would also take in many numbers that match no
     * field here.
     */
    public static final int bg_c3_r6                            = 0x7f080119;
    public static final int bg_da_bar_shade                     = 0x7f08011a;
    /**
     * The bigo_ad_ names start a run at 0x7f08012c, after a gap from 0x7f08011a. Most of this run
     * climbs by one, but several fields further down take values from a much higher block starting
     * at 0x7f080470.
     */
    public static final int bigo_ad_advertiser_background       = 0x7f08012c;
    public static final int bigo_ad_arrow_right                 = 0x7f08012d;
    public static final int bigo_ad_bg_ad_tag_white_border     = 0x7f08012e;
    public static final int bigo_ad_bg_mask                     = 0x7f08012f;
    public static final int bigo_ad_button_bg_circle_grey       = 0x7f080130;
    public static final int bigo_ad_button_bg_rectangle_blue    = 0x7f080131;
    public static final int bigo_ad_button_bg_rectangle_blue_2  = 0x7f080132;
    public static final int bigo_ad_button_bg_rectangle_green   = 0x7f080133;
    public static final int bigo_ad_button_countdown_close       = 0x7f080134;
    public static final int bigo_ad_button_stroke_circle_white  = 0x7f080135;
    public static final int bigo_ad_cardview_bg                 = 0x7f080136;
    public static final int bigo_ad_click_guide                 = 0x7f080137;
    public static final int bigo_ad_click_ripple                = 0x7f080138;
    /**
     * This value, 0x7f080470, sits between 0x7f080138 above and 0x7f080139 below. The field is in
     * place because of its name, not its number. Sorting the fields by value would move it far
     * down, past all the 0x7f0801xx to 0x7f0803xx entries.
     */
    public static final int bigo_ad_default_progressbar         = 0x7f080470;
    public static final int bigo_ad_feeback_arrow_right         = 0x7f080139;
    public static final int bigo_ad_feedback_background         = 0x7f08013a;
    public static final int bigo_ad_feedback_top_slide_bar      = 0x7f08013b;
    public static final int bigo_ad_flash                       = 0x7f08013c;
    public static final int bigo_ad_gradual_background          = 0x7f08013d;
    public static final int bigo_ad_ic_ad_label                 = 0x7f08013e;
    public static final int bigo_ad_ic_back_gray                = 0x7f08013f;
    public static final int bigo_ad_ic_close                    = 0x7f080140;
    /**
     * The suffixed close names are 0x7f080471 through 0x7f080474 in order. The plain
     * bigo_ad_ic_close above is 0x7f080140, so a name's number suffix does not tell you its
     * distance from the unsuffixed name.
     */
    public static final int bigo_ad_ic_close2                   = 0x7f080471;
    public static final int bigo_ad_ic_close3                   = 0x7f080472;
    public static final int bigo_ad_ic_close4                   = 0x7f080473;
    public static final int bigo_ad_ic_close5                   = 0x7f080474;
    public static final int bigo_ad_ic_close_gray               = 0x7f080141;
    public static final int bigo_ad_ic_close_gray_light         = 0x7f080142;
    public static final int bigo_ad_ic_download                 = 0x7f080143;
    /**
     * This field has a high-block value, 0x7f080475, between 0x7f080143 and 0x7f080144. The high
     * block resumes where the suffixed close fields left off.
     */
    public static final int bigo_ad_ic_download_box             = 0x7f080475;
    public static final int bigo_ad_ic_everyone                 = 0x7f080144;
    public static final int bigo_ad_ic_everyone_ic_info         = 0x7f080145;
    public static final int bigo_ad_ic_info                     = 0x7f080146;
    /**
     * This field and the next take 0x7f080476 and 0x7f080477 from the high block. The following
     * field returns to the low run at 0x7f080147.
     */
    public static final int bigo_ad_ic_left_round_black         = 0x7f080476;
    public static final int bigo_ad_ic_left_round_white         = 0x7f080477;
    public static final int bigo_ad_ic_loading_gp               = 0x7f080147;
    public static final int bigo_ad_ic_media_mute               = 0x7f080148;
    public static final int bigo_ad_ic_media_pause              = 0x7f080149;
    public static final int bigo_ad_ic_media_play               = 0x7f08014a;
    public static final int bigo_ad_ic_media_unmute             = 0x7f08014b;
    /**
     * These four names take 0x7f080478 to 0x7f08047b in a row. They break the low run, which picks
     * up again at 0x7f08014c two lines below.
     */
    public static final int bigo_ad_ic_phone                    = 0x7f080478;
    public static final int bigo_ad_ic_recommend                = 0x7f080479;
    public static final int bigo_ad_ic_right_round_black        = 0x7f08047a;
    public static final int bigo_ad_ic_right_round_white        = 0x7f08047b;
    public static final int bigo_ad_ic_star                     = 0x7f08014c;
    public static final int bigo_ad_ic_star2                    = 0x7f08047c;
    public static final int bigo_ad_ic_star_half                = 0x7f08047d;
    public static final int bigo_ad_ic_star_normal              = 0x7f08047e;
    public static final int bigo_ad_ic_web                      = 0x7f08047f;
    public static final int bigo_ad_icon_default                = 0x7f08014d;
    public static final int bigo_ad_icon_default_img            = 0x7f08014e;
    public static final int bigo_ad_icon_default_only_icon      = 0x7f08014f;
    public static final int bigo_ad_icon_default_radius22       = 0x7f080480;
    public static final int bigo_ad_icon_default_radius6        = 0x7f080150;
    public static final int bigo_ad_icon_novideo_default        = 0x7f080481;
    public static final int bigo_ad_label_background            = 0x7f080151;
    public static final int bigo_ad_mid_page_ic_gp_right        = 0x7f080152;
    public static final int bigo_ad_progressbar_white           = 0x7f080153;
    public static final int bigo_ad_slide                       = 0x7f080154;
    public static final int bigo_ad_slide_gesture               = 0x7f080155;
    public static final int bigo_ad_splash_header_bg            = 0x7f080156;
    public static final int bigo_ad_star_icon                   = 0x7f080157;
    public static final int bigo_ad_view_ripple                 = 0x7f080158;
    public static final int bigo_adtag_background               = 0x7f080159;
    public static final int bigo_advertiser_background          = 0x7f08015a;
    /**
     * These three fields end the high block at 0x7f080482, 0x7f080483 and 0x7f080484. That makes
     * the last of them the largest value in the table, not the last field in the file.
     */
    public static final int bigo_ic_double_video_play           = 0x7f080482;
    public static final int bigo_ic_double_video_small_play     = 0x7f080483;
    public static final int bigo_multi_img_advertiser_background = 0x7f080484;
    public static final int bigo_ru_ad_background               = 0x7f08015b;
    /**
     * The btn_ names drop back to the low run at 0x7f08015c, directly after 0x7f08015b above. The
     * run then climbs by one without gaps through countdown at 0x7f080178.
     */
    public static final int btn_checkbox_checked_mtrl           = 0x7f08015c;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08015d;
    public static final int btn_checkbox_unchecked_mtrl         = 0x7f08015e;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08015f;
    public static final int btn_radio_off_mtrl                  = 0x7f080160;
    public static final int btn_radio_off_to_on_mtrl_animation  = 0x7f080161;
    public static final int btn_radio_on_mtrl                   = 0x7f080162;
    public static final int btn_radio_on_to_off_mtrl_animation  = 0x7f080163;
    public static final int close_bg                            = 0x7f080164;
    public static final int common_full_open_on_phone           = 0x7f080165;
    /**
     * The eighteen common_google_signin_btn_ fields run without gaps from 0x7f080166 to
     * 0x7f080177. Each dark name has a light name at the same position in the second half.
     */
    public static final int common_google_signin_btn_icon_dark   = 0x7f080166;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f080167;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f080168;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080169;
    public static final int common_google_signin_btn_icon_disabled = 0x7f08016a;
    public static final int common_google_signin_btn_icon_light = 0x7f08016b;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f08016c;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f08016d;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08016e;
    public static final int common_google_signin_btn_text_dark   = 0x7f08016f;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f080170;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f080171;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080172;
    public static final int common_google_signin_btn_text_disabled = 0x7f080173;
    public static final int common_google_signin_btn_text_light  = 0x7f080174;
    public static final int common_google_signin_btn_text_light_focused = 0x7f080175;
    public static final int common_google_signin_btn_text_light_normal = 0x7f080176;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f080177;
    public static final int countdown                           = 0x7f080178;
    /**
     * The values jump again here, from 0x7f080178 to 0x7f0801ce. This run covers only 0x7f0801ce
     * to 0x7f0801d3.
     */
    public static final int gnt_bg_native_blue_r6               = 0x7f0801ce;
    public static final int gnt_bg_native_da_bar_shade          = 0x7f0801cf;
    public static final int gnt_rounded_corners_shape           = 0x7f0801d0;
    public static final int googleg_disabled_color_18           = 0x7f0801d1;
    public static final int googleg_standard_color_18           = 0x7f0801d2;
    public static final int ic_ad_closed                        = 0x7f0801d3;
    /**
     * This value, 0x7f0801dd, is nine above ic_ad_closed at 0x7f0801d3 just above. The two names
     * are adjacent here even though their numbers are not.
     */
    public static final int ic_closed                           = 0x7f0801dd;
    /**
     * muted at 0x7f0802b0 is followed by 0x7f0802b2, so 0x7f0802b1 matches no field in the table.
     */
    public static final int muted                               = 0x7f0802b0;
    /**
     * The twelve notification_ and notify_ fields run without gaps from 0x7f0802b2 to 0x7f0802bd.
     */
    public static final int notification_action_background       = 0x7f0802b2;
    public static final int notification_bg                     = 0x7f0802b3;
    public static final int notification_bg_low                  = 0x7f0802b4;
    public static final int notification_bg_low_normal           = 0x7f0802b5;
    public static final int notification_bg_low_pressed          = 0x7f0802b6;
    public static final int notification_bg_normal               = 0x7f0802b7;
    public static final int notification_bg_normal_pressed       = 0x7f0802b8;
    public static final int notification_icon_background        = 0x7f0802b9;
    public static final int notification_template_icon_bg       = 0x7f0802ba;
    public static final int notification_template_icon_low_bg   = 0x7f0802bb;
    public static final int notification_tile_bg                = 0x7f0802bc;
    public static final int notify_panel_notification_icon_bg   = 0x7f0802bd;
    /**
     * The last three fields are far apart: 0x7f0802d2, 0x7f0802e4 and 0x7f0802e5.
     */
    public static final int speak                               = 0x7f0802d2;
    public static final int tooltip_frame_dark                  = 0x7f0802e4;
    public static final int tooltip_frame_light                 = 0x7f0802e5;
    /**
     * This is the last field in the file but not the largest value, since 0x7f080484 is higher.
     * Code that needs the top of the range has to scan every field, not read the final one.
     */
    public static final int view_top_icon                       = 0x7f0803a3;
}
