/*
 * Callbacks that AccountsPresenter uses to deliver results to the accounts screen; progress and
 * context calls come from BaseView.
 */
package com.melvilia.mybenefitswork.ui.account;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.Account;

import java.util.ArrayList;

public interface MyAccountsView extends BaseView {
    void showAccounts(ArrayList<Account> accounts);

    void onAddAccountSuccess(String message);

    void showError(String errorMsg);

    void onDeleteAccountSuccess(String message);

    void navigateToSplash();
}
