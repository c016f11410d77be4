package com.melvilia.rainnext;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.rainnext.ui.RainHomePageActivity;
import com.melvilia.rainnext.ui.splash.RainSplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash sends each member where their Rain account stands. */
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
        RainTestSupport.signIn("anna.berg@example.com", "Harbor!2026");
        Robolectric.buildActivity(RainSplashActivity.class).setup();
        RainTestSupport.next(app, RainHomePageActivity.class);
    }
}
