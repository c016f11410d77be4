/*
 * Walks one member through the whole start sequence in a single test. Each screen's started intent
 * is handed to the next buildActivity call, so every activity receives exactly what its
 * predecessor sent. Login and the dashboard are answered by the server, so awaitStartedActivity
 * and waitFor poll instead of reading right after an idle. The recursive shows helper then
 * searches the home screen's view tree for the dashboard's plan names.
 */
package com.melvilia.mybenefitswork.ui.splash;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.melvilia.mbwlogin.introduction.IntroductionSliderActivity;
import com.melvilia.mbwlogin.login.LoginActivity;
import com.melvilia.mbwlogin.splash.SecondarySplashActivity;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The whole start path: splash, introduction, login, branded splash, then home with the dashboard from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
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
    public void signedInMemberReachesTheHomeScreenWithTheDashboard() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // On a first launch the splash goes to the introduction, and skip jumps straight to login.
        IntroductionSliderActivity intro = Robolectric.buildActivity(IntroductionSliderActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        intro.findViewById(R.id.btn_skip).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.user_email)).setText("anna.berg@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("Harbor!2026");
        // Login calls the server, so the branded splash intent is awaited rather than read at
        // once.
        login.findViewById(R.id.login).performClick();
        Intent branded = awaitStartedActivity(app);
        assertEquals(SecondarySplashActivity.class.getName(), branded.getComponent().getClassName());

        Robolectric.buildActivity(SecondarySplashActivity.class, branded).setup();
        // Four seconds lets the branded splash's delay pass before it starts the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent home = awaitStartedActivity(app);
        assertEquals("com.melvilia.mybenefitswork.ui.home.HomeActivity", home.getComponent().getClassName());

        // The home activity class is loaded by the name in the intent, so it is built exactly as
        // it was started.
        Activity homeScreen = Robolectric.buildActivity(
                Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
        View root = homeScreen.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> shows(root, "Dental") && shows(root, "Vision"));
    }

    /** Whether a text view under root shows exactly this text. */
    private static boolean shows(View root, String text) {
        // contentEquals compares the whole CharSequence, so a label that only contains the word
        // does not count as a match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        // Every child is searched depth first, visible or not, and the search returns at the first
        // match. A view that is neither a text view nor a group yields false.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
