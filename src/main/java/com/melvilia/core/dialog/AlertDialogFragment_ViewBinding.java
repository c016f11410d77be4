package com.melvilia.core.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.core.ViewIds;

/**
 * Butterknife view binding for AlertDialogFragment.
 */
public class AlertDialogFragment_ViewBinding implements Unbinder {

    /**
     * Every view is required; a layout without one of these ids fails at bind time, so both dialog
     * layouts must contain all six, including the checkbox.
     */
    public AlertDialogFragment_ViewBinding(AlertDialogFragment target, View source) {
        target.titleTxt = Utils.c(source, ViewIds.titleTxt, "field 'titleTxt'", TextView.class);
        target.descriptionTxt = Utils.c(source, ViewIds.descriptionTxt, "field 'descriptionTxt'", TextView.class);
        target.btnYes = Utils.c(source, ViewIds.btnYes, "field 'btnYes'", TextView.class);
        target.btnCancel = Utils.c(source, ViewIds.btnCancel, "field 'btnCancel'", TextView.class);
        target.closeDialog = Utils.findRequiredView(source, ViewIds.closeDialog, "field 'closeDialog'");
        target.dontShowMe = Utils.c(source, ViewIds.dontShowMe, "field 'dontShowMe'", CheckBox.class);
    }
}
