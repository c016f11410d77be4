/*
 * Drives the dependents list opened from the home menu, with setUp waiting until "Leo Berg" is
 * listed. Screens that the list starts for a result are built by forResult from the intent the
 * list recorded. returnToList waits for such a screen to finish, then delivers its result code and
 * data back to the list. Tests cover viewing and editing, adding with a required first name,
 * deleting and inviting, each checking alert texts and the rows afterwards.
 */
package com.melvilia.mybenefitswork.ui.dependent;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitAlert;
import static com.melvilia.mybenefitswork.AppTestSupport.confirm;
import static com.melvilia.mybenefitswork.AppTestSupport.text;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.fromMenu;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.rowWith;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.shows;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.tap;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.dependent.list.DependentListActivity;
import com.melvilia.mybenefitswork.ui.dependent.view.ViewDependentActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Dependents from the home menu: listed, viewed, added, edited, deleted and invited, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class DependentsTest {
    private Application app;
    private DependentListActivity list;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        list = fromMenu(app, "anna.berg@example.com", "Harbor!2026", R.id.home_more_dependents, DependentListActivity.class);
        waitFor(() -> shows(list, "Leo Berg"));
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    /** Runs the screen the list started for a result and hands its result back to the list. */
    private <T extends Activity> T forResult(Class<T> type) {
        // Robolectric records started activities without launching them; the recorded intent is
        // checked against the expected class, then the screen is built and set up by hand.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void returnToList(Activity screen) {
        // A screen's result code and data are read only once it finishes, so delivery waits for
        // that.
        waitFor(screen::isFinishing);
        // The request intent passed here is a new one naming the screen's class, not the intent
        // the list sent.
        shadowOf(list).receiveResult(new Intent(app, screen.getClass()), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void dependentIsViewedAndEdited() {
        // The row's front_layout opens the view screen, while its edit_dependent and
        // status_dependent views handle editing and inviting.
        rowWith(list, "Leo Berg").findViewById(R.id.front_layout).performClick();
        ViewDependentActivity view = forResult(ViewDependentActivity.class);
        assertTrue(shows(view, "Leo Berg"));
        // Dates show month-day-year, the same order typed as "09-14-1999" when adding.
        assertTrue(shows(view, "06-02-2014"));
        tap(view, R.id.view_dependent_edit);
        // The view screen, not the list, starts the edit screen, so the edit result goes back to
        // the view before the view's result goes back to the list.
        Intent editIntent = shadowOf(view).getNextStartedActivityForResult().intent;
        AddDependentActivity edit = Robolectric.buildActivity(AddDependentActivity.class, editIntent).setup().get();
        type(edit, R.id.first_name, "Leon");
        tap(edit, R.id.add_dependent);
        // Both steps act on the same alert: its text is read first, then it is confirmed.
        assertEquals("The dependent was saved.", text(awaitAlert(edit)));
        confirm(awaitAlert(edit));
        waitFor(edit::isFinishing);
        shadowOf(view).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        returnToList(view);
        waitFor(() -> shows(list, "Leon Berg"));
    }

    @Test
    public void adultDependentIsAddedAndInvitedButNotWithoutAName() {
        tap(list, R.id.add_dependent);
        AddDependentActivity add = forResult(AddDependentActivity.class);
        type(add, R.id.last_name, "Berg");
        type(add, R.id.date_of_birth, "09-14-1999");
        type(add, R.id.email_id, "ida.berg@example.com");
        tap(add, R.id.add_dependent);
        // Saving with no first name keeps the screen open and puts the empty_first_name string on
        // the first-name layout's error.
        assertEquals(add.getString(R.string.empty_first_name), ((TextInputLayout) add.findViewById(R.id.first_name_layout)).getError().toString());
        type(add, R.id.first_name, "Ida");
        tap(add, R.id.add_dependent);
        // "Yes" to the registration mail
        confirm(awaitAlert(add));
        // After the mail question, a second alert carries the success message and must also be
        // confirmed.
        assertEquals(add.getString(R.string.add_spouse_success_msg), text(awaitAlert(add)));
        confirm(awaitAlert(add));
        returnToList(add);
        waitFor(() -> shows(list, "Ida Berg"));
        // The new adult dependent's row offers the reinvite button.
        assertTrue(shows(list, list.getString(R.string.dependent_reinvite_list_button)));
    }

    @Test
    public void dependentIsDeleted() {
        rowWith(list, "Leo Berg").findViewById(R.id.edit_dependent).performClick();
        AddDependentActivity edit = forResult(AddDependentActivity.class);
        // Deletion is reached from the edit screen; one alert asks for confirmation, and another
        // reports the result.
        tap(edit, R.id.delete_dependent);
        confirm(awaitAlert(edit));
        assertEquals(edit.getString(R.string.delete_dependent_success), text(awaitAlert(edit)));
        confirm(awaitAlert(edit));
        returnToList(edit);
        waitFor(() -> !shows(list, "Leo Berg"));
        assertFalse(shows(list, "Leo Berg"));
    }

    @Test
    public void adultDependentIsInvited() {
        // Tapping Mia Berg's status view sends the invite straight from the list, with no
        // confirmation before the success alert.
        rowWith(list, "Mia Berg").findViewById(R.id.status_dependent).performClick();
        assertEquals(list.getString(R.string.dpt_invite_success_msg), text(awaitAlert(list)));
    }
}
