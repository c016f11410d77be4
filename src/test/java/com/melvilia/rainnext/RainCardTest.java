/*
 * Exercises the debit-card screen for a member who is put into the session from the server's
 * member data before each test. fill types a number, picks an expiry through the screen's date
 * dialog, enters a CVV and ticks the agreement. The tests then submit and follow either the
 * confirmation alert to the Rain home screen or an error. One refusal is caught on the screen
 * itself and the other comes back from the server as an alert.
 */
package com.melvilia.rainnext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.rainnext.ui.RainHomePageActivity;
import com.melvilia.rainnext.ui.cardinformation.AddDebitCardDetailActivity;

import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Linking a debit card: the card goes encrypted and the stand-in reads it back. */
@RunWith(RobolectricTestRunner.class)
public class RainCardTest {
    private Application app;
    private AddDebitCardDetailActivity card;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        RainTestSupport.signIn("anna.berg@example.com");
        card = Robolectric.buildActivity(AddDebitCardDetailActivity.class).setup().get();
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void linkedCardLeadsHome() {
        // A full sixteen-digit number passes every check, so submitting brings up an alert whose
        // confirmation leads on to RainHomePageActivity.
        fill("5555555555554444");
        RainTestSupport.click(card, R.id.rain_debit_card_submit);
        AppTestSupport.confirm(AppTestSupport.awaitAlert(card));
        RainTestSupport.next(app, RainHomePageActivity.class);
    }

    @Test
    public void invalidCardNumbersAreRefused() {
        // Nine digits fail the screen's own check, so the error appears on the number field's
        // TextInputLayout.
        fill("555555555");
        RainTestSupport.click(card, R.id.rain_debit_card_submit);
        assertEquals(app.getString(R.string.rain_card_number_error),
                ((TextInputLayout) card.findViewById(R.id.rain_debit_card_number_lay)).getError().toString());

        // long enough, but no card number (its check digit is wrong): the stand-in refuses it
        RainTestSupport.type(card, R.id.rain_debit_card_number_edt, "5555555555554445");
        RainTestSupport.click(card, R.id.rain_debit_card_submit);
        assertEquals("Please enter a valid debit card number", AppTestSupport.text(AppTestSupport.awaitAlert(card)));
    }

    /** The number, an expiry two years on picked in the expiry dialog, a CVV and the agreement. */
    private void fill(String number) {
        RainTestSupport.type(card, R.id.rain_debit_card_number_edt, number);
        RainTestSupport.click(card, R.id.rain_debit_card_expire_edt);
        // Clicking the expiry field adds a DialogFragment tagged datePicker. The click helper
        // idles the looper, so the fragment is already added when it is looked up.
        DialogFragment expiry = (DialogFragment) card.getSupportFragmentManager().findFragmentByTag("datePicker");
        ((NumberPicker) expiry.requireDialog().findViewById(R.id.rain_year_picker)).setValue(Calendar.getInstance().get(Calendar.YEAR) + 2);
        // The year is two ahead of the current one, so the expiry lies in the future whatever
        // month the picker holds. Confirming writes the date back to the screen.
        expiry.requireDialog().findViewById(R.id.rain_confirm_button).performClick();
        // Idling lets the dialog close and the field update before the CVV is typed.
        shadowOf(Looper.getMainLooper()).idle();
        RainTestSupport.type(card, R.id.rain_debit_card_cvv_edt, "123");
        ((CheckBox) card.findViewById(R.id.rain_debit_card_agree_checkbox)).setChecked(true);
    }
}
