/*
 * One static final int drawable id, inlined as a compile-time constant by callers.
 */
package com.melvilia.core;

public final class DrawableIds {
    public static final int drawableFirst = 2131230943;
}
