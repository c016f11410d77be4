/*
 * Describes one entry in a list of message headers: sender and recipient names, subject, dates,
 * summary, rating, comment and saved-visit text. Every child is optional and unlisted ones are
 * skipped, so a header still reads when the server omits fields. The xsi:nil attribute is kept as
 * a flag, so a header marked nil can be told apart from a filled one.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "eDocMobileServicesMessageHeader", strict = false )
public class EDocMessageHeader {

    @Element(name = "ID", required = false )
    private String id;

    @Element(name = "FromName", required = false )
    private String fromName;

    @Element(name = "ToName", required = false )
    private String toName;

    @Element(name = "Subject", required = false )
    private String subject;

    /**
     * ReadDate and Rcvd stay as raw text; no date parsing happens in this class.
     */
    @Element(name = "ReadDate", required = false )
    private String readDate;

    @Element(name = "Rcvd", required = false )
    private String receivedDate;

    /**
     * Filled from the lower-case errmsg element; null when the header carries none.
     */
    @Element(name = "errmsg", required = false)
    private String errorMessage;

    @Element(name = "Summary", required = false)
    private String summary;

    /**
     * An absent Rating leaves 0, so an unrated header and a rating of zero cannot be told apart
     * here.
     */
    @Element(name = "Rating", required = false)
    private int rating;

    @Element(name = "Comment", required = false)
    private String comment;

    @Element(name = "SavedVisit", required = false)
    private String savedVisit;

    /**
     * Becomes true when the element carries xsi:nil="true", and otherwise keeps the false
     * initializer. A nil element has no children, so its other fields stay null or 0.
     */
    @Attribute(name = "xsi:nil", required = false)
    private boolean invalidObject = false;

    public String getComment() {
        return comment;
    }

    public String getErrorMessage() { return errorMessage; }

    public String getFromName() {
        return fromName;
    }

    public String getId() {
        return id;
    }

    public int getRating() {
        return rating;
    }

    public String getReadDate() {
        return readDate;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public String getSavedVisit() {
        return savedVisit;
    }

    public String getSubject() {
        return subject;
    }

    public String getSummary() {
        return summary;
    }

    public String getToName() {
        return toName;
    }

    /**
     * The accessors use the name AaInvalidObject while the field is invalidObject; both refer to
     * the xsi:nil flag.
     */
    public boolean isAaInvalidObject() {
        return invalidObject;
    }

    public void setAaInvalidObject(boolean invalidObject) {
        this.invalidObject = invalidObject;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFromName(String from) {
        this.fromName = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setSavedVisit(String savedVisit) {
        this.savedVisit = savedVisit;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }
}
