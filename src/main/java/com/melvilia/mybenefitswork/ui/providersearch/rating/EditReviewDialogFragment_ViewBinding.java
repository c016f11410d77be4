/*
 * Finds the close button, back button and review list of EditReviewDialogFragment in its dialog
 * layout when ButterKnife.bind runs in onCreateDialog.
 */
package com.melvilia.mybenefitswork.ui.providersearch.rating;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class EditReviewDialogFragment_ViewBinding implements Unbinder {
    /**
     * Throws if any id is missing or the list is not a RecyclerView.
     */
    public EditReviewDialogFragment_ViewBinding(EditReviewDialogFragment target, View source) {
        target.closeDialog = Utils.findRequiredView(source,
                R.id.close_dialog, "field 'closeDialog'");
        target.backBtn = Utils.findRequiredView(source,
                R.id.back, "field 'backBtn'");
        target.reviewList = Utils.findRequiredViewAsType(source,
                R.id.reviews_list, "field 'reviewList'",
                RecyclerView.class);
    }

    /**
     * Releases nothing; the fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
