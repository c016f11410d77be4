/*
 * Helpers the Rain tests share for starting a session and moving between screens. signIn reads the
 * server's member data from disk and stores the matching member in AppManager, so tests start
 * signed in without a login screen. next, type, click and pickEmployer each idle the main looper
 * after acting, so posted work runs before the caller checks anything. next and pickEmployer also
 * poll through AppTestSupport.waitFor, because server answers arrive on their own time; texts and
 * text read what a screen shows.
 */
package com.melvilia.rainnext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melvilia.core.model.Member;
import com.melvilia.core.model.Rain.EmployerDetails;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.time.Duration;

import org.robolectric.Robolectric;

/** The Rain tests' member session and the screens they follow. */
final class RainTestSupport {
    private RainTestSupport() {
    }

    /** Puts the stand-in's member with this email in the session, as a login does. */
    static void signIn(String email) throws IOException {
        // The path is relative to the directory the tests run from. Each record holds an email and
        // a member object that Gson maps onto Member.
        try (Reader reader = new FileReader("stubs/server/data/api/members.json")) {
            for (JsonElement record : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("members")) {
                // If no email matches, the session is left unchanged. The loop never stops early,
                // so with duplicate emails the last match wins.
                if (email.equals(record.getAsJsonObject().get("email").getAsString())) {
                    AppManager.getInstance().setMember(new Gson().fromJson(record.getAsJsonObject().get("member"), Member.class));
                }
            }
        }
    }

    /** Waits for the screen's next started activity, checks its class and starts it. */
    static <T extends Activity> T next(Application app, Class<T> type) {
        // A one-element array lets the lambda keep the intent it found, because a captured local
        // variable must be effectively final.
        Intent[] started = new Intent[1];
        // the screens' delays (the splash waits 2 s) pass on the main looper's clock
        AppTestSupport.waitFor(() -> {
            // Each poll moves the looper clock forward 200 ms, so a 2 s delay passes after about
            // ten polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        // A wrong class fails here, before anything is built.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // The screen is built from the intent that started it, so its extras reach it.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches employers by name in the screen's employer field and taps the named one among the results. */
    static void pickEmployer(Activity activity, String search, String name) {
        AutoCompleteTextView field = activity.findViewById(R.id.rain_select_employer);
        field.requestFocus();
        type(activity, R.id.rain_select_employer, search);
        // at keeps the found position between polls. The scan runs from the last item down, so it
        // stops at the last exact match in the list.
        int[] at = {-1};
        AppTestSupport.waitFor(() -> {
            for (at[0] = field.getAdapter().getCount() - 1; at[0] >= 0; at[0]--) {
                // Each item is an EmployerDetails. Its name must match exactly, even though the
                // typed search can be just a fragment.
                if (name.equals(((EmployerDetails) field.getAdapter().getItem(at[0])).getEmployer_name())) {
                    return true;
                }
            }
            return false;
        });
        // The click listener is called directly with a new ListView over the same adapter.
        // Position and id are both the found index, and the view argument is null.
        ListView dropDown = new ListView(activity);
        dropDown.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(dropDown, null, at[0], at[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under root, one a line. */
    static String texts(View root) {
        // A text view yields its text plus a newline. Any other view contributes only through its
        // visible children.
        if (root instanceof TextView) {
            return ((TextView) root).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            // A hidden or gone child is skipped together with everything below it. The root's own
            // visibility is never checked.
            if (((ViewGroup) root).getChildAt(i).getVisibility() == View.VISIBLE) {
                all.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static String text(View root, int id) {
        // The id must name a TextView under root: a missing view fails with a
        // NullPointerException, and a view of another type fails the cast.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
