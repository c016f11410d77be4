/*
 * Request body describing one notification: id, title, description, image URL, creation time and
 * read flag, all sent under the same-named keys.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class NotificationRequest extends BaseRequest {

    @SerializedName("description")
    private String description;

    /**
     * Primitive boolean, so an unset flag is sent as false; id likewise defaults to 0.
     */
    @SerializedName("isRead")
    private boolean isRead;

    @SerializedName("title")
    private String title;

    @SerializedName("id")
    private int id;

    @SerializedName("imageURL")
    private String imageURL;

    /**
     * createdAt is a plain string, sent in whatever format the caller sets.
     */
    @SerializedName("createdAt")
    private String createdAt;

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }
}
