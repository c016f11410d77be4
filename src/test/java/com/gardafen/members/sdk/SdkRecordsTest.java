/*
 * Drives the SDK's medical-record screens end to end under Robolectric, against a local server
 * that AppTestSupport controls. Before each test a fresh dashboard activity is opened through
 * SdkTestSupport. Each test then taps views by their label or fills fields by name, and waits for
 * a controller of the expected class to reach the top of the navigation stack. It checks what that
 * controller renders from the server's replies. Screen instances are kept and compared by
 * identity, so a wait can tell the screen it returned to from one built anew. The server is
 * stopped once, after every test in the class has run.
 */
package com.gardafen.members.sdk;

import static com.gardafen.members.sdk.SdkTestSupport.awaitBanner;
import static com.gardafen.members.sdk.SdkTestSupport.awaitScreen;
import static com.gardafen.members.sdk.SdkTestSupport.awaitTop;
import static com.gardafen.members.sdk.SdkTestSupport.findText;
import static com.gardafen.members.sdk.SdkTestSupport.tap;
import static com.gardafen.members.sdk.SdkTestSupport.top;
import static com.gardafen.members.sdk.SdkTestSupport.type;
import static com.gardafen.members.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Switch;

import com.gardafen.members.sdk.controllers.AddTreatmentController;
import com.gardafen.members.sdk.controllers.AllergyEntryController;
import com.gardafen.members.sdk.controllers.AllergySearchController;
import com.gardafen.members.sdk.controllers.ConsultationListController;
import com.gardafen.members.sdk.controllers.EditTreatmentController;
import com.gardafen.members.sdk.controllers.FormModalController;
import com.gardafen.members.sdk.controllers.ImageAttachmentsController;
import com.gardafen.members.sdk.controllers.MedicationAllergyScreen;
import com.gardafen.members.sdk.controllers.PhotoController;
import com.gardafen.members.sdk.controllers.TimelineController;
import com.gardafen.members.sdk.controllers.TopCardScreenController;
import com.gardafen.members.sdk.controllers.shared.PaypalController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.views.FormFieldView;
import com.melvilia.mybenefitswork.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The member's medical records from the SDK's dashboard, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkRecordsTest {
    /**
     * The dashboard for the current test. It is rebuilt in setUp, and one test replaces it with a
     * dashboard opened under another token.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // SdkTestSupport.setUp() prepares and returns the application, and openDashboard launches
        // into it, so the two calls must run in this order.
        activity = SdkTestSupport.openDashboard(SdkTestSupport.setUp());
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void drugAllergyFoundByTheAllergySearchIsAddedAndSaved() {
        tap(activity, "Medical records");
        MedicationAllergyScreen records = awaitTop(activity, MedicationAllergyScreen.class);
        // The server already lists one allergy before anything is added, so the row that appears
        // later can only come from this flow.
        assertNotNull(findText(records.rootView, "Peanuts"));
        tap(activity, "Add allergy");
        // The allergy kinds are shown in a dialog with its own window, so the tap searches the
        // latest dialog's decor view instead of the activity.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Drug");
        AllergySearchController search = awaitTop(activity, AllergySearchController.class);
        type(activity, "allergy_search", "penic");
        // Search results arrive asynchronously; waiting for exactly two matches pins the list
        // before option 0 is read.
        waitUntil(() -> search.adapter.getCount() == 2);
        assertEquals("Penicillin", search.optionText(0));
        search.selectOption(0);

        AllergyEntryController entry = awaitTop(activity, AllergyEntryController.class);
        type(activity, "allergy_reaction", "Rash");
        ((Switch) entry.fieldViews.get("statusQuestion").findViewById(ViewIds.fieldSwitch)).setChecked(true);
        // The add button is found by its field name on the parsed screen, not by its label.
        entry.screen.fieldForFieldName("addButton").view.performClick();

        // the picked allergy is a new row of the records; saving sends it, and the records opened again list it
        awaitTop(activity, MedicationAllergyScreen.class);
        // Coming back returns to the same records instance, so the new row is looked for in its
        // rootView.
        waitUntil(() -> findText(records.rootView, "Penicillin") != null);
        records.screen.fieldForFieldName("saveButton").view.performClick();
        // Saving closes the modal. Waiting for no modal makes sure the save round trip has
        // finished before the records are opened again.
        waitUntil(() -> !activity.navigationController.hasModalScreen());
        tap(activity, "Medical records");
        // Reopening builds a new screen. The "!= records" check stops the wait from passing on the
        // old instance, which still shows the row added locally.
        waitUntil(() -> top(activity) instanceof MedicationAllergyScreen && top(activity) != records
                && findText(top(activity).rootView, "Penicillin") != null);
        // as the server lists it: the member's second allergy, still allergic
        FormField saved = top(activity).screen.fieldForFieldName("allergies.list.1.current_allergy_flg");
        // On the saved field, title holds the allergy name, text holds the reaction and the first
        // option holds the still-allergic flag.
        assertEquals("Penicillin", saved.title);
        assertEquals("Rash", saved.text);
        assertTrue(saved.options.get(0).selected);
    }

    @Test
    public void treatmentAddedFromTheDashboardFoundAndFilledInItsFormIsARowOfTheTreatmentsAndSaved() {
        tap(activity, "Add a treatment");
        AddTreatmentController treatments = awaitTop(activity, AddTreatmentController.class);
        tap(treatments.rootView, "Add a skin treatment");
        EditTreatmentController search = awaitTop(activity, EditTreatmentController.class);
        type(activity, "treatment_search", "tretin");
        // The search answers asynchronously, and exactly one match is expected for this term
        // before it is selected.
        waitUntil(() -> search.adapter.getCount() == 1);
        search.selectOption(0);
        tap(activity, "Next");

        FormModalController form = awaitTop(activity, FormModalController.class);
        FormFieldView name = (FormFieldView) form.fieldViews.get("derm_TREAT.treatment_nm1");
        // Selecting a search result prefills the form's name field with that treatment's full
        // name.
        assertEquals("Tretinoin 0.025% cream", name.getFieldValue());
        // the server checks the name when the field is left: a name it refuses keeps the form open
        type(activity, "derm_TREAT.treatment_nm1", "123");
        // Typing alone does not start the server check; it runs only when onFocusLost is called.
        name.onFocusLost();
        // The add is pressed only after the refusal is recorded in asyncError, so the button sees
        // the refused state.
        waitUntil(() -> name.asyncError != null);
        form.screen.fieldForFieldName("addButton").view.performClick();
        awaitBanner(activity, "Start the treatment's name with a letter.");
        // The form is compared by identity: the refusal keeps this same form on top instead of
        // returning to the treatments.
        assertTrue(top(activity) == form);
        type(activity, "derm_TREAT.treatment_nm1", "Tretinoin 0.025% cream");
        name.onFocusLost();
        // The wait needs both the new value as lastAsyncValue and a cleared error, so a late reply
        // for the refused name cannot satisfy it.
        waitUntil(() -> name.lastAsyncValue.equals("Tretinoin 0.025% cream") && name.asyncError == null);
        type(activity, "derm_TREAT.condition2", "Acne");
        ((Switch) form.fieldViews.get("derm_TREAT.still_using5").findViewById(ViewIds.fieldSwitch)).setChecked(true);
        form.screen.fieldForFieldName("addButton").view.performClick();

        // the form's values come back to the treatments as a row in place of the empty history; saving sends it
        awaitTop(activity, AddTreatmentController.class);
        waitUntil(() -> findText(treatments.rootView, "Tretinoin 0.025% cream") != null);
        // Once a row exists, the empty-history placeholder is no longer shown.
        assertNull(findText(treatments.rootView, "No treatments yet"));
        tap(activity, "Save treatments");
        // The summary is built as name, "for" condition, then "still used" from the switch.
        waitUntil(() -> findText(top(activity).rootView, "Your treatments: Tretinoin 0.025% cream for Acne, still used") != null);
    }

    @Test
    public void savedTreatmentsLeadBackToTheTreatments() {
        tap(activity, "Add a treatment");
        AddTreatmentController treatments = awaitTop(activity, AddTreatmentController.class);
        addTreatment(treatments, "tretin", "Acne");
        saveAndGoBack(treatments);
        // Back from the saved screen leaves the activity running, so the member stays inside the
        // SDK.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedTreatmentsAreListedWhenTheTreatmentsAreOpenedAgain() {
        // This opens the same treatments screen from its dashboard label instead of "Add a
        // treatment".
        tap(activity, "Skin treatments");
        AddTreatmentController treatments = awaitTop(activity, AddTreatmentController.class);
        addTreatment(treatments, "tretin", "Acne");
        saveAndGoBack(treatments);
        // A second back leaves the treatments for the dashboard card screen.
        activity.onBackPressed();
        awaitTop(activity, TopCardScreenController.class);
        tap(activity, "Skin treatments");
        // The wait needs a new instance whose list already shows the treatment loaded from the
        // server.
        waitUntil(() -> top(activity) instanceof AddTreatmentController && top(activity) != treatments
                && findText(top(activity).rootView, "Tretinoin 0.025% cream") != null);
        assertNull(findText(top(activity).rootView, "No treatments yet"));
        // the listed treatment is sent again with the screen's rows: saving keeps it once
        tap(activity, "Save treatments");
        waitUntil(() -> findText(top(activity).rootView, "Your treatments:") != null);
        // Comparing the full summary exactly, not just checking for its prefix, is what catches a
        // second copy of the treatment.
        assertEquals("Your treatments: Tretinoin 0.025% cream for Acne, still used", findText(top(activity).rootView, "Your treatments:").getText().toString());
    }

    @Test
    public void nextTreatmentsFormStartsFromTheServersValues() {
        tap(activity, "Add a treatment");
        AddTreatmentController treatments = awaitTop(activity, AddTreatmentController.class);
        addTreatment(treatments, "tretin", "Acne");
        // what the last entry took stays with its search and form
        tap(treatments.rootView, "Add a skin treatment");
        // The second entry's search field starts empty, not holding the first term.
        assertEquals("", ((FormFieldView) awaitTop(activity, EditTreatmentController.class).fieldViews.get("treatment_search")).getFieldValue());
        FormModalController form = findTreatment("ibupro");
        assertEquals("Ibuprofen 200 mg tablet", ((FormFieldView) form.fieldViews.get("derm_TREAT.treatment_nm1")).getFieldValue());
        // The condition field is blank even though the earlier entry filled one in.
        assertEquals("", ((FormFieldView) form.fieldViews.get("derm_TREAT.condition2")).getFieldValue());
        form.screen.fieldForFieldName("addButton").view.performClick();
        // Adding with the blank condition is refused with the required-field banner, which names
        // the field by its "Used for" label.
        awaitBanner(activity, "Please enter Used for");
    }

    /** Saves the treatments and goes back from the saved screen, which goes on from them, so back leads to them, not out of the SDK. */
    private void saveAndGoBack(AddTreatmentController treatments) {
        tap(activity, "Save treatments");
        // The saved screen is awaited by its screen name rather than by a controller class.
        awaitScreen(activity, "TreatmentsSaved");
        activity.onBackPressed();
        // Back must land on this same treatments instance, compared by identity.
        waitUntil(() -> top(activity) == treatments);
    }

    /** Finds a treatment with the term in the open treatment search and goes on to its add form. */
    private FormModalController findTreatment(String term) {
        // Precondition: the treatment search must already be open. The term has to give exactly
        // one match, or the wait never ends.
        EditTreatmentController search = awaitTop(activity, EditTreatmentController.class);
        type(activity, "treatment_search", term);
        waitUntil(() -> search.adapter.getCount() == 1);
        search.selectOption(0);
        tap(activity, "Next");
        return awaitTop(activity, FormModalController.class);
    }

    /** Adds a treatment found with the term, used for the condition and still used, as a row of the treatments. */
    private void addTreatment(AddTreatmentController treatments, String term, String condition) {
        // Each call opens a new search from the treatments' own button and leaves the treatments
        // on top again.
        tap(treatments.rootView, "Add a skin treatment");
        FormModalController form = findTreatment(term);
        type(activity, "derm_TREAT.condition2", condition);
        ((Switch) form.fieldViews.get("derm_TREAT.still_using5").findViewById(ViewIds.fieldSwitch)).setChecked(true);
        form.screen.fieldForFieldName("addButton").view.performClick();
        awaitTop(activity, AddTreatmentController.class);
        // The condition text showing up in the treatments is what shows the row was added.
        waitUntil(() -> findText(treatments.rootView, condition) != null);
    }

    @Test
    public void photoPickedFromTheLibraryIsUploadedAndListed() throws Exception {
        tap(activity, "Medical records");
        awaitTop(activity, MedicationAllergyScreen.class);
        tap(activity, "Photos");
        ImageAttachmentsController photos = awaitTop(activity, ImageAttachmentsController.class);
        tap(activity, "Add Image");
        // Item 1 of the "Add Image" chooser dialog is the choice that starts a pick intent, which
        // the next lines check.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);

        // the library hands back a picture
        File picture = new File(activity.getFilesDir(), "rash.jpg");
        // An 8x8 JPEG written to the app's files directory gives the returned Uri a real image
        // file to decode.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Robolectric records the started intent instead of launching a picker, and receiveResult
        // hands back the file Uri as if one had been chosen.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        PhotoController photo = awaitTop(activity, PhotoController.class);
        type(activity, "photoName", "Rash on the arm");
        // The photo is named first, then added through the button found by its field name.
        photo.screen.fieldForFieldName("addToConsultButton").view.performClick();
        awaitTop(activity, ImageAttachmentsController.class);
        // The uploaded photo is listed under the name typed on the photo screen.
        waitUntil(() -> findText(photos.rootView, "Rash on the arm") != null);
    }

    @Test
    public void consultationOpensItsTimeline() {
        tap(activity, "Medical records");
        awaitTop(activity, MedicationAllergyScreen.class);
        tap(activity, "Consultations");
        ConsultationListController consultations = awaitTop(activity, ConsultationListController.class);
        // The consultation list loads asynchronously, so the wait comes before any tap on its
        // rows.
        waitUntil(() -> findText(consultations.rootView, "Sinus infection") != null);
        // Tapping a consultation's specialty label opens that consultation.
        tap(consultations.rootView, "General medicine");
        TimelineController timeline = awaitTop(activity, TimelineController.class);
        // The timeline loads after the screen is shown, so the review entry is awaited before the
        // medication entry is checked.
        waitUntil(() -> findText(timeline.rootView, "Dr. Maya Chen reviewed your case") != null);
        assertNotNull(findText(timeline.rootView, "Amoxicillin 500 mg capsule"));
    }

    @Test
    public void consultationsOfAMemberWithoutAnySaySoWithNoBusyIndicatorLeft() throws Exception {
        // Sam, registered by the dashboard, has no consultations
        activity = SdkTestSupport.openDashboard(SdkTestSupport.setUp(), SdkTestSupport.UNREGISTERED_TOKEN);
        tap(activity, "Medical records");
        awaitTop(activity, MedicationAllergyScreen.class);
        tap(activity, "Consultations");
        ConsultationListController consultations = awaitTop(activity, ConsultationListController.class);
        waitUntil(() -> findText(consultations.rootView, "You have no consultations yet.") != null);
        // When the list is empty, the progress view is still set to GONE once the reply has been
        // shown.
        assertEquals(View.GONE, consultations.progressView.getVisibility());
    }

    @Test
    public void fontsReappliedOverAWebModalSizeItsTitleBar() {
        tap(activity, "Billing");
        awaitTop(activity, PaypalController.class);
        // The payment button opens a modal that holds a web view, which the next wait detects by
        // its view ID.
        tap(activity, "PAY WITH PAYPAL");
        waitUntil(() -> activity.findViewById(ViewIds.modalWebView) != null);
        // refreshFonts reapplies the font sizes over every screen, including the open web modal.
        activity.navigationController.refreshFonts();
        // The title bar must keep the titleHeight dimension, resolved to pixels, after the
        // refresh.
        assertEquals(activity.resolvePixelSize(Dimens.titleHeight), activity.findViewById(ViewIds.modalTitleBar).getLayoutParams().height);
    }
}
