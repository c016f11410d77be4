/*
 * ActiveAndroid model for one form field in the fields table. Three separate screen columns tie a
 * field to a screen's body, its footer or its hidden fields, and a field may also belong to a
 * conditional. Padding, params and data have in-memory forms beside string or byte columns for
 * persistence. Options and links load from their own tables through dbOptions and dblinks. View
 * state, such as the built view, margin and click listener, lives only in memory. deepCopy places
 * a field under a new screen, list and conditional, and copies its options, links and action along
 * with it.
 */
package com.gardafen.members.sdk.model;

import android.view.View;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.gardafen.members.sdk.views.EdgeInsets;
import com.gardafen.members.sdk.views.FieldConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Table(name = "fields")
public final class FormField extends Model {

    public static final String FIELD_DATA_KEY = "field_data";

    @Column(name = "name")
    public String name = "";

    @Column(name = "title")
    public String title = "";

    @Column(name = "text")
    public String text = "";

    @Column(name = "placeholder")
    public String placeholder = "";

    @Column(name = "image")
    public String image = "";

    @Column(name = "color")
    public String color = "";

    @Column(name = "osController")
    public String osController = "";

    @Column(name = "textColor")
    public String textColor = "";

    @Column(name = "type")
    public String type = "";

    public EdgeInsets padding = new EdgeInsets();
    @Column(name = "padding")
    public String dbPadding = ""; //for SQLite persistence only

    public ArrayList<String> params = new ArrayList<>();
    @Column(name = "params")
    public String dbParams = ""; //for SQLite persistence only

    @Column(name = "screen")
    public Screen screen;
    @Column(name = "screenFooter")
    public Screen screenFooter;
    @Column(name = "screenHiddenFields")
    public Screen screenHiddenFields;
    /**
     * This is the list that holds this field, not a list of its children; deepCopy sets it to the
     * list the copy is added to.
     */
    public List<FormField> fields;

    public List<Link> links = new ArrayList<>();
    public List<FieldOption> options = new ArrayList<>();

    @Column(name = "action")
    public FieldAction action;

    @Column(name = "conditional")
    public FieldCondition conditional;

    @Column(name = "accessibilityLabel")
    public String accessibilityLabel;


    @Column(name = "data")
    public byte[] dbData; //for SQLite persistence

    public HashMap<String, Object> data = new HashMap<>();

    public List<FieldOption> dbOptions() {
        return getMany(FieldOption.class, "field");
    }

    public List<Link> dblinks() {
        return getMany(Link.class, "field");
    }

    public boolean addedToRoot;
    public View view;
    public int topMargin;
    public FieldConsumer clickActionListener;

    /**
     * Scans in order and returns the first field whose name equals the argument, or null. A null
     * name matches nothing, and the list must not contain null entries.
     */
    public static FormField getFieldByName(List<FormField> fields, String name) {
        for (FormField field : fields) {
            if (field.name.equals(name)) {
                return field;
            }
        }

        return null;
    }

    public FormField deepCopy(List<FormField> parentFieldList,
                              Screen parentScreen,
                              Screen parentFooterScreen,
                              Screen parentHiddenFieldsScreen,
                              FieldCondition parentConditional) {
        FormField copy = new FormField();

        copy.color = color;
        copy.image = image;
        copy.name = name;
        copy.osController = osController;
        // The same EdgeInsets object is reused by both fields rather than copied.
        copy.padding = padding;
        copy.params = new ArrayList<>(params);
        copy.placeholder = placeholder;


        copy.text = text;
        copy.textColor = textColor;
        copy.title = title;

        copy.type = type;

        for (Link link : links) {
            // Links and options are copied with the new field as their owner.
            Link copyLink = link.deepCopy(copy, null);
            copy.links.add(copyLink);
        }

        for (FieldOption option : options) {
            copy.options.add(option.deepCopy(copy));
        }

        // The copied action points to the new screen and to this new field.
        copy.action = action != null ? action.deepCopy(parentScreen, copy) : null;
        copy.screen = parentScreen;
        copy.screenFooter = parentFooterScreen;
        copy.screenHiddenFields = parentHiddenFieldsScreen;
        copy.conditional = parentConditional;

        copy.accessibilityLabel = accessibilityLabel;

        // The view, listener and layout state carry over by reference, so the copy shares the
        // original's built view.
        copy.addedToRoot=addedToRoot;
        copy.view=view;
        copy.fields=parentFieldList;
        copy.clickActionListener=clickActionListener;
        copy.topMargin=topMargin;
        // The map is new but its values are shared with the original.
        copy.data = new HashMap<>(data);


        return copy;
    }

    /**
     * A field counts as a footer only when it is linked to a screen through screenFooter.
     */
    public boolean isFooter() {
        return screenFooter != null;
    }

    public void setOnActionListener(FieldConsumer clickActionListener) {
        this.clickActionListener = clickActionListener;
    }
}
