/*
 * Builds a section header row whose child rows come from the JSON "rows" array; each child is a
 * plain TableRowData made from its "cell_data" title and subtitle, marked doNotAddView, and kept
 * in rowData in array order.
 */
package com.gardafen.members.sdk.tablerows;

import com.gardafen.members.sdk.controllers.shared.ScreenController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table Row data. Reference to resources to be filled in, populated and used to show data in table cells
 */
public final class SectionRow extends TableRowData
{
	// custom data
	public String headerTitle;
	public ArrayList<TableRowData> rowData;


	public SectionRow(String headerTitle, String rowTitle, JSONObject data, ScreenController screenController)
	{
		super(headerTitle, rowTitle, data, screenController);

		this.headerTitle = headerTitle;

		// Missing "expanded" key leaves the section collapsed.
		this.expanded = data.optBoolean("expanded", false);

		rowData = new ArrayList<>();
		// A missing "rows" key or any row without a "cell_data" object ends parsing silently; rows
		// read before the failure stay in rowData.
		try
		{
			JSONArray rows = data.getJSONArray("rows");
			for (int i = 0; i < rows.length(); i++)
			{
				JSONObject row = rows.getJSONObject(i);
				JSONObject cellData = row.getJSONObject("cell_data");
				String title = cellData.optString("title", "");
				String subTitle = cellData.optString("subtitle", "");

				TableRowData rowModel = new TableRowData(title, subTitle, row, screenController);
				rowModel.doNotAddView = true;
				addRow(rowModel);
			}
		}
		catch (JSONException e)
		{

		}
	}


	/**
	 * Returns false only when an equal element, here the same instance as TableRowData has no
	 * equals of its own, is already present.
	 */
	private boolean addRow(TableRowData row)
	{
		if (!rowData.contains(row))
		{
			rowData.add(row);
			return true;
		}

		return false;
	}
}
