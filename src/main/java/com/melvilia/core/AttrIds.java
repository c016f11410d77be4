/*
 * Two static final int constants named as attribute ids, grouped for reference elsewhere.
 */
package com.melvilia.core;

public final class AttrIds {
    public static final int attrFirst = 2130771986;
    public static final int attrSecond = 2130771987;
}
