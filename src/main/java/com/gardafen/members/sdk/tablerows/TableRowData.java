/*
 * Holds what one table cell shows: labels, display flags, the raw row JSON and the bar color of
 * the controller's current screen as brandColor. Four constructors cover bare JSON, plain-string,
 * Spannable and message-style rows, and each ends by reading an optional accessibility label from
 * "cell_data"."accessibility"."label". The message constructor also reads viewed, expanded,
 * thumbnail, the sender label and any message action fields from the JSON.
 */
package com.gardafen.members.sdk.tablerows;

import android.text.Spannable;
import android.text.SpannableString;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.ConsultationMessage;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.ScreenParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table Row data. Reference to resources to be filled in, populated and used to show data in table cells
 */
public class TableRowData
{
	public String nameLabel;
	public Spannable subLabel;
	public Spannable subLabelLower;
	public String rightLabel;
	public FieldAction cellAction;
	public JSONObject rawData;
	public String brandColor;
	public String thumbnail;
	public boolean is24hr;
	public boolean isBranded;
	public int rowIndex = -1;
	public boolean enabled = true;
	public boolean viewed = false;
	public boolean disableEllipsize = false;
	public boolean hideBottomDivider = false;
	public boolean hideFromPrinting = false;
	public boolean useHTMLBody = false;
	public boolean showCarrot = true;
	public boolean expanded = false;
	public boolean useMessageCell = false;
	public String messageSenderLabel;
	public ConsultationMessage tdMessage;
	/**
	 * SectionRow sets this on every child row it builds.
	 */
	public boolean doNotAddView = false;
	public String accessibilityLabel;
	public boolean useMessageHeaderExtraCell = false;

	public int memberID = -1;
	public int attachmentID = -1;
	public int storedImageID = -1;
	public int storedImageID2 = -1;

	/**
	 * Filled only by the message constructor when the JSON has "message_action_fields"; otherwise
	 * it stays empty.
	 */
	public ArrayList<FormField> messageActionFields = new ArrayList<>();




	/**
	 * Leaves nameLabel and subLabel null.
	 */
	public TableRowData(JSONObject data, ScreenController screenController)
	{
		super();
		rawData = data;
		brandColor = screenController.screen.barColor;

		checkAccessibilityLabel(data);
	}


	/**
	 * The label stays null when "cell_data" or "accessibility" is absent; if either is not an
	 * object or "label" is missing, the JSONException is printed and the label is left as it was.
	 */
	private void checkAccessibilityLabel(JSONObject data)
	{
		if (data.has("cell_data"))
		{
			try
			{
				JSONObject cellData = data.getJSONObject("cell_data");
				if (cellData.has("accessibility"))
				{
					JSONObject accessibility = cellData.getJSONObject("accessibility");
					accessibilityLabel = accessibility.getString("label");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public String getAccessibilityLabel()
	{
		// Callers always get a non-null string, empty when no label was found.
		return (accessibilityLabel == null ? "" : accessibilityLabel);
	}


	@Override
	public String toString()
	{
		return "TableRowData{" + "useHTMLBody=" + useHTMLBody + ", nameLabel='" + nameLabel + '\'' + ", rawData=" + rawData + ", messageSenderLabel='" + messageSenderLabel + '\'' + ", useMessageCell=" + useMessageCell + ", useMessageHeaderExtraCell=" + useMessageHeaderExtraCell + ", subLabel=" + subLabel + ", subLabelLower=" + subLabelLower + '}';
	}

	public TableRowData(String nameLabel, String subLabel, JSONObject data, ScreenController screenController)
	{
		this.nameLabel = nameLabel;
		this.subLabel = new SpannableString(subLabel);
		rawData = data;
		brandColor = screenController.screen.barColor;

		// A missing "subject" gives an empty string, so only a subject containing that exact
		// phrase switches the row to a message cell.
		String subject = data.optString("subject", "");
		if (subject.contains("A note from your doctor:"))
			useMessageCell = true;

		checkAccessibilityLabel(data);
	}

	public TableRowData(String nameLabel, Spannable subLabel, JSONObject data, ScreenController screenController)
	{
		this.nameLabel = nameLabel;
		this.subLabel = subLabel;
		rawData = data;
		brandColor = screenController.screen.barColor;

		checkAccessibilityLabel(data);
	}


	/**
	 * data must be a ConsultationMessage, whose rawData becomes rawData and which is kept as
	 * tdMessage, or a JSONObject; any other type fails the cast.
	 */
	public TableRowData(String rowTitle, Spannable footerTitle, Spannable descriptionTitle, Object data, boolean useMessage, ScreenController screenController)
	{
		nameLabel = rowTitle;
		brandColor = screenController.screen.barColor;

		// footerTitle is copied into a new SpannableString rather than stored as given.
		subLabel = new SpannableString(footerTitle);

		if (data instanceof ConsultationMessage)
		{
			rawData = ((ConsultationMessage) data).rawData;
			tdMessage = (ConsultationMessage) data;
		}
		else
		{
			rawData = (JSONObject) data;
		}

		useMessageCell = useMessage;

		// an empty lower label is replaced by a single space
		if (descriptionTitle.toString().isEmpty())
		{
			descriptionTitle = new SpannableString(" ");
		}

		// With no "latest_message_sender" key the sender label falls back to "Gardafen".
		messageSenderLabel = rawData.optString("latest_message_sender", "Gardafen");
		subLabelLower = descriptionTitle;

		viewed = rawData.optBoolean("viewed", false);
		expanded = rawData.optBoolean("expanded", false);
		// optString without a default yields an empty string when "thumbnail" is missing.
		thumbnail = rawData.optString("thumbnail");

		// On a parse error the failure is only logged and construction goes on with whatever
		// fields were added.
		if (rawData.has("message_action_fields"))
		{
			messageActionFields.clear();

			try
			{
				JSONArray fields = rawData.getJSONArray("message_action_fields");
				ScreenParser.parseFields(messageActionFields, fields, false, screenController.screen, null);
			}
			catch (JSONException e)
			{
				Logger.error(this, "Failed to parse action fields.");
			}
		}

		// For a ConsultationMessage this reads the label from the message's own JSON.
		checkAccessibilityLabel(rawData);
	}
}
