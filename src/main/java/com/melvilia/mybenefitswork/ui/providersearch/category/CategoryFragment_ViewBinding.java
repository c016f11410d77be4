/*
 * Binds the fragment's grid and close icon to their ids in the inflated layout, throwing if either
 * is missing or has another type; unbind does nothing.
 */
package com.melvilia.mybenefitswork.ui.providersearch.category;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class CategoryFragment_ViewBinding implements Unbinder {
    public CategoryFragment_ViewBinding(CategoryFragment fragment, View view) {
        fragment.benefitList = Utils.findRequiredViewAsType(view, R.id.benefit_list, "field 'benefitList'", RecyclerView.class);
        fragment.closeWindow = Utils.findRequiredViewAsType(view, R.id.category_filter_close, "field 'closeWindow'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
