/*
 * Carries two notification flags and a list of per-benefit settings, set all at once through the
 * constructor or one at a time through the setters. The constructor and the setter store the list
 * they are given, and getBenefitsSettings returns that same object, so changes made through either
 * side are seen by the other.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the user's notification switches and per-benefit settings, read from and written back to
 * the JSON keys named in the SerializedName annotations.
 */
public class ResponseData extends BaseModel {

    @SerializedName("isPushNotificationEnabled")
    private boolean isPushNotificationEnabled;
    @SerializedName("isEmailNotificationEnabled")
    private boolean isEmailNotificationEnabled;

    /**
     * The JSON key is benefitSettings while the field is benefitsSettings, so keep the annotation
     * value when renaming either.
     */
    @SerializedName("benefitSettings")
    private List<Settings> benefitsSettings;

    public ResponseData(boolean isPushNotificationEnabled, boolean isEmailNotificationEnabled, ArrayList<Settings> benefitsSettings) {
        this.isPushNotificationEnabled = isPushNotificationEnabled;
        this.isEmailNotificationEnabled = isEmailNotificationEnabled;
        this.benefitsSettings = benefitsSettings;
    }

    public List<Settings> getBenefitsSettings() {
        return benefitsSettings;
    }

    public boolean isEmailNotificationEnabled() {
        return isEmailNotificationEnabled;
    }

    public boolean isPushNotificationEnabled() {
        return isPushNotificationEnabled;
    }

    public void setBenefitsSettings(List<Settings> benefitsSettings) {
        this.benefitsSettings = benefitsSettings;
    }

    public void setEmailNotificationEnabled(boolean emailNotificationEnabled) {
        isEmailNotificationEnabled = emailNotificationEnabled;
    }

    public void setPushNotificationEnabled(boolean pushNotificationEnabled) {
        isPushNotificationEnabled = pushNotificationEnabled;
    }
}
