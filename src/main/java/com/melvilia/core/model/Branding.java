/*
 * Holds the co-brand logo URL, the splash image URL and two colour models read from JSON, and
 * turns the colour models into Android colour ints. When no colour string arrived, each colour
 * getter falls back to a colour resource from the application context, so that context must be
 * available before they are called.
 */
package com.melvilia.core.model;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.ColorIds;

public class Branding extends BaseModel {
    @SerializedName("coBrandImageURL")
    private String brandingLogo;
    @SerializedName("mobilePrimaryColor")
    private PrimaryColor primaryColor;
    @SerializedName("splashScreenImageURL")
    private String splashUrl;


    @SerializedName("mobileSecondaryColor")
    private SecondaryColor secondaryColor;

    public String getBrandingLogo() {
        return brandingLogo;
    }

    public int getPrimaryColor() {
        // Only null is checked. The string goes to Color.parseColor, which accepts forms such as
        // #RRGGBB or #AARRGGBB and throws IllegalArgumentException on anything else, including an
        // empty string; #FF0000 gives 0xFFFF0000.
        if (primaryColor == null || primaryColor.getColor() == null)
            return ContextCompat.getColor(MyBenefitsApplication.getAppContext(), ColorIds.colorSecond);
        else
            return Color.parseColor(primaryColor.getColor());
    }

    public PrimaryColor getPrimaryColorModel() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        if (secondaryColor == null || secondaryColor.getColor() == null)
            return ContextCompat.getColor(MyBenefitsApplication.getAppContext(), ColorIds.colorFirst);
        else
            return Color.parseColor(secondaryColor.getColor());
    }

    /**
     * Fixed white, not read from the JSON.
     */
    public int getTertiaryColor() {
        return Color.WHITE;
    }

    public SecondaryColor getSecondaryColorModel() {
        return secondaryColor;
    }

    public String getSplashUrl() {

        return splashUrl;
    }

    public void setBrandingLogo(String brandingLogo) {
        this.brandingLogo = brandingLogo;
    }

    public void setPrimaryColor(PrimaryColor primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(SecondaryColor secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }
}
