/*
 * Holds the pbm object of a pharmacy result: bin, pcn and phone as strings, plus numeric id and
 * sortOrder. The fields have no annotations, so JSON keys must match the field names.
 */
package com.melvilia.core.model.pharmacy;

import com.melvilia.core.model.BaseModel;

public class PharmacyPBM extends BaseModel {

    private String bin;
    private int id;
    private String pcn;
    private String phone;
    /**
     * Only stored; this class does no sorting.
     */
    private int sortOrder;

    public String getBin() {
        return bin;
    }

    public int getId() {
        return id;
    }

    public String getPcn() {
        return pcn;
    }

    public String getPhone() {
        return phone;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPcn(String pcn) {
        this.pcn = pcn;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
