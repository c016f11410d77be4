/*
 * Shows a list of strings in a RecyclerView, one legal_list_item row per string, and reports a tap
 * as the tapped string rather than its position. The caller supplies the list through setItems and
 * must then call notifyDataSetChanged itself, because setItems only swaps the reference. The row
 * click handler reads the same items field, so a tap resolves against the current list.
 */
package com.melvilia.mybenefitswork.ui.more.helpandsupport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;
import java.util.List;

public class HelpAndSupportAdapter extends RecyclerView.Adapter<HelpAndSupportAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty so getItemCount returns zero before setItems is called.
     */
    private List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public HelpAndSupportAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public HelpAndSupportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.legal_list_item, null, false);
        return new HelpAndSupportAdapter.ViewHolder(view);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HelpAndSupportAdapter.ViewHolder holder, int position) {
        // The text goes into the TextView with id name, which the ViewHolder looked up once when
        // the row was created.
        holder.textView.setText(items.get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition maps the clicked row to its current index in items, so
                    // the listener receives the displayed text.
                    listener.onItemClick(items.get(getAdapterPosition()));
                }
            });
        }
    }

}
