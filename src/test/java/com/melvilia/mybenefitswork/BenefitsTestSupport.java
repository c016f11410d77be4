package com.melvilia.mybenefitswork;

import static com.melvilia.mybenefitswork.AppTestSupport.startedScreen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import com.melvilia.mybenefitswork.ui.home.HomeActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

/** The benefits, profile and help tests' steps: screens opened as the app opens them. */
public final class BenefitsTestSupport {
    private BenefitsTestSupport() {
    }

    /**
     * As on a device, a spinner tells its listener of a selection when it lays out its row
     * (Robolectric would tell it at once, before the row that the screens recolour exists).
     */
    public static TestRule deviceSpinners() {
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
            }

            @Override
            protected void after() {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        };
    }

    /** Signs in from the app's start and opens an entry of the home screen's menu. */
    public static <T extends Activity> T fromMenu(Application app, String email, String password, int item, Class<T> type) {
        HomeActivity home = AppTestSupport.signIn(app, email, password);
        shadowOf(home).clickMenuItem(item);
        return startedScreen(app, type).get();
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view that shows this text, or the row holding it (the nearest that handles a click). */
    public static void tapText(Activity activity, String text) {
        AppTestSupport.click(AppTestSupport.viewWithText(activity.getWindow().getDecorView(), text));
    }

    /** The row of a list (a RecyclerView's child) that shows this text. */
    public static View rowWith(Activity activity, String text) {
        return AppTestSupport.rowOf(AppTestSupport.viewWithText(activity.getWindow().getDecorView(), text));
    }

    /** Whether a view on the screen shows exactly this text. */
    public static boolean shows(Activity activity, String text) {
        return AppTestSupport.firstView(activity.getWindow().getDecorView(),
                view -> view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) != null;
    }
}
