/*
 * Exercises each filter pill of the provider search: a dental procedure's prices, a speciality, a
 * provider name, the advanced search by phone, the radius around a zip code, nearby providers, a
 * city within a state, and the search when location is refused. Most tests start from
 * findADentist, then open a pill, fill its window and press its proceed button. Each waits until
 * the list changes, so a check cannot pass on stale results. openLocationWindow waits out the
 * states' progress dialog before any field is touched. pickState chooses a state through the
 * field's own item listener.
 */
package com.melvilia.mybenefitswork.ui.providersearch;

import static com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.seekbar.DynamicSeekbar;
import com.melvilia.mybenefitswork.location.LocationHelper;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The provider search's filter pills narrow the search by what they send: dental procedure prices, speciality,
 * provider name, advanced search, distance, city and state.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderFiltersTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // a list's selection set in code is reported once, after layout, as on a device (not at once as well)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        app = AppTestSupport.setUp();
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared so that later test classes in the same run get Robolectric's
        // default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        AppTestSupport.stopServer();
    }

    @Test
    public void aDentalProcedureListsTheDentistsWithItsPrice() throws Exception {
        ProviderSearchActivity search = ProviderTestSupport.searchNearTheMember(app, "Find dental prices");
        View root = search.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> find(root, "Dr. Leo Grant") != null);

        // The procedure pill's window holds a procedure name field; clicking it opens the
        // procedure list as a dialog fragment.
        ProviderTestSupport.tapPill(root, search.getString(R.string.procedurenametitle));
        search.findViewById(R.id.prd_detail_procedure_name).performClick();
        // Pending main-thread work is run so the dialog fragment has been added before it is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment procedures = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("benefit_call_alert_dialog");
        View dialog = procedures.requireDialog().getWindow().getDecorView();
        AppTestSupport.waitFor(() -> find(dialog, "Adult cleaning") != null);
        ProviderTestSupport.tapRow(dialog, "Adult cleaning");
        dialog.findViewById(R.id.btn_dental_procedure_continue).performClick();
        // the procedure's sub-category is picked in its list once the sub-categories load
        AppTestSupport.waitFor(() -> ((Spinner) search.findViewById(R.id.prd_detail_procedure_sub_category)).getAdapter() != null);
        search.findViewById(R.id.proceed_dental_update).performClick();

        // The procedure search replaces the list: the first dentist must leave and the one
        // offering the procedure must appear, both in the same poll.
        AppTestSupport.waitFor(() -> find(root, "Dr. Leo Grant") == null && find(root, "Dr. Ines Park") != null);
        ProviderTestSupport.tapRow(root, "Dr. Ines Park");
        // Opening that dentist's row shows the procedure's price.
        AppTestSupport.waitFor(() -> find(root, "$95") != null);
    }

    @Test
    public void aSpecialityNarrowsTheListAndACityWithoutItsStateIsRefused() throws Exception {
        ProviderSearchActivity search = ProviderTestSupport.searchNearTheMember(app, "Find a dentist");
        View root = search.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> find(root, "Dr. Maya Lin") != null && find(root, "Dr. Omar Haddad") != null);

        ProviderTestSupport.tapPill(root, search.getString(R.string.specialty));
        Spinner specialities = search.findViewById(R.id.specialty);
        // Position 2 is expected to hold Orthodontics, and the assertion that follows stops the
        // test if the list's order changes.
        specialities.setSelection(2);
        assertEquals("Orthodontics", specialities.getSelectedItem().toString());
        search.findViewById(R.id.proceed_specailty_update).performClick();
        // Applying the speciality keeps only the dentist who offers it.
        AppTestSupport.waitFor(() -> find(root, "Dr. Maya Lin") == null && find(root, "Dr. Omar Haddad") != null);

        // a city with no state: the location window says so and sends no search
        ProviderTestSupport.tapPill(root, search.getString(R.string.text_location));
        ((EditText) search.findViewById(R.id.edt_cityname)).setText("Houston");
        search.findViewById(R.id.proceed_location_update).performClick();
        // The refusal comes as an alert carrying the city-and-state error text.
        assertEquals(search.getString(R.string.err_msg_city_state), AppTestSupport.text(AppTestSupport.awaitAlert(search)));
        // The proceed button still being VISIBLE shows that the location window stayed open, so
        // the state can still be added.
        assertEquals(View.VISIBLE, search.findViewById(R.id.proceed_location_update).getVisibility());
    }

    /** Signs in at Austin and opens "Find a dentist" with its two dentists near the member. */
    private ProviderSearchActivity findADentist() {
        ProviderSearchActivity search = ProviderTestSupport.searchNearTheMember(app, "Find a dentist");
        View root = search.getWindow().getDecorView();
        // Both dentists must be listed before any filter is applied; otherwise a later check that
        // one of them is gone could pass before the first results even arrive.
        AppTestSupport.waitFor(() -> find(root, "Dr. Maya Lin") != null && find(root, "Dr. Omar Haddad") != null);
        return search;
    }

    @Test
    public void aProviderNameNarrowsTheList() {
        ProviderSearchActivity search = findADentist();
        View root = search.getWindow().getDecorView();
        ProviderTestSupport.tapPill(root, search.getString(R.string.provider_name));
        ((EditText) search.findViewById(R.id.edt_providername)).setText("haddad");
        search.findViewById(R.id.proceed_provider_update).performClick();
        // The name was typed in lower case, and it still finds the matching provider while the
        // other dentist drops out.
        AppTestSupport.waitFor(() -> find(root, "Dr. Maya Lin") == null && find(root, "Dr. Omar Haddad") != null);
    }

    @Test
    public void anAdvancedSearchFindsTheProviderByPhoneNumber() {
        ProviderSearchActivity search = findADentist();
        View root = search.getWindow().getDecorView();
        // the first pill is the advanced search's button, an icon
        RecyclerView pills = root.findViewById(R.id.pills_list);
        // findViewHolderForAdapterPosition returns null for a position that has no view yet, so
        // the test waits until the first pill is laid out.
        AppTestSupport.waitFor(() -> pills.findViewHolderForAdapterPosition(0) != null);
        pills.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.advanced_search).performClick();
        // This lets the advanced search window open before its phone field is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // the number as the field lays it out, its dashes dropped before it is sent
        ((EditText) search.findViewById(R.id.edt_adv_phone)).setText("512-555-0302");
        search.findViewById(R.id.proceed_advance_update).performClick();
        // The phone search keeps only the dentist with that number.
        AppTestSupport.waitFor(() -> find(root, "Dr. Maya Lin") == null && find(root, "Dr. Omar Haddad") != null);
    }

    /** Opens the location window and waits for its states to load (they fill in what the window showed last). */
    private static void openLocationWindow(ProviderSearchActivity search) {
        ProviderTestSupport.tapPill(search.getWindow().getDecorView(), search.getString(R.string.text_location));
        // ShadowDialog keeps every dialog shown during the test, so the check is that no progress
        // dialog is still showing, not that the list is empty.
        AppTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void theSearchRadiusOrTheNearestAroundAZipCodeReachTheDentistsFartherAway() {
        ProviderSearchActivity search = findADentist();
        View root = search.getWindow().getDecorView();
        openLocationWindow(search);
        // The window is switched to the zip code search before its field is filled.
        search.findViewById(R.id.zipcode_lay).performClick();
        ((EditText) search.findViewById(R.id.edt_zipcode)).setText("78701");
        ((DynamicSeekbar) search.findViewById(R.id.seekBar1)).setProgress(40);
        // With progress 40 on the radius bar, the farther dentist comes within reach, and both
        // dentists are expected.
        search.findViewById(R.id.proceed_location_update).performClick();
        AppTestSupport.waitFor(() -> find(root, "Dr. Nora Reyes") != null && find(root, "Dr. Maya Lin") != null);

        openLocationWindow(search);
        // Reopening the window keeps the zip code entered last, so only the radius changes in this
        // second search.
        assertEquals("78701", ((EditText) search.findViewById(R.id.edt_zipcode)).getText().toString());
        ((DynamicSeekbar) search.findViewById(R.id.seekBar1)).setProgress(10);
        search.findViewById(R.id.proceed_location_update).performClick();
        // Lowering the progress to 10 drops the farther dentist while the near one stays.
        AppTestSupport.waitFor(() -> find(root, "Dr. Nora Reyes") == null && find(root, "Dr. Maya Lin") != null);

        // "nearby providers": the 25 nearest, however far
        openLocationWindow(search);
        // The nearby tab ignores the radius, which brings the farther dentist back.
        search.findViewById(R.id.nearby_provider_tab).performClick();
        search.findViewById(R.id.proceed_location_update).performClick();
        AppTestSupport.waitFor(() -> find(root, "Dr. Nora Reyes") != null);
    }

    /** Types the state's name and picks it from the suggestions. */
    private static void pickState(ProviderSearchActivity search, String name) {
        AutoCompleteTextView state = search.findViewById(R.id.edt_state_auto);
        state.setText(name);
        // This waits until the field's adapter holds at least one suggestion for the typed name.
        AppTestSupport.waitFor(() -> state.getAdapter().getCount() > 0);
        // No popup is tapped. A spare ListView carries the field's adapter, and the item listener
        // is called for position 0, the first suggestion, as a real tap on it would.
        ListView suggestions = new ListView(search);
        suggestions.setAdapter(state.getAdapter());
        state.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
    }

    @Test
    public void aCityIsSearchedInItsState() {
        ProviderSearchActivity search = findADentist();
        View root = search.getWindow().getDecorView();
        openLocationWindow(search);
        ((EditText) search.findViewById(R.id.edt_cityname)).setText("San Marcos");
        pickState(search, "California");
        search.findViewById(R.id.proceed_location_update).performClick();
        // San Marcos in California gives the empty-list layout, which shows that the picked state
        // goes into the search.
        AppTestSupport.waitFor(() -> search.findViewById(R.id.no_providers_layout).getVisibility() == View.VISIBLE);

        openLocationWindow(search);
        ((EditText) search.findViewById(R.id.edt_cityname)).setText("San Marcos");
        pickState(search, "Texas");
        search.findViewById(R.id.proceed_location_update).performClick();
        AppTestSupport.waitFor(() -> find(root, "Dr. Nora Reyes") != null);
        // In the Texas search, only the farther dentist is listed, not the near one.
        assertEquals(null, find(root, "Dr. Maya Lin"));
    }

    @Test
    public void aStateTypedOverAPickedOneIsTheOneSearched() {
        ProviderSearchActivity search = findADentist();
        View root = search.getWindow().getDecorView();
        openLocationWindow(search);
        ((EditText) search.findViewById(R.id.edt_cityname)).setText("San Marcos");
        pickState(search, "California");
        ((EditText) search.findViewById(R.id.edt_state_auto)).setText("Texas");
        // Typing over the picked state replaces it: the Texas result appears, which the picked
        // California did not give.
        search.findViewById(R.id.proceed_location_update).performClick();
        AppTestSupport.waitFor(() -> find(root, "Dr. Nora Reyes") != null);
    }

    @Test
    public void withoutTheMembersLocationTheLocationWindowSearchesAroundTheHomeZipCode() {
        Activity home = ProviderTestSupport.signIn(app);
        ProviderSearchActivity search = ProviderTestSupport.open(app, home, "Find a dentist", ProviderSearchActivity.class);
        View root = search.getWindow().getDecorView();
        // the member refuses the location: the benefit's dentists are listed wherever they are
        search.onRequestPermissionsResult(LocationHelper.PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // After the refusal, the search lists the benefit's near and far dentists alike.
        AppTestSupport.waitFor(() -> find(root, "Dr. Nora Reyes") != null && find(root, "Dr. Maya Lin") != null);

        openLocationWindow(search);
        // Without a location, opening the location window first raises an alert asking for
        // location services.
        AlertDialogFragment alert = AppTestSupport.awaitAlert(search);
        assertEquals(search.getString(R.string.enable_locationservice), AppTestSupport.text(alert));
        AppTestSupport.confirm(alert);
        search.findViewById(R.id.proceed_location_update).performClick();
        // Proceeding with the window left as it is narrows the list: the far dentist drops out
        // while the near one stays.
        AppTestSupport.waitFor(() -> find(root, "Dr. Nora Reyes") == null && find(root, "Dr. Maya Lin") != null);
    }
}
