/*
 * Pairs two attribute arrays with index constants that pick each element out of them, the way an
 * Android styleable declaration does.
 */
package com.gardafen.members.sdk;

public final class StyleableAttrs {
    public static final int[] gardafenStyleable = {
            16842964, 2130969220,
            2130969221, 2130969222, 2130969223,
            2130969224, 2130969232
    };

    public static final int[] gardafenStyleableAlt = {
            2130969234
    };

    /**
     * Indexes 0 through 6 cover the seven elements of gardafenStyleable in order, so reordering
     * that array means renumbering these; the Alt index 0 is its array's single element.
     */
    public static final int gardafenStyleable_android_background = 0;
    public static final int gardafenStyleable_attr7f040284 = 1;
    public static final int gardafenStyleable_attr7f040285 = 2;
    public static final int gardafenStyleable_attr7f040286 = 3;
    public static final int gardafenStyleable_attr7f040287 = 4;
    public static final int gardafenStyleable_attr7f040288 = 5;
    public static final int gardafenStyleable_attr7f040290 = 6;
    public static final int gardafenStyleableAlt_attr7f040292 = 0;
}
