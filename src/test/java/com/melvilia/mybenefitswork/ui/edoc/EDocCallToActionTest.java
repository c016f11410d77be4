/*
 * Checks the dashboard's eDoc actions. Each test signs in, taps a dashboard item by its visible
 * title through the local tap helper, then checks what AppManager holds and which screen opened. A
 * member with an inbox gets the first ten headers of twelve messages, and a member with an empty
 * mailbox sees the empty view. A freshly signed-up member gets a toast and no started screen.
 */
package com.melvilia.mybenefitswork.ui.edoc;

import static com.melvilia.mybenefitswork.AppTestSupport.viewWithText;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.melvilia.core.utils.AppManager;
import com.melvilia.mbwlogin.SignUpTest;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The dashboard's eDoc calls to action: the eDoc login, then the inbox or the compose screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class EDocCallToActionTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void myMessagesOpensTheInboxWithTheFirstPageOfHeaders() {
        tap(AppTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026"), "My messages");
        EDocInboxActivity inbox = AppTestSupport.startedScreen(app, EDocInboxActivity.class).get();
        // The eDoc login result is held by the AppManager singleton; its id is the member's eDoc
        // id.
        assertEquals("P-100231", AppManager.getInstance().getEDocLoginResult().getId());
        // The inbox stores the full count of 12, while only the first page of ten headers is
        // loaded.
        assertEquals(12, inbox.getPreferenceStore().getInt("TotalInboxCnt"));
        assertEquals("Follow-up on your blood test", AppManager.getInstance().getEDocMessageHeaders().get(0).getSubject());
        assertEquals(10, AppManager.getInstance().getEDocMessageHeaders().size());
    }

    @Test
    public void aMemberWithAnEmptyMailboxSeesTheEmptyInbox() {
        tap(AppTestSupport.signIn(app, "hugo.lind@example.com", "Spruce&4719"), "My messages");
        EDocInboxActivity inbox = AppTestSupport.startedScreen(app, EDocInboxActivity.class).get();
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.edoc_inbox_empty).getVisibility());
    }

    @Test
    public void aMemberWithoutAnEDocAccountIsToldTheServicesReasonAndStaysOnHome() {
        // a member who has just signed up has no mailbox yet
        SignUpTest.signUpFinn(app);
        tap(AppTestSupport.signIn(app, "finn.moss@example.com", "Fjord2026x"), "Ask a question");
        // The service's reason arrives as a toast; the wait rereads the latest toast until it
        // matches.
        waitFor(() -> "Invalid user credentials.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppManager.getInstance().getEDocLoginResult());
        // No screen was started, so the member stays on home.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void tap(HomeActivity home, String title) {
        // A title shows only once the dashboard has laid out its items, so the helper waits for it
        // before clicking.
        waitFor(() -> viewWithText(home.getWindow().getDecorView(), title) != null);
        viewWithText(home.getWindow().getDecorView(), title).performClick();
        // Idling runs the click's posted work, so started screens and toasts are recorded before
        // the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
