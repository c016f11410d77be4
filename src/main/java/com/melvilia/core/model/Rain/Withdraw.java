/*
 * Holds withdrawal figures as plain fields with no serialized-name annotations, so any JSON
 * mapping has only the snake_case field names as written. The numeric values are doubles,
 * available_requests is an int, and messages is a single string.
 */
package com.melvilia.core.model.Rain;

import com.melvilia.core.model.BaseModel;

public class Withdraw extends BaseModel {
    /**
     * Five doubles declared together; each reads 0.0 until set, which cannot be told apart from an
     * explicit zero.
     */
    private double available, transaction_fee, weekly_limit, daily_limit, earned_wage;
    private String messages;
    /**
     * An int that reads 0 until set.
     */
    private int available_requests;

    public double getAvailable() {
        return available;
    }

    public int getAvailable_requests() {
        return available_requests;
    }

    public double getDaily_limit() {
        return daily_limit;
    }

    public double getEarned_wage() {
        return earned_wage;
    }

    public String getMessages() {
        return messages;
    }

    public double getTransaction_fee() {
        return transaction_fee;
    }

    public double getWeekly_limit() {
        return weekly_limit;
    }

    public void setAvailable(double available) {
        this.available = available;
    }

    public void setAvailable_requests(int available_requests) {
        this.available_requests = available_requests;
    }

    public void setDaily_limit(double daily_limit) {
        this.daily_limit = daily_limit;
    }

    public void setEarned_wage(double earned_wage) {
        this.earned_wage = earned_wage;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setTransaction_fee(double transaction_fee) {
        this.transaction_fee = transaction_fee;
    }

    public void setWeekly_limit(double weekly_limit) {
        this.weekly_limit = weekly_limit;
    }
}
