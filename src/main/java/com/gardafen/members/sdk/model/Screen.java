/*
 * Describes one screen of a form flow and persists it through ActiveAndroid. Scalar settings are
 * columns, while fields, conditions, params and child screens are held in memory. The static
 * loaders look a screen up in SdkState.sessionManager, create its controller from the osController
 * name and attach the screen; loading by identifier can also override request objects and merge
 * extra JSON into the screen's data. deepCopy rebuilds the whole tree so that each copy owns its
 * fields and children, and the db* methods read the stored child rows by foreign-key column.
 */
package com.gardafen.members.sdk.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "screens")
public final class Screen extends Model {

  public final static String TDScreenOptionAutoRefresh = "TDScreenOptionAutoRefresh";
  public final static String TDScreenOptionWaitForRefresh = "TDScreenOptionWaitForRefresh";

  public final static String TDScreenOptionPullToRefresh = "TDScreenOptionPullToRefresh";
  public final static String TDScreenOptionIsHome = "TDScreenOptionIsHome";
  public final static String TDScreenOptionNavBarOverlay = "TDScreenOptionNavBarOverlay";
  public final static String TDScreenOptionDispatchAnalyticsData = "TDScreenOptionDispatchAnalyticsData";
  public final static String TDScreenOptionStartNewFlow = "TDScreenOptionStartNewFlow";
  public final static String TDScreenOptionActionDismiss = "TDScreenOptionActionDismiss";
  public final static String TDScreenOptionDontSendParams = "TDScreenOptionDontSendParams";
  public final static String TDScreenOptionIsAppEntry = "TDScreenOptionIsAppEntry";
  public final static String TDScreenOptionIncludeAppEntryParams = "TDScreenOptionIncludeAppEntryParams";
  public final static String TDScreenOptionHasSensitiveData = "TDScreenOptionHasSensitiveData";
  public final static String TDScreenOptionNoBar = "TDScreenOptionNoBar";
  public final static String TDScreenOptionNoMasking = "TDScreenOptionNoMasking";
  public final static String TDScreenOptionIsCard = "TDScreenOptionIsCard";
  public final static String TDScreenOptionWhiteFooter = "TDScreenOptionWhiteFooter";
  public final static String TDScreenOptionTrackAction = "TDScreenOptionTrackAction";
  public final static String TDScreenOptionRequestReview = "TDScreenOptionRequestReview";
  public final static String TDScreenOptionClearSavedFieldValues = "TDScreenOptionClearSavedFieldValues";
  public final static String TDScreenOptionSaveFieldValues = "TDScreenOptionSaveFieldValues";
  public final static String TDScreenOptionKinsaAvailability = "TDScreenOptionKinsaAvailability";

  // keys
  public final static String SCREEN_DATA_KEY = "screen_data";

  @Column(name = "identifier")
  public String identifier;

  @Column(name = "name")
  public String name;

  @Column(name = "title")
  public String title;

  @Column(name = "osController")
  public String osController;

  @Column(name = "action")
  public FieldAction action;

  @Column(name = "saveScreen")
  public boolean saveScreen;

  @Column(name = "backgroundColor")
  public String backgroundColor;

  @Column(name = "barColor")
  public String barColor;

  @Column(name = "backgroundImage")
  public String backgroundImage;

  /**
   * This is a plain stored int column; it does not override Object.hashCode().
   */
  @Column(name = "hashCode")
  public int hashCode;

  @Column(name = "appVersion")
  public int appVersion;

  @Column(name = "timestamp")
  public long timestamp;

  // data
  public HashMap<String, Object> data;
  /**
   * These lists are not columns and exist only in memory; deepCopy copies them, and the db*
   * methods read their stored rows.
   */
  public List<FormField> fields;
  public List<FormField> footerFields;
  public List<FormField> hiddenFields;
  public List<FieldCondition> conditionals;
  public ArrayList<String> params;

  /**
   * Stored text column next to the in-memory params list. The constructor starts it empty, and
   * deepCopy does not carry it over.
   */
  @Column(name = "params")
  public String dbParams;

  @Column(name = "data")
  public byte [] dbData;

  @Column(name = "progress")
  public int progress;

  /**
   * Not stored, and not copied by deepCopy.
   */
  public Object delegate;
  public Object modalDelegate;

  // objects
  public List<Screen> childScreens;

  @Column(name = "parentScreen")
  public Screen parentScreen;

  /**
   * Starts every list and the map empty, so callers and deepCopy can add to them without null
   * checks.
   */
  public Screen() {
    data = new HashMap<>();
    fields = new ArrayList<>();
    footerFields = new ArrayList<>();
    hiddenFields = new ArrayList<>();
    conditionals = new ArrayList<>();
    params = new ArrayList<>();
    dbParams = "";
    childScreens = new ArrayList<>();
  }

