/*
 * Request body for home delivery of a drug, with brand and generic NDCs, a brand flag, label name,
 * group id and quantity.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class HomeDeliveryRequest  extends  BaseRequest{

    @SerializedName("ndc")
    private  String Ndc;

    @SerializedName("genericNdc")
    private  String genericNdc;

    private int isBrand;

    @SerializedName("labelName")
    private String labelName;

    @SerializedName("groupId")
    private String GroupId;

    /**
     * Set through setHdQuantity but sent under the key quantity.
     */
    @SerializedName("quantity")
    private float hd_quantity;



    public void setNdc(String ndc) {
        Ndc = ndc;
    }

    public void setGenericNdc(String genericNdc) {
        this.genericNdc = genericNdc;
    }

    public void setIsBrand(int isBrand) {
        this.isBrand = isBrand;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public void setHdQuantity(float hd_quantity) {
        this.hd_quantity = hd_quantity;
    }

}
