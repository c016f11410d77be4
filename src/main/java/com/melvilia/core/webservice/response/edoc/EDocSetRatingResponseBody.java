/*
 * Maps a SOAP body to an optional SetRatingResponse, and ignores unlisted body children.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class EDocSetRatingResponseBody {
    /**
     * Null when SetRatingResponse is absent, so callers check for null before reading isRated.
     */
    @Element(name = "SetRatingResponse", required = false)
    EDocSetRatingResponse ratingResponse;

    public EDocSetRatingResponse getRatingResponse() {
        return ratingResponse;
    }

    public void setRatingResponse(EDocSetRatingResponse ratingResponse) {
        this.ratingResponse = ratingResponse;
    }
}
