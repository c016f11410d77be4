/*
 * A savings card offer: brand and generic prices as strings, plus nested provider and pbm objects.
 * Each field is annotated with its JSON key.
 */
package com.melvilia.core.model.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;
import com.melvilia.core.model.ProviderDetails;

public class SavingsCard extends BaseModel {

    /**
     * The JSON key is "price", but the field and its accessors call it brandPrice.
     */
    @SerializedName("price")
    private String brandPrice;
    @SerializedName("genericPrice")
    private String genericPrice;
    @SerializedName("provider")
    private ProviderDetails providerDetails;
    /**
     * The JSON key "pbm" here maps to SavingCardPBM, not PharmacyPBM.
     */
    @SerializedName("pbm")
    private SavingCardPBM savingCardPBM;

    public String getBrandPrice() {
        return brandPrice;
    }

    public String getGenericPrice() {
        return genericPrice;
    }

    public ProviderDetails getProviderDetails() {
        return providerDetails;
    }

    public SavingCardPBM getSavingCardPBM() {
        return savingCardPBM;
    }

    public void setBrandPrice(String brandPrice) {
        this.brandPrice = brandPrice;
    }

    public void setGenericPrice(String genericPrice) {
        this.genericPrice = genericPrice;
    }

    public void setProviderDetails(ProviderDetails providerDetails) {
        this.providerDetails = providerDetails;
    }

    public void setSavingCardPBM(SavingCardPBM savingCardPBM) {
        this.savingCardPBM = savingCardPBM;
    }
}
