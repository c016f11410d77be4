package com.melvilia.mybenefitswork.ui.pharmacy;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport.find;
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
import com.melvilia.mybenefitswork.dialog.TriggerNotificationDialogFragment;
import com.melvilia.mybenefitswork.ui.pharmacy.newPBM.pharmacysearch.PharmacySearchActivity;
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

    /** Signs in, taps "Compare prices", passes its popup and opens the price search. */
    static PharmacySearchActivity openPriceSearch(Application app) {
        Activity home = ProviderTestSupport.signIn(app);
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

    @Test
    public void tabletPricesAtPharmaciesNearAZipWithHomeDelivery() {
        PharmacySearchActivity search = openPriceSearch(app);
        pickDrug(search, "Lipitor 2");
        waitFor(() -> search.findViewById(R.id.ph_tablets_layout).getVisibility() == View.VISIBLE);
        ((EditText) search.findViewById(R.id.ph_pills_per_day)).setText("1");
        ((EditText) search.findViewById(R.id.ph_pills_no_of_days)).setText("30");
        ((EditText) search.findViewById(R.id.ph_zipcode)).setText("78701");
        search.findViewById(R.id.ph_find_price_btn).performClick();
        View root = search.getWindow().getDecorView();
        waitFor(() -> find(root, "Congress Pharmacy") != null);
    }
}
