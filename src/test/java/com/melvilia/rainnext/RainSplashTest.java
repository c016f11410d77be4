/*
 * Checks where RainSplashActivity sends three members whose Rain accounts differ on the server. A
 * member with a linked card goes to the balance, one with no employer to employer selection, and
 * one who has seen the introduction to sign-up. The first test reaches the splash as a member
 * would, through login and the dashboard's call to action. The others put the member straight into
 * the session and build the splash directly.
 */
package com.melvilia.rainnext;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;
import com.melvilia.rainnext.ui.RainHomePageActivity;
import com.melvilia.rainnext.ui.selectemployer.SelectEmployerActivity;
import com.melvilia.rainnext.ui.signup.signup_success.RainSingupActivity;
import com.melvilia.rainnext.ui.splash.RainSplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** From the dashboard's call to action, the splash sends each member where the stand-in says their Rain account stands. */
@RunWith(RobolectricTestRunner.class)
public class RainSplashTest {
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
    @Config(qualifiers = "w480dp-h4000dp")
    public void dashboardCallToActionTakesAMemberWithACardToTheirBalance() {
        // This login goes through the server, so the call-to-action text is waited for before it
        // is tapped.
        HomeActivity dashboard = AppTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026");
        AppTestSupport.waitFor(() -> AppTestSupport.viewWithText(dashboard.getWindow().getDecorView(), "Get an advance") != null);
        AppTestSupport.viewWithText(dashboard.getWindow().getDecorView(), "Get an advance").performClick();
        RainTestSupport.next(app, RainSplashActivity.class);
        RainHomePageActivity home = RainTestSupport.next(app, RainHomePageActivity.class);
        // The balance is awaited because it arrives from the server after the home screen has
        // started.
        AppTestSupport.waitFor(() -> "520.00".equals(RainTestSupport.text(home.getWindow().getDecorView(), R.id.rain_available_amount)));
    }

    @Test
    public void memberWithoutAnEmployerGoesToSelectTheirEmployer() throws Exception {
        RainTestSupport.signIn("ben.ortiz@example.com");
        Robolectric.buildActivity(RainSplashActivity.class).setup();
        SelectEmployerActivity select = RainTestSupport.next(app, SelectEmployerActivity.class);
        // Splash as the origin tells this path apart from sign-up, which passes SIGN_IN.
        assertEquals("Splash", select.getIntent().getStringExtra("rainPageFrom"));
    }

    @Test
    public void newMemberWhoHasSeenTheIntroductionGoesStraightToSignUp() throws Exception {
        RainTestSupport.signIn("erin.shaw@example.com");
        // setFirstTimeRain(true) is set before the splash is built, so this new member goes
        // directly to sign-up.
        AppPreferences.getInstance(app).setFirstTimeRain(true);
        Robolectric.buildActivity(RainSplashActivity.class).setup();
        RainTestSupport.next(app, RainSingupActivity.class);
    }
}
