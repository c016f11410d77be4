package com.melvilia.mybenefitswork.ui.edoc;

import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The eDoc login of a member without an eDoc account (Erin Shaw). */
@RunWith(RobolectricTestRunner.class)
public class EDocLoginTest {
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
    public void aMemberWithoutAnEDocAccountIsToldAndStaysOnHome() {
        HomeActivity home = EDocTestSupport.signIn(app, "erin.shaw@example.com", "Birch^6402");
        EDocTestSupport.clickEDoc(home, "eDoc");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("500 Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertNull(AppManager.getInstance().getEDocLoginResult());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
