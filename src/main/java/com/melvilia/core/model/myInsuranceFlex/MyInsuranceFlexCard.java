/*
 * Top-level card model holding an id, name, int type, display order and a list of
 * MyInsuranceCardData entries under planDetails, each read from a JSON key of the same name. Data
 * nests card, then plan entries, then MyInsuranceFieldDetails rows.
 */
package com.melvilia.core.model.myInsuranceFlex;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

import java.util.ArrayList;

public class MyInsuranceFlexCard extends BaseModel {

    @SerializedName("cardId")
    private int cardId;

    @SerializedName("cardName")
    private String cardName;

    @SerializedName("cardType")
    private int cardType;

    @SerializedName("displayOrder")
    private int displayOrder;

    /**
     * Package-private, unlike the other fields, so classes in the same package can reach it
     * without the getter.
     */
    @SerializedName("planDetails")
    ArrayList<MyInsuranceCardData> planDetails;

    public int getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * Only stored; no comparison in this class uses it.
     */
    public int getDisplayOrder() {
        return displayOrder;
    }

    public ArrayList<MyInsuranceCardData> getPlanDetails() {
        return planDetails;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setPlanDetails(ArrayList<MyInsuranceCardData> planDetails) {
        this.planDetails = planDetails;
    }
}
