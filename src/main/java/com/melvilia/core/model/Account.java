/*
 * Holds one linked account as Gson reads it from JSON. There are getters only and no setters.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A linked account of the member (another group membership).
 */
public class Account extends BaseModel {

    @SerializedName("id")
    private int id;

    @SerializedName("groupName")
    private String groupName;

    @SerializedName("groupId")
    private String groupId;

    @SerializedName("memberId")
    private String memberId;

    /**
     * The JSON key isActive fills the field active. A missing key leaves it false, and the same
     * holds for allowRenewal.
     */
    @SerializedName("isActive")
    private boolean active;

    @SerializedName("allowRenewal")
    private boolean allowRenewal;

    public int getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMemberId() {
        return memberId;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAllowRenewal() {
        return allowRenewal;
    }
}
