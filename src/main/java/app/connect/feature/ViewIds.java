/*
 * Maps names to integer identifiers, one public static final int per name, for other code to use
 * by number. Most fields take a literal inline and are compile-time constants that javac copies
 * into the classes that read them. Fourteen are blank finals that the static block assigns, so
 * they are read from this class at run time and cannot serve as switch case labels. Inline values
 * rise strictly in declaration order, and the fourteen assigned values fall into gaps between
 * them, so no two fields here share a value.
 */
package app.connect.feature;

public final class ViewIds {

  /**
   * The 32 accessibility_custom_action fields are listed in the text order of their names, not the
   * numeric order of the suffix, and their values follow that listing: _0 is 2131230727, _1 is
   * 2131230728 and _10 is 2131230729, but _2 is 2131230739. An id cannot be derived as _0 plus the
   * suffix, so look up the named field.
   */
  public static final int accessibility_action_clickable_span = 2131230726;
  public static final int accessibility_custom_action_0 = 2131230727;
  public static final int accessibility_custom_action_1 = 2131230728;
  public static final int accessibility_custom_action_10 = 2131230729;
  public static final int accessibility_custom_action_11 = 2131230730;
  public static final int accessibility_custom_action_12 = 2131230731;
  public static final int accessibility_custom_action_13 = 2131230732;
  public static final int accessibility_custom_action_14 = 2131230733;
  public static final int accessibility_custom_action_15 = 2131230734;
  public static final int accessibility_custom_action_16 = 2131230735;
  public static final int accessibility_custom_action_17 = 2131230736;
  public static final int accessibility_custom_action_18 = 2131230737;
  public static final int accessibility_custom_action_19 = 2131230738;
  public static final int accessibility_custom_action_2 = 2131230739;
  public static final int accessibility_custom_action_20 = 2131230740;
  public static final int accessibility_custom_action_21 = 2131230741;
  public static final int accessibility_custom_action_22 = 2131230742;
  public static final int accessibility_custom_action_23 = 2131230743;
  public static final int accessibility_custom_action_24 = 2131230744;
  public static final int accessibility_custom_action_25 = 2131230745;
  public static final int accessibility_custom_action_26 = 2131230746;
  public static final int accessibility_custom_action_27 = 2131230747;
  public static final int accessibility_custom_action_28 = 2131230748;
  public static final int accessibility_custom_action_29 = 2131230749;
  public static final int accessibility_custom_action_3 = 2131230750;
  public static final int accessibility_custom_action_30 = 2131230751;
  public static final int accessibility_custom_action_31 = 2131230752;
  public static final int accessibility_custom_action_4 = 2131230753;
  public static final int accessibility_custom_action_5 = 2131230754;
  public static final int accessibility_custom_action_6 = 2131230755;
  public static final int accessibility_custom_action_7 = 2131230756;
  public static final int accessibility_custom_action_8 = 2131230757;
  public static final int accessibility_custom_action_9 = 2131230758;
  /**
   * From here the inline values keep rising but skip numbers: accessibility_custom_action_9 is
   * 2131230758 and action_bar is 2131230760. Neighbouring fields are therefore not always
   * neighbouring ids.
   */
  public static final int action_bar = 2131230760;
  public static final int action_bar_activity_content = 2131230761;
  public static final int action_bar_container = 2131230762;
  public static final int action_bar_root = 2131230763;
  public static final int action_bar_spinner = 2131230764;
  public static final int action_bar_subtitle = 2131230765;
  public static final int action_bar_title = 2131230766;
  public static final int action_container = 2131230768;
  public static final int action_context_bar = 2131230769;
  public static final int action_divider = 2131230770;
  public static final int action_image = 2131230773;
  public static final int action_menu_divider = 2131230774;
  public static final int action_menu_presenter = 2131230775;
  public static final int action_mode_bar = 2131230776;
  public static final int action_mode_bar_stub = 2131230777;
  public static final int action_mode_close_button = 2131230778;
  public static final int action_text = 2131230781;
  public static final int actions = 2131230782;
  public static final int activity_chooser_view_content = 2131230783;
  public static final int add = 2131230784;
  public static final int alertTitle = 2131230787;
  public static final int androidx_window_activity_scope = 2131230789;
  public static final int app_icon = 2131230790;
  public static final int async = 2131230791;
  public static final int blocking = 2131230795;
  public static final int bottom = 2131230797;
  public static final int buttonPanel = 2131230803;
  /**
   * First of the fourteen blank finals. Its value, 2131230804, is set in the static block and lies
   * between buttonPanel at 2131230803 and checkbox at 2131230812, so it clashes with no inline
   * value.
   */
  public static final int caller_info;
  public static final int cancel_button;
  public static final int cancel_button_imageview;
  public static final int checkbox = 2131230812;
  public static final int checked = 2131230813;
  public static final int chronometer = 2131230814;
  public static final int close_btn = 2131230816;
  public static final int content = 2131230819;
  public static final int contentPanel = 2131230820;
  public static final int custom = 2131230836;
  public static final int customPanel = 2131230837;
  public static final int decor_content_parent = 2131230839;
  public static final int default_activity_button = 2131230840;
  public static final int dialog_button = 2131230841;
  public static final int edit_query = 2131230844;
  public static final int end = 2131230845;
  public static final int expand_activities_button = 2131230847;
  public static final int expanded_menu = 2131230848;
  public static final int forever = 2131230859;
  public static final int glide_custom_view_target_tag = 2131230864;
  public static final int group_divider = 2131230865;
  public static final int home = 2131230884;
  public static final int icon = 2131230886;
  public static final int icon_group = 2131230887;
  public static final int image = 2131230893;
  /**
   * Declared between image and imageView_layout, yet its assigned value 2131230898 is above both
   * of theirs (2131230893 and 2131230895), so the blank finals do not follow declaration order.
   */
  public static final int image_view;
  public static final int imageView_layout = 2131230895;
  public static final int info = 2131230917;
  /**
   * Assigned 2131230904, which is below info at 2131230917, declared just above it. When adding an
   * id, check both the inline list and the static block for a clash.
   */
  public static final int img_connect_overlay_permission;
  public static final int italic = 2131230926;
  public static final int line1 = 2131230932;
  public static final int line3 = 2131230933;
  public static final int listMode = 2131230934;
  public static final int list_item = 2131230935;
  public static final int locale = 2131230940;
  public static final int ltr = 2131230941;
  public static final int media_layout;
  public static final int message = 2131230949;
  public static final int multiply = 2131230953;
  public static final int none = 2131230956;
  public static final int normal = 2131230957;
  public static final int notification_background = 2131230958;
  public static final int notification_main_column = 2131230959;
  public static final int notification_main_column_container = 2131230960;
  public static final int off = 2131230961;
  public static final int on = 2131230962;
  public static final int parentPanel = 2131230963;
  public static final int play_pause_btn;
  public static final int progress_circular = 2131230967;
  public static final int progress_horizontal = 2131230968;
  public static final int radio = 2131230970;
  /**
   * This pair takes the neighbouring values 2131230972 and 2131230973 in the static block, between
   * radio at 2131230970 and right_icon at 2131230974. That leaves only 2131230971 unused in that
   * range among this class's values.
   */
  public static final int relative_connect_overlay_permission_close;
  public static final int replay_button;
  public static final int right_icon = 2131230974;
  public static final int right_side = 2131230975;
  public static final int rtl = 2131230977;
  public static final int screen = 2131230981;
  public static final int scrollIndicatorDown = 2131230982;
  public static final int scrollIndicatorUp = 2131230983;
  public static final int scrollView = 2131230984;
  public static final int search_badge = 2131230985;
  public static final int search_bar = 2131230986;
  public static final int search_button = 2131230987;
  public static final int search_close_btn = 2131230988;
  public static final int search_edit_frame = 2131230989;
  public static final int search_go_btn = 2131230990;
  public static final int search_mag_icon = 2131230991;
  public static final int search_plate = 2131230992;
  public static final int search_src_text = 2131230993;
  public static final int search_voice_btn = 2131230994;
  public static final int select_dialog_listview = 2131230995;
  public static final int shortcut = 2131230996;
  public static final int sound_btn;
  public static final int spacer = 2131231005;
  public static final int split_action_bar = 2131231007;
  public static final int src_atop = 2131231010;
  public static final int src_in = 2131231011;
  public static final int src_over = 2131231012;
  public static final int submenuarrow = 2131231018;
  public static final int submit_area = 2131231019;
  public static final int tabMode = 2131231020;
  /**
   * The tag_ fields run without a gap from 2131231022 to 2131231034, thirteen consecutive values.
   */
  public static final int tag_accessibility_actions = 2131231022;
  public static final int tag_accessibility_clickable_spans = 2131231023;
  public static final int tag_accessibility_heading = 2131231024;
  public static final int tag_accessibility_pane_title = 2131231025;
  public static final int tag_on_apply_window_listener = 2131231026;
  public static final int tag_on_receive_content_listener = 2131231027;
  public static final int tag_on_receive_content_mime_types = 2131231028;
  public static final int tag_screen_reader_focusable = 2131231029;
  public static final int tag_state_description = 2131231030;
  public static final int tag_transition_group = 2131231031;
  public static final int tag_unhandled_key_event_manager = 2131231032;
  public static final int tag_unhandled_key_listeners = 2131231033;
  public static final int tag_window_insets_animation_callback = 2131231034;
  public static final int text = 2131231036;
  public static final int text2 = 2131231037;
  public static final int textSpacerNoButtons = 2131231038;
  public static final int textSpacerNoTitle = 2131231039;
  public static final int time = 2131231043;
  public static final int title = 2131231047;
  public static final int titleDividerNoCustom = 2131231048;
  public static final int title_template = 2131231049;
  public static final int top = 2131231052;
  public static final int topPanel = 2131231053;
  /**
   * transparent_layout and txt_connect_enable_permission_button are assigned 2131231059 and
   * 2131231060 below, placing them between topPanel at 2131231053 and unchecked at 2131231064.
   */
  public static final int transparent_layout;
  public static final int txt_connect_enable_permission_button;
  public static final int unchecked = 2131231064;
  public static final int uniform = 2131231065;
  public static final int up = 2131231066;
  /**
   * video_layout and video_view get 2131231069 and 2131231070, which places them between up at
   * 2131231066 and wrap_content at 2131231081.
   */
  public static final int video_layout;
  public static final int video_view;
  /**
   * Last inline field and the largest value in the class, 2131231081; a new inline id placed after
   * it keeps the rising order only if its value is larger.
   */
  public static final int wrap_content = 2131231081;

  // Assigned here rather than inline, so these are not compile-time constants.
  static {
    // Assigns each of the fourteen blank finals exactly once; the compiler rejects the class if
    // one is missed or set twice. These run when the class is first initialized, so readers in
    // other classes fetch the current values instead of copies fixed when those classes were
    // compiled.
    caller_info = 2131230804;
    cancel_button = 2131230806;
    cancel_button_imageview = 2131230807;
    image_view = 2131230898;
    img_connect_overlay_permission = 2131230904;
    media_layout = 2131230945;
    play_pause_btn = 2131230965;
    relative_connect_overlay_permission_close = 2131230972;
    replay_button = 2131230973;
    sound_btn = 2131231004;
    transparent_layout = 2131231059;
    txt_connect_enable_permission_button = 2131231060;
    video_layout = 2131231069;
    video_view = 2131231070;
  }
}
