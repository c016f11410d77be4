/*
 * Simple XML mapping for a SOAP body element: strict=false skips unknown children, and the
 * optional SetSavedVisitResponse child is parsed into savedVisitResponse, which stays null when
 * absent.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class EDocSetSavedVisitResponseBody {

  @Element(name = "SetSavedVisitResponse", required = false)
  EDocSetSavedVisitResponse savedVisitResponse;

  public EDocSetSavedVisitResponse getSavedVisitResponse() {
    return savedVisitResponse;
  }

  public void setSavedVisitResponse(EDocSetSavedVisitResponse savedVisitResponse) {
    this.savedVisitResponse = savedVisitResponse;
  }
}
