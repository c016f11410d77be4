/*
 * Drives the help screens end to end under Robolectric. Each test starts in setUp by signing in
 * and opening the help list from the home menu. It then taps through to a child screen, picks that
 * screen up with startedScreen, and checks what it shows from the server. The legal test checks
 * the terms by fetching the URL the WebView last loaded, and checks the membership agreement by
 * reading the HTML handed to loadDataWithBaseURL. The bug-report test sends once without a
 * description to get the mandatory alert, dismisses it, and sends again to get the success alert.
 * The server is shared by the class and stopped once after every test has run.
 */
package com.melvilia.mybenefitswork.ui.more;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitAlert;
import static com.melvilia.mybenefitswork.AppTestSupport.text;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.fromMenu;
import static com.melvilia.mybenefitswork.AppTestSupport.startedScreen;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.shows;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.tap;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.tapText;
import static com.melvilia.mybenefitswork.BenefitsTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.BenefitsTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.contactus.ContactUsActivity;
import com.melvilia.mybenefitswork.ui.contactus.ReportBugActivity;
import com.melvilia.mybenefitswork.ui.more.faq.FAQAppActivity;
import com.melvilia.mybenefitswork.ui.more.helpandsupport.HelpAndSupportListActivity;
import com.melvilia.mybenefitswork.ui.more.legal.LegalAgreementListActivity;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.WebViewActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help from the home menu: the FAQ, the legal documents, contact us and a bug report, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Rule
    public final TestRule spinners = BenefitsTestSupport.deviceSpinners();
    private Application app;
    private HelpAndSupportListActivity help;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        // Signs in with the member's credentials and taps the help item of the home menu. Every
        // test starts from the help list this returns.
        help = fromMenu(app, "anna.berg@example.com", "Harbor!2026", R.id.home_more_help, HelpAndSupportListActivity.class);
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void faqShowsTheServersQuestions() {
        // The row is found by its visible label, taken from the string resource so the test
        // follows the app's own wording.
        tapText(help, help.getString(R.string.activity_faq));
        FAQAppActivity faq = startedScreen(app, FAQAppActivity.class).get();
        waitFor(() -> shows(faq, "How do I reset my password?"));
    }

    @Test
    public void legalDocumentsOpenFromTheServerAndTheMember() throws Exception {
        tapText(help, help.getString(R.string.legal));
        LegalAgreementListActivity legal = startedScreen(app, LegalAgreementListActivity.class).get();
        tapText(legal, legal.getString(R.string.legal_terms_conditions));
        WebViewActivity terms = startedScreen(app, WebViewActivity.class).get();
        // The terms are loaded into the WebView as a URL, so the test opens that URL itself and
        // reads the page body to check its heading.
        String url = shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl();
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Terms and conditions</h1>"));
        }
        tapText(legal, legal.getString(R.string.legal_membership_agreement));
        WebViewActivity agreement = startedScreen(app, WebViewActivity.class).get();
        // The agreement, unlike the terms, reaches the WebView as data with a base URL, so its
        // text is read from that load rather than fetched.
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("through Harbor Logistics"));
    }

    @Test
    public void bugReportIsSentFromContactUs() {
        tapText(help, help.getString(R.string.contact_us));
        ContactUsActivity contact = startedScreen(app, ContactUsActivity.class).get();
        // The contact screen must show the contact email text before the bug report is reached
        // from it.
        assertTrue(shows(contact, contact.getString(R.string.layout_contact_email)));
        tap(contact, R.id.report_a_bug);
        ReportBugActivity report = startedScreen(app, ReportBugActivity.class).get();
        ((Spinner) report.findViewById(R.id.page_name)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        type(report, R.id.subject, "Pharmacy prices");
        tapText(report, report.getString(R.string.layout_send));
        // With a subject but no description, sending is refused with the mandatory-field alert.
        assertEquals(report.getString(R.string.report_bug_mandatory), text(awaitAlert(report)));
        // Dismisses the first alert before the description is typed and the second send is made.
        AppTestSupport.confirm(awaitAlert(report));
        type(report, R.id.description, "The price list stays empty.");
        tapText(report, report.getString(R.string.layout_send));
        // With the description filled in, the same send ends in the success alert.
        assertEquals(report.getString(R.string.report_bug_success_alert), text(awaitAlert(report)));
    }
}
