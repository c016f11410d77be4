/*
 * Turns screen JSON into a tree of Screen objects with their fields, footer fields, conditional
 * field groups, hidden fields, actions, links and options. parseScreen is the entry point: it
 * fills the scalar properties and hands the field arrays to parseFields, which calls parseField
 * per element. It then builds the screen action, the conditionals and the hidden fields, and
 * recurses into child screens. Each built object keeps a back-reference to its owner (screen,
 * field, option or conditional). Missing string keys come out as empty strings through optString,
 * so later checks test isEmpty rather than null. Non-object entries in field, link, conditional
 * and child-screen arrays are skipped rather than failing the parse.
 */
package com.gardafen.members.sdk.utils;

import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FieldCondition;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Link;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.views.EdgeInsets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static methods to build screens from JSON data.
 */
public final class ScreenParser
{
    //////////////////////////////////////////////////////////////////////////////////////////////
    //                             Static Screen Deserialization Methods                        //
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    /** Constructs a FieldAction object from the provided JSON object. */
    public static FieldAction parseAction(JSONObject json)
    {
        // Builds a standalone action with no owning field or screen.
        return buildAction(json, null, null);
    }
    
    
    private static FieldAction buildAction(JSONObject actionJson,
                                           FormField field, Screen screen)
    {
        // A missing "action" key reaches here as null, so fields and screens without one keep a
        // null action.
        if (actionJson == null)
        {
            return null;
        }
        
        FieldAction action = new FieldAction();
        
        // Absent keys become empty strings, and needsValidation defaults to false.
        action.type = actionJson.optString("type");
        action.value = actionJson.optString("value");
        action.needsValidation = actionJson.optBoolean("needsValidation", false);
        action.field = field;
        action.data = actionJson.optJSONObject("data");
        action.screen = screen;
        action.trackingKey = actionJson.optString("trackingKey");
        
        // These are pipe-separated step lists; "a|b" appends "a" and "b", and an absent key
        // appends nothing.
        splitParams(actionJson.optString("preNavigation"), action.preNavigation);
        splitParams(actionJson.optString("postNavigation"), action.postNavigation);
        
        return action;
    }
    
    
    private static void parseConditionals(Screen screen, JSONArray conditionals)
    {
        if (conditionals == null || conditionals.length() == 0)
        {
            return;
        }
        
        for (int i = 0; i < conditionals.length(); i++)
        {
            JSONObject o = conditionals.optJSONObject(i);
            if (o == null)
            {
                continue;
            }
            
            FieldCondition conditional = new FieldCondition();
            conditional.screen = screen;
            conditional.fieldName = o.optString("fieldName");
            conditional.type = o.optString("type");
            conditional.value = o.optString("value");
            
            // The conditional's fields go into its own list, not screen.fields. They still get
            // field.screen set, since isFooter is false, and they carry the conditional as a
            // back-reference.
            ScreenParser.parseFields(conditional.fields, o.optJSONArray("fields"), false,
                                          screen, conditional);
            
            screen.conditionals.add(conditional);
        }
    }
    
    
    public static FormField parseField(JSONObject fieldJson, List<FormField> parentFields,
                                             boolean isFooter, Screen screen,
                                             FieldCondition conditional)
    {
        FormField field = new FormField();
        field.conditional = conditional;
        
        // A footer field points at its screen through screenFooter and leaves screen null, and a
        // body field does the reverse, so code can tell which list a field came from.
        if (isFooter) field.screenFooter = screen;
        else field.screen = screen;
        
        // Stores the list the field is being added to, letting the field reach its siblings.
        field.fields = parentFields;
        
        field.name = fieldJson.optString("name");
        field.type = fieldJson.optString("type");
        
        // Only the "iOS" entry of osController is read.
        JSONObject osControllers = fieldJson.optJSONObject("osController");
        if (osControllers != null)
        {
            field.osController = osControllers.optString("iOS");
        }
        
        field.title = fieldJson.optString("title");
        field.color = fieldJson.optString("color");
        field.textColor = fieldJson.optString("textColor");
        field.image = fieldJson.optString("image");
        
        field.action = buildAction(fieldJson.optJSONObject("action"), field, null);
        
        field.text = fieldJson.optString("text");
        
        // has() alone does not ensure an object value, so a non-object "accessibility" is
        // ignored.
        JSONObject accessibility = fieldJson.optJSONObject("accessibility");
        if (accessibility != null)
        {
            field.accessibilityLabel = accessibility.optString("label");
        }
        
        // Params
        splitParams(fieldJson.optString("params"), field.params);
        
        // Padding
        field.dbPadding = fieldJson.optString("padding");
        // The raw padding string is kept in dbPadding, and an EdgeInsets is built only when that
        // string is non-empty; otherwise padding keeps its default.
        if (!field.dbPadding.isEmpty())
        {
            field.padding = new EdgeInsets(field.dbPadding);
        }
        
        field.placeholder = fieldJson.optString("placeholder");
        
        // Field-level links carry the field and no option; links inside options are built in
        // parseOptions with the reverse.
        parseLinks(field.links, fieldJson.optJSONArray("links"), null, field);
        parseOptions(field, fieldJson.optJSONArray("options"));
        
        // opt returns null only for an absent key; an explicit JSON null comes back as
        // JSONObject.NULL and is stored too. The value is kept as raw JSON under "field_data".
        Object fieldData = fieldJson.opt("data");
        if (fieldData != null)
        {
            field.data.put("field_data", fieldData);
        }
        
        return field;
    }
    
    
    public static void parseFields(List<FormField> fields, JSONArray fieldsJson, boolean isFooter,
                                    Screen screen, FieldCondition conditional)
    {
        if (fieldsJson == null || fieldsJson.length() == 0)
        {
            return;
        }
        
        // Fields are appended in JSON order, and a non-object entry is skipped without affecting
        // the rest.
        for (int i = 0; i < fieldsJson.length(); i++)
        {
            JSONObject o = fieldsJson.optJSONObject(i);
            if (o == null)
            {
                continue;
            }
            
            // The field receives the target list before it is appended to that list.
            FormField field = parseField(o, fields, isFooter, screen, conditional);
            fields.add(field);
        }
    }
    
    
    public static void parseLinks(List<Link> links, JSONArray linksJson,
                                            FieldOption option, FormField field)
    {
        if (linksJson == null)
        {
            return;
        }
        
        // An empty array adds nothing; a missing one returns early.
        for (int i = 0; i < linksJson.length(); i++)
        {
            JSONObject o = linksJson.optJSONObject(i);
            if (o == null)
            {
                continue;
            }
            
            Link link = new Link();
            link.fieldOption = option;
            link.field = field;
            link.range = o.optString("range");
            link.string = o.optString("string");
            link.url = o.optString("url");
            
            links.add(link);
        }
    }
    
    
    private static void parseOptions(FormField f, JSONArray optionsJson)
    {
        if (optionsJson == null)
        {
            return;
        }
        
        for (int i = 0; i < optionsJson.length(); i++)
        {
            try
            {
                // Each element has its own try, so an element that throws is dropped and the loop
                // goes on with the next.
                Object originalOption = optionsJson.get(i);
                if (originalOption == null)
                {
                    continue;
                }
                
                FieldOption option = new FieldOption();
                option.field = f;
                
                // A plain string sets only the option text; an object also sets value, name,
                // selected and its links. Any other value, such as a number, still adds an option
                // whose fields keep their defaults.
                if (originalOption instanceof String)
                {
                    option.text = (String)originalOption;
                }
                else if (originalOption instanceof JSONObject)
                {
                    JSONObject map = (JSONObject)originalOption;
                    option.text = map.optString("text");
                    option.value = map.optString("value");
                    option.name = map.optString("name");
                    option.selected = map.optBoolean("selected", false);
                    
                    parseLinks(option.links, map.optJSONArray("links"), option, null);
                }
                
                f.options.add(option);
            }
            catch (Exception e){/* Do nothing */}
        }
    }
    
    
    
