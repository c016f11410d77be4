/*
 * Gives the secondary splash activity layout id of the imported R class as an int alias.
 */
package app.res.values;

import com.melvilia.mbwlogin.R;

public final class Layouts {
  public static final int secondarySplash = R.layout.activity_secondary_splash;
}
