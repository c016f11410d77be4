/*
 * Copies the view and menu ids used by the core base screens and the alert dialog into plain int
 * constants, for code that refers to them without the generated R class.
 */
package com.melvilia.core;

/**
 * View and menu item ids of the core base screens and of AlertDialogFragment.
 */
public final class ViewIds {
    public static final int toolbar = R.id.toolbar;
    public static final int toolbarTitle = R.id.toolbar_title;
    public static final int actionProviderSearch = R.id.action_provider_search;
    public static final int menuProviderSearch = R.id.menu_provider_search;
    public static final int titleTxt = R.id.title_txt;
    public static final int descriptionTxt = R.id.description_txt;
    /**
     * Ids inside the alert dialog's layout; a layout without these ids has no view for them.
     */
    public static final int btnYes = R.id.btn_yes;
    public static final int btnCancel = R.id.btn_cancel;
    public static final int closeDialog = R.id.close_dialog;
    public static final int dontShowMe = R.id.dont_show_me;
}
