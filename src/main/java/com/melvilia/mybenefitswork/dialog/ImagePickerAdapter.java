/*
 * Binds the picker's entries into rows of icon and label, and routes row clicks to an
 * ImagePickerActions listener. Each row stores its adapter position as the view tag when it is
 * bound, and the click handler reads it back to choose the action, so the order of entries decides
 * what each row does.
 */
package com.melvilia.mybenefitswork.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.ImagePickerData;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder> {

    private ArrayList<ImagePickerData> items;
    private ImagePickerActions listener;

    public ImagePickerAdapter(ImagePickerActions listener, ArrayList<ImagePickerData> items) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ImagePickerData data = items.get(position);
        // The tag is refreshed on every bind, so a recycled view reports its current position when
        // clicked.
        holder.itemView.setTag(position);
        // A null entry keeps whatever icon and label the recycled view already showed.
        if (data != null) {
            holder.icon.setImageDrawable(data.getStates());
            holder.label.setText(data.getName());
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imagepicker_item, parent, false);
        return new ImageViewHolder(v);
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView label;
        private ImageView icon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.item_textview);
            icon = (ImageView) itemView.findViewById(R.id.icon_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position 0 selects the camera and position 1 the gallery, matching the order in
            // which ImagePickerDialogFragment builds the list. Any other position is ignored.
            int position = (int) v.getTag();
            switch (position) {
                case 0:
                    listener.selectCamera();
                    break;
                case 1:
                    listener.selectGallery();
                    break;
            }
        }
    }

}
