/*
 * Checks the notifications tab and the path from a push message into the app, under Robolectric.
 * One test opens, steps through and deletes notifications while following the unread badge on the
 * home screen. The others feed a data message to the messaging service, take the intent saved in
 * the notification it posts, and launch the push screen with it. They then follow the screens it
 * starts: a signed-in member goes straight to home, while after log-out the login screen comes
 * first and home opens after signing in. In both cases, home must show the pushed body in a
 * notification dialog.
 */
package com.melvilia.mybenefitswork.ui.notification;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.viewWithText;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.melvilia.mbwlogin.login.LoginActivity;
import com.melvilia.mbwlogin.splash.SecondarySplashActivity;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.firebase.MyFirebaseMessagingService;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The notifications tab (list, read, next, delete, unread badge) and push messages that open it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    /** The notification dialog shown last. */
    private static NotificationDialogFragment shownDialog(HomeActivity home) {
        // Scans every fragment and keeps the last NotificationDialogFragment whose dialog is
        // showing. It returns null when none is showing, which is the condition waitFor polls on.
        NotificationDialogFragment shown = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotificationDialogFragment && ((NotificationDialogFragment) fragment).getDialog() != null
                    && ((NotificationDialogFragment) fragment).getDialog().isShowing()) {
                shown = (NotificationDialogFragment) fragment;
            }
        }
        return shown;
    }

    @Test
    public void readNextAndDeleteKeepTheBadgeInStep() {
        HomeActivity home = AppTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026");
        // the badge shows the unread count as home opens, before the tab is
        TextView badge = home.findViewById(R.id.home_unread_badge);
        // The badge gets its count before the tab is opened: two notifications are unread at
        // first.
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));
        home.findViewById(R.id.home_tab_notifications).performClick();
        View root = home.getWindow().getDecorView();
        // Loading the list must leave the badge unchanged.
        waitFor(() -> viewWithText(root, "Welcome") != null);
        assertEquals("2", badge.getText().toString());

        RecyclerView list = home.findViewById(R.id.notification_list);
        // Taps the front layout of the first row. The row's delete control sits in the same item
        // view.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.front_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the dialog shows the date as the row does
        TextView date = shownDialog(home).requireDialog().findViewById(R.id.notification_dialog_date);
        assertEquals("12-08-2026", date.getText().toString());
        // After Next, the badge shows 1 and the dialog holds the Welcome notification. Closing
        // with OK leaves none unread, and the badge becomes INVISIBLE rather than GONE.
        shownDialog(home).requireDialog().findViewById(R.id.notification_dialog_next).performClick();

        waitFor(() -> "1".contentEquals(badge.getText()));
        TextView title = shownDialog(home).requireDialog().findViewById(R.id.notification_dialog_title);
        assertEquals("Welcome", title.getText().toString());
        shownDialog(home).requireDialog().findViewById(R.id.notification_dialog_ok).performClick();
        waitFor(() -> badge.getVisibility() == View.INVISIBLE);

        // Deleting the first row asks for confirmation. Once confirmed, both the adapter count and
        // the laid-out children drop to one.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_notification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.confirm(AppTestSupport.awaitAlert(home));
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertNull(viewWithText(root, "Dental check-up"));
    }

    /** The service's notification, as Firebase hands it a data message, and the intent its tap sends. */
    private Intent push(String title, String body) {
        // Builds the data bundle that a RemoteMessage wraps. The title, body and MemberId keys are
        // what the service is handed.
        Bundle data = new Bundle();
        data.putString("from", "stand-in");
        data.putString("title", title);
        data.putString("body", body);
        data.putString("MemberId", "100231");
        // The service is created through Robolectric so it has a context, and onMessageReceived is
        // called on it directly.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification. Each test calls push once, after its own fresh
        // setUp.
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(title, shadowOf(shown).getContentTitle().toString());
        // Unwraps the notification's PendingIntent to the intent it would send, which the test
        // then starts by hand.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    private static void showsTheMessage(HomeActivity home, String body) {
        // The dialog appears only after home loads, so it is polled for before its description is
        // read.
        waitFor(() -> shownDialog(home) != null);
        TextView description = shownDialog(home).requireDialog().findViewById(R.id.notification_dialog_description);
        assertEquals(body, description.getText().toString());
    }

    @Test
    public void pushToASignedInMemberOpensHomeWithTheMessage() {
        AppTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026");
        Intent tap = push("Claim paid", "Your dental claim was paid.");
        // Set up only for its effect: the push screen decides where to go and starts that screen.
        Robolectric.buildActivity(PushNotificationActivity.class, tap).setup();
        Intent home = awaitStartedActivity(app);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        showsTheMessage(Robolectric.buildActivity(HomeActivity.class, home).setup().get(), "Your dental claim was paid.");
    }

    @Test
    public void pushAfterLogOutLogsInFirstThenOpensHome() {
        // Signs in, then logs out through the options item, which must land on the login screen.
        AppTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026").onOptionsItemSelected(new RoboMenuItem(R.id.home_more_logout));
        assertEquals(LoginActivity.class.getName(), awaitStartedActivity(app).getComponent().getClassName());
        Intent tap = push("Claim paid", "Your dental claim was paid.");
        Robolectric.buildActivity(PushNotificationActivity.class, tap).setup();
        Intent next = awaitStartedActivity(app);
        // With no session, the tapped push leads to the login screen first.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.user_email)).setText("anna.berg@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("Harbor!2026");
        login.findViewById(R.id.login).performClick();
        // The splash that follows login is awaited, then the looper runs 4 s ahead so the splash
        // moves on to home.
        AppTestSupport.startedScreen(app, SecondarySplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent home = awaitStartedActivity(app);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        showsTheMessage(Robolectric.buildActivity(HomeActivity.class, home).setup().get(), "Your dental claim was paid.");
    }
}
