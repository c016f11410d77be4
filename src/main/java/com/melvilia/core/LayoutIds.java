/*
 * Two layout ids; the alert dialog inflates one or the other depending on its don't-show flag.
 */
package com.melvilia.core;

public final class LayoutIds {
    public static final int layoutDefault = 2131558542;
    public static final int layoutDontShowBtn = 2131558543;
}
