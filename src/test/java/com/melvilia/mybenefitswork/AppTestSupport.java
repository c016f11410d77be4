package com.melvilia.mybenefitswork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardafen.members.sdk.Gardafen;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvilia.core.ViewIds;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.loginredirect.mbw.MbwLoginHolder;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mbwlogin.introduction.IntroductionSliderActivity;
import com.melvilia.mbwlogin.login.LoginActivity;
import com.melvilia.mbwlogin.splash.SecondarySplashActivity;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;
import com.melvilia.mybenefitswork.ui.splash.SplashActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The app tests' stand-in server (fresh data each test), fresh app singletons, and the screens' replies. */
public final class AppTestSupport {
    private static StubServer server;

    private AppTestSupport() {
    }

    /** Restarts the stand-in on the app's port and forgets the singletons of the last test. */
    public static Application setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stopServer();
        for (long end = System.currentTimeMillis() + 120000; server == null; Thread.sleep(500)) {
            try {
                server = StubServer.start(Integer.parseInt(app.getString(R.string.stub_server_port)), new File("stubs/server/data"));
            } catch (BindException e) {
                // another test run on this machine has the port: wait for it
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
        // singletons outlive a Robolectric test (the preferences would keep the last test's file)
        for (Class<?> type : new Class<?>[] {AppPreferences.class, AppManager.class, MbwLoginHolder.class, BenefitsApiClient.class, FirebaseRemoteConfig.class,
                Gardafen.class, GardafenAPI.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        return app;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", met);
    }

    public static Intent awaitStartedActivity(Application app) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the screen the app starts next, checks it is the given one and builds it. */
    public static <T extends Activity> ActivityController<T> startedScreen(Application app, Class<T> type) {
        Intent intent = awaitStartedActivity(app);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for an alert dialog (AlertDialogFragment) on the screen or one of its fragments. */
    public static AlertDialogFragment awaitAlert(FragmentActivity activity) {
        AlertDialogFragment[] shown = new AlertDialogFragment[1];
        waitFor(() -> (shown[0] = alert(activity.getSupportFragmentManager())) != null);
        return shown[0];
    }

    public static String text(AlertDialogFragment alert) {
        return ((TextView) alert.requireDialog().findViewById(ViewIds.descriptionTxt)).getText().toString();
    }

    public static void confirm(AlertDialogFragment alert) {
        alert.requireDialog().findViewById(ViewIds.btnYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialogFragment alert(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof AlertDialogFragment && ((AlertDialogFragment) fragment).getDialog() != null
                    && ((AlertDialogFragment) fragment).getDialog().isShowing()) {
                return (AlertDialogFragment) fragment;
            }
            AlertDialogFragment child = fragment.isAdded() ? alert(fragment.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Logs the member in from the app's start (splash, introduction skipped, login, branded splash) and opens home. */
    public static HomeActivity signIn(Application app, String email, String password) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = awaitStartedActivity(app);
        if (!next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            IntroductionSliderActivity intro = Robolectric.buildActivity(IntroductionSliderActivity.class, next).setup().get();
            intro.findViewById(R.id.btn_skip).performClick();
            next = awaitStartedActivity(app);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.user_email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        startedScreen(app, SecondarySplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        HomeActivity home = startedScreen(app, HomeActivity.class).get();
        // the dashboard has loaded before a test leaves its tab (its coach marks need the tab still shown)
        waitFor(() -> home.findViewById(R.id.my_benefit_layout).getVisibility() == View.VISIBLE);
        return home;
    }

    /** The first view under root that shows exactly this text, or null. */
    public static View viewWithText(View root, String text) {
        return firstView(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The first view under root (root included, depth first) that matches, or null. */
    public static View firstView(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = firstView(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest of its parents that handles a click, and runs the main looper. */
    public static void click(View view) {
        clickTarget(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view or the nearest of its parents that handles a click, or null. */
    public static View clickTarget(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    public static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
