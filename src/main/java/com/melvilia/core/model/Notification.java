/*
 * Holds one notification read from JSON, plus one local flag. Title, description, imageUrl, read
 * and expiryDate also have setters, so a Notification can be built without a server reply. The
 * other fields come only from Gson.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A member notification, from the notification list or built from a push message.
 * createdAt has the form yyyy-MM-dd'T'HH:mm:ss.
 */
public class Notification extends BaseModel {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("imageURL")
    private String imageUrl;

    /**
     * Kept as the raw string. This class does no date parsing.
     */
    @SerializedName("createdAt")
    private String createdAt;

    /**
     * The JSON key isRead fills the field read, which is false when the key is missing. setRead
     * changes it only on this object.
     */
    @SerializedName("isRead")
    private boolean read;

    @SerializedName("expiryDate")
    private String expiryDate;

    private boolean fromNotification;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isRead() {
        return read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }
}
