/*
 * Orders cards by ascending card order, so a card with order 1 sorts before one with order 2.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import com.melvilia.core.model.Card;

import java.util.Comparator;

public class CardOrderComparator implements Comparator<Card> {
    @Override
    public int compare(Card card1, Card card2) {
        return card1.getCardOrder() - card2.getCardOrder();
    }
}
