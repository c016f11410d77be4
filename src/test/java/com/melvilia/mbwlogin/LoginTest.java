/*
 * Robolectric tests that drive the login screen against a local stub server, which setUp restarts
 * from its data directory before each test and stopServer shuts down after the class. Each test
 * fills in email and password through the static logIn helper and clicks Log in. It then polls the
 * main looper until the app either starts a screen or shows an alert dialog, and checks which
 * screen it was or what the dialog says. sentToVerification is the shared path for accounts whose
 * alert button leads to the verification screen. PasswordTest and SignUpTest also call logIn.
 */
package com.melvilia.mbwlogin;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitAlert;
import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.confirm;
import static com.melvilia.mybenefitswork.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilia.core.ViewIds;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.mbwlogin.login.LoginActivity;
import com.melvilia.mbwlogin.register.otp.SendVerificationCodeActivity;
import com.melvilia.mbwlogin.splash.SecondarySplashActivity;
import com.melvilia.mybenefitswork.AppTestSupport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Log in with email and password on the login screen, against the stand-in's members. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Reassigned by setUp for every test; assertions read the queue of started activities from its
     * shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Restarts the server from the same data and clears the app's singletons, so each test
        // starts from the same members and empty preferences.
        app = AppTestSupport.setUp();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once, after every test in the class; setUp already stops the previous test's server
        // before starting its own.
        AppTestSupport.stopServer();
    }

    @Test
    public void rightPasswordReachesTheBrandedSplash() {
        LoginActivity login = logIn("anna.berg@example.com", "Harbor!2026");
        // awaitStartedActivity runs the main looper for up to 15 s until the app records a started
        // activity, then returns that intent.
        assertEquals(SecondarySplashActivity.class.getName(), awaitStartedActivity(app).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // the form scrolls in what is left of the window (320x470): Log in is brought into view at its full 48dp
        View button = login.findViewById(R.id.login);
        // The rectangle is in the button's own coordinates and covers all of it; immediate=true
        // asks the enclosing scroll container to scroll it fully into view without animating.
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
        Rect shown = new Rect();
        button.getGlobalVisibleRect(shown);
        // The expected height is 48dp in pixels, rounded: at density 1.5 that is round(72.0) = 72,
        // so a clipped button fails here.
        assertEquals(Math.round(48 * login.getResources().getDisplayMetrics().density), shown.height());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = logIn("anna.berg@example.com", "Harbor!2025");
        // text reads the dialog's description view, which must hold the server's message word for
        // word.
        assertEquals("The email or password you entered is incorrect.", text(awaitAlert(login)));
        // getNextStartedActivity removes and returns the next recorded intent; null means the
        // failed login opened no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unverifiedMemberIsSentToVerification() {
        Intent verification = sentToVerification("ben.ortiz@example.com", "Maple#7731", "Please verify your account with the code we sent you.", R.string.login_verify);
        // The default is true, so this also fails if the extra is missing.
        assertFalse(verification.getBooleanExtra("isUserUnlock", true));
    }

    @Test
    public void lockedMemberIsSentToSetANewPassword() {
        Intent verification = sentToVerification("cara.nguyen@example.com", "Cedar$5520", "Your account is locked. Please set a new password.", R.string.login_unlock);
        // The default is false, so a missing extra fails as well.
        assertTrue(verification.getBooleanExtra("isUserUnlock", false));
    }

    @Test
    public void rememberedEmailIsFilledInNextTime() {
        // logIn is not used because the remember-me box has to be checked before the click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CompoundButton) login.findViewById(R.id.remember_me)).setChecked(true);
        ((EditText) login.findViewById(R.id.user_email)).setText("anna.berg@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("Harbor!2026");
        login.findViewById(R.id.login).performClick();
        // Waiting for the next screen makes sure the login has finished, so whatever it stores is
        // in place before a second login screen reads it.
        awaitStartedActivity(app);

        // A new instance in the same test shares the same singletons and preferences, so both
        // fields can only come from what the first login saved.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("anna.berg@example.com", ((EditText) next.findViewById(R.id.user_email)).getText().toString());
        assertTrue(((CompoundButton) next.findViewById(R.id.remember_me)).isChecked());
    }

    @Test
    public void disabledMemberSeesTheServersMessageAndMayRetry() {
        LoginActivity login = logIn("dev.patel@example.com", "Willow%3388");
        AlertDialogFragment alert = awaitAlert(login);
        assertEquals("This account has been disabled. Please call member services.", text(alert));
        // confirm clicks the dialog's yes button and idles the main looper.
        confirm(alert);
        // retry asks the server again
        assertNotSame(alert, awaitAlert(login));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheNetworkError() throws IOException {
        // the port stays the test's (other test runs on this machine use it too), but hangs up on every call
        AppTestSupport.stopServer();
        // A listener on the app's server port accepts each connection, so the call is not refused
        // but is closed with no reply. try-with-resources closes the socket at the end, which
        // makes accept throw and ends the thread.
        try (ServerSocket hangUp = new ServerSocket(Integer.parseInt(app.getString(R.string.stub_server_port)), 50,
                InetAddress.getByName(StubServer.HOST))) {
            // accept blocks, so it runs on its own thread while the test thread drives the main
            // looper.
            new Thread(() -> {
                try {
                    while (true) {
                        hangUp.accept().close();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            LoginActivity login = logIn("anna.berg@example.com", "Harbor!2026");
            assertEquals(app.getString(R.string.network_error_message), text(awaitAlert(login)));
        }
    }

    /** The server's message on a dialog whose button opens the verification screen. */
    private Intent sentToVerification(String email, String password, String message, int button) {
        // This shared path is used by both the unverified and the locked account, and returns the
        // started intent so the caller can check isUserUnlock.
        LoginActivity login = logIn(email, password);
        AlertDialogFragment alert = awaitAlert(login);
        assertEquals(message, text(alert));
        // The dialog's yes button carries the label given by the caller's string resource, which
        // differs between the verify and unlock cases.
        assertEquals(app.getString(button), ((TextView) alert.requireDialog().findViewById(ViewIds.btnYes)).getText().toString());
        confirm(alert);
        Intent verification = awaitStartedActivity(app);
        assertEquals(SendVerificationCodeActivity.class.getName(), verification.getComponent().getClassName());
        // The default is false, so the extra must be present and true.
        assertTrue(verification.getBooleanExtra("isFromLogin", false));
        return verification;
    }

    /**
     * Package-private and static so other test classes can reuse it. It only clicks and does not
     * wait, so callers then await an alert or a started activity. setup() takes the activity
     * through create, start and resume before its views are used.
     */
    static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }
}
