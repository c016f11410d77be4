/*
 * Binds a list of ProviderDetails into rows showing name, distance, a five-star rating strip with
 * counts, open time, a photo and a favorite icon. AppManager is fetched once, in the constructor.
 * Taps on the comments icon, the favorite icon or the row itself go to ProviderListener with the
 * item and its current adapter position. Setting disableItemClick blocks only the row tap.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.mybenefitswork.R;
import app.support.helpers.NameFormatter;

import java.util.ArrayList;

public class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder> {
    private ArrayList<ProviderDetails> providers;
    private Context context;
    /**
     * Receives the three click callbacks from ProviderViewHolder.onClick.
     */
    private ProviderListener listener;
    private boolean disableItemClick;
    private AppManager appManager;

    public ProviderAdapter(Context context, ProviderListener listener) {
        this.providers = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        this.appManager = AppManager.getInstance();
    }

    @Override
    public ProviderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating without a parent drops the root's layout params, so they are set just below to
        // keep the row full width.
        View row = LayoutInflater.from(context).inflate(R.layout.provider_search_item, null, false);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ProviderViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ProviderViewHolder holder, int position) {
        ProviderDetails provider = providers.get(position);
        // Applies the branded color first; the rated branch below overrides it, so the branded
        // color remains only on rows with no reviews.
        if (appManager.getBranding() != null) {
            holder.reviewsUserCountView.setTextColor(appManager.getColorFor(AppManager.BrandingElements.PLS_REVIEW_STAR_TITLE));
        }
        holder.providerNameView.setText(NameFormatter.capitalizeWords(provider.getProviderName()));
        holder.distanceView.setText(provider.getDistance() + " " + context.getString(R.string.provider_search_list_distance_text));
        // Rated rows show the cumulative count and the comment count as "(n)". Unrated rows hide
        // the count, show the no-reviews text, and make the stars INVISIBLE so they keep their
        // space.
        if(provider.getRating()!=null && !provider.getRating().isEmpty()) {
            holder.reviewsCountView.setText(String.valueOf(provider.getCumulativeCount()));
            holder.reviewsUserCountView.setTextColor(context.getResources().getColor(R.color.text_primary_dark));
            holder.reviewsUserCountView.setText("("+provider.getCommentsCount()+")");
            fillRatingStars(holder.reviewPointContainer, provider.getCumulativeRating());
            holder.reviewPointContainer.setVisibility(View.VISIBLE);
            holder.reviewsCountView.setVisibility(View.VISIBLE);
        }
        else{
            holder.reviewsCountView.setVisibility(View.GONE);
            holder.reviewsUserCountView.setText(context.getString(R.string.no_reviews));
            holder.reviewPointContainer.setVisibility(View.INVISIBLE);
        }
        // Loads the provider image with R.drawable.image_list_placeholder as the placeholder.
        ImageUtils.loadImage(context, provider.getProviderImageURL(), holder.providerImageView, R.drawable.image_list_placeholder);
        // A null open time becomes "" so a recycled row does not keep the previous provider's
        // hours.
        holder.openTimeView.setText(provider.getOpenTime()!=null?provider.getOpenTime():"");
        // The favorite flag picks between the like_selected and like_black icons on every bind.
        holder.favoriteImage.setImageResource(provider.isFavorite()?R.drawable.like_selected:R.drawable.like_black);
        if(provider.getRating()!=null && !provider.getRating().isEmpty()) {
            holder.commentsImage.setImageResource(R.drawable.edit_black);
        }
        else{
            holder.commentsImage.setImageResource(R.drawable.edit_black);
        }
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    /**
     * Stores the list by reference and sends no change notification, so the caller refreshes the
     * adapter.
     */
    public void setProviders(ArrayList<ProviderDetails> items) {
        providers = items;
    }

    /**
     * Read in ProviderViewHolder.onClick; it blocks only the row tap, and the comments and
     * favorite taps still reach the listener.
     */
    public void setDisableItemClick(Boolean disableItemClick) {
        this.disableItemClick = disableItemClick;
    }

    private void fillRatingStars(LinearLayout container, int cumulativeRating) {
        // Cleared first because a recycled row's container still holds the stars from its previous
        // bind.
        container.removeAllViews();
        for(int i = 0; i < 5; i++) {
            View row = LayoutInflater.from(context).inflate(R.layout.review_star_item, null, false);
            ImageView starImage = row.findViewById(R.id.review_points);
            // Always adds five stars, with the first cumulativeRating of them yellow. For example,
            // 3 gives three yellow and two gray, 0 or less gives all gray, and 5 or more gives all
            // yellow.
            if (i < cumulativeRating) {
                starImage.setImageResource(R.drawable.star_yellow);
            } else {
                starImage.setImageResource(R.drawable.star_gray);
            }
            container.addView(row);
        }
    }


    public interface ProviderListener {
        void onItemClicked(ProviderDetails provider, int position);
        void onCommentsClicked(ProviderDetails provider, int position);
        void onFavoriteClicked(ProviderDetails provider, int position);
    }


    /**
     * One instance acts as the click listener for the comments icon, the favorite icon and the
     * whole row, and onClick tells them apart by view id.
     */
    public class ProviderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView providerNameView;
        private TextView distanceView;
        private TextView openTimeView;
        private ImageView providerImageView, commentsImage, favoriteImage;
        private LinearLayout reviewPointContainer;
        private TextView reviewsUserCountView;
        private TextView reviewsCountView;

        public ProviderViewHolder(View v) {
            super(v);
            providerNameView = v.findViewById(R.id.provider_name);
            distanceView = v.findViewById(R.id.distance);
            openTimeView = v.findViewById(R.id.open_time);
            reviewsUserCountView = v.findViewById(R.id.reviews_user_count);
            providerImageView = v.findViewById(R.id.provider_image);
            commentsImage = v.findViewById(R.id.comments);
            favoriteImage =  v.findViewById(R.id.favorite);
            reviewPointContainer =  v.findViewById(R.id.review_point_container);
            reviewsCountView = v.findViewById(R.id.reviews_count);
            commentsImage.setOnClickListener(this);
            favoriteImage.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps while the holder has no adapter position, so the list lookup below
            // never uses an index of -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The icon ids are checked first, so a tap on an icon never also counts as a row tap.
            if(v.getId()==R.id.comments) {
                listener.onCommentsClicked(providers.get(getAdapterPosition()), getAdapterPosition());
            } else if (v.getId()==R.id.favorite) {
                listener.onFavoriteClicked(providers.get(getAdapterPosition()), getAdapterPosition());
            } else if(!disableItemClick) {
                listener.onItemClicked(providers.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
