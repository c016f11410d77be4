/*
 * Robolectric tests that tapping each dashboard call to action on HomeActivity starts the screen,
 * dialog or intent its type routes to. The very tall qualifier lets the whole dashboard lay out at
 * once, so every card can be found by its text. setUp resets the telehealth SDK, signs in and
 * waits for the "Email us" card as a sign that the catalog has rendered. The tap helper clicks by
 * visible text and idles; dialog finds a shown DialogFragment by type; opened returns the class
 * name of the next started activity.
 */
package com.melvilia.mybenefitswork.ui.home;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.viewWithText;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.gardafen.members.sdk.Gardafen;
import com.gardafen.members.sdk.MainActivity;
import com.melvilia.core.model.CTACustomValues;
import com.melvilia.core.utils.AppManager;
import com.gardafen.members.sdk.SdkTestSupport;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.BenefitDialogFragment;
import com.melvilia.mybenefitswork.dialog.TriggerNotificationDialogFragment;
import com.melvilia.mybenefitswork.ui.edoc.PostQueriesActivity;
import com.melvilia.mybenefitswork.ui.pharmacy.newPBM.pharmacysearch.PharmacySearchActivity;
import com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.drugsearch.OldPBMDrugSearchActivity;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchActivity;
import com.melvilia.rainnext.ui.splash.RainSplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each call to action on the dashboard (the stand-in's catalog) opens what its type routes to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class CtaRoutingTest {
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // the telehealth SDK keeps its state in static fields: a fresh one, as the app sets it up
        app = SdkTestSupport.setUp();
        // The SDK is initialised with its app key before sign-in, as the app does, so the
        // telehealth call to action can register the member.
        SdkTestSupport.initWithAppKey(app);
        home = AppTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026");
        waitFor(() -> viewWithText(home.getWindow().getDecorView(), "Email us") != null);
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    private void tap(String title) {
        // viewWithText gives null when nothing shows the title, and the click then throws, which
        // fails the test.
        viewWithText(home.getWindow().getDecorView(), title).performClick();
        // Idling runs whatever the click posted, such as showing a dialog or starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends DialogFragment> T dialog(Class<T> type) {
        // The first fragment of the requested type wins; if there is none, the test fails with an
        // AssertionError naming the type.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private String opened() {
        return awaitStartedActivity(app).getComponent().getClassName();
    }

    @Test
    public void screensOpenWithTheirBenefit() {
        tap("Find a dentist");
        Intent search = awaitStartedActivity(app);
        assertEquals(ProviderSearchActivity.class.getName(), search.getComponent().getClassName());
        // The dentist search learns its benefit from the "BenefitCode" extra, here "DEN".
        assertEquals("DEN", search.getStringExtra("BenefitCode"));
        tap("Prescription prices");
        Intent oldPbm = awaitStartedActivity(app);
        assertEquals(OldPBMDrugSearchActivity.class.getName(), oldPbm.getComponent().getClassName());
        // The old prescription search is opened with the isExpressScript flag set.
        assertTrue(oldPbm.getBooleanExtra("isExpressScript", false));
        tap("Get an advance");
        assertEquals(RainSplashActivity.class.getName(), opened());
        tap("Show card");
        Intent card = awaitStartedActivity(app);
        // Show card routes back into HomeActivity with the benefit code "VIS"; HomeTest checks
        // that this selects the card.
        assertEquals(HomeActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("VIS", card.getStringExtra("BenefitCode"));
    }

    @Test
    public void triggerPopupComesFirstThenTheNewPbmSearch() {
        tap("Compare prices");
        TriggerNotificationDialogFragment popup = dialog(TriggerNotificationDialogFragment.class);
        // Choosing to check later dismisses the popup and lets the call to action go on to the new
        // search screen.
        popup.requireDialog().findViewById(R.id.btn_check_later).performClick();
        assertEquals(PharmacySearchActivity.class.getName(), opened());
    }

    @Test
    public void callAndLinkWithCodeAskFirst() {
        tap("Call");
        // The call asks for confirmation in a BenefitDialogFragment before any dial intent starts.
        dialog(BenefitDialogFragment.class).requireDialog().findViewById(R.id.btn_yes).performClick();
        Intent dial = awaitStartedActivity(app);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: uri opens the dialer with the number filled in but does not
        // place the call.
        assertEquals("tel:8005550110", dial.getDataString());
        // The first dialog's removal is committed so that dialog() cannot find it again after the
        // next tap.
        home.getSupportFragmentManager().executePendingTransactions();

        tap("Gym discount");
        dialog(BenefitDialogFragment.class).requireDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Confirming copies the benefit's code to the clipboard; an alert must then be confirmed
        // before the link opens.
        assertEquals("FIT2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AppTestSupport.confirm(AppTestSupport.awaitAlert(home));
        // The link is checked only by its path ending, because the server address in front of it
        // comes from configuration.
        assertTrue(awaitStartedActivity(app).getDataString().endsWith("/web/benefits/WEL/gym"));
    }

    @Test
    public void customLinksComeFromTheServerAndEmailOpensMail() {
        tap("Open portal");
        // Custom links are built from the server's paths, one per call to action, so each is
        // checked by its ending.
        assertTrue(awaitStartedActivity(app).getDataString().endsWith("/web/benefits/WEL/CustomURL"));
        tap("Coaching");
        assertTrue(awaitStartedActivity(app).getDataString().endsWith("/web/benefits/WEL/customsso_coach"));
        tap("Email us");
        assertEquals("mailto:wellness@example.com", awaitStartedActivity(app).getDataString());
    }

    @Test
    public void eDocHandsItsTopicsToTheComposeScreen() {
        tap("Ask a question");
        // The three topics from the catalog are stored in AppManager for the compose screen, and
        // the first one's value reads back as the number 1.
        assertEquals(3, AppManager.getInstance().getCtaValues().size());
        CTACustomValues first = AppManager.getInstance().getCtaValues().get(0);
        assertEquals("General question", first.getKey());
        assertEquals(1, first.getValue());
        assertEquals(PostQueriesActivity.class.getName(), opened());
    }

    @Test
    public void telehealthSignsTheMemberIntoTheSdkWithTheServersToken() {
        // a member besides Anna: the server's token is one the SDK knows, and its dashboard greets him
        home = AppTestSupport.signIn(app, "hugo.lind@example.com", "Spruce&4719");
        waitFor(() -> viewWithText(home.getWindow().getDecorView(), "Start a visit") != null);
        tap("Start a visit");
        MainActivity sdk = AppTestSupport.startedScreen(app, MainActivity.class).get();
        // Registration must have finished by the time the SDK's main screen has started.
        assertEquals(Gardafen.TDRegistrationStatus.TDRegistrationStatusRegistered, Gardafen.getInstance(app).getRegistrationStatus());
        waitFor(() -> AppTestSupport.firstView(sdk.getWindow().getDecorView(),
                view -> view instanceof TextView && ((TextView) view).getText().toString().contains("Welcome, Hugo")) != null);
        // the member's own message thread in the SDK's messages
        SdkTestSupport.tap(sdk, "Messages");
        // The SDK's own wait and search helpers are used inside its screens.
        SdkTestSupport.waitUntil(() -> SdkTestSupport.findText(sdk.getWindow().getDecorView(), "Knee pain follow-up") != null);
    }
}
