/*
 * Gson maps each JSON key to a field, renaming "mobileMediaImageURL" to bannerImageURL while the
 * rest keep their key names; the class only stores and returns values without checking them.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class Banner extends BaseModel {

    @SerializedName("id")
    private int id;
    /**
     * Stored under a name other than its key, so Gson still reads and writes it as
     * "mobileMediaImageURL", not bannerImageURL.
     */
    @SerializedName("mobileMediaImageURL")
    private String bannerImageURL;
    /**
     * An int read as is; an absent key leaves 0, which cannot be told apart from a sent 0.
     */
    @SerializedName("mobileMediaTypeId")
    private int mobileMediaTypeId;
    @SerializedName("description")
    private String description;
    @SerializedName("title")
    private String title;
    @SerializedName("videoURL")
    private String videoURL;
    /**
     * Kept as received, since nothing in this class sorts by it; an absent key reads as 0.
     */
    @SerializedName("sortOrder")
    private int sortOrder;
    /**
     * A text code, null when the key is absent.
     */
    @SerializedName("benefitCode")
    private String benefitCode;

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public String getBenefitCode() {
        return benefitCode;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getMobileMediaTypeId() {
        return mobileMediaTypeId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobileMediaTypeId(int mobileMediaTypeId) {
        this.mobileMediaTypeId = mobileMediaTypeId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }
}
