/*
 * Covers Rain sign-up for a member with no Rain account: the splash, the three-step introduction,
 * the sign-up form, then employer selection with the phone carried along. A short mobile number is
 * flagged on the form and starts no activity. Both agreement links are followed and each linked
 * page is fetched over the network to compare its title with the link's text. fill enters the
 * email and phone and ticks the agreement before each submit.
 */
package com.melvilia.rainnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.rainnext.ui.introduction.RainIntroductionActivity;
import com.melvilia.rainnext.ui.selectemployer.SelectEmployerActivity;
import com.melvilia.rainnext.ui.signup.signup_success.RainSingupActivity;
import com.melvilia.rainnext.ui.splash.RainSplashActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new member: the introduction once, then sign-up with an email and a mobile number. */
@RunWith(RobolectricTestRunner.class)
public class RainSignUpTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        RainTestSupport.signIn("erin.shaw@example.com");
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void newMemberReadsTheIntroductionSignsUpAndSelectsTheirEmployerNext() {
        Robolectric.buildActivity(RainSplashActivity.class).setup();
        RainIntroductionActivity intro = RainTestSupport.next(app, RainIntroductionActivity.class);
        // The action button steps through the introduction. After two taps it reads Get started,
        // and the third tap leaves for sign-up.
        RainTestSupport.click(intro, R.id.rain_intro_action);
        RainTestSupport.click(intro, R.id.rain_intro_action);
        assertEquals("Get started", RainTestSupport.text(intro.getWindow().getDecorView(), R.id.rain_intro_action));
        RainTestSupport.click(intro, R.id.rain_intro_action);

        RainSingupActivity signUp = RainTestSupport.next(app, RainSingupActivity.class);
        fill(signUp, "erin.shaw@example.com", "5125550177");
        RainTestSupport.click(signUp, R.id.rain_sign_up_button);
        SelectEmployerActivity select = RainTestSupport.next(app, SelectEmployerActivity.class);
        // rainPageFrom is SIGN_IN here, while the Rain splash passes Splash when it sends a member
        // straight to employer selection.
        assertEquals("SIGN_IN", select.getIntent().getStringExtra("rainPageFrom"));
        assertEquals("5125550177", select.getIntent().getStringExtra("rainPhone"));
    }

    @Test
    public void shortMobileNumberIsMarkedAndNothingIsSent() {
        RainSingupActivity signUp = Robolectric.buildActivity(RainSingupActivity.class).setup().get();
        // Five digits fail the mobile-number check, so the error is set on the number's
        // TextInputLayout.
        fill(signUp, "erin.shaw@example.com", "51255");
        RainTestSupport.click(signUp, R.id.rain_sign_up_button);
        assertEquals(app.getString(R.string.rain_invalid_mobile_number_error),
                ((TextInputLayout) signUp.findViewById(R.id.rain_mobile_number_layout)).getError().toString());
        // No next activity shows that the form stopped before sending anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheAgreementPages() throws Exception {
        RainSingupActivity signUp = Robolectric.buildActivity(RainSingupActivity.class).setup().get();
        TextView agreement = signUp.findViewById(R.id.rain_agreement_text);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text must hold exactly two ClickableSpan links.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // Calling onClick directly triggers the link as a tap would. Each call starts one VIEW
            // intent, which is read before the next link is clicked.
            link.onClick(agreement);
            Intent browser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // the page the link opens carries the link's own title
            String title = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            // The page is fetched from the intent's data URL, so each link must point at a server
            // the test can reach. The stream is closed by try-with-resources.
            try (InputStream page = new URL(browser.getDataString()).openStream()) {
                // The page is decoded as UTF-8, and the link's title is the assertion message, so
                // a failure names the link.
                assertTrue(title, new String(page.readAllBytes(), "UTF-8").contains("<title>" + title + "</title>"));
            }
        }
    }

    private static void fill(RainSingupActivity signUp, String email, String phone) {
        RainTestSupport.type(signUp, R.id.rain_email_edit_text, email);
        RainTestSupport.type(signUp, R.id.rain_mobile_number_edit_text, phone);
        ((CheckBox) signUp.findViewById(R.id.rain_agreement_checkbox)).setChecked(true);
    }
}
