/*
 * Four static final int color ids; as compile-time constants they are inlined wherever read.
 */
package com.melvilia.core;

public final class ColorIds {
    public static final int colorFirst = 2131099721;
    public static final int colorSecond = 2131099722;
    public static final int colorThird = 2131099979;
    public static final int colorFourth = 2131099980;
}
