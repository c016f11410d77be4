/*
 * Gives the splash view id of the imported R class as an int alias.
 */
package app.res.values;

import com.melvilia.mbwlogin.R;

public final class ViewIds {
  public static final int splashView = R.id.splash_view;
}
