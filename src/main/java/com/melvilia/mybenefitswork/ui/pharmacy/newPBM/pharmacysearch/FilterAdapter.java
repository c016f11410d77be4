/*
 * Shows a list of sort options and tracks which one is selected and in which direction. A tap
 * records the position, maps the displayed label to a fixed sort key, and passes both to the
 * listener. It then rebinds every row so the highlight and arrow move to the new choice.
 * setSelectedPosition, setActive and setAscending let the caller mark a row and direction from
 * outside, but they do not refresh the list, so they take effect on the next bind. setOptions has
 * to be called before the RecyclerView counts items.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.newPBM.pharmacysearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.PharmacyFilterListItemBinding;

import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    class FilterViewHolder extends RecyclerView.ViewHolder {
        private PharmacyFilterListItemBinding binding;

        public FilterViewHolder(PharmacyFilterListItemBinding listItemBinding) {
            super(listItemBinding.getRoot());
            binding = listItemBinding;
        }
    }

    private Context context;
    private ArrayList<String> options;
    /**
     * Set by the first tap; until then, the hasSelection branch draws no row as selected.
     */
    private boolean hasSelection = false;
    private int selectedPosition;
    /**
     * Lets a selection set from outside show before any tap; a tap clears it so the hasSelection
     * branch takes over.
     */
    private boolean active;
    private boolean ascending;
    private OnFilterSelectedListener listener;
    private AppManager appManager;

    public interface OnFilterSelectedListener {
        void onFilterSelected(String name, int position);
    }

    public FilterAdapter(Context context) {
        this.context = context;
        this.appManager = AppManager.getInstance();
    }

    /**
     * notifyDataSetChanged is needed because the previously selected row must also be rebound to
     * drop its highlight.
     */
    private void onItemClicked(final int position, View v) {
        hasSelection = true;
        active = false;
        selectedPosition = position;
        if (listener != null) {
            listener.onFilterSelected(toSortKey(options.get(position)), position);
        }
        notifyDataSetChanged();
    }

    /**
     * Compares against the localized labels, so the mapping works in any language. Any label that
     * matches none of the first five, including an unknown one, maps to "Generic Price". For
     * example, the rx_filter_distance text yields "Distance".
     */
    private String toSortKey(String option) {
        return option.equals(context.getString(R.string.rx_filter_pharmacy)) ? "Pharmacy" :
                option.equals(context.getString(R.string.rx_filter_distance)) ? "Distance" :
                option.equals(context.getString(R.string.rx_filter_brand_name)) ? "Brand Name" :
                option.equals(context.getString(R.string.rx_filter_brand_price)) ? "Brand Price" :
                option.equals(context.getString(R.string.rx_filter_generic_name)) ? "Generic Name" :
                "Generic Price";
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        holder.binding.valueText.setText(options.get(position));
        // Rows are recycled, so each of these branches sets both the background and the arrow
        // visibility, clearing state left over from another row.
        if (hasSelection) {
            if (selectedPosition == position) {
                if (appManager != null) {
                    if (appManager.getBranding() != null) {
                        holder.binding.valueText.setBackgroundColor(appManager.getBranding().getSecondaryColor());
                    }
                    // Ascending shows the arrow at 0 degrees and descending turns it to 180; a
                    // rotation of 180 is reset only on the ascending path.
                    if (ascending) {
                        holder.binding.selectedImage.setVisibility(View.VISIBLE);
                        if (holder.binding.selectedImage.getRotation() == 180) {
                            holder.binding.selectedImage.setRotation(0);
                        }
                    } else {
                        holder.binding.selectedImage.setVisibility(View.VISIBLE);
                        holder.binding.selectedImage.setRotation(180);
                    }
                }
            } else {
                holder.binding.valueText.setBackgroundColor(context.getResources().getColor(R.color.filter_lay));
                holder.binding.selectedImage.setVisibility(View.GONE);
            }
        } else {
            holder.binding.valueText.setBackgroundColor(context.getResources().getColor(R.color.filter_lay));
            holder.binding.selectedImage.setVisibility(View.GONE);
        }
        // Runs after the branch above, so an externally set selection overrides the plain
        // background for that row.
        if (active) {
            if (selectedPosition == position) {
                if (appManager.getBranding() != null) {
                    holder.binding.valueText.setBackgroundColor(appManager.getBranding().getSecondaryColor());
                }
                if (ascending) {
                    holder.binding.selectedImage.setVisibility(View.VISIBLE);
                }
            }
        }

        // The captured position stays valid because every selection change rebinds all rows.
        holder.binding.valueText.setOnClickListener(v -> onItemClicked(position, v));
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        PharmacyFilterListItemBinding binding = PharmacyFilterListItemBinding.inflate(inflater, viewGroup, false);

        return new FilterViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
}
