/*
 * Finds the eight views of CreateReviewDialogFragment in its inflated dialog layout and writes
 * them into the fragment's package-private fields when ButterKnife.bind runs in onCreateDialog.
 */
package com.melvilia.mybenefitswork.ui.providersearch.rating;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class CreateReviewDialogFragment_ViewBinding implements Unbinder {
    /**
     * findRequiredView serves the fields typed as plain View (close, submit, header), and
     * findRequiredViewAsType also checks the view's class. Either throws when an id is missing, so
     * the fragment's click and branding code gets non-null views once binding succeeds.
     */
    public CreateReviewDialogFragment_ViewBinding(CreateReviewDialogFragment target, View source) {
        target.closeDialog = Utils.findRequiredView(source,
                R.id.close_dialog, "field 'closeDialog'");
        target.submitReview = Utils.findRequiredView(source,
                R.id.submit_review, "field 'submitReview'");
        target.postAnonymously = Utils.findRequiredViewAsType(source,
                R.id.post_anonymously, "field 'postAnonymously'",
                AppCompatCheckBox.class);
        target.ratingBar = Utils.findRequiredViewAsType(source,
                R.id.rating_bar, "field 'ratingBar'",
                RatingBar.class);
        target.cumulativeRating = Utils.findRequiredViewAsType(source,
                R.id.cumulative_rating, "field 'cumulativeRating'",
                TextView.class);
        target.description = Utils.findRequiredViewAsType(source,
                R.id.description, "field 'description'",
                EditText.class);
        target.createReviewHeader = Utils.findRequiredView(source,
                R.id.create_review_header, "field 'createReviewHeader'");
        target.commentCharCount = Utils.findRequiredViewAsType(source,
                R.id.comment_char_count, "field 'commentCharCount'",
                TextView.class);
    }

    /**
     * Releases nothing; the fragment's fields keep their views after this call.
     */
    @Override
    public void unbind() {
    }
}
