/*
 * Sends one string, set through setCards, as JSON under the singular key "card".
 */
package com.melvilia.core.webservice.request.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.webservice.request.BaseRequest;

public class ConnectCardRequest extends BaseRequest {

    public void setCards(String cards) {
        this.cards = cards;
    }

    @SerializedName(value = "card")
    private String cards;
}
