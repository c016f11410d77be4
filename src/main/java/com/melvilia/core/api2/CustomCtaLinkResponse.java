/*
 * Parses a single CustomCTALink from "data"; getCustomCtaLink returns null when the response has
 * no "data" key.
 */
package com.melvilia.core.api2;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.CustomCTALink;

public class CustomCtaLinkResponse extends BaseResponse {

    @SerializedName("data")
    private CustomCTALink customCtaLink;

    public CustomCTALink getCustomCtaLink() {
        return customCtaLink;
    }
}
