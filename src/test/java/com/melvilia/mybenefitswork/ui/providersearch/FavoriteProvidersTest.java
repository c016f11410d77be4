/*
 * Checks the favourite providers screen opened from the home menu. The remove buttons show only in
 * edit mode, and a provider removed there leaves the list. A second screen, built from the first
 * one's intent, then shows the empty text. The device location is granted and set before sign-in,
 * so the screen can load its list as soon as it opens.
 */
package com.melvilia.mybenefitswork.ui.providersearch;

import static com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.BenefitsTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.more.favoriteproviders.FavoriteProvidersActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The favourite providers from home's menu: listed, and removed in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteProvidersTest {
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
    public void aFavouriteRemovedInEditModeLeavesTheList() throws Exception {
        // This is set before the screen opens so that the location-driven load has a position to
        // use.
        ProviderTestSupport.locateAt(app, 30.2672, -97.7431);
        FavoriteProvidersActivity favorites = BenefitsTestSupport.fromMenu(app, "anna.berg@example.com", "Harbor!2026",
                R.id.home_more_favorites, FavoriteProvidersActivity.class);
        View root = favorites.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> find(root, "Dr. Maya Lin") != null);
        // the screen loads its list on the location and again on resume: both answers are in before the member edits it
        long settled = System.currentTimeMillis() + 1000;
        // This waits a full second of real time, so the second load lands before the edit and
        // cannot put the row back after its removal.
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        View row = ProviderTestSupport.row(root, "Dr. Maya Lin");
        // Outside edit mode, each row's remove button is GONE.
        assertEquals(View.GONE, row.findViewById(R.id.remove_favorite).getVisibility());

        BenefitsTestSupport.tap(favorites, R.id.edit_favorites);
        // The edit button's label switching to the "done" text shows that edit mode is on.
        assertEquals(favorites.getString(R.string.favorites_edit_done), ((TextView) favorites.findViewById(R.id.edit_favorites)).getText().toString());
        // The row is looked up again rather than reused, because the list may redraw its rows when
        // edit mode starts.
        ProviderTestSupport.row(root, "Dr. Maya Lin").findViewById(R.id.remove_favorite).performClick();
        // Each poll moves the main looper on by 100 ms until the row is gone. find skips views
        // that are not VISIBLE, so a row still fading out does not count.
        AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the row's removal is animated
            return find(root, "Dr. Maya Lin") == null;
        });

        // the stand-in no longer holds it: the list comes back empty
        FavoriteProvidersActivity again = Robolectric.buildActivity(FavoriteProvidersActivity.class, favorites.getIntent()).setup().get();
        // The new screen loads the list from scratch. Its empty text proves the removal reached
        // the saved favourites, not only the first screen's list.
        AppTestSupport.waitFor(() -> again.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
    }
}
