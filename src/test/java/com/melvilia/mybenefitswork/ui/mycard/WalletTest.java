/*
 * Exercises the wallet tab of the home screen under Robolectric, on a tall screen qualifier. setUp
 * signs in, opens the wallet, waits for a known card title and dismisses the first-visit
 * disclaimer, so each test starts on a loaded card stack with no dialog. Cards are addressed by
 * their child position in the CardStackView and matched by title text. Actions go through the
 * toolbar menu. Screens started for a result are built from the recorded intent, and their result
 * is handed back to home by returnResult. The server is stopped once after the class.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import static com.melvilia.mybenefitswork.AppTestSupport.awaitStartedActivity;
import static com.melvilia.mybenefitswork.AppTestSupport.viewWithText;
import static com.melvilia.mybenefitswork.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.Benefit;
import com.melvilia.mybenefitswork.AppTestSupport;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.cardstack.CardStackView;
import com.melvilia.mybenefitswork.component.flipview.CardFlipView;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.BenefitsDescriptionActivity;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.subcategory.BenefitSubCategoryActivity;
import com.melvilia.mybenefitswork.ui.mycard.reorder.WalletCardReorderActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The wallet tab: the member's cards, the disclaimer, add, edit/remove, reorder, full screen and a card's benefit (with its sub-benefits). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class WalletTest {
    private Application app;
    /**
     * The signed-in member's home screen. The last test reassigns it after signing in a second
     * member, and the helpers below read whichever home it holds.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        home = AppTestSupport.signIn(app, "anna.berg@example.com", "Harbor!2026");
        home.findViewById(R.id.home_tab_wallet).performClick();
        // Waits until the stack has loaded, and only then looks for the disclaimer alert.
        waitFor(() -> shows("Gym membership"));
        // the disclaimer, on the member's first visit
        AppTestSupport.confirm(AppTestSupport.awaitAlert(home));
    }

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    /** Whether a card's title shows this name (the wallet capitalizes each word). */
    private boolean shows(String name) {
        // stack() is looked up on every pass and checked for null, since waitFor may poll before
        // the view exists. An absent stack counts as not shown.
        for (int i = 0; stack() != null && i < stack().getChildCount(); i++) {
            // Compared ignoring case, so 'Gym membership' matches the shown 'Gym Membership'.
            if (cardTitle(i).equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private CardStackView stack() {
        return home.findViewById(R.id.stackview_main);
    }

    private String cardTitle(int position) {
        // Reads the card_title of the child at this position. Callers keep position below
        // getChildCount(), as shows() does in its loop.
        return ((TextView) stack().getChildAt(position).findViewById(R.id.card_title)).getText().toString().trim();
    }

    /** The home screen's options menu (its toolbar's), with the wallet's items. */
    private Menu options() {
        // Runs pending main-looper work first, so the menu reflects the latest card selection when
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    private void menu(int itemId) {
        // Fires the item as if chosen from the menu, then idles so that the screen start or dialog
        // it triggers is recorded.
        options().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the screen's result back to home, as Android does for the request that started it. */
    private void returnResult(Activity screen) {
        // Passes the screen's own starting intent back, so home matches the result to the request
        // it made. The idle then runs whatever home posts in response.
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walletShowsItsCardTypesAndTheDisclaimerOnce() {
        // The member has four cards, and none of them may be titled 'Plan card without its back'.
        assertEquals(4, stack().getChildCount());
        assertFalse(shows("Plan card without its back"));
        // an even number of cards: the first is selected as the wallet opens
        assertEquals(View.VISIBLE, stack().getChildAt(0).findViewById(R.id.card_fullscreen).getVisibility());
        // Leaving for the notifications tab and coming back loads the wallet again. The
        // disclaimer, tagged DialogTag, must not reappear on this second visit.
        home.findViewById(R.id.home_tab_notifications).performClick();
        home.findViewById(R.id.home_tab_wallet).performClick();
        waitFor(() -> shows("Gym membership"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DialogTag"));
    }

    @Test
    public void addedCardShowsAfterReloadAndNeedsAName() {
        menu(R.id.action_add);
        Intent add = awaitStartedActivity(app);
        // The add screen is built from the recorded intent rather than launched, so the test holds
        // the very instance it drives.
        AddCardActivity screen = Robolectric.buildActivity(AddCardActivity.class, add).setup().get();
        EditText name = screen.findViewById(R.id.add_card_name);
        screen.findViewById(R.id.add_card_save).performClick();
        // Saving with an empty name is refused with an error set on the name field.
        assertEquals(app.getString(R.string.add_card_name_required), name.getError().toString());

        name.setText("Library card");
        screen.findViewById(R.id.add_card_save).performClick();
        // Saving finishes the screen. Only once it is finishing is its result ready to be passed
        // back.
        waitFor(screen::isFinishing);
        returnResult(screen);
        waitFor(() -> shows("Library card"));
        // The new card is appended as the fifth child, at index 4, with each word capitalized.
        assertEquals("Library Card", cardTitle(4));
    }

    @Test
    public void selectedCardOffersEditAndRemoveByItsType() {
        // Selecting child 2 offers remove, while selecting child 0 hides edit, so the menu follows
        // the type of the selected card.
        stack().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(options().findItem(R.id.action_remove).isVisible());
        stack().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(options().findItem(R.id.action_edit).isVisible());

        stack().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2 is selected again before editing, because the last click selected child 0.
        menu(R.id.action_edit);
        AddCardActivity edit = AppTestSupport.startedScreen(app, AddCardActivity.class).get();
        EditText name = edit.findViewById(R.id.add_card_name);
        // The edit screen opens already filled with the selected card's current name.
        assertEquals("Gym membership", name.getText().toString());
        name.setText("Gym and pool");
        edit.findViewById(R.id.add_card_save).performClick();
        waitFor(edit::isFinishing);
        returnResult(edit);
        waitFor(() -> shows("Gym and pool"));

        stack().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        menu(R.id.action_remove);
        // Removal asks for confirmation first. Once confirmed, the stack drops from four cards to
        // three.
        AppTestSupport.confirm(AppTestSupport.awaitAlert(home));
        waitFor(() -> stack().getChildCount() == 3);
        assertFalse(shows("Gym and pool"));
    }

    @Test
    public void reorderedCardsKeepTheirNewOrder() {
        menu(R.id.action_rearrange);
        WalletCardReorderActivity reorder = AppTestSupport.startedScreen(app, WalletCardReorderActivity.class).get();
        // a long press picks the last row up; the touch helper reports its drag to the top
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = reorder.findViewById(R.id.reorder_card_list);
        // performLongClick must return true, meaning the row handled the press that starts its
        // drag.
        assertTrue(rows.findViewHolderForAdapterPosition(2).itemView.performLongClick());
        // The drag is replayed as the moves the touch helper would report: row 2 to row 1, then
        // row 1 to row 0. This leaves the last row first.
        reorder.onItemMove(2, 1);
        reorder.onItemMove(1, 0);
        reorder.findViewById(R.id.reorder_save).performClick();
        waitFor(reorder::isFinishing);
        returnResult(reorder);
        // Once saved and handed back, the moved gym card heads the wallet and the dental card
        // follows it.
        waitFor(() -> "Gym Membership".equals(cardTitle(0)));
        assertEquals("Dental Card", cardTitle(1));
    }

    @Test
    public void fullScreenCardFlipsAndItsBenefitOpens() {
        stack().getChildAt(0).performClick();
        stack().getChildAt(0).findViewById(R.id.card_fullscreen).performClick();
        Intent full = awaitStartedActivity(app);
        InsuranceCardFullScreenActivity screen = Robolectric.buildActivity(InsuranceCardFullScreenActivity.class, full).setup().get();
        CardFlipView card = screen.findViewById(R.id.nb_card_flipview);
        // Flipping swaps which child of the flip view is visible: child 1 shows and child 0 is
        // gone.
        screen.findViewById(R.id.flip_card).performClick();
        assertEquals(View.VISIBLE, ((ViewGroup) card).getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) card).getChildAt(0).getVisibility());

        // the benefit card (type 4 with its image) shows the button; the server's telehealth benefit has no sub-benefits
        View benefitButton = stack().getChildAt(3).findViewById(R.id.benefit_cta);
        assertTrue(benefitButton.isShown());
        benefitButton.performClick();
        Intent benefit = awaitStartedActivity(app);
        assertEquals(BenefitsDescriptionActivity.class.getName(), benefit.getComponent().getClassName());
        // The benefit travels as a Serializable extra under the key 'BenefitsItem'. Only its code
        // is checked here.
        assertEquals("TEL", ((Benefit) benefit.getSerializableExtra("BenefitsItem")).getBenefitCode());
        // handed only the card's name and the code, the screen shows the server's details of the benefit
        View details = Robolectric.buildActivity(BenefitsDescriptionActivity.class, benefit).setup().get().getWindow().getDecorView();
        // The description arrives from the server after setup, so the test waits for it before
        // checking the other texts.
        waitFor(() -> viewWithText(details, "See a doctor by video, day or night.") != null);
        assertNotNull(viewWithText(details, "Start a visit"));
        assertNotNull(viewWithText(details, "Who is covered?"));
    }

    @Test
    public void benefitWithSubBenefitsListsThemFromTheDashboardAndTheWallet() {
        home.findViewById(R.id.home_tab_dashboard).performClick();
        // The Wellness tile appears only once the dashboard's data has loaded.
        waitFor(() -> viewWithText(home.getWindow().getDecorView(), "Wellness") != null);
        AppTestSupport.click(viewWithText(home.getWindow().getDecorView(), "Wellness"));
        Intent fromDashboard = awaitStartedActivity(app);
        assertEquals(BenefitSubCategoryActivity.class.getName(), fromDashboard.getComponent().getClassName());
        Benefit wellness = (Benefit) fromDashboard.getSerializableExtra("BenefitsItem");
        // The dashboard hands the whole benefit, with its three sub-benefits, to the sub-category
        // screen.
        assertEquals(3, wellness.getSubBenefits().size());
        // the server sends a sub-benefit without a ctaList
        assertTrue(wellness.getSubBenefits().get(0).getDashboardCtaList().isEmpty());

        // Hugo's wallet holds a benefit card for it
        home = AppTestSupport.signIn(app, "hugo.lind@example.com", "Spruce&4719");
        // Signing in again replaces home with the second member's home screen. stack() and shows()
        // now read this new one.
        home.findViewById(R.id.home_tab_wallet).performClick();
        waitFor(() -> shows("Wellness card"));
        // The benefit card is the first in this wallet. Its button opens the sub-category list,
        // and a row of that list opens the description.
        stack().getChildAt(0).findViewById(R.id.benefit_cta).performClick();
        BenefitSubCategoryActivity list = AppTestSupport.startedScreen(app, BenefitSubCategoryActivity.class).get();
        AppTestSupport.click(viewWithText(list.getWindow().getDecorView(), "Wellness coaching"));
        BenefitsDescriptionActivity item = AppTestSupport.startedScreen(app, BenefitsDescriptionActivity.class).get();
        assertNotNull(viewWithText(item.getWindow().getDecorView(), "Sessions with a coach on sleep, food and stress."));
    }
}
