/*
 * Reaches a saving card through PharmacySearchTest's tablet search, so each card test signs in,
 * searches prices and opens the first pharmacy's card before acting. Texting and printing both
 * depend on the card's web views, so the tests stand in for the engine by calling each
 * WebViewClient's onPageFinished. The texting test also installs a default SMS app that accepts
 * image sends. The last test builds the card screen directly with an id the server lacks.
 */
package com.melvilia.mybenefitswork.ui.pharmacy;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.RxDialogFragment;
import com.melvilia.mybenefitswork.ui.pharmacy.newPBM.savingcard.SavingCardActivity;
import com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

/** The saving card: text and print wait for the card's page (under Robolectric a web view loads nothing: the test reports each page finished); a card the server does not hold. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class SavingCardTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh application from AppTestSupport.setUp, so the card tests
        // repeat the sign-in and the search.
        app = AppTestSupport.setUp();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    /** The saving card of the first pharmacy for 30 days of Lipitor 20 mg. */
    private SavingCardActivity openCard() {
        // tabletPrices waits for the results before the card button is tapped, so the button
        // belongs to a listed pharmacy.
        PharmacySearchTest.tabletPrices(app).findViewById(R.id.ph_view_card_btn).performClick();
        SavingCardActivity card = AppTestSupport.startedScreen(app, SavingCardActivity.class).get();
        // The pharmacy's name on the card marks the card's data as loaded.
        waitFor(() -> find(card.getWindow().getDecorView(), "Congress Pharmacy") != null);
        return card;
    }

    @Test
    public void textingTheCardSendsItsImageToTheNumberTyped() {
        // the device's messaging app
        String messages = "com.google.android.apps.messaging";
        // The default SMS package is the target the send intent is checked against at the end.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(messages);
        ComponentName conversation = new ComponentName(messages, messages + ".Conversation");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(conversation);
        IntentFilter send = IntentFilter.create(Intent.ACTION_SEND, "image/*");
        // Implicit intents started as activities resolve only to filters with CATEGORY_DEFAULT, so
        // the filter needs it to match.
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(conversation, send);
        SavingCardActivity card = openCard();

        // before the card's page has loaded, Text does nothing
        card.findViewById(R.id.card_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog is attached because the card's page has not yet reported finishing.
        assertNull(card.getSupportFragmentManager().findFragmentByTag("rxCardTextDialog"));

        // cardView is a private field read by reflection; the web view inside it is the page whose
        // finishing enables Text.
        WebView page = ((View) ReflectionHelpers.getField(card, "cardView")).findViewById(R.id.rx_webview);
        // the size the engine would give the rendered card
        page.setMinimumWidth(800);
        page.setMinimumHeight(400);
        // Calling the client's onPageFinished by hand marks the page loaded; passing a null URL
        // means the handler must not need it.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        card.findViewById(R.id.card_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RxDialogFragment text = (RxDialogFragment) card.getSupportFragmentManager().findFragmentByTag("rxCardTextDialog");
        ((EditText) text.requireDialog().findViewById(R.id.rx_dialog_input)).setText("5125550123");
        text.requireDialog().findViewById(R.id.rx_dialog_continue_btn).performClick();

        // awaitStartedActivity returns the send intent that the continue button started.
        Intent sms = awaitStartedActivity(app);
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals(messages, sms.getPackage());
        assertEquals("5125550123", sms.getStringExtra("address"));
        // The stream is a content URI from the app's file provider, while the image file itself
        // sits in the external cache and must not be empty.
        assertEquals("content://com.melvilia.mybenefitswork.fileprovider/saving_card_images/RxCard.png", String.valueOf(sms.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue(new File(app.getExternalCacheDir(), "my_images/RxCard.png").length() > 0);
    }

    @Test
    public void printingTheCardPrintsItsFilledTemplate() {
        SavingCardActivity card = openCard();
        card.findViewById(R.id.card_print).performClick();
        WebView page = ReflectionHelpers.getField(card, "webView");
        // 30 × 0.85 = 25.50, and 25.50 × 0.6 = 15.30, the generic's row in the printed table.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // the generic price shows first: 30 × 0.85 × 0.6
        assertTrue(html.contains("<td>Atorvastatin 20 mg</td><td>$15.30</td>") && html.contains("Congress Pharmacy") && html.contains("100231"));
        // No template marker may remain, so every placeholder was filled.
        assertFalse(html.contains("##") || html.contains("{{"));
        // the phone row as the card shows it
        assertTrue(html.contains("<tr><td>Phone</td><td>512-555-0401</td></tr>"));

        // Finishing the print page is what hands the job to the PrintManager.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        // Robolectric has no print service: its PrintManager says so for each job it is handed
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream().anyMatch(log -> log.msg.contains("print not available")));
    }

    @Test
    public void aCardTheServerDoesNotHoldShowsTheDataError() {
        // Signs in first, since the card screen is opened directly instead of from the search.
        ProviderTestSupport.signIn(app);
        Intent unknown = new Intent(app, SavingCardActivity.class).putExtra("rxCardID", "999999");
        // setup() runs the activity through create, start and resume before the alert is awaited.
        SavingCardActivity card = Robolectric.buildActivity(SavingCardActivity.class, unknown).setup().get();
        assertEquals(card.getString(R.string.saving_card_data_error), AppTestSupport.text(AppTestSupport.awaitAlert(card)));
        // The card's scroll layout stays GONE when the card's data cannot be loaded.
        assertEquals(View.GONE, card.findViewById(R.id.pharmacy_card_scroll_lay).getVisibility());
    }
}
