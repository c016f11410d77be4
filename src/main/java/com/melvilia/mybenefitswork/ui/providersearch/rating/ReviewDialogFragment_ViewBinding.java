/*
 * Assigns the close, edit and create views found in the given root to a ReviewDialogFragment's
 * fields; findRequiredView raises an error naming the field if an id is missing, and unbind leaves
 * the fields set.
 */
package com.melvilia.mybenefitswork.ui.providersearch.rating;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class ReviewDialogFragment_ViewBinding implements Unbinder {
    public ReviewDialogFragment_ViewBinding(ReviewDialogFragment target, View source) {
        target.closeDialog = Utils.findRequiredView(source, R.id.close_dialog, "field 'closeDialog'");
        target.editReview = Utils.findRequiredView(source, R.id.edit_review, "field 'editReview'");
        target.createReview = Utils.findRequiredView(source, R.id.create_review, "field 'createReview'");
    }

    @Override
    public void unbind() {
    }
}
