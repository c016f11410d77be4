/*
 * Carries a single next_action string through a plain getter and setter, with no serialized-name
 * annotation on the field.
 */
package com.melvilia.core.model.Rain;

import com.melvilia.core.model.BaseModel;

public class ActionDetail extends BaseModel {
    private String next_action;

    public String getNext_action() {
        return next_action;
    }

    public void setNext_action(String next_action) {
        this.next_action = next_action;
    }
}
