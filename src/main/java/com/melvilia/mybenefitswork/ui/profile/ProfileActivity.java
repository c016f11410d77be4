/*
 * Shows the signed-in member's profile and, for direct members, their payment details, with every
 * field read-only. `onCreate` binds the views and sets up branding, the spinners and the
 * presenter. Each `onResume` reloads the member from `AppManager` and fills in the profile. For
 * direct members it also asks `ProfilePresenter` for payment information, which comes back through
 * `showPaymentInformation` or `showFailure`. Both callbacks build the payment-type spinner before
 * any selection is made on it. Click handlers open the edit, dependent, password, renewal and
 * payment screens. The renewal and payment-edit paths first clear payment-status flags on the
 * shared member.
 */
package com.melvilia.mybenefitswork.ui.profile;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.client.ui.screen.base.BaseActivity;
import app.support.helpers.NameFormatter;

import com.google.android.material.textfield.TextInputEditText;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Address;
import com.melvilia.core.model.BankInformation;
import com.melvilia.core.model.CreditCardInformation;
import com.melvilia.core.model.Member;
import com.melvilia.core.model.PaymentInformation;
import com.melvilia.core.model.PaymentType;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.account.membership_renewal.MembershipRenewal;
import com.melvilia.mybenefitswork.ui.dependent.AddDependentActivity;
import com.melvilia.mybenefitswork.ui.dependent.details.BenefitSpecificDetailsActivity;
import com.melvilia.mybenefitswork.ui.more.changepassword.ChangePasswordActivity;
import com.melvilia.mybenefitswork.ui.profile.payment_information.PaymentInformationActivity;
import com.melvilia.mybenefitswork.ui.profile.payment_information.PaymentTypeSpinnerAdapter;
import com.melvilia.mybenefitswork.ui.profile.update_profile.ProfileUpdateActivity;

