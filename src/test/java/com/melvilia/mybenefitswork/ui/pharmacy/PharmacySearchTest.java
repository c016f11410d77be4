package com.melvilia.mybenefitswork.ui.pharmacy;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.RxDialogFragment;
import com.melvilia.mybenefitswork.dialog.TriggerNotificationDialogFragment;
import com.melvilia.mybenefitswork.ui.pharmacy.newPBM.pharmacysearch.PharmacySearchActivity;
import com.melvilia.mybenefitswork.ui.pharmacy.newPBM.savingcard.SavingCardActivity;
import com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** New-PBM drug prices from the dashboard's "Compare prices". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class PharmacySearchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    /** Signs in (in Austin), taps "Compare prices", passes its popup and opens the price search. */
    static PharmacySearchActivity openPriceSearch(Application app) {
        Activity home = ProviderTestSupport.signIn(app);
        ProviderTestSupport.locateAt(app, 30.2672, -97.7431);
        find(home.getWindow().getDecorView(), "Compare prices").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TriggerNotificationDialogFragment) {
                ((TriggerNotificationDialogFragment) fragment).requireDialog().findViewById(R.id.btn_check_later).performClick();
            }
        }
        return Robolectric.buildActivity(PharmacySearchActivity.class, awaitStartedActivity(app)).setup().get();
    }

    /** Types the start of a drug's name and picks the first suggestion. */
    static void pickDrug(PharmacySearchActivity search, String typed) {
        AutoCompleteTextView drug = search.findViewById(R.id.ph_drug_name);
        drug.setText(typed);
        waitFor(() -> drug.getAdapter() != null && drug.getAdapter().getCount() > 0);
        drug.getOnItemClickListener().onItemClick(null, drug, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches the prices of 30 days of Lipitor 20 mg at the pharmacies of zip 78701. */
    static PharmacySearchActivity tabletPrices(Application app) {
        PharmacySearchActivity search = openPriceSearch(app);
        pickDrug(search, "Lipitor 2");
        waitFor(() -> search.findViewById(R.id.ph_tablets_layout).getVisibility() == View.VISIBLE);
        ((EditText) search.findViewById(R.id.ph_pills_per_day)).setText("1");
        ((EditText) search.findViewById(R.id.ph_pills_no_of_days)).setText("30");
        ((EditText) search.findViewById(R.id.ph_zipcode)).setText("78701");
        search.findViewById(R.id.ph_find_price_btn).performClick();
        waitFor(() -> find(search.getWindow().getDecorView(), "Congress Pharmacy") != null);
        return search;
    }

    @Test
    public void tabletPricesAtThePharmaciesOfAZip() {
        tabletPrices(app);
    }

    @Test
    public void choosingAPharmacyOpensItsSavingCardToCallAndEmail() {
        PharmacySearchActivity search = tabletPrices(app);
        search.findViewById(R.id.ph_view_card_btn).performClick();
        SavingCardActivity card = Robolectric.buildActivity(SavingCardActivity.class, awaitStartedActivity(app)).setup().get();
        waitFor(() -> find(card.getWindow().getDecorView(), "Congress Pharmacy") != null);
        card.findViewById(R.id.provider_phone_no).performClick();
        assertEquals("tel:5125550401", awaitStartedActivity(app).getData().toString());

        card.findViewById(R.id.card_mail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RxDialogFragment mail = (RxDialogFragment) card.getSupportFragmentManager().findFragmentByTag("rxCardMailDialog");
        ((EditText) mail.requireDialog().findViewById(R.id.rx_dialog_input)).setText("anna.berg@example.com");
        mail.requireDialog().findViewById(R.id.rx_dialog_continue_btn).performClick();
        waitFor(() -> card.getSupportFragmentManager().findFragmentByTag("alert_dialog") != null);
    }
}
