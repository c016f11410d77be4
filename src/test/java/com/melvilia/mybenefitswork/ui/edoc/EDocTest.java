/*
 * Robolectric tests of the eDoc inbox: paging, opening a message, replying in its thread, rating a
 * visit and deleting. setUp signs in, clicks the inbox call to action and keeps the
 * ActivityController, so the reply test can stop and restart the inbox around the compose screen.
 * The openMessage and subject helpers drive the list by adapter position. header searches the
 * message headers cached in the AppManager singleton, which the tests read to see what the app
 * last received from the server. Several assertions depend on the server's fixture ids and
 * subjects, such as "5011" for row 1 and "5012" for row 0.
 */
package com.melvilia.mybenefitswork.ui.edoc;

import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.response.edoc.EDocMessageHeader;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The eDoc inbox against the stand-in: Anna Berg has 12 messages, newest first, in pages of 10. */
@RunWith(RobolectricTestRunner.class)
public class EDocTest {
    private Application app;
    /**
     * The controller is kept, not just the activity, so replyQuotesTheMessageAndIsSentInItsThread
     * can pause, stop and restart the inbox the way the platform would when another screen covers
     * it.
     */
    private ActivityController<EDocInboxActivity> controller;
    private EDocInboxActivity inbox;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        HomeActivity home = AppTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026");
        EDocTestSupport.clickEDoc(home, "eDocInbox");
        controller = AppTestSupport.startedScreen(app, EDocInboxActivity.class);
        inbox = controller.get();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void inboxShowsTheFirstPageAndTheNextOnScroll() {
        RecyclerView list = inbox.findViewById(R.id.edoc_inbox_list);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Follow-up on your blood test", subject(list, 0));

        // Scrolling to row 9, the last of the first page, makes the list request the next page;
        // the count then rises from 10 to 12.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Welcome to Ask a doctor", subject(list, 11));
    }

    @Test
    public void aRowOpensItsMessage() {
        openMessage(1);
        assertEquals("Refill for lisinopril", ((TextView) inbox.findViewById(R.id.edoc_message_subject)).getText().toString());
        assertTrue(((TextView) inbox.findViewById(R.id.edoc_message_body)).getText().toString().startsWith("Your refill was sent"));
        // Opening a row also stores that message in AppManager, and row 1's message has id "5011".
        assertEquals("5011", AppManager.getInstance().getMessageResult().getId());
    }

    @Test
    public void replyQuotesTheMessageAndIsSentInItsThread() {
        openMessage(0);
        inbox.findViewById(R.id.edoc_message_reply).performClick();
        // The inbox is paused and stopped as if the reply screen had covered it, so the later
        // restart runs its return path.
        controller.pause().stop();
        PostQueriesActivity reply = AppTestSupport.startedScreen(app, PostQueriesActivity.class).get();
        EditText subject = reply.findViewById(R.id.edoc_subject);
        EditText body = reply.findViewById(R.id.edoc_body);
        Spinner route = reply.findViewById(R.id.edoc_route_spinner);
        assertEquals("RE: Follow-up on your blood test", subject.getText().toString());
        assertTrue(body.getText().toString().contains("Let us recheck in three months."));
        // A reply keeps the original message's topic and locks the spinner, so the topic cannot
        // change within a thread.
        assertEquals("General question", route.getSelectedItem());
        assertFalse(route.isEnabled());

        // The new text goes before the quoted original that the reply screen put in the body.
        body.setText("I booked the recheck for February." + body.getText());
        reply.findViewById(R.id.edoc_send).performClick();
        waitFor(reply::isFinishing);
        // Bringing the inbox back through restart, start and resume makes it refresh, so the sent
        // reply can appear in the list.
        controller.restart().start().resume();
        RecyclerView list = inbox.findViewById(R.id.edoc_inbox_list);
        // The wait checks the cached headers rather than the rows, because the refresh completes
        // asynchronously.
        waitFor(() -> "RE: Follow-up on your blood test".equals(AppManager.getInstance().getEDocMessageHeaders().get(0).getSubject()));
        // The inbox was still showing the opened message; going back shows the list before row 0
        // is read.
        inbox.onBackPressed();
        assertEquals("RE: Follow-up on your blood test", subject(list, 0));
        // The stored total counts the 12 fixture messages plus the reply, which gives 13.
        assertEquals(13, inbox.getPreferenceStore().getInt("TotalInboxCnt"));
    }

