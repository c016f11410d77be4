/*
 * Binds a list of Account objects to swipeable rows. Each row sits in a SwipeMenuLayout whose open
 * or closed state is tracked by a SwipeStateHelper under the key "View:" plus the position, and
 * that state can be saved to and restored from a Bundle. Taps on a row's front area, its delete
 * button and its renew label are passed to an AccountActionListener, together with the account and
 * position where needed. Active accounts show a status label, may show a renew label, and cannot
 * be swiped. As a result only inactive rows can slide open to reveal delete. Binding an active
 * renewable row also resets two payment flags on the shared member.
 */
package com.melvilia.mybenefitswork.ui.account;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.Account;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.widget.swipelayout.SwipeMenuLayout;
import com.melvilia.mybenefitswork.widget.swipelayout.SwipeStateHelper;

import java.util.ArrayList;

public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.AccountViewHolder> {
    private FragmentActivity context;
    private AccountActionListener listener;
    /**
     * Starts empty, so getItemCount is 0 until setAccounts is called; setAccounts then stores the
     * caller's list itself.
     */
    private ArrayList<Account> accounts = new ArrayList<>();
    private final SwipeStateHelper swipeHelper = new SwipeStateHelper();
    private AppManager appManager;

    public AccountsAdapter(FragmentActivity context, AccountActionListener listener) {
        this.context = context;
        this.listener = listener;
        appManager = AppManager.getInstance();
    }

    /**
     * Takes the first character of each of the first two space-separated words, so "Ada Lovelace
     * King" gives "AL". Returns "" for null.
     */
    private String getInitials(String name) {
        String initials = "";
        if (name != null) {
            String[] splitString = name.split(" ");
            // Empty pieces still use up one of the two slots: "A  B" splits into "A", "", "B", so
            // only "A" is returned.
            for (int i = 0; i < Math.min(splitString.length, 2); i++) {
                if (splitString[i] != null && splitString[i].length() > 0) {
                    initials += splitString[i].charAt(0);
                }
            }
        }
        return initials;
    }

    private void applyBrandColor(View view) {
        if (appManager.getBranding() != null) {
            Drawable background = view.getBackground();
            // Only GradientDrawable backgrounds are tinted; a background of any other type is left
            // as it is. The stroke (2 px) and the fill both get the secondary colour.
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setStroke(2, appManager.getBranding().getSecondaryColor());
                ((GradientDrawable) background).setColor(appManager.getBranding().getSecondaryColor());
            }
        }
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        final Account account = accounts.get(position);
        // The swipe state is keyed by the position at bind time; onClick closes the row using the
        // same key format.
        swipeHelper.bind(holder.swipeLayout, "View:" + position);
        if (appManager.getBranding() != null) {
            applyBrandColor(holder.accountNameText);
            applyBrandColor(holder.renewText);
        }
        // With no group name, the initials circle shows a "not available" string instead of
        // initials.
        if (account.getGroupName() != null) {
            holder.accountNameText.setText(getInitials(account.getGroupName()));
            holder.groupNameText.setText(account.getGroupName());
            holder.groupNameText.setVisibility(View.VISIBLE);
        } else {
            holder.accountNameText.setText(context.getString(R.string.not_available));
            // Left INVISIBLE rather than GONE so the row layout keeps its space.
            holder.groupNameText.setVisibility(View.INVISIBLE);
        }
        // Each label is the resource string with the raw id appended directly after it.
        holder.groupIdText.setText(context.getString(R.string.acc_group_id) + account.getGroupId());
        holder.memberIdText.setText(context.getString(R.string.acc_member_id) + account.getMemberId());

        if (account.isActive()) {
            if (account.isAllowRenewal()) {
                // This runs every time such a row binds and clears the member's payment flags;
                // MyAccountsActivity.onResume reloads the list only while
                // isPaymentInformationStatusUpdated is true.
                AppManager.getInstance().getMember().setPaymentInformationStatusUpdated(false);
                AppManager.getInstance().getMember().setPaymentUpdated(false);
                holder.renewText.setVisibility(View.VISIBLE);
            } else {
                holder.renewText.setVisibility(View.GONE);
            }
            holder.accountStatusText.setVisibility(View.VISIBLE);
            // Disabling the swipe keeps the delete button hidden for active accounts;
            // MyAccountsActivity.onDeleteClick also rejects them.
            holder.swipeLayout.setEnabled(false);
        } else {
            holder.accountStatusText.setVisibility(View.GONE);
            holder.renewText.setVisibility(View.GONE);
            holder.swipeLayout.setEnabled(true);
        }
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the XML root's layout params, so full width and
        // wrap-content height are set explicitly afterwards.
        View itemView = LayoutInflater.from(context).inflate(R.layout.my_accounts_list_item,
                null, false);
        itemView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return new AccountViewHolder(itemView);
    }

    /**
     * Mutates the list given to setAccounts, which is the same list object MyAccountsActivity
     * holds; a position outside the list throws IndexOutOfBoundsException.
     */
    public void removeAccount(int position) {
        accounts.remove(position);
        notifyItemRemoved(position);
    }

    public void restoreState(Bundle savedInstanceState) {
        swipeHelper.restoreStates(savedInstanceState);
    }

    public void saveState(Bundle outState) {
        swipeHelper.saveStates(outState);
    }

    public void setAccounts(ArrayList<Account> accounts) {
        this.accounts = accounts;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Sends the delete, front and renew clicks for one row to a single onClick.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SwipeMenuLayout swipeLayout;
        private FrameLayout frontLayout;
        private TextView accountNameText;
        private TextView groupNameText;
        private TextView groupIdText;
        private TextView memberIdText;
        private TextView accountStatusText;
        private LinearLayout deleteButton;
        private TextView renewText;

        public AccountViewHolder(View view) {
            super(view);
            swipeLayout = (SwipeMenuLayout) view.findViewById(R.id.swipe_layout);
            frontLayout = (FrameLayout) view.findViewById(R.id.front_layout);
            accountNameText = (TextView) view.findViewById(R.id.account_name_text);
            groupNameText = (TextView) view.findViewById(R.id.group_name);
            groupIdText = (TextView) view.findViewById(R.id.group_id);
            memberIdText = (TextView) view.findViewById(R.id.member_id);
            accountStatusText = (TextView) view.findViewById(R.id.account_status);
            deleteButton = (LinearLayout) view.findViewById(R.id.delete_account);
            renewText = (TextView) view.findViewById(R.id.payment_account_renew);

            deleteButton.setOnClickListener(this);
            frontLayout.setOnClickListener(this);
            renewText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Delete and switch look up accounts by adapter position, so they stop when the holder
            // has no position, for example while it is being removed. Renew needs no position and
            // is still handled.
            if (v.getId() != R.id.payment_account_renew && getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.delete_account) {
                listener.onDeleteClick(accounts.get(getAdapterPosition()), getAdapterPosition());
                // After the delete is reported, the row's swipe menu is closed using the same
                // "View:" key that bind registered.
                swipeHelper.closeLayout("View:" + getAdapterPosition());
            } else if (v.getId() == R.id.payment_account_renew) {
                listener.onRenewClick();
                MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s","renew_myaccount"), "renew");
            } else if (v.getId() == R.id.front_layout) {
                listener.onSwitchClick(accounts.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    /**
     * Implemented by MyAccountsActivity, which turns these taps into confirmation dialogs or
     * navigation.
     */
    public interface AccountActionListener {
        void onDeleteClick(Account account, int position);

        void onSwitchClick(Account account, int position);

        void onRenewClick();
    }
}
