/*
 * Holds a single fixed integer resource ID as a public constant.
 */
package app.ids;

public final class SingleResourceId {
  public static final int resourceId = 2131296256;
}