  // Creates the controller for the screen and merges the given item into the screen's data
  public static ScreenController loadScreenByIdentifier(
    GardafenBaseActivity base,
    String screenIdentifier,
    RequestParams params,
    ScreenResponse response,
    JSONObject item) {

    // The merge below writes into this returned Screen instance itself.
    Screen screen = SdkState.sessionManager.findScreenByIdentifier(screenIdentifier);
    if (screen == null) {
      return null;
    }

    // As in loadScreenByName, an unknown osController gives no controller and null is returned.
    ScreenController controller = base.createControllerByName(screen.osController);
    if (controller == null) {
      return null;
    }

    // Send alternate request params and response delegate
    if (params != null) {
      // Overrides replace the controller's own objects only when given. Without params,
      // url_request_data is added to the controller's existing requestParams.
      controller.requestParams = params;
    }

    if (response != null) {
      controller.screenResponse = response;
    }

    if (item != null) {
      // Item keys overwrite matching keys of the existing screen_data object in place: {a:1,b:2}
      // merged with {b:3,c:4} gives {a:1,b:3,c:4}. If screen_data holds something other than a
      // JSONObject, the item is not stored at all.
      if (screen.data.containsKey(Screen.SCREEN_DATA_KEY)) {
        Object screenData = screen.data.get(Screen.SCREEN_DATA_KEY);
        if (screenData instanceof JSONObject) {
          JSONObject mergedScreenData = (JSONObject) screenData;
          Iterator<?> keys = item.keys();
          while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
              mergedScreenData.put(key, item.get(key));
            } catch (Exception ignored) {}
          }

          screen.data.put(Screen.SCREEN_DATA_KEY, mergedScreenData);
        }

      } else {
        // When there is no screen_data yet, the caller's item object itself is stored, so later
        // merges modify that same JSONObject.
        screen.data.put(SCREEN_DATA_KEY, item);
      }

      if (item.has("url_request_data")){
        // This string is used only in the debug log.
        String url_request_data = String.valueOf(item.opt("url_request_data"));

        // add URL request data to request params
        Logger.logDebug(Screen.class, " loadScreenByIdentifier, url_request_data: " + url_request_data);
        try {
          // optJSONObject yields null when the value is not a JSON object. The map's entries go
          // into requestParams.params through putAll, so keys of the same name are replaced.
          HashMap<String, Object> urlRequestData = JsonUtils.toMap(item.optJSONObject("url_request_data"));
          controller.requestParams.params.putAll(urlRequestData);
        }
        catch (JSONException e) {
          Logger.logError(Screen.class, " loadScreenByIdentifier, error processing url_request_data: " + e.getMessage());
        }
      }
    }

    controller.screen = screen;

    return controller;
  }

  /**
   * Same lookup as loadScreenByIdentifier but by name, with no overrides and no data merge.
   */
  public static ScreenController loadScreenByName(GardafenBaseActivity base, String screenName) {

    Screen screen = SdkState.sessionManager.findScreenByName(screenName);
    if (screen == null) {
      return null;
    }

    ScreenController controller = base.createControllerByName(screen.osController);
    if (controller == null) {
      return null;
    }

    controller.screen = screen;

    return controller;
  }

  /**
   * Searches body fields first and footer fields second, and returns the first name match or null.
   * Hidden fields are never searched.
   */
  public FormField fieldForFieldName(String name) {
    FormField field = null;
    for (FormField item: this.fields) {
      if (item.name.equals(name)) {
        field = item;
        break;
      }
    }

    if (field == null) {
      for (FormField item: this.footerFields) {
        if (item.name.equals(name)) {
          field = item;
          break;
        }
      }
    }

    return field;
  }

  /**
   * Builds a new, unsaved Screen. Settings and params are copied, and the action, fields,
   * conditions and child screens are deep-copied with the copy as their owner. data is a new map
   * holding the same values, so a screen_data JSONObject stays shared with the original. dbParams,
   * dbData and both delegates are not carried over.
   */
  public Screen deepCopy(Screen copyParent) {
    Screen copy = new Screen();
    copy.backgroundColor = this.backgroundColor;
    copy.backgroundImage = this.backgroundImage;
    copy.barColor = this.barColor;
    copy.data = new HashMap<>(this.data);
    copy.identifier = this.identifier;
    copy.name = this.name;
    copy.osController = this.osController;
    copy.progress = this.progress;
    copy.saveScreen = this.saveScreen;
    copy.title = this.title;
    copy.action = action != null ? action.deepCopy(copy, null) : null;
    for (FormField field: this.fields) {
      // Each of the three lists passes the copy in a different argument position of
      // FormField.deepCopy, according to whether the field is a body, footer or hidden field.
      copy.fields.add(field.deepCopy(copy.fields, copy, null, null, null));
    }
    for (FormField footerField: this.footerFields) {
      copy.footerFields.add(footerField.deepCopy(copy.footerFields, null, copy, null, null));
    }
    for (FormField hiddenField: this.hiddenFields) {
      copy.hiddenFields.add(hiddenField.deepCopy(copy.hiddenFields, null, null, copy, null));
    }
    for (FieldCondition conditional: this.conditionals) {
      copy.conditionals.add(conditional.deepCopy(copy));
    }
    copy.params = new ArrayList<>(this.params);
    // Recursive: each child is copied with this copy as its parent, so the whole subtree is
    // duplicated.
    for (Screen childScreen: this.childScreens) {
      copy.childScreens.add(childScreen.deepCopy(copy));
    }
    copy.parentScreen = copyParent;
    copy.hashCode = this.hashCode;
    copy.appVersion = this.appVersion;
    copy.timestamp = this.timestamp;
    return copy;
  }

  /**
   * Each db* method queries the rows whose named column refers to this screen's id, so the results
   * depend on the screen having been saved.
   */
  public List<Screen> dbChildScreens() {
    return getMany(Screen.class, "parentScreen");
  }

  public List<FormField> dbFields() {
    return getMany(FormField.class, "screen");
  }

  public List<FormField> dbFooterFields() {
    return getMany(FormField.class, "screenFooter");
  }

  public List<FormField> dbHiddenFields() {
    return getMany(FormField.class, "screenHiddenFields");
  }

  public List<FieldCondition> dbConditionals() {
    return getMany(FieldCondition.class, "screen");
  }
}
