/*
 * Drives the linked-accounts screen reached from the home menu. Before each test, setUp signs in
 * as one member, opens the accounts entry and waits until the list shows the "Austin Arts Guild"
 * row. Each test then finds a row by its visible text, answers the confirmation alerts and checks
 * the stored member, an alert's text or the rows still shown. The server is stopped by one
 * AfterClass step, after every test of the class has run.
 */
package com.melvilia.mybenefitswork.ui.account;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitAlert;
import static com.melvilia.mybenefitswork.AppTestSupport.confirm;
import static com.melvilia.mybenefitswork.AppTestSupport.text;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.fromMenu;
import static com.melvilia.mybenefitswork.AppTestSupport.startedScreen;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.rowWith;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.shows;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.mbwlogin.splash.SecondarySplashActivity;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.AddAccountDialogFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Linked accounts from the home menu: listed, switched to, removed, added, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class MyAccountsTest {
    /**
     * Assigned afresh by setUp before each test.
     */
    private Application app;
    private MyAccountsActivity accounts;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        // fromMenu returns the MyAccountsActivity that the menu click started, so the test holds
        // the same screen the app opened.
        accounts = fromMenu(app, "anna.berg@example.com", "Harbor!2026", R.id.home_more_accounts, MyAccountsActivity.class);
        // The list fills after the screen starts, so no test may touch its rows until this row is
        // shown; waitFor polls the condition.
        waitFor(() -> shows(accounts, "Austin Arts Guild"));
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void switchingSignsInAsTheLinkedMember() {
        // The click goes to the row's front_layout, not to its delete button, and switches to that
        // account once the alert is confirmed.
        rowWith(accounts, "Austin Arts Guild").findViewById(R.id.front_layout).performClick();
        confirm(awaitAlert(accounts));
        // Waiting for the secondary splash screen shows the switch went through before the stored
        // member is read.
        startedScreen(app, SecondarySplashActivity.class).get();
        // After the switch, the stored member carries the linked account's member id, not the
        // signed-in member's.
        assertEquals("100877", AppPreferences.getInstance(app).getMember().getMemberId());
    }

    @Test
    public void removedAccountLeavesTheList() {
        // not the last row: the rows after it move up
        rowWith(accounts, "Austin Arts Guild").findViewById(R.id.delete_account).performClick();
        // The first alert asks to confirm the removal; a second alert with the result follows,
        // which is why awaitAlert is called again in the wait below.
        confirm(awaitAlert(accounts));
        waitFor(() -> "The account was removed.".equals(text(awaitAlert(accounts))));
        assertFalse(shows(accounts, "Austin Arts Guild"));
        // The row that followed the removed one is still shown, its text being the acc_member_id
        // label joined directly to the member id "100935".
        assertTrue(shows(accounts, accounts.getString(R.string.acc_member_id) + "100935"));
    }

    @Test
    public void addedAccountIsListed() {
        tapText(accounts, accounts.getString(R.string.layout_add_account));
        // The add dialog is found by the tag the screen gives it; its fields are in the dialog's
        // own window, so they are looked up through requireDialog and not the activity.
        DialogFragment dialog = (DialogFragment) accounts.getSupportFragmentManager().findFragmentByTag("DialogTag");
        ((EditText) dialog.requireDialog().findViewById(R.id.firstname_id)).setText("Ben");
        ((EditText) dialog.requireDialog().findViewById(R.id.lastname_id)).setText("Ortiz");
        ((EditText) dialog.requireDialog().findViewById(R.id.group_id)).setText("GRP4410");
        ((EditText) dialog.requireDialog().findViewById(R.id.member_id)).setText("100452");
        dialog.requireDialog().findViewById(R.id.btn_add).performClick();
        // Idling the main looper runs the work the add click posted before the result alert is
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The account was added.", text(awaitAlert(accounts)));
        // The new row shows only once the list reloads, hence a wait and not a direct check.
        waitFor(() -> shows(accounts, accounts.getString(R.string.acc_member_id) + "100452"));
    }
}
