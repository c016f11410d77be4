/*
 * Checks the My insurance screen opened from the dashboard tile. open signs in, waits for the
 * tile, taps it, accepts the welcome dialog's positive button and waits for the card's "Member
 * number" row. One test edits a field and switches plans, then checks what is stored after
 * leaving. Another checks that each field row of another member's card is shown and laid out in
 * order. The third downloads a plan's summary PDF, checks its viewer URL and bytes, and shares it.
 */
package com.melvilia.mybenefitswork.ui.benefitdirectory;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.AppTestSupport.startedScreen;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.rowWith;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.shows;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvilia.core.model.myInsuranceFlex.MyInsuranceCardData;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My insurance from the dashboard tile: plans and their fields against the stand-in, and a plan's document. */
@RunWith(RobolectricTestRunner.class)
public class MyInsuranceTest {
    private Application app;
    /**
     * Set only by open, so each test calls open before reading it.
     */
    private BenefitsDirectoryActivity insurance;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    /** Signs in and opens My insurance from the dashboard tile, which shows the member's medical card. */
    private void open(String email, String password) {
        HomeActivity home = AppTestSupport.signIn(app, email, password);
        // The tile may be absent or hidden until the dashboard loads; the null check keeps isShown
        // from being called on a missing view.
        waitFor(() -> home.findViewById(R.id.benefits_directory_proceed) != null && home.findViewById(R.id.benefits_directory_proceed).isShown());
        tap(home, R.id.benefits_directory_proceed);
        // The tile opens a dialog fragment tagged "BenefitDirectory"; its positive button leads on
        // to the insurance screen.
        DialogFragment welcome = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("BenefitDirectory");
        ((AlertDialog) welcome.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        insurance = startedScreen(app, BenefitsDirectoryActivity.class).get();
        waitFor(() -> shows(insurance, "Member number"));
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void editedFieldAndChangedPlanAreOnTheServerAfterARefresh() {
        open("anna.berg@example.com", "Harbor!2026");
        // Clicking the value "MED-100231" turns it into an edit field, which is then found in the
        // same row through its label.
        rowWith(insurance, "MED-100231").findViewById(R.id.insurance_field_value_txt).performClick();
        EditText value = rowWith(insurance, "Member number").findViewById(R.id.insurance_field_editTxt);
        value.setText("MED-200777");
        // The GO editor action submits the new value, as the keyboard's action key would.
        value.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> shows(insurance, "MED-200777"));

        ((Spinner) insurance.findViewById(R.id.btn_change_benefit_plan)).setSelection(2);
        // Idling lets the spinner's selection listener open the plan-change dialog before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment change = (DialogFragment) insurance.getSupportFragmentManager().findFragmentByTag("DialogTag");
        // Confirming applies the plan at spinner index 2, which the screen then shows as "Medical
        // HMO".
        change.requireDialog().findViewById(R.id.btn_benefit_confirm).performClick();
        waitFor(() -> shows(insurance, "Medical HMO"));
        // the HMO has no plan documents: the PPO's summary is not offered
        assertFalse(insurance.findViewById(R.id.btn_benefit_dir_viewsummary).isShown());

        insurance.onBackPressed();
        // After going back, the wait polls the stored benefit directory until the first benefit's
        // first plan is no longer selected and its first field holds the edited value.
        waitFor(() -> {
            MyInsuranceCardData ppo = AppPreferences.getInstance(app).getBenefitDirectory().get(0).getPlanDetails().get(0);
            return !ppo.isSelected() && "MED-200777".equals(ppo.getFieldDetails().get(0).getValue());
        });
    }

    @Test
    public void hanasCardShowsEachOfItsFieldRows() {
        open("hana.kim@example.com", "Aspen*2290");
        // Each label and value must be shown and have a nonzero height; the failing text is the
        // assertion message, so a row collapsed to zero height names itself.
        for (String text : new String[] {"Member number", "MED-100655", "Group number", "DIRECT"}) {
            assertTrue(text, shows(insurance, text) && rowWith(insurance, text).getHeight() > 0);
        }
        // The Group number row starts no higher than the Member number row ends, so the two rows
        // do not overlap.
        assertTrue(rowWith(insurance, "Group number").getTop() >= rowWith(insurance, "Member number").getBottom());
    }

    @Test
    public void planDocumentIsDownloadedShownWithPdfJsAndShared() throws Exception {
        open("anna.berg@example.com", "Harbor!2026");
        tap(insurance, R.id.btn_benefit_dir_viewsummary);
        BenefitDirectoryViewer viewer = startedScreen(app, BenefitDirectoryViewer.class).get();
        WebView page = viewer.findViewById(R.id.webview_benefit_viewer);
        // The viewer sets its URL some time after it starts, so the test waits for any URL before
        // comparing it.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The PDF is saved under the app's external Pictures directory with the plan's summary
        // name; the expected URL hands its path to pdf.js's viewer page, encoded except for
        // slashes, with page-width zoom.
        File pdf = new File(viewer.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Medical PPO summary.pdf");
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(pdf.getAbsolutePath(), "/") + "#zoom=page-width",
                shadowOf(page).getLastLoadedUrl());
        // The saved file must match, byte for byte, the document fetched directly from the server
        // on port 18080.
        try (InputStream served = new URL("http://127.0.0.1:18080/web/documents/medical-ppo-summary.pdf").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(pdf.toPath()));
        }
        // the viewer page and the pdf.js it loads are the build's assets
        for (String asset : new String[] {"pdfjs/web/viewer.html", "pdfjs/build/pdf.min.js", "pdfjs/build/pdf.worker.min.js"}) {
            // Reading one byte shows each asset exists and is not empty.
            try (InputStream in = app.getAssets().open(asset)) {
                assertTrue(in.read() >= 0);
            }
        }
        // Tapping download shares the file: the next started activity is a send intent typed as
        // PDF whose stream ends in ".pdf".
        tap(viewer, R.id.benefit_filedownload);
        Intent share = awaitStartedActivity(app);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".pdf"));
    }
}
