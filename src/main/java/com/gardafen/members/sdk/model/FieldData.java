/*
 * Parses a form field's header JSON into a title, a subtitle, a list of header actions and a list
 * of detail rows, and keeps the raw JSON. The two-argument constructor stores the field first and
 * then builds both lists, because each detail row is parsed against that field. Parse errors are
 * logged, not thrown, so callers may receive partly filled objects.
 */
package com.gardafen.members.sdk.model;

import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.ScreenParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FieldData {
  public FormField field;

  public String headerSubtitle;
  public String headerTitle;

  public ArrayList<ConsultationAction> actions;
  public ArrayList<MessageDetail> details;

  public JSONObject rawFieldData;

  /**
   * Non-static inner class that only parseActions builds. name, title, textColor and action are
   * required keys, and leftImage becomes an empty string when it is absent.
   */
  public class ConsultationAction {
    String name;
    String title;
    String leftImage;
    String textColor;
    FieldAction action;
    JSONObject jsonObject;

    ConsultationAction(JSONObject jsonObject) {
      // On a missing required key, the fields read before it keep their values and the rest stay
      // null. The half-filled object is still added to the caller's list.
      try {
        this.jsonObject = jsonObject;
        this.name = jsonObject.getString("name");
        this.title = jsonObject.getString("title");
        this.leftImage = jsonObject.optString("leftImage");
        this.textColor = jsonObject.getString("textColor");
        this.action = ScreenParser.parseAction(jsonObject.getJSONObject("action"));
      }
      catch (JSONException e) {
        Logger.logError(this, "Failed to parse consultation action.");
      }
    }

    public FieldAction getAction() {
      return action;
    }

    public JSONObject getJsonObject() {
      return jsonObject;
    }

    public String getLeftImage() {
      return leftImage;
    }

    public String getName() {
      return name;
    }

    public String getTextColor() {
      return textColor;
    }

    public String getTitle() {
      return title;
    }

    @Override
    public String toString() {
      return "ConsultationAction{" +
          "action=" + action +
          ", name='" + name + '\'' +
          ", title='" + title + '\'' +
          ", leftImage='" + leftImage + '\'' +
          ", textColor='" + textColor + '\'' +
          '}';
    }
  }

  /**
   * A null array gives an empty list. An entry is skipped only when it is not a JSON object,
   * because MessageDetail catches its own missing keys. Rows stay in array order.
   */
  public ArrayList<MessageDetail> parseMessageDetails(JSONArray fieldDetails) {
    ArrayList<MessageDetail> result = new ArrayList<>();

    if (fieldDetails != null) {
      for (int i = 0; i < fieldDetails.length(); i++) {
        try {
          JSONObject item = fieldDetails.getJSONObject(i);
          result.add(new MessageDetail(item, field));
        }
        catch (JSONException e) {
          Logger.logError(this, "Failed to parse message detail.");
        }
      }
    }

    return result;
  }

  /**
   * Uses the same pattern for header actions: an entry is dropped only when it is not a JSON
   * object.
   */
  public ArrayList<ConsultationAction> parseActions(JSONArray actions) {
    ArrayList<ConsultationAction> result = new ArrayList<>();

    if (actions != null) {
      for (int i = 0; i < actions.length(); i++) {
        try {
          JSONObject action = actions.getJSONObject(i);
          result.add(new ConsultationAction(action));
        }
        catch (JSONException e) {
          Logger.logError(this, "Failed to parse field data action.");
        }
      }
    }

    return result;
  }

  public FieldData() {}

  public JSONObject getRawFieldData() {
    return rawFieldData;
  }

  public FieldData(JSONObject rawFieldData, FormField field) {

    // Without a field nothing is stored, so the raw data, the headers and both lists all stay
    // null.
    if (field == null) {
      return;
    }

    this.rawFieldData = rawFieldData;
    this.field = field;

    this.headerSubtitle = rawFieldData.optString("header_subtitle");
    this.headerTitle = rawFieldData.optString("header_title");

    this.actions = parseActions(rawFieldData.optJSONArray("header_action_fields"));
    this.details = parseMessageDetails(rawFieldData.optJSONArray("header_details"));
  }

  @Override
  public String toString() {
    return "FieldData{" +
        "field=" + field +
        ", headerSubtitle='" + headerSubtitle + '\'' +
        ", headerTitle='" + headerTitle + '\'' +
        ", actions=" + actions +
        ", details=" + details +
        '}';
  }
}
