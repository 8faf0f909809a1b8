/*
 * Holds fixed int identifiers as public compile-time constants, one per name, with no methods or
 * state. Names are sorted alphabetically, the values rise in the same order, and all are distinct.
 * Gaps are left where no constant is declared, for example between abc_ab_share_pack_mtrl_alpha
 * and abc_btn_borderless_material. Readers copy the value in at compile time, so an edit only
 * reaches classes rebuilt against it.
 */
package app.resid;

public final class DrawableIds {

    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
    public static final int abc_btn_borderless_material = 0x7f080008;
    /**
     * Each of these two controls has a plain entry and an _anim entry with consecutive values,
     * here 0x7f080009 and 0x7f08000a.
     */
    public static final int abc_btn_check_material = 0x7f080009;
    public static final int abc_btn_check_material_anim = 0x7f08000a;
    public static final int abc_btn_colored_material = 0x7f08000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000e;
    public static final int abc_btn_radio_material = 0x7f08000f;
    public static final int abc_btn_radio_material_anim = 0x7f080010;
    public static final int abc_cab_background_internal_bg = 0x7f080015;
    public static final int abc_cab_background_top_material = 0x7f080016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080017;
    public static final int abc_dialog_material_background = 0x7f080019;
    public static final int abc_edit_text_material = 0x7f08001a;
    public static final int abc_ic_ab_back_material = 0x7f08001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001e;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080021;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080025;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080036;
    public static final int abc_popup_background_mtrl_mult = 0x7f080037;
    /**
     * The three ratingbar entries take three consecutive values, 0x7f080038 to 0x7f08003a.
     */
    public static final int abc_ratingbar_indicator_material = 0x7f080038;
    public static final int abc_ratingbar_material = 0x7f080039;
    public static final int abc_ratingbar_small_material = 0x7f08003a;
    /**
     * The seekbar entries and the spinner, star, switch and tab entries after them form one
     * unbroken run from 0x7f080040 to 0x7f080049.
     */
    public static final int abc_seekbar_thumb_material = 0x7f080040;
    public static final int abc_seekbar_tick_mark_material = 0x7f080041;
    public static final int abc_seekbar_track_material = 0x7f080042;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080043;
    public static final int abc_spinner_textfield_background_material = 0x7f080044;
    public static final int abc_star_black_48dp = 0x7f080045;
    public static final int abc_star_half_black_48dp = 0x7f080046;
    public static final int abc_switch_thumb_material = 0x7f080047;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080048;
    public static final int abc_tab_indicator_material = 0x7f080049;
    public static final int abc_text_cursor_material = 0x7f08004b;
    /**
     * The left, middle and right handle entries take 0x7f08004c to 0x7f08004e, and the textfield
     * entries below continue the run without a gap up to 0x7f080053.
     */
    public static final int abc_text_select_handle_left_mtrl = 0x7f08004c;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f08004d;
    public static final int abc_text_select_handle_right_mtrl = 0x7f08004e;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08004f;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080050;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080051;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080052;
    public static final int abc_textfield_search_material = 0x7f080053;
}
