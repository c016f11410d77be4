package com.melvilia.mybenefitswork.ui.providersearch;

import static com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provider search's filter pills narrow the search by what they send: dental procedure prices, speciality. */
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
        System.clearProperty("robolectric.useRealSpinnerSelection");
        AppTestSupport.stopServer();
    }

    @Test
    public void aDentalProcedureListsTheDentistsWithItsPrice() throws Exception {
        Activity home = ProviderTestSupport.signIn(app);
        ProviderTestSupport.locateAt(app, 30.2672, -97.7431);
        ProviderSearchActivity search = ProviderTestSupport.open(app, home, "Find dental prices", ProviderSearchActivity.class);
        View root = search.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> find(root, "Dr. Leo Grant") != null);

        ProviderTestSupport.tapPill(root, search.getString(R.string.procedurenametitle));
        search.findViewById(R.id.prd_detail_procedure_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment procedures = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("benefit_call_alert_dialog");
        View dialog = procedures.requireDialog().getWindow().getDecorView();
        AppTestSupport.waitFor(() -> find(dialog, "Adult cleaning") != null);
        ProviderTestSupport.tapRow(dialog, "Adult cleaning");
        dialog.findViewById(R.id.btn_dental_procedure_continue).performClick();
        // the procedure's sub-category is picked in its list once the sub-categories load
        AppTestSupport.waitFor(() -> ((Spinner) search.findViewById(R.id.prd_detail_procedure_sub_category)).getAdapter() != null);
        search.findViewById(R.id.proceed_dental_update).performClick();

        AppTestSupport.waitFor(() -> find(root, "Dr. Leo Grant") == null && find(root, "Dr. Ines Park") != null);
        ProviderTestSupport.tapRow(root, "Dr. Ines Park");
        AppTestSupport.waitFor(() -> find(root, "$95") != null);
    }

    @Test
    public void aSpecialityNarrowsTheListAndACityWithoutItsStateIsRefused() throws Exception {
        Activity home = ProviderTestSupport.signIn(app);
        ProviderTestSupport.locateAt(app, 30.2672, -97.7431);
        ProviderSearchActivity search = ProviderTestSupport.open(app, home, "Find a dentist", ProviderSearchActivity.class);
        View root = search.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> find(root, "Dr. Maya Lin") != null && find(root, "Dr. Omar Haddad") != null);

        ProviderTestSupport.tapPill(root, search.getString(R.string.specialty));
        Spinner specialities = search.findViewById(R.id.specialty);
        specialities.setSelection(2);
        assertEquals("Orthodontics", specialities.getSelectedItem().toString());
        search.findViewById(R.id.proceed_specailty_update).performClick();
        AppTestSupport.waitFor(() -> find(root, "Dr. Maya Lin") == null && find(root, "Dr. Omar Haddad") != null);

        // a city with no state: the location window says so and sends no search
        ProviderTestSupport.tapPill(root, search.getString(R.string.text_location));
        ((EditText) search.findViewById(R.id.edt_cityname)).setText("Houston");
        search.findViewById(R.id.proceed_location_update).performClick();
        assertEquals(search.getString(R.string.err_msg_city_state), AppTestSupport.text(AppTestSupport.awaitAlert(search)));
        assertEquals(View.VISIBLE, search.findViewById(R.id.proceed_location_update).getVisibility());
    }
}
