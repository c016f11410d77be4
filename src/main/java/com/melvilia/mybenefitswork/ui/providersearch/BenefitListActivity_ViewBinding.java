/*
 * Binds the activity's benefitList field to the RecyclerView with id benefit_list; ButterKnife
 * throws if that view is missing or of another type, and unbind releases nothing.
 */
package com.melvilia.mybenefitswork.ui.providersearch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class BenefitListActivity_ViewBinding implements Unbinder {
  public BenefitListActivity_ViewBinding(BenefitListActivity target, View source) {
    target.benefitList = Utils.findRequiredViewAsType(source, R.id.benefit_list, "field 'benefitList'", RecyclerView.class);
  }

    @Override
    public void unbind() {
    }
}
