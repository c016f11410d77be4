/*
 * Lets a member view and edit their stored payment method, either a bank account or a credit card,
 * starting from the payment types and stored details passed in the launching intent. Pressing
 * update first validates whichever form section is visible. If neither masked number has been
 * touched, the collected details go straight to updatePaymentInformation. Otherwise the request is
 * serialized with Gson, encrypted and sent to requestPaymentNonce. The URL handed to
 * onNonceReceived is loaded in a WebView, and reaching the /Account/PaymentStatus path calls
 * checkPaymentInformation with the same request id, after which showServerError stores the
 * returned descriptor and value and sends an update carrying that nonce instead of raw numbers.
 */
package com.melvilia.mybenefitswork.ui.profile.payment_information;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.client.ui.screen.base.BaseActivity;
import app.crypto.TripleDesEncryptor;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.BankInformation;
import com.melvilia.core.model.CreditCardInformation;
import com.melvilia.core.model.Member;
import com.melvilia.core.model.PaymentNonce;
import com.melvilia.core.model.PaymentNonceModel;
import com.melvilia.core.model.PaymentType;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.webservice.request.PaymentRequest;
import com.melvilia.core.webservice.request.UpdateMemberPaymentRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the view for PaymentDetailsPresenter, which receives the calls and whose results come
 * back through the PaymentDetailsView overrides. It also acts as the shared touch listener that
 * detects when a masked number field is being edited.
 */
public class PaymentInformationActivity extends BaseActivity implements OnTouchListener, PaymentDetailsView {

