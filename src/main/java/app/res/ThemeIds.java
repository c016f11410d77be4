package app.res;

/**
 * Holds a fixed integer resource identifier; the value must match the generated resource table.
 */
public final class ThemeIds {
  public static final int themeStyle = 2130771986;
}
