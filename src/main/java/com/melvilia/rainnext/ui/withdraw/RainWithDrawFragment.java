/*
 * Withdraw screen. Once the view exists, and only while connected, it loads the withdraw info
 * (limits, fee, available balance) and the user's verified cards. The amount field is filtered and
 * watched, and withdrawEnabled plus the proceed button's selected state turn on only for a
 * non-zero amount no greater than the balance while at least one card is loaded. The proceed click
 * reads that flag to show a confirmation dialog. Confirming submits the amount, and the result
 * opens the info screen with a success or failure flag. Loading is shown through the repository's
 * loading LiveData.
 */
package com.melvilia.rainnext.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res.StringIds;
import app.rain.core.LayoutIds;
import app.rain.core.MessageIds;
import app.rain.core.ViewIds;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.rain.StringDataResponse;
import com.melvilia.core.api.rain.UserDataResponse;
import com.melvilia.core.api.rain.WithdrawResponse;
import com.melvilia.core.base.BaseFragment;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Rain.CardDetails;
import com.melvilia.core.model.Rain.ErrorStatus;
import com.melvilia.core.model.Rain.Withdraw;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.rainnext.ui.RainInfoScreenActivity;
import com.melvilia.rainnext.ui.cardinformation.AddDebitCardDetailActivity;
import com.melvilia.rainnext.utils.DecimalInputFilter;
import com.melvilia.rainnext.utils.FormatUtils;
import com.melvilia.rainnext.utils.MemberGroupKey;
import com.melvilia.rainnext.utils.Resource;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class RainWithDrawFragment extends BaseFragment {

    /**
     * Written only by the amount watcher, and read by onProceedClicked to decide whether to show
     * the confirmation dialog.
     */
    private boolean withdrawEnabled;
    private WithdrawViewModel viewModel;

    @BindView(ViewIds.rainWithdrawAmount)
    EditText rainWithdrawAmount;
    @BindView(ViewIds.rainAvailableAmount)
    EditText rainAvailableAmount;
    @BindView(ViewIds.withdrawFee)
    TextView withdrawFee;
    @BindView(ViewIds.withdrawProceed)
    TextView withdrawProceed;
    @BindView(ViewIds.withdrawSymbol)
    TextView withdrawSymbol;
    @BindView(ViewIds.withdrawDailyLimit)
    TextView withdrawDailyLimit;
    @BindView(ViewIds.withdrawWeeklyLimit)
    TextView withdrawWeeklyLimit;
    @BindView(ViewIds.addDebitCardLayout)
    LinearLayout addDebitCardLayout;
    @BindView(ViewIds.addUserCard)
    TextView addUserCard;

    private Withdraw withdrawInfo;
    /**
     * Stays 0.0 until handleWithdrawInfo sets it, so until then any positive amount counts as too
     * high.
     */
    private double availableBalance;
    /**
     * Created in setupViews before either request is made, which handleWithdrawInfo relies on when
     * it formats the limits.
     */
    private DecimalFormat decimalFormat;
    /**
     * Starts empty and is replaced by handleCardDetails. While it is empty the watcher keeps
     * proceed disabled for every amount.
     */
    private ArrayList<CardDetails> cards = new ArrayList<>();
    /**
     * Its key is embedded in the analytics labels sent on confirm and on a withdraw result.
     */
    private MemberGroupKey session = new MemberGroupKey();

    public RainWithDrawFragment() {
        // Starts disabled, and the proceed button is unselected until a valid amount is typed.
        withdrawEnabled = false;
    }

    /**
     * Arguments are an empty bundle; the fragment reads nothing from them.
     */
    public static RainWithDrawFragment newInstance() {

        RainWithDrawFragment fragment = new RainWithDrawFragment();
        Bundle args = newBundle();
        fragment.setArguments(args);
        return fragment;
    }

    private static Bundle newBundle() {

        return new Bundle();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already bound the views by this point, so setupViews can use them.
        viewModel = new ViewModelProvider(this, new WithdrawViewModelFactory()).get(WithdrawViewModel.class);
        setupViews();
    }

    private void setupViews() {

        // US symbols keep '.' as the decimal separator, and "0.00" has no grouping. For example,
        // 1234.5 formats as "1234.50" in any device locale.
        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.US);
        decimalFormat = new DecimalFormat("0.00", formatSymbols);

        if (isNetworkConnected()) {
            observeLoading();
            viewModel.getWithdrawInfo().observe(this, resource -> {
                handleWithdrawInfo(resource);
            });
        } else {
            showNoNetworkError();
        }

        // Checks the network again. When offline, cards are not requested and no second error is
        // shown.
        if (isNetworkConnected()) {
            viewModel.getCards().observe(this, resource -> {
                handleCardDetails(resource);
            });
        }

        addUserCard.setOnClickListener(this::onAddCardClicked);

        rainWithdrawAmount.setFilters(new InputFilter[]{new DecimalInputFilter(8, 2)});

        rainWithdrawAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The symbol uses the hint color while there is text and the error color when the
                // field is empty.
                if (s.length() > 0) {
                    withdrawSymbol.setTextColor(requireContext().getResources().getColor(StringIds.hintText));
                } else {
                    withdrawSymbol.setTextColor(requireContext().getResources().getColor(StringIds.errorText));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Cases, with balance 50.00 and one card loaded: "" disables; "60" sets the
                // too-high error and disables; "0" or "0.00" disables; "25.5" selects proceed and
                // enables it. With no cards, any amount up to the balance disables.
                if (s.length() == 0) {
                    withdrawEnabled = false;
                    withdrawProceed.setSelected(false);
                }

                if (s.length() > 0) {
                    double amount = Double.parseDouble(rainWithdrawAmount.getText().toString());
                    if (amount > availableBalance) {
                        rainWithdrawAmount.setTextColor(requireContext().getResources().getColor(StringIds.subtitleText));
                        rainWithdrawAmount.setError(getString(MessageIds.amountTooHighError));
                        withdrawProceed.setSelected(false);
                        withdrawEnabled = false;
                    } else {
                        if (cards.size() == 0) {
                            rainWithdrawAmount.setTextColor(requireContext().getResources().getColor(StringIds.hintText));
                            withdrawProceed.setSelected(false);
                            withdrawEnabled = false;
                        } else if (amount == 0) {
                            rainWithdrawAmount.setTextColor(requireContext().getResources().getColor(StringIds.hintText));
                            withdrawProceed.setSelected(false);
                            withdrawEnabled = false;
                        } else {
                            rainWithdrawAmount.setTextColor(requireContext().getResources().getColor(StringIds.hintText));
                            withdrawProceed.setSelected(true);
                            withdrawEnabled = true;
                        }
                    }
                }
            }
        });

        // Shows "0.00" at first, because availableBalance has not been loaded yet.
        rainAvailableAmount.setText(String.valueOf(decimalFormat.format(availableBalance)));
        withdrawProceed.setOnClickListener(this::onProceedClicked);
    }

    /**
     * On data, fills the daily, weekly and fee texts and updates availableBalance along with its
     * field. The transaction fee is passed to AppManager.setBalance. Otherwise the first error's
     * detail is shown.
     */
    private void handleWithdrawInfo(Resource<WithdrawResponse> resource) {

        if (resource.data.getData() != null) {
            withdrawInfo = resource.data.getData();
            withdrawDailyLimit.setText(String.format(getString(MessageIds.dailyLimitFormat),
                    decimalFormat.format(withdrawInfo.getDaily_limit())));

            withdrawWeeklyLimit.setText(String.format(getString(MessageIds.weeklyLimitFormat),
                    decimalFormat.format(withdrawInfo.getWeekly_limit())));

            withdrawFee.setText(String.format(getString(MessageIds.transactionFeeFormat),
                    decimalFormat.format(withdrawInfo.getTransaction_fee())));

            availableBalance = withdrawInfo.getAvailable();

            rainAvailableAmount.setText(String.valueOf(decimalFormat.format(availableBalance)));

            AppManager.getInstance().setBalance(withdrawInfo.getTransaction_fee());

        } else if (resource.data.getErrors() != null) {
            ErrorStatus errorStatus = resource.data.getErrors().get(0);
            showError(errorStatus.getDetail());
        }
    }

    /**
     * Has no error branch. Only a non-null data payload replaces cards. An empty list shows the
     * add-card layout and tracks "YES"; a non-empty list tracks "NO".
     */
    private void handleCardDetails(Resource<UserDataResponse> resource) {

        if (resource.data.getData() != null) {
            cards = resource.data.getData().getCards();
            if (cards.size() == 0) {
                addDebitCardLayout.setVisibility(View.VISIBLE);
                MyBenefitsApplication.getInstance().trackEvent("Rain", String.format("%s", "YES"), "payment_details_available");
            } else {
                MyBenefitsApplication.getInstance().trackEvent("Rain", String.format("%s", "NO"), "payment_details_available");
            }
        }
    }

    /**
     * Opens the add-card screen with a fade animation and records an analytics event.
     */
    private void onAddCardClicked(View view) {
        startActivityWithBundle(AddDebitCardDetailActivity.class,
                ActivityTransitions.makeFadeAnimationBundle(requireContext()));
        MyBenefitsApplication.getInstance().trackEvent("Rain", "debitcard_withdraw", "add");
    }

    /**
     * Does nothing unless withdrawEnabled is true. On confirm, the network is checked again before
     * submitting, and the tracking event fires whether or not a network is available. Cancel does
     * nothing.
     */
    private void onProceedClicked(View view) {

        if (withdrawEnabled) {
            String tag = "alert_dialog";
            final String title = null;
            String message = getString(MessageIds.withdrawConfirmMessage);
            String confirmationText = getString(MessageIds.confirmButtonText);
            String cancelText = getString(MessageIds.cancelButtonText);
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstanceWithCancel(tag, title, message, confirmationText, cancelText);

            alertDialogFragment.setListener(new AlertDialogFragment.ActionListener() {
                @Override
                public void onConfirm(String mTag) {

                    if (isNetworkConnected()) {
                        submitWithdrawal();
                    } else {
                        showNoNetworkError();
                    }
                    MyBenefitsApplication.getInstance().trackEvent("Rain",
                            String.format("withdrawal_amount_%s", session.key),
                            "withdrawal_amount");
                }

                @Override
                public void onCancel(String mTag) {

                }
            });
            alertDialogFragment.show(getParentFragmentManager(), "DialogTag");
        }
    }

    /**
     * The amount is re-read and trimmed at submit time. It is parsed to a double for the request,
     * while the string itself goes to the analytics labels.
     */
    private void submitWithdrawal() {
        String amount = rainWithdrawAmount.getText().toString().trim();
        observeLoading();
        viewModel.withdraw(Double.parseDouble(amount)).observe(this, resource -> {
            handleWithdrawResult(amount, resource);
        });
    }

    /**
     * A null data payload shows resource.message. A string payload is compared with the success
     * and failed status strings only when isSuccess is true; any other status, or isSuccess false,
     * does nothing. Otherwise the first error's detail is shown.
     */
    private void handleWithdrawResult(String sAmount, Resource<StringDataResponse> resource) {

        if (resource.data == null) {
            showError(resource.message);
        } else if (resource.data.getData() != null) {
            String status = resource.data.getData();
            if (resource.data.isSuccess()) {
                if (status.equals(getString(MessageIds.withdrawSuccessStatus))) {
                    showSuccessInfo();
                    MyBenefitsApplication.getInstance().trackEvent("Rain",
                            String.format("withdrawal_%s_%s", session.key, sAmount),
                            "withdrawal_success");
                } else if (status.equals(getString(MessageIds.withdrawFailedStatus))) {
                    showFailureInfo();
                    MyBenefitsApplication.getInstance().trackEvent("Rain",
                            String.format("withdrawal_%s_%s", session.key, sAmount),
                            "withdrawal_failure");
                }
            }
        } else if (resource.data.getErrors() != null) {
            ErrorStatus errorStatus = resource.data.getErrors().get(0);
            showError(errorStatus.getDetail());
        }
    }

    private void observeLoading() {
        viewModel.getLoading().observe(this, this::handleLoading);
    }

    private void handleLoading(Boolean status) {
        if (status) {
            showProgress();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.rainWithdrawLayout, container, false);
        // Fills the bound fields from the inflated layout before the view is returned and
        // onViewCreated runs.
        ButterKnife.bind(this, view);
        return view;
    }

    public void showError(String message) {
        showAlertDialog(FormatUtils.capitalize(message));
    }

    /**
     * Parses the field's current text, not the submitted string. It opens the info screen with
     * infoStatus false, infoType "Withdraw" and that amount.
     */
    public void showFailureInfo() {
        double amount = Double.parseDouble(rainWithdrawAmount.getText().toString());
        Intent intent = new Intent(getActivity(), RainInfoScreenActivity.class);
        intent.putExtra("infoStatus", false);
        intent.putExtra("infoType", "Withdraw");
        intent.putExtra("infoAmount", amount);
        startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(getActivity()));
    }

    /**
     * Same as showFailureInfo, except that infoStatus is true.
     */
    public void showSuccessInfo() {
        double amount = Double.parseDouble(rainWithdrawAmount.getText().toString());
        Intent intent = new Intent(getActivity(), RainInfoScreenActivity.class);
        intent.putExtra("infoStatus", true);
        intent.putExtra("infoType", "Withdraw");
        intent.putExtra("infoAmount", amount);
        startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(getActivity()));
    }
}
