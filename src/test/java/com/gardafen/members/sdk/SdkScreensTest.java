/*
 * Exercises the SDK's own screens under Robolectric: settings, the in-SDK login and activation
 * flows, PIN setup and removal, document viewing, and screen parsing. setUp only prepares the
 * application. Each test opens the dashboard itself, sometimes under a given token, or starts from
 * the SDK's login screen through loggedOut. Tests drive views by label or field name and wait for
 * the expected controller on top. They check both the UI and the member state the replies leave in
 * SdkState, such as userProfile, its PIN and the brand colour. One test parses a screen's JSON
 * directly with ScreenParser, with no UI involved.
 */
package com.gardafen.members.sdk;

import static com.gardafen.members.sdk.SdkTestSupport.awaitBanner;
import static com.gardafen.members.sdk.SdkTestSupport.awaitScreen;
import static com.gardafen.members.sdk.SdkTestSupport.awaitTop;
import static com.gardafen.members.sdk.SdkTestSupport.enterPin;
import static com.gardafen.members.sdk.SdkTestSupport.findText;
import static com.gardafen.members.sdk.SdkTestSupport.initWithAppKey;
import static com.gardafen.members.sdk.SdkTestSupport.login;
import static com.gardafen.members.sdk.SdkTestSupport.openDashboard;
import static com.gardafen.members.sdk.SdkTestSupport.tap;
import static com.gardafen.members.sdk.SdkTestSupport.top;
import static com.gardafen.members.sdk.SdkTestSupport.type;
import static com.gardafen.members.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.gardafen.members.sdk.controllers.HelpCenterSettingsViewController;
import com.gardafen.members.sdk.controllers.LocationAlertsController;
import com.gardafen.members.sdk.controllers.NotificationSettingsController;
import com.gardafen.members.sdk.controllers.PasswordChangeController;
import com.gardafen.members.sdk.controllers.SecuritySettingsController;
import com.gardafen.members.sdk.controllers.SettingsController;
import com.gardafen.members.sdk.controllers.shared.PinScreenController;
import com.gardafen.members.sdk.views.SwitchFieldView;
import com.gardafen.members.sdk.controllers.TopCardScreenController;
import com.gardafen.members.sdk.controllers.UsernameValidationController;
import com.gardafen.members.sdk.controllers.activation.EmployerSearchViewController;
import com.gardafen.members.sdk.controllers.activation.LoginViewController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.ScreenParser;
import com.gardafen.members.sdk.views.FormButtonView;
import com.melvilia.mybenefitswork.AppTestSupport;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The SDK's own screens (settings, in-SDK login and activation, forms, PIN) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    /**
     * A freshly prepared application for each test, which each test opens its dashboard into.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = SdkTestSupport.setUp();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void settingsOpenItsScreensAndLogOutToTheLoginScreen() {
        MainActivity activity = openDashboard(app);
        // the brand colours of the server's settings
        waitUntil(() -> Integer.valueOf(android.graphics.Color.rgb(0x1F, 0x6F, 0xB2)).equals(SdkState.integerOptionPrimary));
        tap(activity, "Account settings");
        awaitTop(activity, SettingsController.class);

        tap(activity, "Location notifications");
        LocationAlertsController location = awaitTop(activity, LocationAlertsController.class);
        // The location alerts switch starts in the off position.
        assertFalse(((SwitchFieldView) location.fieldViews.get("locationAlertsSwitch")).isOn());
        activity.onBackPressed();
        awaitTop(activity, SettingsController.class);

        tap(activity, "Notifications");
        NotificationSettingsController notifications = awaitTop(activity, NotificationSettingsController.class);
        assertEquals(View.GONE, notifications.fieldViews.get("notificationsLabel").getVisibility());
        // collectFieldValues reports the email notification setting as the flag "Y".
        assertEquals("Y", notifications.collectFieldValues().get("email_notifications"));
        activity.onBackPressed();
        awaitTop(activity, SettingsController.class);

        tap(activity, "Help center");
        awaitTop(activity, HelpCenterSettingsViewController.class);
        assertNotNull(findText(activity.getWindow().getDecorView(), "Call us at 1-800-555-0142."));
        tap(activity, "Report a problem");
        // "Report a problem" shows its choices in a dialog, so they are looked for in the latest
        // dialog's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "A question about a visit"));
        // The dialog is closed through the activity before back is pressed.
        activity.dismissDialog();
        activity.onBackPressed();
        awaitTop(activity, SettingsController.class);

        // the server checks the current password
        tap(activity, "Change password");
        awaitTop(activity, PasswordChangeController.class);
        type(activity, "old_password", "not-it");
        type(activity, "password", "Harbor!2027");
        type(activity, "password_confirmation", "Harbor!2027");
        tap(activity, "Change password");
        // A wrong current password is refused by the server and the member stays on the change
        // screen.
        awaitBanner(activity, "Your current password is not correct.");
        type(activity, "old_password", "Clinic!2026");
        tap(activity, "Change password");
        // With the right current password the change succeeds and the screen returns to settings.
        awaitTop(activity, SettingsController.class);

        tap(activity, "Log out");
        waitUntil(() -> findText(activity.getWindow().getDecorView(), "Are you sure?") != null);
        // The confirmation has its own "Log out" button, so the tap is limited to modalButtons and
        // cannot hit the settings row with the same label.
        tap(activity.findViewById(ViewIds.modalButtons), "Log out");
        awaitTop(activity, LoginViewController.class);
        // Logging out clears the member's profile.
        assertNull(SdkState.userProfile);
    }

    @Test
    public void passwordChangeOfAMemberWithoutAPasswordIsRefusedAsAWrongOne() {
        // This member signs in by token and has no password, so any current password entered
        // counts as wrong.
        MainActivity activity = openDashboard(app, "sso-registered-anna");
        tap(activity, "Account settings");
        awaitTop(activity, SettingsController.class);
        tap(activity, "Change password");
        awaitTop(activity, PasswordChangeController.class);
        type(activity, "old_password", "anything");
        type(activity, "password", "Harbor!2027");
        type(activity, "password_confirmation", "Harbor!2027");
        tap(activity, "Change password");
        awaitBanner(activity, "Your current password is not correct.");
    }

    /** The SDK's login screen, as a member who logged out of the SDK sees it. */
    private static MainActivity loggedOut(Application app) {
        MainActivity activity = openDashboard(app);
        // Logging out happens only once navigation is no longer busy with the dashboard's loading.
        waitUntil(() -> !activity.navigationController.isBusy());
        activity.logOut(false);
        awaitTop(activity, LoginViewController.class);
        return activity;
    }

    @Test
    public void logInOnTheSdksLoginScreen() {
        MainActivity activity = loggedOut(app);
        assertNull(SdkState.userProfile);
        type(activity, "username", "arivera");
        type(activity, "password", "wrong");
        tap(activity, "Log in");
        // A wrong password shows the server's error banner and leaves the login screen open.
        awaitBanner(activity, "Invalid username and/or password.");

        type(activity, "password", "Clinic!2026");
        tap(activity, "Log in");
        awaitTop(activity, TopCardScreenController.class);
        assertNotNull(findText(activity.getWindow().getDecorView(), "Welcome, Alex"));
        // The member ID comes from the profile that the login reply fills in.
        assertEquals(7001, SdkState.userProfile.getMemberID());
        // the profile has the member's names and username, which the password change sends
        assertEquals("Alex", SdkState.userProfile.getFirstName());
        assertEquals("Rivera", SdkState.userProfile.getLastName());
        assertEquals("arivera", SdkState.userProfile.getUsername());
    }

    @Test
    public void forgotPasswordSendsTheLinkToTheMembersEmailAndBackLeadsToLogIn() {
        MainActivity activity = loggedOut(app);
        tap(activity, "Forgot password?");
        awaitScreen(activity, "ForgotPassword");
        type(activity, "username", "nobody");
        tap(activity, "Send reset link");
        // An unknown username is refused with a banner, and the form stays open for another try.
        awaitBanner(activity, "We could not find an account with that username.");
        type(activity, "username", "arivera");
        tap(activity, "Send reset link");
        // Once the link is sent, the confirmation names the member's email address.
        waitUntil(() -> findText(activity.getWindow().getDecorView(), "A reset link is on its way to alex.rivera@example.com.") != null);
        // back leads through the request to the login screen
        activity.onBackPressed();
        awaitScreen(activity, "ForgotPassword");
        activity.onBackPressed();
        awaitTop(activity, LoginViewController.class);
    }

    @Test
    public void activateWithACodeAndAUsernameTheServerAccepts() {
        MainActivity activity = loggedOut(app);
        tap(activity, "I have a code");
        awaitScreen(activity, "ActivationCallType");
        type(activity, "code", "NOPE-0000");
        tap(activity, "Continue");
        // An invalid code is refused and the activation screen stays open.
        awaitBanner(activity, "That code is not valid.");
        type(activity, "code", "HHP-4411");
        tap(activity, "Continue");
        UsernameValidationController account = awaitTop(activity, UsernameValidationController.class);
        // A valid code opens the account screen, which names the employer that the code belongs
        // to.
        assertNotNull(findText(activity.getWindow().getDecorView(), "Covered through Harbor Health Partners"));

        // the server checks the username when the field is left: a taken one is refused
        FormButtonView signUp = (FormButtonView) account.fieldViews.get("signUpButton");
        // Sign up stays disabled until the server accepts a username.
        assertFalse(signUp.isEnabled());
        com.gardafen.members.sdk.views.FormFieldView username = (com.gardafen.members.sdk.views.FormFieldView) account.fieldViews.get("username");
        type(activity, "username", "arivera");
        // onFocusLost starts the server's username check, and a taken name keeps the button
        // disabled.
        username.onFocusLost();
        awaitBanner(activity, "That username is taken.");
        assertFalse(signUp.isEnabled());
        type(activity, "username", "jordan.lee");
        username.onFocusLost();
        // An accepted name enables the button, which the wait polls through a method reference.
        waitUntil(signUp::isEnabled);

        type(activity, "first_nm", "Jordan");
        type(activity, "last_nm", "Lee");
        type(activity, "password", "Harbor!2027");
        type(activity, "password_confirmation", "Harbor!2027");
        tap(activity, "Sign up");
        awaitTop(activity, TopCardScreenController.class);
        assertNotNull(findText(activity.getWindow().getDecorView(), "Welcome, Jordan"));
        // signed in with a profile, as after a log in
        assertTrue(SdkState.userProfile.getMemberID() > 7000);
    }

    @Test
    public void aHiddenNumberIsKeptAsTextWithTheHiddenFieldsAfterIt() throws Exception {
        // A screen with a numeric hidden field next to a string one is parsed without any UI.
        Screen screen = ScreenParser.parseScreen(new JSONObject("{\"name\": \"UpcomingConsult\", \"hiddenFields\": {\"consult_id\": 4101, \"employer\": \"Acme\"}}"), null, 1);
        // The number 4101 is stored as the text "4101", and the string field after it is still
        // read.
        assertEquals("4101", FormField.getFieldByName(screen.hiddenFields, "consult_id").text);
        assertEquals("Acme", FormField.getFieldByName(screen.hiddenFields, "employer").text);
    }

    @Test
    public void employerSearchFindsTheEmployerToActivateWith() {
        MainActivity activity = loggedOut(app);
        tap(activity, "I have a code");
        awaitScreen(activity, "ActivationCallType");
        tap(activity, "Search for my employer");
        EmployerSearchViewController search = awaitTop(activity, EmployerSearchViewController.class);
        tap(activity, "Continue");
        // Continue with no employer selected is refused with a banner.
        awaitBanner(activity, "A valid company name must be selected");

        type(activity, "tag_name", "harbor");
        // Typing "harbor" fills the employer options asynchronously, and the wait polls the first
        // option's text.
        waitUntil(() -> search.optionText(0).equals("Harbor Health Partners"));
        search.selectOption(0);
        tap(activity, "Continue");
        awaitTop(activity, UsernameValidationController.class);
        assertNotNull(findText(activity.getWindow().getDecorView(), "Covered through Harbor Health Partners"));
    }

    /** Account settings, then PIN, with its switch turned on (the pad that sets a PIN opens). */
    private static SecuritySettingsController pinSwitchedOn(MainActivity activity) {
        tap(activity, "Account settings");
        awaitTop(activity, SettingsController.class);
        tap(activity, "PIN");
        SecuritySettingsController security = awaitTop(activity, SecuritySettingsController.class);
        ((SwitchFieldView) security.fieldViews.get("pinSwitch")).setChecked(true);
        return security;
    }

    @Test
    public void setAPinInSettingsAndTurnItOffWithItNotWithAnother() {
        MainActivity activity = openDashboard(app);
        SecuritySettingsController security = pinSwitchedOn(activity);
        PinScreenController setPin = awaitTop(activity, PinScreenController.class);
        assertNotNull(findText(setPin.rootView, "Please enter your new PIN"));
        enterPin(setPin.rootView, "2580");
        // After the first entry the pad asks for the same PIN again to confirm it.
        assertNotNull(findText(setPin.rootView, "Type your PIN again to confirm"));
        enterPin(setPin.rootView, "1111");
        // A confirmation that does not match shows an error, and entry starts over.
        assertNotNull(findText(setPin.rootView, "the pin numbers do not match"));
        enterPin(setPin.rootView, "2580");
        // After the mismatch the PIN is entered twice more, as a new entry and then its
        // confirmation.
        enterPin(setPin.rootView, "2580");
        // The confirmed PIN is stored in the member's profile asynchronously.
        waitUntil(() -> "2580".equals(SdkState.userProfile.pin));
        awaitTop(activity, SecuritySettingsController.class);

        // turning the PIN off asks for it: another one is refused
        ((SwitchFieldView) security.fieldViews.get("pinSwitch")).setChecked(false);
        PinScreenController verify = awaitTop(activity, PinScreenController.class);
        enterPin(verify.rootView, "1111");
        // A wrong PIN leaves the stored PIN unchanged and the verify pad on top.
        assertEquals("2580", SdkState.userProfile.pin);
        assertTrue(top(activity) == verify);
        enterPin(verify.rootView, "2580");
        // The right PIN clears the stored PIN.
        waitUntil(() -> SdkState.userProfile.pin == null);
        // the right one closes the pad over the security screen
        assertTrue(awaitTop(activity, SecuritySettingsController.class) == security);
        assertFalse(activity.navigationController.hasModalScreen());
    }

    @Test
    public void aMemberWhoComesInByRegistrationSetsAPin() {
        // the app's way in for a member not yet registered: token login refused, then the dashboard registers him
        Gardafen gardafen = initWithAppKey(app);
        // A token login for a member who is not registered fails, and the dashboard is then opened
        // instead.
        assertFalse(login(gardafen, "sso-unregistered-ben").success);
        SdkTestSupport.Result registered = new SdkTestSupport.Result();
        gardafen.openDashboard(registered);
        assertTrue(registered.await().success);
        // MainActivity is built from the intent the application started, since the dashboard was
        // opened through the SDK and not by the test.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, AppTestSupport.awaitStartedActivity(app)).setup().get();
        waitUntil(() -> findText(activity.getWindow().getDecorView(), "Account settings") != null);
        SecuritySettingsController security = pinSwitchedOn(activity);
        PinScreenController setPin = awaitTop(activity, PinScreenController.class);
        enterPin(setPin.rootView, "1357");
        enterPin(setPin.rootView, "1357");
        // the pad closes onto the security screen with the PIN on, kept in the member's profile
        assertTrue(awaitTop(activity, SecuritySettingsController.class) == security);
        assertEquals("1357", SdkState.userProfile.pin);
        assertEquals("bortiz", SdkState.userProfile.getUsername());
        // After the pad closes, the switch shows the PIN as on.
        assertTrue(((SwitchFieldView) security.fieldViews.get("pinSwitch")).isSwitchOn());
    }

    @Test
    public void aNewPinWithAFingerprintEnrolledOffersFingerprintSignInAndLeavesThePinOn() {
        // Fingerprint hardware, an enrolled fingerprint and a secure keyguard are all set, so the
        // fingerprint offer appears after the PIN is set.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        MainActivity activity = openDashboard(app);
        SecuritySettingsController security = pinSwitchedOn(activity);
        PinScreenController setPin = awaitTop(activity, PinScreenController.class);
        enterPin(setPin.rootView, "2580");
        enterPin(setPin.rootView, "2580");
        // The offer is a dialog, so its buttons are looked for in the latest dialog's window.
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(offer, "Skip"));
        tap(offer, "Sign in with fingerprint");
        assertTrue(awaitTop(activity, SecuritySettingsController.class) == security);
        // Accepting the offer turns on fingerprint sign-in in the profile.
        assertTrue(SdkState.userProfile.getFingerprintSI());
        assertTrue(((SwitchFieldView) security.fieldViews.get("pinSwitch")).isSwitchOn());
        // With the PIN still on, the security screen shows its change button.
        assertEquals(View.VISIBLE, security.fieldViews.get("changeButton").getVisibility());
    }

    @Test
    public void aDocumentOpensThroughTheFileProvider() {
        MainActivity activity = openDashboard(app);
        tap(activity, "Last visit summary");
        // The document opens in an external viewer, so the started intent is read from the
        // application.
        Intent viewer = AppTestSupport.awaitStartedActivity(app);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        // The Uri is a content Uri whose authority is the package name plus the SDK's provider
        // suffix.
        assertEquals(app.getPackageName() + ".gardafen.picturesprovider", viewer.getData().getAuthority());
        // The read grant flag lets the viewer open the content Uri.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aRememberedUsernameFillsTheLoginScreenAfterALogOutUntilTheBoxIsUnticked() {
        MainActivity activity = loggedOut(app);
        type(activity, "username", "arivera");
        type(activity, "password", "Clinic!2026");
        // Ticking the box keeps the username after the next logout.
        tap(activity, "Remember my username");
        tap(activity, "Log in");
        awaitTop(activity, TopCardScreenController.class);
        activity.logOut(false);
        LoginViewController login = awaitTop(activity, LoginViewController.class);
        // After logout the login screen is filled with the remembered name and the box is ticked.
        assertEquals("arivera", ((com.gardafen.members.sdk.views.FormFieldView) login.fieldViews.get("username")).editText.getText().toString());
        assertTrue(((com.gardafen.members.sdk.views.CheckboxGroupView) login.fieldViews.get("remember_user")).getCheckbox().isChecked());

        // unticked, the name is forgotten
        tap(activity, "Remember my username");
        type(activity, "password", "Clinic!2026");
        tap(activity, "Log in");
        awaitTop(activity, TopCardScreenController.class);
        activity.logOut(false);
        login = awaitTop(activity, LoginViewController.class);
        // The username field is empty and the box is unticked after this logout.
        assertEquals("", ((com.gardafen.members.sdk.views.FormFieldView) login.fieldViews.get("username")).editText.getText().toString());
        assertFalse(((com.gardafen.members.sdk.views.CheckboxGroupView) login.fieldViews.get("remember_user")).getCheckbox().isChecked());
    }
}
