package com.gardafen.members.sdk.tablerows;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.views.rows.FilterHeaderRow2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Members Table Row data. Reference to resources to be filled in, populated and used to show data in table cells
 */
public final class FilterRow extends TableRowData
{
	// custom data
	public String headerTitle;
	public ArrayList<String> selectedFilter;


	/**
	 * Set from outside this class; the constructor leaves it and the other custom fields null
	 * until the caller fills them in.
	 */
	public FilterHeaderRow2 filterRowView;


	public FilterRow(String nameLabel, String subLabel, JSONObject data, ScreenController screenController)
	{
		// Passes the labels straight through, so a null subLabel reaches the SpannableString
		// constructor of the base class.
		super(nameLabel, subLabel, data, screenController);
	}
}
