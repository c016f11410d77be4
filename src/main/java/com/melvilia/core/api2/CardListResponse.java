/*
 * Reads the "data" array as a List of Card; null if the key is missing.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.Card;

import java.util.List;

public class CardListResponse extends BaseResponse {

    @SerializedName("data")
    private List<Card> cards;

    public List<Card> getCards() {
        return cards;
    }
}
