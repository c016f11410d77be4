/*
 * Drives member flows from the dashboard through the SDK's screens and checks what the member
 * sees. The flows cover message threads and replies, the visit summary PDF, chat with its polling
 * service, PayPal and card payments ending in invoices, campaign geofences, and medication
 * records. setUp logs in a registered member and opens the dashboard; some tests run setUp again
 * with the unregistered token to get a member with no data. The await, tapIn and tapField helpers
 * move the main looper's clock forward so delayed work runs. top() finds the visible screen
 * through the modal and its child stack, and awaitTop and most checks depend on it. The server is
 * stopped once after all tests.
 */
package com.gardafen.members.sdk;

import static com.gardafen.members.sdk.SdkTestSupport.REGISTERED_TOKEN;
import static com.gardafen.members.sdk.SdkTestSupport.UNREGISTERED_TOKEN;
import static com.gardafen.members.sdk.SdkTestSupport.findText;
import static com.gardafen.members.sdk.SdkTestSupport.initWithAppKey;
import static com.gardafen.members.sdk.SdkTestSupport.login;
import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.gardafen.members.sdk.SdkTestSupport.Result;
import com.gardafen.members.sdk.controllers.ChatController;
import com.gardafen.members.sdk.controllers.ConsultDetailController;
import com.gardafen.members.sdk.controllers.InvoiceListController;
import com.gardafen.members.sdk.controllers.MedicationAllergyScreen;
import com.gardafen.members.sdk.controllers.MedicationEntryController;
import com.gardafen.members.sdk.controllers.MedicationSearchController;
import com.gardafen.members.sdk.controllers.PaymentFormController;
import com.gardafen.members.sdk.controllers.TopCardScreenController;
import com.gardafen.members.sdk.controllers.shared.CardFormController;
import com.gardafen.members.sdk.controllers.shared.NavigationController;
import com.gardafen.members.sdk.controllers.shared.PaypalController;
import com.gardafen.members.sdk.controllers.MessageCenterController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.utils.ChatPollingService;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.views.FormFieldView;
import com.gardafen.members.sdk.views.rows.TableRow;
import com.melvilia.mybenefitswork.AppTestSupport;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The SDK's member flows from the dashboard, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkFlowsTest {
    /**
     * Replaced when a test calls SdkTestSupport.setUp again to start over with another member.
     */
    private Application app;
    /**
     * Built by openDashboard from the intent the SDK started, so it always belongs to the latest
     * login.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.setUp();
        openDashboard(REGISTERED_TOKEN);
    }

    /** Logs in with the SSO token (a member not yet registered is registered by the dashboard call) and opens the dashboard. */
    private void openDashboard(String ssoToken) {
        Gardafen gardafen = initWithAppKey(app);
        login(gardafen, ssoToken);
        Result opened = new Result();
        gardafen.openDashboard(opened);
        // Blocks until the SDK's callback reports; the dashboard only starts its activity when the
        // call succeeds.
        assertTrue(opened.await().success);
        // Robolectric records the activity start but does not run it, so the test builds
        // MainActivity from that recorded intent.
        activity = Robolectric.buildActivity(MainActivity.class, awaitStartedActivity(app)).setup().get();
        // Runs work posted while the activity was created, so the dashboard's views are present
        // before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void messageCenterOpensAThreadAndSendsAReply() {
        // openThread returns the message list, which stays under the opened thread.
        MessageCenterController messages = openThread();
        tap("Reply");
        await(() -> activity.navigationController.hasModalScreen());
        // Types into the first text field found in the reply modal.
        findEditText(activity.navigationController.modalScreen.rootView).setText("The cough is gone too.");
        tap("SEND");
        // The modal closing shows the reply was sent and accepted.
        await(() -> !activity.navigationController.hasModalScreen());

        // back in the list, pulling it down reloads it with the reply as the thread's latest message
        activity.onBackPressed();
        awaitTop(MessageCenterController.class);
        // The list already shown is not updated by the send; only the pull reload brings the reply
        // into it.
        pull(messages.refreshLayout);
        await(() -> findText(messages.rootView, "The cough is gone too.") != null);
    }

    @Test
    public void aMessageOfAThreadTappedOpenStillShowsItsText() {
        openThread();
        String body = "How are you feeling after three days of the antibiotic?";
        // tapIn taps the body text's nearest clickable parent, which is the message's row.
        tapIn(top().rootView, body);
        // the opened row shows the message itself below its time, not the time a second time
        assertNotNull(findText(top().rootView, body));
    }

    @Test
    public void messageCenterOfAMemberWithoutThreadsSaysSo() throws Exception {
        // A fresh application, so the dashboard opened by setUp for the registered member is left
        // behind.
        app = SdkTestSupport.setUp();
        openDashboard(UNREGISTERED_TOKEN);
        tap("Messages");
        MessageCenterController messages = awaitTop(MessageCenterController.class);
        // isShown is checked too, so the text being present but hidden does not pass.
        await(() -> findText(messages.rootView, "You have no messages.") != null
                && findText(messages.rootView, "You have no messages.").isShown());
        assertNull(findText(messages.rootView, "Sinus infection follow-up"));
    }

    @Test
    public void visitSummaryOpensAsThePdfTheServerSends() {
        // The subject is chosen because the server has a summary for this consult and not for "Lab
        // results".
        openThread("Sinus infection follow-up");
        tap("Visit summary");
        Intent[] viewer = new Intent[1];
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        await(() -> (viewer[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
    }

    @Test
    public void visitSummaryOfAConsultWithoutOneShowsTheServersRefusal() {
        openThread("Lab results");
        tap("Visit summary");
        SdkTestSupport.awaitBanner(activity, "Record not found.");
        // A refused summary starts no viewer.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the member is not held on the thread: back leads to the message list
        activity.onBackPressed();
        await(() -> !(top() instanceof ConsultDetailController));
        assertTrue(top() instanceof MessageCenterController);
    }

    @Test
    public void chatShowsTheAgentsMessageThatThePollerBrings() {
        openThread();
        tap("Chat with a nurse");
        ChatController chat = awaitTop(ChatController.class);
        // The service start is only recorded, so the test builds and starts the service itself
        // with that same intent.
        Intent polling = shadowOf(app).getNextStartedService();
        assertEquals(ChatPollingService.class.getName(), polling.getComponent().getClassName());
        // The service reaches the chat screen through this static field, which must point at the
        // open controller before polling starts.
        assertEquals(chat, ChatPollingService.controller);
        Robolectric.buildService(ChatPollingService.class, polling).create().startCommand(0, 1);

        findEditText(chat.rootView.getRootView()).setText("I have a rash");
        // Moves the clock a second so the chat's views settle before the send button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<View> send = new ArrayList<>();
        // The send button is found by its content description, not by visible text.
        chat.rootView.getRootView().findViewsWithText(send, "chat_bot_send", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        send.get(0).performClick();
        await(() -> findText(chat.rootView, "A nurse will join you shortly.") != null);
        // The second message arrives by polling, after the first reply to the sent text.
        await(() -> findText(chat.rootView, "Nurse Jordan: Thanks for waiting.") != null);
    }

    @Test
    public void paypalPaymentApprovedOnItsPageBecomesAnInvoice() throws Exception {
        // Sets the server to accept payments for this test.
        StubServer.acceptPayments(true);
        WebView page = openPaypal();
        // the payer signs in on the stand-in's checkout page: its form goes on to the success page
        String form = read(shadowOf(page).getLastLoadedUrl()).replaceAll("(?s).*<form[^>]*action=\"([^\"]+)\".*", "$1");
        // The action may be relative, so it is resolved against the checkout page's URL before the
        // payer query is added.
        String success = new URL(new URL(shadowOf(page).getLastLoadedUrl()), form) + "?PayerID=alex%40example.com";
        // Calls the WebView's client directly as if the page had navigated; true means the SDK
        // took over the URL instead of loading it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, success));

        InvoiceListController invoices = awaitTop(InvoiceListController.class);
        await(() -> findText(invoices.rootView, "PayPal payment, 25.00") != null);
        assertNotNull(findText(invoices.rootView, "Video visit with Dr. Maya Chen"));
    }

    @Test
    public void cancelledPaypalPaymentLeavesTheAmountDue() throws Exception {
        WebView page = openPaypal();
        // The same greedy pattern picks the href of the last link in the page, which leads to the
        // cancel URL.
        String cancel = read(shadowOf(page).getLastLoadedUrl()).replaceAll("(?s).*<a href=\"([^\"]+)\".*", "$1");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                new URL(new URL(shadowOf(page).getLastLoadedUrl()), cancel).toString()));

        // the page closes on the billing screen; the payment was cancelled, so no invoice was made
        PaypalController billing = awaitTop(PaypalController.class);
        // The checkout modal closes, leaving the billing screen underneath it.
        await(() -> !activity.navigationController.hasModalScreen());
        tapField(billing, "invoicesButton");
        InvoiceListController invoices = awaitTop(InvoiceListController.class);
        await(() -> findText(invoices.rootView, "Video visit with Dr. Maya Chen") != null);
        // No payment row, yet the earlier visit's invoice is listed.
        assertNull(findText(invoices.rootView, "PayPal payment"));
    }

    @Test
    public void cardPaymentDeclinedThenPaid() {
        // The server accepts payments, so the second card goes through once the first is refused.
        StubServer.acceptPayments(true);
        tap("Billing");
        awaitTop(PaypalController.class);
        tap("Billing details");
        PaymentFormController edit = awaitTop(PaymentFormController.class);
        // its fields, each once, the name filled from the member's
        assertEquals(edit.screen.fields.size(), edit.contentLayout.getChildCount());
        assertEquals("Alex", ((FormFieldView) edit.fieldViews.get("first_nm")).getFieldValue());
        activity.onBackPressed();
        awaitTop(PaypalController.class);
        tap("PAY BY CARD");
        CardFormController card = awaitTop(CardFormController.class);
        // each field once, one Pay button
        assertEquals(card.screen.fields.size(), card.contentLayout.getChildCount());
        // A single footer child means one Pay button.
        assertEquals(1, card.footerLayout.getChildCount());
        String[][] values = {{"cc_info.first_nm", "Alex"}, {"cc_info.last_nm", "Rivera"}, {"cc_info.masked_card_number", "4000 0000 0000 0002"},
                {"exp_month", "11"}, {"exp_year", "2030"}, {"cc_info.zip", "10001"}};
        for (String[] value : values) {
            ((FormFieldView) card.fieldViews.get(value[0])).setTextValue(value[1]);
        }
        tapField(card, "payButton");
        await(() -> findText(activity.getWindow().getDecorView(), "The card was declined.") != null);

        ((FormFieldView) card.fieldViews.get("cc_info.masked_card_number")).setTextValue("4111 1111 1111 1111");
        tapField(card, "payButton");
        InvoiceListController invoices = awaitTop(InvoiceListController.class);
        // The invoice names the last four digits of the accepted card, 1111.
        await(() -> findText(invoices.rootView, "Card payment ending 1111, 25.00") != null);
    }

    @Test
    public void campaignsLoadAtTokenLoginAndAnEnteredFenceReachesTheHost() {
        // Granted before the login, since the campaign's geofences are set up after it.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(login(Gardafen.getInstance(app), REGISTERED_TOKEN).success);
        // Waits for both, because the page and the notification may arrive separately after login.
        await(() -> SdkState.sessionManager.findPage("flu-season") != null
                && SdkState.sessionManager.findNotification("flu-shot") != null);
        com.gardafen.members.sdk.model.campaign.Campaign campaign = SdkState.sessionManager.findPage("flu-season");
        assertEquals(1, campaign.geofences.size());
        assertEquals(40.7128, campaign.geofences.get(0).latitude, 1e-6);
        assertEquals("A flu shot is covered by your plan.", SdkState.sessionManager.findNotification("flu-shot").message);

        // entering the fence, as Play services hands the transition over (the SDK runs in a host
        // app, so the event goes to the host as a broadcast naming the notification)
        Intent transition = fenceEntered("flu-shot:1:__flu-season");
        // before it, one that Play services reports with an error (geofencing not available) reaches no one
        Intent failed = fenceEntered("flu-shot-unavailable:1:__flu-season").putExtra("gms_error_code", 1000);
        // The service is created with the failed intent, but each event is then sent through
        // onStartCommand by hand, in order.
        android.app.IntentService service = Robolectric.buildIntentService(
                com.gardafen.members.sdk.utils.geofence.GeofenceTransitionsIntentService.class, failed).create().get();
        service.onStartCommand(failed, 0, 1);
        service.onStartCommand(transition, 0, 2);
        await(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        // Index 0 is the transition's broadcast, because the failed event sends none.
        Intent event = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("gardafen.intent.action.GEOFENCE_EVENT", event.getAction());
        assertEquals("flu-shot", ((java.util.Map<?, ?>) event.getSerializableExtra("gardafen_intent_geofence_payload")).get("name"));
    }

    /** A fence entered, as Play services hands the transition to the SDK's service. */
    private Intent fenceEntered(String requestId) {
        // A real Geofence, 500 m around the city, that never expires (-1) and reports entering.
        com.google.android.gms.location.Geofence fence = new com.google.android.gms.location.Geofence.Builder()
                .setRequestId(requestId).setCircularRegion(40.7128, -74.0060, 500)
                .setExpirationDuration(-1L).setTransitionTypes(com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER).build();
        ArrayList<byte[]> fences = new ArrayList<>();
        // The fence is serialized into bytes, as the geofence list extra carries them for the
        // geofencing event to read back.
        fences.add(com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer.serializeToBytes(
                (com.google.android.gms.common.internal.safeparcel.SafeParcelable) fence));
        // The intent carries the transition type and the list of fences under the extras that Play
        // services' geofencing event reads.
        return new Intent(app, com.gardafen.members.sdk.utils.geofence.GeofenceTransitionsIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
    }

    @Test
    public void medicationFoundByTheDrugSearchIsAddedAndSaved() throws Exception {
        // a member with no records yet
        app = SdkTestSupport.setUp();
        openDashboard(UNREGISTERED_TOKEN);
        tap("Medical records");
        MedicationAllergyScreen records = awaitTop(MedicationAllergyScreen.class);
        assertNotNull(findText(records.rootView, "No medications listed"));
        tap("Add medication");
        MedicationSearchController search = awaitTop(MedicationSearchController.class);
        EditText searchText = findEditText(search.rootView);

        // a term no drug has: no results
        searchText.setText("zzz");
        // Advances the clock two seconds, so the search that runs after typing finishes before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView results = findList(search.rootView);
        // The list is found once and reused, as the search fills its adapter in place.
        await(() -> results.getAdapter().getCount() == 0);

        searchText.setText("amox");
        await(() -> results.getAdapter().getCount() == 2);
        assertEquals("Amoxicillin 500 mg capsule", search.optionText(0));
        // The first result, checked just above to be the capsule.
        search.selectOption(0);
        MedicationEntryController entry = awaitTop(MedicationEntryController.class);
        ((FormFieldView) entry.fieldViews.get("medication_dosage")).setTextValue("500 mg");
        ((FormFieldView) entry.fieldViews.get("medication_frequency")).setTextValue("Three times a day");
        tapField(entry, "addButton");

        // the picked medication is a new row of the records; saving sends it to the server, and the
        // records opened again list it
        awaitTop(MedicationAllergyScreen.class);
        await(() -> findText(records.rootView, "Amoxicillin 500 mg capsule") != null);
        tapField(records, "saveButton");
        // Saving closes the records modal.
        await(() -> !activity.navigationController.hasModalScreen());
        tap("Medical records");
        // Requires a new screen instance, so the entry is shown as loaded from the server and not
        // left over from the closed screen.
        await(() -> top() instanceof MedicationAllergyScreen && top() != records
                && findText(top().rootView, "Amoxicillin 500 mg capsule") != null);
        // The frequency typed as "Three times a day" is shown in lower case after the dosage.
        assertNotNull(findText(top().rootView, "500 mg, three times a day"));
        // as the server lists it: the member's first medication
        assertEquals("Amoxicillin 500 mg capsule", top().screen.fieldForFieldName("medications.list.0.actively_taking_flg").title);
    }

    /**
     * Depth-first, root first; returns the first ListView or null.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dashboard's billing, PayPal chosen: the stand-in's checkout page in the web modal. */
    private WebView openPaypal() {
        tap("Billing");
        awaitTop(PaypalController.class);
        tap("PAY WITH PAYPAL");
        // Waits for the modal WebView to exist and to have loaded a URL, since the checkout page
        // is fetched after the tap.
        await(() -> activity.findViewById(ViewIds.modalWebView) != null
                && shadowOf((WebView) activity.findViewById(ViewIds.modalWebView)).getLastLoadedUrl() != null);
        return activity.findViewById(ViewIds.modalWebView);
    }

    private static String read(String url) throws Exception {
        // Try-with-resources closes the stream; the body is decoded as UTF-8.
        try (java.io.InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The dashboard's messages, the first thread opened: the list stays under it. */
    private MessageCenterController openThread() {
        tap("Messages");
        MessageCenterController messages = awaitTop(MessageCenterController.class);
        ConsultDetailController thread = openThread("Sinus infection follow-up");
        // Confirms the thread's first message before returning the list underneath.
        assertNotNull(findText(thread.rootView, "How are you feeling after three days of the antibiotic?"));
        return messages;
    }

    /** Opens the thread with the subject from the message list (opened from the dashboard first if need be). */
    private ConsultDetailController openThread(String subject) {
        // Taps Messages only when the list is not already on top, so it can run from the dashboard
        // or from the list.
        if (!(top() instanceof MessageCenterController)) {
            tap("Messages");
            awaitTop(MessageCenterController.class);
        }
        await(() -> findText(top().rootView, subject) != null);
        // Taps inside the subject's row, so the tap lands on that row.
        tapIn(rowOf(top().rootView, subject), subject);
        return awaitTop(ConsultDetailController.class);
    }

    /** The list row that shows the text. */
    private static View rowOf(View root, String text) {
        View row = findText(root, text);
        // Walks up the parents until a TableRow, so the text must sit inside a row.
        while (!(row instanceof TableRow)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Pulls a list down far enough to reload it. */
    private static void pull(View layout) {
        long time = SystemClock.uptimeMillis();
        // A drag from y 10 to 600, 590 pixels, in steps of 100 ms. Every event shares the same
        // down time, so they form one gesture.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_MOVE, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Waits for a condition while the main looper's clock moves on (transitions, delayed work). */
    private static void await(BooleanSupplier condition) {
        waitFor(() -> {
            // Moves the looper's clock 100 ms before each check, so timed work can come due
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private void tap(String text) {
        // Searches the whole window, so views of both the main stack and an open modal can be
        // tapped.
        tapIn(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view under root that shows the text (or the nearest parent that takes taps). */
    private static void tapIn(View root, String text) {
        await(() -> findText(root, text) != null);
        // After the text appears, two more seconds pass so transitions finish before the view is
        // looked up again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View view = findText(root, text);
        // Climbs to the first parent with a click listener; reaching the top yields null and the
        // assertion below fails.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("nothing to tap on " + text, view);
        view.performClick();
        // Runs the work the click posted, so the next step sees its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapField(ScreenController screen, String name) {
        // Lets the screen settle for a second before its field's view is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.screen.fieldForFieldName(name).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends ScreenController> T awaitTop(Class<T> type) {
        await(() -> type.isInstance(top()));
        // The type check above makes this cast succeed.
        return type.cast(top());
    }

    /**
     * Depth-first, root first; returns the first EditText or null.
     */
    private static EditText findEditText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen on top: of the modal flow when one is open, else of the main stack. */
    private ScreenController top() {
        NavigationController navigation = activity.navigationController;
        if (navigation.hasModalScreen()) {
            ScreenController modal = navigation.modalScreen;
            // A modal with its own stack yields that stack's top screen; otherwise the modal
            // itself.
            return modal.childNavigation != null && modal.childNavigation.getTopScreen() != null ? modal.childNavigation.getTopScreen() : modal;
        }
        return navigation.getTopScreen();
    }

    @Test
    public void unreadThreadsRowShowsItsIconAndAReadOneDoesNot() {
        tap("Messages");
        MessageCenterController messages = awaitTop(MessageCenterController.class);
        await(() -> findText(messages.rootView, "Lab results") != null);
        // Only the unread thread's row shows the icon.
        assertTrue(rowOf(messages.rootView, "Sinus infection follow-up").findViewById(ViewIds.iconImage).isShown());
        assertFalse(rowOf(messages.rootView, "Lab results").findViewById(ViewIds.iconImage).isShown());
        // once read and left, the thread's row no longer shows the mark
        openThread("Sinus infection follow-up");
        activity.onBackPressed();
        awaitTop(MessageCenterController.class);
        // Gives the list a second to redraw before the count and icons are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, activity.sessionTimer.getUnreadMessageCount());
        assertFalse(rowOf(messages.rootView, "Sinus infection follow-up").findViewById(ViewIds.iconImage).isShown());
        assertFalse(rowOf(messages.rootView, "Lab results").findViewById(ViewIds.iconImage).isShown());
    }

    @Test
    public void threadOpenedFromTheListLeavesItsRowWholeAndRead() {
        tap("Messages");
        MessageCenterController messages = awaitTop(MessageCenterController.class);
        assertHeader("Messages");
        // One unread thread before opening, so the drop to zero later comes from reading it.
        await(() -> activity.sessionTimer.getUnreadMessageCount() == 1);
        openThread("Sinus infection follow-up");
        activity.onBackPressed();
        awaitTop(MessageCenterController.class);
        // back without a reply: the row still shows the subject, its sender and last message, now read
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(findText(messages.rootView, "Sinus infection follow-up"));
        assertNotNull(findText(messages.rootView, "Alex Rivera"));
        // The row keeps its latest message after the thread is read.
        assertNotNull(findText(messages.rootView, "Much better, thank you."));
        assertEquals(0, activity.sessionTimer.getUnreadMessageCount());
        // the header is the list's again, and the dashboard's after one more back
        assertHeader("Messages");
        activity.onBackPressed();
        awaitTop(TopCardScreenController.class);
        // One more back leaves the messages and shows the dashboard's header.
        assertHeader("Home");
    }

    /**
     * Once the navigation rests: the header shows the top screen's title, and its bar is in the
     * screen's colour (not the black of a screen without header values).
     */
    private void assertHeader(String title) {
        // Waits until navigation is no longer busy, so the header shown belongs to the screen on
        // top.
        await(() -> !activity.navigationController.isBusy());
        NavigationController navigation = activity.navigationController;
        assertEquals(title, navigation.titleView.getText().toString());
        // The bar's colour comes from its ColorDrawable background.
        int barColor = ((ColorDrawable) navigation.getRootView().findViewById(ViewIds.navBarContainer).getBackground()).getColor();
        // The top screen's bar colour name is resolved with the same utility, so both sides
        // compare as colour ints.
        assertEquals(ColorUtils.getColorByName(activity, top().screen.barColor), barColor);
        assertNotEquals(Color.BLACK, barColor);
    }
}
