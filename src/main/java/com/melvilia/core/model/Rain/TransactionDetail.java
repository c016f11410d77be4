/*
 * Models one transaction read from JSON and turns its timestamp string into display text. Both
 * date helpers parse transactionDate with the same pattern in Locale.ENGLISH and then reformat it,
 * logging and returning an empty string when parsing fails. compareTo orders entries by comparing
 * the raw date strings in reverse, so an ascending sort puts the greatest string first.
 */
package com.melvilia.core.model.Rain;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;
import com.melvilia.core.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransactionDetail extends BaseModel implements Comparable<TransactionDetail> {
    @SerializedName("amount")
    private double transactionAmount;

    @SerializedName("date")
    private String transactionDate;

    @SerializedName("id")
    private String id;

    /**
     * The JSON key is label, not type, even though the field is named transactionType.
     */
    @SerializedName("label")
    private String transactionType;

    @SerializedName("status")
    private String transactionStatus;

    /**
     * As a primitive boolean it reads false when the key is absent.
     */
    @SerializedName("refundable")
    private boolean refundable;

    @SerializedName("reference_id")
    private String reference_id;

    /**
     * Returns the date as MM/dd/yyyy. The parsed instant is formatted in the device's default time
     * zone, so the printed day can differ from the day written in the string when the offsets
     * differ.
     */
    public String getDateFormat() {
        String date = "";
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.ENGLISH);
        SimpleDateFormat sdfDestination = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        try {
            // A null transactionDate makes parse throw NullPointerException, which the catch below
            // does not handle.
            Date parsedTimeStamp = sdfSource.parse(getTransactionDate());
            date = sdfDestination.format(parsedTimeStamp);
        } catch (ParseException pe) {
            // On a string that does not match the pattern the failure is only logged, and date
            // keeps its empty initial value.
            LogUtils.logInfo("Error", pe.getMessage());
        }

        return date;
    }

    public String getId() {
        return id;
    }

    /**
     * Formats the same timestamp as a full month name and year. Parsing stays in Locale.ENGLISH so
     * the fixed numeric input reads the same on any device, while the output month name follows
     * the locale taken from the Context.
     */
    public String getMonthAndYear(Context context) {
        // The locale comes from the Context's resource configuration, so the month name matches
        // the resources' language for that Context.
        Locale currentLocale = context.getResources().getConfiguration().locale;

        String date = "";
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.ENGLISH);
        SimpleDateFormat sdfDestination = new SimpleDateFormat("MMMM yyyy", currentLocale);
        try {
            Date parsedTimeStamp = sdfSource.parse(getTransactionDate());
            date = sdfDestination.format(parsedTimeStamp);
        } catch (ParseException pe) {
            LogUtils.logInfo("Error", pe.getMessage());
        }

        return date;
    }

    public String getReference_id() {
        return reference_id;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public boolean isRefundable() {
        return refundable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public void setRefundable(boolean refundable) {
        this.refundable = refundable;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * Calls compareTo on the other item's date against this one, reversing natural order. It
     * compares text rather than parsed instants and throws NullPointerException if either date is
     * null.
     */
    @Override
    public int compareTo(TransactionDetail o) {
        return o.getTransactionDate().compareTo(this.getTransactionDate());
    }
}
