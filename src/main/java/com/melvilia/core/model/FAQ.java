package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * One question and its answer, as listed by the FAQ screen and nested in benefits.
 */
public class FAQ extends BaseModel {

    @SerializedName("question")
    private String question;

    @SerializedName("answer")
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
