/*
 * Collects a debit card number, an expiry picked from a dialog and a CVV, and sends them encrypted
 * to link the card. The text watchers and the agreement checkbox call updateSubmitState, which
 * sets formValid and the submit view's selected state once all three fields are non-empty and the
 * box is checked. onSubmitClicked then needs formValid, runs the three field validators, joins and
 * encrypts the values and, when online, observes the view model's loading flag and the connectCard
 * result. handleConnectResult shows either an error alert or a linked dialog whose confirmation
 * opens the home page.
 */
package com.melvilia.rainnext.ui.cardinformation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.rain.module.BindingIds;
import app.rain.module.LayoutIds;
import app.rain.module.MenuIds;
import app.rain.module.StringIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import app.crypto.TripleDesEncryptor;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.rain.UserDataResponse;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Rain.ErrorStatus;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.rainnext.dialog.CardExpiryDialogFragment;
import com.melvilia.rainnext.dialog.DebitCardInformationDialogFragment;
import com.melvilia.rainnext.ui.RainHomePageActivity;
import com.melvilia.rainnext.utils.CardSpanWatcher;
import com.melvilia.rainnext.utils.EditTextWatcher;
import com.melvilia.rainnext.utils.FormatUtils;
import com.melvilia.rainnext.utils.Resource;

