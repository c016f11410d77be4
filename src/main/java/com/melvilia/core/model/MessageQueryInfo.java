/*
 * Carries one message with its route, sender and recipient names, timestamps, rating and attached
 * images, through plain getters and setters. All fields are package-private with no annotations,
 * so classes in this package can read or write them directly, bypassing the setters. Under Gson's
 * default naming, the JSON keys equal the field names. Every field is a String except the two
 * image lists, so dates, ids and the rating stay as text.
 */
package com.melvilia.core.model;

import java.util.List;

public class MessageQueryInfo {


    String id;
    String routeId;
    String routeName;
    String patientId;
    String doctorId;
    String subject;
    String body;
    /**
     * received and readDate are strings. No date parsing or ordering happens here, so comparisons
     * need a conversion first.
     */
    String received;
    String readDate;
    String toName;
    String fromName;
    String comment;
    /**
     * The rating is text, not a number, and the class applies no range or format.
     */
    String rating;
    String errMsg;
    String email;
    /**
     * Each image is a String entry rather than a byte array, and the types sit in a separate list.
     * Nothing here ties entries together by index or checks that the two lists have equal length.
     */
    List<String> imageByteArray;
    List<String> imageType;
    /**
     * Kept separate from id. The class neither sets nor derives one from the other.
     */
    String threadId;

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

    public List<String> getImageByteArray() {
        return imageByteArray;
    }

    public List<String> getImageType() {
        return imageType;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getRating() {
        return rating;
    }

    public String getReadDate() {
        return readDate;
    }

    public String getReceived() {
        return received;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getSubject() {
        return subject;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getToName() {
        return toName;
    }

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

    public void setImageByteArray(List<String> imageByteArray) {
        this.imageByteArray = imageByteArray;
    }

    public void setImageType(List<String> imageType) {
        this.imageType = imageType;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }
}