    @Test
    public void ratingAVisitStoresTheStarsAndTheSavedVisit() {
        openMessage(1);
        SavedVisitRatingDialog dialog = openRating();
        View view = dialog.requireView();
        ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(5);
        // Choosing yes for the saved visit is what later stores "Y" on the header.
        view.findViewById(R.id.saved_visit_yes).performClick();
        ((EditText) view.findViewById(R.id.comments_eText)).setText("Quick and clear");
        view.findViewById(R.id.now_text).performClick();

        // header() searches the current list on each call, because a reload can replace the list
        // and any header fetched earlier would be out of date.
        waitFor(() -> header("5011").getRating() == 5);
        assertEquals("Y", header("5011").getSavedVisit());
        assertEquals("Quick and clear", header("5011").getComment());

        // rated again, the message still open shows what was given
        view = openRating().requireView();
        // The float rating is compared with a delta of 0, so only exactly 5 stars passes.
        assertEquals(5, ((RatingBar) view.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals("Quick and clear", ((EditText) view.findViewById(R.id.comments_eText)).getText().toString());
    }

    @Test
    public void aMessageOnTheSecondPageKeepsTheRatingSent() {
        RecyclerView list = inbox.findViewById(R.id.edoc_inbox_list);
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Welcome to Ask a doctor", subject(list, 11));
        openMessage(11);
        View view = openRating().requireView();
        ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(5);
        ((EditText) view.findViewById(R.id.comments_eText)).setText("Quick and kind");
        // The current list object is kept so the wait below can use an identity check to see that
        // the inbox replaced its headers after rating.
        Object firstPage = AppManager.getInstance().getEDocMessageHeaders();
        // The rated message is on the second page, and the reload fetches only the first page; the
        // test then checks that the dialog still shows what was sent.
        view.findViewById(R.id.now_text).performClick();
        // thanked, and the inbox reloaded its first page
        waitFor(() -> AppTestSupport.viewWithText(inbox.getWindow().getDecorView(), inbox.getString(R.string.rate_success)) != null
                && AppManager.getInstance().getEDocMessageHeaders() != firstPage);

        // After the reload, reopening the rating on the same open message must still show 5 stars
        // and the comment.
        view = openRating().requireView();
        assertEquals(5, ((RatingBar) view.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals("Quick and kind", ((EditText) view.findViewById(R.id.comments_eText)).getText().toString());
    }

    @Test
    public void aRatingWithoutStarsIsRefusedAndTheDialogStays() {
        openMessage(0);
        SavedVisitRatingDialog dialog = openRating();
        // Tapping submit with the rating bar still at 0 stars should be refused.
        dialog.requireView().findViewById(R.id.now_text).performClick();

        waitFor(() -> AppTestSupport.viewWithText(inbox.getWindow().getDecorView(), inbox.getString(R.string.rate_failure)) != null);
        assertTrue(dialog.getDialog().isShowing());
        // Row 0 is message "5012", and its rating stays 0 because nothing was accepted.
        assertEquals(0, header("5012").getRating());
    }

    @Test
    public void deletingTheOpenMessageTakesItOffTheInbox() {
        openMessage(0);
        inbox.findViewById(R.id.edoc_message_delete).performClick();
        // The wait needs three things at once: the list is visible again, "5012" is gone, and
        // another header is still present, so the inbox reloaded its messages and was not just
        // emptied.
        waitFor(() -> inbox.findViewById(R.id.edoc_inbox).getVisibility() == View.VISIBLE
                && header("5012") == null && header("5002") != null);
        // The total drops by one, from 12 to 11.
        assertEquals(11, inbox.getPreferenceStore().getInt("TotalInboxCnt"));
        // With the newest message deleted, the former row 1 moves to the top.
        assertEquals("Refill for lisinopril", subject(inbox.findViewById(R.id.edoc_inbox_list), 0));
    }

    /** Taps Rate on the open message and returns the rating dialog it shows. */
    private SavedVisitRatingDialog openRating() {
        inbox.findViewById(R.id.edoc_message_rate).performClick();
        // Idling runs the dialog's show transaction; this screen uses the support fragment
        // manager, unlike the compose screen's picker.
        shadowOf(Looper.getMainLooper()).idle();
        return (SavedVisitRatingDialog) inbox.getSupportFragmentManager().findFragmentByTag("SavedVisitRatingDialog");
    }

    private void openMessage(int row) {
        RecyclerView list = inbox.findViewById(R.id.edoc_inbox_list);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The message opens asynchronously, so the helper returns only once the message pane is
        // visible.
        waitFor(() -> inbox.findViewById(R.id.edoc_message).getVisibility() == View.VISIBLE);
    }

    private static String subject(RecyclerView list, int row) {
        // A row needs a bound view holder before it can be read, so the helper scrolls to it and
        // then idles the looper for layout.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.edoc_inbox_subject)).getText().toString();
    }

    /**
     * A linear search by id that returns null when no cached header matches; the delete test
     * relies on this to see that a message is gone.
     */
    private static EDocMessageHeader header(String id) {
        for (EDocMessageHeader header : AppManager.getInstance().getEDocMessageHeaders()) {
            if (id.equals(header.getId())) {
                return header;
            }
        }
        return null;
    }
}
