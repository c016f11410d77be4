/*
 * Holds one feature entry that Gson reads from JSON: a name, an id and a boolean status, with
 * plain getters and setters. Member keeps a list of these under the key flavourFeatures.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class FlavorFeatures extends BaseModel {

    @SerializedName("featureName")
    private String featureName;

    /**
     * A primitive, so it reads as false when the key is absent.
     */
    @SerializedName("status")
    private boolean status;

    @SerializedName("featureId")
    private int featureId;

    public int getFeatureId() {
        return featureId;
    }

    public String getFeatureName() {
        return featureName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
