/*
 * Loads the member's benefits into a list, lets rows be long-pressed and dragged, and saves the
 * resulting order. The benefits list feeds both the rows and the saved order. ReorderTouchCallback
 * reports moves to onItemMove, which swaps entries in that list, and saveOrder sends benefit codes
 * in its current order. A successful save finishes the activity with RESULT_OK; on failure it
 * shows a message and stays open.
 */
package com.melvilia.mybenefitswork.reorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.BenefitCollectionResponse;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.service.callback.DependentCallback;
import com.melvilia.core.webservice.request.BenefitOrderRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.reorder.touch.ItemTouchListener;
import com.melvilia.mybenefitswork.reorder.touch.ReorderTouchCallback;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rearranges the dashboard's benefits: rows are dragged into place and "Save" stores the order.
 * Returns "isOrderUpdated" so the dashboard reloads.
 */
public class BenefitReorderActivity extends BaseActivity implements ItemTouchListener {

    /**
     * Filled by loadBenefits and then only reordered; row positions index straight into it.
     */
    private final ArrayList<Benefit> benefits = new ArrayList<>();
    /**
     * Anonymous adapter over benefits, kept so the load and move callbacks can notify it.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private ItemTouchHelper touchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_card_reorder);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.reorder_benefits_title));
        RecyclerView list = findViewById(R.id.reorder_card_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // All rows share one type and a stateless holder, so onBindViewHolder sets both the text
        // and the long-press listener on every bind.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.reorder_card_item, parent, false);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(benefits.get(position).getName());
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press hands this holder to the touch helper; touchHelper is
                        // assigned right after the adapter, before any row can be pressed.
                        touchHelper.startDrag(holder);
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return benefits.size();
            }
        };
        list.setAdapter(adapter);
        touchHelper = new ItemTouchHelper(new ReorderTouchCallback(this));
        touchHelper.attachToRecyclerView(list);
        TextView save = findViewById(R.id.reorder_save);
        save.setText(R.string.reorder_benefits_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrder();
            }
        });
        // Loaded last, after the adapter exists, because the callbacks notify it.
        loadBenefits();
    }

    private void loadBenefits() {
        showProgress();
        BenefitsApiClient.getInstance().getBenefits(getPreferenceStore().getBearerToken(), new DependentCallback() {
            @Override
            public void onSuccess(BenefitCollectionResponse response) {
                hideProgressDialog();
                // A null list leaves benefits empty; the adapter is notified either way.
                if (response.getBenefits() != null) {
                    benefits.addAll(response.getBenefits());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgressDialog();
                // The list stays as it was and the error text is shown.
                showAlertDialog(throwable.getMessage());
            }
        });
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges only the two entries, so the list follows the rows when moves
        // arrive one position at a time: dragging row 0 to 2 as moves 0 to 1 and then 1 to 2 turns
        // [A,B,C] into [B,A,C] and then [B,C,A].
        Collections.swap(benefits, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Rebinds the row in place; nothing is removed from benefits, so a swipe cannot drop a
        // benefit from the saved order.
        adapter.notifyItemChanged(position);
    }

    private void saveOrder() {
        // Codes are collected in on-screen order, which is the order the request carries.
        ArrayList<String> codes = new ArrayList<>();
        for (Benefit benefit : benefits) {
            codes.add(benefit.getBenefitCode());
        }
        BenefitOrderRequest request = new BenefitOrderRequest();
        request.setBenefitCodes(codes);
        showProgress();
        BenefitsApiClient.getInstance().saveBenefitOrder(getPreferenceStore().getBearerToken(), request, new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    Intent data = new Intent();
                    data.putExtra("isOrderUpdated", true);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // A failed save keeps the screen and its current order, so Save can be tapped
                    // again.
                    showAlertDialog(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgressDialog();
                showAlertDialog(throwable.getMessage());
            }
        });
    }
}
