/*
 * Robolectric tests of HomeActivity: logging out from the more menu, selecting a card from a
 * show-card intent, the chat-bot web view and its links, analytics hits, the compass code dialog,
 * header contrast and logging out at the billing date. setUp resets the telehealth SDK,
 * initialises it and signs in, because the chat-bot link opens the SDK. Several tests check the
 * server's side directly over HTTP, since Robolectric's WebView does not fetch pages. The
 * billing-date test moves the server's clock with a system property and always clears it
 * afterwards.
 */
package com.melvilia.mybenefitswork.ui.home;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.gardafen.members.sdk.MainActivity;
import com.melvilia.core.ViewIds;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.mbwlogin.login.LoginActivity;
import com.gardafen.members.sdk.SdkTestSupport;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.cardstack.CardStackView;
import com.melvilia.mybenefitswork.ui.dependent.details.compass.CompassBenefitDetailsActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's more menu, its dashboard's calls to action and its chat tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // the telehealth SDK keeps its state in static fields: a fresh one, as the app sets it up
        app = SdkTestSupport.setUp();
        SdkTestSupport.initWithAppKey(app);
        home = AppTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026");
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void logOutFromTheMoreMenuClearsToLogin() {
        // A RoboMenuItem with the logout id is passed straight to the handler, so no menu has to
        // be inflated or opened.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.home_more_logout));
        Intent login = awaitStartedActivity(app);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set so that back from login cannot return to the
        // signed-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void showCardFromTheDashboardSelectsThatBenefitsCard() {
        // This is the same intent that the Show card call to action produces; onNewIntent delivers
        // it to the running screen.
        Intent showCard = new Intent(home, HomeActivity.class).putExtra("BenefitCode", "VIS");
        home.onNewIntent(showCard);
        shadowOf(Looper.getMainLooper()).idle();
        // The "VIS" benefit's card sits at position 1 of the card stack in the signed-in member's
        // data.
        waitFor(() -> ((CardStackView) home.findViewById(R.id.stackview_main)).getSelectPosition() == 1);
    }

    @Test
    public void chatBotPageLoadsAndItsLinksOpenTelehealthAndLogin() throws Exception {
        home.findViewById(R.id.home_tab_chatbot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView chat = home.findViewById(R.id.wv_chatbot);
        // Robolectric's WebView only records the last loaded url, so the test fetches that address
        // itself to see the page.
        String url = shadowOf(chat).getLastLoadedUrl();
        // what the web view gets from the stand-in for that address
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page must contain both link paths that the web view client intercepts below.
            assertTrue(page.contains("redirect_to_gardafen") && page.contains("chatbot_session_expired"));
        }
        WebViewClient client = shadowOf(chat).getWebViewClient();
        // Calling onPageFinished directly stands in for the real load finishing, after which no
        // dialog may still be showing.
        client.onPageFinished(chat, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String base = app.getString(R.string.chatbot_base_url);
        // Returning true means the app handles the url itself instead of letting the web view load
        // it.
        assertTrue(client.shouldOverrideUrlLoading(chat, base + "/redirect_to_gardafen"));
        assertEquals(MainActivity.class.getName(), awaitStartedActivity(app).getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(chat, base + "/chatbot_session_expired"));
        assertEquals(LoginActivity.class.getName(), awaitStartedActivity(app).getComponent().getClassName());
    }

    @Test
    public void aTappedCallToActionReachesTheAnalyticsServer() throws Exception {
        waitFor(() -> AppTestSupport.viewWithText(home.getWindow().getDecorView(), "Find a dentist") != null);
        AppTestSupport.viewWithText(home.getWindow().getDecorView(), "Find a dentist").performClick();
        // The expected event, as a fragment of the JSON hit, for the dental provider card.
        String hit = "\"e_c\":\"My Benefits\",\"e_a\":\"benefit_provider\",\"e_n\":\"Benefit_Use_provider_Dental\"";
        URL recorded = new URL(app.getString(R.string.piwik_url));
        // A one-element array lets the lambda keep the last body it read, so it can be checked
        // after the wait.
        String[] hits = new String[1];
        // The analytics endpoint is polled until the tapped event appears, because the hit is sent
        // asynchronously.
        waitFor(() -> (hits[0] = read(recorded)).contains(hit));
        // The same hit must also carry the member's number in dimension4 and the member's login as
        // uid.
        assertTrue(hits[0].contains("\"dimension4\":\"100231\"") && hits[0].contains("\"uid\":\"anna.berg@example.com\""));
    }

    @Test
    public void compassCodeAsksForTheDetailsFirstAndOkOpensTheForm() {
        waitFor(() -> AppTestSupport.viewWithText(home.getWindow().getDecorView(), "Get your code") != null);
        AppTestSupport.viewWithText(home.getWindow().getDecorView(), "Get your code").performClick();
        AlertDialogFragment details = AppTestSupport.awaitAlert(home);
        // The dialog's buttons must read OK and Cancel, from the app's own strings.
        assertEquals(app.getString(R.string.btn_ok), ((TextView) details.requireDialog().findViewById(ViewIds.btnYes)).getText().toString());
        assertEquals(app.getString(R.string.action_cancel), ((TextView) details.requireDialog().findViewById(ViewIds.btnCancel)).getText().toString());
        AppTestSupport.confirm(details);
        assertEquals(CompassBenefitDetailsActivity.class.getName(), awaitStartedActivity(app).getComponent().getClassName());
    }

    @Test
    public void theBrandedYourBenefitsHeaderKeepsItsTextReadable() {
        View header = home.findViewById(R.id.your_benefits_layout);
        TextView title = (TextView) AppTestSupport.viewWithText(header, app.getString(R.string.your_benefits));
        // The cast assumes the header's background is a plain ColorDrawable.
        int background = ((ColorDrawable) header.getBackground()).getColor();
        // A contrast ratio of at least 4.5:1 is the WCAG AA minimum for normal-sized text.
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), background) >= 4.5);
    }

    @Test
    public void aFutureMemberIsLoggedOutWhenTheBillingDateComes() {
        // Erin's billing date (members.json) is 2027-12-31T00:00:00Z: the server's clock 30 s before it
        System.setProperty("stubserver.now", String.valueOf(java.time.Instant.parse("2027-12-30T23:59:30Z").toEpochMilli()));
        // The finally block clears the property even when an assertion fails, so later tests see
        // the server's real clock.
        try {
            HomeActivity future = AppTestSupport.signIn(app, "erin.shaw@example.com", "Birch^6402");
            // Once the server's clock passes the member's billing date, the app shows a timeout
            // alert.
            AlertDialogFragment timeout = AppTestSupport.awaitAlert(future);
            assertEquals(app.getString(R.string.eff_timeout_header), AppTestSupport.text(timeout));
            AppTestSupport.confirm(timeout);
            Intent login = awaitStartedActivity(app);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        } finally {
            System.clearProperty("stubserver.now");
        }
    }

    /**
     * The IOException is wrapped as an AssertionError so the waitFor lambda can call this helper
     * without handling a checked exception.
     */
    private static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
