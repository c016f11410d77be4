/*
 * Gives SDK code field names for the app module's layout ids. Unlike the drawable constants, these
 * field names are camelCase forms of snake_case resource names, and many also drop an sdk_ prefix.
 */
package com.gardafen.members.sdk;

/**
 * Layout resources of the SDK (its chrome and some rows; screens are built in code).
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    /**
     * Field and resource names differ: actionRow reads R.layout.action_row, and fields such as
     * mainActivity read sdk_main_activity, so trace a layout file by the resource name on the
     * right.
     */
    public static final int actionRow = com.melvilia.mybenefitswork.R.layout.action_row;
    public static final int autocompleteItem = com.melvilia.mybenefitswork.R.layout.autocomplete_item;
    public static final int childScreenFrame = com.melvilia.mybenefitswork.R.layout.sdk_child_screen_frame;
    public static final int collapsibleMessageRow = com.melvilia.mybenefitswork.R.layout.collapsible_message_row;
    public static final int dateDialog = com.melvilia.mybenefitswork.R.layout.date_dialog;
    public static final int detailsRow = com.melvilia.mybenefitswork.R.layout.details_row;
    public static final int dialog = com.melvilia.mybenefitswork.R.layout.sdk_dialog;
    public static final int emptyMenu = com.melvilia.mybenefitswork.R.layout.sdk_empty_menu;
    public static final int fingerprintPromptLayout = com.melvilia.mybenefitswork.R.layout.sdk_fingerprint_prompt_layout;
    public static final int fingerprintSetupLayout = com.melvilia.mybenefitswork.R.layout.sdk_fingerprint_setup_layout;
    public static final int keypadLayout = com.melvilia.mybenefitswork.R.layout.sdk_keypad_layout;
    /**
     * The fields starting with layout keep the layout_ prefix of their resource names.
     */
    public static final int layoutDoctorRow = com.melvilia.mybenefitswork.R.layout.layout_doctor_row;
    public static final int layoutFilterHeaderRow = com.melvilia.mybenefitswork.R.layout.layout_filter_header_row;
    /**
     * layoutPharmacyRow and pharmacyRow point at two different layouts, layout_pharmacy_row and
     * sdk_pharmacy_row; swapping them inflates the other row.
     */
    public static final int layoutPharmacyRow = com.melvilia.mybenefitswork.R.layout.layout_pharmacy_row;
    public static final int mainActivity = com.melvilia.mybenefitswork.R.layout.sdk_main_activity;
    public static final int messageRow = com.melvilia.mybenefitswork.R.layout.message_row;
    public static final int navigationLayout = com.melvilia.mybenefitswork.R.layout.sdk_navigation_layout;
    public static final int optionItem = com.melvilia.mybenefitswork.R.layout.sdk_option_item;
    public static final int optionPage = com.melvilia.mybenefitswork.R.layout.option_page;
    public static final int pharmacyRow = com.melvilia.mybenefitswork.R.layout.sdk_pharmacy_row;
    public static final int screenLayout = com.melvilia.mybenefitswork.R.layout.sdk_screen_layout;
    public static final int standaloneLayout = com.melvilia.mybenefitswork.R.layout.sdk_standalone_layout;
    public static final int stickyFooterLayout = com.melvilia.mybenefitswork.R.layout.sdk_sticky_footer_layout;
    public static final int timeDialog = com.melvilia.mybenefitswork.R.layout.time_dialog;
    public static final int webModalLayout = com.melvilia.mybenefitswork.R.layout.sdk_web_modal_layout;
}
