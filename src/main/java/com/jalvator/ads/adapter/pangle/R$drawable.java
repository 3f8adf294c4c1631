/*
 * Declares a table of drawable resource IDs as public static final int constants, one per named
 * drawable, so code can refer to a drawable by a field instead of a raw number. There are no
 * methods, no mutable state and no call order to respect: callers read a field and pass the int to
 * an Android resource lookup. Each value follows Android's packed 0xPPTTEEEE layout, with package
 * byte 0x7f, type byte 0x08 in every field here, and a 16-bit entry index in the low half. Names
 * appear in alphabetical order and the values rise strictly with them, so no two names share an
 * ID.
 */
package com.jalvator.ads.adapter.pangle;

/**
 * Holds nothing but static constants, so an instance would carry no state and the class is read
 * only through its fields. Each field is a final int initialised with a literal, so the Java
 * compiler copies its value into every class that reads it. If an ID here changes, those classes
 * keep the old number until they are rebuilt against this one.
 */
public final class R$drawable {
    /**
     * Decoding the first value: 0x7f08003f splits into package byte 0x7f, type byte 0x08 and entry
     * index 0x003f, which is 63. The abc_ run that starts here has no gaps: it covers indices 63
     * through 141 (0x8d) with 79 constants, one index each.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08003f;
    public static final int abc_action_bar_item_background_material = 0x7f080040;
    public static final int abc_btn_borderless_material = 0x7f080041;
    public static final int abc_btn_check_material = 0x7f080042;
    public static final int abc_btn_check_material_anim = 0x7f080043;
    /**
     * The _000 and _015 endings are part of the names, not values the code reads. The two
     * neighbours get IDs 0x7f080044 and 0x7f080045 only from their sorted positions, so no numeric
     * link between a suffix and its ID should be assumed.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080044;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080045;
    public static final int abc_btn_colored_material = 0x7f080046;
    public static final int abc_btn_default_mtrl_shape = 0x7f080047;
    public static final int abc_btn_radio_material = 0x7f080048;
    public static final int abc_btn_radio_material_anim = 0x7f080049;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08004a;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08004b;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08004c;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08004d;
    public static final int abc_cab_background_internal_bg = 0x7f08004e;
    public static final int abc_cab_background_top_material = 0x7f08004f;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080050;
    public static final int abc_control_background_material = 0x7f080051;
    public static final int abc_dialog_material_background = 0x7f080052;
    public static final int abc_edit_text_material = 0x7f080053;
    public static final int abc_ic_ab_back_material = 0x7f080054;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080055;
    public static final int abc_ic_clear_material = 0x7f080056;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080057;
    public static final int abc_ic_go_search_api_material = 0x7f080058;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080059;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08005a;
    public static final int abc_ic_menu_overflow_material = 0x7f08005b;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08005c;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08005d;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08005e;
    public static final int abc_ic_search_api_material = 0x7f08005f;
    public static final int abc_ic_voice_search_api_material = 0x7f080060;
    public static final int abc_item_background_holo_dark = 0x7f080061;
    public static final int abc_item_background_holo_light = 0x7f080062;
    public static final int abc_list_divider_material = 0x7f080063;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080064;
    public static final int abc_list_focused_holo = 0x7f080065;
    public static final int abc_list_longpressed_holo = 0x7f080066;
    public static final int abc_list_pressed_holo_dark = 0x7f080067;
    public static final int abc_list_pressed_holo_light = 0x7f080068;
    /**
     * Dark and light variants such as this _holo_dark and _holo_light pair are separate constants
     * with adjacent IDs, 0x69 and 0x6a. This class holds no logic to choose between them, so the
     * reading code must pick one.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080069;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08006a;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08006b;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08006c;
    public static final int abc_list_selector_holo_dark = 0x7f08006d;
    public static final int abc_list_selector_holo_light = 0x7f08006e;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08006f;
    public static final int abc_popup_background_mtrl_mult = 0x7f080070;
    public static final int abc_ratingbar_indicator_material = 0x7f080071;
    public static final int abc_ratingbar_material = 0x7f080072;
    public static final int abc_ratingbar_small_material = 0x7f080073;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080074;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080075;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080076;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080077;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080078;
    public static final int abc_seekbar_thumb_material = 0x7f080079;
    public static final int abc_seekbar_tick_mark_material = 0x7f08007a;
    public static final int abc_seekbar_track_material = 0x7f08007b;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08007c;
    public static final int abc_spinner_textfield_background_material = 0x7f08007d;
    public static final int abc_star_black_48dp = 0x7f08007e;
    public static final int abc_star_half_black_48dp = 0x7f08007f;
    public static final int abc_switch_thumb_material = 0x7f080080;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080081;
    public static final int abc_tab_indicator_material = 0x7f080082;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080083;
    public static final int abc_text_cursor_material = 0x7f080084;
    public static final int abc_text_select_handle_left_mtrl = 0x7f080085;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f080086;
    public static final int abc_text_select_handle_right_mtrl = 0x7f080087;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080088;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080089;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08008a;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08008b;
    public static final int abc_textfield_search_material = 0x7f08008c;
    public static final int abc_vector_test = 0x7f08008d;
    /**
     * The numbering jumps here from 0x7f08008d on the line above to 0x7f080119, that is from index
     * 141 to 281, so no constant in this class has any of the 139 indices in between. IDs are
     * sorted but not dense, so code must never reach a neighbouring drawable by adding 1 to an ID;
     * always use the named field.
     */
    public static final int bg_c3_r6 = 0x7f080119;
    public static final int bg_da_bar_shade = 0x7f08011a;
    /**
     * The btn_ entries fill indices 0x15c through 0x163 (348 to 355) with eight constants, and
     * close_bg follows directly at 0x164.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f08015c;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08015d;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08015e;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08015f;
    public static final int btn_radio_off_mtrl = 0x7f080160;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080161;
    public static final int btn_radio_on_mtrl = 0x7f080162;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080163;
    public static final int close_bg = 0x7f080164;
    /**
     * From this field the common_ group fills indices 0x165 through 0x177 without a break: 0x177
     * minus 0x165 is 18, plus one gives the 19 constants in the group.
     */
    public static final int common_full_open_on_phone = 0x7f080165;
    public static final int common_google_signin_btn_icon_dark = 0x7f080166;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f080167;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f080168;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080169;
    public static final int common_google_signin_btn_icon_disabled = 0x7f08016a;
    public static final int common_google_signin_btn_icon_light = 0x7f08016b;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f08016c;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f08016d;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08016e;
    public static final int common_google_signin_btn_text_dark = 0x7f08016f;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f080170;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f080171;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080172;
    public static final int common_google_signin_btn_text_disabled = 0x7f080173;
    public static final int common_google_signin_btn_text_light = 0x7f080174;
    public static final int common_google_signin_btn_text_light_focused = 0x7f080175;
    public static final int common_google_signin_btn_text_light_normal = 0x7f080176;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f080177;
    /**
     * countdown at 0x178 (376) ends the unbroken stretch that began at btn_checkbox_checked_mtrl
     * (0x15c). The next field jumps to 0x1ce (462).
     */
    public static final int countdown = 0x7f080178;
    public static final int gnt_bg_native_blue_r6 = 0x7f0801ce;
    public static final int gnt_bg_native_da_bar_shade = 0x7f0801cf;
    public static final int gnt_rounded_corners_shape = 0x7f0801d0;
    public static final int googleg_disabled_color_18 = 0x7f0801d1;
    public static final int googleg_standard_color_18 = 0x7f0801d2;
    public static final int ic_ad_closed = 0x7f0801d3;
    /**
     * ic_closed sits at 0x1dd (477), while ic_ad_closed just above is 0x1d3 (467). No field here
     * has any of the nine indices between them, so fields that are next to each other in this
     * table need not have adjacent IDs.
     */
    public static final int ic_closed = 0x7f0801dd;
    /**
     * muted jumps to 0x2b0 (688). The next field, notification_action_background, is 0x2b2, so no
     * constant has index 0x2b1. The notification_ run after it continues unbroken through 0x2bd,
     * twelve constants in all.
     */
    public static final int muted = 0x7f0802b0;
    public static final int notification_action_background = 0x7f0802b2;
    public static final int notification_bg = 0x7f0802b3;
    public static final int notification_bg_low = 0x7f0802b4;
    public static final int notification_bg_low_normal = 0x7f0802b5;
    public static final int notification_bg_low_pressed = 0x7f0802b6;
    public static final int notification_bg_normal = 0x7f0802b7;
    public static final int notification_bg_normal_pressed = 0x7f0802b8;
    public static final int notification_icon_background = 0x7f0802b9;
    public static final int notification_template_icon_bg = 0x7f0802ba;
    public static final int notification_template_icon_low_bg = 0x7f0802bb;
    public static final int notification_tile_bg = 0x7f0802bc;
    public static final int notify_panel_notification_icon_bg = 0x7f0802bd;
    public static final int speak = 0x7f0802d2;
    /**
     * This tooltip_frame_dark and tooltip_frame_light pair, like the other _dark and _light pairs
     * here, are two independent IDs. Nothing in this table maps one to the other, so the code that
     * reads them decides which to use.
     */
    public static final int tooltip_frame_dark = 0x7f0802e4;
    public static final int tooltip_frame_light = 0x7f0802e5;
    /**
     * The tt_ block starts at 0x2e6 (742) and runs without a gap to tt_wriggle_union_white at
     * 0x3a1 (929). 929 minus 742 is 187, plus one gives the 188 constants from here to that field,
     * each taking the next index.
     */
    public static final int tt_ad_arrow_backward = 0x7f0802e6;
    public static final int tt_ad_arrow_backward_wrapper = 0x7f0802e7;
    public static final int tt_ad_arrow_forward = 0x7f0802e8;
    public static final int tt_ad_arrow_forward_wrapper = 0x7f0802e9;
    /**
     * The _300_250 and _320_50 endings are part of the names only. The two fields are simply
     * consecutive IDs, 0x2ea and 0x2eb, and the digits in the names play no part in either value.
     */
    public static final int tt_ad_closed_background_300_250 = 0x7f0802ea;
    public static final int tt_ad_closed_background_320_50 = 0x7f0802eb;
    public static final int tt_ad_closed_logo_red = 0x7f0802ec;
    public static final int tt_ad_cover_btn_begin_bg = 0x7f0802ed;
    public static final int tt_ad_download_progress_bar_horizontal = 0x7f0802ee;
    public static final int tt_ad_feedback = 0x7f0802ef;
    public static final int tt_ad_landing_loading_three_left = 0x7f0802f0;
    public static final int tt_ad_landing_loading_three_mid = 0x7f0802f1;
    public static final int tt_ad_landing_loading_three_right = 0x7f0802f2;
    public static final int tt_ad_link = 0x7f0802f3;
    public static final int tt_ad_loading_rect = 0x7f0802f4;
    public static final int tt_ad_loading_three_left = 0x7f0802f5;
    public static final int tt_ad_loading_three_mid = 0x7f0802f6;
    public static final int tt_ad_loading_three_right = 0x7f0802f7;
    public static final int tt_ad_logo = 0x7f0802f8;
    public static final int tt_ad_logo_new = 0x7f0802f9;
    public static final int tt_ad_logo_reward_full = 0x7f0802fa;
    public static final int tt_ad_refresh = 0x7f0802fb;
    public static final int tt_ad_report_info_bg = 0x7f0802fc;
    public static final int tt_ad_report_info_button_bg = 0x7f0802fd;
    public static final int tt_ad_skip_btn_bg = 0x7f0802fe;
    public static final int tt_ad_skip_btn_bg2 = 0x7f0802ff;
    public static final int tt_ad_threedots = 0x7f080300;
    public static final int tt_ad_xmark = 0x7f080301;
    public static final int tt_app_open_top_bg = 0x7f080302;
    public static final int tt_back_video = 0x7f080303;
    public static final int tt_backup_btn_1 = 0x7f080304;
    public static final int tt_backup_btn_2 = 0x7f080305;
    public static final int tt_browser_download_selector = 0x7f080306;
    public static final int tt_browser_progress_style = 0x7f080307;
    public static final int tt_button_back = 0x7f080308;
    public static final int tt_circle_solid_mian = 0x7f080309;
    public static final int tt_close_btn = 0x7f08030a;
    public static final int tt_close_move_detail = 0x7f08030b;
    public static final int tt_close_move_details_normal = 0x7f08030c;
    public static final int tt_close_move_details_pressed = 0x7f08030d;
    public static final int tt_custom_dialog_bg = 0x7f08030e;
    public static final int tt_detail_video_btn_bg = 0x7f08030f;
    public static final int tt_dislike_bottom_seletor = 0x7f080310;
    public static final int tt_dislike_cancle_bg_selector = 0x7f080311;
    public static final int tt_dislike_dialog_bg = 0x7f080312;
    public static final int tt_dislike_icon = 0x7f080313;
    public static final int tt_dislike_icon2 = 0x7f080314;
    public static final int tt_dislike_middle_seletor = 0x7f080315;
    public static final int tt_dislike_top_bg = 0x7f080316;
    public static final int tt_dislike_top_seletor = 0x7f080317;
    public static final int tt_download_corner_bg = 0x7f080318;
    public static final int tt_enlarge_video = 0x7f080319;
    public static final int tt_forward_video = 0x7f08031a;
    public static final int tt_full_reward_loading_progress_style = 0x7f08031b;
    public static final int tt_interact_circle = 0x7f08031c;
    public static final int tt_interact_four_transparent_round_rect = 0x7f08031d;
    public static final int tt_interact_oval = 0x7f08031e;
    public static final int tt_interact_round_rect = 0x7f08031f;
    public static final int tt_interact_round_rect_stroke = 0x7f080320;
    public static final int tt_item_background_material = 0x7f080321;
    public static final int tt_landingpage_loading_1_progress_style = 0x7f080322;
    public static final int tt_landingpage_loading_text_rect = 0x7f080323;
    public static final int tt_leftbackbutton_titlebar_photo_preview = 0x7f080324;
    public static final int tt_leftbackicon_selector = 0x7f080325;
    public static final int tt_leftbackicon_selector_for_dark = 0x7f080326;
    public static final int tt_lefterbackicon_titlebar = 0x7f080327;
    public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f080328;
    public static final int tt_lefterbackicon_titlebar_press = 0x7f080329;
    public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f08032a;
    public static final int tt_lefterbackicon_titlebar_press_wrapper = 0x7f08032b;
    public static final int tt_mute = 0x7f08032c;
    public static final int tt_mute_btn_bg = 0x7f08032d;
    public static final int tt_mute_wrapper = 0x7f08032e;
    public static final int tt_new_pause_video = 0x7f08032f;
    public static final int tt_new_pause_video_press = 0x7f080330;
    public static final int tt_new_play_video = 0x7f080331;
    public static final int tt_normalscreen_loading = 0x7f080332;
    public static final int tt_pangle_ad_close_btn_bg = 0x7f080333;
    public static final int tt_pangle_ad_close_drawable = 0x7f080334;
    public static final int tt_pangle_ad_mute_btn_bg = 0x7f080335;
    public static final int tt_pangle_banner_btn_bg = 0x7f080336;
    public static final int tt_pangle_btn_bg = 0x7f080337;
    public static final int tt_pangle_close_icon = 0x7f080338;
    public static final int tt_pangle_logo_white = 0x7f080339;
    public static final int tt_pangle_star_empty_bg = 0x7f08033a;
    public static final int tt_pangle_star_full_bg = 0x7f08033b;
    public static final int tt_play_movebar_textpage = 0x7f08033c;
    public static final int tt_playable_btn_bk = 0x7f08033d;
    public static final int tt_playable_progress_style = 0x7f08033e;
    public static final int tt_privacy_back_icon = 0x7f08033f;
    public static final int tt_privacy_bg = 0x7f080340;
    public static final int tt_privacy_btn_bg = 0x7f080341;
    public static final int tt_privacy_progress_style = 0x7f080342;
    public static final int tt_privacy_webview_bg = 0x7f080343;
    public static final int tt_refreshing_video_textpage = 0x7f080344;
    public static final int tt_refreshing_video_textpage_normal = 0x7f080345;
    public static final int tt_refreshing_video_textpage_pressed = 0x7f080346;
    public static final int tt_reward_countdown_bg = 0x7f080347;
    public static final int tt_reward_dislike_icon = 0x7f080348;
    public static final int tt_reward_full_feedback = 0x7f080349;
    public static final int tt_reward_full_mute = 0x7f08034a;
    public static final int tt_reward_full_new_bar_bg = 0x7f08034b;
    public static final int tt_reward_full_new_bar_btn_bg = 0x7f08034c;
    public static final int tt_reward_full_unmute = 0x7f08034d;
    public static final int tt_reward_full_video_backup_btn_bg = 0x7f08034e;
    public static final int tt_reward_video_download_btn_bg = 0x7f08034f;
    public static final int tt_seek_progress = 0x7f080350;
    public static final int tt_seek_thumb = 0x7f080351;
    public static final int tt_seek_thumb_fullscreen = 0x7f080352;
    public static final int tt_seek_thumb_fullscreen_press = 0x7f080353;
    public static final int tt_seek_thumb_fullscreen_selector = 0x7f080354;
    public static final int tt_seek_thumb_normal = 0x7f080355;
    public static final int tt_seek_thumb_press = 0x7f080356;
    public static final int tt_shadow_btn_back = 0x7f080357;
    /**
     * Names ending in _withoutnight, like the _for_dark ones above, each get their own ID rather
     * than sharing one with the base name. Switching between the variants therefore means
     * switching which field is read.
     */
    public static final int tt_shadow_btn_back_withoutnight = 0x7f080358;
    public static final int tt_shadow_fullscreen_top = 0x7f080359;
    public static final int tt_shadow_lefterback_titlebar = 0x7f08035a;
    public static final int tt_shadow_lefterback_titlebar_press = 0x7f08035b;
    public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f08035c;
    public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f08035d;
    public static final int tt_shrink_fullscreen = 0x7f08035e;
    public static final int tt_shrink_video = 0x7f08035f;
    public static final int tt_skip_btn = 0x7f080360;
    public static final int tt_skip_btn_wrapper = 0x7f080361;
    /**
     * The slide_up frames are ordered as strings, not numbers: _1 is 0x362, _10 through _15 take
     * 0x363 to 0x368, and _2 comes only at 0x369. So tt_slide_up_2 has a larger ID than
     * tt_slide_up_15, and stepping through frames in ID order would give 1, 10, 11 … instead of 1,
     * 2, 3. A frame sequence must list the fields by name.
     */
    public static final int tt_slide_up_1 = 0x7f080362;
    public static final int tt_slide_up_10 = 0x7f080363;
    public static final int tt_slide_up_11 = 0x7f080364;
    public static final int tt_slide_up_12 = 0x7f080365;
    public static final int tt_slide_up_13 = 0x7f080366;
    public static final int tt_slide_up_14 = 0x7f080367;
    public static final int tt_slide_up_15 = 0x7f080368;
    public static final int tt_slide_up_2 = 0x7f080369;
    public static final int tt_slide_up_3 = 0x7f08036a;
    public static final int tt_slide_up_4 = 0x7f08036b;
    public static final int tt_slide_up_5 = 0x7f08036c;
    public static final int tt_slide_up_6 = 0x7f08036d;
    public static final int tt_slide_up_7 = 0x7f08036e;
    public static final int tt_slide_up_8 = 0x7f08036f;
    public static final int tt_slide_up_9 = 0x7f080370;
    public static final int tt_splash_brush_bg = 0x7f080371;
    public static final int tt_splash_hand = 0x7f080372;
    public static final int tt_splash_hand2 = 0x7f080373;
    public static final int tt_splash_hand3 = 0x7f080374;
    public static final int tt_splash_mute = 0x7f080375;
    public static final int tt_splash_rock = 0x7f080376;
    public static final int tt_splash_shake_hand = 0x7f080377;
    public static final int tt_splash_slide_right_bg = 0x7f080378;
    public static final int tt_splash_slide_right_circle = 0x7f080379;
    /**
     * tt_splash_slide_up_10 is a different name from the tt_slide_up_ series. It sits at 0x37a,
     * between the slide_right and slide_up_arrow entries, because '1' sorts before 'a', and its ID
     * is distinct from tt_slide_up_10 (0x363).
     */
    public static final int tt_splash_slide_up_10 = 0x7f08037a;
    public static final int tt_splash_slide_up_arrow = 0x7f08037b;
    public static final int tt_splash_slide_up_bg = 0x7f08037c;
    public static final int tt_splash_slide_up_circle = 0x7f08037d;
    public static final int tt_splash_slide_up_finger = 0x7f08037e;
    public static final int tt_splash_twist = 0x7f08037f;
    public static final int tt_splash_unlock_btn_bg = 0x7f080380;
    public static final int tt_splash_unlock_icon_empty = 0x7f080381;
    public static final int tt_splash_unlock_image_arrow = 0x7f080382;
    public static final int tt_splash_unlock_image_arrow_wrapper = 0x7f080383;
    public static final int tt_splash_unlock_image_go = 0x7f080384;
    public static final int tt_splash_unmute = 0x7f080385;
    public static final int tt_star = 0x7f080386;
    public static final int tt_star_thick = 0x7f080387;
    public static final int tt_stop_movebar_textpage = 0x7f080388;
    public static final int tt_suggestion_logo = 0x7f080389;
    public static final int tt_titlebar_close = 0x7f08038a;
    public static final int tt_titlebar_close_drawable = 0x7f08038b;
    public static final int tt_titlebar_close_for_dark = 0x7f08038c;
    public static final int tt_titlebar_close_press = 0x7f08038d;
    public static final int tt_titlebar_close_press_for_dark = 0x7f08038e;
    public static final int tt_titlebar_close_seletor = 0x7f08038f;
    public static final int tt_titlebar_close_seletor_for_dark = 0x7f080390;
    public static final int tt_unmute = 0x7f080391;
    public static final int tt_unmute_wrapper = 0x7f080392;
    public static final int tt_up_slide = 0x7f080393;
    public static final int tt_user = 0x7f080394;
    public static final int tt_user_info = 0x7f080395;
    public static final int tt_video_black_desc_gradient = 0x7f080396;
    public static final int tt_video_close = 0x7f080397;
    public static final int tt_video_close_drawable = 0x7f080398;
    public static final int tt_video_loading_progress_bar = 0x7f080399;
    public static final int tt_video_progress = 0x7f08039a;
    /**
     * tt_video_progress and tt_video_progress_drawable are distinct fields with IDs 0x39a and
     * 0x39b. The shorter name is not an alias of the longer one, and the same holds for the other
     * name and name_wrapper pairs in this block.
     */
    public static final int tt_video_progress_drawable = 0x7f08039b;
    public static final int tt_white_lefterbackicon_titlebar = 0x7f08039c;
    public static final int tt_white_lefterbackicon_titlebar_press = 0x7f08039d;
    public static final int tt_white_righterbackicon_titlebar = 0x7f08039e;
    public static final int tt_white_slide_up = 0x7f08039f;
    public static final int tt_wriggle_union = 0x7f0803a0;
    public static final int tt_wriggle_union_white = 0x7f0803a1;
    /**
     * view_top_icon, at 0x3a3 (931), is the highest ID in the table. No constant has index 0x3a2,
     * just after tt_wriggle_union_white at 0x3a1. With 322 fields spread over indices 63 to 931,
     * fewer than half of that span has a name in this class.
     */
    public static final int view_top_icon = 0x7f0803a3;
}
