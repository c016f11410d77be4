/*
 * ActiveAndroid model for a conditional in the conditionals table. It holds a field name, a type
 * and a value, and owns a list of form fields. dbFields loads the stored fields through their
 * conditional column, while fields is the in-memory list.
 */
package com.gardafen.members.sdk.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "conditionals")
public final class FieldCondition extends Model {

    public List<FormField> fields = new ArrayList<>();
    public List<FormField> dbFields() {
        return getMany(FormField.class, "conditional");
    }

    @Column(name = "fieldName")
    public String fieldName;

    @Column(name = "screen")
    public Screen screen;

    @Column(name = "type")
    public String type;

    @Column(name = "value")
    public String value;

    public FieldCondition deepCopy(Screen parentScreen) {
        FieldCondition copy = new FieldCondition();

        copy.fieldName = fieldName;
        copy.type = type;
        copy.value = value;

        // Each child copy gets copy.fields as its containing list and this copy as its
        // conditional, which ties the copied subtree to the new condition.
        for (FormField field : fields) {
            copy.fields.add(field.deepCopy(copy.fields, parentScreen, null, null, copy));
        }

        copy.screen = parentScreen;
        return copy;
    }
}
