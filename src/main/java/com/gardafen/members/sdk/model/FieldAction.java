/*
 * ActiveAndroid model for an action stored in the actions table. It links to a form field, a
 * screen or a campaign notification. The JSON data and the navigation lists each have an in-memory
 * form alongside a byte or string column used for persistence. deepCopy rebuilds an action for a
 * copied screen and field, and isNetworkAction classifies it by type.
 */
package com.gardafen.members.sdk.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.gardafen.members.sdk.model.campaign.CampaignNotification;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "actions")
public final class FieldAction extends Model {

    public static final String TDActionNavActivateSuggestionChip = "TDActionNavActivateSuggestionChip";
    public static final String TDActionNavCloseModalScreen = "TDActionNavCloseModalScreen";
    public static final String TDActionNavHighlightSuggestionChip = "TDActionNavHighlightSuggestionChip";
    public static final String TDActionNavPushViewController = "TDActionNavPushViewController";
    public static final String TDActionNavShowHUD = "TDActionNavShowHUD";
    public static final String TDActionNavShowPlaceholderBubble = "TDActionNavShowPlaceholderBubble";

    /**
     * In-memory form of the data; the dbData column below is its persisted form.
     */
    public JSONObject data;
    @Column(name = "data")
    public byte[] dbData; //for SQLite persistence

    @Column(name = "field")
    public FormField field;

    @Column(name = "needsValidation")
    public boolean needsValidation;

    @Column(name = "notification")
    public CampaignNotification notification;

    @Column(name = "screen")
    public Screen screen;

    @Column(name = "trackingKey")
    public String trackingKey;

    @Column(name = "type")
    public String type;

    @Column(name = "value")
    public String value;

    public ArrayList<String> preNavigation = new ArrayList<>();
    @Column(name = "preNavigation")
    public String dbPreNavigation = ""; // for SQLite persistence

    public ArrayList<String> postNavigation = new ArrayList<>();
    @Column(name = "postNavigation")
    public String dbPostNavigation = ""; //for SQLite persistence

    /**
     * The data and both navigation lists are copied, so edits to the copy do not reach the
     * original. field and screen point to the given new parents, while notification is shared by
     * reference with the original.
     */
    public FieldAction deepCopy(Screen parentScreen, FormField parentField) {
        FieldAction copy = new FieldAction();

        // JSONObject is mutable, so copy it through its string form
        if (data != null) {
            try {
                // If parsing the string form fails, the exception is swallowed and copy.data stays
                // null.
                copy.data = new JSONObject(data.toString());
            } catch (JSONException e) { }
        }

        copy.needsValidation = needsValidation;
        copy.type = type;
        copy.value = value; //strings are immutable
        copy.preNavigation = new ArrayList<>(preNavigation);
        copy.postNavigation = new ArrayList<>(postNavigation);
        copy.trackingKey = trackingKey;

        copy.field = parentField;
        copy.screen = parentScreen;

        copy.notification = notification;

        return copy;
    }

    /**
     * type must not be null here, since it is the receiver of equals; only "url" and "alert_url"
     * count as network actions.
     */
    public boolean isNetworkAction() {
        return type.equals("url") || type.equals("alert_url");
    }

    @Override
    public String toString() {
        // Only type and value are printed.
        return "Action{" +
                "type='" + type + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
