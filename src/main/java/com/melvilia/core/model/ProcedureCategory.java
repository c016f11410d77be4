/*
 * One class serves as both a category and the reply that lists categories. A reply fills isSuccess
 * and categoryList, and each list element fills id, categoryName and subCategoryCount. Setters
 * exist only for the category fields.
 */
package com.melvilia.core.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * A dental procedure (sub-)category. The category list reply has the same shape: its
 * "isSuccess" flag and the categories under "data".
 */
public class ProcedureCategory extends BaseModel {

    @SerializedName("isSuccess")
    private boolean isSuccess;

    /**
     * The elements are ProcedureCategory objects too. Their own isSuccess and categoryList stay
     * false and null unless the nested JSON carries those keys.
     */
    @SerializedName("data")
    private ArrayList<ProcedureCategory> categoryList;

    @SerializedName("id")
    private int id;

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("subCategoryCount")
    private int subCategoryCount;

    public boolean isSuccess() {
        return isSuccess;
    }

    public ArrayList<ProcedureCategory> getCategoryList() {
        return categoryList;
    }

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getSubCategoryCount() {
        return subCategoryCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSubCategoryCount(int subCategoryCount) {
        this.subCategoryCount = subCategoryCount;
    }
}
