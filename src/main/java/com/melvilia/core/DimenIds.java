/*
 * Three static final int dimension ids, inlined as compile-time constants where read.
 */
package com.melvilia.core;

public final class DimenIds {
    public static final int dimenFirst = 2131165288;
    public static final int dimenSecond = 2131165289;
    public static final int dimenThird = 2131165290;
}
