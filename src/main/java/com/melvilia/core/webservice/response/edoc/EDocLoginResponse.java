package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * LoginResult is optional, so after a parse eDocLoginResult may be null.
 */
@Root(name = "LoginResponse", strict = false)
public class EDocLoginResponse {

    @Element(name = "LoginResult", required = false)
    private EDocLoginResult eDocLoginResult;

    public EDocLoginResult getEDocLoginResult() {
        return eDocLoginResult;
    }

    public void setEDocLoginResult(EDocLoginResult eDocLoginResult) {
        this.eDocLoginResult = eDocLoginResult;
    }

    /**
     * This prints a field that may be null, so a response without LoginResult
     * shows null for it.
     */
    @Override
    public String toString() {
        return "EDocLoginResponse{" +
                "EDocLoginResult=" + eDocLoginResult +
                '}';
    }
}
