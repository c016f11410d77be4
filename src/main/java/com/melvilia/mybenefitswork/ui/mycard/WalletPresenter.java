/*
 * Loads, deletes and looks up wallet data through BenefitsApiClient and hands the results to a
 * MyWalletView. loadCards fetches the user's account, then filterAndSortCards keeps the
 * displayable card types in card order before calling showCards. deleteCard and loadBenefitDetails
 * forward their results or errors in the same way. Each callback hides the progress dialog before
 * it reports anything.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.service.callback.ClaimCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.BenefitDetailsResponse;
import com.melvilia.core.api2.CardListResponse;
import com.melvilia.core.api2.ResultResponse;
import com.melvilia.core.model.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalletPresenter {
    private MyWalletView view;

    public WalletPresenter(MyWalletView view) {
        this.view = view;
    }

    /**
     * Keeps type 3 cards, type 2 cards, and type 4 cards only when their back image URL is
     * non-empty; every other type is dropped. For types [2, 4 without back image, 3, 5] the result
     * holds the type 2 and type 3 cards, sorted by card order.
     */
    private void filterAndSortCards(List<Card> cards) {
        List<Card> filteredCards = new ArrayList();
        if (!cards.isEmpty()) {
            int i = 0;
            while (i < cards.size()) {
                Card card = cards.get(i);
                if (card.getCardType() == 3) {
                    filteredCards.add(card);
                }
                // The type test runs before getBackImageURL, so only type 4 cards need a back
                // image URL.
                if (card.getCardType() == 4 && !card.getBackImageURL().isEmpty()) {
                    filteredCards.add(card);
                }
                if (card.getCardType() == 2) {
                    filteredCards.add(card);
                }
                i++;
            }
            Collections.sort(filteredCards, new CardOrderComparator());
        }
        // An empty input still reaches the view, as an empty list, so the screen can show its
        // empty state.
        view.showCards(filteredCards);
    }

    public void deleteCard(String sessionID, Card card) {
        this.view.showProgress();
        // Deletion goes through the updateCard endpoint with the whole card. On success only the
        // response message is passed on, and the fragment removes the card locally.
        BenefitsApiClient.getInstance().updateCard(sessionID, card, new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                WalletPresenter.this.view.hideProgressDialog();
                ResultResponse resultResponse = (ResultResponse) baseResponse;
                WalletPresenter.this.view.onCardDeleted(resultResponse.getMessage());
            }

            @Override
            public void onError(Throwable e) {
                WalletPresenter.this.view.hideProgressDialog();
                WalletPresenter.this.view.showError(e.getMessage());
            }
        });
    }

    public void loadCards(String sessionID) {
        this.view.showProgress();
        BenefitsApiClient.getInstance().getUserAccount(sessionID, new BenefitPlanListCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                WalletPresenter.this.view.hideProgressDialog();
                // The cast assumes getUserAccount answers with a CardListResponse.
                filterAndSortCards(((CardListResponse) baseResponse).getCards());
            }

            @Override
            public void onError(Throwable e) {
                WalletPresenter.this.view.hideProgressDialog();
                WalletPresenter.this.view.showError(e.getMessage());
            }
        });
    }

    public void loadBenefitDetails(String sessionID, String benefitCode) {
        // The progress dialog is cleared on both outcomes. The view receives the sub-benefit list
        // exactly as returned, and showSubBenefits branches on whether it is empty.
        BenefitsApiClient.getInstance().getLookupData(sessionID, benefitCode, new ClaimCallback() {
            @Override
            public void onSuccess(BenefitDetailsResponse benefitDetailsResponse) {

                WalletPresenter.this.view.hideProgressDialog();
                WalletPresenter.this.view.showSubBenefits(benefitDetailsResponse.getBenefitDetails().getSubBenefits());
            }

            @Override
            public void onError(Throwable e) {
                WalletPresenter.this.view.hideProgressDialog();
                WalletPresenter.this.view.showError(e.getMessage());
            }
        });
    }
}
