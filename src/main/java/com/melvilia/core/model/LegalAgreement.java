/*
 * Holds three agreement texts that Gson reads from the keys membershipAgreement, termsAndCondition
 * and privacyPolicy, each with a getter and a setter.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

public class LegalAgreement extends BaseModel {
    /**
     * Member also maps the key membershipAgreement to a field of its own. The two objects do not
     * share or sync that value.
     */
    @SerializedName("membershipAgreement")
    private String membershipAgreement;

    @SerializedName("termsAndCondition")
    private String termsAndCondition;

    @SerializedName("privacyPolicy")
    private String privacyPolicy;

    public String getMembershipAgreement() {
        return membershipAgreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getTermsAndCondition() {
        return termsAndCondition;
    }

    public void setMembershipAgreement(String membershipAgreement) {
        this.membershipAgreement = membershipAgreement;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setTermsAndCondition(String termsAndCondition) {
        this.termsAndCondition = termsAndCondition;
    }
}
