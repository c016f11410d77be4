/*
 * Model of a signed-in user that carries member and branding data, a home screen intent and
 * Boolean flags for login, unauthorized access, spouse and dependent status.
 */
package com.melvilia.core.federatedlogin.model;

import android.content.Intent;

import com.melvilia.core.model.BaseModel;
import com.melvilia.core.model.Branding;
import com.melvilia.core.model.Member;

public class LoggedInUser extends BaseModel {

    private Member member;
    private Branding branding;
    private Intent homeScreenIntent;
    private Boolean isLoggedIn;
    private Boolean isUnAuthorizedAccessDetected;
    private Boolean isSpouse;
    private Boolean isDependent;

    public Intent getHomeScreenIntent() {
        return homeScreenIntent;
    }

    public void setHomeScreenIntent(Intent homeScreenIntent) {
        this.homeScreenIntent = homeScreenIntent;
    }
}
