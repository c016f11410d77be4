/*
 * Turns one consultation message's JSON object into display-ready fields. The constructor copies
 * the IDs, subject, viewed flag and thread count, parses "updated_at" into a DateTime, and picks
 * one of three private formatters to build the display string. The formatter is chosen by how
 * recent the timestamp is, compared with the current time at construction.
 */
package com.gardafen.members.sdk.model;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.Logger;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of a message in a Consultation
 */
public final class ConsultationMessage
{
    /**
     * Raw data of a message, obtained from parsing JSON
     */
    public JSONObject rawData;
    
    /**
     * The ID of the consultation of this message
     */
    public String consultationID = "";
    
    /**
     * The raw timestamp of this message
     */
    public String updatedAt = "";
    
    /**
     * The timestamp of this message in its displayable form
     */
    public String updatedAtCleanStr;
    /**
     * Parsed form of updatedAt; stays null, like updatedAtCleanStr, when the constructor receives
     * null.
     */
    public DateTime updatedAtClean;
    
    /**
     * The latest message in the consultation, if any
     */
    public String latestMessage = "";
    
    /**
     * The subject of this message
     */
    public String subject = "";
    
    /**
     * Whether or not this message was viewed
     */
    public boolean viewed = false;
    
    /**
     * The ID of the message
     */
    public String messageID = "";
    
    /**
     * Number of threads on this message
     */
    public int numThreads = 0;
    
    /**
     * A null argument leaves every field at its default. A JSONException stops parsing at the
     * first missing required key and is only logged, so fields read before that key keep their
     * values and later ones keep their defaults.
     */
    public ConsultationMessage(JSONObject rawData) {
        super();

        if (rawData != null) {
            try {
                this.rawData = rawData;

                consultationID = rawData.getString("consultation_id");

                updatedAt = rawData.getString("updated_at");
                // The formatters below read this field, so it must be set before the format is
                // chosen.
                updatedAtClean = AppUtils.parseDateTimeWithOffsetNoFallback(updatedAt);

                final DateTime now = new DateTime();
                // Time of day is shown only when the day-of-week properties are equal and the
                // timestamp is within the last 24 hours. Otherwise a timestamp within 7 days shows
                // its weekday name, and anything older shows a numeric date.
                if (now.dayOfWeek().equals(updatedAtClean.dayOfWeek())
                        && now.minusDays(1).isBefore(updatedAtClean)) {
                    updatedAtCleanStr = sameDayDateFormat();
                } else if (now.minusDays(7).isBefore(updatedAtClean)) {
                    updatedAtCleanStr = sameWeekDateFormat();
                } else {
                    updatedAtCleanStr = shortDateFormat();
                }

                // Optional key: optString yields an empty string when it is absent, unlike the
                // getString calls, which throw.
                latestMessage = rawData.optString("latest_message");
                subject = rawData.getString("subject");
                messageID = rawData.getString("message_id");
                viewed = rawData.getBoolean("viewed");

                // The count is read as a string and parsed; a non-numeric value leaves numThreads
                // at 0.
                if (rawData.has("thread_count")) {
                    try {
                        numThreads = Integer.parseInt(rawData.getString("thread_count"));
                    } catch (NumberFormatException e) {}
                }

            } catch (JSONException e) {
                Logger.log(this, "Error parsing TD Message " + e.getMessage());
            }
        }
    }

    /**
     * Builds a 12-hour clock string. Hour 0 becomes "12 AM", 12 stays "12 PM", and 15:05 becomes
     * "3:05 PM".
     */
    private String sameDayDateFormat() {
        int hour = updatedAtClean.getHourOfDay();
        final boolean pm = updatedAtClean.getHourOfDay() > 11;
        if (pm) {
            hour = hour - 12;
        }
        if (hour == 0) {
            hour = 12;
        }

        String minutes = "" + updatedAtClean.getMinuteOfHour();
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }

        final StringBuilder b = new StringBuilder();
        b.append(hour);
        b.append(":");
        b.append(minutes);
        b.append(" ");
        // The AM/PM suffix comes from SdkState.baseHelper, so that helper must be set before a
        // same-day message is parsed.
        b.append(SdkState.baseHelper.getLocalizedString(pm ? "PM" : "AM"));
        return b.toString();
    }

    private String sameWeekDateFormat() {
        // Weekday name as given by Joda's default-locale text for the field.
        return updatedAtClean.dayOfWeek().getAsText();
    }

    /**
     * Builds MM/dd/yy with zero padding, for example 3 July 2024 becomes "07/03/24"; the substring
     * keeps everything after the first two year digits.
     */
    private String shortDateFormat() {
        final StringBuilder dateInfo = new StringBuilder();
        if (updatedAtClean.getMonthOfYear() < 10) {
            dateInfo.append("0");
        }
        dateInfo.append(updatedAtClean.getMonthOfYear());
        dateInfo.append("/");

        if (updatedAtClean.getDayOfMonth() < 10) {
            dateInfo.append("0");
        }
        dateInfo.append(updatedAtClean.getDayOfMonth());
        dateInfo.append("/");
        dateInfo.append(updatedAtClean.year().getAsString().substring(2));
        return dateInfo.toString();
    }
    
    @Override
    public String toString() {
        return "TDMessage{" +
                "rawData=" + rawData +
                ", subject='" + subject + '\'' +
                ", latestMessage='" + latestMessage + '\'' +
                '}';
    }
    
}
