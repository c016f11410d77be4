/*
 * Renders each string of its list as a legal_list_item row and hands the tapped row's string to
 * the OnItemClickListener given at construction. setItems replaces the list reference without
 * notifying, so callers follow it with notifyDataSetChanged, as LegalAgreementListActivity does.
 */
package com.melvilia.mybenefitswork.ui.more.legal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;
import java.util.List;

public class LegalAgreementAdapter extends RecyclerView.Adapter<LegalAgreementAdapter.ViewHolder> {

    private Context context;
    /**
     * Initialized empty so the RecyclerView sees zero rows until setItems runs.
     */
    private List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public LegalAgreementAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public LegalAgreementAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.legal_list_item, null, false);
        return new LegalAgreementAdapter.ViewHolder(view);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LegalAgreementAdapter.ViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain a TextView with id name, and onBindViewHolder writes the
            // item text into it.
            textView = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is translated to the item at the holder's current adapter
                    // position, so the listener works with text, not indexes.
                    listener.onItemClick(items.get(getAdapterPosition()));
                }
            });
        }
    }

}
