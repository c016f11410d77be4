/*
 * Drives the profile screen, reached from the home menu after signing in, through viewing the
 * member, editing the phone number and changing the password. setUp gives each test a fresh
 * application and a profile screen opened for the same member. The private changePassword helper
 * opens the password screen from that profile, fills its three fields and submits. It returns the
 * screen so each test can read the alert or field error that follows. The server is stopped once,
 * after the whole class.
 */
package com.melvilia.mybenefitswork.ui.profile;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitAlert;
import static com.melvilia.mybenefitswork.AppTestSupport.confirm;
import static com.melvilia.mybenefitswork.AppTestSupport.text;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.fromMenu;
import static com.melvilia.mybenefitswork.AppTestSupport.startedScreen;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.shows;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.tap;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.more.changepassword.ChangePasswordActivity;
import com.melvilia.mybenefitswork.ui.profile.update_profile.ProfileUpdateActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member's profile from the home menu: view, edit, change the password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Application app;
    private ProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        // Every test starts on this profile, signed in with the password that the password tests
        // type as the current one. Signing in with another password would make those tests fail at
        // the current-password check.
        profile = fromMenu(app, "hugo.lind@example.com", "Spruce&4719", R.id.home_more_profile, ProfileActivity.class);
    }

    /**
     * This runs once, statically, after every test in the class, so the server outlives each
     * test's fresh application.
     */
    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void showsTheMemberAndHidesThePaymentOfAGroupMember() {
        assertTrue(shows(profile, "hugo.lind@example.com"));
        assertTrue(shows(profile, "410 Congress Ave"));
        assertTrue(shows(profile, "09-30-1979"));
        // The payment section must be GONE, taking no space, not merely INVISIBLE or empty.
        assertEquals(View.GONE, profile.findViewById(R.id.payment_information_layout).getVisibility());
    }

    @Test
    public void editedPhoneIsSavedAndShown() {
        tap(profile, R.id.profile_edit);
        // The edit screen checked here is the one the tap started, not one the test builds itself.
        ProfileUpdateActivity edit = startedScreen(app, ProfileUpdateActivity.class).get();
        type(edit, R.id.pr_phone_no, "5125550199");
        tap(edit, R.id.pr_update_info);
        // Waiting until the edit screen finishes means the save has completed, so the editor
        // opened next reads the stored value instead of racing the request.
        waitFor(edit::isFinishing);
        tap(profile, R.id.profile_edit);
        // A second edit screen must show the new number, which proves the value was stored and not
        // only held in the first screen's field.
        assertTrue(shows(startedScreen(app, ProfileUpdateActivity.class).get(), "5125550199"));
    }

    /**
     * The same password goes into the new and the confirmation fields, so a test meets the check
     * on the current password or the rules for the new one, never a mismatch between the two.
     */
    private ChangePasswordActivity changePassword(String current, String password) {
        tap(profile, R.id.change_password);
        ChangePasswordActivity screen = startedScreen(app, ChangePasswordActivity.class).get();
        type(screen, R.id.current_password, current);
        type(screen, R.id.new_password, password);
        type(screen, R.id.confirm_new_password, password);
        tap(screen, R.id.change_password_button);
        return screen;
    }

    @Test
    public void passwordIsChangedAfterTheCurrentOneIsChecked() {
        ChangePasswordActivity screen = changePassword("Spruce&4719", "Lantern9Bay");
        assertEquals("Your password has been changed.", text(awaitAlert(screen)));
        // Confirming the success alert is what closes the password screen.
        confirm(awaitAlert(screen));
        assertTrue(screen.isFinishing());
        // the new password is now the current one
        assertEquals("Your password has been changed.", text(awaitAlert(changePassword("Lantern9Bay", "Spruce&4719"))));
    }

    @Test
    public void wrongCurrentPasswordIsRefused() {
        ChangePasswordActivity screen = changePassword("Spruce&4718", "Lantern9Bay");
        // The current password is one digit off the one used to sign in, so the change is refused
        // and the reason comes back in an alert.
        assertEquals("The current password you entered is incorrect.", text(awaitAlert(screen)));
    }

    @Test
    public void newPasswordMustFollowTheRules() {
        ChangePasswordActivity screen = changePassword("Spruce&4719", "short");
        // "short" has five characters, fewer than eight, so the new password's layout shows the
        // length rule as its error; only that phrase is checked, not the whole message.
        assertTrue(((TextInputLayout) screen.findViewById(R.id.new_password_layout)).getError().toString().contains("8 to 20 characters"));
    }
}
