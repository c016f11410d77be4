/*
 * The pbm block of a savings card, with bin and pcn held as ints rather than the strings
 * PharmacyPBM uses. The JSON key "phone" fills phoneNo.
 */
package com.melvilia.core.model.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

public class SavingCardPBM extends BaseModel {

    /**
     * An int holds no leading zeros or letters, so callers format it themselves for display.
     */
    @SerializedName("bin")
    private int bin;
    @SerializedName("pcn")
    private int pcn;
    @SerializedName("phone")
    private String phoneNo;

    public int getBin() {
        return bin;
    }

    public int getPcn() {
        return pcn;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setBin(int bin) {
        this.bin = bin;
    }

    public void setPcn(int pcn) {
        this.pcn = pcn;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
