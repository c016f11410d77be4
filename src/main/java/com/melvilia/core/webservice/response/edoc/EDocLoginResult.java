/*
 * Holds the profile read from a LoginResult element: names, contact details, company data, an
 * unread email count, an error text, and nested route and video lists. Every child is optional,
 * and strict = false skips unlisted ones, so a partial reply still reads. Absent strings and
 * nested objects stay null and the count stays 0. Each field has a plain getter and setter, and
 * toString prints every field, nested lists included.
 */
package com.melvilia.core.webservice.response.edoc;

import com.melvilia.core.api2.BaseResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LoginResult", strict = false)
public class EDocLoginResult extends BaseResponse {

    /**
     * NurseCallNumber and eDocVoiceNumber are kept as strings, so whatever formatting the server
     * sends is preserved.
     */
    @Element(name = "NurseCallNumber", required = false)
    private String nurseCallNumber;

    @Element(name = "eDocVoiceNumber", required = false)
    private String eDocVoiceNumber;

    /**
     * The field name copies the email_type element, and its accessors keep the underscore.
     */
    @Element(name = "email_type", required = false)
    private String email_type;

    @Element(name = "Phone", required = false)
    private String phone;

    @Element(name = "CompanyID", required = false)
    private String companyID;

    /**
     * DOB stays as the raw reply text; nothing in this class parses it into a date.
     */
    @Element(name = "DOB", required = false)
    private String dob;

    @Element(name = "CompanyName", required = false)
    private String companyName;

    @Element(name = "City", required = false)
    private String city;

    @Element(name = "LName", required = false)
    private String lastName;

    @Element(name = "FName", required = false)
    private String firstName;

    /**
     * This is the only numeric field: an absent UnreadEmails reads as 0, and text that is not an
     * integer fails the whole read.
     */
    @Element(name = "UnreadEmails", required = false)
    private int unreadEmails;

    /**
     * CompanyLogo is held as whatever text the server returns; this class does not decode it.
     */
    @Element(name = "CompanyLogo", required = false)
    private String companyLogo;

    @Element(name = "State", required = false)
    private String state;

    @Element(name = "email", required = false)
    private String email;

    /**
     * ID is read as text, so leading zeros or non-numeric ids pass through unchanged.
     */
    @Element(name = "ID", required = false)
    private String id;

    @Element(name = "Zip", required = false)
    private String zip;

    /**
     * The errmsg element is lower-case, unlike most elements here; this stays null when the reply
     * carries no error text.
     */
    @Element(name = "errmsg", required = false)
    private String errmsg;

    /**
     * The field is named like its type, so in an expression inside this class the bare name
     * EDocRoutes means the field. It is null, not an empty list, when the reply has no EDocRoutes
     * element.
     */
    @Element(name = "EDocRoutes", required = false)
    private EDocRoutes EDocRoutes;

    /**
     * Follows the same naming and null rule as EDocRoutes, for the EDocVideos element.
     */
    @Element(name = "EDocVideos", required = false)
    private EDocVideos EDocVideos;

    public String getCity() {
        return city;
    }

    public String getCompanyID() {
        return companyID;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDob() {
        return dob;
    }

    /**
     * Returns null rather than an empty EDocRoutes when the element was missing, so callers check
     * before reading the list.
     */
    public EDocRoutes getEDocRoutes() {
        return EDocRoutes;
    }

    public EDocVideos getEDocVideos() {
        return EDocVideos;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail_type() {
        return email_type;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNurseCallNumber() {
        return nurseCallNumber;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public int getUnreadEmails() {
        return unreadEmails;
    }

    public String getZip() {
        return zip;
    }

    public String geteDocVoiceNumber() {
        return eDocVoiceNumber;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * Accepts null, which toString later prints as EDocRoutes=null.
     */
    public void setEDocRoutes(EDocRoutes EDocRoutes) {
        this.EDocRoutes = EDocRoutes;
    }

    public void setEDocVideos(EDocVideos EDocVideos) {
        this.EDocVideos = EDocVideos;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_type(String email_type) {
        this.email_type = email_type;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNurseCallNumber(String nurseCallNumber) {
        this.nurseCallNumber = nurseCallNumber;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUnreadEmails(int unreadEmails) {
        this.unreadEmails = unreadEmails;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void seteDocVoiceNumber(String eDocVoiceNumber) {
        this.eDocVoiceNumber = eDocVoiceNumber;
    }

    @Override
    public String toString() {
        // Prints every field, including names, phone, email and DOB, so the text contains the
        // user's personal details. Null strings print as 'null' inside quotes, and nested objects
        // use their own toString.
        return "EDocLoginResult{" +
                "NurseCallNumber='" + nurseCallNumber + '\'' +
                ", eDocVoiceNumber='" + eDocVoiceNumber + '\'' +
                ", email_type='" + email_type + '\'' +
                ", phone='" + phone + '\'' +
                ", companyID='" + companyID + '\'' +
                ", dob='" + dob + '\'' +
                ", companyName='" + companyName + '\'' +
                ", city='" + city + '\'' +
                ", lastName='" + lastName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", unreadEmails=" + unreadEmails +
                ", companyLogo='" + companyLogo + '\'' +
                ", state='" + state + '\'' +
                ", email='" + email + '\'' +
                ", id='" + id + '\'' +
                ", zip='" + zip + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", EDocRoutes=" + EDocRoutes +
                ", EDocVideos=" + EDocVideos +
                '}';
    }
}
