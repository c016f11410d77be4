/*
 * Holds a group id, a quantity and a list of NDC strings that Gson writes as JSON under the
 * capitalised keys "GroupId", "Quantity" and "Ndcs".
 */
package com.melvilia.core.webservice.request.pharmacy.oldPBM;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.webservice.request.BaseRequest;

import java.util.ArrayList;

public class OldPBMHomeDeliveryRequest extends BaseRequest {
    @SerializedName(value = "GroupId")
    private String GroupId;
    @SerializedName(value = "Quantity")
    private int hd_quantity;
    @SerializedName(value = "Ndcs")
    private ArrayList<String> Ndcs;

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public void setQuantity(int quantity) {
        this.hd_quantity = quantity;
    }

    /**
     * Stores the caller's list reference, so changes made to that list before serialization show
     * up in the JSON.
     */
    public void setNdcs(ArrayList<String> ndcs) {
        Ndcs = ndcs;
    }
}
