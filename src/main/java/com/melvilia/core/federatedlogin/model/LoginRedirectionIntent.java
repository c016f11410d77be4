/*
 * Model holding the names of a login activity and an intro activity as plain strings, with getters
 * and setters. Both are null until set.
 */
package com.melvilia.core.federatedlogin.model;

import com.melvilia.core.model.BaseModel;

public class LoginRedirectionIntent extends BaseModel {

    private String loginActivityName;
    private String introActivityName;

    public String getIntroActivityName() {
        return introActivityName;
    }

    public String getLoginActivityName() {
        return loginActivityName;
    }

    public void setIntroActivityName(String introActivityName) {
        this.introActivityName = introActivityName;
    }

    public void setLoginActivityName(String loginActivityName) {
        this.loginActivityName = loginActivityName;
    }
}
