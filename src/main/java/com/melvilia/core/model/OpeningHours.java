/*
 * Holds opening information that Gson reads from snake_case keys: an open_now flag, a list of
 * Periods and the weekday_text lines, each with a getter and a setter.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OpeningHours extends BaseModel {

    /**
     * A primitive, so a missing open_now reads as false and cannot be told apart from an explicit
     * false.
     */
    @SerializedName("open_now")
    private boolean openNow;

    @SerializedName("periods")
    private ArrayList<Periods> periods;

    @SerializedName("weekday_text")
    private ArrayList<String> weekdays;

    public ArrayList<Periods> getPeriods() {
        return periods;
    }

    public ArrayList<String> getWeekdays() {
        return weekdays;
    }

    public boolean isOpenNow() {
        return openNow;
    }

    public void setOpenNow(boolean openNow) {
        this.openNow = openNow;
    }

    public void setPeriods(ArrayList<Periods> periods) {
        this.periods = periods;
    }

    public void setWeekdays(ArrayList<String> weekdays) {
        this.weekdays = weekdays;
    }
}
