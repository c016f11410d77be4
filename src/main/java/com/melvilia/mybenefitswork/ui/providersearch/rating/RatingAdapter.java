/*
 * Shows a list of Rating objects in a RecyclerView, each row giving the rating's comments and its
 * creation date formatted by AndroidUtils.formatEpochSeconds. The list comes in through setRatings
 * and a RatingClickListener through the constructor. Each row's holder sets a click handler that
 * reads the rating at its current adapter position from the same list field that binding reads,
 * then hands that rating to the listener.
 */
package com.melvilia.mybenefitswork.ui.providersearch.rating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.Rating;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.ReviewHolder> {

    /**
     * Starts empty, so the adapter shows zero rows until setRatings replaces this reference with
     * the caller's own list object.
     */
    private ArrayList<Rating> ratings = new ArrayList<>();
    private Context context;
    private RatingClickListener clickListener;

    public RatingAdapter(Context context, RatingClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View reviewView = inflater.inflate(R.layout.edit_review_item, null, false);
        return new ReviewHolder(reviewView);
    }

    public void setRatings(ArrayList<Rating> ratings) {
        this.ratings = ratings;
    }

    @Override
    public int getItemCount() {
        return ratings.size();
    }

    @Override
    public void onBindViewHolder(ReviewHolder holder, int position) {
        Rating rating = ratings.get(position);
        holder.commentText.setText(rating.getComments());
        holder.commentDateText.setText(AndroidUtils.formatEpochSeconds(context, rating.getCreatedDate()));
    }

    public class ReviewHolder extends RecyclerView.ViewHolder {

        TextView commentText;
        TextView commentDateText;

        public ReviewHolder(View itemView) {
            super(itemView);

            commentText = itemView.findViewById(R.id.comment);
            commentDateText = itemView.findViewById(R.id.comment_date);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is taken at click time, so after rows shift the click
                    // reaches the rating now at that row, not the one first bound to it.
                    clickListener.onRatingClick(ratings.get(getAdapterPosition()));
                }
            });


        }
    }

    public interface RatingClickListener {
        void onRatingClick(Rating rating);
    }
}
