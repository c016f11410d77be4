/*
 * Holds the SetSavedVisitResult flag of a SetSavedVisitResponse element.
 */
package com.melvilia.core.webservice.response.edoc;

import com.melvilia.core.api2.BaseResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetSavedVisitResponse")
public class EDocSetSavedVisitResponse extends BaseResponse {

    /**
     * Optional: when SetSavedVisitResult is absent this stays false, which looks the same as a
     * false reply.
     */
    @Element(name = "SetSavedVisitResult", required = false)
    boolean isSaved;

    public boolean isSaved() {
        return isSaved;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }
}
