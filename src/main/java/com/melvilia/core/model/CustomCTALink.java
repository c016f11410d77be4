package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of CustomCtaLinkResponse: the link a custom call to action opens.
 */
public class CustomCTALink extends BaseModel {

    @SerializedName("link")
    private String link;

    public String getLink() {
        return link;
    }
}
