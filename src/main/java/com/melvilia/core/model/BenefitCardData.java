/*
 * Holds one card's id, type code, selection flag and list of CardDetails, all from Gson keys; the
 * list can be replaced whole through setCardDetalList.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BenefitCardData extends BaseModel {
   @SerializedName("benefitDirectoryCardId")
   private int benefitDirectoryCardId;
   @SerializedName("cardType")
   private int cardType;
   /**
    * false when the key is absent, as for any primitive boolean Gson leaves unset.
    */
   @SerializedName("isSelected")
   private boolean isSelected;
   /**
    * Stays null when "cardDetails" is absent, since no initializer gives it an empty list, so
    * callers of getCardDetailList must allow for null.
    */
   @SerializedName("cardDetails")
   private ArrayList<CardDetails> cardDetailList;


    public int getBenefitDirectoryCardId() {
        return benefitDirectoryCardId;
    }

    public ArrayList<CardDetails> getCardDetailList() {
        return cardDetailList;
    }

    public int getCardType() {
        return cardType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBenefitDirectoryCardId(int benefitDirectoryCardId) {
        this.benefitDirectoryCardId = benefitDirectoryCardId;
    }

    public void setCardDetalList(ArrayList<CardDetails> cardDetailList) {
        this.cardDetailList = cardDetailList;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
