/*
 * Shows the result of a withdrawal or of linking a debit card: a success or failure image, a
 * title, a description and a button, chosen from three intent extras read in onCreate. An infoType
 * of "debit" picks the debit card toolbar title, and any other value picks the withdraw title.
 * setupView compares infoType with "Withdraw" to show withdrawal texts, and shows debit card texts
 * for anything else. infoStatus picks success or failure, and the amount appears only on a
 * successful withdrawal. The back key always returns to the home tabs screen.
 */
package com.melvilia.rainnext.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.res.DrawableIds;
import app.res.IdIds;
import app.res.LayoutIds;
import app.res.ColorIds;
import app.res.StringIds;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.rainnext.ui.cardinformation.AddDebitCardDetailActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RainInfoScreenActivity extends BaseActivity {

    @BindView(IdIds.infoStatusImg)
    ImageView infoStatusImg;
    @BindView(IdIds.infoTitle)
    TextView infoTitle;
    @BindView(IdIds.infoDescription)
    TextView infoDescription;
    @BindView(IdIds.infoSubmit)
    TextView infoSubmit;

    /**
     * Set from the "infoType" extra. It is compared, case-sensitively, with "debit" for the title
     * and with "Withdraw" for the content.
     */
    private String infoType;
    /**
     * Set from the "infoAmount" extra, defaulting to 0.0, and read only by setAmountDescription.
     */
    private double amount;
    private boolean infoStatus = false;

    /**
     * Used for any infoType other than "Withdraw". Success and failure differ only in the image;
     * the texts are the same.
     */
    private void setDefaultInfo() {
        if (infoStatus) {
            infoStatusImg.setImageDrawable(getResources().getDrawable(DrawableIds.statusSuccess));
            infoTitle.setText(getString(StringIds.debitInfoTitle));
            infoDescription.setText(getString(StringIds.debitInfoDescription));
            infoSubmit.setText(getString(StringIds.debitInfoSubmit));
        } else {
            infoStatusImg.setImageDrawable(getResources().getDrawable(DrawableIds.statusFailure));
            infoTitle.setText(getString(StringIds.debitInfoTitle));
            infoDescription.setText(getString(StringIds.debitInfoDescription));
            infoSubmit.setText(getString(StringIds.debitInfoSubmit));
        }
    }

    private void setupView() {
        if (infoType != null && infoType.equals("Withdraw")) {
            showWithdrawInfo();
        } else {
            setDefaultInfo();
        }
        infoSubmit.setOnClickListener(view -> onSubmitClicked(view));
    }

    /**
     * "Withdraw" returns to the home tabs screen. Any other type, including null, opens card entry
     * and logs a link_debitcard launch event.
     */
    private void onSubmitClicked(View view) {
        if (infoType != null && infoType.equals("Withdraw")) {
            startActivityWithBundle(RainHomePageActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));
        } else {
            startActivityWithBundle(AddDebitCardDetailActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));

            MyBenefitsApplication.getInstance().trackEvent("Rain", "link_debitcard", "launch");
        }
    }

    /**
     * Formats amount with two decimals, no grouping and a dot separator whatever the device
     * locale, so 1234.5 gives "1234.50". It then inserts that into the withdrawSuccessDescription
     * string and renders the result as HTML.
     */
    private void setAmountDescription() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat formatter = new DecimalFormat("0.00", symbols);
        String number = formatter.format(amount);

        String fullStr = String.format(getString(StringIds.withdrawSuccessDescription), number);

        Spanned spanned = null;
        // The FROM_HTML_MODE_LEGACY flag needs API level 24 (N); below that the one-argument form
        // is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(fullStr, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(fullStr);
        }

        infoDescription.setText(spanned);
    }

    private void showWithdrawInfo() {
        if (infoStatus) {
            infoStatusImg.setImageDrawable(getResources().getDrawable(DrawableIds.statusSuccess));
            infoTitle.setText(getString(StringIds.withdrawSuccessTitle));
            setAmountDescription();
            infoSubmit.setText(getString(StringIds.withdrawSubmit));
        } else {
            infoStatusImg.setImageDrawable(getResources().getDrawable(DrawableIds.statusFailure));
            infoTitle.setText(getString(StringIds.withdrawFailureTitle));
            infoDescription.setText(getString(StringIds.withdrawFailureDescription));
            infoSubmit.setText(getString(StringIds.withdrawSubmit));
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the home tabs screen starts with a fade, whatever the
        // info type.
        super.onBackPressed();

        getActivityContext();
        startActivityWithBundle(RainHomePageActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.rainInfoScreen);
        ButterKnife.bind(this);
        setupNavigation();

        // Missing extras fall back to false and 0.0. infoType has no default, so it is null when
        // the extra is absent.
        infoStatus = this.getIntent().getBooleanExtra("infoStatus", false);
        infoType = this.getIntent().getStringExtra("infoType");
        amount = this.getIntent().getDoubleExtra("infoAmount", 0.0);

        // A missing infoType extra throws a NullPointerException here, because equals is called on
        // it directly.
        if (infoType.equals("debit")) {
            setToolbarTitle2(getString(StringIds.debitCard));
        } else {
            setToolbarTitle2(getString(StringIds.rainWithdraw));
        }

        // Runs after the extras are read, because setupView branches on infoType and infoStatus.
        setupView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ColorIds.primaryColor, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
