package com.melvilia.core.model.Rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

import java.util.ArrayList;

/**
 * The member's rain user: the email and phone number given at sign-up and the linked cards.
 */
public class User extends BaseModel {

    @SerializedName("email")
    private String email;

    @SerializedName("phone_number")
    private String phone_number;

    @SerializedName("cards")
    private ArrayList<CardDetails> cards;

    public String getEmail() {
        return email;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public ArrayList<CardDetails> getCards() {
        return cards;
    }
}
