package com.melvilia.mybenefitswork.ui.edoc.callback;

/**
 * Told by SavedVisitRatingDialog once a message's rating and saved-visit flag are both stored.
 */
public interface EdocSubmitListener {
    void onSubmitted(String messageId, int rating, String comments, String savedVisit);
}
