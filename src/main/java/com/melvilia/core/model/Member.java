/*
 * Models a member record that Gson reads from JSON: session strings such as token and serverTime,
 * account flags, branding and feature lists, and a nested Profile. Most personal data, such as
 * names, email, phone, addresses and ids, is not stored here but forwarded to profile. Those
 * getters return fallbacks, and those setters do nothing, until setProfile has been called with a
 * non-null Profile. A caller building a Member by hand must therefore set the profile first and
 * the forwarded fields after it. Three update flags are local state that the class only stores and
 * returns.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Member extends BaseModel {

    @SerializedName("serverTime")
    private String serverTime;

    @SerializedName("token")
    private String token;

    /**
     * Kept as a raw string, like serverTime. Nothing here parses it or compares it with the
     * current time.
     */
    @SerializedName("tokenExpiry")
    private String tokenExpiry;

    /**
     * A primitive int, so an absent key gives 0. getRegistrationStatus boxes it to Integer.
     */
    @SerializedName("registrationStatus")
    private int registrationStatus;

    @SerializedName("gtaMiles")
    private int gtaMiles;
    @SerializedName("gtaFrequency")
    private int gtaFrequency;

    /**
     * These Boolean wrappers stay null when their key is absent, unlike the primitive flags.
     * Callers must handle null before unboxing.
     */
    @SerializedName("isConfirmationCodeValidated")
    private Boolean isConfirmationCodeValidated;

    @SerializedName("isAccountLocked")
    private Boolean isAccountLocked;

    @SerializedName("isTermsAndConditionAccepted")
    private Boolean isTermsAndConditionAccepted;

    @SerializedName("membershipAgreement")
    private String membershipAgreement;

    @SerializedName("billingEffectiveDate")
    private String billingEffectiveDate;

    @SerializedName("isDirect")
    private boolean isDirect;

    @SerializedName("isFutureMember")
    private boolean isFutureMember;

    @SerializedName("brandings")
    private Branding brandings;

    @SerializedName("cancelMembershipText")
    private String cancelMembershipText;

    /**
     * The JSON key is spelled flavourFeatures, while the field and its element type use the other
     * spelling.
     */
    @SerializedName("flavourFeatures")
    private ArrayList<FlavorFeatures> features;

    /**
     * Holds integer codes. This class only stores the list and gives the values no meaning.
     */
    @SerializedName("disabledPermissions")
    private ArrayList<Integer> disabledPermissions;

    @SerializedName("profile")
    private Profile profile;

    private boolean paymentUpdated;
    private boolean paymentInformationStatusUpdated;
    private boolean membershipRenewalUpdated;

    public Address getBillingAddress() {

        if (profile != null) {
            return profile.getBillingAddress();
        }
        return null;
    }

    public String getBillingEffectiveDate() {
        return billingEffectiveDate;
    }

    public Branding getBrandings() {
        return brandings;
    }

    public String getCancelMembershipText() {
        return cancelMembershipText;
    }

    public ArrayList<Integer> getDisabledPermissions() {
        return disabledPermissions;
    }

    /**
     * The profile-backed string getters like this one return the empty string instead of null when
     * profile is null. The address and social media getters return null instead.
     */
    public String getDob() {
        if (profile != null) {
            return profile.getDob();
        }
        return "";
    }

    public String getEmail() {
        if (profile != null) {
            return profile.getEmail();
        }
        return "";
    }

    public ArrayList<FlavorFeatures> getFeatures() {
        return features;
    }

    public String getFirstName() {
        if (profile != null) {
            return profile.getFirstName();
        }
        return "";
    }

    public String getGroupId() {
        if (profile != null) {
            return profile.getGroupId();
        }
        return "";
    }

    public int getGtaFrequency() {
        return gtaFrequency;
    }

    public int getGtaMiles() {
        return gtaMiles;
    }

    public Address getHomeAddress() {
        if (profile != null) {
            return profile.getHomeAddress();
        }
        return null;
    }

    /**
     * Returns a boxed 0 when profile is null, so 0 doubles as the no-profile value. With a
     * profile, it returns profile.getId() as is.
     */
    public Integer getId() {
        if (profile != null) {
            return profile.getId();
        }
        return 0;
    }

    public Boolean getIsAccountLocked() {
        return isAccountLocked;
    }

    public Boolean getIsConfirmationCodeValidated() {
        return isConfirmationCodeValidated;
    }

    public boolean getIsDirect() {
        return isDirect;
    }

    public Boolean getIsTermsAndConditionAccepted() {
        return isTermsAndConditionAccepted;
    }

    public String getLastName() {
        if (profile != null) {
            return profile.getLastName();
        }
        return "";
    }

    public String getMemberId() {
        if (profile != null) {
            return profile.getMemberId();
        }
        return "";
    }

    /**
     * Falls back to 1 rather than 0 when there is no profile. A missing profile therefore reads
     * the same as a profile whose type is 1.
     */
    public int getMemberType() {
        if (profile != null) {
            return profile.getMemberType();
        }
        return 1;
    }

    public String getMembershipAgreement() {
        return membershipAgreement;
    }

    public String getPhone() {
        if (profile != null) {
            return profile.getPhone();
        }

        return "";
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * Boxes the primitive field, so this never returns null.
     */
    public Integer getRegistrationStatus() {
        return registrationStatus;
    }

    public String getServerTime() {
        return serverTime;
    }

    public Object getSocialMedia() {
        if (profile != null) {
            return profile.getSocialMedia();
        }
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getTokenExpiry() {
        return tokenExpiry;
    }

    /**
     * Joins the first and last name with one space; for example, Ann and Lee give "Ann Lee".
     * Without a profile both parts are empty, so the result is a single space, not an empty
     * string.
     */
    public String getUserName() {
        return getFirstName() + " " + getLastName();
    }

    public boolean isFutureMember() {
        return isFutureMember;
    }

    /**
     * Returns false when profile is null and otherwise the profile's own answer. The short-circuit
     * avoids calling through a null profile.
     */
    public boolean isHomeAndBillingSame() {
        return profile != null && profile.isHomeAndBillingSame();
    }

    public boolean isMembershipRenewalUpdated() {
        return membershipRenewalUpdated;
    }

    public boolean isPaymentInformationStatusUpdated() {
        return paymentInformationStatusUpdated;
    }

    public boolean isPaymentUpdated() {
        return paymentUpdated;
    }

    /**
     * With a profile, this returns profile.getOriginalMemberId(), not getMemberId(). Without one
     * it falls back to getMemberId(), which also sees no profile and so returns the empty string.
     */
    public String parseMemberIdFromDependent() {

        if (profile != null) {
            return profile.getOriginalMemberId();
        }
        return getMemberId();
    }

    /**
     * Forwarding setters like this one silently drop the value when profile is null. setProfile
     * must come first, or the data is lost without an error.
     */
    public void setBillingAddress(Address billingAddress) {
        if (profile != null) {
            profile.setBillingAddress(billingAddress);
        }
    }

    public void setBillingEffectiveDate(String billingEffectiveDate) {
        this.billingEffectiveDate = billingEffectiveDate;
    }

    public void setBrandings(Branding brandings) {
        this.brandings = brandings;
    }

    public void setCancelMembershipText(String cancelMembershipText) {
        this.cancelMembershipText = cancelMembershipText;
    }

    public void setDisabledPermissions(ArrayList<Integer> disabledPermissions) {
        this.disabledPermissions = disabledPermissions;
    }

    public void setDob(String dob) {
        if (profile != null) {
            profile.setDob(dob);
        }
    }

    public void setEmail(String email) {
        if (profile != null) {
            profile.setEmail(email);
        }
    }

    public void setFeatures(ArrayList<FlavorFeatures> features) {
        this.features = features;
    }

    public void setFirstName(String firstName) {
        if (profile != null) {
            profile.setFirstName(firstName);
        }
    }

    public void setFutureMember(boolean futureMember) {
        isFutureMember = futureMember;
    }

    public void setGroupId(String groupId) {
        if (profile != null) {
            profile.setGroupId(groupId);
        }
    }

    public void setHomeAddress(Address homeAddress) {
        if (profile != null) {
            profile.setHomeAddress(homeAddress);
        }
    }

    public void setId(Integer id) {
        if (profile != null) {
            profile.setId(id);
        }
    }

    public void setIsAccountLocked(Boolean accountLocked) {
        isAccountLocked = accountLocked;
    }

    public void setIsConfirmationCodeValidated(Boolean confirmationCodeValidated) {
        isConfirmationCodeValidated = confirmationCodeValidated;
    }

    public void setIsDirect(boolean direct) {
        isDirect = direct;
    }

    public void setIsTermsAndConditionAccepted(Boolean termsAndConditionAccepted) {
        isTermsAndConditionAccepted = termsAndConditionAccepted;
    }

    public void setLastName(String lastName) {
        if (profile != null) {
            profile.setLastName(lastName);
        }
    }

    public void setMemberId(String memberId) {
        if (profile != null) {
            profile.setMemberId(memberId);
        }
    }

    public void setMemberType(int type) {
        if (profile != null) {
            profile.setMemberType(type);
        }
    }

    public void setMembershipAgreement(String membershipAgreement) {
        this.membershipAgreement = membershipAgreement;
    }

    public void setMembershipRenewalUpdated(boolean membershipRenewalUpdated) {
        this.membershipRenewalUpdated = membershipRenewalUpdated;
    }

    public void setPaymentInformationStatusUpdated(boolean paymentInformationStatusUpdated) {
        this.paymentInformationStatusUpdated = paymentInformationStatusUpdated;
    }

    public void setPaymentUpdated(boolean paymentUpdated) {
        this.paymentUpdated = paymentUpdated;
    }

    public void setPhone(String phone) {
        if (profile != null) {
            profile.setPhone(phone);
        }
    }

    /**
     * Replacing profile swaps every forwarded value at once. The old Profile object is neither
     * copied nor merged.
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Takes an Integer but stores an int, so passing null throws a NullPointerException on
     * unboxing.
     */
    public void setRegistrationStatus(Integer registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setSocialMedia(Object socialMedia) {
        if (profile != null) {
            profile.setSocialMedia(socialMedia);
        }
    }

    public void setToken(String token1) {
        this.token = token1;
    }

    public void setTokenExpiry(String tokenExpiry1) {
        this.tokenExpiry = tokenExpiry1;
    }
}
