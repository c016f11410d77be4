/*
 * Accounts screen that acts as the MyAccountsView for AccountsPresenter and as the
 * AccountActionListener for AccountsAdapter. Row taps open confirmation dialogs, and each
 * confirmation triggers a presenter call plus an analytics event. The presenter's results come
 * back to refresh the list, remove a row, show an alert, or restart the app at the splash screen
 * after a switch. The selectedPosition field carries the tapped row's index from the tap to
 * onDeleteAccountSuccess. Swipe-row state is saved and restored together with the instance state.
 */
package com.melvilia.mybenefitswork.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Account;
import com.melvilia.core.model.Member;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.AddAccountRequest;
import com.melvilia.mbwlogin.splash.SecondarySplashActivity;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.AddAccountDialogFragment;
import com.melvilia.mybenefitswork.ui.account.membership_renewal.MembershipRenewal;

import java.util.ArrayList;

public class MyAccountsActivity extends BaseActivity implements MyAccountsView, AccountsAdapter.AccountActionListener {
    private AccountsAdapter accountsAdapter;
    private AccountsPresenter accountsPresenter;
    /**
     * Holds the same list object that is handed to the adapter.
     */
    private ArrayList<Account> accounts;
    /**
     * Filled in by ButterKnife.bind in onCreate through MyAccountsActivity_ViewBinding; it is null
     * before that call.
     */
    @BindView(R.id.accounts_list)
    RecyclerView accountsListView;
    /**
     * Written by both onDeleteClick and onSwitchClick, so it holds the most recently tapped row;
     * only onDeleteAccountSuccess reads it.
     */
    private int selectedPosition;
    /**
     * Captured once in onCreate and used only by onResume.
     */
    private Member member;

    private void setupRecyclerView() {
        accountsListView.setLayoutManager(new LinearLayoutManager(this));
        accountsAdapter = new AccountsAdapter(this, this);
        accountsListView.setAdapter(accountsAdapter);
    }

    private void loadAccounts() {
        // The onCreate and post-add loads check connectivity first; the reload in onResume does
        // not.
        if (isNetworkConnected()) {
            accountsPresenter.loadAccounts(getPreferenceStore().getBearerToken());
        } else {
            showNoNetworkError();
        }
    }

    private void showAddAccountDialog() {
        AddAccountDialogFragment addAccountDialogFragment = AddAccountDialogFragment.newInstance();
        addAccountDialogFragment.setListener(new AddAccountDialogFragment.AddAccountListener() {
            @Override
            public void onAddAccount(String groupId, String memberId, String firstName, String lastName) {
                hideKeyboard();
                AddAccountRequest addAccountRequest = new AddAccountRequest();
                addAccountRequest.setGroupId(groupId);
                addAccountRequest.setMemberId(memberId);
                addAccountRequest.setFirstName(firstName);
                addAccountRequest.setLastName(lastName);
                addAccountRequest.setEmail(AppManager.getInstance().getLastQuery());
                accountsPresenter.addAccount(getPreferenceStore().getBearerToken(), addAccountRequest);
                // Event label example: group id "G1" and member id "M2" give "Account_G1_M2".
                MyBenefitsApplication.getInstance().trackEvent("Accounts", String.format("Account_%s_%s", groupId, memberId), "add_account");
            }

            @Override
            public void onCancel() {

            }
        });
        addAccountDialogFragment.show(getSupportFragmentManager(), "DialogTag");
    }

    private void showDeleteAccountDialog(final Account account, final int id) {
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstanceWithCancel("alert_dialog", null,
                getString(R.string.delete_account), getString(R.string.btn_delete), getString(R.string.action_cancel));
        alertDialog.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String message) {
                AddAccountRequest addAccountRequest = new AddAccountRequest();
                // The delete request carries only the account id; no other field is set.
                addAccountRequest.setId(id);
                accountsPresenter.deleteAccount(getPreferenceStore().getBearerToken(), addAccountRequest);
                MyBenefitsApplication.getInstance().trackEvent("Accounts", String.format("Account_%s_%s", account.getGroupId(), account.getMemberId()), "delete_account");
            }

            @Override
            public void onCancel(String message) {

            }
        });
        alertDialog.show(getSupportFragmentManager(), "DialogTag");
    }

    private void showSwitchAccountDialog(final Account account, final String title, final int id) {
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstanceWithCancel("alert_dialog", null,
                getString(R.string.switch_account) + " " + title + " " + getString(R.string.account) + "?", getString(R.string.btn_yes), getString(R.string.action_cancel));
        alertDialog.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String message) {
                accountsPresenter.switchAccount(getPreferenceStore().getBearerToken(), String.valueOf(id));
                MyBenefitsApplication.getInstance().trackEvent("Accounts", String.format("Account_%s_%s", account.getGroupId(), account.getMemberId()), "switch_account");
            }

            @Override
            public void onCancel(String message) {

            }
        });
        alertDialog.show(getSupportFragmentManager(), "DialogTag");
    }

    @Override
    public void showAccounts(ArrayList<Account> accounts) {
        // A null list is ignored, so the rows already shown stay on screen.
        if (accounts != null) {
            this.accounts = accounts;
            accountsAdapter.setAccounts(accounts);
            accountsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddAccountSuccess(String message) {
        // After an add, the whole list is fetched again instead of the new row being inserted.
        loadAccounts();
        showAlertDialog(message);
    }

    @Override
    public void showError(String errorMsg) {
        showAlertDialog(errorMsg);
    }

    @Override
    public void onDeleteClick(Account account, int position) {
        // Active accounts are refused here as well, because the adapter already blocks swiping on
        // them.
        if (account.isActive()) {
            showToastRes(R.string.err_active_account);
        } else {
            selectedPosition = position;
            showDeleteAccountDialog(account, account.getId());
        }
    }

    @Override
    public void onDeleteAccountSuccess(String message) {
        // Uses the position stored when delete was tapped; a later switch tap would overwrite it.
        accountsAdapter.removeAccount(selectedPosition);
        showAlertDialog(message);
    }

    @Override
    public void onSwitchClick(Account account, int position) {
        if (account.isActive()) {
            showToastRes(R.string.err_switch_account);
        } else {
            selectedPosition = position;
            showSwitchAccountDialog(account, account.getGroupName(), account.getId());
        }
    }

    public void onAddAccountClick(View view) {
        showAddAccountDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accounts_list);
        // Must run before setupRecyclerView, which dereferences accountsListView.
        ButterKnife.bind(this);
        // The presenter's constructor calls getActivityContext, so it is created after
        // super.onCreate.
        accountsPresenter = new AccountsPresenter(this);
        member = AppManager.getInstance().getMember();
        setupRecyclerView();
        setupBackToolbar();
        setToolbarTitle(getString(R.string.my_accounts));
        loadAccounts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already created the adapter by the time this runs; restoring reopens the
        // swipe rows that were open.
        if (accountsAdapter != null) {
            accountsAdapter.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only while the member's payment-status flag is set; the adapter clears that flag
        // when it binds an active renewable row.
        if (member != null) {
            if (member.isPaymentInformationStatusUpdated()) {
                accountsPresenter.loadAccounts(getPreferenceStore().getBearerToken());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (accountsAdapter != null) {
            accountsAdapter.saveState(outState);
        }
    }

    @Override
    public void navigateToSplash() {
        Intent intent = new Intent(this, SecondarySplashActivity.class);
        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back cannot
        // return to this screen or any earlier screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(this));
        finish();
    }

    @Override
    public void onRenewClick() {
        launchActivity(MembershipRenewal.class, ActivityTransitions.makeFadeAnimationBundle(this));
    }
}
