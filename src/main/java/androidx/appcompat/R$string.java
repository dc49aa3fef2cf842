/*
 * Holds int constants that identify string resources for action bar, menu shortcut, font-family,
 * search view and share labels. A private constructor prevents instances, so callers read the
 * static fields directly.
 */
package androidx.appcompat;

public final class R$string
{
    /**
     * Empty and private, so the class serves only as a holder of static constants.
     */
    private R$string() {
    }
    
    /**
     * Every field here is a compile-time constant, so classes that read it embed the number
     * itself. Editing a value does not affect already-built callers until they are recompiled.
     */
    public static final int abc_action_bar_home_description = 2131886099;
    public static final int abc_action_bar_up_description = 2131886100;
    public static final int abc_action_menu_overflow_description = 2131886101;
    public static final int abc_action_mode_done = 2131886102;
    public static final int abc_activity_chooser_view_see_all = 2131886103;
    public static final int abc_activitychooserview_choose_application = 2131886104;
    public static final int abc_capital_off = 2131886105;
    public static final int abc_capital_on = 2131886106;
    /**
     * These font-family entries are string IDs, so resolving one yields a text value rather than a
     * font object.
     */
    public static final int abc_font_family_body_1_material = 2131886107;
    public static final int abc_font_family_body_2_material = 2131886108;
    public static final int abc_font_family_button_material = 2131886109;
    public static final int abc_font_family_caption_material = 2131886110;
    public static final int abc_font_family_display_1_material = 2131886111;
    public static final int abc_font_family_display_2_material = 2131886112;
    public static final int abc_font_family_display_3_material = 2131886113;
    public static final int abc_font_family_display_4_material = 2131886114;
    public static final int abc_font_family_headline_material = 2131886115;
    public static final int abc_font_family_menu_material = 2131886116;
    public static final int abc_font_family_subhead_material = 2131886117;
    public static final int abc_font_family_title_material = 2131886118;
    /**
     * The shortcut-label constants run without gaps from 2131886119 through 2131886128, with the
     * prepend label last. Adding a new label means adding a new field, not reusing a number in
     * this range.
     */
    public static final int abc_menu_alt_shortcut_label = 2131886119;
    public static final int abc_menu_ctrl_shortcut_label = 2131886120;
    public static final int abc_menu_delete_shortcut_label = 2131886121;
    public static final int abc_menu_enter_shortcut_label = 2131886122;
    public static final int abc_menu_function_shortcut_label = 2131886123;
    public static final int abc_menu_meta_shortcut_label = 2131886124;
    public static final int abc_menu_shift_shortcut_label = 2131886125;
    public static final int abc_menu_space_shortcut_label = 2131886126;
    public static final int abc_menu_sym_shortcut_label = 2131886127;
    public static final int abc_prepend_shortcut_label = 2131886128;
    public static final int abc_search_hint = 2131886129;
    public static final int abc_searchview_description_clear = 2131886130;
    public static final int abc_searchview_description_query = 2131886131;
    public static final int abc_searchview_description_search = 2131886132;
    public static final int abc_searchview_description_submit = 2131886133;
    public static final int abc_searchview_description_voice = 2131886134;
    public static final int abc_shareactionprovider_share_with = 2131886135;
    public static final int abc_shareactionprovider_share_with_application = 2131886136;
    public static final int abc_toolbar_collapse_description = 2131886137;
    /**
     * Values jump here from 2131886137 to 2131886454, and again to 2131886477 on the next field.
     * No ID can be derived by offset from another, so each constant must be used by its name.
     */
    public static final int search_menu_title = 2131886454;
    public static final int status_bar_notification_info_overflow = 2131886477;
}
