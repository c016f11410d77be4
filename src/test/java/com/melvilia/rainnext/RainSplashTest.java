package com.melvilia.rainnext;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.mybenefitswork.AppTestSupport;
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

/** The splash sends each member where the stand-in says their Rain account stands. */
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
    public void memberWithACardGoesHome() throws Exception {
        RainTestSupport.signIn("anna.berg@example.com");
        Robolectric.buildActivity(RainSplashActivity.class).setup();
        RainTestSupport.next(app, RainHomePageActivity.class);
    }

    @Test
    public void memberWithoutAnEmployerGoesToSelectTheirEmployer() throws Exception {
        RainTestSupport.signIn("ben.ortiz@example.com");
        Robolectric.buildActivity(RainSplashActivity.class).setup();
        SelectEmployerActivity select = RainTestSupport.next(app, SelectEmployerActivity.class);
        assertEquals("Splash", select.getIntent().getStringExtra("rainPageFrom"));
    }

    @Test
    public void newMemberWhoHasSeenTheIntroductionGoesStraightToSignUp() throws Exception {
        RainTestSupport.signIn("erin.shaw@example.com");
        AppPreferences.getInstance(app).setFirstTimeRain(true);
        Robolectric.buildActivity(RainSplashActivity.class).setup();
        RainTestSupport.next(app, RainSingupActivity.class);
    }
}
