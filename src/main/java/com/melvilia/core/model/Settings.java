package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * One per-benefit notification setting ("benefitSettings" entries); nothing reads its fields,
 * they travel back unchanged in UpdateSettingsRequest.
 */
public class Settings extends BaseModel {

    @SerializedName("benefitCode")
    private String benefitCode;

    @SerializedName("isEnabled")
    private boolean isEnabled;
}
