/*
 * Signs in a direct member and opens the profile in setUp, then edits the payment method or renews
 * the membership from it. Keeping the card on file finishes the payment screen at once. A new card
 * or bank account goes through a payment web page: throughPaymentPage fetches that page from the
 * server, reads its refresh target and hands it to the screen's WebViewClient. Once the payment
 * screen finishes, the tests call the profile's onResume themselves so it shows the new method.
 */
package com.melvilia.mybenefitswork.ui.profile;

import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.fromMenu;
import static com.melvilia.mybenefitswork.AppTestSupport.startedScreen;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.shows;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.tap;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.BenefitsTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.InformationDialogFragment;
import com.melvilia.mybenefitswork.ui.account.membership_renewal.MembershipRenewal;
import com.melvilia.mybenefitswork.ui.profile.payment_information.PaymentInformationActivity;

import java.io.InputStream;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A direct member's payment method and membership renewal, from the profile. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAndRenewalTest {
    @Rule
    public final TestRule spinners = BenefitsTestSupport.deviceSpinners();
    private Application app;
    /**
     * The profile opened in setUp; helpers tap it and tests resume it by hand.
     */
    private ProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        // Signs in with the test account and opens the profile through the home menu's profile
        // item.
        profile = fromMenu(app, "hana.kim@example.com", "Aspen*2290", R.id.home_more_profile, ProfileActivity.class);
        // The renew button turning visible is the sign that the profile's payment data has
        // arrived.
        waitFor(() -> profile.findViewById(R.id.payment_renew).getVisibility() == View.VISIBLE);
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    /**
     * Each call starts a new payment screen from the profile's edit button; the savings test calls
     * it twice.
     */
    private PaymentInformationActivity editPayment() {
        tap(profile, R.id.payment_edit);
        return startedScreen(app, PaymentInformationActivity.class).get();
    }

    @Test
    public void cardOnFileIsSavedAsItIs() {
        PaymentInformationActivity payment = editPayment();
        type(payment, R.id.billing_address, "90 Pine St");
        // Only the billing address changes, so the update saves without the payment page and the
        // screen just finishes.
        tap(payment, R.id.pay_update_info);
        waitFor(payment::isFinishing);
    }

    private static void touch(PaymentInformationActivity payment, int id) {
        // Sends a single ACTION_DOWN at the view's origin with no matching up, which reaches the
        // view's touch handling without producing a click; newCard and the savings test send it to
        // the number field before typing.
        long now = SystemClock.uptimeMillis();
        payment.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void newCardIsSavedThroughThePaymentPageAndShown() throws Exception {
        PaymentInformationActivity payment = newCard("4111111111111111");
        waitFor(payment::isFinishing);
        // Nothing resumes the profile when the payment screen finishes here, so onResume is called
        // directly for it to show the new method masked to its last four digits.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        waitFor(() -> shows(profile, "XXXX1111"));
    }

    @Test
    public void refusedCardIsNotSaved() throws Exception {
        PaymentInformationActivity payment = newCard("4111111111111112");
        // The refused number still goes through the payment page, and the screen then shows
        // payment_error_msg instead of finishing.
        waitFor(() -> shows(payment, payment.getString(R.string.payment_error_msg)));
    }

    private PaymentInformationActivity newCard(String number) throws Exception {
        PaymentInformationActivity payment = editPayment();
        touch(payment, R.id.credit_card_number);
        type(payment, R.id.credit_card_number, number);
        type(payment, R.id.account_cvv, "123");
        // Update leads to the payment page, which this helper plays through; callers decide what
        // to await afterwards.
        tap(payment, R.id.pay_update_info);
        throughPaymentPage(payment);
        return payment;
    }

    @Test
    public void newSavingsAccountIsSavedThroughThePaymentPageAndShownWithItsType() throws Exception {
        PaymentInformationActivity payment = editPayment();
        ((Spinner) payment.findViewById(R.id.payment_type)).setSelection(1);
        // Position 1 of payment_type shows the bank account fields; idling 100 ms lets the
        // selection callback run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, payment.findViewById(R.id.bank_account_layout).getVisibility());
        ((Spinner) payment.findViewById(R.id.account_type)).setSelection(1);
        // Position 1 of account_type is SAVINGS, the value checked later on the profile and on a
        // reopened payment screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(payment, R.id.account_number);
        type(payment, R.id.account_name, "Hana Kim");
        type(payment, R.id.account_number, "7700112233");
        type(payment, R.id.routing_number, "021000021");
        tap(payment, R.id.pay_update_info);
        throughPaymentPage(payment);
        waitFor(payment::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        // The profile masks the account number to its last four digits, 2233.
        waitFor(() -> shows(profile, "XXXX2233"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.bank_account_layout).getVisibility());
        assertEquals("SAVINGS", ((Spinner) profile.findViewById(R.id.account_type)).getSelectedItem());
        // A second payment screen opened afterwards must preselect SAVINGS too.
        assertEquals("SAVINGS", ((Spinner) editPayment().findViewById(R.id.account_type)).getSelectedItem());
    }

    @Test
    public void renewalIsBilledToTheNewCard() throws Exception {
        PaymentInformationActivity payment = newCard("4012888888881881");
        waitFor(payment::isFinishing);
        tap(profile, R.id.payment_renew);
        MembershipRenewal renewal = startedScreen(app, MembershipRenewal.class).get();
        // The renewal screen bills the card just saved and names its last four digits, 1881.
        waitFor(() -> shows(renewal, "Billed to: 1881"));
    }

    /** Plays the browser on the page the server handed over, which goes on by itself to the address the screen waits for. */
    private void throughPaymentPage(PaymentInformationActivity payment) throws Exception {
        // webView is the payment screen's private field, read by reflection.
        WebView page = ReflectionHelpers.getField(payment, "webView");
        // The screen loads the server's payment page URL; the page is not rendered under
        // Robolectric, so the test fetches its HTML over the network.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        URL pageUrl = new URL(shadowOf(page).getLastLoadedUrl());
        String html;
        try (InputStream in = pageUrl.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page holds a meta refresh with zero delay; the group captures its url value up to
        // the closing quote.
        Matcher refresh = Pattern.compile("http-equiv=\"refresh\" content=\"0; url=([^\"]+)\"").matcher(html);
        assertTrue(refresh.find());
        // Resolving against the page's URL turns a relative target into a full address on the same
        // server.
        String status = new URL(pageUrl, refresh.group(1)).toString();
        // The client must return true, meaning the screen handles that address itself instead of
        // letting the page load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, status));
    }

    @Test
    public void membershipIsRenewedForAYear() {
        tap(profile, R.id.payment_renew);
        MembershipRenewal renewal = startedScreen(app, MembershipRenewal.class).get();
        // The expiry shown before renewing; the second renewal screen must show the same day one
        // year later.
        waitFor(() -> shows(renewal, "06/30/2027"));
        tap(renewal, R.id.membership_renewal_agree);
        tap(renewal, R.id.renewal_membership);
        // An InformationDialogFragment tagged DialogTag confirms that the renewal went through.
        waitFor(() -> renewal.getSupportFragmentManager().findFragmentByTag("DialogTag") instanceof InformationDialogFragment);
        tap(profile, R.id.payment_renew);
        // A new renewal screen is opened from the profile to read the updated expiry.
        MembershipRenewal again = startedScreen(app, MembershipRenewal.class).get();
        waitFor(() -> shows(again, "06/30/2028"));
    }
}
