/*
 * Bundles the dashboard response: a benefit summary, a buy-up flag and link, a note, article
 * banners, and two lists of ProviderDetails. Gson fills it from JSON. Any list or object whose key
 * is missing stays null, and allowBuyUp stays false.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DashboardData extends BaseModel {

    @SerializedName("allBenefits")
    private AllBenefits allBenefits;

    /**
     * Paired with buyUpUrl, but the model does not tie the two together, so the flag can be true
     * while the URL is null.
     */
    @SerializedName("allowBuyUp")
    private boolean allowBuyUp;

    @SerializedName("articles")
    private ArrayList<Banner> articlesList;

    @SerializedName("buyUpUrl")
    private String buyUpUrl;

    @SerializedName("dashboardNote")
    private String dashboardNote;

    /**
     * The JSON key uses the British spelling "favouritesProvider", while the field and accessors
     * use "favorites".
     */
    @SerializedName("favouritesProvider")
    private ArrayList<ProviderDetails> favoritesList;

    @SerializedName("providersNearYou")
    private ArrayList<ProviderDetails> nearByProvidersList;

    public AllBenefits getAllBenefits() {
        return allBenefits;
    }

    public ArrayList<Banner> getArticlesList() {
        return articlesList;
    }

    public String getBuyUpUrl() {
        return buyUpUrl;
    }

    public String getDashboardNote() {
        return dashboardNote;
    }

    public ArrayList<ProviderDetails> getFavoritesList() {
        return favoritesList;
    }

    public ArrayList<ProviderDetails> getNearByProvidersList() {
        return nearByProvidersList;
    }

    public boolean isAllowBuyUp() {
        return allowBuyUp;
    }

    public void setAllBenefits(AllBenefits allBenefits) {
        this.allBenefits = allBenefits;
    }

    public void setAllowBuyUp(boolean allowBuyUp) {
        this.allowBuyUp = allowBuyUp;
    }

    public void setArticlesList(ArrayList<Banner> articlesList) {
        this.articlesList = articlesList;
    }

    public void setBuyUpUrl(String buyUpUrl) {
        this.buyUpUrl = buyUpUrl;
    }

    public void setDashboardNote(String dashboardNote) {
        this.dashboardNote = dashboardNote;
    }

    public void setFavoritesList(ArrayList<ProviderDetails> favoritesList) {
        this.favoritesList = favoritesList;
    }

    public void setNearByProvidersList(ArrayList<ProviderDetails> nearByProvidersList) {
        this.nearByProvidersList = nearByProvidersList;
    }
}
