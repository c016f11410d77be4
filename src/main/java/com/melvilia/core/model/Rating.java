/*
 * Holds one provider review read from JSON. Only providerId, rating, comments and the anonymous
 * flag have setters. id, memberId, the names, address and createdDate come only from
 * deserialization.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * One review of a provider. createdDate is in epoch seconds.
 */
public class Rating extends BaseModel {

    @SerializedName("id")
    private int id;

    @SerializedName("providerId")
    private String providerId;

    /**
     * memberId is an int, while providerId is a String.
     */
    @SerializedName("memberId")
    private int memberId;

    /**
     * rating is a plain int, and this class enforces no range on it.
     */
    @SerializedName("rating")
    private int rating;

    @SerializedName("comments")
    private String comments;

    /**
     * The JSON key isAnonymous fills this field. setAnonymous writes it and isAnonymous() reads
     * it.
     */
    @SerializedName("isAnonymous")
    private boolean isAnonymous;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("address")
    private String address;

    /**
     * The value counts seconds, so multiply by 1000 for any API that takes milliseconds. For
     * example, 90 becomes 90000.
     */
    @SerializedName("createdDate")
    private long createdDate;

    public int getId() {
        return id;
    }

    public String getProviderId() {
        return providerId;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getRating() {
        return rating;
    }

    public String getComments() {
        return comments;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress() {
        return address;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }
}
