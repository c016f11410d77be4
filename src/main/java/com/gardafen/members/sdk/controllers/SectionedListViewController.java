/*
 * Rebuilds the row list from listData, turning each JSON object entry into a SectionRow labelled
 * by its section_title and section_subtitle.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.tablerows.SectionRow;

import org.json.JSONObject;

/**
 * Controller for Grid rows with headers for section titles.
 */
public final class SectionedListViewController extends RowListController {

	@Override
	public void buildRowData() {
		// Without list data the existing rows are kept as they are rather than cleared.
		if (this.listData == null) return;

		this.rows.clear();
		for (int i = 0; i < this.listData.length(); i++) {
			JSONObject rowData = this.listData.optJSONObject(i);
			if (rowData != null) {
				SectionRow infoRow = new SectionRow(rowData.optString("section_title"), rowData.optString("section_subtitle"), rowData, this);
				this.rows.add(infoRow);
			}
		}
	}

}
