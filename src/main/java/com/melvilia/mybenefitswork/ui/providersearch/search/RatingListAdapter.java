/*
 * Binds a list of Rating records into review cards. Each card gets the reviewer's name or an
 * anonymous label, a localized creation time, an address, five star icons, and a description that
 * starts clipped to three lines with an arrow to expand it. When AppManager has branding, the
 * title color and a tinted location icon are applied on every bind.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.Rating;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;
import app.support.helpers.NameFormatter;

import java.util.ArrayList;

public class RatingListAdapter extends RecyclerView.Adapter<RatingListAdapter.RatingViewHolder> {
    private ArrayList<Rating> ratings = new ArrayList<>();
    private Context context;
    private AppManager appManager;

    public RatingListAdapter(Context context, RatingListListener ratingListListener) {
        this.context = context;
        appManager = AppManager.getInstance();
    }

    @Override
    public void onBindViewHolder(RatingViewHolder ratingViewHolder, int position) {
        // Branding is reapplied on each bind; without it, the layout's own colors and icon stay.
        if (appManager.getBranding() != null) {
            ratingViewHolder.ratingLabel.setTextColor(appManager.getColorFor(AppManager.BrandingElements.PSD_CUS_START_TITLE));

            Drawable leftDrawable = context.getResources().getDrawable(R.drawable.icon_location_comments);
            leftDrawable.setColorFilter(new PorterDuffColorFilter(
                    appManager.getColorFor(AppManager.BrandingElements.PSD_REVIEW_LOC_PIN), PorterDuff.Mode.MULTIPLY));
            ratingViewHolder.location.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }

        Rating rating = ratings.get(position);

        // Anonymous ratings show the anonymous_reviwer_name string and ignore the name fields.
        if (!rating.isAnonymous()) {
            String name = rating.getFirstName();
            if (rating.getLastName() != null && !rating.getLastName().isEmpty()) {
                // Shows the first name and the last initial, e.g. "Ann" plus "Lee" gives "Ann L".
                // An empty last name shows the first name only.
                name = rating.getFirstName() + " " + rating.getLastName().substring(0, 1);
            }
            if (name != null) {
                ratingViewHolder.reviewedBy.setText(NameFormatter.capitalizeWords(name));
            }
        } else {
            ratingViewHolder.reviewedBy.setText(R.string.anonymous_reviwer_name);
        }

        // getCreatedDate is formatted by AndroidUtils.formatEpochSecondsLocalized with the
        // adapter's context.
        ratingViewHolder.reviewedTime.setText(AndroidUtils.formatEpochSecondsLocalized(context, rating.getCreatedDate()));
        ratingViewHolder.location.setText(rating.getAddress());
        populateStars(ratingViewHolder.ratingPointContainer, rating.getRating());

        // Lifts the line limit and schedules the measuring that sets the collapsed state and the
        // arrow's visibility.
        ratingViewHolder.setDescription(rating.getComments());
    }

    @Override
    public RatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RatingViewHolder holder;
        // Inflating with a null parent drops the layout parameters declared on the item's root, so
        // full width and wrapped height are set explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.review_comment_item, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        holder = new RatingViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return ratings.size();
    }

    public class RatingViewHolder extends RecyclerView.ViewHolder {
        private TextView reviewedBy;
        private TextView reviewedTime;
        private TextView description;
        private TextView location;
        private TextView ratingLabel;
        private LinearLayout ratingPointContainer;
        private ImageView descriptionExpand;
        private int collapsedMaxLines;
        /**
         * Whether the description currently shows collapsedMaxLines rather than three lines.
         */
        private boolean expanded;

        public RatingViewHolder(View itemView) {
            super(itemView);
            reviewedBy = (TextView) itemView.findViewById(R.id.reviewed_by);
            reviewedTime = (TextView) itemView.findViewById(R.id.reviewed_time);
            description = (TextView) itemView.findViewById(R.id.description);
            location = (TextView) itemView.findViewById(R.id.location);
            ratingLabel = (TextView) itemView.findViewById(R.id.rating_label);
            ratingPointContainer = (LinearLayout) itemView.findViewById(R.id.review_point_container);
            descriptionExpand = (ImageView) itemView.findViewById(R.id.description_expand);
            descriptionExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleDescription reads the state before the flip: false expands and true
                    // collapses.
                    toggleDescription(expanded);
                    expanded = !expanded;
                }
            });
        }

        private void setDescription(String text) {
            // The limit is lifted first so the line count measured below reflects the full text,
            // not a three-line limit left by an earlier bind.
            description.setMaxLines(Integer.MAX_VALUE);
            description.setText(text);
            // post defers the measuring until the view has laid out the new text.
            description.post(new Runnable() {
                @Override
                public void run() {
                    // This is the expanded limit: 5 lines of text give 6, and 2 lines give 2. The
                    // text is then clipped to three lines.
                    collapsedMaxLines = description.getLineCount() >= 3 ? description.getLineCount() + 1 : description.getLineCount();
                    description.setMaxLines(3);
                    updateExpandButtonVisibility();
                }
            });

        }

        private void updateExpandButtonVisibility() {
            ViewTreeObserver vto = description.getViewTreeObserver();
            // Runs once on the next layout pass and then removes itself; the arrow shows only when
            // the last visible line is ellipsized.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Layout layout = description.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            int ellipsisCount = layout.getEllipsisCount(lines - 1);
                            if (ellipsisCount > 0) {
                                descriptionExpand.setVisibility(View.VISIBLE);
                            } else {
                                descriptionExpand.setVisibility(View.GONE);
                            }
                        }
                    }
                    description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        public void animateCollapse(final TextView tv, int numLines) {
            // ObjectAnimator drives the TextView's maxLines over 100 ms, starting from its current
            // value.
            final ObjectAnimator animation = ObjectAnimator.ofInt(tv, "maxLines", numLines);
            animation.setDuration(100).start();
        }

        /**
         * The same animation as animateCollapse; only the target line count passed in differs.
         */
        public void animateExpand(final TextView tv, int numLines) {
            final ObjectAnimator animation = ObjectAnimator.ofInt(tv, "maxLines", numLines);
            animation.setDuration(100).start();
        }

        public void toggleDescription(boolean expanded) {
            // Collapsing returns to three lines and turns the arrow to 0 degrees; expanding uses
            // collapsedMaxLines and turns it to 180 degrees.
            if (expanded) {
                descriptionExpand.setRotation(0);
                animateCollapse(description, 3);
            } else {
                descriptionExpand.setRotation(180);
                animateExpand(description, collapsedMaxLines);
            }
        }
    }

    public void setRatings(ArrayList<Rating> ratings) {
        // Replaces the list by reference without notifying the adapter, so the caller has to
        // trigger the refresh.
        this.ratings = ratings;
    }

    private void populateStars(LinearLayout linearLayout, int ratingCount) {
        linearLayout.removeAllViews();
        // Always five stars: the first ratingCount are yellow and the rest gray, so a rating of 3
        // gives three yellow and two gray, and any value above 5 shows all yellow.
        for (int i = 0; i < 5; i++) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.review_star_item, null, false);
            ImageView starView = (ImageView) rootView.findViewById(R.id.review_points);

            if (i < ratingCount) {
                starView.setImageResource(R.drawable.star_yellow);
            } else {
                starView.setImageResource(R.drawable.star_gray);
            }
            linearLayout.addView(rootView);
        }
    }

    public interface RatingListListener {

    }
}
