/*
 * Feeds a RecyclerView with one row per string. onCreateViewHolder inflates membership_list_item,
 * the holder caches its membership_detail TextView, and onBindViewHolder writes the string at that
 * position into it. The strings arrive only through setItems, so the owner must call it and then
 * notifyDataSetChanged before any rows appear.
 */
package com.melvilia.mybenefitswork.ui.account.membership_renewal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class MembershipListAdapter extends RecyclerView.Adapter<MembershipListAdapter.MembershipViewHolder> {

    /**
     * Held by reference as passed to setItems, so later changes the caller makes to that list
     * appear only after a notify call.
     */
    private ArrayList<String> items;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(MembershipViewHolder holder, int i) {
        holder.detailText.setText(this.items.get(i));
    }

    @Override
    public MembershipViewHolder onCreateViewHolder(ViewGroup viewParent, int viewType) {

        // Inflated with no parent, so the root's layout params from XML are dropped; the next
        // lines give it full width and wrap-content height instead.
        View view = LayoutInflater.from(viewParent.getContext()).inflate(R.layout.membership_list_item, null, false);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new MembershipViewHolder(view);
    }


    public void setItems(ArrayList<String> memberBenefits) {
        this.items = memberBenefits;
    }

    class MembershipViewHolder extends RecyclerView.ViewHolder {

        TextView detailText;

        public MembershipViewHolder(View view) {
            super(view);
            detailText = (TextView) view.findViewById(R.id.membership_detail);
        }
    }
}
