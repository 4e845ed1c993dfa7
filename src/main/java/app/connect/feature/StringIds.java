/*
 * Holds numeric identifiers for string resources as public static final int fields, one per name,
 * which other code reads to refer to a piece of text by number. Every field but
 * table_content_banner is set inline with a literal, which makes it a compile-time constant that
 * javac copies into each class reading it. table_content_banner is a blank final filled in by the
 * static initializer, so readers load it from this class at run time.
 */
package app.connect.feature;

public final class StringIds {

  public static final int abc_action_bar_home_description = 2131623936;
  public static final int abc_action_bar_up_description = 2131623937;
  public static final int abc_action_menu_overflow_description = 2131623938;
  public static final int abc_action_mode_done = 2131623939;
  public static final int abc_activity_chooser_view_see_all = 2131623940;
  public static final int abc_activitychooserview_choose_application = 2131623941;
  public static final int abc_capital_off = 2131623942;
  public static final int abc_capital_on = 2131623943;
  public static final int abc_menu_alt_shortcut_label = 2131623944;
  public static final int abc_menu_ctrl_shortcut_label = 2131623945;
  public static final int abc_menu_delete_shortcut_label = 2131623946;
  public static final int abc_menu_enter_shortcut_label = 2131623947;
  public static final int abc_menu_function_shortcut_label = 2131623948;
  public static final int abc_menu_meta_shortcut_label = 2131623949;
  public static final int abc_menu_shift_shortcut_label = 2131623950;
  public static final int abc_menu_space_shortcut_label = 2131623951;
  public static final int abc_menu_sym_shortcut_label = 2131623952;
  public static final int abc_prepend_shortcut_label = 2131623953;
  public static final int abc_search_hint = 2131623954;
  public static final int abc_searchview_description_clear = 2131623955;
  public static final int abc_searchview_description_query = 2131623956;
  public static final int abc_searchview_description_search = 2131623957;
  public static final int abc_searchview_description_submit = 2131623958;
  public static final int abc_searchview_description_voice = 2131623959;
  public static final int abc_shareactionprovider_share_with = 2131623960;
  public static final int abc_shareactionprovider_share_with_application = 2131623961;
  public static final int abc_toolbar_collapse_description = 2131623962;
  public static final int androidx_startup = 2131623968;
  public static final int search_menu_title = 2131624022;
  public static final int status_bar_notification_info_overflow = 2131624026;
  /**
   * Declared without a value, so the language requires the static block below to assign it exactly
   * once before class initialization finishes; removing that assignment is a compile error.
   */
  public static final int table_content_banner;

  // Assigned here rather than inline, so this is not a compile-time constant.
  static {
    // Because this is not a constant expression, it cannot be a switch case label, and a new value
    // here reaches callers without recompiling them.
    table_content_banner = 2131624027;
  }
}
