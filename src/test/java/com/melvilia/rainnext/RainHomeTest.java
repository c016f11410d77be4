/*
 * Checks the Rain home screen for a member with a linked card. setUp signs that member in, builds
 * the home screen and waits until the balance from the server appears, so every test starts from
 * the same amount. withdraw drives the amount field, the proceed button and the confirmation
 * alert, then returns the outcome screen whose title and description the tests read. Local
 * validation, the server's daily-limit refusal, the history list and the payment settings are each
 * checked through the screens that open.
 */
package com.melvilia.rainnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.rainnext.ui.RainHomePageActivity;
import com.melvilia.rainnext.ui.RainInfoScreenActivity;
import com.melvilia.rainnext.ui.cardinformation.AddDebitCardDetailActivity;
import com.melvilia.rainnext.ui.paymentsetting.PaymentSettingActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A member with a verified card: balance, withdrawals, history and payment settings. */
@RunWith(RobolectricTestRunner.class)
public class RainHomeTest {
    private Application app;
    private RainHomePageActivity home;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        RainTestSupport.signIn("anna.berg@example.com");
        home = Robolectric.buildActivity(RainHomePageActivity.class).setup().get();
        // The tests build on this balance: taking 50 is expected to leave 470.00.
        awaitBalance(home, "520.00");
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void withdrawalWithinTheBalanceSucceedsAndLowersIt() {
        RainInfoScreenActivity outcome = withdraw("50");
        View screen = outcome.getWindow().getDecorView();
        assertEquals("Withdrawal successful", RainTestSupport.text(screen, R.id.rain_info_title));
        assertEquals("$50.00 is on its way to your debit card.", RainTestSupport.text(screen, R.id.rain_info_description));
        RainTestSupport.click(outcome, R.id.rain_info_submit);
        // The balance falls by the amount withdrawn: 520.00 minus 50 gives 470.00 on the home
        // screen that the info screen returns to.
        awaitBalance(RainTestSupport.next(app, RainHomePageActivity.class), "470.00");
    }

    @Test
    public void amountAboveTheBalanceIsRefused() {
        // 600 is above the 520.00 balance, so the field shows the too-high error. The screen marks
        // proceed as usable by selecting it, so here proceed must stay unselected.
        RainTestSupport.type(home, R.id.rain_withdraw_amount, "600");
        assertEquals(app.getString(R.string.rain_amount_too_high_error),
                ((EditText) home.findViewById(R.id.rain_withdraw_amount)).getError().toString());
        assertFalse(home.findViewById(R.id.rain_withdraw_proceed).isSelected());
    }

    @Test
    public void proceedBeforeAnAmountIsTypedAsksNothing() {
        RainTestSupport.click(home, R.id.rain_withdraw_proceed);
        // With no amount typed, proceed opens no dialog under the tag DialogTag.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DialogTag"));
    }

    @Test
    public void withdrawalOverTheDailyLimitFails() {
        // 250 is within the 520.00 balance, so this failure comes from the server's daily limit,
        // not from the screen's balance check.
        View screen = withdraw("250").getWindow().getDecorView();
        assertEquals("Withdrawal failed", RainTestSupport.text(screen, R.id.rain_info_title));
    }

    @Test
    public void historyListsTheWithdrawalsByMonth() {
        RainTestSupport.click(home, R.id.rain_history_tab);
        View list = home.findViewById(R.id.rain_container);
        // The oldest withdrawal's date is awaited so the whole list has loaded before the order of
        // month headers and entries is checked.
        AppTestSupport.waitFor(() -> RainTestSupport.texts(list).contains("11/20/2026"));
        String shown = RainTestSupport.texts(list);
        // The failure message is the whole listed text, so a wrong order can be read straight from
        // it.
        assertTrue(shown, shown.indexOf("December 2026") < shown.indexOf("12/02/2026")
                && shown.indexOf("12/02/2026") < shown.indexOf("November 2026"));
    }

    @Test
    public void paymentSettingsListTheCardsAndDeleteOne() {
        RainTestSupport.click(home, R.id.rain_setting);
        PaymentSettingActivity settings = RainTestSupport.next(app, PaymentSettingActivity.class);
        // The delete is tapped only once the card ending 4242 is listed.
        AppTestSupport.waitFor(() -> RainTestSupport.texts(settings.findViewById(R.id.rain_payment_settings)).contains("4242"));
        RainTestSupport.click(settings, R.id.rain_delete_button);
        AppTestSupport.confirm(AppTestSupport.awaitAlert(settings));

        RainInfoScreenActivity outcome = RainTestSupport.next(app, RainInfoScreenActivity.class);
        assertEquals("Debit card removed", RainTestSupport.text(outcome.getWindow().getDecorView(), R.id.rain_info_title));
        // After the card is removed, the info screen's button leads to the screen for adding a
        // card.
        RainTestSupport.click(outcome, R.id.rain_info_submit);
        RainTestSupport.next(app, AddDebitCardDetailActivity.class);
    }

    /** Types the amount, proceeds and confirms; the outcome screen that opens. */
    private RainInfoScreenActivity withdraw(String amount) {
        // proceed is on once the member's cards have arrived (typing again checks the amount again)
        AppTestSupport.waitFor(() -> {
            RainTestSupport.type(home, R.id.rain_withdraw_amount, amount);
            return home.findViewById(R.id.rain_withdraw_proceed).isSelected();
        });
        RainTestSupport.click(home, R.id.rain_withdraw_proceed);
        // The outcome screen starts only after the alert is confirmed, so it is awaited
        // afterwards.
        AppTestSupport.confirm(AppTestSupport.awaitAlert(home));
        return RainTestSupport.next(app, RainInfoScreenActivity.class);
    }

    private static void awaitBalance(RainHomePageActivity home, String balance) {
        // The null check covers the layout not being in place yet. The text must equal the balance
        // exactly, with no currency sign.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.rain_available_amount) != null
                && balance.equals(RainTestSupport.text(home.getWindow().getDecorView(), R.id.rain_available_amount)));
    }
}
