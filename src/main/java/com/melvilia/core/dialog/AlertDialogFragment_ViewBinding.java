/*
 * Implements Butterknife's Unbinder for AlertDialogFragment: the constructor looks up each of the
 * six bound views in the source view by id and assigns them to the fragment's fields, and unbind
 * sets them back to null. The required lookups fail when an id is missing or has the wrong type,
 * so every layout the fragment inflates needs all six views.
 */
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
    private AlertDialogFragment target;

    public AlertDialogFragment_ViewBinding(AlertDialogFragment target, View source) {
        this.target = target;

        target.titleTxt = Utils.findRequiredViewAsType(source, ViewIds.titleTxt, "field 'titleTxt'", TextView.class);
        target.descriptionTxt = Utils.findRequiredViewAsType(source, ViewIds.descriptionTxt, "field 'descriptionTxt'", TextView.class);
        target.btnYes = Utils.findRequiredViewAsType(source, ViewIds.btnYes, "field 'btnYes'", TextView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, ViewIds.btnCancel, "field 'btnCancel'", TextView.class);
        target.closeDialog = Utils.findRequiredView(source, ViewIds.closeDialog, "field 'closeDialog'");
        target.dontShowMe = Utils.findRequiredViewAsType(source, ViewIds.dontShowMe, "field 'dontShowMe'", CheckBox.class);
    }

    @Override
    public void unbind() {
        AlertDialogFragment target = this.target;
        // A second unbind throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTxt = null;
        target.descriptionTxt = null;
        target.btnYes = null;
        target.btnCancel = null;
        target.closeDialog = null;
        target.dontShowMe = null;
    }
}
