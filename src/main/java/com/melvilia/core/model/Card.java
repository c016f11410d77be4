/*
 * Represents one card read from JSON through Gson, with its name, type, order, benefit code,
 * phone, link and front and back image URLs. Alongside the URLs it holds a Bitmap and a path
 * string for each side, which carry no @SerializedName annotation. Every method is a plain getter
 * or setter.
 */
package com.melvilia.core.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class Card extends BaseModel {
    /**
     * Decoded image for the back side; a Bitmap can take much memory, so keeping Card instances
     * alive keeps these images alive too.
     */
    private Bitmap backImage;
    private String backImagePath;
    @SerializedName("backImageURL")
    private String backImageURL;
    @SerializedName("benefitCode")
    private String benefitCode;
    @SerializedName("cardName")
    private String cardName;
    /**
     * cardOrder and cardType are primitive ints, so a missing key reads as 0.
     */
    @SerializedName("cardOrder")
    private int cardOrder;
    @SerializedName("cardType")
    private int cardType;
    /**
     * Primitive boolean, false when the JSON omits it.
     */
    @SerializedName("useDefaultBackCard")
    private boolean useDefaultBackCard;
    private Bitmap frontImage;
    private String frontImagePath;
    @SerializedName("frontImageURL")
    private String frontImageURL;
    /**
     * Primitive int, so a card without an id in the JSON reads as id 0.
     */
    @SerializedName("id")
    private int id;
    /**
     * Typed String here, unlike the Object-typed phone in BenefitDetails.
     */
    @SerializedName("phone")
    private String phone;
    @SerializedName("url")
    private String url;

    public Bitmap getBackImage() {
        return backImage;
    }

    public String getBackImagePath() {
        return backImagePath;
    }

    public String getBackImageURL() {
        return backImageURL;
    }

    public String getBenefitCode() {
        return benefitCode;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCardOrder() {
        return cardOrder;
    }

    public int getCardType() {
        return cardType;
    }

    public Bitmap getFrontImage() {
        return frontImage;
    }

    public String getFrontImagePath() {
        return frontImagePath;
    }

    public String getFrontImageURL() {
        return frontImageURL;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUseDefaultBackCard() {
        return useDefaultBackCard;
    }

    public void setBackImage(Bitmap backImage) {
        this.backImage = backImage;
    }

    public void setBackImagePath(String backImagePath) {
        this.backImagePath = backImagePath;
    }

    public void setBackImageURL(String backImageURL) {
        this.backImageURL = backImageURL;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardOrder(int cardOrder) {
        this.cardOrder = cardOrder;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setFrontImage(Bitmap frontImage) {
        this.frontImage = frontImage;
    }

    public void setFrontImagePath(String frontImagePath) {
        this.frontImagePath = frontImagePath;
    }

    public void setFrontImageURL(String frontImageURL) {
        this.frontImageURL = frontImageURL;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseDefaultBackCard(boolean useDefaultBackCard) {
        this.useDefaultBackCard = useDefaultBackCard;
    }
}
