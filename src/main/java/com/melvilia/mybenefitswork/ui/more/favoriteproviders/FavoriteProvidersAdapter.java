/*
 * Adapts a list of ProviderDetails to grid tiles showing name, distance and image, with a remove
 * button that appears only in edit mode. Each tile forwards taps to a ProviderClickListener: the
 * remove button calls onRemoveFavorite and any other tap calls onProviderClick, both with the
 * provider and its adapter position. The list is held by reference, so removeItem also changes the
 * caller's list.
 */
package com.melvilia.mybenefitswork.ui.more.favoriteproviders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.support.helpers.NameFormatter;

import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class FavoriteProvidersAdapter extends
        RecyclerView.Adapter<FavoriteProvidersAdapter.ProviderViewHolder> {
    private ArrayList<ProviderDetails> providers = new ArrayList<>();
    private Context context;
    private ProviderClickListener listener;
    /**
     * When true, every bound tile shows its remove button; the caller must refresh the tiles after
     * toggling for the change to appear.
     */
    private boolean editMode;

    public FavoriteProvidersAdapter(Context context, ProviderClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, not a copy, and does not notify; callers call
     * notifyDataSetChanged afterwards.
     */
    public void setProviders(ArrayList<ProviderDetails> providers) {
        this.providers = providers;
    }

    @Override
    public void onBindViewHolder(ProviderViewHolder holder, int position) {
        ProviderDetails providerDetails = providers.get(position);
        holder.nameView.setText(NameFormatter.capitalizeWords(providerDetails.getProviderName()));
        // A distance of 2.5 renders as "2.5 " followed by the mi_away text.
        holder.distanceView.setText(providerDetails.getDistance() + " " + context.getString(R.string.mi_away));
        ImageUtils.loadImage(context, providerDetails.getProviderImageURL(),
                holder.imageView, R.drawable.image_list_placeholder);
        // Visibility is set in both branches because recycled holders keep the state of their last
        // binding.
        if (editMode) {
            holder.removeButton.setVisibility(View.VISIBLE);
        } else {
            holder.removeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public ProviderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.favorite_provider_list_item, null, false);
        return new ProviderViewHolder(itemView);
    }

    public void removeItem(int position) {
        // Removes from the shared list by index and animates only that item; positions after it
        // shift down by one.
        providers.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleEditMode() {
        editMode = !editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    public interface ProviderClickListener {
        void onRemoveFavorite(ProviderDetails providerDetails, int position);

        void onProviderClick(ProviderDetails providerDetails, int position);
    }

    class ProviderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView nameView;
        private TextView distanceView;
        private ImageView removeButton;

        public ProviderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.provider_image);
            nameView = itemView.findViewById(R.id.provider_name);
            distanceView = itemView.findViewById(R.id.distance);

            removeButton = itemView.findViewById(R.id.remove_favorite);
            removeButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder is detached or its item is being removed, so the tap is
            // dropped rather than indexing the list.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Both the remove button and the tile use this holder as their listener, so the view
            // id decides which callback runs.
            if (view.getId() == R.id.remove_favorite) {
                listener.onRemoveFavorite(providers.get(position), position);
            } else {
                listener.onProviderClick(providers.get(position), position);
            }
        }
    }
}
