/*
 * Describes one call-to-action attached to a benefit, read from JSON through Gson: its type, title
 * and values, a display order, a parent benefit code, custom values, and the fields of an optional
 * popup. BenefitDetails.getCtaList sorts these by displayOrder in ascending order. Apart from the
 * field initializer there is no logic, and every method is a getter or setter over one field.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CTA extends BaseModel {
    private String benefitCode;
    private String benefitName;
    private boolean isBlendedRx;
    private boolean isExpressScript;
    /**
     * The JSON key is customValues. The list starts empty, so getCtaCustomValues returns non-null
     * when the key is absent, though setCtaCustomValues accepts null.
     */
    @SerializedName("customValues")
    private List<CTACustomValues> ctaCustomValues = new ArrayList<>();


    /**
     * Primitive ints default to 0 when their key is missing.
     */
    @SerializedName("ctaTypeId")
    private int ctaTypeId;
    /**
     * Sort key for BenefitDetails.CTAComparator, in ascending order, so a CTA with order 1 is
     * placed before one with order 2. A missing order counts as 0 and sorts ahead of positive
     * orders.
     */
    @SerializedName("displayOrder")
    private int displayOrder;
    @SerializedName("parentBenefitCode")
    private String parentBenefitCode;
    @SerializedName("popupBenefitCode")
    private String popupBenefitCode;
    @SerializedName("secondValue")
    private String secondValue;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("value")
    private String value;
    /**
     * The popup fields use JSON keys that differ from the field names: hasPopup, popupAction,
     * popupBannerUrl, popupContent and popupHeader map onto the trigger-prefixed fields. Renaming
     * a field here leaves the JSON mapping intact, but changing a key string breaks it.
     */
    @SerializedName("hasPopup")
    private boolean hasTriggerPopup;
    @SerializedName("popupAction")
    private String triggerPopupAction;
    @SerializedName("popupBannerUrl")
    private String triggerPopupBannerURL;
    @SerializedName("popupContent")
    private String triggerPopupDescription;
    @SerializedName("popupHeader")
    private String triggerPopupHeader;

    /**
     * Kept apart from isExpressScript; the two flags are read from different JSON keys and set
     * independently.
     */
    @SerializedName("popupBenefitIsExpressScript")
    private boolean popupBenefitIsExpressScript;

    @SerializedName("isShownInDashboard")
    private boolean isShownInDashboard;



    public String getBenefitCode() {
        return benefitCode;
    }

    public String getBenefitName() {
        return benefitName;
    }

    public List<CTACustomValues> getCtaCustomValues() {
        return ctaCustomValues;
    }

    public int getCtaTypeId() {
        return ctaTypeId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getParentBenefitCode() {
        return parentBenefitCode;
    }

    public String getPopupBenefitCode() {
        return popupBenefitCode;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public String getTitle() {
        return title;
    }

    public String getTriggerPopupAction() {
        return triggerPopupAction;
    }

    public String getTriggerPopupBannerURL() {
        return triggerPopupBannerURL;
    }

    public String getTriggerPopupDescription() {
        return triggerPopupDescription;
    }

    public String getTriggerPopupHeader() {
        return triggerPopupHeader;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isBlendedRx() {
        return isBlendedRx;
    }

    public boolean isExpressScript() {
        return isExpressScript;
    }

    /**
     * Boolean getters take an is prefix, so hasTriggerPopup is read through isHasTriggerPopup, and
     * isShownInDashboard keeps its name with setter setShownInDashboard.
     */
    public boolean isHasTriggerPopup() {
        return hasTriggerPopup;
    }

    public boolean isPopupBenefitIsExpressScript() {
        return popupBenefitIsExpressScript;
    }

    public boolean isShownInDashboard() {
        return isShownInDashboard;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }

    public void setBenefitName(String benefitName) {
        this.benefitName = benefitName;
    }

    public void setBlendedRx(boolean blendedRx) {
        isBlendedRx = blendedRx;
    }

    public void setCtaCustomValues(List<CTACustomValues> ctaCustomValues) {
        this.ctaCustomValues = ctaCustomValues;
    }

    public void setCtaTypeId(int ctaTypeId) {
        this.ctaTypeId = ctaTypeId;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setExpressScript(boolean expressScript) {
        isExpressScript = expressScript;
    }

    public void setHasTriggerPopup(boolean hasTriggerPopup) {
        this.hasTriggerPopup = hasTriggerPopup;
    }

    public void setParentBenefitCode(String parentBenefitCode) {
        this.parentBenefitCode = parentBenefitCode;
    }

    public void setPopupBenefitCode(String popupBenefitCode) {
        this.popupBenefitCode = popupBenefitCode;
    }

    public void setPopupBenefitIsExpressScript(boolean popupBenefitIsExpressScript) {
        this.popupBenefitIsExpressScript = popupBenefitIsExpressScript;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public void setShownInDashboard(boolean shownInDashboard) {
        isShownInDashboard = shownInDashboard;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTriggerPopupAction(String triggerPopupAction) {
        this.triggerPopupAction = triggerPopupAction;
    }

    public void setTriggerPopupBannerURL(String triggerPopupBannerURL) {
        this.triggerPopupBannerURL = triggerPopupBannerURL;
    }

    public void setTriggerPopupDescription(String triggerPopupDescription) {
        this.triggerPopupDescription = triggerPopupDescription;
    }

    public void setTriggerPopupHeader(String triggerPopupHeader) {
        this.triggerPopupHeader = triggerPopupHeader;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
