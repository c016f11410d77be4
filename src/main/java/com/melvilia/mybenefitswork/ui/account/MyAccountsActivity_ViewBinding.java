/*
 * ButterKnife binder that finds the accounts_list RecyclerView in the source view and assigns it
 * to accountsListView; findRequiredViewAsType throws if the view is missing or of the wrong type.
 * unbind does nothing.
 */
package com.melvilia.mybenefitswork.ui.account;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class MyAccountsActivity_ViewBinding implements Unbinder {
    public MyAccountsActivity_ViewBinding(MyAccountsActivity target, View source) {
        target.accountsListView = Utils.findRequiredViewAsType(source, R.id.accounts_list, "field 'accountsListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
