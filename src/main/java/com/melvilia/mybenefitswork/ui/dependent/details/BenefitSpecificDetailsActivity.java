/*
 * Lists the benefits that getBenefitSpecificDetails returns and opens
 * CompassBenefitDetailsActivity for the row tapped. onCreate builds an inline adapter over the
 * benefits field and, when online, starts the request with this activity as its callback.
 * onSuccess replaces the list contents and notifies the adapter, while onError shows an alert. The
 * details intent carries every extra this screen was opened with, plus the chosen benefit's code
 * and id, so the person extras and "CompassEditAvailable" pass through unchanged.
 */
package com.melvilia.mybenefitswork.ui.dependent.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.BenefitSpecificDetailsListResponse;
import com.melvilia.core.model.BenefitSpecificDetails;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.dependent.details.compass.CompassBenefitDetailsActivity;

import java.util.ArrayList;

/**
 * The benefits that take person-specific details, as the server lists them, for the person
 * given by the extras "uniqueId", "contactType", "firstName", "lastName"; a tap opens that
 * benefit's details form, which may be edited when "CompassEditAvailable" is true.
 */
public class BenefitSpecificDetailsActivity extends BaseActivity implements BenefitPlanListCallback {

    /**
     * Backing list for the adapter: it is filled only in onSuccess and read by position in
     * onBindViewHolder and getItemCount.
     */
    private final ArrayList<BenefitSpecificDetails> benefits = new ArrayList<>();
    /**
     * Kept as a field so onSuccess can notify it once the list has changed.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_specific_details);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.activity_compass));
        RecyclerView list = findViewById(R.id.specific_benefit_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // onBindViewHolder casts the row's root to a TextView, so sub_benefit_item's root
                // has to be a TextView.
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_benefit_item, parent, false);
                // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract; rows are reached only through itemView.
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // benefit is final so the click listener keeps this row's own item rather than
                // reading a position that may have shifted by the time of the tap.
                final BenefitSpecificDetails benefit = benefits.get(position);
                ((TextView) holder.itemView).setText(benefit.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetails(benefit);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return benefits.size();
            }
        };
        list.setAdapter(adapter);

        // Without a connection no request is made, and the list stays empty behind the no-network
        // error.
        if (isNetworkConnected()) {
            showProgress();
            BenefitsApiClient.getInstance().getBenefitSpecificDetails(getPreferenceStore().getBearerToken(), this);
        } else {
            showNoNetworkError();
        }
    }

    private void openDetails(BenefitSpecificDetails benefit) {
        Intent intent = new Intent(this, CompassBenefitDetailsActivity.class);
        // All incoming extras are copied first, so the two benefit extras put afterwards replace
        // any extras of the same name.
        intent.putExtras(getIntent());
        intent.putExtra("compassBenefitCode", benefit.getBenefitCode());
        // The id is sent as text, so an id of 42 travels as "42".
        intent.putExtra("compassBenefitID", String.valueOf(benefit.getId()));
        startActivity(intent);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        hideProgressDialog();
        // A refused response leaves the list as it was and shows the server's message.
        if (!response.isSuccess()) {
            showAlertDialog(response.getMessage());
            return;
        }
        // Clearing before adding replaces the list instead of appending to it, so a repeated
        // success cannot duplicate rows.
        benefits.clear();
        benefits.addAll(((BenefitSpecificDetailsListResponse) response).getBenefitSpecificDetailsList());
        // The empty-state view shows only when the server listed no benefits at all.
        findViewById(R.id.specific_benefit_empty).setVisibility(benefits.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable throwable) {
        hideProgressDialog();
        showAlertDialog(throwable.getMessage());
    }
}
