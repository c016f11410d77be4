/*
 * Carries the benefit directory payload of a BenefitDirectoryResponse: five boolean flags read
 * from their like-named JSON keys and a list of BenefitCardData read from the key cardData.
 * Getters and setters only pass values through.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BenefitDirectory extends BaseModel {
    /**
     * Primitive booleans default to false when their key is missing from the JSON, so absent and
     * false look the same.
     */
    @SerializedName("hasMedical")
    private boolean hasMedical;

    @SerializedName("hasDental")
    private boolean hasDental;

    @SerializedName("hasVision")
    private boolean hasVision;

    @SerializedName("hasC401k")
    private boolean hasC401k;

    @SerializedName("hasHSA")
    private boolean hasHSA;

    /**
     * The JSON key is cardData while the field is cardDataList. The field has no initializer, so
     * getCardDataList returns null when the key is absent.
     */
    @SerializedName("cardData")
    private ArrayList<BenefitCardData> cardDataList;

    public ArrayList<BenefitCardData> getCardDataList() {
        return cardDataList;
    }

    public boolean isHasC401k() {
        return hasC401k;
    }

    public boolean isHasDental() {
        return hasDental;
    }

    public boolean isHasHSA() {
        return hasHSA;
    }

    public boolean isHasMedical() {
        return hasMedical;
    }

    public boolean isHasVision() {
        return hasVision;
    }

    public void setCardDataList(ArrayList<BenefitCardData> cardDataList) {
        this.cardDataList = cardDataList;
    }

    public void setHasC401k(boolean hasC401k) {
        this.hasC401k = hasC401k;
    }

    public void setHasDental(boolean hasDental) {
        this.hasDental = hasDental;
    }

    public void setHasHSA(boolean hasHSA) {
        this.hasHSA = hasHSA;
    }

    public void setHasMedical(boolean hasMedical) {
        this.hasMedical = hasMedical;
    }

    public void setHasVision(boolean hasVision) {
        this.hasVision = hasVision;
    }
}