import java.util.ArrayList;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, ProfileView {

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.payment_renew)
    TextView renewAccount;

    @BindView(R.id.payment_edit)
    TextView paymentEdit;

    @BindView(R.id.profile_edit)
    TextView profileEdit;

    @BindView(R.id.member_id_text_view)
    TextView memberIDTextView;

    @BindView(R.id.member_name_text_view)
    TextView memberNameTextView;

    @BindView(R.id.member_id)
    TextInputEditText memberId;

    @BindView(R.id.card_holder_first_name_edt)
    TextInputEditText cardHolderFirstNameEdt;

    @BindView(R.id.card_holder_last_name_edt)
    TextInputEditText cardHolderLastNameEdt;

    @BindView(R.id.account_name_edt)
    TextInputEditText accountNameEdt;

    @BindView(R.id.routing_number_edt)
    TextInputEditText routingNumberEdt;

    @BindView(R.id.account_number_edt)
    TextInputEditText accountNumberEdt;

    @BindView(R.id.credit_card_number_edt)
    TextInputEditText creditCardNumberEdt;

    @BindView(R.id.billing_address_edt)
    TextInputEditText billingAddressEdt;

    @BindView(R.id.billing_address_zip_code_edt)
    TextInputEditText billingAddressZipCodeEdt;

    @BindView(R.id.bank_account_layout)
    LinearLayout bankAccountLayout;

    @BindView(R.id.benefit_specific_details_layout)
    LinearLayout benefitSpecificDetailsLayout;

    @BindView(R.id.credit_card_layout)
    LinearLayout creditCardLayout;

    @BindView(R.id.profile_name_layout)
    LinearLayout profileNameLayout;

    @BindView(R.id.payment_information_layout)
    LinearLayout paymentInformationLayout;

    @BindView(R.id.cancel_member_ship)
    TextView cancelMemberShip;

    @BindView(R.id.expiration_month_spinner)
    Spinner expirationMonthSpinner;

    @BindView(R.id.expiration_year_spinner)
    Spinner expirationYearSpinner;

    @BindView(R.id.payment_type)
    Spinner paymentType;

    @BindView(R.id.account_type)
    Spinner accountType;

    @BindView(R.id.change_password)
    TextView changePassword;

    @BindView(R.id.add_dependent)
    TextView addDependent;

    @BindView(R.id.payment_info_status)
    TextView payment_info_status;

    @BindView(R.id.branding_logo)
    ImageView brandingLogo;

    @BindView(R.id.phone_number)
    TextInputEditText phoneNumber;

    @BindView(R.id.email_id)
    TextInputEditText emailId;

    @BindView(R.id.group_id)
    TextInputEditText groupId;

    @BindView(R.id.first_name)
    TextInputEditText firstName;

    @BindView(R.id.last_name)
    TextInputEditText lastName;

    @BindView(R.id.date_of_birth)
    TextInputEditText dateOfBirth;

    @BindView(R.id.home_address_line1)
    TextInputEditText homeAddressLine1;

    @BindView(R.id.home_address_line2)
    TextInputEditText homeAddressLine2;

    @BindView(R.id.home_city)
    TextInputEditText homeCity;

    @BindView(R.id.home_state)
    TextInputEditText homeState;

    @BindView(R.id.home_zip_code)
    TextInputEditText homeZipCode;

    /**
     * Not set until the presenter answers through `showPaymentInformation` or `showFailure`. The
     * payment-edit click passes the current value on as an extra.
     */
    private ArrayList<PaymentType> paymentTypes;

    private ArrayAdapter<CharSequence> accountTypeAdapter;
    private ArrayAdapter<CharSequence> expirationMonthAdapter;
    private ArrayAdapter<String> expirationYearAdapter;
    private String paymentTypeName;
    private String expirationYear;
    private String expirationMonth;
    private String accountTypeName;
    private Address homeAddress;
    private ProfilePresenter profilePresenter;
    private BankInformation bankInformation;
    private CreditCardInformation creditCardInformation;
    private AppManager appManager;
    private Member member;
    /**
     * Copied from `isAllowRenewal` on each payment load; `populatePaymentInfo` uses it to show or
     * hide the renew button.
     */
    private boolean renewalAllowed = false;

    /**
     * Returns the index of the last entry whose name equals `selectedValue`, or 0 when nothing
     * matches or the list is empty. For example, with the names ["Bank", "Credit"], "Credit" gives
     * 1 and "Other" gives 0. A null `selectedValue` never matches, so it gives 0.
     */
    public static int findPaymentTypeIndex(ArrayList<PaymentType> paymentTypeList, String selectedValue) {
        int selectedIndex = 0;// Default
        for (int i = 0, n = paymentTypeList.size(); i < n; i++) {
            if (paymentTypeList.get(i).getPaymentTypeName().equals(selectedValue)) {
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    /**
     * Runs once from `onCreate`. The account-type, month and year adapters must exist here,
     * because `populatePaymentInfo` later looks up positions in them. All four spinners are
     * disabled, so they only display values.
     */
    private void setupViews() {
        if (null != appManager.getBranding()) {
            cancelMemberShip.setTextColor(appManager.getColorFor(AppManager.BrandingElements.PROFILE_CANCEL_MEMBERSHIP));
            ImageUtils.loadImageWithPlaceholder(this, appManager.getBranding().getBrandingLogo(),
                    brandingLogo, R.drawable.logo_transparent);
        }
        setBrandingColor(renewAccount);
        applyOutlineStyle(profileEdit);
        applyOutlineStyle(paymentEdit);
        setClickListeners();
        paymentType.setEnabled(false);
        accountType.setEnabled(false);
        expirationYearSpinner.setEnabled(false);
        expirationMonthSpinner.setEnabled(false);
        // Default account type, replaced when bank information arrives.
        accountTypeName = getString(R.string.payment_account_type1);
        accountTypeAdapter = ArrayAdapter.createFromResource(this, R.array.payment_account_types, android.R.layout.simple_spinner_item);
        accountTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountType.setAdapter(accountTypeAdapter);
        expirationMonthAdapter = ArrayAdapter.createFromResource(this, R.array.month, android.R.layout.simple_spinner_item);
        expirationMonthAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        expirationMonthSpinner.setAdapter(expirationMonthAdapter);
        expirationYearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AndroidUtils.getYearList(this));
        expirationYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expirationYearSpinner.setAdapter(expirationYearAdapter);
        paymentType.setOnItemSelectedListener(new SpinnerTextColorListener(this));
        accountType.setOnItemSelectedListener(new SpinnerTextColorListener(this));
        expirationMonthSpinner.setOnItemSelectedListener(new SpinnerTextColorListener(this));
        expirationYearSpinner.setOnItemSelectedListener(new SpinnerTextColorListener(this));

        benefitSpecificDetailsLayout.setOnClickListener(this);

        MyBenefitsApplication.getInstance().trackEvent("Profile", "View Profile", "view_profile");
    }

    private void hidePaymentStatus() {
        payment_info_status.setVisibility(View.GONE);
    }


    /**
     * Applies the branding secondary color as a 2-pixel stroke and as the fill. It does this only
     * when branding exists and the background is a `GradientDrawable`; otherwise the view is left
     * unchanged.
     */
    private void setBrandingColor(View button) {
        if (null != appManager.getBranding() && (button.getBackground() instanceof GradientDrawable)) {
            GradientDrawable background = (GradientDrawable) button.getBackground();
            background.setStroke(2, appManager.getBranding().getSecondaryColor());
            background.setColor(appManager.getBranding().getSecondaryColor());
        }
    }

    /**
     * Needs `paymentTypes` loaded and the payment-type adapter in place, because it sets a
     * selection on that spinner. The first payment type marked in use supplies the name. If none
     * is in use, the name keeps its earlier value and the index falls back to 0. Bank details take
     * precedence over card details when both are present.
     */
    private void populatePaymentInfo() {
        if (renewalAllowed) {
            renewAccount.setVisibility(View.VISIBLE);
            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "YES"), "renew_button_available");
        } else {
            renewAccount.setVisibility(View.GONE);
            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "NO"), "renew_button_available");
        }

        if (!paymentTypes.isEmpty()) {
            for (PaymentType pay : paymentTypes) {
                if (pay.getInUse()) {
                    paymentTypeName = pay.getPaymentTypeName();
                    break;
                }
            }
            paymentType.setSelection(findPaymentTypeIndex(paymentTypes, paymentTypeName));
            // Only the bank and credit names switch sections; any other name leaves both sections
            // as they were.
            if (getString(R.string.payment_type_bank).equals(paymentTypeName)) {
                bankAccountLayout.setVisibility(View.VISIBLE);
                creditCardLayout.setVisibility(View.GONE);
                MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "bank"), "payment_type");
            } else if (getString(R.string.payment_type_credit).equals(paymentTypeName)) {
                bankAccountLayout.setVisibility(View.GONE);
                creditCardLayout.setVisibility(View.VISIBLE);
                MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "credit card"), "payment_type");
            }
        }
        if (bankInformation != null) {
            accountNameEdt.setText(bankInformation.getNameOnAccount());
            accountNumberEdt.setText(bankInformation.getAccountNumber());
            routingNumberEdt.setText(bankInformation.getRoutingNumber());
            accountTypeName = bankInformation.getAccountType();
            // `getPosition` returns the index of the matching adapter entry, or -1 when the stored
            // account type is not in the resource array.
            int spinnerPosition = accountTypeAdapter.getPosition(accountTypeName);
            accountType.setSelection(spinnerPosition);
        } else if (null != creditCardInformation) {
            cardHolderFirstNameEdt.setText(creditCardInformation.getCardHolderFirstName());
            cardHolderLastNameEdt.setText(creditCardInformation.getCardHolderLastName());
            String creditCardNum = creditCardInformation.getCreditCardNumber();
            creditCardNumberEdt.setText(creditCardNum);
            expirationMonth = creditCardInformation.getExpirationMonth();
            expirationYear = creditCardInformation.getExpirationYear();
            // Month and year are matched against the adapter entries by value, so the stored
            // strings must match the spinner entries exactly.
            int spinnerPositionMonth = expirationMonthAdapter.getPosition(expirationMonth);
            int spinnerPositionYear = expirationYearAdapter.getPosition(expirationYear);
            expirationMonthSpinner.setSelection(spinnerPositionMonth);
            expirationYearSpinner.setSelection(spinnerPositionYear);
            billingAddressEdt.setText(creditCardInformation.getAddress1());
            billingAddressZipCodeEdt.setText(String.valueOf(creditCardInformation.getZipCode()));
        }
        // After a payment update, the status banner is shown for a few seconds
        if (member != null && member.isPaymentUpdated()) {
            payment_info_status.setVisibility(View.VISIBLE);
            // Posting on the view runs the hide on the UI thread 4000 ms later.
            payment_info_status.postDelayed(this::hidePaymentStatus, 4000);
        }
    }

    /**
     * Called on every resume, so the fields always show the member as it currently is in
     * `AppManager`. With no member, only the scroll reset runs.
     */
    private void populateProfile() {
        if (member != null) {
            boolean isDesktopAvailable = AppManager.getInstance().isFavoriteId(3);
            firstName.setText(NameFormatter.capitalizeWords(member.getFirstName()));
            lastName.setText(NameFormatter.capitalizeWords(member.getLastName()));
            emailId.setText(member.getEmail());
            phoneNumber.setText(member.getPhone());
            // Converts the date of birth to display form; for example, "1980-05-17T00:00:00"
            // becomes "05-17-1980".
            dateOfBirth.setText(AndroidUtils.reformatDate(member.getDob(), "yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy"));
            memberId.setText(String.valueOf(member.getMemberId()));
            groupId.setText(member.getGroupId());
            // When the member has no home address, an empty `Address` is stored instead, so this
            // field is not null after a member has been shown.
            homeAddress = member.getHomeAddress();
            if (homeAddress != null) {
                homeAddressLine1.setText(homeAddress.getAddressLine1());
                homeAddressLine2.setText(homeAddress.getAddressLine2());
                homeCity.setText(homeAddress.getCity());
                homeState.setText(homeAddress.getState());
                homeZipCode.setText(homeAddress.getZipCode());
            } else {
                homeAddress = new Address();
            }
            // Member type 2 hides the add-dependent link first. Otherwise the `isFavoriteId(3)`
            // flag decides, and the link is visible only when both checks fail.
            if (member.getMemberType() == 2) {
                addDependent.setVisibility(View.GONE);
            } else if (isDesktopAvailable) {
                addDependent.setVisibility(View.GONE);
            } else {
                addDependent.setVisibility(View.VISIBLE);
            }
            memberNameTextView.setText(NameFormatter.capitalizeWords(member.getUserName()));
            memberIDTextView.setText(String.format(getString(R.string.more_member_id_format), member.getMemberId()));
            // Only direct members request payment information, using the stored bearer token.
            // Other members have the whole payment section hidden.
            if (member.getIsDirect()) {
                profilePresenter.loadPaymentInformation(getPreferenceStore().getBearerToken());
                MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "YES"), "payment_information_available");
            } else {
                paymentInformationLayout.setVisibility(View.GONE);
                MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "NO"), "payment_information_available");
            }
            // The `isFavoriteId(1)` flag can only hide the edit link here; nothing in this method
            // makes it visible again.
            if (AppManager.getInstance().isFavoriteId(1)) {
                profileEdit.setVisibility(View.GONE);
            }
        }
        // Posting defers the scroll until the view's queue runs it, after the field updates above,
        // so each resume leaves the screen at the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    private void setClickListeners() {
        profileEdit.setOnClickListener(this);
        addDependent.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        cancelMemberShip.setOnClickListener(this);
        renewAccount.setOnClickListener(this);
        paymentEdit.setOnClickListener(this);
    }

    /**
     * Method to apply stroke color
     */
    private void applyOutlineStyle(View button) {
        // Draws a 4-pixel black stroke on a white fill, but only when branding exists and the
        // background is a `GradientDrawable`.
        if (null != appManager.getBranding()) {
            if (button.getBackground() instanceof GradientDrawable) {
                GradientDrawable background = (GradientDrawable) button.getBackground();
                background.setStroke(4, getResources().getColor(R.color.text_black));
                background.setColor(getResources().getColor(R.color.text_white));
            }
        }
    }

    /**
     * Both payment callbacks call this before selecting a payment type, because `setSelection`
     * needs the adapter in place. It also ends the progress dialog for the payment load.
     */
    private void setupPaymentTypeSpinner() {
        hideProgressDialog();
        PaymentTypeSpinnerAdapter adapter = new PaymentTypeSpinnerAdapter(this, R.layout.spinner_text_item, paymentTypes);
        paymentType.setAdapter(adapter);
    }

    /**
     * A null response is ignored, leaving the payment section as it was.
     */
    @Override
    public void showPaymentInformation(PaymentInformation paymentInformation) {
        if (paymentInformation != null) {
            paymentInformationLayout.setVisibility(View.VISIBLE);
            paymentTypes = new ArrayList<>();
            paymentTypes = paymentInformation.getPaymentTypes();
            creditCardInformation = paymentInformation.getCreditCardInformation();
            bankInformation = paymentInformation.getBankInformation();
            renewalAllowed = paymentInformation.isAllowRenewal();
            setupPaymentTypeSpinner();
            populatePaymentInfo();
        }

    }

    @Override
    public void showError(String error) {
        showAlertDialog(error);
    }

    /**
     * Dispatches on the clicked view's id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_dependent) {
            launchActivity(AddDependentActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));
            MyBenefitsApplication.getInstance().trackEvent("Profile", " Add Dependent", "dependent_add");
        } else if (view.getId() == R.id.change_password) {
            launchActivity(ChangePasswordActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));
            MyBenefitsApplication.getInstance().trackEvent("Profile", "Change Password", "update_password");
        } else if (view.getId() == R.id.cancel_member_ship) {
            // The dialog body comes from the member held by `AppManager`, not from the `member`
            // field.
            AlertDialogFragment.newInstanceWithTitle("alert_dialog",
                    getString(R.string.cancel_member_ship), AppManager.getInstance().getMember().getCancelMembershipText()
                    , getString(R.string.alert_dialog_ok)).show(getSupportFragmentManager(), "DialogTag");
            MyBenefitsApplication.getInstance().trackEvent("Profile", "Cancel Membership", "cancel_membership");
        } else if (view.getId() == R.id.benefit_specific_details_layout) {
            boolean isCompassEditAvailable = AppManager.getInstance().isFavoriteId(2);
            Intent intent = new Intent(ProfileActivity.this, BenefitSpecificDetailsActivity.class);
            intent.putExtra("uniqueId", 0);
            intent.putExtra("CompassEditAvailable", isCompassEditAvailable);
            // Chooses the `contactType` extra: "S" when restored and in progress, "D" when
            // restored but not in progress, and "P" otherwise.
            if (AppManager.getInstance().isRestored()) {
                if (AppManager.getInstance().isInProgress()) {
                    intent.putExtra("contactType", "S");
                } else {
                    intent.putExtra("contactType", "D");
                }
            } else {
                intent.putExtra("contactType", "P");
            }
            startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(this));
        } else if (view.getId() == R.id.payment_renew) {
            // Clears the status-updated flag on the shared member before opening renewal.
            AppManager.getInstance().getMember().setPaymentInformationStatusUpdated(false);
            launchActivity(MembershipRenewal.class, ActivityTransitions.makeFadeAnimationBundle(this));
            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "renew_profile"), "renew");
        } else if (view.getId() == R.id.payment_edit) {
            // Clearing `paymentUpdated` means the timed status banner in `populatePaymentInfo`
            // stays hidden on return unless the flag is set again before the next payment load.
            AppManager.getInstance().getMember().setPaymentInformationStatusUpdated(false);
            AppManager.getInstance().getMember().setPaymentUpdated(false);
            Intent paymentInfoIntent = new Intent(ProfileActivity.this, PaymentInformationActivity.class);
            // Passes whatever payment data was last loaded; the bank or card extra may be null
            // when that kind was not returned.
            paymentInfoIntent.putExtra("paymentType", paymentTypes);
            paymentInfoIntent.putExtra("bankInformation", bankInformation);
            paymentInfoIntent.putExtra("creditCardInformation", creditCardInformation);
            startActivity(paymentInfoIntent, ActivityTransitions.makeFadeAnimationBundle(this));
        } else if (view.getId() == R.id.profile_edit) {
            launchActivity(ProfileUpdateActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));
            MyBenefitsApplication.getInstance().trackEvent("Profile", "Change Password", "update_password");
        }


    }

    /**
     * `appManager` is assigned and the views are bound before `setupViews`, which reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_profile);
        ButterKnife.bind(this);
        appManager = AppManager.getInstance();
        profilePresenter = new ProfilePresenter(this);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.action_menu_profile));
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Rereads the member on each resume, so changes made in the edit screens appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        member = AppManager.getInstance().getMember();
        populateProfile();
    }

    @Override
    public void showFailure(String message) {
        // On the default payment information error, fall back to showing the credit card section
        if ((message != null) && message.equals(getString(R.string.dtc_error_message))) {
            // The name is set before the spinner lookup below, so the selection lands on the
            // credit entry.
            paymentTypeName = getString(R.string.payment_type_credit);
            paymentInformationLayout.setVisibility(View.VISIBLE);
            creditCardLayout.setVisibility(View.VISIBLE);
            // The edit link is hidden in this fallback, while the warning banner stays visible
            // without a timer.
            paymentEdit.setVisibility(View.GONE);
            payment_info_status.setVisibility(View.VISIBLE);
            payment_info_status.setText(getString(R.string.dtc_warning_status));
            payment_info_status.setTextColor(getResources().getColor(R.color.text_black));
            payment_info_status.setBackgroundColor(getResources().getColor(R.color.warning_color));
            // Builds a one-entry list holding only the credit type, so the adapter has an item and
            // the lookup returns index 0.
            paymentTypes = new ArrayList<>();
            PaymentType creditPaymentType = new PaymentType();
            creditPaymentType.setPaymentTypeName(getString(R.string.payment_type_credit));
            paymentTypes.add(creditPaymentType);
            setupPaymentTypeSpinner();
            paymentType.setSelection(findPaymentTypeIndex(paymentTypes, paymentTypeName));
        }
    }
}
