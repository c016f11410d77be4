/*
 * Holds one benefit's details as read from JSON through Gson's @SerializedName keys: descriptive
 * text, image and video URLs, flags, nested sub-benefits, FAQs and call-to-action entries. Most
 * members are plain accessors over those fields. Only the call-to-action list has behaviour.
 * getCtaList sorts the stored list in place by each CTA's display order using the inner
 * CTAComparator, so every read returns it in ascending order. A missing list yields a fresh empty
 * one.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BenefitDetails extends BaseModel {
    @SerializedName("id")
    private Integer id;
    @SerializedName("isBlendedRx")
    private boolean isBlendedRx;
    @SerializedName("isExpressScript")
    private boolean isExpressScript;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("shortDescription")
    private String shortDescription;
    @SerializedName("disclaimer")
    private String disclaimer;
    @SerializedName("parentBenefitCode")
    private String parentBenefitCode;
    @SerializedName("benefitCode")
    private String benefitCode;
    @SerializedName("imageURL")
    private String imageURL;
    @SerializedName("thumbImageURL")
    private String thumbImageURL;
    /**
     * benefitIcon, phone and benefitURL are typed Object, so Gson fills them with a string,
     * number, map or list depending on the JSON shape, and callers must check the runtime type
     * before use.
     */
    @SerializedName("benefitIcon")
    private Object benefitIcon;
    @SerializedName("benefitIconChar")
    private String benefitIconChar;
    @SerializedName("phone")
    private Object phone;
    @SerializedName("benefitURL")
    private Object benefitURL;
    @SerializedName("videoURL")
    private String videoURL;
    @SerializedName("videoPreviewImageURL")
    private String videoPreviewImageURL;
    /**
     * Boxed Boolean, so it stays null when the key is absent, unlike the primitive flags above,
     * which default to false.
     */
    @SerializedName("hasProvider")
    private Boolean hasProvider;
    @SerializedName("subBenefits")
    private ArrayList<Benefit> subBenefits;

    /**
     * Starts as an empty list, so getFaq returns a non-null list when the JSON omits the key;
     * setFaq can still replace it with null.
     */
    @SerializedName("faq")
    private ArrayList<FAQ> faq = new ArrayList<>();

    /**
     * Left null when the JSON has no ctaList; getCtaList covers that case.
     */
    @SerializedName("ctaList")
    private List<CTA> ctaList = null;

    public String getBenefitCode() {
        return benefitCode;
    }

    public Object getBenefitIcon() {
        return benefitIcon;
    }

    public String getBenefitIconChar() {
        return benefitIconChar;
    }

    public Object getBenefitURL() {
        return benefitURL;
    }


    /**
     * Sorts the stored list in place on every call, so callers get the same object, now ordered;
     * display orders 3, 1, 2 come back as 1, 2, 3. Collections.sort is stable, so entries with
     * equal display order keep their incoming order. The list must be mutable, since sort writes
     * into it.
     */
    public List<CTA> getCtaList() {
        if (ctaList == null) {
            // The fresh list is not stored, so items added to it are lost and the field stays
            // null.
            return new ArrayList<>();
        }
        Collections.sort(ctaList, new CTAComparator());
        return ctaList;
    }

    public String getDescription() {
        return description;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public ArrayList<FAQ> getFaq() {
        return faq;
    }

    public Boolean getHasProvider() {
        return hasProvider;
    }

    public Integer getId() {
        return id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getName() {
        return name;
    }

    public String getParentBenefitCode() {
        return parentBenefitCode;
    }

    public Object getPhone() {
        return phone;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * Null when the JSON has no subBenefits key, since the field has no initializer.
     */
    public ArrayList<Benefit> getSubBenefits() {
        return subBenefits;
    }

    public String getThumbImageURL() {
        return thumbImageURL;
    }

    public String getVideoPreviewImageURL() {
        return videoPreviewImageURL;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public boolean isBlendedRx() {
        return isBlendedRx;
    }

    public boolean isExpressScript() {
        return isExpressScript;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }

    public void setBenefitIcon(Object benefitIcon) {
        this.benefitIcon = benefitIcon;
    }

    public void setBenefitIconChar(String benefitIconChar) {
        this.benefitIconChar = benefitIconChar;
    }

    public void setBenefitURL(Object benefitURL) {
        this.benefitURL = benefitURL;
    }

    public void setBlendedRx(boolean blendedRx) {
        isBlendedRx = blendedRx;
    }


    public void setCtaList(List<CTA> ctaList) {
        this.ctaList = ctaList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setExpressScript(boolean expressScript) {
        isExpressScript = expressScript;
    }

    public void setFaq(ArrayList<FAQ> faq) {
        this.faq = faq;
    }

    public void setHasProvider(Boolean hasProvider) {
        this.hasProvider = hasProvider;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentBenefitCode(String parentBenefitCode) {
        this.parentBenefitCode = parentBenefitCode;
    }

    public void setPhone(Object phone) {
        this.phone = phone;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setSubBenefits(ArrayList<Benefit> subBenefits) {
        this.subBenefits = subBenefits;
    }

    public void setThumbImageURL(String thumbImageURL) {
        this.thumbImageURL = thumbImageURL;
    }

    public void setVideoPreviewImageURL(String videoPreviewImageURL) {
        this.videoPreviewImageURL = videoPreviewImageURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    /**
     * Inner, non-static class, so creating one needs an enclosing BenefitDetails, as getCtaList
     * has with its own instance.
     */
    public class CTAComparator implements Comparator<CTA> {
        @Override
        public int compare(CTA cta1, CTA cta2) {
            // Integer.compare gives ascending order without the overflow a subtraction of two
            // display orders could hit; a null entry in the list would throw here.
            return Integer.compare(cta1.getDisplayOrder(), cta2.getDisplayOrder());
        }
    }

}
