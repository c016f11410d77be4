package com.gardafen.members.sdk;

/**
 * Custom attribute resource ids
 */
public final class ThemeAttrs {

    public static final int themeAttrFirst;
    public static final int themeAttrSecond;
    public static final int themeAttrThird;
    public static final int themeAttrFourth;
    
    static {
        themeAttrFirst = 2130771988;
        themeAttrSecond = 2130771989;
        themeAttrThird = 2130771992;
        themeAttrFourth = 2130771993;
    }
}
