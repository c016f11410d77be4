/*
 * Drives the Gardafen SDK's entry points the way the host app calls them. Each test takes an
 * Application from SdkTestSupport.setUp, starts Gardafen with the app key, then logs in, registers
 * or opens a screen and checks the Result it gets back. Calls that start MainActivity are followed
 * by awaitStartedActivity, and that intent is built into an activity with Robolectric so its text
 * can be searched. The server is shared by all the tests and stopped once after the class.
 */
package com.gardafen.members.sdk;

import static com.gardafen.members.sdk.SdkTestSupport.REGISTERED_TOKEN;
import static com.gardafen.members.sdk.SdkTestSupport.UNREGISTERED_TOKEN;
import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.gardafen.members.sdk.SdkTestSupport.findText;
import static com.gardafen.members.sdk.SdkTestSupport.initWithAppKey;
import static com.gardafen.members.sdk.SdkTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;

import com.gardafen.members.sdk.Gardafen.TDRegistrationStatus;
import com.gardafen.members.sdk.SdkTestSupport.Result;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.gardafen.members.sdk.controllers.TopCardScreenController;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's jobs through Gardafen as the app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GardafenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a new setup. The first test calls it again partway through to
        // start over with a different key.
        app = SdkTestSupport.setUp();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void serverTakesTheAppsKeyAndRefusesAnother() throws Exception {
        assertTrue(login(initWithAppKey(app), REGISTERED_TOKEN).success);

        // Starts over so the second login runs with the wrong key and not on the first login's
        // session.
        SdkTestSupport.setUp();
        Gardafen gardafen = Gardafen.getInstance(app);
        gardafen.setApiKey("not-the-app-key");
        Result refused = login(gardafen, REGISTERED_TOKEN);
        assertFalse(refused.success);
        // The refusal comes back as code 1 with the server's message, and afterwards the SDK
        // reports no session.
        assertEquals(1, refused.code);
        assertEquals("The authentication token passed is not valid.", refused.message);
        // the refusal reaches the host on its own thread, where it may update its screen
        assertEquals(Looper.getMainLooper().getThread(), refused.errorThread);
        assertFalse(Gardafen.isAuthenticated());
    }

    @Test
    public void loginWithSsoTokenAuthenticatesARegisteredMember() {
        Gardafen gardafen = initWithAppKey(app);
        assertTrue(login(gardafen, REGISTERED_TOKEN).success);
        // A registered token logs in, sets the status to Registered and makes the brand read
        // Telehealth.
        assertEquals(TDRegistrationStatus.TDRegistrationStatusRegistered, gardafen.getRegistrationStatus());
        assertTrue(Gardafen.isAuthenticated());
        assertEquals("Telehealth", Gardafen.getBrand());
    }

    @Test
    public void openDashboardShowsTheServersDashboard() {
        Gardafen gardafen = initWithAppKey(app);
        login(gardafen, REGISTERED_TOKEN);
        Result opened = new Result();
        // The Result reports success first; the screen itself is checked once the started intent
        // is built into an activity.
        gardafen.openDashboard(opened);
        assertTrue(opened.await().success);

        Intent intent = awaitStartedActivity(app);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling the main looper lets posted UI work finish before the screen is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // the server's dashboard screen (MyGardafenViewController) with the member's name in its card
        assertTrue(activity.navigationController.getTopScreen() instanceof TopCardScreenController);
        assertNotNull(findText(activity.getWindow().getDecorView(), "Welcome, Alex"));
        // the frame holding the screens stays across the window after the resume
        assertEquals(0f, activity.navigationHost.getTranslationX(), 0f);
        // a button the screen data gives its colour is filled with it, not white on the white screen
        View button = (View) findText(activity.getWindow().getDecorView(), "Add a treatment").getParent();
        // The button's background is a ripple whose first layer is a state list. The gradient in
        // that list's first state holds the fill colour checked here.
        StateListDrawable fill = (StateListDrawable) ((RippleDrawable) button.getBackground()).getDrawable(0);
        assertNotEquals(Color.WHITE, ((GradientDrawable) fill.getStateDrawable(0)).getColor().getDefaultColor());
    }

    @Test
    public void openDashboardRegistersAMemberWithTheSsoToken() {
        Gardafen gardafen = initWithAppKey(app);
        // An unregistered token fails to log in and leaves the status NotRegistered, the state in
        // which openDashboard registers.
        assertFalse(login(gardafen, UNREGISTERED_TOKEN).success);
        assertEquals(TDRegistrationStatus.TDRegistrationStatusNotRegistered, gardafen.getRegistrationStatus());
        assertFalse(Gardafen.isAuthenticated());

        // not authenticated, not registered, token pending: the SDK registers with the token
        Result registered = new Result();
        gardafen.openDashboard(registered);
        assertTrue(registered.await().success);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, awaitStartedActivity(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(activity.getWindow().getDecorView(), "Welcome, Sam"));

        // After registration the same token logs in.
        assertTrue(login(gardafen, UNREGISTERED_TOKEN).success);
        assertEquals(TDRegistrationStatus.TDRegistrationStatusRegistered, gardafen.getRegistrationStatus());
    }

    @Test
    public void logoutEndsTheSession() {
        Gardafen gardafen = initWithAppKey(app);
        login(gardafen, REGISTERED_TOKEN);
        // Logout resets the status to Unknown, not to NotRegistered.
        gardafen.logout();
        assertEquals(TDRegistrationStatus.TDRegistrationStatusUnknown, gardafen.getRegistrationStatus());
        assertFalse(Gardafen.isAuthenticated());

        // without a session the server no longer serves the dashboard: the host hears its refusal
        Result dashboard = new Result();
        gardafen.openDashboard(dashboard);
        assertFalse(dashboard.await().success);
        assertEquals(401, dashboard.code);
        assertEquals("Access Denied.", dashboard.message);
        // No activity was started for the refused dashboard.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registeringWithARouteOpensThatRouteWithTheMembersData() {
        Gardafen gardafen = initWithAppKey(app);
        Result registered = new Result();
        // Registering with a route opens that route instead of the dashboard.
        gardafen.registerWithToken("sso-unregistered-ben", Gardafen.TDRoute.TDRouteMessageCenter, registered);
        assertTrue(registered.await().success);
        // The thread text may appear only after setup, so the test polls for it instead of idling
        // once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, awaitStartedActivity(app)).setup().get();
        // the message center with Ben's own thread, as it is served after a log in
        SdkTestSupport.waitUntil(() -> findText(activity.getWindow().getDecorView(), "Allergy check-in") != null);
    }

    @Test
    public void registeringAMemberWhoIsNotEligibleReportsTheServersRefusal() {
        Gardafen gardafen = initWithAppKey(app);
        Result registered = new Result();
        // An ineligible token is refused with 403, and no screen is started.
        gardafen.registerWithToken("sso-not-valid-pat", Gardafen.TDRoute.TDRouteAccountSettings, registered);
        assertFalse(registered.await().success);
        assertEquals(403, registered.code);
        assertEquals("Not Eligible for Registration.", registered.message);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
