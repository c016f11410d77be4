/*
 * Follows the profile's benefit-specific details. setUp opens the profile from the home menu, taps
 * the details entry and waits for the list to show "Compass". open taps that entry and waits until
 * the vision spinner holds two items, which the test takes as the sign that the form's choices
 * have loaded. The one test fills and saves the form, then opens it again to check that the saved
 * choices come back selected and disabled.
 */
package com.melvilia.mybenefitswork.ui.dependent.details;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitAlert;
import static com.melvilia.mybenefitswork.AppTestSupport.confirm;
import static com.melvilia.mybenefitswork.AppTestSupport.text;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.fromMenu;
import static com.melvilia.mybenefitswork.AppTestSupport.startedScreen;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.shows;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.tap;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.Spinner;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.dependent.details.compass.CompassBenefitDetailsActivity;
import com.melvilia.mybenefitswork.ui.profile.ProfileActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member's benefit-specific details, from the profile: the server's list, then one benefit's form saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class CompassDetailsTest {
    private Application app;
    private BenefitSpecificDetailsActivity list;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        ProfileActivity profile = fromMenu(app, "anna.berg@example.com", "Harbor!2026", R.id.home_more_profile, ProfileActivity.class);
        tap(profile, R.id.benefit_specific_details_layout);
        list = startedScreen(app, BenefitSpecificDetailsActivity.class).get();
        waitFor(() -> shows(list, "Compass"));
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    private CompassBenefitDetailsActivity open() {
        // The Compass entry is searched only inside the benefit list, so a view with the same text
        // elsewhere on the screen is not clicked.
        AppTestSupport.viewWithText(list.findViewById(R.id.specific_benefit_list), "Compass").performClick();
        CompassBenefitDetailsActivity details = startedScreen(app, CompassBenefitDetailsActivity.class).get();
        // A vision spinner count of two is the test's sign that the choices arrived, so selections
        // are set only after it.
        waitFor(() -> ((Spinner) details.findViewById(R.id.vision_plan_selection)).getCount() == 2);
        return details;
    }

    @Test
    public void detailsAreSavedAndShownLocked() {
        CompassBenefitDetailsActivity details = open();
        ((Spinner) details.findViewById(R.id.medical_plan_tier)).setSelection(3);
        ((Spinner) details.findViewById(R.id.medical_plan_code)).setSelection(1);
        ((Spinner) details.findViewById(R.id.dental_plan_selection)).setSelection(2);
        ((Spinner) details.findViewById(R.id.vision_plan_selection)).setSelection(1);
        // Only "42" is typed; reopened, the field reads "0042", padded to four digits.
        type(details, R.id.ssn, "42");
        // Saving ends in a result alert that is confirmed before the form is opened again.
        tap(details, R.id.proceed);
        assertEquals("Your details were saved.", text(awaitAlert(details)));
        confirm(awaitAlert(details));

        CompassBenefitDetailsActivity again = open();
        Spinner tier = again.findViewById(R.id.medical_plan_tier);
        // The tier spinner turning disabled marks the saved details as applied, so values are read
        // only after it.
        waitFor(() -> !tier.isEnabled());
        // Tier index 3 selected earlier reads back as "Family", and dental index 2 as "Dental
        // Plus".
        assertEquals("Family", tier.getSelectedItem().toString());
        assertEquals("Dental Plus", ((Spinner) again.findViewById(R.id.dental_plan_selection)).getSelectedItem().toString());
        assertEquals("0042", ((android.widget.TextView) again.findViewById(R.id.ssn)).getText().toString());
        assertFalse(again.findViewById(R.id.ssn).isEnabled());
    }
}
