/*
 * Drives the verification-code screen under Robolectric: each test starts from a fresh
 * SendVerificationCodeActivity, opened after sign-in with a payroll email, phone and employer id
 * as extras. Entering one code is expected to lead on to AddDebitCardDetailActivity, while another
 * brings up an alert with a fixed message. The update-profile link is expected to lead to
 * SecondaryInfoActivity, whose submitted email and phone must come back as extras of a new code
 * screen.
 */
package com.melvilia.rainnext;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.rainnext.ui.cardinformation.AddDebitCardDetailActivity;
import com.melvilia.rainnext.ui.signup.otp.SendVerificationCodeActivity;
import com.melvilia.rainnext.ui.update_secondary_info.SecondaryInfoActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A member whose payroll details wait for their code, on the code screen the payroll screen opens. */
@RunWith(RobolectricTestRunner.class)
public class RainVerificationTest {
    private Application app;
    private SendVerificationCodeActivity verify;

    /**
     * Runs before each test, so every test gets its own activity; AppTestSupport.setUp() has to
     * come first because the Application it returns is the context of the Intent built below.
     */
    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        RainTestSupport.signIn("cara.nguyen@example.com");
        Intent intent = new Intent(app, SendVerificationCodeActivity.class)
                .putExtra("rainEmailId", "cara.payroll@example.com")
                .putExtra("rainPhone", "5125550163")
                .putExtra("rainEmployerId", "emp-1004");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tests type into them or click them.
        verify = Robolectric.buildActivity(SendVerificationCodeActivity.class, intent).setup().get();
    }

    /**
     * Static, so it runs once after all tests of the class, not after each one.
     */
    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void sentCodeLinksTheEmployerAndTheCardComesNext() {
        RainTestSupport.type(verify, R.id.rain_verification_code, "246810");
        RainTestSupport.click(verify, R.id.rain_verify_code_btn);
        RainTestSupport.next(app, AddDebitCardDetailActivity.class);
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        RainTestSupport.type(verify, R.id.rain_verification_code, "135790");
        RainTestSupport.click(verify, R.id.rain_verify_code_btn);
        // The alert text is compared exactly, so any change to the wording of the message fails
        // this test.
        assertEquals("The verification code is not valid", AppTestSupport.text(AppTestSupport.awaitAlert(verify)));
    }

    @Test
    public void updatedPayrollDetailsAreSentAndAwaitTheirCode() {
        RainTestSupport.click(verify, R.id.rain_update_profile_information);
        SecondaryInfoActivity update = RainTestSupport.next(app, SecondaryInfoActivity.class);
        RainTestSupport.type(update, R.id.rain_update_email, "cara.n@cedarvalley.example.com");
        RainTestSupport.type(update, R.id.rain_update_mobile, "5125550164");
        RainTestSupport.click(update, R.id.rain_update_profile);

        // The reopened screen's own Intent is checked, so the edited email and phone must be
        // handed on in place of the ones given in setUp.
        SendVerificationCodeActivity again = RainTestSupport.next(app, SendVerificationCodeActivity.class);
        assertEquals("cara.n@cedarvalley.example.com", again.getIntent().getStringExtra("rainEmailId"));
        assertEquals("5125550164", again.getIntent().getStringExtra("rainPhone"));
    }
}
