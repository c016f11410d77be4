/*
 * Drives the new price search screen end to end under Robolectric, against the test server that
 * AppTestSupport sets up before each test and stops once after the class. The static helpers build
 * on one another and are package visible so SavingCardTest can reuse them. openPriceSearch signs
 * in and answers the dashboard popup, and pickDrug chooses a suggestion and waits out its progress
 * dialog. searchTablets fills quantities and a zip code and taps find, and tabletPrices waits for
 * the results. Each test taps a control, then polls with waitFor until the expected text or view
 * appears rather than asserting at once.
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
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.zenvilio.ui.ZenviLioDialogFragment;

import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.RxDialogFragment;
import com.melvilia.mybenefitswork.dialog.TriggerNotificationDialogFragment;
import com.melvilia.mybenefitswork.ui.pharmacy.newPBM.pharmacysearch.PharmacySearchActivity;
import com.melvilia.mybenefitswork.ui.pharmacy.newPBM.savingcard.SavingCardActivity;
import com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** New-PBM drug prices from the dashboard's "Compare prices". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class PharmacySearchTest {
    /**
     * The application from AppTestSupport.setUp, replaced before every test and passed to the
     * static helpers.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    /**
     * Static because JUnit runs an AfterClass method once, after the last test of the class, with
     * no instance to call it on.
     */
    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    /**
     * Answers the dashboard popup with btn_check_later; the featured-drug and home delivery tests
     * pass btn_take_me_there through the two-argument form instead.
     */
    static PharmacySearchActivity openPriceSearch(Application app) {
        return openPriceSearch(app, R.id.btn_check_later);
    }

    /** Signs in (in Austin), taps "Compare prices", answers its popup with this button and opens the price search. */
    static PharmacySearchActivity openPriceSearch(Application app, int popupButton) {
        Activity home = ProviderTestSupport.signIn(app);
        ProviderTestSupport.locateAt(app, 30.2672, -97.7431);
        find(home.getWindow().getDecorView(), "Compare prices").performClick();
        // Idling after the click lets the popup fragment it posts get attached before the fragment
        // list is scanned below.
        shadowOf(Looper.getMainLooper()).idle();
        // Only a TriggerNotificationDialogFragment gets its button clicked; with no such popup the
        // loop does nothing, and the search screen must still have been started for the lookup
        // below to succeed.
        for (Fragment fragment : ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TriggerNotificationDialogFragment) {
                ((TriggerNotificationDialogFragment) fragment).requireDialog().findViewById(popupButton).performClick();
            }
        }
        // get() yields the PharmacySearchActivity instance that startedScreen reports as started
        // from the application.
        return AppTestSupport.startedScreen(app, PharmacySearchActivity.class).get();
    }

    /** Types the start of a drug's name and picks the first suggestion. */
    static void pickDrug(PharmacySearchActivity search, String typed) {
        AutoCompleteTextView drug = search.findViewById(R.id.ph_drug_name);
        // Setting the text starts the autocomplete filtering; the wait below ends once the adapter
        // exists and holds at least one suggestion.
        drug.setText(typed);
        waitFor(() -> drug.getAdapter() != null && drug.getAdapter().getCount() > 0);
        // as the widget completes: the suggestion's text replaces what was typed, then the pick is reported
        drug.setText(((android.widget.Filterable) drug.getAdapter()).getFilter().convertResultToString(drug.getAdapter().getItem(0)), false);
        // The setText just above passes false so that replacing the text does not filter again;
        // the listener then gets a null parent, position 0 and id 0, so the screen's handler has
        // to take the pick from the position or view, not from the AdapterView.
        drug.getOnItemClickListener().onItemClick(null, drug, 0, 0);
        // the drug's details load behind a progress dialog
        Dialog progress = ShadowDialog.getLatestDialog();
        // getLatestDialog returns null when no dialog has been shown, and the wait then ends at
        // once; otherwise it ends when that dialog is dismissed or hidden.
        waitFor(() -> progress == null || !progress.isShowing());
    }

    static PharmacySearchActivity tabletPrices(Application app) {
        // Opens the search with the default popup answer and runs the standard tablet search on
        // it.
        return tabletPrices(openPriceSearch(app));
    }

    /** Searches the prices of 30 days of Lipitor 20 mg at the pharmacies near zip 78701. */
    static PharmacySearchActivity tabletPrices(PharmacySearchActivity search) {
        searchTablets(search, "78701");
        // The first expected pharmacy name is the sign that results have arrived; the returned
        // screen is the same instance that was passed in.
        waitFor(() -> find(search.getWindow().getDecorView(), "Congress Pharmacy") != null);
        return search;
    }

    /** Searches the prices of 30 days of Lipitor 20 mg near this zip code. */
    static void searchTablets(PharmacySearchActivity search, String zipCode) {
        // The typed prefix is what the suggestion list matches; pickDrug takes its first
        // suggestion as the drug.
        pickDrug(search, "Lipitor 2");
        // The tablet fields are filled only once their layout is visible, which depends on the
        // picked drug's details having loaded; a liquid drug shows a different layout, as the
        // liquid test shows.
        waitFor(() -> search.findViewById(R.id.ph_tablets_layout).getVisibility() == View.VISIBLE);
        ((EditText) search.findViewById(R.id.ph_pills_per_day)).setText("1");
        ((EditText) search.findViewById(R.id.ph_pills_no_of_days)).setText("30");
        ((EditText) search.findViewById(R.id.ph_zipcode)).setText(zipCode);
        // Nothing is awaited here; each caller waits for what it expects, whether pharmacy rows or
        // the no-pharmacy view.
        search.findViewById(R.id.ph_find_price_btn).performClick();
    }

    @Test
    public void aSearchWithNoDrugTypedAsksForOne() {
        PharmacySearchActivity search = openPriceSearch(app);
        // With the drug field empty, the find button must not search but must set an error on that
        // field.
        search.findViewById(R.id.ph_find_price_btn).performClick();
        // String.valueOf turns a missing error into the text "null", so the assertion fails with a
        // message instead of throwing.
        assertEquals(search.getString(R.string.drug_name_mandatory), String.valueOf(((EditText) search.findViewById(R.id.ph_drug_name)).getError()));
    }

    @Test
    public void aDrugNameTypedButNotPickedIsNotSavedAndAskedForAgain() {
        PharmacySearchActivity search = openPriceSearch(app);
        ((EditText) search.findViewById(R.id.ph_drug_name)).setText("Lipitor");
        ((EditText) search.findViewById(R.id.ph_pills_per_day)).setText("1");
        ((EditText) search.findViewById(R.id.ph_pills_no_of_days)).setText("30");
        ((EditText) search.findViewById(R.id.ph_zipcode)).setText("78701");
        // Save is refused with rx_valid_drug_name because the drug text was typed, not picked from
        // the suggestions, even though every other field is filled.
        search.findViewById(R.id.ph_save_medicine_btn).performClick();
        assertEquals(search.getString(R.string.rx_valid_drug_name), String.valueOf(((EditText) search.findViewById(R.id.ph_drug_name)).getError()));
    }

    @Test
    public void liquidPricesAreForThePackagesSizeTimesTheirCount() {
        PharmacySearchActivity search = openPriceSearch(app);
        // A liquid drug swaps the tablet fields for a package count and days of supply.
        pickDrug(search, "Amox");
        waitFor(() -> search.findViewById(R.id.ph_liquids_layout).getVisibility() == View.VISIBLE);
        ((EditText) search.findViewById(R.id.ph_no_of_package)).setText("2");
        ((EditText) search.findViewById(R.id.ph_package_no_of_days_supply)).setText("10");
        ((EditText) search.findViewById(R.id.ph_zipcode)).setText("78701");
        search.findViewById(R.id.ph_find_price_btn).performClick();
        // 2 × 100 mL at 0.12 a mL
        waitFor(() -> find(search.getWindow().getDecorView(), "Congress Pharmacy") != null);
        // The days of supply do not enter the total: 2 × 100 mL = 200 mL, and 200 × 0.12 = 24.00,
        // shown with two decimals.
        assertNotNull(find(search.getWindow().getDecorView(), "24.00"));
    }

    @Test
    public void aWiderRadiusReachesThePharmaciesFartherFromTheZipCode() {
        // 5 miles around 78701 reach into the next zip code, not to Round Rock
        PharmacySearchActivity search = tabletPrices(app);
        View root = search.getWindow().getDecorView();
        assertNotNull(find(root, "Riverside Drugs"));
        assertNull(find(root, "Round Rock Pharmacy"));

        ((Spinner) search.findViewById(R.id.ph_radius_spinner)).setSelection(3);
        // Idling lets the spinner's selection callback run before the selected item is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 3 of the radius list reads "25" followed by the miles string, which also shows
        // that the adapter holds plain strings.
        assertEquals("25 " + search.getString(R.string.rx_miles), ((Spinner) search.findViewById(R.id.ph_radius_spinner)).getSelectedItem());
        // The wider radius takes effect only on the next tap of find price, which this one
        // triggers.
        search.findViewById(R.id.ph_find_price_btn).performClick();
        waitFor(() -> find(root, "Round Rock Pharmacy") != null);
    }

    @Test
    public void aPharmacyWithoutASecondAddressLineShowsItsAddressWhole() {
        PharmacySearchActivity search = tabletPrices(app);
        // The expected text puts a comma and a space after the street line, then a line break
        // before the city line, with nothing in between for the missing second address line.
        assertNotNull(find(search.getWindow().getDecorView(), "1200 Riverside Dr, \nAustin, TX 78704"));
    }

    @Test
    public void aZipCodeWithNoPharmacyNearSaysSo() {
        PharmacySearchActivity search = openPriceSearch(app);
        // This zip code has no pharmacy within the default radius, so the screen shows its
        // no-pharmacy view instead of rows.
        searchTablets(search, "59001");
        waitFor(() -> search.findViewById(R.id.ph_no_pharmacy_exits).getVisibility() == View.VISIBLE);
    }

    @Test
    public void currentLocationSearchesAroundTheZipCodeOfTheDevicesFix() {
        PharmacySearchActivity search = openPriceSearch(app);
        // the device's geocoder finds the fix (downtown Austin) in zip 78701
        Address address = new Address(Locale.US);
        address.setLocality("Austin");
        address.setPostalCode("78701");
        // The geocoder is the screen's private field, read by reflection; its shadow returns this
        // one address for any reverse lookup the screen makes.
        shadowOf((Geocoder) ReflectionHelpers.getField(search, "geocoder")).setFromLocation(Collections.singletonList(address));
        pickDrug(search, "Lipitor 2");
        ((EditText) search.findViewById(R.id.ph_pills_per_day)).setText("1");
        ((EditText) search.findViewById(R.id.ph_pills_no_of_days)).setText("30");
        // Tapping the zip field opens the search-option dialog instead of editing it; idling
        // attaches the dialog so the tag lookup finds it.
        search.findViewById(R.id.ph_zipcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment options = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("searchOption");
        ProviderTestSupport.tapRow(options.requireDialog().getWindow().getDecorView(), search.getString(R.string.current_location));
        // The zip field now holds the postal code of the geocoder's address, looked up from the
        // location set by openPriceSearch.
        assertEquals("78701", ((EditText) search.findViewById(R.id.ph_zipcode)).getText().toString());
        search.findViewById(R.id.ph_find_price_btn).performClick();
        waitFor(() -> find(search.getWindow().getDecorView(), "Congress Pharmacy") != null);
    }

    @Test
    public void theExpressScriptsBenefitOffersHomeDeliveryToOrder() {
        // With the popup answered by btn_take_me_there, the results also show the home delivery
        // panel.
        PharmacySearchActivity search = tabletPrices(openPriceSearch(app, R.id.btn_take_me_there));
        waitFor(() -> search.findViewById(R.id.ph_home_delivery).getVisibility() == View.VISIBLE);
        assertNotNull(find(search.getWindow().getDecorView(), "30.6"));
        search.findViewById(R.id.hd_order_now).performClick();
        // awaitStartedActivity returns the intent of the next started activity; its data must
        // equal the order page address on the test server, query included.
        assertEquals("http://127.0.0.1:18080/web/home-delivery/order.html?ndc=00093505698", awaitStartedActivity(app).getDataString());
    }

    /** From the ExpressScripts popup, searches 30 days of this featured drug near 78701 and answers its age question. */
    private PharmacySearchActivity searchFeatured(String typed, boolean is65OrOlder) {
        PharmacySearchActivity search = openPriceSearch(app, R.id.btn_take_me_there);
        pickDrug(search, typed);
        ((EditText) search.findViewById(R.id.ph_pills_per_day)).setText("1");
        ((EditText) search.findViewById(R.id.ph_pills_no_of_days)).setText("30");
        ((EditText) search.findViewById(R.id.ph_zipcode)).setText("78701");
        // Find price opens the featured drug's dialog, tagged DialogTag, before any prices show.
        search.findViewById(R.id.ph_find_price_btn).performClick();
        // A one-element array lets the lambda keep the fragment it finds, since a lambda can only
        // capture effectively final locals.
        DialogFragment[] shown = new DialogFragment[1];
        waitFor(() -> (shown[0] = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("DialogTag")) != null
                && shown[0].getDialog() != null && shown[0].getDialog().isShowing());
        // The drug passed in must be one the server treats as featured, or this heading differs
        // and the test fails here.
        assertEquals("Featured drug (65+)", ((TextView) shown[0].requireDialog().findViewById(R.id.drug_heading)).getText().toString());
        // Leaving the age box unticked answers under 65.
        if (is65OrOlder) {
            shown[0].requireDialog().findViewById(R.id.eligibility_above_65).performClick();
        }
        // Viewing the prescription submits the answer; the method returns at once and callers wait
        // for the prices.
        shown[0].requireDialog().findViewById(R.id.drug_view_prescription).performClick();
        return search;
    }

    private static String eligibilityHeader(PharmacySearchActivity search) {
        // Reads the eligibility header shown with the results; the featured tests expect either
        // "Eligibility" or "Not eligible".
        return ((TextView) search.findViewById(R.id.eligibility_disclaimer_header)).getText().toString();
    }

    @Test
    public void aFeaturedDrugUnder65IsPricedAsTheBrand() {
        PharmacySearchActivity search = searchFeatured("Januvia", false);
        // 30 tablets at 14.20
        waitFor(() -> find(search.getWindow().getDecorView(), "426.00") != null);
        // Under 65 the header reads "Eligibility", the same text shown at 65 or over when a
        // generic exists.
        assertEquals("Eligibility", eligibilityHeader(search));
    }

    @Test
    public void aFeaturedDrugAt65OrOlderIsPricedAsItsGenericOnly() {
        // At 65 or over the price comes from the generic: 34.20 over 30 tablets is 1.14 a tablet.
        PharmacySearchActivity search = searchFeatured("Glucophage", true);
        // 30 tablets of metformin; the brand unpriced
        waitFor(() -> find(search.getWindow().getDecorView(), "34.20") != null);
        // The brand row shows N/A instead of an amount.
        assertNotNull(find(search.getWindow().getDecorView(), "N/A"));
        assertEquals("Eligibility", eligibilityHeader(search));
    }

    @Test
    public void aFeaturedDrugWithNoGenericHasNoPriceAt65OrOlderButForAPet() {
        // With no generic to fall back on, 65 or over leaves no price at all, so the no-pharmacy
        // view shows and the header reads "Not eligible".
        PharmacySearchActivity search = searchFeatured("Januvia", true);
        waitFor(() -> search.findViewById(R.id.ph_no_pharmacy_exits).getVisibility() == View.VISIBLE);
        assertEquals("Not eligible", eligibilityHeader(search));

        // a pet's medicine: no age question, the brand's prices, no eligibility or delivery panel
        search.findViewById(R.id.ph_pet_lay).performClick();
        // The pet option is toggled and the same search run again; the awaited 426.00 equals the
        // under-65 brand price.
        search.findViewById(R.id.ph_find_price_btn).performClick();
        waitFor(() -> find(search.getWindow().getDecorView(), "426.00") != null);
        // Both panels are GONE, not merely INVISIBLE, so they take no space in the results.
        assertEquals(View.GONE, search.findViewById(R.id.ph_eligibility).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ph_home_delivery).getVisibility());
    }

    @Test
    public void choosingAPharmacyOpensItsSavingCardToCallAndEmail() {
        PharmacySearchActivity search = tabletPrices(app);
        // The card button opens SavingCardActivity for the first pharmacy; its name appearing
        // shows the card's data has loaded.
        search.findViewById(R.id.ph_view_card_btn).performClick();
        SavingCardActivity card = AppTestSupport.startedScreen(app, SavingCardActivity.class).get();
        waitFor(() -> find(card.getWindow().getDecorView(), "Congress Pharmacy") != null);
        card.findViewById(R.id.provider_phone_no).performClick();
        // Tapping the phone starts a dial intent whose data is the pharmacy's number as a tel URI,
        // digits only.
        assertEquals("tel:5125550401", awaitStartedActivity(app).getData().toString());

        card.findViewById(R.id.card_mail).performClick();
        // Idling attaches the mail dialog fragment so its tag lookup succeeds.
        shadowOf(Looper.getMainLooper()).idle();
        RxDialogFragment mail = (RxDialogFragment) card.getSupportFragmentManager().findFragmentByTag("rxCardMailDialog");
        ((EditText) mail.requireDialog().findViewById(R.id.rx_dialog_input)).setText("anna.berg@example.com");
        mail.requireDialog().findViewById(R.id.rx_dialog_continue_btn).performClick();
        // The test ends once an alert tagged alert_dialog is attached; its text is not checked.
        waitFor(() -> card.getSupportFragmentManager().findFragmentByTag("alert_dialog") != null);
    }

    @Test
    public void aSavedMedicineIsListedInTheCabinetUntilRemoved() {
        PharmacySearchActivity search = tabletPrices(app);
        // Save opens a naming dialog tagged rxSavingMedicineDialog; idling attaches it before the
        // lookup.
        search.findViewById(R.id.ph_save_medicine_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RxDialogFragment save = (RxDialogFragment) search.getSupportFragmentManager().findFragmentByTag("rxSavingMedicineDialog");
        ((EditText) save.requireDialog().findViewById(R.id.rx_dialog_input)).setText("Anna's statin");
        save.requireDialog().findViewById(R.id.rx_dialog_continue_btn).performClick();
        // The toast text is the only sign of a successful save; String.valueOf keeps a missing
        // toast from throwing.
        waitFor(() -> search.getString(R.string.rx_medicine_saved).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        search.findViewById(R.id.ph_medicine_cabinet).performClick();
        // The same array trick as in searchFeatured; the cabinet reuses the DialogTag tag, here
        // holding a ZenviLioDialogFragment.
        ZenviLioDialogFragment[] cabinet = new ZenviLioDialogFragment[1];
        waitFor(() -> (cabinet[0] = (ZenviLioDialogFragment) search.getSupportFragmentManager().findFragmentByTag("DialogTag")) != null);
        View list = cabinet[0].requireDialog().getWindow().getDecorView();
        // The list fills after the dialog opens, so the saved name is polled for.
        waitFor(() -> find(list, "Anna's statin") != null);
        // Today's date, in the same MM/dd/yyyy form with an English locale, must match the row's
        // created date.
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date());
        // findViewById returns the first matching row, which is the only one when the cabinet held
        // no earlier medicine.
        assertEquals(today, ((TextView) list.findViewById(R.id.med_created_date)).getText().toString());

        list.findViewById(R.id.med_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete confirmation is attached to the cabinet's parent fragment manager, not to a
        // child manager of the cabinet.
        AppTestSupport.confirm((AlertDialogFragment) cabinet[0].getParentFragmentManager().findFragmentByTag("dialogDelete"));
        // the last one gone, the screen says the cabinet is empty
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("rxCardTextDialog") != null);
    }
}
