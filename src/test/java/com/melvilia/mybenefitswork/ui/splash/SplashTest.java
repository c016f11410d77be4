/*
 * Drives SplashActivity under Robolectric and checks where it leads. Each test builds a fresh
 * splash, advances the main looper's clock so its delayed start can fire, and reads the next
 * started intent from the application's shadow. Remote Config values and build tags are set before
 * the activity is built, so the splash finds them when it starts. AppTestSupport.setUp runs before
 * every test and returns the application whose started intents are checked, and the server is
 * stopped once after the class.
 */
package com.melvilia.mybenefitswork.ui.splash;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitAlert;
import static com.melvilia.mybenefitswork.AppTestSupport.confirm;
import static com.melvilia.mybenefitswork.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvilia.core.ViewIds;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.mbwlogin.introduction.IntroductionSliderActivity;
import com.melvilia.mbwlogin.login.LoginActivity;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The launcher: introduction on the first launch, login later; a forced update or a rooted device blocks, an optional update does not. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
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
    public void firstLaunchShowsTheIntroductionLaterOnesLogin() {
        // The two launches run in the same test and share app state. The first is expected to
        // reach the introduction and the second, with nothing else changed, login, so the first
        // launch must leave a record that the second one reads.
        assertEquals("com.melvilia.mbwlogin.introduction.IntroductionSliderActivity", launch().getComponent().getClassName());
        assertEquals("com.melvilia.mbwlogin.login.LoginActivity", launch().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateBlocksTheWayToLogin() {
        Map<String, Object> fetched = new HashMap<>();
        fetched.put("force_update_required", true);
        fetched.put("android_version_code", 657L);
        // The values go in before buildActivity so that the splash sees them when it is created.
        FirebaseRemoteConfig.getInstance().setFetchedValuesForTest(fetched);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialogFragment alert = awaitAlert(splash);
        assertEquals(app.getString(R.string.uodateavailable), text(alert));
        // Five seconds is longer than the three seconds launch() waits for the normal hand-off. A
        // null next activity therefore shows that the forced update stopped the hand-off, and not
        // only that the hand-off had not fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
        // the only way on is the store
        confirm(alert);
        // Confirming starts a VIEW intent, but the splash does not finish, unlike in the rooted
        // case below.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void optionalUpdateMayBeDeclined() {
        Map<String, Object> fetched = new HashMap<>();
        fetched.put("show_update_alert", true);
        fetched.put("android_version_code", 700L);
        FirebaseRemoteConfig.getInstance().setFetchedValuesForTest(fetched);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Declining uses the dialog's cancel button through the shared ViewIds id. The normal
        // three-second hand-off then goes ahead, and on this first launch it leads to the
        // introduction.
        awaitAlert(splash).requireDialog().findViewById(ViewIds.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("com.melvilia.mbwlogin.introduction.IntroductionSliderActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rootedDeviceNeverReachesLogin() {
        // ShadowBuild sets Build.TAGS. A tag list containing test-keys is what makes this splash
        // show the rooted-device alert.
        ShadowBuild.setTags("release-keys,test-keys");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialogFragment alert = awaitAlert(splash);
        assertEquals(app.getString(R.string.rooteddevice), text(alert));
        confirm(alert);
        // Confirming sends the member to the launcher home, an intent with CATEGORY_HOME, and
        // finishes the splash.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(splash.isFinishing());
        // Idling past the splash delay afterwards proves that no timed start of the introduction
        // or login is still queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void introductionLeadsToSignUpOrSkipsToLogin() {
        IntroductionSliderActivity intro = Robolectric.buildActivity(IntroductionSliderActivity.class).setup().get();
        // Five taps on next are expected to pass the last slide, and the final tap starts
        // LoginActivity in its sign-up form.
        for (int page = 0; page < 5; page++) {
            intro.findViewById(R.id.btn_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent toSignUp = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toSignUp.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(LoginActivity.class, toSignUp).setup().get().findViewById(R.id.sign_up_button));

        // A fresh introduction shows that skip goes straight to LoginActivity showing its login
        // button.
        intro = Robolectric.buildActivity(IntroductionSliderActivity.class).setup().get();
        intro.findViewById(R.id.btn_skip).performClick();
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        assertNotNull(Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get().findViewById(R.id.login));
    }

    /** Launches the splash and returns the screen it starts after its delay. */
    private Intent launch() {
        // Each call builds a new splash, and the three-second idle covers its delayed start.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }
}
