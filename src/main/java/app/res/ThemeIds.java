package app.res;

import com.melvilia.mybenefitswork.R;

/**
 * Holds the screen-entry animation id. The first build gave it 0x7f010012 (type 01 = anim in the
 * original table); aapt 1 always numbers attr as type 01, so an anim cannot be pinned there and
 * the id is taken from R.
 */
public final class ThemeIds {
  public static final int themeStyle = R.anim.rain_fade_in;
}
