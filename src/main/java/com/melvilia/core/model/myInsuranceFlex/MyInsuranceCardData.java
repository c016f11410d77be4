/*
 * One entry of MyInsuranceFlexCard.planDetails, carrying planId, planName, cardType, a selected
 * flag and its own list of MyInsuranceFieldDetails rows, each read from a JSON key of the same
 * name.
 */
package com.melvilia.core.model.myInsuranceFlex;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

import java.util.ArrayList;

public class MyInsuranceCardData extends BaseModel {

    /**
     * Because the field is named isSelected, the accessors are isSelected and setSelected; the
     * annotation keeps the JSON key isSelected either way.
     */
    @SerializedName("isSelected")
    private boolean isSelected;

    /**
     * Repeats the int cardType also found on MyInsuranceFlexCard; nothing here checks that the two
     * agree.
     */
    @SerializedName("cardType")
    private int cardType;

    /**
     * Null when the key is absent, since no list is assigned by default.
     */
    @SerializedName("fieldDetails")
    private ArrayList<MyInsuranceFieldDetails> fieldDetails;

    @SerializedName("planId")
    private int planId;

    @SerializedName("planName")
    private String planName;

    public int getCardType() {
        return cardType;
    }

    public ArrayList<MyInsuranceFieldDetails> getFieldDetails() {
        return fieldDetails;
    }

    public int getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setFieldDetails(ArrayList<MyInsuranceFieldDetails> fieldDetails) {
        this.fieldDetails = fieldDetails;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
