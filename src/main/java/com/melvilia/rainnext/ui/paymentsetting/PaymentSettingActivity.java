/*
 * Shows the user's payment cards and lets the user delete one or start adding a new one. onCreate
 * binds the views, gets the view model through its factory, wires the adapter and, when the
 * network is up, loads the cards. Results come back as Resource objects whose data is cast to the
 * matching response type. A row's delete tap goes through a confirmation dialog before the card id
 * is sent, and a recognised success removes the row and moves to the info screen. selectedPosition
 * carries state across that flow: it is written when the dialog opens and read when the delete
 * succeeds.
 */
package com.melvilia.rainnext.ui.paymentsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.rain.module.LayoutIds;
import app.rain.module.MenuIds;
import app.rain.module.StringIds;
import app.rain.module.ViewIds;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.rain.StringResponse;
import com.melvilia.core.api.rain.UserDataResponse;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Rain.CardDetails;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.rainnext.ui.RainInfoScreenActivity;
import com.melvilia.rainnext.ui.cardinformation.AddDebitCardDetailActivity;
import com.melvilia.rainnext.utils.FormatUtils;
import com.melvilia.rainnext.utils.Resource;

import java.util.ArrayList;

public class PaymentSettingActivity extends BaseActivity {
    @BindView(ViewIds.addDebitInfoLayout)
    LinearLayout addDebitInfoLayout;
    @BindView(ViewIds.addUserCard)
    TextView addUserCard;
    @BindView(ViewIds.paymentSettings)
    RecyclerView paymentSettings;
    /**
     * Adapter position of the card whose delete dialog was opened last; onCardRemoved removes this
     * row, so it must still match the adapter list when the delete succeeds.
     */
    private int selectedPosition;
    private PaymentSettingViewModel viewModel;
    private PaymentSettingAdapter adapter;
    /**
     * Same list object handed to the adapter, so removeCardAt also shrinks it; it is set only for
     * a non-empty result.
     */
    private ArrayList<CardDetails> cards;

    /**
     * The loading observer is attached before the request starts so the progress dialog covers the
     * delete; the view model returns a new LiveData for every call.
     */
    private void deletePaymentCard(String cardId) {
        observeLoading();
        viewModel.deleteCard(cardId).observe(this, resource -> handleDeleteResult(resource));
    }

    private void setupViews() {
        paymentSettings.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PaymentSettingAdapter();
        // Delete taps never remove anything directly; they always go through the confirmation
        // dialog first.
        adapter.setDeleteListener((position, cardId) -> confirmDeleteCard(position, cardId));
        paymentSettings.setAdapter(adapter);
        addUserCard.setOnClickListener(view -> onAddCardClicked(view));
    }

    /**
     * Success is recognised only when the returned string equals the localized success message, so
     * any other non-null data is ignored; with null data the first error's detail is shown, and
     * with neither nothing happens.
     */
    private void handleDeleteResult(Resource resource) {
        if (((StringResponse) resource.data).getData() != null) {
            if (((StringResponse) resource.data).getData().equals(this.getString(StringIds.successMessage))) {
                onCardRemoved();
            }
        } else if (((StringResponse) resource.data).getErrors() != null) {
            showError(((StringResponse) resource.data).getErrors().get(0).getDetail());
        }
    }

    private void onAddCardClicked(View view) {
        startActivityWithBundle(AddDebitCardDetailActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));
        MyBenefitsApplication.getInstance().trackEvent("Rain", "debitcard_profile", "add");
    }

    /**
     * Non-null data passes its card list, which may be null or empty, to showCards; otherwise only
     * the first error's detail is shown.
     */
    private void handleCardsResult(Resource resource) {
        if (((UserDataResponse) resource.data).getData() != null) {
            showCards(((UserDataResponse) resource.data).getData().getCards());
        } else if (((UserDataResponse) resource.data).getErrors() != null) {
            showError(((UserDataResponse) resource.data).getErrors().get(0).getDetail());
        }
    }

    /**
     * Shared by loading and deleting: true shows the progress dialog, false hides it.
     */
    private void handleLoadingState(Boolean isLoading) {
        if (isLoading) {
            showProgress();
        } else {
            hideProgressDialog();
        }
    }

    private void loadCards() {
        observeLoading();
        viewModel.loadCards().observe(this, userResource -> handleCardsResult(userResource));
    }

    private void observeLoading() {
        viewModel.getLoadingState().observe(this, loading -> handleLoadingState(loading));
    }

    private void confirmDeleteCard(int position, String cardId) {
        // Kept in a field because the row to remove is needed only after the asynchronous delete
        // returns, in onCardRemoved.
        selectedPosition = position;
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstanceWithCancel("alert_dialog", null,
                getString(StringIds.deleteCardTitle),
                getString(StringIds.deleteCardMessage),
                getString(StringIds.deleteCardCancel)
        );
        alertDialogFragment.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String confirmText) {
                // Connectivity is checked when the user confirms, not when the dialog opens.
                if (isNetworkConnected()) {
                    deletePaymentCard(cardId);
                } else {
                    showNoNetworkError();
                }
            }

            // Cancelling leaves the card and the list unchanged.
            @Override
            public void onCancel(String cancelText) {
            }
        });
        alertDialogFragment.show(getSupportFragmentManager(), "DialogTag");
    }

    /**
     * Error details pass through FormatUtils.capitalize before the alert shows them.
     */
    public void showError(String errorMsg) {
        showAlertDialog(FormatUtils.capitalize(errorMsg));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activityPaymentSetting);
        // Binding must come before setupViews, which uses the bound RecyclerView and text view.
        ButterKnife.bind(this);
        setupNavigation();
        setToolbarTitle2(getString(StringIds.paymentSettingsTitle));
        // The view model must exist before loadCards, which requests the cards through it.
        viewModel = new ViewModelProvider(this, new PaymentSettingViewModelFactory()).get(PaymentSettingViewModel.class);
        setupViews();
        // Offline, the list is never requested and nothing here retries; the user only sees the
        // no-network error.
        if (isNetworkConnected()) {
            loadCards();
        } else {
            showNoNetworkError();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.mainMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onCardRemoved() {
        // Removes the row recorded by confirmDeleteCard, which also drops it from the shared cards
        // list.
        adapter.removeCardAt(selectedPosition);
        clearSessionData();
        Intent intent = new Intent(PaymentSettingActivity.this, RainInfoScreenActivity.class);
        // The info screen receives a success flag, the type "debit" and an amount of 0.0.
        intent.putExtra("infoStatus", true);
        intent.putExtra("infoType", "debit");
        intent.putExtra("infoAmount", 0.0);
        clearSessionData();
        startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(this));
        MyBenefitsApplication.getInstance().trackEvent("Rain", "debitcard", "removed");
    }

    public void showCards(ArrayList<CardDetails> cards) {
        // A null or empty list shows the add-card prompt instead of the list and logs NO;
        // otherwise the list replaces the adapter's data, the whole list is redrawn and YES is
        // logged.
        if (cards == null || cards.isEmpty()) {
            paymentSettings.setVisibility(View.GONE);
            addDebitInfoLayout.setVisibility(View.VISIBLE);
            MyBenefitsApplication.getInstance().trackEvent("Rain", String.format("%s", "NO"), "payment_details_available");
        } else {
            this.cards = cards;
            paymentSettings.setVisibility(View.VISIBLE);
            addDebitInfoLayout.setVisibility(View.GONE);
            adapter.setCards(this.cards);
            adapter.notifyDataSetChanged();
            MyBenefitsApplication.getInstance().trackEvent("Rain", String.format("%s", "YES"), "payment_details_available");
        }
    }
}
