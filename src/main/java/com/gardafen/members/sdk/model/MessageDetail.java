/*
 * Builds one title and value detail row from JSON, with an optional full-line flag and any links
 * parsed through ScreenParser against the owning field.
 */
package com.gardafen.members.sdk.model;

import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.ScreenParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageDetail {
  public String title;
  public String value;
  public boolean isFullLine;

  public ArrayList<Link> links;

  MessageDetail(JSONObject detail, FormField field) {
    this.links = new ArrayList<>();
    // The defaults are set before parsing. A row missing its title or value therefore still has an
    // empty link list and a false flag, and the title may be set while the value stays null.
    this.isFullLine = false;

    try {
      this.title = detail.getString("title");
      this.value = detail.getString("value");
      this.isFullLine = detail.optBoolean("isFullLine");
      ScreenParser.parseLinks(this.links, detail.optJSONArray("links"), null, field);
    }
    catch (JSONException e) {
      Logger.logError(this, "Failed to parse message details.");
    }
  }

  public boolean isFullLine() {
    return isFullLine;
  }

  @Override
  public String toString() {
    return "MessageDetail{" +
        "title='" + title + '\'' +
        ", value='" + value + '\'' +
        ", links=" + links +
        ", isFullLine=" + isFullLine +
        '}';
  }
}
