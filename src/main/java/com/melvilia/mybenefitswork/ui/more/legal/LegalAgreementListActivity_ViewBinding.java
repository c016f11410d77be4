/*
 * Assigns the activity's legalListView field from the legal_list view under the given root. If
 * that view is absent or is not a RecyclerView, it throws an error naming the field. unbind leaves
 * the field set.
 */
package com.melvilia.mybenefitswork.ui.more.legal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class LegalAgreementListActivity_ViewBinding implements Unbinder {
    public LegalAgreementListActivity_ViewBinding(LegalAgreementListActivity target, View source) {
        target.legalListView = Utils.findRequiredViewAsType(source, R.id.legal_list, "field 'legalListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
