package app.connect.feature;

/**
 * Holds the int ids for this feature's layouts. Both values are pinned in res/values/public.xml,
 * so they match the ids aapt gives the two layout files.
 */
public final class LayoutRes {
  public static final int activity_connect_overlay_permission = 2131427356;
  public static final int new_dailor_widget_layout = 2131427390;
}