public class AddDebitCardDetailActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these fields through
     * AddDebitCardDetailActivity_ViewBinding, and each view must exist in the layout.
     */
    @BindView(BindingIds.debitCardNumberLay)
    TextInputLayout debitCardNumberLay;

    @BindView(BindingIds.debitCardNumberEdt)
    TextInputEditText debitCardNumberEdt;

    @BindView(BindingIds.debitCardExpireLay)
    TextInputLayout debitCardExpireLay;

    @BindView(BindingIds.debitCardExpireEdt)
    TextInputEditText debitCardExpireEdt;

    @BindView(BindingIds.debitCardCVVLay)
    TextInputLayout debitCardCVVLay;

    @BindView(BindingIds.debitCardCVVEdt)
    TextInputEditText debitCardCVVEdt;

    @BindView(BindingIds.debitCardAgreeCheckbox)
    CheckBox debitCardAgreeCheckbox;

    @BindView(BindingIds.debitInfoLink)
    TextView debitInfoLink;

    @BindView(BindingIds.debitCardSubmit)
    TextView debitCardSubmit;


    private CardInformationViewModel viewModel;
    /**
     * cardNumber and cvv are read from the fields at submit time. expiry is set only by the expiry
     * dialog callback, as the year followed by the month.
     */
    private String cardNumber,expiry,cvv;

    /**
     * agreeChecked mirrors the checkbox. formValid means only that all fields are filled and the
     * box is checked, not that the values pass validation.
     */
    private boolean agreeChecked = false;
    private boolean formValid    = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up every bound view in it.
        setContentView(LayoutIds.addDebitCardDetail);
        ButterKnife.bind(this);
        setupToolbar();
        setToolbarTitle2(getString(StringIds.addCardTitle));
        viewModel = new ViewModelProvider(
                this,
                new CardInformationViewModelFactory()
        ).get(CardInformationViewModel.class);
        setupListeners();

    }

    // Observe loading state
    private void observeLoading() {
        // Registered when a submit reaches the network call, not in onCreate. The progress dialog
        // then follows the repository's loading flag.
        viewModel.isLoading().observe(
                this,
                this::handleLoading
        );

    }


    private boolean isFormValid(){
        // All three validators run even after one fails, so every invalid field shows its error at
        // once; an && chain would stop at the first failure.
        boolean result = true;
        if(!isCardNumberValid()){ result = false;}
        if(!isExpiryValid()){result =false;}
        if(!isCvvValid()){result =false;}
        return result;
    }

    private void updateSubmitState(){
        String card = debitCardNumberEdt.getText().toString().trim();
        String expiry = debitCardExpireEdt.getText().toString().trim();
        String cvv  = debitCardCVVEdt.getText().toString().trim();

        // Only emptiness is checked here. Length and date checks are left to isFormValid at
        // submit.
        boolean fieldsFilled = !TextUtils.isEmpty(card)&& !TextUtils.isEmpty(expiry)&& !TextUtils.isEmpty(cvv);
        if(fieldsFilled && agreeChecked){
            formValid = true;
            debitCardSubmit.setSelected(true);
        } else {
            formValid = false;
            debitCardSubmit.setSelected(false);
        }

    }

    private void showLinkedDialog(){
        // The title and button text come from string resources, and the message argument is null.
        AlertDialogFragment fragment = AlertDialogFragment.newInstanceWithTitle("alert_dialog", null, getString(StringIds.linkedTitle), getString(StringIds.linkedButton));

        fragment.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) { navigateToHome();

                MyBenefitsApplication.getInstance().trackEvent( "Rain", String.format("%s",
                                "YES"), "linked_debitcard");
            }

            @Override
            public void onCancel(String tag) {

            }
        });

        fragment.show(getSupportFragmentManager(), "DialogTag");
    }

    private void setupListeners(){
        debitInfoLink.setOnClickListener(this::showDebitInfoDialog);
        // One dialog instance is shared by the click and focus listeners below.
        CardExpiryDialogFragment expiryDialog = new CardExpiryDialogFragment();
        expiryDialog.setListener(new CardExpiryDialogFragment.OnExpirySelectedListener() {
            @Override
            public void onExpirySelected(String month, String year) {
                // Save selected values
                expiry = ""+year + month;

                String shortYear    = expiryDialog.toShortYear(year);
                String expiryText  = String.format(getString(StringIds.expiryFormat), month,shortYear);
                // Set formatted expiry INSIDE parent
                debitCardExpireEdt.setText(expiryText);


            }
        });

        debitCardExpireEdt.setOnClickListener(view -> showDatePicker(expiryDialog, view));
        debitCardExpireEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The picker opens on focus gain as well as on click.
                if (hasFocus) {
                    expiryDialog.show(getSupportFragmentManager(), "datePicker");
                }
            }
        });

        debitCardAgreeCheckbox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeChecked = isChecked;
                updateSubmitState();
            }
        });
        debitCardSubmit.setOnClickListener(this::onSubmitClicked);

        // ✅ TextWatchers
        debitCardNumberEdt.addTextChangedListener(new CardSpanWatcher(this::updateSubmitState));
        debitCardExpireEdt.addTextChangedListener(new EditTextWatcher(debitCardExpireEdt,this::updateSubmitState));
        debitCardCVVEdt.addTextChangedListener(new EditTextWatcher(debitCardCVVEdt,this::updateSubmitState));

    }

    private boolean isExpiryValid(){
        boolean result  = true;
        int month       = 00;
        int year        = 00;
        try {
            // Reads the month from characters 0–1 and a two-digit year from characters 5–6 of the
            // shown text; for example, 05 and 27 parse to month 5 and year 27. Digits that fail to
            // parse fall back to 0.
            String str1 = debitCardExpireEdt.getText().toString().substring(0, 2);
            String str2 = debitCardExpireEdt.getText().toString().substring(5, 7);
            month       = Integer.parseInt(str1);
            year        = Integer.parseInt(str2);
        } catch (NumberFormatException exp) {
            LogUtils.logInfo("NumberException",exp.getMessage());
            month       = 0;
            year        = 0;
        }
        int currentMonth = FormatUtils.getCurrentMonth();
        int currentYear  = FormatUtils.getCurrentYearShort();

        if(!TextUtils.isEmpty(debitCardExpireEdt.getText().toString())){
            // Only a month earlier than the current one in the current year is rejected. For
            // example, in June of year 26, month 3 of year 26 fails while month 6 passes. An empty
            // field skips the check and counts as valid.
            if(year == currentYear && month < currentMonth ){
                debitCardExpireLay.setError(getString(StringIds.expiryError));
                result = false;
            }
        }

        return result;
    }

    private boolean isCardNumberValid(){
        boolean result    = true;
        String cardNumber = debitCardNumberEdt.getText().toString().trim();
        // When FormatUtils.isShorterThan13 flags the trimmed number, the error is set on the
        // number layout and the check fails.
        if(FormatUtils.isShorterThan13(cardNumber)){
            debitCardNumberLay.setError(getString(StringIds.cardNumberError));
            result =false;
        }
        return result;
    }

    private boolean isCvvValid(){
        boolean result    = true;
        String cvv        = debitCardCVVEdt.getText().toString().trim();
        if(FormatUtils.isShorterThan3(cvv)){
            debitCardCVVLay.setError(getString(StringIds.cvvError));
            result =false;
        }

        return result;
    }


    private void showDebitInfoDialog(View view){
        DebitCardInformationDialogFragment fragment = DebitCardInformationDialogFragment.newInstance();
        // The info action callback does nothing. The tracking event is sent right after the dialog
        // is shown.
        fragment.setListener(new DebitCardInformationDialogFragment.OnInfoActionListener() {
            @Override
            public void onInfoAction() {

            }
        });
        fragment.show(getSupportFragmentManager(), "DialogTag");
        MyBenefitsApplication.getInstance().trackEvent(
                "Rain",
                "debitcard_modal_popup",
                "launch");
    }

    private void showDatePicker(CardExpiryDialogFragment expiryDialog, View view){
        expiryDialog.show(getSupportFragmentManager(), "datePicker");
    }

    private void  onSubmitClicked(View view){
        // Both gates must pass: formValid covers filled fields and the checkbox, while isFormValid
        // checks the content and shows field errors.
        if(formValid ){
            if(isFormValid()) {
                String dataToEncrypt;
                cardNumber = debitCardNumberEdt.getText().toString().trim();
                cvv = debitCardCVVEdt.getText().toString().trim();
                // Values are joined with | in card, expiry, cvv order; for example,
                // 4111111111111111, 202705 and 123 give 4111111111111111|202705|123 before
                // encryption.
                dataToEncrypt = cardNumber + "|" + expiry + "|" + cvv;
                String encryptedString;
                try {
                    encryptedString =
                            TripleDesEncryptor.encrypt(dataToEncrypt);
                } catch (Exception e) {
                    LogUtils.logInfo("Encryption_Error", e.getMessage());
                    // An encryption failure is logged and stops here, with no request sent and no
                    // alert shown.
                    return;
                }

                if(isNetworkConnected()){
                    // The loading observer is attached before connectCard, so this request's
                    // loading state drives the progress dialog.
                    observeLoading();
                    viewModel.connectCard(encryptedString).observe(this, this::handleConnectResult);
                } else {
                    showNoNetworkError();
                }

            }
        }
    }

    private void handleLoading(Boolean isLoading){
        if(isLoading){
            showProgress();
        } else {
            hideProgressDialog();
        }
    }

    private void handleConnectResult(Resource resource){
        // Null data shows resource.message. A response with data links the card. Otherwise the
        // first error's detail is shown and NO is tracked. A response with neither data nor errors
        // leaves the screen unchanged.
        if(resource.data == null){
            showError(resource.message);
        } else if(((UserDataResponse)resource.data).getData() != null){
            showLinkedDialog();
        } else if(((UserDataResponse)resource.data).getErrors() != null){
            showError(((ErrorStatus) ((UserDataResponse)resource.data).getErrors()
                    .get(0)).getDetail());
            MyBenefitsApplication.getInstance().trackEvent( "Rain",
                    String.format("%s", "NO"),
                    "linked_debitcard");
        }
    }
    public void navigateToHome(){
        getActivityContext();
        // Opens RainHomePageActivity with a fade animation bundle through the inherited
        // startActivityWithBundle.
        startActivityWithBundle(RainHomePageActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));
    }

    public void showError(String errorMsg) {
        // The message is capitalised with FormatUtils before the inherited alert shows it.
        showAlertDialog(FormatUtils.capitalize(errorMsg));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Default back handling runs first, then the inherited clearSessionData.
        clearSessionData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menuHome, menu);
        return super.onCreateOptionsMenu(menu);

    }

}
