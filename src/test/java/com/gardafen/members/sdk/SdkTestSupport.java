package com.gardafen.members.sdk;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.views.FormFieldView;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK tests' stand-in server, a fresh SDK per test, and waiting for the SDK's worker threads. */
public final class SdkTestSupport {
    static final String REGISTERED_TOKEN = "sso-registered-alex";
    static final String UNREGISTERED_TOKEN = "sso-unregistered-sam";

    private SdkTestSupport() {
    }

    /** Restarts the stand-in on the app's port (AppTestSupport) and forgets the SDK of the last test. */
    public static Application setUp() throws Exception {
        Application app = AppTestSupport.setUp();
        // the SDK keeps its singletons in static fields, which outlive a Robolectric test
        setStatic(Gardafen.class, "instance", null);
        setStatic(GardafenAPI.class, "instance", null);
        // so does FileProvider's cache of its roots, which name the last test's data directory
        setStatic(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        SdkState.gardafenApi = null;
        SdkState.userProfile = null;
        SdkState.apiHelper = null;
        SdkState.baseHelper = null;
        SdkState.context = null;
        return app;
    }

    /** The SDK as the app sets it up: getInstance, then the app's key. */
    public static Gardafen initWithAppKey(Application app) {
        Gardafen gardafen = Gardafen.getInstance(app);
        gardafen.setApiKey(app.getString(R.string.gardafen_key));
        return gardafen;
    }

    static Result login(Gardafen gardafen, String ssoToken) {
        Result result = new Result();
        gardafen.loginWithToken(ssoToken, result);
        return result.await();
    }

    /** The SDK's activity that openDashboard started. */
    static ActivityController<MainActivity> screens;

    static MainActivity openDashboard(Application app) {
        return openDashboard(app, REGISTERED_TOKEN);
    }

    /** The SDK's screens as the app opens them: token login, then the dashboard (which registers a member not yet registered). */
    static MainActivity openDashboard(Application app, String ssoToken) {
        Gardafen gardafen = initWithAppKey(app);
        assertTrue(login(gardafen, ssoToken).success || ssoToken.equals(UNREGISTERED_TOKEN));
        Result opened = new Result();
        gardafen.openDashboard(opened);
        assertTrue(opened.await().success);
        screens = Robolectric.buildActivity(MainActivity.class, AppTestSupport.awaitStartedActivity(app)).setup();
        MainActivity activity = screens.get();
        waitUntil(() -> findText(activity.getWindow().getDecorView(), "Account settings") != null);
        return activity;
    }

    /** Runs the main looper, its clock moving on (animations, delayed posts), until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The screen on top: of the open modal, else of the root navigation. */
    static ScreenController top(MainActivity activity) {
        return activity.navigationController.getCurrentNavigator().getTopScreen();
    }

    /** Waits for a screen of the controller class on top. */
    static <T extends ScreenController> T awaitTop(MainActivity activity, Class<T> type) {
        waitUntil(() -> type.isInstance(top(activity)) && !activity.navigationController.isBusy()
                && !activity.navigationController.getCurrentNavigator().isBusy());
        return type.cast(top(activity));
    }

    /** Waits for the named screen on top. */
    static ScreenController awaitScreen(MainActivity activity, String name) {
        awaitTop(activity, ScreenController.class);
        waitUntil(() -> name.equals(top(activity).screen.name) && !activity.navigationController.getCurrentNavigator().isBusy());
        return top(activity);
    }

    /** Taps the control that shows the text. */
    public static void tap(MainActivity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the control under root that shows the text (passing over a text that takes no taps, as the header's title). */
    static void tap(View root, String text) {
        View view = AppTestSupport.firstView(root, v -> shows(v, text) && AppTestSupport.clickTarget(v) != null);
        assertNotNull(text, view);
        AppTestSupport.click(view);
    }

    /** Presses the digits on the keypad of a PIN screen under the view. */
    static void enterPin(View keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            int id = keypad.getResources().getIdentifier("keypadButton" + (digit == '0' ? 10 : digit - '0'), "id",
                    keypad.getContext().getPackageName());
            keypad.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Types into a text field of the screen on top. */
    static void type(MainActivity activity, String field, String text) {
        View view = top(activity).fieldViews.get(field);
        assertNotNull(field + " in " + top(activity) + " " + top(activity).fieldViews.keySet() + " " + top(activity).screen.name, view);
        ((FormFieldView) view).editText.setText(text);
    }

    /** Waits for the error banner to show the message, then hides it. */
    static void awaitBanner(MainActivity activity, String message) {
        waitUntil(() -> findText(activity.getWindow().getDecorView(), message) != null);
        activity.hideBanner();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A text view on screen under root that shows the text (in any case: buttons show theirs in capitals), or null. */
    public static TextView findText(View root, String text) {
        return (TextView) AppTestSupport.firstView(root, view -> shows(view, text));
    }

    private static boolean shows(View view, String text) {
        return view instanceof TextView
                && ((TextView) view).getText().toString().toLowerCase().contains(text.toLowerCase()) && view.isShown();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A completion callback that records how the call ended. */
    static final class Result implements Gardafen.CompletionCallback {
        volatile boolean done;
        volatile boolean success;
        volatile int code;
        volatile String message;
        volatile Thread errorThread;

        @Override
        public void onSuccess() {
            success = true;
            done = true;
        }

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.message = message;
            errorThread = Thread.currentThread();
            done = true;
        }

        Result await() {
            AppTestSupport.waitFor(() -> done);
            return this;
        }
    }
}
