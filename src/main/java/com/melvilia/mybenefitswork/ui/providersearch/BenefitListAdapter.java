/*
 * Renders benefits as image tiles with names and reports taps to a listener. onCreateViewHolder
 * inflates a tile and loads the bold font; onBindViewHolder styles each tile depending on whether
 * its benefit code matches selectedCode, then loadImage fetches the thumbnail through Glide while
 * a one-dot loader plays in the tile's progress frame. The cardView, loadingView and typeface
 * fields are shared by all holders and overwritten on each create, bind or load, so they refer to
 * the most recent tile.
 */
package com.melvilia.mybenefitswork.ui.providersearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.DotLoadingView;

import java.util.ArrayList;

public class BenefitListAdapter extends RecyclerView.Adapter<BenefitListAdapter.BenefitViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setBenefits; afterwards the adapter holds the
     * caller's list itself.
     */
    private ArrayList<Benefit> benefits = new ArrayList<>();

    private Context context;

    private DotLoadingView loadingView;

    private AppManager appManager;

    /**
     * Empty means no tile is highlighted; onBindViewHolder calls isEmpty on it, so it must not be
     * null.
     */
    private String selectedCode = "";

    /**
     * Holds the card of the holder currently being bound; onBindViewHolder sets it before any
     * styling, and each BenefitViewHolder constructor also sets it.
     */
    private CardView cardView;

    /**
     * Loaded in onCreateViewHolder and used only for the highlighted tile's name.
     */
    private Typeface typeface;

    private BenefitSelectionListener listener;

    public BenefitListAdapter(Context context, BenefitSelectionListener listener) {
        this.context = context;
        this.listener = listener;

    }


    /**
     * Paints the current card grey, starts the loader, then requests the image as a bitmap. Both
     * callbacks stop the loader and hide the progress frame; returning true tells Glide the
     * callback handled the result, so the image is set here: the bitmap on success, the
     * placeholder on a null bitmap or an error.
     */
    private void loadImage(final ImageView iv, final FrameLayout layout, String imageUrl) {
        this.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.placeholder_grey));
        showLoading(layout);
        BitmapTypeRequest request = Glide.with(context)
                .load(imageUrl).asBitmap();
        request.listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String urls, Target<Bitmap> target, boolean isAlreadyLoaded) {
                iv.setImageResource(R.drawable.benefit_palceholder);
                loadingView.stop();
                layout.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target, boolean b, boolean b1) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                } else {
                    iv.setImageResource(R.drawable.benefit_palceholder);
                }
                loadingView.stop();
                layout.setVisibility(View.GONE);
                return true;
            }
        });
        // Starts the load; Glide also cancels any earlier request bound to the same ImageView.
        request.into(iv);
    }

    /**
     * Builds a single dot that scales between 0.6 and 0.4 over 1000 ms and stores it in
     * loadingView so loadImage's callbacks can stop it.
     */
    private void showLoading(FrameLayout progressLayout) {
        DotLoadingView.DotLoadingViewBuilder builder = new DotLoadingView.DotLoadingViewBuilder();
        builder.setDotCount(1);
        builder.setDuration(1000L);
        builder.setDotDrawable(R.drawable.ic_dot);
        builder.setScaleFrom(0.6f);
        builder.setScaleTo(0.4f);
        builder.setDotSpacing(3);
        builder.setDotSize(9);
        loadingView = builder.build(context);
        // Earlier loader views are removed before the new one is added.
        progressLayout.removeAllViews();
        progressLayout.addView(loadingView);
        loadingView.start();
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged, as
     * BenefitListActivity.showBenefits does.
     */
    public void setBenefits(ArrayList<Benefit> benefits) {
        this.benefits = benefits;
    }

    @Override
    public int getItemCount() {
        return this.benefits.size();
    }

    @Override
    public BenefitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.benefit_list_item, null, false);
        typeface = ResourcesCompat.getFont(context, R.font.brandon_bold);
        return new BenefitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BenefitViewHolder holder, int position) {

        appManager = AppManager.getInstance();
        // Set from this holder before any styling so loadImage's grey background lands on this
        // tile's card.
        this.cardView = (CardView) holder.itemView.findViewById(R.id.benefit_lay);
        Benefit benefit = this.benefits.get(position);
        String code = benefit.getBenefitCode();

        holder.benefitImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A tile is highlighted when its code equals selectedCode: with selectedCode "D01", the
        // "D01" tile gets negative margins, a bold name, compat padding and 10-pixel content
        // padding.
        if (!this.selectedCode.isEmpty() && code.equals(this.selectedCode)) {
            if (appManager.getBranding() != null) {
                holder.benefitName.setTextColor(appManager.getBranding().getSecondaryColor());
            }
            if (benefit.getThumbImageUrl() != null) {
                // Negative margins let the highlighted card reach past its cell: 30 pixels on each
                // side and 5 at the top.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.cardView.getLayoutParams();
                params.topMargin = -5;
                params.leftMargin = -30;
                params.rightMargin = -30;
                holder.benefitName.setTypeface(typeface, Typeface.BOLD);
                holder.benefitName.setText(benefit.getName());
                this.cardView.setUseCompatPadding(true);
                this.cardView.setContentPadding(10, 10, 10, 10);
                loadImage(holder.benefitImage, holder.progressBar, benefit.getThumbImageUrl());
                // Runs after loadImage because loadImage paints the card grey; in this order the
                // branding colour wins.
                if (appManager.getBranding() != null) {
                    this.cardView.setCardBackgroundColor(appManager.getBranding().getSecondaryColor());
                }
            }
        } else {
            if (appManager.getBranding() != null) {
                holder.benefitName.setTextColor(appManager.getBranding().getSecondaryColor());
            }
            // Holders are recycled, so margins, padding and font are reset in case this view was
            // highlighted in an earlier bind.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.cardView.getLayoutParams();
            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = 0;
            this.cardView.setUseCompatPadding(false);
            holder.benefitName.setTypeface(holder.defaultTypeface);
            holder.benefitName.setText(benefit.getName());
            // Tiles without a thumbnail URL show the placeholder image.
            if (benefit.getThumbImageUrl() != null) {
                this.cardView.setContentPadding(0, 0, 0, 0);
                loadImage(holder.benefitImage, holder.progressBar, benefit.getThumbImageUrl());
            } else {
                // Cancels any pending load for this reused view so a late result cannot replace
                // the placeholder.
                Glide.clear(holder.benefitImage);
                holder.progressBar.setVisibility(View.GONE);
                holder.benefitImage.setImageResource(R.drawable.benefit_palceholder);
            }
        }
    }

    /**
     * Caches the tile's views and the name's original typeface so unhighlighted tiles can restore
     * it.
     */
    class BenefitViewHolder extends RecyclerView.ViewHolder {

        private ImageView benefitImage;

        private TextView benefitName;

        private FrameLayout progressBar;

        private Typeface defaultTypeface;

        public BenefitViewHolder(View itemView) {
            super(itemView);
            benefitImage = (ImageView) itemView.findViewById(R.id.benefit_image);
            benefitName = (TextView) itemView.findViewById(R.id.benefit_name);
            defaultTypeface = benefitName.getTypeface();
            // Also points the adapter's shared cardView at this new tile.
            cardView = (CardView) itemView.findViewById(R.id.benefit_lay);
            progressBar = (FrameLayout) itemView.findViewById(R.id.progress_bar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the current adapter position; a tap while it is NO_POSITION (-1), as
                    // while a tile is being removed, is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Reads the adapter's current list at tap time, so the benefit matches the
                    // position shown now.
                    listener.onBenefitSelected(benefits.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface BenefitSelectionListener {
        void onBenefitSelected(Benefit benefit);
    }
}
