package com.melvilia.mybenefitswork.ui.edoc;

import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The eDoc inbox against the stand-in: Anna Berg has 12 messages (pages of 10). */
@RunWith(RobolectricTestRunner.class)
public class EDocTest {
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        home = EDocTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026");
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void inboxCallToActionShowsTheFirstPageAndTheNextOnScroll() {
        EDocInboxActivity inbox = EDocTestSupport.openEDoc(app, home, "eDocInbox", EDocInboxActivity.class);
        RecyclerView list = inbox.findViewById(R.id.edoc_inbox_list);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(AppManager.getInstance().getEDocMessageHeaders().get(0).getSubject(), "Follow-up on your blood test");

        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aRowOpensItsMessage() {
        EDocInboxActivity inbox = EDocTestSupport.openEDoc(app, home, "eDocInbox", EDocInboxActivity.class);
        RecyclerView list = inbox.findViewById(R.id.edoc_inbox_list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> inbox.findViewById(R.id.edoc_message).getVisibility() == View.VISIBLE);
        assertEquals("Refill for lisinopril", ((TextView) inbox.findViewById(R.id.edoc_message_subject)).getText().toString());
        assertTrue(((TextView) inbox.findViewById(R.id.edoc_message_body)).getText().toString().startsWith("Your refill was sent"));
        assertEquals("5011", AppManager.getInstance().getMessageResult().getId());
    }
}
