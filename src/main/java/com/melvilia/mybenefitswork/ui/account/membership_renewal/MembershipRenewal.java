/*
 * Shows the current member's annual membership renewal screen and carries out the renewal.
 * onCreate binds the views, builds the presenter, wires listeners in setupViews and asks the
 * presenter to load renewal data for the session member id; the presenter answers through
 * showRenewalInfo, onRenewalResult or showError. The renew button is armed only while the
 * agreement box is checked and the loaded data is not expired, and updateRenewButton records this
 * in the renewable flag. A tap then calls renewMembership, and the result dialog closes the screen
 * on success or only dismisses itself on failure. Payment flags on the AppManager member are
 * cleared or set along the way, and onResume reloads when the payment-updated flag is true.
 */
package com.melvilia.mybenefitswork.ui.account.membership_renewal;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.Member;
import com.melvilia.core.model.MembershipRenewalInfo;
import com.melvilia.core.model.PaymentInformation;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.InformationDialogFragment;
import com.melvilia.mybenefitswork.ui.profile.ProfileActivity;
import com.melvilia.core.base.BaseActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MembershipRenewal extends BaseActivity implements MembershipRenewalView {

    @BindView(R.id.group_id_detail)
    TextView groupID;
    @BindView(R.id.member_id_detail)
    TextView memberID;
    @BindView(R.id.membership_list)
    RecyclerView membershipList;
    @BindView(R.id.membership_expiration_date)
    TextView expirationDate;
    @BindView(R.id.membership_fee)
    TextView membershipFees;
    @BindView(R.id.membership_account)
    TextView membershipAccountDetail;
    @BindView(R.id.membership_account_update)
    TextView membershipAccountUpdate;
    @BindView(R.id.membership_renewal_agree)
    CheckBox renewalAgree;
    @BindView(R.id.renewal_membership)
    TextView renewalMembership;
    @BindView(R.id.disclosure_text)
    TextView disclosureText;
    @BindView(R.id.payment_status_message)
    TextView payment_expire_status;
    @BindView(R.id.amr_header_lay)
    LinearLayout groupMemberLayout;
    @BindView(R.id.amr_member_lay)
    LinearLayout memberLayout;

    /**
     * Captured once in onCreate. When it is null, the group and member id fields stay unfilled and
     * onResume never reloads.
     */
    private Member member;
    private AppManager appManager3;
    private MembershipRenewalPresenter presenter;
    ArrayList<String> memberBenefits;
    private MembershipListAdapter adapter;

    /**
     * agreeChecked and expired are the inputs; renewable is the result that updateRenewButton
     * computes and onRenewClick reads.
     */
    private boolean agreeChecked = false;
    private boolean expired = false;
    private boolean renewable = false;
    /**
     * Set by onRenewalResult and read when the result dialog is dismissed to decide whether to
     * leave the screen.
     */
    private boolean renewalSucceeded = false;

    /**
     * Needs the bound views and appManager3, so onCreate calls it after ButterKnife.bind and the
     * AppManager lookup. The adapter is created here but attached to the list only in
     * showRenewalInfo, once data exists.
     */
    private void setupViews() {
        setHtmlText(disclosureText, getString(R.string.acc_renewal_disclosure_text));

        if (member != null) {
            groupID.setText(member.getGroupId());
            memberID.setText(member.getMemberId());
        }

        membershipList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MembershipListAdapter();

        // The branding colour lasts until updateRenewButton sets a drawable background, on the
        // first data load or checkbox change.
        if (appManager3.getBranding() != null) {
            renewalMembership.setBackgroundColor(appManager3.getBranding().getSecondaryColor());
        }

        membershipAccountUpdate.setOnClickListener(this::onAccountUpdateClick);
        // Each change stores the new state and re-evaluates the button, so unchecking the box
        // disarms renewal at once.
        renewalAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeChecked = isChecked;
                updateRenewButton();
            }
        });
        renewalMembership.setOnClickListener(this::onRenewClick);

        // getDisplayLanguage names the language in the default locale, so this matches only when
        // the device locale is Spanish; the header then stacks vertically and the member block
        // aligns to start.
        if (Locale.getDefault().getDisplayLanguage().equals("español")) {
            groupMemberLayout.setOrientation(LinearLayout.VERTICAL);
            memberLayout.setGravity(Gravity.START);
        }

        MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", "membership_renewal", "launch");
    }


    /**
     * Clears both payment flags on the shared member before opening the profile screen with
     * amrPageFrom set to membership_renewal. On return, onResume reloads only if the
     * payment-updated flag is true again by then.
     */
    private void onAccountUpdateClick(View view) {
        AppManager.getInstance().getMember().setPaymentInformationStatusUpdated(false);
        AppManager.getInstance().getMember().setPaymentUpdated(false);

        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("amrPageFrom", "membership_renewal");
        startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(MembershipRenewal.this));
        MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "card_update"), "membership_renewal");
    }

    /**
     * Ignored unless renewable is true, so taps on the unselected button do nothing. The member id
     * comes from the session manager, not from the member field.
     */
    private void onRenewClick(View view) {
        if (renewable) {
            presenter.renewMembership(getSessionManager().getMember().getMemberId());
            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "renew_now"), "renew_membership");
        }
    }

    /**
     * Example: box checked and expired false gives renewable true and the selected background; box
     * checked but expired true gives false and the unselected one. It runs from the checkbox
     * listener and at the end of showRenewalInfo, because expired can change on each load.
     */
    private void updateRenewButton() {
        if (agreeChecked && !expired) {
            renewable = true;
            renewalMembership.setBackground(getResources().getDrawable(R.drawable.button_selected_bg));
        } else {
            renewable = false;
            renewalMembership.setBackground(getResources().getDrawable(R.drawable.button_unselected_bg));
        }
    }

    /**
     * The dismiss listener reads renewalSucceeded only at dismiss time, so onRenewalResult must
     * set that field before calling here. Success leaves the screen through onBackPressed; failure
     * just dismisses the dialog and keeps the screen open for another try.
     */
    private void showResultDialog(String heading, String subHeading, int iconResid) {
        InformationDialogFragment dialog = InformationDialogFragment.newInstance(heading, subHeading, iconResid);
        dialog.show(getSupportFragmentManager(), "DialogTag");
        dialog.setDismissListener(new InformationDialogFragment.DismissListener() {
            @Override
            public void onDismiss() {
                if (renewalSucceeded) {
                    onBackPressed();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onRenewalResult(boolean success) {
        // Set first because the dialog's dismiss listener depends on it.
        renewalSucceeded = success;
        if (success) {
            MembershipRenewal.this.showResultDialog(
                    getString(R.string.renew_success_heading),
                    getString(R.string.renew_success_subheading),
                    R.drawable.renewal_success);
            // Success marks the shared member's payment information status as updated; the failure
            // branch clears it.
            AppManager.getInstance().getMember().setPaymentInformationStatusUpdated(true);
            // The member id text shown on screen is appended to the event label, giving
            // renewal_success_ followed by that id.
            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s_%s", "renewal_success", memberID.getText()), "renewal_success");
        } else {
            MembershipRenewal.this.showResultDialog(
                    getString(R.string.renew_failure_heading),
                    getString(R.string.renew_failure_subheading),
                    R.drawable.renewal_failure);

            AppManager.getInstance().getMember().setPaymentInformationStatusUpdated(false);

            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s_%s", "renewal_failure", memberID.getText()), "renewal_failure");
        }
    }

    @Override
    public void showError(String errorMessage) {
        showAlertDialog(errorMessage);
    }

    // Swaps a link span for a clickable span that only opens the known feed URL.
    protected void replaceLinkSpan(final SpannableStringBuilder spannableStringBuilder, final URLSpan urlSpan) {
        // Range and flags are read before the original span is removed, so the replacement covers
        // the same text with the same flags. A tapped link whose URL differs from the one fixed
        // string does nothing.
        final int start = spannableStringBuilder.getSpanStart(urlSpan);
        final int end = spannableStringBuilder.getSpanEnd(urlSpan);
        final int flags = spannableStringBuilder.getSpanFlags(urlSpan);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (urlSpan.getURL().equals("http://content.vendor.example/feed.aspx?hash=1nCjynVyHgD3qMTJC7SQg")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://content.vendor.example/feed.aspx?hash=1nCjynVyHgD3qMTJC7SQg"));
                    startActivity(browserIntent);
                }
            }
        }, start, end, flags);
        spannableStringBuilder.removeSpan(urlSpan);
    }

    /**
     * Android N and later use the explicit compact mode, while older versions have only the
     * one-argument parse. The result is copied into a SpannableStringBuilder so its spans can be
     * swapped.
     */
    protected void setHtmlText(final TextView textView, final String htmlText) {
        CharSequence body;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            body = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT);
        } else {
            body = Html.fromHtml(htmlText);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(body);
        // getSpans returns an array snapshot, so replacing spans inside the loop does not disturb
        // the iteration. HTML with no links gives an empty array, and the text is set unchanged.
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, body.length(), URLSpan.class);

        for (URLSpan urlSpan : urlSpans) {
            replaceLinkSpan(spannableStringBuilder, urlSpan);
        }

        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // Runs on every back exit, including the one triggered after a successful renewal dialog.
        AppManager.getInstance().getMember().setPaymentUpdated(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound, and the presenter and appManager3 created, before setupViews reads
        // them. The load request comes last so its callbacks find the views and listeners ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_renewal);
        ButterKnife.bind(this);

        presenter = new MembershipRenewalPresenter(this);
        appManager3 = AppManager.getInstance();
        member = AppManager.getInstance().getMember();

        new PaymentInformation();

        setupViews();
        setupNavigation();
        setToolbarTitle2(getString(R.string.renewal_header));

        presenter.loadMembership(getSessionManager().getMember().getMemberId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate. A reload happens only when the member exists
        // and its payment-updated flag is true.
        if(member!=null){
            if(member.isPaymentUpdated()){
                presenter.loadMembership(getSessionManager().getMember().getMemberId());
            }
        }
    }



    @Override
    public void showRenewalInfo(MembershipRenewalInfo info) {
        // Kept in a field and handed to the adapter at the end, after the other views are filled.
        memberBenefits = info.getMemberBenefits();

        // US symbols with the pattern 0.00 always give a dot and two decimals whatever the device
        // locale. For example, a fee of 25.5 becomes 25.50, which fills the placeholder in
        // acc_renewal_fee.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat formatter = new DecimalFormat("0.00", symbols);

        membershipFees.setText(String.format(getString(R.string.acc_renewal_fee), String.valueOf(formatter.format(info.getMembershipFee()))));

        // Every X is removed from the billed-to text, so XXXX1234 becomes 1234. A null or empty
        // value goes to the format string unchanged.
        String billedTo = info.getBilledTo();
        if (!TextUtils.isEmpty(billedTo)) {
            billedTo = billedTo.replace("X", "");
        }

        membershipAccountDetail.setText(String.format(getString(R.string.acc_renewal_billing), billedTo));

        // Converts the server form, year-month-day, then T, then hour:minute:second, to
        // month/day/year. On a parse failure the stack trace is printed, the expiration text keeps
        // its previous value and the rest of the method still runs.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            Date date = dateFormat.parse(info.getExpirationDate());
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            String formattedDate = format.format(date);
            expirationDate.setText(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Shows or hides the expiry message and logs YES or NO. updateRenewButton then re-checks
        // whether renewal is allowed under the new value.
        expired = info.getIsExpired();
        if (expired) {
            payment_expire_status.setVisibility(View.VISIBLE);
            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "YES"), "card_expired");
        } else {
            payment_expire_status.setVisibility(View.GONE);
            MyBenefitsApplication.getInstance().trackEvent("Annual_Membership_Renewal", String.format("%s", "NO"), "card_expired");
        }

        updateRenewButton();
        // The adapter is attached on every load; setItems followed by notifyDataSetChanged makes
        // the list redraw with the new benefits.
        membershipList.setAdapter(adapter);
        adapter.setItems(memberBenefits);
        adapter.notifyDataSetChanged();
    }

}
