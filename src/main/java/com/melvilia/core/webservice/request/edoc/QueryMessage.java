/*
 * Holds one message record exchanged as XML through the Simple XML framework: each field is bound
 * to a child element of a "message" element, and the getters and setters read or replace those
 * values with no checks or conversion. Every element is optional, so a missing element leaves its
 * field null on read, and a null field is left out when the object is written. All values, dates,
 * rating and ids included, stay raw strings, so any parsing belongs to the calling code.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Simple's mapping is strict by default, so reading XML that carries a child element not declared
 * here fails rather than skipping it, and a new element from the server needs a matching field.
 */
@Root(name = "message")
public class QueryMessage {
    /**
     * Element names are matched exactly as written, so "ID" here and "omid" or "errmsg" below must
     * keep their spelling and case to bind.
     */
    @Element(name = "ID", required = false)
    private String id;
    @Element(name = "ThreadID", required = false)
    private String threadID;
    @Element(name = "Route", required = false)
    private String route;
    @Element(name = "PatientID", required = false)
    private String patientID;
    @Element(name = "DoctorID", required = false)
    private String doctorId;
    @Element(name = "RouteName", required = false)
    private String routeName;
    @Element(name = "Email", required = false)
    private String email;
    @Element(name = "FromName", required = false)
    private String fromName;
    @Element(name = "ToName", required = false)
    private String toName;
    /**
     * The Java name differs from the XML name: this field is filled from the "Rcvd" element, and
     * the date text is kept unparsed.
     */
    @Element(name = "Rcvd", required = false)
    private String receivedDate;
    @Element(name = "ReadDate", required = false)
    private String readDate;
    /**
     * Kept as text here, while SetRating holds a rating as an int, so moving a value between the
     * two needs a conversion.
     */
    @Element(name = "Rating", required = false)
    private String rating;
    @Element(name = "Subject", required = false)
    private String subject;
    @Element(name = "Body", required = false)
    private String body;
    @Element(name = "SavedVisit", required = false)
    private String savedVisit;
    @Element(name = "Original_msg_id", required = false)
    private String originalMsgID;
    @Element(name = "Comment", required = false)
    private String comment;
    /**
     * Stays null when the response has no "errmsg" element, so a null check tells whether an error
     * text came back.
     */
    @Element(name = "errmsg", required = false)
    private String errMsg;
    @Element(name = "omid", required = false)
    private String omId;

    public String getBody() {
        return body;
    }

    public String getComment() {
        return comment;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getEmail() {
        return email;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getFromName() {
        return fromName;
    }

    public String getId() {
        return id;
    }

    public String getOriginalMsgID() {
        return originalMsgID;
    }

    public String getPatientID() {
        return patientID;
    }

    public String getRating() {
        return rating;
    }

    public String getReadDate() {
        return readDate;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public String getRoute() {
        return route;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getSavedVisit() {
        return savedVisit;
    }

    public String getSubject() {
        return subject;
    }

    public String getThreadID() {
        return threadID;
    }

    public String getToName() {
        return toName;
    }

    /**
     * Setters store the value unchanged, and passing null drops that element from the written XML.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOriginalMsgID(String originalMsgID) {
        this.originalMsgID = originalMsgID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setSavedVisit(String savedVisit) {
        this.savedVisit = savedVisit;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThreadID(String threadID) {
        this.threadID = threadID;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }
}
