package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One dental procedure with the category and sub-category it belongs to. In the procedure lists
 * and search results a Procedure is a category group: its categoryName and its procedures.
 */
public class Procedure extends BaseModel {

    @SerializedName("procedureName")
    private String procedureName;

    @SerializedName("procedureCode")
    private String procedureCode;

    @SerializedName("categoryId")
    private int categoryId;

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("subCategoryId")
    private int subCategoryId;

    @SerializedName("subCategoryName")
    private String subCategoryName;

    @SerializedName("proceduresList")
    private ArrayList<Procedure> proceduresList;

    public String getProcedureName() {
        return procedureName;
    }

    public String getProcedureCode() {
        return procedureCode;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public ArrayList<Procedure> getProcedureslist() {
        return proceduresList;
    }
}
