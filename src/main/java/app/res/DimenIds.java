/*
 * Holds two compile-time int constants used as dimension ids.
 */
package app.res;

public final class DimenIds {
  public static final int marginSmall = 2131296258;

  public static final int marginLarge = 2131296259;
}
