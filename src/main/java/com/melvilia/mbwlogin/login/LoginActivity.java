/*
 * Hosts the login and sign-up screens as two tabs. It swaps LoginFragment and SignUpFragment into
 * one container and adjusts the header, FAQ link, banner and layout height for each tab. onCreate
 * inflates the layout and calls initViews, which builds the tabs, wires the FAQ and language
 * buttons and shows the starting tab. Later tab changes arrive through onTabSelected, which
 * records the index and calls showTab. Choosing a language updates the locale and restarts this
 * activity.
 */
package com.melvilia.mbwlogin.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ids.Layouts;
import app.ids.Strings;
import app.ids.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.loginredirect.mbw.MbwLoginHolder;
import com.melvilia.mbwlogin.register.SignUpFragment;

import java.util.Locale;

public class LoginActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private LinearLayout bannerLayout, contentLayout;
    private TextView titleText, subtitleText, faqLink, englishButton, spanishButton;
    private int selectedTabIndex = 0;
    private LoginFragment loginFragment;
    private SignUpFragment signUpFragment;

    private void initViews() {
        this.contentLayout = this.findViewById(ViewIds.contentLayout);
        TabLayout tabLayout = this.findViewById(ViewIds.tabLayout);
        this.titleText = this.findViewById(ViewIds.titleText);
        this.subtitleText = this.findViewById(ViewIds.subtitleText);
        this.faqLink = this.findViewById(ViewIds.faqLink);
        this.englishButton = this.findViewById(ViewIds.englishButton);
        this.spanishButton = this.findViewById(ViewIds.spanishButton);
        this.bannerLayout = this.findViewById(ViewIds.bannerLayout);
        LinearLayout languageLayout = this.findViewById(ViewIds.languageLayout);
        ImageView providerLogo = this.findViewById(ViewIds.providerLogo);
        // The title gets the HTML terms text, with its links made tappable through setHtmlText.
        this.setHtmlText(this.titleText, this.getString(Strings.signUpTermsHtml));
        loginFragment = new LoginFragment();
        signUpFragment = new SignUpFragment();
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(this.getString(Strings.loginTabTitle));
        // The login tab is selected before the listener is registered, so no onTabSelected fires
        // here. The showTab call at the end of this method shows the first fragment instead.
        tabLayout.addTab(tab1, true);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(this.getString(Strings.signUpTabTitle));
        tabLayout.addTab(tab2);
        tabLayout.addOnTabSelectedListener(this);
        Intent i = this.getIntent();
        // When the activity is launched with IntroSlider set to true, the sign-up tab opens first.
        // The listener is already registered, so select triggers onTabSelected and showTab(1). The
        // final showTab call then shows the same tab again.
        if (i != null && i.hasExtra("IntroSlider") && i.getBooleanExtra("IntroSlider", false)) {
            this.selectedTabIndex = 1;
            TabLayout.Tab signUpTab = tabLayout.getTabAt(1);
            signUpTab.select();

        }
        this.faqLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The value from getSessionId is used as the class name of the activity to
                    // launch. If no such class exists, the exception is only printed and nothing
                    // opens.
                    String className = AppManager.getInstance().getSessionId();
                    MyBenefitsApplication.getInstance().trackEvent("Onboarding", "View FAQ", "view_faq");
                    LoginActivity.this.startActivityWithBundle(Class.forName(className), ActivityTransitions.makeFadeAnimationBundle(LoginActivity.this.getActivityContext()));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        this.englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the display name and the code are saved before switchLanguage restarts the
                // screen.
                LoginActivity.this.getSessionManager().setAppLanguage(LoginActivity.this.getString(Strings.englishLanguageName));
                LoginActivity.this.getSessionManager().setAppLanguageCode("en");
                LoginActivity.this.switchLanguage("en");
            }
        });
        this.spanishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.getSessionManager().setAppLanguage(LoginActivity.this.getString(Strings.spanishLanguageName));
                LoginActivity.this.getSessionManager().setAppLanguageCode("es");
                LoginActivity.this.switchLanguage("es");
            }
        });
        // Shows tab 0 by default, or tab 1 in the IntroSlider case.
        this.showTab(this.selectedTabIndex);
    }

    private void dismissBanner(View v) {
        // With the flag set, later showTab calls for the login tab skip the banner.
        this.getSessionManager().setFlag("bannerDismissed", true);
        this.bannerLayout.setVisibility(View.GONE);
    }

    private void openWebPage(String title, String url) {
        try {
            // The activity class name comes from getLoginUrl. The URL and title are passed to it
            // as the WebViewUrl and WebViewTitle extras.
            String activityName = AppManager.getInstance().getLoginUrl();
            Intent intent = new Intent(this, Class.forName(activityName));
            intent.putExtra("WebViewUrl", url);
            intent.putExtra("WebViewTitle", title);
            this.startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(this));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showTab(int tabIndex) {
        int apiLevel = Build.VERSION.SDK_INT;
        // Only indices 0 and 1 are handled, and any other index changes nothing.
        switch (tabIndex) {
            case 0:
                // On the login tab the header texts and FAQ link become INVISIBLE, so they keep
                // their space, and the content area wraps its content.
                this.showFragment(this.loginFragment);
                this.titleText.setVisibility(View.INVISIBLE);
                this.subtitleText.setVisibility(View.INVISIBLE);
                this.faqLink.setVisibility(View.INVISIBLE);
                // The banner is shown only until dismissBanner sets the flag.
                if (!getSessionManager().isFlagSet("bannerDismissed")) {
                    this.bannerLayout.setVisibility(View.VISIBLE);
                    this.showBanner();
                }
                this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // This view is only toggled on API level 21 and below
                if (apiLevel <= 21) {
                    this.findViewById(ViewIds.legacyApiView).setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // On the sign-up tab the header and FAQ link become visible, the banner is removed
                // and the content area fills its parent.
                this.showFragment(this.signUpFragment);
                this.titleText.setVisibility(View.VISIBLE);
                this.subtitleText.setVisibility(View.VISIBLE);
                this.faqLink.setVisibility(View.VISIBLE);
                this.bannerLayout.setVisibility(View.GONE);
                this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Mirrors the login case by hiding the legacy view again on API 21 and below.
                if (apiLevel <= 21) {
                    this.findViewById(ViewIds.legacyApiView).setVisibility(View.GONE);
                }
        }

    }

    private void switchLanguage(String language) {
        // For example, "es" gives a locale with language es, and the tracked label becomes
        // "Language_es".
        Locale locale = new Locale(language);
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.setLocale(locale);
        this.createConfigurationContext(conf);
        resources.updateConfiguration(conf, dm);
        MyBenefitsApplication.getInstance().trackEvent("Other Member Actions", String.format("Language_%s", locale), "switch_language");
        // Restarting the activity loads the screen again, so its texts are read under the changed
        // resources configuration.
        this.startActivityWithBundle(LoginActivity.class, ActivityTransitions.makeFadeAnimationBundle(this.getApplicationContext()));
        this.clearSessionData();
    }

    private void showBanner() {
        // Joins two string resources with a single space.
        String bannerText = this.getString(Strings.bannerTextFirst) + " " + this.getString(Strings.bannerTextSecond);
        TextView bannerTextElement = this.findViewById(ViewIds.bannerText);
        TextView dismissBanner = this.findViewById(ViewIds.dismissBanner);
        bannerTextElement.setText(bannerText);
        // The listener is set on every showBanner call, and setting it again replaces the previous
        // one.
        dismissBanner.setOnClickListener((view) -> {
            this.dismissBanner(view);
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Records the chosen tab and shows its fragment and header layout.
        this.selectedTabIndex = position;
        this.showTab(position);
    }

    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are copied from the URLSpan so the replacement span covers the same
        // text range with the same behaviour.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // Only the terms and privacy URLs from string resources open a page. Any other
                // link becomes a span whose tap does nothing, since its URLSpan is removed.
                if (span.getURL().equals(LoginActivity.this.getString(Strings.termsUrl))) {
                    LoginActivity.this.openWebPage(LoginActivity.this.getString(Strings.termsTitle), LoginActivity.this.getString(Strings.termsUrl));
                    MyBenefitsApplication.getInstance().trackEvent("Onboarding", "View T&C", "view_T&C");
                } else if (span.getURL().equals(LoginActivity.this.getString(Strings.privacyPolicyUrl))) {
                    LoginActivity.this.openWebPage(LoginActivity.this.getString(Strings.privacyPolicyTitle), LoginActivity.this.getString(Strings.privacyPolicyUrl));
                    MyBenefitsApplication.getInstance().trackEvent("Onboarding", "View Privacy Policy", "view_privacypolicy");
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan stops its default handler from also opening the link outside the
        // app.
        strBuilder.removeSpan(span);
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // replace removes the fragment already in the container, so only one tab's fragment is
        // attached at a time.
        transaction.replace(ViewIds.fragmentContainer, fragment);
        transaction.commit();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, notifyUser(null) is sent to the login holder.
        MbwLoginHolder.getInstance().notifyUser(null);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layouts.activityLogin);
        // initViews needs the layout to be set first, because all its lookups use findViewById.
        this.initViews();
        // At most one notice is shown, and the feature check wins when both checks are true.
        if (AppManager.getInstance().isFeatureEnabled()) {
            this.showAlertDialog(this.getString(Strings.featureEnabledMessage));
        } else if (AppManager.getInstance().isDashboardLoaded()) {
            this.showAlertDialog(this.getString(Strings.dashboardLoadedMessage));
        }

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    protected void setHtmlText(TextView view, String htmlText) {
        Spanned styledText;
        // API 24 and up use the overload that takes a flags argument, and older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            styledText = Html.fromHtml(htmlText, 63);
        } else {
            styledText = Html.fromHtml(htmlText);
        }

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(styledText);
        // Collects every link span across the whole text so each one can be replaced.
        URLSpan[] urls = strBuilder.getSpans(0, styledText.length(), URLSpan.class);

        for (URLSpan span : urls) {
            this.makeLinkClickable(strBuilder, span);
        }

        view.setText(strBuilder);
        // Without LinkMovementMethod, the clickable spans would not receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
