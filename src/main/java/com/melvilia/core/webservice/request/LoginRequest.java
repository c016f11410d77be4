/*
 * Login body with email, password and a marketer id. The field passWord is sent under the key
 * password, and the marketer id under FlavourMarketerId.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class LoginRequest extends BaseRequest {

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String passWord;

    @SerializedName("FlavourMarketerId")
    private String flavourMarketerId;


    public void setEmail(String email) {
        this.email = email;
    }

    public void setFlavourMarketerId(String flavourMarketerId) {
        this.flavourMarketerId = flavourMarketerId;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
