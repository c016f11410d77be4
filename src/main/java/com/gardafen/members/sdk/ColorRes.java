/*
 * Holds ids of R.color resources, not colour values; callers turn an id into a colour with a
 * lookup such as ContextCompat.getColor. Each constant reuses its resource's name, so a colour
 * removed or renamed in the resources breaks compilation here. The list is sorted in
 * character-code order, which is why optionsBackground follows optionTextColor.
 */
package com.gardafen.members.sdk;


/**
 * Colour resources of the SDK.
 */
public final class ColorRes {

    /**
     * The private constructor keeps the class from being instantiated; it only carries constants.
     */
    private ColorRes() {
    }

    public static final int accentText = com.melvilia.mybenefitswork.R.color.accentText;
    public static final int calendarDayText = com.melvilia.mybenefitswork.R.color.calendarDayText;
    public static final int checkboxBackground = com.melvilia.mybenefitswork.R.color.checkboxBackground;
    public static final int checkboxSeparator = com.melvilia.mybenefitswork.R.color.checkboxSeparator;
    public static final int checkedColor = com.melvilia.mybenefitswork.R.color.checkedColor;
    public static final int colorBackground = com.melvilia.mybenefitswork.R.color.colorBackground;
    public static final int colorDivider = com.melvilia.mybenefitswork.R.color.colorDivider;
    public static final int colorNotAccepting = com.melvilia.mybenefitswork.R.color.colorNotAccepting;
    public static final int darkGray = com.melvilia.mybenefitswork.R.color.darkGray;
    public static final int defaultSecondary = com.melvilia.mybenefitswork.R.color.defaultSecondary;
    public static final int destructiveTextColor = com.melvilia.mybenefitswork.R.color.destructiveTextColor;
    public static final int disabledButtonText = com.melvilia.mybenefitswork.R.color.disabledButtonText;
    /**
     * divider, dividerColor and divider_color are three distinct resources, and colorDivider and
     * separatorColor are two more, so a change to one leaves the others as they are.
     */
    public static final int divider = com.melvilia.mybenefitswork.R.color.divider;
    public static final int dividerColor = com.melvilia.mybenefitswork.R.color.dividerColor;
    public static final int divider_color = com.melvilia.mybenefitswork.R.color.divider_color;
    public static final int enabledButtonText = com.melvilia.mybenefitswork.R.color.enabledButtonText;
    public static final int excuseNoteText = com.melvilia.mybenefitswork.R.color.excuseNoteText;
    public static final int fieldBackground = com.melvilia.mybenefitswork.R.color.fieldBackground;
    public static final int fieldTitleLabelText = com.melvilia.mybenefitswork.R.color.fieldTitleLabelText;
    public static final int gray = com.melvilia.mybenefitswork.R.color.gray;
    public static final int green = com.melvilia.mybenefitswork.R.color.green;
    public static final int headerSubtitle = com.melvilia.mybenefitswork.R.color.headerSubtitle;
    public static final int highlight = com.melvilia.mybenefitswork.R.color.highlight;
    public static final int lightBlue = com.melvilia.mybenefitswork.R.color.lightBlue;
    /**
     * lightGray and lighterGray are distinct resources, as are gray, darkGray and messageCellGray.
     */
    public static final int lightGray = com.melvilia.mybenefitswork.R.color.lightGray;
    public static final int lighterGray = com.melvilia.mybenefitswork.R.color.lighterGray;
    public static final int linkText = com.melvilia.mybenefitswork.R.color.linkText;
    public static final int med_delete = com.melvilia.mybenefitswork.R.color.med_delete;
    public static final int med_terms = com.melvilia.mybenefitswork.R.color.med_terms;
    public static final int messageCellGray = com.melvilia.mybenefitswork.R.color.messageCellGray;
    public static final int messageText = com.melvilia.mybenefitswork.R.color.messageText;
    /**
     * optionText and optionTextColor are separate resources despite the close names, so changing
     * one leaves the other.
     */
    public static final int optionText = com.melvilia.mybenefitswork.R.color.optionText;
    public static final int optionTextColor = com.melvilia.mybenefitswork.R.color.optionTextColor;
    public static final int optionsBackground = com.melvilia.mybenefitswork.R.color.optionsBackground;
    public static final int pageIndicatorDot = com.melvilia.mybenefitswork.R.color.pageIndicatorDot;
    public static final int partnerRed = com.melvilia.mybenefitswork.R.color.partnerRed;
    public static final int primaryText = com.melvilia.mybenefitswork.R.color.primaryText;
    public static final int purple = com.melvilia.mybenefitswork.R.color.purple;
    public static final int q = com.melvilia.mybenefitswork.R.color.q;
    public static final int radioText = com.melvilia.mybenefitswork.R.color.radioText;
    public static final int segmentUnselected = com.melvilia.mybenefitswork.R.color.segmentUnselected;
    public static final int separatorColor = com.melvilia.mybenefitswork.R.color.separatorColor;
    public static final int unavailableText = com.melvilia.mybenefitswork.R.color.unavailableText;
    /**
     * white is an id like the rest; pass it through a colour lookup rather than treating the int
     * as a colour value.
     */
    public static final int white = com.melvilia.mybenefitswork.R.color.white;
}
