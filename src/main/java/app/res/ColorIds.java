/*
 * Holds one compile-time int constant used as a color id.
 */
package app.res;

public final class ColorIds {
  public static final int primaryColor = 2131623939;
}
