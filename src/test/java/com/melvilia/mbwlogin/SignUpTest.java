/*
 * Robolectric tests for the sign-up tab of the login screen, run against the stub server restarted
 * by setUp. signUpForm opens the screen, switches to the second tab and fills in name and
 * password. submit adds group id, member id and email twice, then clicks sign up. verify waits for
 * the verification screen the app starts, builds it from that intent, waits for the code-sent
 * toast and enters the code. signUpFinn is public and static so other test classes can create that
 * account the same way.
 */
package com.melvilia.mbwlogin;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitAlert;
import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.text;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;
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

/** Sign up on the login screen's second tab (a group member, or anyone for free benefits), then verify the account. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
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
    public void groupMemberSignsUpAndVerifiesTheAccount() {
        signUpFinn(app);

        // the new account logs in
        LoginTest.logIn("finn.moss@example.com", "Fjord2026x");
        // The account created a few lines above logs in to the branded splash within the same
        // test, before the server's data is reloaded.
        assertEquals(SecondarySplashActivity.class.getName(), awaitStartedActivity(app).getComponent().getClassName());
    }

    @Test
    public void anyoneSignsUpForFreeBenefitsInTheirState() {
        LoginActivity login = signUpForm();
        // The free-benefit link switches the form to choose a state instead of a group.
        login.findViewById(R.id.free_benefit_link).performClick();
        Spinner states = login.findViewById(R.id.state_spinner);
        // The spinner's adapter is filled later, so the test polls until it has items;
        // setSelection needs an index within its count.
        waitFor(() -> states.getAdapter() != null && states.getAdapter().getCount() > 0);
        states.setSelection(42);
        // Idling lets the spinner's selection callbacks run before the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        submit(login, "FREE", "NEW", "hal.reed@example.com");
        // Reaching the success dialog proves the free sign-up also got through verification.
        verify(app, "246810");
    }

    /** Finn Moss, a group member of the data, signs up on the login screen's second tab and verifies the account. */
    public static void signUpFinn(Application app) {
        LoginActivity login = signUpForm();
        // Only this path enters a phone number; the free sign-up test leaves it empty.
        type(login, R.id.phone, "5125550199");
        submit(login, "GRP4410", "100990", "finn.moss@example.com");
        verify(app, "738105");
    }

    @Test
    public void takenEmailGetsTheServersMessage() {
        LoginActivity login = signUpForm();
        submit(login, "GRP5120", "101024", "anna.berg@example.com");
        // startedScreen checks the next started screen is the verification screen and builds it;
        // the duplicate email is rejected there, not on the login form.
        SendVerificationCodeActivity verification = AppTestSupport.startedScreen(app, SendVerificationCodeActivity.class).get();
        assertEquals("An account with this email address already exists.", text(awaitAlert(verification)));
        // No code-sent toast was shown in this test, so no code was sent for the taken email.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static LoginActivity signUpForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TabLayout) login.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Shared name and password for every sign-up; the password and its confirmation match.
        type(login, R.id.first_name, "Finn");
        type(login, R.id.last_name, "Moss");
        type(login, R.id.password, "Fjord2026x");
        type(login, R.id.confirm_password, "Fjord2026x");
        return login;
    }

    private static void submit(LoginActivity login, String groupId, String memberId, String email) {
        type(login, R.id.group_id, groupId);
        type(login, R.id.member_id, memberId);
        type(login, R.id.email, email);
        // The confirmation repeats the email so the two fields always agree.
        type(login, R.id.confirm_email, email);
        login.findViewById(R.id.sign_up_button).performClick();
    }

    /** The verification screen registers the member, the server sends the code, and the code verifies. */
    private static void verify(Application app, String code) {
        // The sign-up click starts the verification screen, and this intent carries what the form
        // sent.
        Intent intent = awaitStartedActivity(app);
        assertEquals(SendVerificationCodeActivity.class.getName(), intent.getComponent().getClassName());
        SendVerificationCodeActivity verification = Robolectric.buildActivity(SendVerificationCodeActivity.class, intent).setup().get();
        // The code has been sent once the toast appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.verify_code_sent), ShadowToast.getTextOfLatestToast());
        type(verification, R.id.verify_code, code);
        verification.findViewById(R.id.verify_button).performClick();
        // The success dialog is left open; callers go on to log in or simply end.
        assertEquals(app.getString(R.string.verify_success), text(awaitAlert(verification)));
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
