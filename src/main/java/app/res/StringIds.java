package app.res;

/**
 * Fixed integer identifiers for string resources, used in place of the generated names.
 */
public final class StringIds {
  public static final int titleText = 2131099721;

  public static final int subtitleText = 2131099816;

  public static final int errorText = 2131099829;

  public static final int hintText = 2131099959;
}
