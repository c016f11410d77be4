/*
 * Models a benefit parsed by Gson, with its calls to action, FAQs and sub-benefits held as lists,
 * the sub-benefits being Benefit objects themselves, so they nest as a tree. The list fields start
 * empty, and the setters swap whole list references. getDashboardCtaList builds a fresh list on
 * each call by filtering ctaList to CTAs shown in the dashboard and sorting them by display order
 * with the inner comparator.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Benefit extends BaseModel {

    @SerializedName("id")
    int id;
    @SerializedName("name")
    private String name;
    @SerializedName("benefitCode")
    private String benefitCode;
    @SerializedName("parentBenefitCode")
    private String parentBenefitCode;
    @SerializedName("shortDescription")
    private String description;
    @SerializedName("thumbImageURL")
    private String thumbImageUrl;
    @SerializedName("mobileIconImageURL")
    private String mobileIconImageURL;
    @SerializedName("isDetailsAvailable")
    private boolean isDetailsAvailable;
    /**
     * Starts empty so getDashboardCtaList can loop over it when the key is absent; setting it to
     * null makes that loop throw NullPointerException.
     */
    @SerializedName("ctaList")
    private ArrayList<CTA> ctaList = new ArrayList<>();
    @SerializedName("isExpressScript")
    private boolean isExpressScript;
    @SerializedName("isBlendedRx")
    private boolean isBlendedRx;

   @SerializedName("customBenefitType")
   private int customBenefitType;
    /**
     * Each entry is a Benefit, so Gson recurses into it and its own lists.
     */
    @SerializedName("subBenefits")
    private ArrayList<Benefit> subBenefits = new ArrayList<>();


    @SerializedName("faq")
    private ArrayList<FAQ> faqs = new ArrayList<>();
    private boolean isDetailsExpanded;

    /** Lets Gson run the field initializers, so a list whose key is missing stays empty. */
    public Benefit() {
    }

    /**
     * Sets only three values; the field initializers still run, so the lists are empty and the
     * flags false.
     */
    public Benefit(String thumbImageUrl, String name, String description) {
       this.thumbImageUrl=thumbImageUrl;
       this.name=name;
       this.description=description;
    }

    public String getBenefitCode() {
        return benefitCode;
    }

    public ArrayList<CTA> getCtaList() {
        return ctaList;
    }

    public int getCustomBenefitType() {
        return customBenefitType;
    }

    /**
     * Returns a new list on each call, so sorting it leaves ctaList's order untouched. Example:
     * CTAs with display orders 3, 1 and 2, where the 2 is not shown in the dashboard, come back
     * ordered 1, 3.
     */
    public ArrayList<CTA> getDashboardCtaList() {
        // keep only the CTAs that are shown in the dashboard
        ArrayList<CTA> dashboardCTAList = new ArrayList<>();
        for (CTA cta : ctaList) {
            if (cta.isShownInDashboard()) {
                dashboardCTAList.add(cta);
            }
        }
        // finally sort the list
        Collections.sort(dashboardCTAList, new CTAComparator());
        return dashboardCTAList;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<FAQ> getFaqs() {
        return faqs;
    }

    public int getId() {
        return id;
    }

    public String getMobileIconImageURL() {
        return mobileIconImageURL;
    }

    public String getName() {
        return name;
    }

    public String getParentBenefitCode() {
        return parentBenefitCode;
    }

    public ArrayList<Benefit> getSubBenefits() {
        return subBenefits;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public boolean isBlendedRx() {
        return isBlendedRx;
    }

    public boolean isDetailsAvailable() {
        return isDetailsAvailable;
    }

    public boolean isDetailsExpanded() {
        return isDetailsExpanded;
    }

    public boolean isExpressScript() {
        return isExpressScript;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }

    public void setBlendedRx(boolean blendedRx) {
        isBlendedRx = blendedRx;
    }

    public void setCtaList(ArrayList<CTA> ctaList) {
        this.ctaList = ctaList;
    }

    public void setCustomBenefitType(int customBenefitType) {
        this.customBenefitType = customBenefitType;
    }

    public void setDetailsAvailable(boolean detailsAvailable) {
        isDetailsAvailable = detailsAvailable;
    }

    public void setDetailsExpanded(boolean detailsExpanded) {
        isDetailsExpanded = detailsExpanded;
    }

    public void setExpressScript(boolean expressScript) {
        isExpressScript = expressScript;
    }

    public void setFaqs(ArrayList<FAQ> faqs) {
        this.faqs = faqs;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobileIconImageURL(String mobileIconImageURL) {
        this.mobileIconImageURL = mobileIconImageURL;
    }

    public void setParentBenefitCode(String parentBenefitCode) {
        this.parentBenefitCode = parentBenefitCode;
    }

    public void setSubBenefits(ArrayList<Benefit> subBenefits) {
        this.subBenefits = subBenefits;
    }

    /**
     * Returns the name alone, which is null when neither Gson nor a constructor set it.
     */
    @Override
    public String toString() {
        return name;
    }

    // instance of a class to compare two CTAs in accordance with their display ordering
    public class CTAComparator implements Comparator<CTA> {
        /**
         * As a non-static inner class, a CTAComparator can only be created from a Benefit
         * instance, as getDashboardCtaList does.
         */
        @Override
        public int compare(CTA o1, CTA o2) {
            // Integer.compare avoids the overflow a subtraction could hit on extreme values;
            // orders 1 and 3 give a negative result, putting 1 first.
            return Integer.compare(o1.getDisplayOrder(), o2.getDisplayOrder());
        }
    }
}
