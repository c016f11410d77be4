/*
 * Holds a user source id, name parts, an email and a phone number that Gson writes under
 * snake_case keys, filled through camelCase setters.
 */
package com.melvilia.core.webservice.request.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.webservice.request.BaseRequest;

public class SingUpRequest extends BaseRequest {
    /**
     * The snake_case field names equal their JSON keys, so renaming a field would keep its key
     * only because the annotation fixes it.
     */
    @SerializedName(value = "user_source_id")
    private String user_source_id;
    @SerializedName(value = "full_name")
    private String full_name;
    @SerializedName(value = "last_name")
    private String last_name;
    @SerializedName(value = "first_name")
    private String first_name;
    @SerializedName(value = "email")
    private String email;
    @SerializedName(value = "phone_number")
    private String phone_number;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setUserSourceId(String user_source_id) {
        this.user_source_id = user_source_id;
    }
}
