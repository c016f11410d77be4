/*
 * Follows a member whose session has no employer from the Rain splash into the employer search.
 * pickEmployer types part of a name, waits for the server's matches and taps the named employer.
 * Confirming that employer leads either straight to the card screen or, for the other employer, to
 * a payroll-details screen. The phone and employer id entered there are carried on to the
 * verification screen.
 */
package com.melvilia.rainnext;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.rainnext.ui.cardinformation.AddDebitCardDetailActivity;
import com.melvilia.rainnext.ui.selectemployer.SelectEmployerActivity;
import com.melvilia.rainnext.ui.signup.otp.SendVerificationCodeActivity;
import com.melvilia.rainnext.ui.signup.signup_more_info.RainMoreInfoActivity;
import com.melvilia.rainnext.ui.splash.RainSplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A member signed up without an employer searches their employer by name and links it. */
@RunWith(RobolectricTestRunner.class)
public class RainEmployerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        RainTestSupport.signIn("ben.ortiz@example.com");
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void employerFoundByNameIsLinkedAndTheCardComesNext() {
        // For this member the splash goes to employer selection rather than to sign-up or home.
        Robolectric.buildActivity(RainSplashActivity.class).setup();
        SelectEmployerActivity select = RainTestSupport.next(app, SelectEmployerActivity.class);
        // A lower-case fragment of the name is enough for the search to list the employer.
        RainTestSupport.pickEmployer(select, "logis", "Acme Logistics");
        RainTestSupport.click(select, R.id.rain_confirm_employer);
        RainTestSupport.next(app, AddDebitCardDetailActivity.class);
    }

    @Test
    public void employerThatChecksPayrollTakesThePayrollDetailsThenAsksForTheirCode() {
        Robolectric.buildActivity(RainSplashActivity.class).setup();
        SelectEmployerActivity select = RainTestSupport.next(app, SelectEmployerActivity.class);
        RainTestSupport.pickEmployer(select, "acme", "Acme Retail Group");
        RainTestSupport.click(select, R.id.rain_confirm_employer);

        // the payroll details start from the member's own, which the employer screen fetched
        RainMoreInfoActivity moreInfo = RainTestSupport.next(app, RainMoreInfoActivity.class);
        // The picked employer's name and the member's email arrive already filled in, so only the
        // payroll phone has to be typed.
        assertEquals("Acme Retail Group", RainTestSupport.text(moreInfo.getWindow().getDecorView(), R.id.rain_selected_employer_name));
        assertEquals("ben.ortiz@example.com", RainTestSupport.text(moreInfo.getWindow().getDecorView(), R.id.rain_re_confirm_payroll_email_id));
        RainTestSupport.type(moreInfo, R.id.rain_re_confirm_payroll_phone, "5125550199");
        RainTestSupport.click(moreInfo, R.id.rain_confirm);

        SendVerificationCodeActivity verify = RainTestSupport.next(app, SendVerificationCodeActivity.class);
        // The verification screen gets the typed phone and the picked employer's id as intent
        // extras. The id comes from the search result, not from the name that was typed.
        assertEquals("5125550199", verify.getIntent().getStringExtra("rainPhone"));
        assertEquals("emp-1002", verify.getIntent().getStringExtra("rainEmployerId"));
    }
}
