/*
 * Finds the review list and the empty-state text of RatingFragment in its layout when
 * ButterKnife.bind runs in onCreateView.
 */
package com.melvilia.mybenefitswork.ui.providersearch.rating;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class RatingFragment_ViewBinding implements Unbinder {
    /**
     * Throws if either id is missing or has another view type.
     */
    public RatingFragment_ViewBinding(RatingFragment target, View source) {
        target.reviewsList = Utils.findRequiredViewAsType(source,
                R.id.reviews_list, "field 'reviewsList'",
                RecyclerView.class);
        target.noReviewFound = Utils.findRequiredViewAsType(source,
                R.id.no_reviewfound, "field 'noReviewFound'",
                TextView.class);
    }

    /**
     * Releases nothing; the fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
