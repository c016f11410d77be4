/*
 * Shows the member's wallet as a stack of cards and routes the options menu to add, edit, reorder
 * and remove actions. The fragment acts as the MyWalletView for a WalletPresenter. refreshWallet
 * asks the presenter for cards. showCards stores the filtered list, selects a starting card and
 * may show a one-time disclaimer. The stack's selected position drives selectedCard through
 * onPrepareOptionsMenu, and the edit and remove actions read that field. Tapping a benefit stores
 * selectedBenefit, loads its details and opens either a sub-category or a description screen.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseFragment;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.Card;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.cardstack.CardStackView;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.BenefitsDescriptionActivity;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.subcategory.BenefitSubCategoryActivity;
import com.melvilia.mybenefitswork.ui.mycard.reorder.WalletCardReorderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the stack view's expand events through ItemExpandListener and the presenter's results
 * through MyWalletView.
 */
public class MyWalletFragment extends BaseFragment implements CardStackView.ItemExpandListener,MyWalletView {
    @BindView(R.id.stackview_main)
    CardStackView mStackView;
    @BindView(R.id.empty_wallet)
    TextView wallet_empty;
    /**
     * Created in onCreateView, so it exists before onViewCreated wires the adapter listener that
     * calls it.
     */
    private WalletPresenter presenter;
    private MyWalletAdapter adapter;
    /**
     * Holds the list the presenter delivered to showCards, so later deletions change that same
     * list object.
     */
    private List<Card> cards;
    /**
     * Set only in onPrepareOptionsMenu; the edit and remove actions send whichever card was
     * selected when the menu was last prepared.
     */
    private Card selectedCard;
    /**
     * Set when a benefit is tapped and read again in showSubBenefits once the details call
     * returns.
     */
    private Benefit selectedBenefit;
    /**
     * Stored with putSerializable, but read with getString, which works because the stored value
     * is a String.
     */
    private String benefitCode;
    private static Bundle createArguments(String benefitCode) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("BenefitCode", benefitCode);
        return arguments;

    }
    /**
     * Needs mStackView, so it can only run after ButterKnife has bound the view in onCreateView.
     */
    private void setupAdapter() {
        mStackView.setItemExpendListener(this);
        adapter = new MyWalletAdapter(requireContext());
        mStackView.setAdapter(adapter);
        adapter.setListener(new MyWalletAdapter.OnCardActionListener() {
            @Override
            public void onCardSelected(Card cardName) {

            }

            @Override
            public void onBenefitSelected(Benefit benefit) {
                selectedBenefit=benefit;
                // The benefit is stored before the request so showSubBenefits can attach its
                // result to it.
                presenter.loadBenefitDetails(getCache().getBearerToken(),selectedBenefit.getBenefitCode());
            }
        });
    }
    /**
     * Use this factory rather than the constructor, because onCreateView reads getArguments()
     * without checking it for null.
     */
    public static MyWalletFragment newInstance(String benefitCode) {
        MyWalletFragment fragment = new MyWalletFragment();
        fragment.setArguments(MyWalletFragment.createArguments(benefitCode));
        return fragment;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();
        refreshWallet();
    }
    /**
     * Sets the card height to two thirds of the screen width and the card width to the full screen width.
     */
    private void applyCardSizes() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // The multiplication comes before the integer division. A 1080 px screen gives 1080 * 2 /
        // 3 = 720, whereas 2 / 3 alone would be 0.
        int bottomCardHeight = screenWidth * 2 / 3;
        adapter.setCardHeight(bottomCardHeight);
        adapter.setCardWidth(screenWidth);
    }
    /**
     * With a benefit code, every matching index is selected in turn, so the last match wins and no
     * match leaves the selection unchanged. Without a code, position 0 is selected on each pass,
     * which leaves the first card selected.
     */
    private void selectInitialCard(){
        for(int i=0;i < cards.size();i++){
            Card card=cards.get(i);
            if(benefitCode != null&& !benefitCode.isEmpty()) {
                if (benefitCode.equals(card.getBenefitCode())) {
                    mStackView.selectPosition(i);
                }
            }else{
                mStackView.selectPosition(0);
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet, container, false);
        ButterKnife.bind(this, view);
        // getString returns null when no code was supplied, which selectInitialCard treats like an
        // empty code.
        benefitCode = getArguments().getString("BenefitCode");
        // A null code is logged as an empty string.
        Log.i("BenefitCode", benefitCode==null?"":benefitCode);
        presenter=new WalletPresenter(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_wallet, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showDisclaimerDialog(){
        // The dialog offers a "don't show" option; confirming sets the member flag that showCards
        // checks before offering the dialog again.
        AlertDialogFragment ConfirmDialog = AlertDialogFragment.newInstanceWithDontShow("alert_dialog",getString(R.string.wallet_discliamertext),getString(R.string.continuebtn), true);
        ConfirmDialog.setListener(new AlertDialogFragment.ActionListener(){

            @Override
            public void onCancel(String stringArg) {
            }

            @Override
            public void onConfirm(String stringArg) {
                // the flag showCards reads: this member has seen the disclaimer
                getCache().setMemberFlag(true);
            }

        });
        ConfirmDialog.show(getFragmentManager(),"DialogTag");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_add:
                Intent addIntent = new Intent(requireContext(), AddCardActivity.class);
                addIntent.putExtra("isEditCard", false);
                if(cards != null && !cards.isEmpty()) {
                    // The new card's sort order is one past the list size, so with 3 cards it
                    // becomes 4. With no cards, the extra is left out.
                    int lastindex=cards.size() + 1;
                    addIntent.putExtra("sort_order", lastindex);
                }
                // Request code 110 is shared by all three screens and matches the check in
                // onActivityResult.
                getActivity().startActivityForResult(addIntent, 110);
                break;
            case R.id.action_edit:
                Intent editIntent = new Intent(requireContext(), AddCardActivity.class);
                editIntent.putExtra("isEditCard", true);
                editIntent.putExtra("wallet_edit_card", selectedCard);
                getActivity().startActivityForResult(editIntent, 110);
                break;
            case R.id.action_rearrange:
                // The reorder screen gets the current list through the AppManager singleton, not
                // through the intent.
                AppManager.getInstance().setCards(cards);
                Intent reorderIntent = new Intent(requireContext(), WalletCardReorderActivity.class);
                getActivity().startActivityForResult(reorderIntent, 110);
                MyBenefitsApplication.getInstance().trackEvent("Wallet", "Reorder Membership Card", "reorder_membership_card");
                break;
            case R.id.action_remove:
                showRemoveDialog();
                break;
        }
        // Every item, including ids not listed, is reported as handled.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Search is always hidden on this screen.
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setVisible(false);
        MenuItem edit = menu.findItem(R.id.action_edit);
        MenuItem remove = menu.findItem(R.id.action_remove);
        // A position of -1 means nothing is selected. A position past the list end can occur when
        // the stack is out of step with cards, so both cases hide edit and remove.
        if(mStackView.getSelectPosition() == -1 || mStackView.getSelectPosition() >= cards.size()) {
            edit.setVisible(false);
            remove.setVisible(false);
        } else {
            int selectPosition=mStackView.getSelectPosition();
            // Side effect: this sets selectedCard, and the edit and remove actions then read it.
            selectedCard=cards.get(selectPosition);
            // Card types 3 and 4 get no edit or remove actions; the other types kept by the
            // presenter's filter, such as type 2, show both.
            if(selectedCard.getCardType() ==3){
                edit.setVisible(false);
                remove.setVisible(false);
            }
            else if(selectedCard.getCardType() ==4) {
                edit.setVisible(false);
                remove.setVisible(false);
            }else{
                edit.setVisible(true);
                remove.setVisible(true);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The wallet reloads only when the returning screen explicitly sets isOrderUpdated to
        // true; a cancelled screen or a missing extra leaves the current cards shown.
        if (requestCode == 110 && data != null && data.getExtras() != null && data.getExtras().containsKey("isOrderUpdated") && data.getBooleanExtra("isOrderUpdated",false) == true) {
            showProgress();
            refreshWallet();
        }
    }
    @Override
    public void showError(String error) {
        showAlertDialog(error);
    }

    @Override
    public void onItemExpand(boolean expanded) {
        // Edit and Remove follow the selected card (onPrepareOptionsMenu)
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void showCards(List<Card> cardList) {
        cards = new ArrayList<>();
        // The presenter's list replaces the new empty list, so cards and the adapter share the
        // presenter's filtered list.
        cards = cardList;
        adapter.updateData(cards);
        if (!cards.isEmpty()) {
            // The starting card is selected only after the adapter has the new data, so positions
            // refer to the new list.
            selectInitialCard();
            wallet_empty.setVisibility(View.GONE);
        } else {
            wallet_empty.setVisibility(View.VISIBLE);
        }
        boolean isDisclaimerShown=getCache().isMemberFlagSet();
        // The disclaimer appears only when neither the cache's dialog-shown flag nor the member
        // flag set by onConfirm is true.
        if(!getCache().isDisclaimerDialogShown() && !isDisclaimerShown){
            showDisclaimerDialog();
        }
    }
    public void refreshWallet() {
        // Card sizes are applied before loading, so the adapter has its dimensions when showCards
        // hands it the data.
        applyCardSizes();
        presenter.loadCards(getCache().getBearerToken());
    }
    @Override
    public void onCardDeleted(String message) {
        // The card is removed locally without reloading; List.remove matches by equals, so a card
        // that is not equal to any entry leaves the list unchanged.
        cards.remove(selectedCard);
        adapter.updateData(cards);
        if (cards.size()>0) {
            // After a deletion the selection always goes back to the first card.
            mStackView.selectPosition(0);
            wallet_empty.setVisibility(View.GONE);
        } else {
            wallet_empty.setVisibility(View.VISIBLE);
        }
    }
    public void showRemoveDialog() {
        AlertDialogFragment ConfirmDialog = AlertDialogFragment.newInstanceWithCancel("alert_dialog",getString(R.string.remove_card),getString(R.string.are_you_remove_card),getString(R.string.action_yes),getString(R.string.action_no));
        ConfirmDialog.setListener(new AlertDialogFragment.ActionListener(){


            @Override
            public void onConfirm(String stringArg) {
                // selectedCard is the card the menu was last prepared for, as set in
                // onPrepareOptionsMenu.
                presenter.deleteCard(getCache().getBearerToken(), selectedCard);
                MyBenefitsApplication.getInstance().trackEvent("Wallet", "Delete Membership Card", "delete_membership_card");
            }

            @Override
            public void onCancel(String stringArg) {
            }

        });
        ConfirmDialog.show(getFragmentManager(),"DialogTag");
    }

    @Override
    public void showSubBenefits(ArrayList<Benefit> subBenefits) {

        Intent intent;
        // Benefits with sub-benefits open the sub-category screen with the list attached to
        // selectedBenefit. An empty list opens the description screen directly.
        if(!subBenefits.isEmpty()) {
            selectedBenefit.setSubBenefits(subBenefits);
            intent = new Intent(getActivity(), BenefitSubCategoryActivity.class);
        }
        else {
            intent = new Intent(getActivity(), BenefitsDescriptionActivity.class);
        }
        intent.putExtra("BenefitsItem", selectedBenefit);
        startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(getActivity()));
        // The event name embeds the benefit name, so a benefit named Vision is tracked as
        // Benefit_Open_Vision.
        MyBenefitsApplication.getInstance().trackEvent("My Benefits", String.format("Benefit_Open_%s", selectedBenefit.getName()),
                "benefit_open");
    }
}