    private static void splitParams(String original, ArrayList<String> destination)
    {
        // Callers pass optString results, which are empty rather than null for an absent key; a
        // null original would throw here.
        if (original.isEmpty())
        {
            return;
        }
        
        // The pipe is escaped because split takes a regex. "a||b" yields "a", "" and "b", but
        // trailing empty pieces are dropped, so "a|" yields only "a". Results are appended, and
        // the destination is never cleared.
        String[] split = original.split("\\|");
        for (String s : split)
        {
            destination.add(s);
        }
    }
    
    
    /** Constructs and returns a Screen object from the provided json object. */
    public static Screen parseScreen(JSONObject screenJson, Screen parent, int appVersion)
    {
        Screen screen = new Screen();
        screen.parentScreen = parent;
        screen.name = screenJson.optString("name");
        screen.appVersion = appVersion;
        // The hash is computed by AppUtils.hashJsonObject over the screen JSON passed in, and the
        // timestamp records parse time in epoch milliseconds.
        screen.hashCode = AppUtils.hashJsonObject(screenJson);
        screen.timestamp = System.currentTimeMillis();
        
        screen.identifier = screenJson.optString("identifier");
        // A screen without an identifier falls back to its name, so identifier is empty only when
        // both are.
        if (screen.identifier.isEmpty()) screen.identifier = screen.name;
        
        screen.saveScreen = screenJson.optBoolean("saveScreen");
        
        screen.title = screenJson.optString("title");
        
        JSONObject osControllers = screenJson.optJSONObject("osController");
        if (osControllers != null)
        {
            screen.osController = osControllers.optString("iOS");
        }
        
        screen.progress = screenJson.optInt("progress", 0);
        
        // Data
        Object data = screenJson.opt("data");
        if (data != null)
        {
            screen.data.put("screen_data", data);
        }
        
        // Background color and image
        screen.backgroundColor = screenJson.optString("backgroundColor", "white");
        // The "white" default covers an absent key; this second check also turns an explicit empty
        // string into "white".
        if (screen.backgroundColor.isEmpty()) screen.backgroundColor = "white";
        
        // Params
        splitParams(screenJson.optString("params"), screen.params);
        
        screen.backgroundImage = screenJson.optString("backgroundImage");
        
        // Color of top bar
        screen.barColor = screenJson.optString("barColor");
        
        // Body and footer fields are parsed before the screen action and the conditionals. The
        // screen action is then built with the screen as owner and no field.
        parseFields(screen.fields, screenJson.optJSONArray("fields"), false, screen, null);
        parseFields(screen.footerFields, screenJson.optJSONArray("footerFields"), true, screen, null);
        
        screen.action = buildAction(screenJson.optJSONObject("action"), null, screen);
        
        parseConditionals(screen, screenJson.optJSONArray("conditionals"));
        
        // Hidden fields
        JSONObject hiddenFields = screenJson.optJSONObject("hiddenFields");
        if (hiddenFields != null)
        {
            try
            {
                Iterator<String> fieldNames = hiddenFields.keys();
                while (fieldNames.hasNext())
                {
                    String fieldName = fieldNames.next();
                    FormField field = new FormField();
                    field.name = fieldName;
                    // Every hidden value is kept as text, so a number or boolean reads as written
                    // (4101 as "4101"). Any failure stops the loop, and the fields added so far
                    // are kept.
                    field.text = Objects.toString(JsonUtils.toJavaValue(hiddenFields.get(fieldName)), null);
                    field.screenHiddenFields = screen;
                    
                    screen.hiddenFields.add(field);
                }
            }
            catch (Exception e) {/* Do nothing */}
        }
        
        // Children are parsed recursively with this screen as parent and the same appVersion, so
        // nesting depth follows the JSON; non-object entries are skipped.
        JSONArray childScreens = screenJson.optJSONArray("childScreens");
        if (childScreens != null)
        {
            for (int i = 0; i < childScreens.length(); i++)
            {
                JSONObject childJson = childScreens.optJSONObject(i);
                if (childJson == null)
                {
                    continue;
                }
                
                Screen childScreen = parseScreen(childJson, screen, appVersion);
                
                screen.childScreens.add(childScreen);
            }
        }
        
        return screen;
    }
}
