/*
 * Holds the SetRatingResult flag of a SetRatingResponse element.
 */
package com.melvilia.core.webservice.response.edoc;

import com.melvilia.core.api2.BaseResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetRatingResponse")
public class EDocSetRatingResponse extends BaseResponse {

    /**
     * Optional: a missing SetRatingResult leaves false, the same value as an explicit false.
     */
    @Element(name = "SetRatingResult", required = false)
    boolean isRated;

    public boolean isRated() {
        return isRated;
    }

    public void setRated(boolean rated) {
        isRated = rated;
    }
}
