/*
 * Results WalletPresenter delivers to the wallet screen: cards, deletion, errors and a benefit's
 * sub-benefits.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.Card;

import java.util.ArrayList;
import java.util.List;

public interface MyWalletView extends BaseView {
    void onCardDeleted(String message);

    void showCards(List<Card> cards);

    void showError(String message);

    void showSubBenefits(ArrayList<Benefit> subBenefits);
}
