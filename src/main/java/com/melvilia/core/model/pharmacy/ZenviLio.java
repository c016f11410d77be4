/*
 * Holds one saved search read from JSON. Setters for name, data and platform let an instance be
 * built locally, while id and createdOn come only from a reply.
 */
package com.melvilia.core.model.pharmacy;

import com.google.gson.annotations.SerializedName;
import com.melvilia.core.model.BaseModel;

/**
 * A saved medicine-cabinet search: a name and the search request as JSON ("data").
 * createdOn has the form yyyy-MM-dd'T'HH:mm:ss.SSS.
 */
public class ZenviLio extends BaseModel {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /**
     * data holds JSON text in a plain String. Gson therefore writes it as one quoted string, not
     * as a nested object.
     */
    @SerializedName("data")
    private String data;

    @SerializedName("createdOn")
    private String createdOn;

    @SerializedName("platform")
    private int platform;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
