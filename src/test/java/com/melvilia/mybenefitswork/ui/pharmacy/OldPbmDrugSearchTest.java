/*
 * Drives the drug-price search from the dashboard to the pharmacy list for tablets, liquids and a
 * featured drug. It covers two benefits, 'Prescription prices' and 'Check drug prices'. pickDrug
 * signs in, fixes the device location, opens the search, types a name, picks the first suggestion
 * and waits until the drug's details load. Helpers then fill the quantity and place fields and tap
 * Search, and the started pharmacy list is checked for names, prices and distances. Validation
 * tests tap Search with one field empty and read the error set on that field. One test stops the
 * server midway to check the network error alerts.
 */
package com.melvilia.mybenefitswork.ui.pharmacy;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melvilia.core.model.DrugPackageSize;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.drugsearch.OldPBMDrugSearchActivity;
import com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.pharmacy.OldPBMPharmacyListActivity;
import com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Old-PBM (ExpressScripts) drug prices from the dashboard's "Prescription prices". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class OldPbmDrugSearchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    /** Signs in, opens "Prescription prices" and picks the first drug suggested for what is typed. */
    private OldPBMDrugSearchActivity pickDrug(String typed) {
        return pickDrug("Prescription prices", typed);
    }

    /** Signs in, opens the drug search of this call to action and picks the first drug suggested for what is typed. */
    private OldPBMDrugSearchActivity pickDrug(String callToAction, String typed) {
        Activity home = ProviderTestSupport.signIn(app);
        // The location is set before the search opens, so a later 'Current location' choice gets
        // this fix.
        ProviderTestSupport.locateAt(app, 30.2672, -97.7431);
        OldPBMDrugSearchActivity search = ProviderTestSupport.open(app, home, callToAction, OldPBMDrugSearchActivity.class);
        AutoCompleteTextView drug = search.findViewById(R.id.drug_name);
        drug.setText(typed);
        // Suggestions come from the server as the text changes, so the test waits until the
        // adapter holds at least one.
        waitFor(() -> drug.getAdapter() != null && drug.getAdapter().getCount() > 0);
        // Puts the first suggestion's text into the field with filtering off, so the dropdown is
        // not refiltered. It then calls the click listener directly as if row 0 had been tapped.
        drug.setText(((Filterable) drug.getAdapter()).getFilter().convertResultToString(drug.getAdapter().getItem(0)), false);
        drug.getOnItemClickListener().onItemClick(null, drug, 0, 0);
        // the drug's details loaded: the button searches
        waitFor(() -> search.getString(R.string.action_search).contentEquals(((TextView) search.findViewById(R.id.next)).getText()));
        return search;
    }

    /** Types a tablet search of 1 a day for 30 days at zip 78701. */
    private static void typeTablets(OldPBMDrugSearchActivity search) {
        // A tablet drug shows the tablets layout, and the quantity fields filled below belong to
        // it.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tablets_layout).getVisibility());
        ((EditText) search.findViewById(R.id.pills_per_day)).setText("1");
        ((EditText) search.findViewById(R.id.no_of_days)).setText("30");
        ((EditText) search.findViewById(R.id.zip_code)).setText("78701");
    }

    /** Types a tablet search of 1 a day for 30 days around the device's location. */
    private static void typeTabletsNearTheMember(OldPBMDrugSearchActivity search) {
        // Tapping the zip field opens a choice dialog tagged searchOption rather than editing the
        // field.
        search.findViewById(R.id.zip_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment options = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("searchOption");
        // Choosing Current location uses the device fix set in pickDrug in place of a zip.
        ProviderTestSupport.tapRow(options.requireDialog().getWindow().getDecorView(), "Current location");
        // the device's fix arrives
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.pills_per_day)).setText("1");
        ((EditText) search.findViewById(R.id.no_of_days)).setText("30");
    }

    /** Taps Search and opens the pharmacy list it starts. */
    private OldPBMPharmacyListActivity search(OldPBMDrugSearchActivity search) {
        search.findViewById(R.id.next).performClick();
        // Idles so that the list screen's start is recorded before list() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return list();
    }

    private OldPBMPharmacyListActivity list() {
        return AppTestSupport.startedScreen(app, OldPBMPharmacyListActivity.class).get();
    }

    @Test
    public void tabletPricesAtThePharmaciesOfAZip() {
        OldPBMDrugSearchActivity search = pickDrug("Lipitor");
        typeTablets(search);
        OldPBMPharmacyListActivity list = search(search);
        // 30 tablets at the pharmacy's rate
        waitFor(() -> find(list.getWindow().getDecorView(), "Congress Pharmacy") != null);
        // 30 tablets × 0.85 = 25.50.
        assertNotNull(find(list.getWindow().getDecorView(), "25.50"));
        // within the 5 miles sent of the zip's centre: the next zip's pharmacy with its distance, not Houston's
        assertNotNull(find(list.getWindow().getDecorView(), "1.4 mi"));
        assertNull(find(list.getWindow().getDecorView(), "Bagby Pharmacy"));
    }

    @Test
    public void pricesAtThePharmaciesNearTheMember() {
        OldPBMDrugSearchActivity search = pickDrug("Lipitor");
        typeTabletsNearTheMember(search);
        OldPBMPharmacyListActivity list = search(search);
        // within 5 miles of downtown Austin: not the Houston pharmacy
        waitFor(() -> find(list.getWindow().getDecorView(), "Riverside Drugs") != null);
        assertNotNull(find(list.getWindow().getDecorView(), "Congress Pharmacy"));
        assertNull(find(list.getWindow().getDecorView(), "Bagby Pharmacy"));
    }

    @Test
    public void liquidPricesAreForTheChosenPackageSizeTimesTheirCount() {
        OldPBMDrugSearchActivity search = pickDrug("Amox");
        assertEquals(View.VISIBLE, search.findViewById(R.id.liquids_layout).getVisibility());
        Spinner size = search.findViewById(R.id.size);
        // Package sizes are DrugPackageSize items, and entry 1 is the 150 mL bottle.
        assertEquals("150.0 ml", ((DrugPackageSize) size.getAdapter().getItem(1)).getPackagesize());
        size.setSelection(1);
        // Idling lets the spinner deliver the chosen size before the fields are typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.no_of_packages)).setText("2");
        ((EditText) search.findViewById(R.id.day_supply)).setText("10");
        ((EditText) search.findViewById(R.id.zip_code)).setText("78701");
        OldPBMPharmacyListActivity list = search(search);
        // 2 × 150 mL at 0.08 a mL
        waitFor(() -> find(list.getWindow().getDecorView(), "Congress Pharmacy") != null);
        // 2 packages × 150 mL × 0.08 = 24.00, shown with a dollar sign and two decimals.
        assertNotNull(find(list.getWindow().getDecorView(), "$24.00"));
    }

    @Test
    public void homeDeliveryOffersTheGenericsPriceAndOrdersOnItsPage() {
        OldPBMDrugSearchActivity search = pickDrug("Lipitor");
        typeTablets(search);
        OldPBMPharmacyListActivity list = search(search);
        waitFor(() -> list.findViewById(R.id.hd_layout).getVisibility() == View.VISIBLE);
        // 90 days of the generic at 0.21, delivered at 0.7 of it
        assertEquals("Home delivery price: 13.23*", ((TextView) list.findViewById(R.id.hd_price_value)).getText().toString());
        list.findViewById(R.id.hd_order_now).performClick();
        // Order now opens the delivery page with the drug's NDC as a query parameter.
        assertEquals("http://127.0.0.1:18080/web/home-delivery/order.html?ndc=00071015523", awaitStartedActivity(app).getDataString());
    }

    @Test
    public void aFeaturedDrugAsksTheMembersAgeBeforeItsPrices() {
        OldPBMDrugSearchActivity search = pickDrug("Januvia");
        typeTablets(search);
        // closed unanswered, no list opens
        eligibility(search).requireDialog().findViewById(R.id.drug_close_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the age dialog unanswered must start nothing. getNextStartedActivity also takes
        // the intent off Robolectric's queue, so later list() calls see only new screens.
        assertNull(shadowOf(app).getNextStartedActivity());

        // under 65: the brand's prices under the featured rate's header
        eligibility(search).requireDialog().findViewById(R.id.drug_view_prescription).performClick();
        OldPBMPharmacyListActivity under65 = list();
        waitFor(() -> find(under65.getWindow().getDecorView(), "$492.00") != null);
        assertEquals("Featured drug pricing", ((TextView) under65.findViewById(R.id.eligibility_disclaimer_header)).getText().toString());

        // 65 or over: only a generic is priced, and this drug has none
        DialogFragment over65 = eligibility(search);
        over65.requireDialog().findViewById(R.id.eligibility_above_65).performClick();
        over65.requireDialog().findViewById(R.id.drug_view_prescription).performClick();
        OldPBMPharmacyListActivity none = list();
        waitFor(() -> none.findViewById(R.id.no_pharmacy_found).getVisibility() == View.VISIBLE);
        assertEquals("Not available", ((TextView) none.findViewById(R.id.eligibility_disclaimer_header)).getText().toString());

        // a pet's medicine is priced without asking
        search.findViewById(R.id.drug_type_pet).performClick();
        OldPBMPharmacyListActivity pet = search(search);
        waitFor(() -> find(pet.getWindow().getDecorView(), "$492.00") != null);
        assertEquals(View.GONE, pet.findViewById(R.id.eligibility_disclaimer_layout).getVisibility());
    }

    /** Taps Search and waits for the age question of the featured drug. */
    private static DialogFragment eligibility(OldPBMDrugSearchActivity search) {
        search.findViewById(R.id.next).performClick();
        DialogFragment[] shown = new DialogFragment[1];
        // Assigns into a one-element array so the lambda can hand the found fragment out. It waits
        // until that fragment's dialog is actually showing.
        waitFor(() -> (shown[0] = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("DialogTag")) != null
                && shown[0].getDialog() != null && shown[0].getDialog().isShowing());
        assertEquals("Are you 65 or older?", ((TextView) shown[0].requireDialog().findViewById(R.id.drug_heading)).getText().toString());
        return shown[0];
    }

    @Test
    public void withoutExpressScriptsTheDrugAndItsGenericArePricedAtEachPharmacy() {
        OldPBMDrugSearchActivity search = pickDrug("Check drug prices", "Lipitor");
        // no people or pet choice on this benefit
        assertEquals(View.GONE, search.findViewById(R.id.drug_type).getVisibility());
        typeTabletsNearTheMember(search);
        OldPBMPharmacyListActivity list = search(search);
        // near the member, 30 tablets of the brand at 0.85 and of its generic at 0.21
        waitFor(() -> find(list.getWindow().getDecorView(), "Congress Pharmacy") != null);
        assertNull(find(list.getWindow().getDecorView(), "Bagby Pharmacy"));
        // 30 × 0.85 = 25.5 for the brand and 30 × 0.21 = 6.3 for the generic, matched here as
        // $25.5 and $6.3.
        assertNotNull(find(list.getWindow().getDecorView(), "$25.5"));
        assertNotNull(find(list.getWindow().getDecorView(), "$6.3"));
        // This benefit makes no home delivery offer.
        assertEquals(View.GONE, list.findViewById(R.id.hd_layout).getVisibility());
    }

    @Test
    public void withoutExpressScriptsALiquidIsPricedForItsPackageSizeTimesTheirCount() {
        OldPBMDrugSearchActivity search = pickDrug("Check drug prices", "Amox");
        assertEquals(View.VISIBLE, search.findViewById(R.id.liquids_layout).getVisibility());
        ((EditText) search.findViewById(R.id.no_of_packages)).setText("2");
        ((EditText) search.findViewById(R.id.day_supply)).setText("10");
        ((EditText) search.findViewById(R.id.zip_code)).setText("78701");
        OldPBMPharmacyListActivity list = search(search);
        // 2 × 100 mL at 0.09 a mL
        waitFor(() -> find(list.getWindow().getDecorView(), "Congress Pharmacy") != null);
        // 2 × 100 mL × 0.09 = 18.0, with the size spinner left at its default.
        assertNotNull(find(list.getWindow().getDecorView(), "$18.0"));
    }

    @Test
    public void withoutExpressScriptsNoPharmacyAndAnUnreachableServerAreSaid() {
        OldPBMDrugSearchActivity search = pickDrug("Check drug prices", "Lipitor");
        typeTablets(search);
        ((EditText) search.findViewById(R.id.zip_code)).setText("59001");
        OldPBMPharmacyListActivity none = search(search);
        waitFor(() -> none.findViewById(R.id.no_pharmacy_found).getVisibility() == View.VISIBLE);

        // the pharmacies, then the drug's details, out of reach
        AppTestSupport.stopServer();
        String unreachable = search.getString(R.string.network_error_message);
        assertEquals(unreachable, AppTestSupport.text(AppTestSupport.awaitAlert(search(search))));
        AutoCompleteTextView drug = search.findViewById(R.id.drug_name);
        drug.getOnItemClickListener().onItemClick(null, drug, 0, 0);
        assertEquals(unreachable, AppTestSupport.text(AppTestSupport.awaitAlert(search)));
    }

    @Test
    public void eachMissingSearchFieldIsAskedFor() {
        OldPBMDrugSearchActivity search = pickDrug("Lipitor");
        EditText zip = search.findViewById(R.id.zip_code);
        // Each tap reports one missing or bad field, in this order: zip missing, zip too short,
        // pills per day, then days.
        assertEquals(search.getString(R.string.zip_code_mandatory), errorAfterSearch(search, zip));
        zip.setText("787");
        assertEquals(search.getString(R.string.invalid_zip), errorAfterSearch(search, zip));
        zip.setText("78701");
        assertEquals(search.getString(R.string.pills_per_day_mandatory), errorAfterSearch(search, search.findViewById(R.id.pills_per_day)));
        ((EditText) search.findViewById(R.id.pills_per_day)).setText("1");
        assertEquals(search.getString(R.string.no_of_days_mandatory), errorAfterSearch(search, search.findViewById(R.id.no_of_days)));
        // None of the refused searches started a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLiquidsPackagesAndDaySupplyAreAskedFor() {
        OldPBMDrugSearchActivity search = pickDrug("Mupirocin");
        // an ointment's package is in grams
        assertEquals("22.0 g", ((DrugPackageSize) ((Spinner) search.findViewById(R.id.size)).getAdapter().getItem(0)).getPackagesize());
        ((EditText) search.findViewById(R.id.zip_code)).setText("78701");
        // For a liquid, the package count is asked for once the zip is filled, then the day
        // supply.
        assertEquals(search.getString(R.string.no_of_packages_mandatory), errorAfterSearch(search, search.findViewById(R.id.no_of_packages)));
        ((EditText) search.findViewById(R.id.no_of_packages)).setText("1");
        assertEquals(search.getString(R.string.day_supply_mandatory), errorAfterSearch(search, search.findViewById(R.id.day_supply)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static String errorAfterSearch(OldPBMDrugSearchActivity search, EditText field) {
        search.findViewById(R.id.next).performClick();
        // String.valueOf turns a missing error into "null", so an unset error fails the comparison
        // instead of throwing.
        return String.valueOf(field.getError());
    }
}
