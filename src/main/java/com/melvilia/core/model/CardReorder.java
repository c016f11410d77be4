/*
 * Pairs a card id with a sort order; both are primitive ints read through Gson, so a missing key
 * reads as 0.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class CardReorder extends BaseModel {
    @SerializedName("cardId")
    private int cardId;
    @SerializedName("sortOrder")
    private int sortOrder;

    public int getCardId() {
        return cardId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
