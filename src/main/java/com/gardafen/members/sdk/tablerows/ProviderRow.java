package com.gardafen.members.sdk.tablerows;

import com.gardafen.members.sdk.controllers.shared.ScreenController;

import org.json.JSONObject;

/**
 * Table Row data. Reference to resources to be filled in, populated and used to show data in table cells
 */
public final class ProviderRow extends TableRowData
{
	// custom data
	public String profileImage;
	/**
	 * The custom fields stay at their defaults (null or false) after construction; the caller
	 * assigns them.
	 */
	public String locationSubtitle;
	public boolean bhAcceptsVideo;
	public boolean bhIsPsychiatrist;
	public boolean bhNotAcceptingNewPatients;
	public boolean bhCanPrescribe;
	public String graySubtitle;

	/**
	 * Adds nothing to the base constructor; the data must be non-null because the base reads
	 * "subject" from it.
	 */
	public ProviderRow(String nameLabel, String subLabel, JSONObject data, ScreenController screenController)
	{
		super(nameLabel, subLabel, data, screenController);
	}
}
