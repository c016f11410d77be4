/*
 * Robolectric tests for the forgot-password screen and the verification screen, each run against
 * the stub server that setUp restarts from its data directory. verificationScreen builds the
 * verification activity with the extras the login screen passes and waits for its first toast, so
 * the code has been sent before a test types it. assertLogsIn reuses LoginTest.logIn to show that
 * a change made on the server took effect within the same test; the next test starts again from
 * the server's data.
 */
package com.melvilia.mbwlogin;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitAlert;
import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.confirm;
import static com.melvilia.mybenefitswork.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.Html;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.webservice.request.RegistrationRequest;
import com.melvilia.mbwlogin.login.ForgotPasswordActivity;
import com.melvilia.mbwlogin.login.LoginActivity;
import com.melvilia.mbwlogin.register.otp.SendVerificationCodeActivity;
import com.melvilia.mbwlogin.splash.SecondarySplashActivity;
import com.melvilia.mybenefitswork.AppTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgot password, and the verification screen: verify an account, set a new password (then log in). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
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
    public void forgotPasswordSendsTheResetAndConfirms() {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_id_text)).setText("anna.berg@example.com");
        // The click sends the reset request for the typed email; the test then waits for the
        // dialog that reports the result.
        activity.findViewById(R.id.check_email_button).performClick();

        AlertDialogFragment alert = awaitAlert(activity);
        assertEquals(app.getString(R.string.login_password_reset_success), text(alert));
        confirm(alert);
        // Confirming the success dialog closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unverifiedMemberVerifiesWithTheCodeSent() {
        SendVerificationCodeActivity activity = verificationScreen("ben.ortiz@example.com", false);
        // verificationScreen has already waited for this toast, so the code-sent request is known
        // to have finished.
        assertEquals(app.getString(R.string.verify_code_sent), ShadowToast.getTextOfLatestToast());

        // a wrong code: the server's message; the code it sent: verified
        ((EditText) activity.findViewById(R.id.verify_code)).setText("111111");
        // A wrong code comes first; the server's message should appear in the dialog.
        activity.findViewById(R.id.verify_button).performClick();
        AlertDialogFragment alert = awaitAlert(activity);
        assertEquals("The verification code is not valid.", text(alert));
        // The dialog has to be dismissed before the next try, or awaitAlert would return this same
        // dialog instead of the next one.
        confirm(alert);

        ((EditText) activity.findViewById(R.id.verify_code)).setText("315870");
        activity.findViewById(R.id.verify_button).performClick();
        alert = awaitAlert(activity);
        assertEquals(app.getString(R.string.verify_success), text(alert));
        confirm(alert);
        // Confirming the success dialog closes the verification screen.
        assertTrue(activity.isFinishing());
        // The original password now reaches the branded splash, where before verification it
        // raised the verify dialog.
        assertLogsIn("ben.ortiz@example.com", "Maple#7731");
    }

    @Test
    public void lockedMemberSetsANewPasswordWithTheCode() {
        // unlock=true is the locked-account path, where the screen also takes the new password and
        // its confirmation.
        SendVerificationCodeActivity activity = verificationScreen("cara.nguyen@example.com", true);
        ((EditText) activity.findViewById(R.id.verify_code)).setText("904416");
        ((EditText) activity.findViewById(R.id.new_password)).setText("Spruce4411");
        ((EditText) activity.findViewById(R.id.confirm_new_password)).setText("Spruce4411");
        // A single click sends the code together with the new password.
        activity.findViewById(R.id.verify_button).performClick();

        AlertDialogFragment alert = awaitAlert(activity);
        assertEquals(app.getString(R.string.verify_success), text(alert));
        // The success dialog is left open; logIn builds a separate screen, and only the new
        // password has to work.
        assertLogsIn("cara.nguyen@example.com", "Spruce4411");
    }

    @Test
    public void newPasswordMustMeetTheRulesAndMatch() {
        SendVerificationCodeActivity activity = verificationScreen("cara.nguyen@example.com", true);
        ((EditText) activity.findViewById(R.id.verify_code)).setText("904416");
        ((EditText) activity.findViewById(R.id.new_password)).setText("spruce");
        ((EditText) activity.findViewById(R.id.confirm_new_password)).setText("spruce");
        // The first attempt is lowercase letters only, which the screen rejects with the
        // requirements dialog.
        activity.findViewById(R.id.verify_button).performClick();
        AlertDialogFragment alert = awaitAlert(activity);
        // Html.fromHtml turns the resource's markup into the plain text the dialog shows, so both
        // sides compare as plain strings.
        assertEquals(Html.fromHtml(app.getString(R.string.signup_password_requirements)).toString(), text(alert));
        // The dialog is dismissed so the second attempt can be checked.
        confirm(alert);

        ((EditText) activity.findViewById(R.id.new_password)).setText("Spruce4411");
        ((EditText) activity.findViewById(R.id.confirm_new_password)).setText("Spruce4412");
        // Passwords that differ by one character produce no dialog. Instead the confirmation
        // layout shows an error, which is read right after the click without any waiting.
        activity.findViewById(R.id.verify_button).performClick();
        assertEquals(app.getString(R.string.signup_password_mismatch),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.confirm_new_password_layout)).getError()));
        // neither reached the server: the old password still stands, and the account stays locked
        LoginActivity login = LoginTest.logIn("cara.nguyen@example.com", "Cedar$5520");
        // The old password still gets the locked message, so neither attempt reached the server.
        assertEquals("Your account is locked. Please set a new password.", text(awaitAlert(login)));
    }

    private void assertLogsIn(String email, String password) {
        // Builds a new login screen, separate from whatever screen the test is on.
        LoginTest.logIn(email, password);
        assertEquals(SecondarySplashActivity.class.getName(), awaitStartedActivity(app).getComponent().getClassName());
    }

    /** The screen as the login screen opens it for an unverified or a locked member. */
    private SendVerificationCodeActivity verificationScreen(String email, boolean unlock) {
        // The request carries only the email. It goes in under the "VerificationCode" key, with
        // isFromLogin and isUserUnlock as set by the login screen.
        RegistrationRequest registration = new RegistrationRequest();
        registration.setEmail(email);
        Intent intent = new Intent(app, SendVerificationCodeActivity.class)
                .putExtra("VerificationCode", registration)
                .putExtra("isFromLogin", true)
                .putExtra("isUserUnlock", unlock);
        SendVerificationCodeActivity activity = Robolectric.buildActivity(SendVerificationCodeActivity.class, intent).setup().get();
        // waitFor fails the test if no toast appears within 15 s. This wait lets the code-sending
        // request complete before a test types a code.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }
}
