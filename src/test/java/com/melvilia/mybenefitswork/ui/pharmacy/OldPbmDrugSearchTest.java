package com.melvilia.mybenefitswork.ui.pharmacy;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.drugsearch.OldPBMDrugSearchActivity;
import com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.pharmacy.OldPBMPharmacyListActivity;
import com.melvilia.mybenefitswork.ui.providersearch.ProviderTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    @Test
    public void tabletPricesAtThePharmaciesOfAZip() {
        Activity home = ProviderTestSupport.signIn(app);
        ProviderTestSupport.locateAt(app, 30.2672, -97.7431);
        OldPBMDrugSearchActivity search = ProviderTestSupport.open(app, home, "Prescription prices", OldPBMDrugSearchActivity.class);
        AutoCompleteTextView drug = search.findViewById(R.id.drug_name);
        drug.setText("Lipitor");
        waitFor(() -> drug.getAdapter() != null && drug.getAdapter().getCount() > 0);
        drug.setText(((Filterable) drug.getAdapter()).getFilter().convertResultToString(drug.getAdapter().getItem(0)), false);
        drug.getOnItemClickListener().onItemClick(null, drug, 0, 0);
        // the drug's details loaded: the tablet fields show and the button searches
        waitFor(() -> search.getString(R.string.action_search).contentEquals(((TextView) search.findViewById(R.id.next)).getText()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tablets_layout).getVisibility());
        ((EditText) search.findViewById(R.id.pills_per_day)).setText("1");
        ((EditText) search.findViewById(R.id.no_of_days)).setText("30");
        ((EditText) search.findViewById(R.id.zip_code)).setText("78701");
        search.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OldPBMPharmacyListActivity list = Robolectric.buildActivity(OldPBMPharmacyListActivity.class, awaitStartedActivity(app)).setup().get();
        // 30 tablets at the pharmacy's rate
        waitFor(() -> find(list.getWindow().getDecorView(), "Congress Pharmacy") != null);
        assertNotNull(find(list.getWindow().getDecorView(), "25.50"));
    }
}