    @BindView(R.id.account_name)
    TextInputEditText accountNameEdt;
    @BindView(R.id.account_name_layout)
    TextInputLayout accountNameLayout;
    @BindView(R.id.account_number)
    TextInputEditText accountNumberEdt;
    @BindView(R.id.account_number_layout)
    TextInputLayout accountNumberLayout;
    @BindView(R.id.account_type)
    Spinner accountType;
    @BindView(R.id.bank_account_layout)
    LinearLayout bankAccountLayout;
    @BindView(R.id.billing_address_edt)
    TextInputEditText billingAddressEdt;
    @BindView(R.id.billing_address_layout)
    TextInputLayout billingAddressLayout;
    @BindView(R.id.billing_address_zip_code_edt)
    TextInputEditText billingAddressZipCodeEdt;
    @BindView(R.id.billing_address_zip_code_layout)
    TextInputLayout billingAddressZipCodeLayout;
    @BindView(R.id.cancel_info_btn)
    TextView cancelInfoBrn;
    @BindView(R.id.card_cvv)
    TextInputEditText cardCVVEdt;
    @BindView(R.id.card_cvv_layout)
    TextInputLayout cardCVVLayout;
    @BindView(R.id.cardholder_first_name)
    TextInputEditText cardHolderFirstNameEdt;
    @BindView(R.id.cardholder_first_name_layout)
    TextInputLayout cardHolderFirstNameLayout;
    @BindView(R.id.cardholder_last_name)
    TextInputEditText cardHolderLastNameEdt;
    @BindView(R.id.cardholder_last_name_layout)
    TextInputLayout cardHolderLastNameLayout;
    @BindView(R.id.credit_card_layout)
    LinearLayout creditCardLayout;
    @BindView(R.id.credit_card_number)
    TextInputEditText creditCardNumberEdt;
    @BindView(R.id.credit_card_number_layout)
    TextInputLayout creditCardNumberLayout;
    @BindView(R.id.exp_month_header)
    TextView expMonthHeader;
    @BindView(R.id.exp_year_header)
    TextView expYearHeader;
    @BindView(R.id.account_expiration_month)
    Spinner expirationMonthSpinner;
    @BindView(R.id.account_expiration_year)
    Spinner expirationYearSpinner;
    @BindView(R.id.payment_type)
    Spinner paymentType;
    @BindView(R.id.routing_number)
    TextInputEditText routingNumberEdt;
    @BindView(R.id.routing_number_layout)
    TextInputLayout routingNumberLayout;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.update_info_btn)
    TextView updateInfoBtn;
    @BindView(R.id.payment_status)
    TextView payment_status;

    private AppManager appManager;
    private ArrayList<PaymentType> paymentTypes;
    private BankInformation bankInfo;
    private CreditCardInformation creditCardInfo;
    /**
     * Starts as the placeholder string from resources. validateExpiryMonth compares against that
     * placeholder to detect that no month was picked, so it must stay identical to the resource
     * text until the user selects a month.
     */
    private String expirationMonth;
    private String expirationYear;
    private String selectedAccountType;
    /**
     * Each of the four spinner counters is 0 until its listener has seen one selection event and
     * is then pinned at 1. Only events after the first are treated as user choices.
     */
    private int accountTypeInitCount = 0;
    private int paymentTypeInitCount = 0;
    private ArrayAdapter<CharSequence> accountTypeAdapter;
    private String paymentTypeName;
    private String accountTypeName;
    private String clientKey;
    private String apiLoginId;
    /**
     * Created once and filled in showServerError with the descriptor and value, plus cardholder
     * fields for cards. buildUpdateRequest attaches it whenever the matching edited flag is set.
     */
    private PaymentNonce paymentNonce;
    /**
     * Hosts the payment page returned with the nonce response. It is created here and configured
     * fresh on each loadPaymentPage call.
     */
    private WebView webView;
    private int monthInitCount = 0;
    private int yearInitCount = 0;
    /**
     * Set by onTouch when the card number field is touched and cleared in onPaymentUpdated. While
     * true, update goes through the encrypted nonce path and the CVV is required;
     * bankAccountEdited plays the same role for the bank fields.
     */
    private boolean creditCardEdited = false;
    private boolean bankAccountEdited = false;
    private ArrayList<String> monthList;
    private ArrayList<String> yearList;
    private PaymentDetailsPresenter paymentService;
    private Member member;
    /**
     * When true, the next onPageFinished callback is skipped and the flag is reset. It is set when
     * a URL override arrives before the current page finished.
     */
    protected boolean ignorePageFinish = false;
    /**
     * False between onPageStarted and a non-ignored onPageFinished. Checked in
     * shouldOverrideUrlLoading to decide whether the pending finish belongs to an interrupted
     * page.
     */
    private boolean pageLoaded = true;
    private int pageProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_information_update);
        ButterKnife.bind(this);

        appManager = AppManager.getInstance();
        setupBackToolbar();
        setToolbarTitle(getString(R.string.action_menu_profile));

        // setupViews and populateFields both iterate this list without a null check, so the
        // launching intent must supply the "paymentType" extra.
        paymentTypes = (ArrayList<PaymentType>) getIntent().getSerializableExtra("paymentType");
        bankInfo = (BankInformation) getIntent().getSerializableExtra("bankInformation");
        creditCardInfo = (CreditCardInformation) getIntent().getSerializableExtra("creditCardInformation");

        member = AppManager.getInstance().getMember();

        paymentNonce = new PaymentNonce();
        webView = new WebView(this);

        paymentService = new PaymentDetailsPresenter(this);

        // setupViews must run first because populateFields relies on accountTypeAdapter, monthList
        // and yearList, which are created there.
        setupViews();
        populateFields();
    }

    private void setupViews() {

        applyLocale();

        expMonthHeader.setVisibility(View.GONE);
        expYearHeader.setVisibility(View.GONE);

        // Resets both expiration values to their placeholders. A card with no stored expiry
        // therefore fails validation until both spinners are changed by the user.
        expirationMonth = getString(R.string.renewal_payment_exp_month);
        expirationYear = getString(R.string.renewal_payment_exp_year);

        setBrandingColor(updateInfoBtn);
        setItemSelectedBackground(cancelInfoBrn);

        enableFields();

        PaymentTypeSpinnerAdapter paymentTypeAdapter = new PaymentTypeSpinnerAdapter(PaymentInformationActivity.this, R.layout.spinner_text_item, paymentTypes);
        paymentType.setAdapter(paymentTypeAdapter);

        accountTypeAdapter = ArrayAdapter.createFromResource(this, R.array.payment_account_types,
                android.R.layout.simple_spinner_item);
        accountTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountType.setAdapter(accountTypeAdapter);

        // Copies the resource array into a mutable list so findIndex can search it by value when
        // restoring a stored month.
        List<String> monthArray = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.month)));
        monthList = new ArrayList<>(monthArray);

        StringSpinnerAdapter monthSpinnerAdapter = new StringSpinnerAdapter(PaymentInformationActivity.this, R.layout.spinner_text_item, monthList);
        expirationMonthSpinner.setAdapter(monthSpinnerAdapter);

        yearList = AndroidUtils.getYearList(this);
        StringSpinnerAdapter yearSpinnerAdapter = new StringSpinnerAdapter(PaymentInformationActivity.this, R.layout.spinner_text_item, yearList);
        expirationYearSpinner.setAdapter(yearSpinnerAdapter);

        // the first selection event of each spinner comes from setting its adapter and is skipped
        paymentType.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (paymentTypeInitCount > 0) {

                    paymentTypeName = paymentTypes.get(position).getPaymentTypeName();
                    clientKey = paymentTypes.get(position).getClientKey();
                    apiLoginId = paymentTypes.get(position).getApiLoginId();

                    // Switching to bank sets accountTypeName to the first account-type string
                    // whatever the account type spinner currently shows. The credit branch changes
                    // only which section is visible and leaves typed values in place.
                    if (paymentTypeName.equals(getString(R.string.payment_type_bank))) {
                        accountTypeName = getString(R.string.payment_account_type1);
                        selectedAccountType = accountTypeName;

                        bankAccountLayout.setVisibility(View.VISIBLE);
                        creditCardLayout.setVisibility(View.GONE);
                    } else if (paymentTypeName.equals(getString(R.string.payment_type_credit))) {
                        bankAccountLayout.setVisibility(View.GONE);
                        creditCardLayout.setVisibility(View.VISIBLE);
                    }
                }
                paymentTypeInitCount = 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        accountType.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positon, long id) {
                if (accountTypeInitCount > 0) {
                    // Uses the displayed text of the chosen entry; collectBankInformation
                    // lowercases it before sending.
                    accountTypeName = (String) parent.getSelectedItem();
                }
                accountTypeInitCount = 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        expirationMonthSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positon, long id) {
                if (monthInitCount > 0) {
                    // The selected month string is later parsed with Integer.parseInt in
                    // validateExpiryMonth, so every entry except the placeholder must be numeric
                    // text.
                    expirationMonth = (String) parent.getSelectedItem();
                    hideKeyboard();
                }
                monthInitCount = 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        expirationYearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positon, long id) {
                if (yearInitCount > 0) {
                    expirationYear = (String) parent.getSelectedItem();
                    hideKeyboard();
                }
                yearInitCount = 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        cancelInfoBrn.setOnClickListener(view -> onCancelClicked(view));
        updateInfoBtn.setOnClickListener(view -> onUpdateClicked(view));


        // Routes touches on the number fields and expiry spinners to onTouch, which clears masked
        // values and raises the edited flags that decide the submit path.
        creditCardNumberEdt.setOnTouchListener(this);
        accountNumberEdt.setOnTouchListener(this);
        routingNumberEdt.setOnTouchListener(this);
        expirationMonthSpinner.setOnTouchListener(this);
        expirationYearSpinner.setOnTouchListener(this);
        MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", "edit_payment_information", "launch");

    }


    private void onCancelClicked(View v) {
        checkSessionTimeout();
        MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "cancel"), "edit_payment");
    }


    /**
     * The analytics event below fires on every press, including when validation fails and nothing
     * is sent.
     */
    private void onUpdateClicked(View v) {
        if (validateForm()) {
            // If neither number field was touched, the masked stored values are sent as-is without
            // a nonce round trip.
            if (!bankAccountEdited && !creditCardEdited) {
                paymentService.updatePaymentInformation(getPreferenceStore().getBearerToken(), buildUpdateRequest());
            } else {

                // Guarantees non-null holders because collectBankInformation and
                // collectCreditCardInformation write straight into these fields.
                if (bankInfo == null) {
                    bankInfo = new BankInformation();
                }

                if (creditCardInfo == null) {
                    creditCardInfo = new CreditCardInformation();
                }

                submitPaymentRequest();
            }

        }
        MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "update"), "edit_payment");

    }

    private void hidePaymentStatus() {
        payment_status.setVisibility(View.GONE);
    }


    private void populateFields() {
        // Takes the first type whose in-use flag is set. If none is set, paymentTypeName stays
        // null and neither section's visibility is changed below.
        if (!paymentTypes.isEmpty()) {
            for (PaymentType paymentType : paymentTypes) {
                if (paymentType.getInUse()) {
                    paymentTypeName = paymentType.getPaymentTypeName();
                    clientKey = paymentType.getClientKey();
                    apiLoginId = paymentType.getApiLoginId();
                    break;
                }
            }

            paymentType.setSelection(ProfileActivity.findPaymentTypeIndex(paymentTypes, paymentTypeName));

            // Calling equals on the resource string keeps a null paymentTypeName from throwing
            // here.
            if (getString(R.string.payment_type_bank).equals(paymentTypeName)) {
                bankAccountLayout.setVisibility(View.VISIBLE);
                creditCardLayout.setVisibility(View.GONE);
            } else if (getString(R.string.payment_type_credit).equals(paymentTypeName)) {
                bankAccountLayout.setVisibility(View.GONE);
                creditCardLayout.setVisibility(View.VISIBLE);
            }
        }

        // Stored bank details take precedence; card fields are filled only when no bank details
        // were passed.
        if (bankInfo != null) {
            accountNameEdt.setText(bankInfo.getNameOnAccount());
            accountNumberEdt.setText(bankInfo.getAccountNumber());
            routingNumberEdt.setText(bankInfo.getRoutingNumber());

            accountTypeName = bankInfo.getAccountType();
            // ArrayAdapter.getPosition matches the exact, case-sensitive entry text and gives -1
            // when the stored type is absent.
            int spinnerPosition = accountTypeAdapter.getPosition(accountTypeName);
            accountType.setSelection(spinnerPosition);
        } else if (creditCardInfo != null) {
            cardHolderFirstNameEdt.setText(creditCardInfo.getCardHolderFirstName());
            cardHolderLastNameEdt.setText(creditCardInfo.getCardHolderLastName());
            creditCardNumberEdt.setText(creditCardInfo.getCreditCardNumber());

            expirationMonth = creditCardInfo.getExpirationMonth();
            expirationYear = creditCardInfo.getExpirationYear();

            // Positions come from findIndex, so an unknown or null stored value selects index 0.
            expirationMonthSpinner.setSelection(findIndex(monthList, expirationMonth));
            expirationYearSpinner.setSelection(findIndex(yearList, expirationYear));

            billingAddressEdt.setText(creditCardInfo.getAddress1());
            billingAddressZipCodeEdt.setText(String.valueOf(creditCardInfo.getZipCode()));
        }
    }

    /**
     * Scans the whole list and keeps the last index whose entry equals t, falling back to 0 when
     * nothing matches. For example, with ["Month","01","02"] and t "02" it returns 2; with t null
     * every equals call is false and it returns 0.
     */
    public static int findIndex(ArrayList<String> arrayList, String t) {

        int index = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).equals(t)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Installs fresh WebViewClient and WebChromeClient instances on each call. Both must be in
     * place before loadUrl so the first page's callbacks and the status-path interception take
     * effect; requestId is captured for the status check.
     */
    private void loadPaymentPage(String url, String requestId) {
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Marks a new load as in progress and resets progress, so a finish from the
                // earlier page cannot count as success.
                pageLoaded = false;
                pageProgress = 0;
                LogUtils.logWarning("paymentData","Page Started");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation that arrives while a page is still loading means the coming
                // onPageFinished belongs to the interrupted page, so it is flagged to be skipped.
                if(!pageLoaded){
                    ignorePageFinish = true;
                }
                Uri location = Uri.parse(url);
                return handlePaymentStatusUrl(location, requestId);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only a non-skipped finish marks the page as loaded. The success log also
                // requires the chrome client to have reported 100 percent.
                if (!ignorePageFinish) {
                    pageLoaded = true;
                    if(pageProgress == 100){
                        LogUtils.logWarning("paymentData","Page loaded successfully");
                    }
                } else {
                    // Resetting here means exactly one finish event is ignored per flagged
                    // redirect.
                    ignorePageFinish = false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Receives values from 0 to 100; onPageFinished reads the latest one.
                pageProgress = newProgress;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }


    private boolean handlePaymentStatusUrl(Uri location, String requestId) {
        String path = location.getPath();
        if (path != null && path.equals("/Account/PaymentStatus")) {
            paymentService.checkPaymentInformation(getPreferenceStore().getBearerToken(), requestId);
            return true;
        }
        return false;
    }


    /**
     * Enables every bank and card input regardless of which section is visible; visibility alone
     * controls what the user sees.
     */
    private void enableFields() {
        accountNameEdt.setEnabled(true);
        accountNumberEdt.setEnabled(true);
        routingNumberEdt.setEnabled(true);
        accountType.setEnabled(true);
        cardHolderFirstNameEdt.setEnabled(true);
        cardHolderLastNameEdt.setEnabled(true);
        creditCardNumberEdt.setEnabled(true);
        expirationMonthSpinner.setEnabled(true);
        expirationYearSpinner.setEnabled(true);
        billingAddressEdt.setEnabled(true);
        billingAddressZipCodeEdt.setEnabled(true);
    }

    /**
     * Recolors the background only when branding is configured and the background is a
     * GradientDrawable; other backgrounds are left unchanged.
     */
    private void setItemSelectedBackground(View element) {
        if (appManager.getBranding() != null) {
            Drawable background = element.getBackground();

            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(getResources()
                        .getColor(R.color.item_selected_color));
            }
        }
    }

    /**
     * Requires bankInfo and accountTypeName to be non-null. It writes the trimmed field values
     * into the existing bankInfo and returns that same object.
     */
    private BankInformation collectBankInformation() {
        String accountType = accountTypeName.toLowerCase();

        bankInfo.setAccountType(accountType);
        bankInfo.setNameOnAccount(accountNameEdt.getText().toString().trim());
        bankInfo.setAccountNumber(accountNumberEdt.getText().toString().trim());
        bankInfo.setRoutingNumber(routingNumberEdt.getText().toString().trim());

        return bankInfo;
    }

    /**
     * Fills the existing creditCardInfo from trimmed field values and the spinner strings. The
     * card type is set to the fixed "Visa" value whatever number was entered.
     */
    private CreditCardInformation collectCreditCardInformation() {

        creditCardInfo.setCreditCardNumber(creditCardNumberEdt.getText().toString().trim());
        creditCardInfo.setCardHolderFirstName(cardHolderFirstNameEdt.getText().toString().trim());
        creditCardInfo.setCardHolderLastName(cardHolderLastNameEdt.getText().toString().trim());
        creditCardInfo.setExpirationMonth(expirationMonth);
        creditCardInfo.setExpirationYear(expirationYear);
        creditCardInfo.setAddress1(billingAddressEdt.getText().toString().trim());
        creditCardInfo.setZipCode(Integer.parseInt(billingAddressZipCodeEdt.getText().toString().trim()));
        creditCardInfo.setCardType("Visa");

        return creditCardInfo;
    }

    /**
     * Shared header fields come from the member and the selected payment type. When the active
     * type's edited flag is set the request carries only paymentNonce; otherwise it carries the
     * freshly collected details.
     */
    private UpdateMemberPaymentRequest buildUpdateRequest() {
        UpdateMemberPaymentRequest updatePaymentRequest = new UpdateMemberPaymentRequest();
        updatePaymentRequest.setGroupId(member.getGroupId());
        updatePaymentRequest.setMemberId(member.getMemberId());
        updatePaymentRequest.setClientKey(clientKey);
        updatePaymentRequest.setApiLoginId(apiLoginId);
        updatePaymentRequest.setPaymentTypeName(paymentTypeName);

        // A paymentTypeName matching neither resource string produces a request with neither
        // details nor nonce.
        if (paymentTypeName.equals(getString(R.string.payment_type_credit))) {
            if(creditCardEdited){
                updatePaymentRequest.setPaymentNonce(paymentNonce);
            } else {
                updatePaymentRequest.setCreditCardInformation(collectCreditCardInformation());
            }
        } else if (paymentTypeName.equals(getString(R.string.payment_type_bank))) {
            if(bankAccountEdited){
                updatePaymentRequest.setPaymentNonce(paymentNonce);
            } else {
                updatePaymentRequest.setBankAccountInformation(collectBankInformation());
            }
        }
        return updatePaymentRequest;
    }

    /**
     * Builds the payload that submitPaymentRequest encrypts: raw details for the active type and
     * null for the other. For cards it also attaches a new nonce holding only the zip code.
     */
    private UpdateMemberPaymentRequest buildCreditPaymentRequest() {
        UpdateMemberPaymentRequest updatePaymentRequest = new UpdateMemberPaymentRequest();
        updatePaymentRequest.setGroupId(member.getGroupId());
        updatePaymentRequest.setMemberId(member.getMemberId());
        updatePaymentRequest.setClientKey(clientKey);
        updatePaymentRequest.setApiLoginId(apiLoginId);
        updatePaymentRequest.setPaymentTypeName(paymentTypeName);

        if (paymentTypeName.equals(getString(R.string.payment_type_credit))) {
            updatePaymentRequest.setCreditCardInformation(collectCreditCardInformation());
            PaymentNonce nonce = new PaymentNonce();
            // The CVV is written onto creditCardInfo after collectCreditCardInformation has
            // already run, since that method does not set it.
            creditCardInfo.setCvv(cardCVVEdt.getText().toString().trim());
            nonce.setZipCode(billingAddressZipCodeEdt.getText().toString().trim());
            updatePaymentRequest.setPaymentNonce(nonce);
            updatePaymentRequest.setBankAccountInformation(null);
        } else if (paymentTypeName.equals(getString(R.string.payment_type_bank))) {
            updatePaymentRequest.setCreditCardInformation(null);
            updatePaymentRequest.setBankAccountInformation(collectBankInformation());
        }
        return updatePaymentRequest;
    }

    /**
     * Serializes the request with Gson, encrypts the JSON with TripleDesEncryptor and wraps it in
     * a PaymentRequest with service token type 1 before asking the presenter for a nonce.
     */
    private void submitPaymentRequest() {
        UpdateMemberPaymentRequest paymentRequest = buildCreditPaymentRequest();
        Gson gson = new Gson();
        try {
            // Clears any page-tracking state left from an earlier attempt so the next page load
            // starts from a known state.
            pageLoaded = true;
            ignorePageFinish = false;
            String encryptedData = TripleDesEncryptor.encrypt(gson.toJson(paymentRequest));
            PaymentRequest request = new PaymentRequest();
            request.setServiceTokenType(1);
            request.setData(encryptedData);
            paymentService.requestPaymentNonce(getPreferenceStore().getBearerToken(), request);
        } catch (Exception ex) {
            // Any exception from building, encrypting or sending is logged as a warning and the
            // method returns without requesting a nonce.
            LogUtils.logWarning("Error", ex.getMessage());
        }
    }

    /**
     * Runs every check instead of returning at the first failure, so all three fields show their
     * errors at once.
     */
    private boolean validateBankAccount() {
        boolean valid = true;

        if (!validateAccountName()) {
            valid = false;
        }

        if (!validateAccountNumber()) {
            valid = false;
        }

        if (!validateRoutingNumber()) {
            valid = false;
        }

        return valid;
    }

    private boolean validateAccountName() {
        String accountName = accountNameEdt.getText().toString().trim();

        if (TextUtils.isEmpty(accountName)) {
            accountNameLayout.setError(getString(R.string.validate_account_name));
            return false;
        } else {
            accountNameLayout.setError(null);
        }

        return true;
    }

    private boolean validateAccountNumber() {
        String accountNumber = accountNumberEdt.getText().toString().trim();

        if (TextUtils.isEmpty(accountNumber)) {
            accountNumberLayout.setError(getString(R.string.validate_account_number));
            return false;
        } else {
            accountNumberLayout.setError(null);
        }

        return true;
    }

    private boolean validateBillingAddress() {
        String billingAddress = billingAddressEdt.getText().toString().trim();

        if (TextUtils.isEmpty(billingAddress)) {
            billingAddressLayout.setError(getString(R.string.validate_billing_address));
            return false;
        } else {
            billingAddressLayout.setError(null);
        }

        return true;
    }

    /**
     * Requires at least three characters after trimming; there is no upper bound or digit check.
     */
    private boolean validateCardCvv() {
        String cardCvv = cardCVVEdt.getText().toString().trim();

        if (TextUtils.isEmpty(cardCvv)) {
            cardCVVLayout.setError(getString(R.string.validate_card_cvv));
            return false;

        } else if (cardCvv.length() < 3) {
            cardCVVLayout.setError(getString(R.string.validate_card_cvv));
            return false;
        } else {
            cardCVVLayout.setError(null);
        }

        return true;
    }

    private boolean validateFirstName() {
        String firstName = cardHolderFirstNameEdt.getText().toString().trim();

        if (TextUtils.isEmpty(firstName)) {
            cardHolderFirstNameLayout.setError(getString(R.string.validate_first_name));
            return false;
        } else {
            cardHolderFirstNameLayout.setError(null);
        }

        return true;
    }

    /**
     * Every check runs even after a failure so all errors display together. The CVV is required
     * only once the card number has been touched.
     */
    private boolean validateCreditCard() {
        boolean valid = true;

        if (!validateFirstName()) {
            valid = false;
        }

        if (!validateLastName()) {
            valid = false;
        }

        if (!isCreditCardNumberValid()) {
            valid = false;
        }

        if (!validateExpiryMonth()) {
            valid = false;
        }

        if (!validateExpiryYear()) {
            valid = false;
        }

        if (creditCardEdited) {
            if (!validateCardCvv()) {
                valid = false;
            }
        }

        if (!validateBillingAddress()) {
            valid = false;
        }

        if (!validateZipCode()) {
            valid = false;
        }

        return valid;
    }

    private boolean validateLastName() {
        String lastName = cardHolderLastNameEdt.getText().toString().trim();

        if (TextUtils.isEmpty(lastName)) {
            cardHolderLastNameLayout.setError(getString(R.string.validate_last_name));
            return false;
        } else {
            cardHolderLastNameLayout.setError(null);
        }

        return true;
    }

    /**
     * A masked stored number passes at any length, so "XXXX1111" is accepted, while an unmasked
     * "4111" fails the 13-character minimum.
     */
    private boolean isCreditCardNumberValid() {
        String number = creditCardNumberEdt.getText().toString().trim();

        if (TextUtils.isEmpty(number)) {
            creditCardNumberLayout.setError(getString(R.string.validate_creditnumer));
            return false;
        } else if (number.length() < 13 && !number.contains("X")) {
            creditCardNumberLayout.setError(getString(R.string.validate_creditnumer));
            return false;
        } else {
            creditCardNumberLayout.setError(null);
        }

        return true;
    }

    /**
     * Rejects the placeholder, or a month earlier than the current one when the year equals the
     * current year. For example, if the current month is 5, "03" in the current year fails, while
     * "03" in any later year passes.
     */
    private boolean validateExpiryMonth() {
        // Calendar.MONTH is zero-based, so 1 is added to compare with the one-based spinner
        // values.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int year = Calendar.getInstance().get(Calendar.YEAR);

        if (expirationMonth.equals(getString(R.string.renewal_payment_exp_month))) {
            showExpiryMonthError();
            return false;
        } else if (Integer.parseInt(expirationMonth) < month
                && Integer.parseInt(expirationYear) == year) {
            showExpiryMonthError();
            return false;
        }
        return true;
    }

    /**
     * Changes only the displayed text of the selected spinner row to the error message and color;
     * expirationMonth keeps its value.
     */
    private void showExpiryMonthError() {
        View view = expirationMonthSpinner.getSelectedView();
        if (view != null && view instanceof TextView) {
            TextView selectedTextView = (TextView) view;
            selectedTextView.setError("");// just to highlight that an errorTxtView is available
            selectedTextView.setTextColor(getResources().getColor(R.color.wt_register));
            selectedTextView.setText(getString(R.string.validate_expirymonth));
        }
    }

    /**
     * Flags the placeholder year only when the spinner's selected view is a TextView. Past years
     * are not checked here because the list comes from AndroidUtils.getYearList.
     */
    private boolean validateExpiryYear() {
        if (expirationYear.equals(getString(R.string.renewal_payment_exp_year))) {
            View view = expirationYearSpinner.getSelectedView();
            if (view != null && view instanceof TextView) {
                TextView selectedTextView = (TextView) view;
                selectedTextView.setError("");// just to highlight that an errorTxtView is available
                selectedTextView.setTextColor(getResources().getColor(R.color.wt_register));
                selectedTextView.setText(getString(R.string.validate_expireyear));
                return false;
            }
        }
        return true;
    }

    /**
     * The bank section wins if it is visible. If neither section is visible the form counts as
     * valid.
     */
    private boolean validateForm() {
        if (bankAccountLayout.getVisibility() == View.VISIBLE) {
            if (!validateBankAccount()) {
                return false;
            }
        } else if (creditCardLayout.getVisibility() == View.VISIBLE) {
            if (!validateCreditCard()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same masking rule as the card number: "XXXXX1234" passes, while an unmasked "12345678" fails
     * the 9-character minimum.
     */
    private boolean validateRoutingNumber() {
        String routingNumber = routingNumberEdt.getText().toString().trim();

        if (TextUtils.isEmpty(routingNumber)) {
            routingNumberLayout.setError(getString(R.string.validate_routing_number));
            return false;
        } else if (routingNumber.length() < 9 && !routingNumber.contains("X")) {
            routingNumberLayout.setError(getString(R.string.validate_routing_number));
            return false;
        } else {
            routingNumberLayout.setError(null);
        }

        return true;
    }

    private boolean validateZipCode() {
        String zipCode = billingAddressZipCodeEdt.getText().toString().trim();

        if (TextUtils.isEmpty(zipCode)) {
            billingAddressZipCodeLayout.setError(getString(R.string.validate_billing_zipcode));
            return false;
        } else {
            billingAddressZipCodeLayout.setError(null);
        }

        return true;
    }

    private void setBrandingColor(View view) {
        if (appManager.getBranding() != null) {
            Drawable background = view.getBackground();

            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(appManager.getBranding()
                        .getSecondaryColor());
            }
        }
    }

    /**
     * Clearing both edited flags sends a later update through the direct path unless a number
     * field is touched again. The member held by AppManager is marked as updated.
     */
    @Override
    public void onPaymentUpdated() {
        bankAccountEdited = false;
        creditCardEdited = false;
        AppManager.getInstance().getMember().setPaymentInformationStatusUpdated(true);
        AppManager.getInstance().getMember().setPaymentUpdated(true);

        if (paymentTypeName.equals(getString(R.string.payment_type_bank))) {
            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "success_bank"), "payment_update");

        } else if (paymentTypeName.equals(getString(R.string.payment_type_credit))) {
            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "success_credit_card"), "payment_update");
        }
        checkSessionTimeout();
    }

    /**
     * Shows the error banner, hides it 4000 ms later and scrolls it into view. Failure analytics
     * depend on the current payment type.
     */
    @Override
    public void showValidationErrors() {
        payment_status.setVisibility(View.VISIBLE);
        payment_status.setText(getString(R.string.payment_error_msg));

        payment_status.postDelayed(() -> hidePaymentStatus(), 4000);

        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after the banner is shown so its position reflects the new layout,
                // and leaves 100 pixels above it.
                scrollView.scrollTo(0, payment_status.getTop() - 100);
            }
        }, 100);

        if (paymentTypeName.equals(getString(R.string.payment_type_bank))) {
            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "failure_bank"), "payment_update");

        } else if (paymentTypeName.equals(getString(R.string.payment_type_credit))) {
            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "failure_credit_card"), "payment_update");

        }
    }

    @Override
    public void showError(String errorMessage) {
        showAlertDialog(errorMessage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Touching a masked number clears it so the user types a full value; for bank details both
     * account and routing are cleared together. Returning false leaves the touch for the view's
     * own handling, so focus and the keyboard still work.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.credit_card_number:
                if (creditCardNumberEdt.getText().toString().contains("X")) {
                    creditCardNumberEdt.getText().clear();
                }
                creditCardEdited = true;
                cardCVVLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.account_number:
                if (accountNumberEdt.getText().toString().contains("X")) {
                    accountNumberEdt.getText().clear();
                    routingNumberEdt.getText().clear();
                }
                bankAccountEdited = true;

                break;

            case R.id.routing_number:
                if (routingNumberEdt.getText().toString().contains("X")) {
                    accountNumberEdt.getText().clear();
                    routingNumberEdt.getText().clear();
                }
                bankAccountEdited = true;
                break;

            case R.id.account_expiration_month:
            case R.id.account_expiration_year:
                hideKeyboard();
                break;
        }
        return false;
    }

    /**
     * Despite its name, it continues the update: it stores the returned descriptor and value in
     * paymentNonce and sends buildUpdateRequest, which attaches that nonce because the edited flag
     * is still set.
     */
    @Override
    public void showServerError(String dataDescriptor, String dataValue) {
        paymentNonce.setDataDescriptor(dataDescriptor);
        paymentNonce.setDataValue(dataValue);

        // For cards the nonce also carries the cardholder name, billing address and zip, read from
        // the fields at this moment.
        if (paymentTypeName.equals(getString(R.string.payment_type_credit))) {
            paymentNonce.setFirstName(cardHolderFirstNameEdt.getText().toString().trim());
            paymentNonce.setLastName(cardHolderLastNameEdt.getText().toString().trim());
            paymentNonce.setAddress1(billingAddressEdt.getText().toString().trim());
            paymentNonce.setZipCode(billingAddressZipCodeEdt.getText().toString().trim());
        }
        paymentService.updatePaymentInformation(getPreferenceStore().getBearerToken(), buildUpdateRequest());
    }

    /**
     * Loads the URL from the response into the WebView and keeps the request id for the later
     * status check.
     */
    @Override
    public void onNonceReceived(PaymentNonceModel paymentNonceModel) {
        loadPaymentPage(paymentNonceModel.getResponse(), paymentNonceModel.getRequestId());
    }
}
