/*
 * Maps a SOAP body whose LoginResponse child is required, unlike the LoginResult inside it, which
 * may be absent.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class EDocLoginResponseBody {

    /**
     * Reading fails when LoginResponse is missing.
     */
    @Element(name = "LoginResponse")
    private EDocLoginResponse eDocLoginResponse;

    public EDocLoginResponse geteDocLoginResponse() {
        return eDocLoginResponse;
    }

    public void seteDocLoginResponse(EDocLoginResponse eDocLoginResponse) {
        this.eDocLoginResponse = eDocLoginResponse;
    }
}
