/*
 * Holds fixed integer resource IDs; errorColor comes from the login module's generated color
 * resources.
 */
package app.ids;

public final class ResourceIds {
  public static final int firstResourceId = 2131099925;

  public static final int secondResourceId = 2131099983;

  public static final int errorColor = com.melvilia.mbwlogin.R.color.login_error;
}
