/*
 * Holds an employer id, an email and a phone number that Gson writes under "employer_id", "email"
 * and "phone_number".
 */
package com.melvilia.core.webservice.request.rain;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.webservice.request.BaseRequest;

public class SecondaryInfoRequest extends BaseRequest {
    @SerializedName(value = "employer_id")
    private String employer_id;
    /**
     * The fields named payrollEmail and payrollPhone go out under the generic keys "email" and
     * "phone_number".
     */
    @SerializedName(value = "email")
    private String payrollEmail;
    @SerializedName(value = "phone_number")
    private String payrollPhone;

    public void setEmployerId(String employer_id) {
        this.employer_id = employer_id;
    }

    public void setPayrollEmail(String payrollEmail) {
        this.payrollEmail = payrollEmail;
    }

    public void setPayrollPhone(String payrollPhone) {
        this.payrollPhone = payrollPhone;
    }
}
