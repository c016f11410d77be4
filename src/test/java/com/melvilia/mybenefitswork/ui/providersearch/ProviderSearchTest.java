/*
 * Follows the provider search opened from a dashboard call to action. It covers the eye doctors
 * near the member, a provider's details with today's hours and a new review, and the empty list
 * with a provider nomination when the device is placed where no dentist is. It also covers marking
 * a favourite. Each test gets a fresh application from setUp, and the server is stopped once after
 * the class.
 */
package com.melvilia.mybenefitswork.ui.providersearch;

import static com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.providersearch.nominate.NominateProviderActivity;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Provider search from the dashboard's call to action, on the device's location. */
@RunWith(RobolectricTestRunner.class)
public class ProviderSearchTest {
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
    public void findAnEyeDoctorListsTheOnesNearTheMember() throws Exception {
        ProviderSearchActivity search = ProviderTestSupport.searchNearTheMember(app, "Find an eye doctor");
        View root = search.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> find(root, "Dr. Rosa Diaz") != null);
        // Only the eye doctors near the member are listed, so this other provider must be absent.
        assertNull(find(root, "Dr. Sam Cole"));
    }

    @Test
    public void aProvidersDetailsShowTodaysOpeningHoursAndTakeAReview() throws Exception {
        ProviderSearchActivity search = ProviderTestSupport.searchNearTheMember(app, "Find a dentist");
        View root = search.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> find(root, "Dr. Omar Haddad") != null);
        ProviderTestSupport.tapRow(root, "Dr. Omar Haddad");
        // Today's hours read "Opens" or "Closes" depending on the time the test runs, so either
        // prefix is accepted.
        AppTestSupport.waitFor(() -> find(root, "Opens ") != null || find(root, "Closes ") != null);

        // a review written from the details shows among its reviews
        search.onDetailReviewClick(null);
        // Queued main-thread work is run so the review dialog fragment exists before it is looked
        // up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment review = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("benefit_call_alert_dialog");
        ((EditText) review.requireDialog().findViewById(R.id.description)).setText("Gentle and on time.");
        review.requireDialog().findViewById(R.id.submit_review).performClick();
        // Once submitted, the review shows among the details; the next check expects it dated with
        // the device's current date, in MM-dd-yy form and the US locale.
        AppTestSupport.waitFor(() -> find(root, "Gentle and on time.") != null);
        // dated today
        assertNotNull(find(root, new SimpleDateFormat("MM-dd-yy", Locale.US).format(new Date())));
    }

    @Test
    public void noProviderNearTheMemberShowsTheEmptyListToRecommendOne() throws Exception {
        Activity home = ProviderTestSupport.signIn(app);
        // The location is set after sign-in but before the search opens, at a place where no
        // dentist is listed.
        ProviderTestSupport.locateAt(app, 39.7392, -104.9903);
        ProviderSearchActivity search = ProviderTestSupport.open(app, home, "Find a dentist", ProviderSearchActivity.class);
        AppTestSupport.waitFor(() -> search.findViewById(R.id.no_providers_layout).getVisibility() == View.VISIBLE);
        // The provider list must be GONE, not just empty, while the empty layout shows.
        assertEquals(View.GONE, search.findViewById(R.id.provider_list).getVisibility());

        search.findViewById(R.id.recommend_btn).performClick();
        // The recommend button on the empty layout starts the nomination screen.
        NominateProviderActivity nominate = AppTestSupport.startedScreen(app, NominateProviderActivity.class).get();
        ((EditText) nominate.findViewById(R.id.provider_name)).setText("Dr. Nia Brooks");
        ((EditText) nominate.findViewById(R.id.phone)).setText("3035550177");
        nominate.findViewById(R.id.proceed).performClick();
        // A provider name and phone number are enough for the nomination to succeed and show its
        // success alert.
        assertEquals(nominate.getString(R.string.nominate_provider_success_alert), AppTestSupport.text(AppTestSupport.awaitAlert(nominate)));
    }

    @Test
    public void aProviderMadeAFavouriteShowsAsOne() throws Exception {
        ProviderSearchActivity search = ProviderTestSupport.searchNearTheMember(app, "Find an eye doctor");
        View root = search.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> find(root, "Dr. Rosa Diaz") != null);
        View row = ProviderTestSupport.row(root, "Dr. Rosa Diaz");
        row.findViewById(R.id.favorite).performClick();
        // The favourite icon is compared by the resource its drawable was created from. The row is
        // looked up again on each poll, since the list may redraw it after the change.
        AppTestSupport.waitFor(() -> shadowOf(((ImageView) ProviderTestSupport.row(root, "Dr. Rosa Diaz").findViewById(R.id.favorite)).getDrawable())
                .getCreatedFromResId() == R.drawable.like_selected);
    }
}
