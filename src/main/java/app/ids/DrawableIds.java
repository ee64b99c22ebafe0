/*
 * Holds a flat table of named int identifiers for drawables, with values that rise from one field
 * to the next and no methods or mutable state. Callers read a field and pass the int on, and the
 * class never looks any value up itself. Most fields have a constant initializer, so javac copies
 * their values into every class that reads them. The four shopping fields are assigned in the
 * static block at the bottom instead, so reads of those go through this class at run time and
 * first trigger its initialization.
 */
package app.ids;

/**
 * Declared final so no subclass can extend or shadow the table. Every member is static, so no
 * field depends on an instance existing.
 */
public final class DrawableIds {

    /**
     * The first run starts at 0x7f08002b, and each following line adds one (0x7f08002b,
     * 0x7f08002c, 0x7f08002d and so on). A new entry must not reuse a value already taken, because
     * code that compares IDs could not tell two names with one value apart.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08002b;
    public static final int abc_action_bar_item_background_material = 0x7f08002c;
    public static final int abc_btn_borderless_material = 0x7f08002d;
    public static final int abc_btn_check_material = 0x7f08002e;
    public static final int abc_btn_check_material_anim = 0x7f08002f;
    /**
     * The suffixes 000 and 015 in these two names are not offsets. The values 0x7f080030 and
     * 0x7f080031 differ by exactly one, so no ID may be computed from a name suffix.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080030;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080031;
    public static final int abc_btn_colored_material = 0x7f080032;
    public static final int abc_btn_default_mtrl_shape = 0x7f080033;
    public static final int abc_btn_radio_material = 0x7f080034;
    public static final int abc_btn_radio_material_anim = 0x7f080035;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080036;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080037;
    /**
     * Here too the name suffixes 00001 and 00012 say nothing about the values. They sit one apart,
     * at 0x7f080038 and 0x7f080039.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080038;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080039;
    public static final int abc_cab_background_internal_bg = 0x7f08003a;
    public static final int abc_cab_background_top_material = 0x7f08003b;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08003c;
    public static final int abc_control_background_material = 0x7f08003d;
    public static final int abc_dialog_material_background = 0x7f08003e;
    public static final int abc_edit_text_material = 0x7f08003f;
    public static final int abc_ic_ab_back_material = 0x7f080040;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080041;
    public static final int abc_ic_clear_material = 0x7f080042;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080043;
    public static final int abc_ic_go_search_api_material = 0x7f080044;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080045;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080046;
    public static final int abc_ic_menu_overflow_material = 0x7f080047;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080048;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080049;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08004a;
    public static final int abc_ic_search_api_material = 0x7f08004b;
    public static final int abc_ic_voice_search_api_material = 0x7f08004c;
    public static final int abc_item_background_holo_dark = 0x7f08004d;
    public static final int abc_item_background_holo_light = 0x7f08004e;
    public static final int abc_list_divider_material = 0x7f08004f;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080050;
    public static final int abc_list_focused_holo = 0x7f080051;
    public static final int abc_list_longpressed_holo = 0x7f080052;
    public static final int abc_list_pressed_holo_dark = 0x7f080053;
    public static final int abc_list_pressed_holo_light = 0x7f080054;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080055;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080056;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080057;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080058;
    public static final int abc_list_selector_holo_dark = 0x7f080059;
    public static final int abc_list_selector_holo_light = 0x7f08005a;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08005b;
    public static final int abc_popup_background_mtrl_mult = 0x7f08005c;
    public static final int abc_ratingbar_indicator_material = 0x7f08005d;
    public static final int abc_ratingbar_material = 0x7f08005e;
    public static final int abc_ratingbar_small_material = 0x7f08005f;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080060;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080061;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080062;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080063;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080064;
    public static final int abc_seekbar_thumb_material = 0x7f080065;
    public static final int abc_seekbar_tick_mark_material = 0x7f080066;
    public static final int abc_seekbar_track_material = 0x7f080067;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080068;
    public static final int abc_spinner_textfield_background_material = 0x7f080069;
    public static final int abc_star_black_48dp = 0x7f08006a;
    public static final int abc_star_half_black_48dp = 0x7f08006b;
    public static final int abc_switch_thumb_material = 0x7f08006c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08006d;
    public static final int abc_tab_indicator_material = 0x7f08006e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08006f;
    public static final int abc_text_cursor_material = 0x7f080070;
    public static final int abc_text_select_handle_left_mtrl = 0x7f080071;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f080072;
    public static final int abc_text_select_handle_right_mtrl = 0x7f080073;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080074;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080075;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080076;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080077;
    public static final int abc_textfield_search_material = 0x7f080078;
    /**
     * This closes the first unbroken run. From 0x7f08002b to 0x7f080079 the table has 79 fields at
     * 79 consecutive values, one per line.
     */
    public static final int abc_vector_test = 0x7f080079;
    /**
     * Numbering skips from 0x7f080079 to 0x7f08007c here, so IDs are not contiguous across the
     * class. Looping from the lowest value to the highest by adding one would produce values such
     * as 0x7f08007a that no field in this class holds.
     */
    public static final int admob_close_button_black_circle_white_cross = 0x7f08007c;
    public static final int admob_close_button_white_circle_black_cross = 0x7f08007d;
    public static final int admob_close_button_white_cross = 0x7f08007e;
    /**
     * This value is 0x7f080081, three above the 0x7f08007e just before it, so the step between
     * neighbouring lines can be more than one.
     */
    public static final int anuncio_estatico_cerrar = 0x7f080081;
    /**
     * These eight fields take 0x7f080082 through 0x7f080089 in order. The two that follow continue
     * the run to 0x7f08008b without a break.
     */
    public static final int app_ilust_error_failure1 = 0x7f080082;
    public static final int app_ilust_error_failure2 = 0x7f080083;
    public static final int app_ilust_thanks_donation = 0x7f080084;
    public static final int app_ilust_thanks_donation_burger = 0x7f080085;
    public static final int app_ilust_thanks_donation_coffee = 0x7f080086;
    public static final int app_ilust_thanks_donation_croissant = 0x7f080087;
    public static final int app_ilust_thanks_purchase = 0x7f080088;
    public static final int app_ilust_thanks_subscription = 0x7f080089;
    public static final int app_ilustra_astronaut = 0x7f08008a;
    public static final int app_ilustra_shield = 0x7f08008b;
    /**
     * A step of six, from 0x7f08008b to 0x7f080091. The next two lines then go up by one each, to
     * 0x7f080093.
     */
    public static final int avd_hide_password = 0x7f080091;
    public static final int avd_show_password = 0x7f080092;
    public static final int ayuda_circulo_blanco = 0x7f080093;
    /**
     * These six fields hold 0x7f08009d through 0x7f0800a2. The sizes in their names (18, 20, 24,
     * 36, 48) play no part in the values, which only count up by one per line.
     */
    public static final int baseline_redeem_24 = 0x7f08009d;
    public static final int baseline_redeem_black_18 = 0x7f08009e;
    public static final int baseline_redeem_black_20 = 0x7f08009f;
    public static final int baseline_redeem_black_24 = 0x7f0800a0;
    public static final int baseline_redeem_black_36 = 0x7f0800a1;
    public static final int baseline_redeem_black_48 = 0x7f0800a2;
    /**
     * These eight fields run from 0x7f0800a7 to 0x7f0800ae. The next line takes 0x7f0800af
     * directly after them.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800a7;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800a8;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800a9;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800aa;
    public static final int btn_radio_off_mtrl = 0x7f0800ab;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800ac;
    public static final int btn_radio_on_mtrl = 0x7f0800ad;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800ae;
    public static final int button_background = 0x7f0800af;
    /**
     * A step of five, from 0x7f0800af to 0x7f0800b4.
     */
    public static final int common_full_open_on_phone = 0x7f0800b4;
    /**
     * These eighteen fields share one prefix and run without a break from 0x7f0800b5 to
     * 0x7f0800c6. A field added in the middle of this block would need a value outside that range,
     * or it would collide with an existing one.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f0800b5;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800b6;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800b7;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800b8;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0800b9;
    public static final int common_google_signin_btn_icon_light = 0x7f0800ba;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0800bb;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0800bc;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800bd;
    public static final int common_google_signin_btn_text_dark = 0x7f0800be;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0800bf;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0800c0;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800c1;
    public static final int common_google_signin_btn_text_disabled = 0x7f0800c2;
    public static final int common_google_signin_btn_text_light = 0x7f0800c3;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0800c4;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0800c5;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800c6;
    /**
     * This value is 0x7f0800c8, two above the block before. The next line takes 0x7f0800c9.
     */
    public static final int compat_splash_screen = 0x7f0800c8;
    public static final int compat_splash_screen_no_icon_background = 0x7f0800c9;
    /**
     * These eleven fields cover 0x7f0800cb through 0x7f0800d5 with no gaps. Trace: 0x7f0800d5
     * minus 0x7f0800cb is 10, and ten steps of one span eleven lines.
     */
    public static final int debug_panel_icon_arrow_back = 0x7f0800cb;
    public static final int debug_panel_icon_arrow_navigate = 0x7f0800cc;
    public static final int debug_panel_icon_button_background = 0x7f0800cd;
    public static final int debug_panel_icon_error = 0x7f0800ce;
    public static final int debug_panel_icon_share = 0x7f0800cf;
    public static final int debug_panel_icon_success = 0x7f0800d0;
    public static final int debug_panel_icon_warning = 0x7f0800d1;
    public static final int debug_panel_item_action_button_background = 0x7f0800d2;
    public static final int debug_panel_item_mediation_adapter_background = 0x7f0800d3;
    public static final int debug_panel_item_mediation_adapter_icon_shape = 0x7f0800d4;
    public static final int debug_panel_item_navigation_background = 0x7f0800d5;
    /**
     * These eight fields cover 0x7f0800d7 through 0x7f0800de, the last values before the largest
     * jump in the class.
     */
    public static final int design_fab_background = 0x7f0800d7;
    public static final int design_ic_visibility = 0x7f0800d8;
    public static final int design_ic_visibility_off = 0x7f0800d9;
    public static final int design_password_eye = 0x7f0800da;
    public static final int design_snackbar_background = 0x7f0800db;
    public static final int div_button_background = 0x7f0800dc;
    public static final int div_gallery_item_border = 0x7f0800dd;
    public static final int error_counter_background = 0x7f0800de;
    /**
     * The value leaps from 0x7f0800de to 0x7f080139, a step of 0x5b (91). This line and the next
     * take consecutive values.
     */
    public static final int googleg_disabled_color_18 = 0x7f080139;
    public static final int googleg_standard_color_18 = 0x7f08013a;
    /**
     * These two lines step by two, from 0x7f080143 to 0x7f080145.
     */
    public static final int ic_ad_close = 0x7f080143;
    public static final int ic_app_close = 0x7f080145;
    public static final int ic_app_star = 0x7f080146;
    /**
     * From here, 0x7f080147 counts up by one per field through ic_appbasic_share at 0x7f080163.
     * The run then continues through the four statically assigned fields and on to 0x7f08016e, so
     * 40 lines hold 40 consecutive values.
     */
    public static final int ic_appbasic_adminpanelsettings = 0x7f080147;
    public static final int ic_appbasic_analytics = 0x7f080148;
    public static final int ic_appbasic_analytics_error = 0x7f080149;
    public static final int ic_appbasic_appsettings = 0x7f08014a;
    public static final int ic_appbasic_coffee = 0x7f08014b;
    public static final int ic_appbasic_croissant = 0x7f08014c;
    public static final int ic_appbasic_delete_forever = 0x7f08014d;
    public static final int ic_appbasic_developermode = 0x7f08014e;
    public static final int ic_appbasic_droid = 0x7f08014f;
    public static final int ic_appbasic_email = 0x7f080150;
    public static final int ic_appbasic_email2 = 0x7f080151;
    public static final int ic_appbasic_energy = 0x7f080152;
    public static final int ic_appbasic_file = 0x7f080153;
    public static final int ic_appbasic_free = 0x7f080154;
    public static final int ic_appbasic_gift = 0x7f080155;
    public static final int ic_appbasic_hamburger = 0x7f080156;
    public static final int ic_appbasic_help = 0x7f080157;
    public static final int ic_appbasic_info = 0x7f080158;
    public static final int ic_appbasic_invertcolors = 0x7f080159;
    public static final int ic_appbasic_list = 0x7f08015a;
    public static final int ic_appbasic_listalt = 0x7f08015b;
    public static final int ic_appbasic_menu = 0x7f08015c;
    public static final int ic_appbasic_next = 0x7f08015d;
    public static final int ic_appbasic_openfull = 0x7f08015e;
    public static final int ic_appbasic_privacy = 0x7f08015f;
    public static final int ic_appbasic_privacy_logo = 0x7f080160;
    public static final int ic_appbasic_privacy_tip = 0x7f080161;
    public static final int ic_appbasic_restart = 0x7f080162;
    public static final int ic_appbasic_share = 0x7f080163;
    /**
     * These four fields have no initializer, so they are blank finals, and the static block must
     * assign each of them exactly once. Leaving out or repeating an assignment is a compile error.
     * Because they are not constant variables, they cannot be case labels in a switch. Classes
     * that read them fetch the value at run time, after this class is initialized.
     */
    public static final int ic_appbasic_shopping_bag;
    public static final int ic_appbasic_shopping_basket;
    public static final int ic_appbasic_shopping_cart;
    public static final int ic_appbasic_shopping_cart2;
    /**
     * The run resumes at 0x7f080168, right after 0x7f080167, the highest value the static block
     * assigns. The order of values therefore holds across the fields that have no initializer.
     */
    public static final int ic_appbasic_slideshow = 0x7f080168;
    public static final int ic_appbasic_update = 0x7f080169;
    public static final int ic_appbasic_vibration = 0x7f08016a;
    public static final int ic_appbasic_volunteer = 0x7f08016b;
    /**
     * These three fields take 0x7f08016c through 0x7f08016e, ending the 40-value run that began at
     * 0x7f080147.
     */
    public static final int ic_arrow_back = 0x7f08016c;
    public static final int ic_arrow_back_black_24 = 0x7f08016d;
    public static final int ic_arrow_down_24dp = 0x7f08016e;
    /**
     * These eighteen fields take 0x7f080171 through 0x7f080182 in order. Each name that ends in _n
     * sits exactly one above the same name without that suffix, for example 0x7f080171 and
     * 0x7f080172.
     */
    public static final int ic_basic_facebook = 0x7f080171;
    public static final int ic_basic_facebook_n = 0x7f080172;
    public static final int ic_basic_googleplay = 0x7f080173;
    public static final int ic_basic_googleplay_n = 0x7f080174;
    public static final int ic_basic_illust_battery = 0x7f080175;
    public static final int ic_basic_illust_power = 0x7f080176;
    public static final int ic_basic_instagram = 0x7f080177;
    public static final int ic_basic_instagram_n = 0x7f080178;
    public static final int ic_basic_linkedin = 0x7f080179;
    public static final int ic_basic_linkedin_n = 0x7f08017a;
    public static final int ic_call_answer = 0x7f08017b;
    public static final int ic_call_answer_low = 0x7f08017c;
    public static final int ic_call_answer_video = 0x7f08017d;
    public static final int ic_call_answer_video_low = 0x7f08017e;
    public static final int ic_call_decline = 0x7f08017f;
    public static final int ic_call_decline_low = 0x7f080180;
    public static final int ic_clear_black_24 = 0x7f080181;
    public static final int ic_clock_black_24dp = 0x7f080182;
    /**
     * A short, sparse stretch: 0x7f08018e, then 0x7f080190, then 0x7f080192 through 0x7f080194.
     * The steps are two, two, one and one.
     */
    public static final int ic_keyboard_black_24dp = 0x7f08018e;
    public static final int ic_link = 0x7f080190;
    public static final int ic_m3_chip_check = 0x7f080192;
    public static final int ic_m3_chip_checked_circle = 0x7f080193;
    public static final int ic_m3_chip_close = 0x7f080194;
    /**
     * These five fields cover 0x7f08019b through 0x7f08019f.
     */
    public static final int ic_more_vert_white_24dp = 0x7f08019b;
    public static final int ic_mtrl_checked_circle = 0x7f08019c;
    public static final int ic_mtrl_chip_checked_black = 0x7f08019d;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08019e;
    public static final int ic_mtrl_chip_close_circle = 0x7f08019f;
    /**
     * The value goes to 0x7f0801a3, and the next line jumps by 0x12 (18) to 0x7f0801b5.
     */
    public static final int ic_open_in_new = 0x7f0801a3;
    public static final int ic_search_black_24 = 0x7f0801b5;
    public static final int ic_support_back = 0x7f0801ba;
    /**
     * This field and the next sit four apart, at 0x7f0801bc and 0x7f0801c0.
     */
    public static final int icon_background = 0x7f0801bc;
    public static final int icon_rateus = 0x7f0801c0;
    /**
     * These five fields take 0x7f0801c5 through 0x7f0801c9.
     */
    public static final int illust_appbasic_ads_promo = 0x7f0801c5;
    public static final int illust_appbasic_ads_promo2 = 0x7f0801c6;
    public static final int illust_appbasic_privacy = 0x7f0801c7;
    public static final int illust_appbasic_promo_dialog = 0x7f0801c8;
    public static final int illust_appbasic_server = 0x7f0801c9;
    /**
     * Two isolated values, 0x7f0801e2 and then 0x7f0801f1, a step of 0xf (15).
     */
    public static final int ilustra_migration = 0x7f0801e2;
    public static final int indeterminate_static = 0x7f0801f1;
    /**
     * These 21 fields run unbroken from 0x7f0801f5 to 0x7f080209.
     */
    public static final int m3_avd_hide_password = 0x7f0801f5;
    public static final int m3_avd_show_password = 0x7f0801f6;
    public static final int m3_bottom_sheet_drag_handle = 0x7f0801f7;
    public static final int m3_password_eye = 0x7f0801f8;
    public static final int m3_popupmenu_background_overlay = 0x7f0801f9;
    public static final int m3_radiobutton_ripple = 0x7f0801fa;
    public static final int m3_selection_control_ripple = 0x7f0801fb;
    public static final int m3_tabs_background = 0x7f0801fc;
    public static final int m3_tabs_line_indicator = 0x7f0801fd;
    public static final int m3_tabs_rounded_line_indicator = 0x7f0801fe;
    public static final int m3_tabs_transparent_background = 0x7f0801ff;
    public static final int material_cursor_drawable = 0x7f080200;
    public static final int material_ic_calendar_black_24dp = 0x7f080201;
    public static final int material_ic_clear_black_24dp = 0x7f080202;
    public static final int material_ic_edit_black_24dp = 0x7f080203;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080204;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080205;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080206;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080207;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080208;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080209;
    /**
     * This line opens the longest unbroken run in the class. From 0x7f08020b to 0x7f080291, each
     * line adds one, giving 135 consecutive values.
     */
    public static final int migration_button = 0x7f08020b;
    /**
     * The long shared prefix starting here does not restart the numbering. The prefix begins at
     * 0x7f08020c, one above the line before.
     */
    public static final int monetization_ads_instream_internal_advertiser = 0x7f08020c;
    public static final int monetization_ads_instream_internal_advertiser_social = 0x7f08020d;
    public static final int monetization_ads_instream_internal_click_button = 0x7f08020e;
    public static final int monetization_ads_instream_internal_progress_display = 0x7f08020f;
    public static final int monetization_ads_instream_internal_progress_display_v2 = 0x7f080210;
    public static final int monetization_ads_instream_internal_skip = 0x7f080211;
    public static final int monetization_ads_instream_internal_skip_focused = 0x7f080212;
    public static final int monetization_ads_instream_internal_skip_unfocused = 0x7f080213;
    public static final int monetization_ads_internal_adtune_control_shape_white = 0x7f080214;
    public static final int monetization_ads_internal_adtune_webview_container_shape_white = 0x7f080215;
    public static final int monetization_ads_internal_adtune_white = 0x7f080216;
    public static final int monetization_ads_internal_adtune_white_background = 0x7f080217;
    public static final int monetization_ads_internal_app_install_circle_for_dark_background = 0x7f080218;
    public static final int monetization_ads_internal_app_install_circle_for_light_background = 0x7f080219;
    public static final int monetization_ads_internal_app_install_close_grey = 0x7f08021a;
    public static final int monetization_ads_internal_app_install_close_white = 0x7f08021b;
    public static final int monetization_ads_internal_app_install_feedback_grey = 0x7f08021c;
    public static final int monetization_ads_internal_app_install_feedback_white = 0x7f08021d;
    public static final int monetization_ads_internal_call_to_action_background = 0x7f08021e;
    public static final int monetization_ads_internal_call_to_action_background_dark = 0x7f08021f;
    public static final int monetization_ads_internal_call_to_action_background_light = 0x7f080220;
    public static final int monetization_ads_internal_call_to_action_background_shape_blue = 0x7f080221;
    public static final int monetization_ads_internal_call_to_action_blue_solid_background = 0x7f080222;
    public static final int monetization_ads_internal_call_to_action_blue_stroke_background = 0x7f080223;
    public static final int monetization_ads_internal_call_to_action_gradient_yellow_background = 0x7f080224;
    public static final int monetization_ads_internal_call_to_action_green_solid_background = 0x7f080225;
    public static final int monetization_ads_internal_circle_progress_bar = 0x7f080226;
    public static final int monetization_ads_internal_circular_close_progress = 0x7f080227;
    public static final int monetization_ads_internal_close_light = 0x7f080228;
    public static final int monetization_ads_internal_controls_background = 0x7f080229;
    public static final int monetization_ads_internal_default_adtune_feedback_icon = 0x7f08022a;
    public static final int monetization_ads_internal_feed_progress = 0x7f08022b;
    /**
     * The v1 and v2 markers in these names are part of the names only. For example, the two
     * sound-off variants at the end of this group hold 0x7f080238 and 0x7f080239, simply one
     * apart.
     */
    public static final int monetization_ads_internal_fullscreen_content_v1_background_tile = 0x7f08022c;
    public static final int monetization_ads_internal_fullscreen_content_v1_background_tile_dark = 0x7f08022d;
    public static final int monetization_ads_internal_fullscreen_content_v1_close_disabled = 0x7f08022e;
    public static final int monetization_ads_internal_fullscreen_content_v1_close_enabled = 0x7f08022f;
    public static final int monetization_ads_internal_fullscreen_content_v1_close_selector = 0x7f080230;
    public static final int monetization_ads_internal_fullscreen_content_v1_icon_background = 0x7f080231;
    public static final int monetization_ads_internal_google_play_icon_white = 0x7f080232;
    public static final int monetization_ads_internal_ic_close_gray = 0x7f080233;
    public static final int monetization_ads_internal_ic_sound_off_app_install = 0x7f080234;
    public static final int monetization_ads_internal_ic_sound_off_default = 0x7f080235;
    public static final int monetization_ads_internal_ic_sound_off_default_focused = 0x7f080236;
    public static final int monetization_ads_internal_ic_sound_off_default_unfocused = 0x7f080237;
    public static final int monetization_ads_internal_ic_sound_off_fullscreen_content_v1 = 0x7f080238;
    public static final int monetization_ads_internal_ic_sound_off_fullscreen_content_v2 = 0x7f080239;
    public static final int monetization_ads_internal_ic_sound_on_app_install = 0x7f08023a;
    public static final int monetization_ads_internal_ic_sound_on_default = 0x7f08023b;
    public static final int monetization_ads_internal_ic_sound_on_default_focused = 0x7f08023c;
    public static final int monetization_ads_internal_ic_sound_on_default_unfocused = 0x7f08023d;
    public static final int monetization_ads_internal_ic_sound_on_fullscreen_content_v1 = 0x7f08023e;
    public static final int monetization_ads_internal_ic_sound_on_fullscreen_content_v2 = 0x7f08023f;
    public static final int monetization_ads_internal_icon_empty = 0x7f080240;
    public static final int monetization_ads_internal_icon_grey_solid_background_large_corners = 0x7f080241;
    public static final int monetization_ads_internal_icon_grey_solid_background_small_corners = 0x7f080242;
    public static final int monetization_ads_internal_instream_adtune_control_v2 = 0x7f080243;
    public static final int monetization_ads_internal_instream_adtune_control_v2_focused = 0x7f080244;
    public static final int monetization_ads_internal_instream_adtune_control_v2_unfocused = 0x7f080245;
    public static final int monetization_ads_internal_instream_advertiser_block_background = 0x7f080246;
    public static final int monetization_ads_internal_instream_advertiser_block_background_focused = 0x7f080247;
    public static final int monetization_ads_internal_instream_advertiser_block_background_unfocused = 0x7f080248;
    public static final int monetization_ads_internal_instream_call_to_action_background = 0x7f080249;
    public static final int monetization_ads_internal_instream_ic_sound_off_v2 = 0x7f08024a;
    public static final int monetization_ads_internal_instream_ic_sound_off_v2_focused = 0x7f08024b;
    public static final int monetization_ads_internal_instream_ic_sound_on_v2 = 0x7f08024c;
    public static final int monetization_ads_internal_instream_ic_sound_on_v2_focused = 0x7f08024d;
    public static final int monetization_ads_internal_instream_mute_checkable_v2 = 0x7f08024e;
    public static final int monetization_ads_internal_instream_skip_arrow = 0x7f08024f;
    public static final int monetization_ads_internal_instream_trademark_icon = 0x7f080250;
    public static final int monetization_ads_internal_landscape_close_button = 0x7f080251;
    public static final int monetization_ads_internal_multibanner_left_button_icon = 0x7f080252;
    public static final int monetization_ads_internal_multibanner_right_button_icon = 0x7f080253;
    public static final int monetization_ads_internal_mute_checkable_app_install = 0x7f080254;
    public static final int monetization_ads_internal_mute_checkable_default = 0x7f080255;
    public static final int monetization_ads_internal_mute_checkable_fullscreen_content_v1 = 0x7f080256;
    public static final int monetization_ads_internal_rating_bar = 0x7f080257;
    public static final int monetization_ads_internal_reward_timer_view_shape_gray = 0x7f080258;
    public static final int monetization_ads_internal_rewarded_close = 0x7f080259;
    public static final int monetization_ads_internal_rewarded_close_shape_gray = 0x7f08025a;
    public static final int monetization_ads_internal_rewarded_close_verification_background = 0x7f08025b;
    public static final int monetization_ads_internal_rewarded_close_verification_button_close_background = 0x7f08025c;
    public static final int monetization_ads_internal_rewarded_close_verification_button_dismiss_background = 0x7f08025d;
    public static final int monetization_ads_internal_rewarded_close_with_padding = 0x7f08025e;
    public static final int monetization_ads_internal_rewarded_feedback = 0x7f08025f;
    public static final int monetization_ads_internal_rewarded_feedback_with_padding = 0x7f080260;
    public static final int monetization_ads_internal_rewarded_timer_background = 0x7f080261;
    public static final int monetization_ads_internal_sponsored_container_background = 0x7f080262;
    public static final int monetization_ads_internal_star_black = 0x7f080263;
    public static final int monetization_ads_internal_star_black_16dp = 0x7f080264;
    public static final int monetization_ads_internal_star_half_black = 0x7f080265;
    public static final int monetization_ads_internal_star_half_black_16dp = 0x7f080266;
    public static final int monetization_ads_progress_view_background = 0x7f080267;
    public static final int monetization_ads_video_ic_replay = 0x7f080268;
    public static final int monetization_ads_video_progress_bar_background = 0x7f080269;
    /**
     * The prefix changes here, but the count carries straight on: 0x7f08026a follows 0x7f080269.
     * Values rise across the class as a whole, not separately within each prefix.
     */
    public static final int mtrl_bottomsheet_drag_handle = 0x7f08026a;
    public static final int mtrl_checkbox_button = 0x7f08026b;
    public static final int mtrl_checkbox_button_checked_unchecked = 0x7f08026c;
    public static final int mtrl_checkbox_button_icon = 0x7f08026d;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f08026e;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f08026f;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f080270;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f080271;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f080272;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f080273;
    public static final int mtrl_checkbox_button_unchecked_checked = 0x7f080274;
    public static final int mtrl_dialog_background = 0x7f080275;
    public static final int mtrl_dropdown_arrow = 0x7f080276;
    public static final int mtrl_ic_arrow_drop_down = 0x7f080277;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080278;
    public static final int mtrl_ic_cancel = 0x7f080279;
    public static final int mtrl_ic_check_mark = 0x7f08027a;
    public static final int mtrl_ic_checkbox_checked = 0x7f08027b;
    public static final int mtrl_ic_checkbox_unchecked = 0x7f08027c;
    public static final int mtrl_ic_error = 0x7f08027d;
    public static final int mtrl_ic_indeterminate = 0x7f08027e;
    public static final int mtrl_navigation_bar_item_background = 0x7f08027f;
    public static final int mtrl_popupmenu_background = 0x7f080280;
    public static final int mtrl_popupmenu_background_overlay = 0x7f080281;
    public static final int mtrl_switch_thumb = 0x7f080282;
    public static final int mtrl_switch_thumb_checked = 0x7f080283;
    public static final int mtrl_switch_thumb_checked_pressed = 0x7f080284;
    public static final int mtrl_switch_thumb_checked_unchecked = 0x7f080285;
    public static final int mtrl_switch_thumb_pressed = 0x7f080286;
    public static final int mtrl_switch_thumb_pressed_checked = 0x7f080287;
    public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f080288;
    public static final int mtrl_switch_thumb_unchecked = 0x7f080289;
    public static final int mtrl_switch_thumb_unchecked_checked = 0x7f08028a;
    public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f08028b;
    public static final int mtrl_switch_track = 0x7f08028c;
    public static final int mtrl_switch_track_decoration = 0x7f08028d;
    public static final int mtrl_tabs_default_indicator = 0x7f08028e;
    public static final int native_animation_background = 0x7f08028f;
    public static final int navigation_empty_icon = 0x7f080290;
    /**
     * Last field of the 135-value run, at 0x7f080291. The next line skips one value, to
     * 0x7f080293.
     */
    public static final int next_white = 0x7f080291;
    /**
     * These fourteen fields cover 0x7f080293 through 0x7f0802a0. Trace: 0x2a0 minus 0x293 is 13,
     * so fourteen lines at one step each.
     */
    public static final int notification_action_background = 0x7f080293;
    public static final int notification_bg = 0x7f080294;
    public static final int notification_bg_low = 0x7f080295;
    public static final int notification_bg_low_normal = 0x7f080296;
    public static final int notification_bg_low_pressed = 0x7f080297;
    public static final int notification_bg_normal = 0x7f080298;
    public static final int notification_bg_normal_pressed = 0x7f080299;
    public static final int notification_icon_background = 0x7f08029a;
    public static final int notification_oversize_large_icon_bg = 0x7f08029b;
    public static final int notification_template_icon_bg = 0x7f08029c;
    public static final int notification_template_icon_low_bg = 0x7f08029d;
    public static final int notification_tile_bg = 0x7f08029e;
    public static final int notify_panel_notification_icon_bg = 0x7f08029f;
    public static final int offline_dialog_background = 0x7f0802a0;
    /**
     * This field follows at 0x7f0802a1, and the next line steps by two, to 0x7f0802a3.
     */
    public static final int offline_dialog_default_icon_42dp = 0x7f0802a1;
    public static final int overflow_menu_button = 0x7f0802a3;
    /**
     * A step of five, to 0x7f0802a8. The two lines after it take 0x7f0802a9 and 0x7f0802aa.
     */
    public static final int preference_list_divider_material = 0x7f0802a8;
    public static final int promosdk_ilust = 0x7f0802a9;
    public static final int promosdk_ilust_share_2 = 0x7f0802aa;
    /**
     * Spread-out values: 0x7f0802af here, 0x7f0802b8 and 0x7f0802b9 on the next two lines, then
     * 0x7f0802be and 0x7f0802bf.
     */
    public static final int test_level_drawable = 0x7f0802af;
    public static final int tooltip_frame_dark = 0x7f0802b8;
    public static final int tooltip_frame_light = 0x7f0802b9;
    public static final int warning_counter_background = 0x7f0802be;
    public static final int warning_error_counter_background = 0x7f0802bf;
    /**
     * These thirteen fields run from 0x7f0802c3 to 0x7f0802cf without a break.
     */
    public static final int xml_app_basic_dialog_material_button = 0x7f0802c3;
    public static final int xml_app_basic_dialog_material_button_green = 0x7f0802c4;
    public static final int xml_app_basic_dialog_material_white = 0x7f0802c5;
    public static final int xml_app_boton_aceptar = 0x7f0802c6;
    public static final int xml_app_boton_azul = 0x7f0802c7;
    public static final int xml_app_boton_cancelar = 0x7f0802c8;
    public static final int xml_app_card_white = 0x7f0802c9;
    public static final int xml_app_custom_ad_progress_bar = 0x7f0802ca;
    public static final int xml_app_gradiente_negro = 0x7f0802cb;
    public static final int xml_app_setting_start = 0x7f0802cc;
    public static final int xml_appbasic_circle_f0f0f0 = 0x7f0802cd;
    public static final int xml_appbasic_circulo_azul = 0x7f0802ce;
    public static final int xml_appbasic_squarcle_f0f0f0 = 0x7f0802cf;
    /**
     * This value is 0x7f0802de, fifteen above 0x7f0802cf.
     */
    public static final int xml_developer_socials_background = 0x7f0802de;
    /**
     * A step of 0x20 (32) from 0x7f0802de. These two lines hold 0x7f0802fe and 0x7f0802ff, the
     * highest values in the class.
     */
    public static final int xml_update_button_cancel_red = 0x7f0802fe;
    public static final int xml_update_button_ok_green = 0x7f0802ff;

    static {
        // The static block runs once, during class initialization, and is the only place these
        // blank finals can be written. A reader that touches ic_appbasic_shopping_bag from another
        // class triggers this block first. Changing a value here takes effect without recompiling
        // such readers, whereas readers of the other fields keep the value that was copied in when
        // they were compiled.
        ic_appbasic_shopping_bag = 0x7f080164;
        ic_appbasic_shopping_basket = 0x7f080165;
        ic_appbasic_shopping_cart = 0x7f080166;
        // This is the last of the four assignments, and 0x7f080167 is one below
        // ic_appbasic_slideshow's 0x7f080168. With it, all four values from 0x7f080164 to
        // 0x7f080167 are filled, so no other field may take any of them.
        ic_appbasic_shopping_cart2 = 0x7f080167;
    }
}
