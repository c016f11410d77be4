/*
 * Holds a dental procedure search made of free text plus category and subcategory IDs. Both IDs
 * are primitive ints, so an ID that is never set is sent as 0.
 */
package com.melvilia.core.webservice.request;

import com.google.gson.annotations.SerializedName;

public class SearchDentalProcedureRequest extends BaseRequest {
	@SerializedName("categoryId")
	private int categoryId;
	@SerializedName("searchString")
	private String searchString;
	@SerializedName("subCategoryId")
	private int subCategoryId;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public void setSubCategoryId(int subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

}
