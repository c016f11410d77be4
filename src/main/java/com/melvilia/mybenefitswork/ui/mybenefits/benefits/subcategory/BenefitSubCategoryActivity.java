/*
 * Lists the sub-benefits of the Benefit in the intent, showing each name, and routes a tap through
 * openBenefit. This activity can open itself with the tapped item under the same "BenefitsItem"
 * key, so a benefit tree of any depth is walked one screen per level until an item without
 * children reaches the description screen.
 */
package com.melvilia.mybenefitswork.ui.mybenefits.benefits.subcategory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.model.Benefit;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.BenefitsDescriptionActivity;

import java.util.ArrayList;

/**
 * The sub-benefits of a benefit (extra "BenefitsItem"); a tap opens the sub-benefit's own list
 * when it has sub-benefits, else its description.
 */
public class BenefitSubCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_sub_category);
        setupBackToolbar();
        Benefit benefit = (Benefit) getIntent().getSerializableExtra("BenefitsItem");
        // Without the extra no title is set and the list gets no adapter.
        if (benefit == null) {
            return;
        }
        setToolbarTitle(benefit.getName());
        // A null list becomes an empty one, so the adapter shows zero rows without its own null
        // checks. It is final so the anonymous adapter can capture it.
        final ArrayList<Benefit> subBenefits = benefit.getSubBenefits() != null ? benefit.getSubBenefits() : new ArrayList<Benefit>();
        RecyclerView list = findViewById(R.id.sub_benefit_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_benefit_item, parent, false);
                // ViewHolder is abstract, hence the empty anonymous subclass. The row layout's
                // root must be a TextView for the cast in binding.
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final Benefit subBenefit = subBenefits.get(position);
                ((TextView) holder.itemView).setText(subBenefit.getName());
                // The listener is replaced on every bind, so a recycled row opens the sub-benefit
                // that is now at its position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBenefit(subBenefit);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return subBenefits.size();
            }
        });
    }

    private void openBenefit(Benefit subBenefit) {
        Intent intent;
        // An empty list counts as none, so a sub-benefit with 0 children goes to the description
        // screen.
        if (subBenefit.getSubBenefits() != null && !subBenefit.getSubBenefits().isEmpty()) {
            intent = new Intent(this, BenefitSubCategoryActivity.class);
        } else {
            intent = new Intent(this, BenefitsDescriptionActivity.class);
        }
        intent.putExtra("BenefitsItem", subBenefit);
        startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(this));
    }
}
