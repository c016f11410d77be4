/*
 * Parsed form of a GetMessageResult XML element describing one message, which can also travel
 * between Android components as a Parcelable. Simple XML fills the fields after building the
 * object with the no-argument constructor. writeToParcel and the Parcel constructor copy a set of
 * string fields in one fixed order, and CREATOR connects that constructor to the framework.
 * Getters and setters pass each value through as a raw string with no parsing or checks.
 */
package com.melvilia.core.webservice.response.edoc;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvilia.core.api2.BaseResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Matches the GetMessageResult element; strict=false lets children without a field here be
 * skipped.
 */
@Root(name = "GetMessageResult", strict = false)
public class GetMessageResult extends BaseResponse implements Parcelable
{
  /**
   * ID through Body have no required=false, so Simple XML treats them as required and the whole
   * parse fails if any of them is missing.
   */
  @Element(name = "ID")
  String id;

  @Element(name = "FromName")
  String fromName;

  @Element(name = "ToName")
  String toName;

  @Element(name = "PatientID")
  String patientId;

  @Element(name = "DoctorID")
  String doctorId;

  @Element(name = "Subject")
  String subject;

  /**
   * ReadDate and Rcvd stay as the raw text from the XML; nothing here parses them as dates.
   */
  @Element(name = "ReadDate")
  String readDate;

  @Element(name = "Rcvd")
  String received;

  @Element(name = "ThreadID")
  String threadId;

  @Element(name = "Route")
  String route;

  @Element(name = "RouteName")
  String routeName;

  @Element(name = "Body")
  String body;

  /**
   * Email onward are optional; an absent element leaves its field null.
   */
  @Element(name = "Email", required = false)
  String email;

  @Element(name = "errmsg", required = false)
  String errMsg;

  @Element(name = "Rating", required = false)
  String rating;

  @Element(name = "Comment", required = false)
  String comment;

  @Element(name = "Original_msg_id", required = false)
  String originalMessageId;

  @Element(name = "SavedVisit", required = false)
  String savedVisit;

  /**
   * Simple XML creates the object through this constructor and then sets the annotated fields.
   */
  public GetMessageResult() {
  }

  public String getBody() {
    return body;
  }

  public String getComment()
  {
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

  public String getOriginalMessageId() {
    return originalMessageId;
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

  public String getThreadId() {
    return threadId;
  }

  public String getToName() {
    return toName;
  }

  public void setBody(String value) {
    body = value;
  }

  public void setComment(String comment)
  {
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

  public void setOriginalMessageId(String value) {
    originalMessageId = value;
  }

  public void setPatientId(String patientId) {
    this.patientId = patientId;
  }

  public void setRating(String value) {
    rating = value;
  }

  public void setReadDate(String readDate) {
    this.readDate = readDate;
  }

  public void setReceived(String received) {
    this.received = received;
  }

  public void setRoute(String route) {
    this.route = route;
  }

  public void setRouteName(String routeName) {
    this.routeName = routeName;
  }

  /**
   * This is the only setter that writes savedVisit, the field getSavedVisit reads.
   */
  public void setSavedList(String value) {
    savedVisit = value;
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

  /**
   * Android looks up this public static field by name to rebuild instances; createFromParcel hands
   * the parcel to the Parcel constructor.
   */
  public static final Creator<GetMessageResult> CREATOR = new Creator<GetMessageResult>() {
    @Override
    public GetMessageResult createFromParcel(Parcel in) {
      return new GetMessageResult(in);
    }

    @Override
    public GetMessageResult[] newArray(int size) {
      return new GetMessageResult[size];
    }
  };

  /**
   * Zero means the parcel carries no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order here is the read order in the Parcel constructor; a field added, removed or
   * moved in one must change the same way in the other, or every later field reads the wrong
   * value.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.fromName);
    dest.writeString(this.toName);
    dest.writeString(this.patientId);
    dest.writeString(this.doctorId);
    dest.writeString(this.subject);
    dest.writeString(this.readDate);
    dest.writeString(this.received);
    dest.writeString(this.threadId);
    dest.writeString(this.route);
    dest.writeString(this.routeName);
    dest.writeString(this.body);
    dest.writeString(this.email);
    dest.writeString(this.errMsg);
    dest.writeString(this.rating);
    dest.writeString(this.comment);
    dest.writeString(this.savedVisit);
  }

  /**
   * Reads the strings back in exactly the order writeToParcel wrote them; a null written by
   * writeString comes back as null.
   */
  public GetMessageResult(Parcel in) {
    this.id = in.readString();
    this.fromName = in.readString();
    this.toName = in.readString();
    this.patientId = in.readString();
    this.doctorId = in.readString();
    this.subject = in.readString();
    this.readDate = in.readString();
    this.received = in.readString();
    this.threadId = in.readString();
    this.route = in.readString();
    this.routeName = in.readString();
    this.body = in.readString();
    this.email = in.readString();
    this.errMsg = in.readString();
    this.rating = in.readString();
    this.comment = in.readString();
    this.savedVisit = in.readString();

  }
}
