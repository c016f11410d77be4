/*
 * Pairs a StateListDrawable, which picks an image by view state, with a display name. The
 * constructor and setters store the given references as they are.
 */
package com.melvilia.core.model;

import android.graphics.drawable.StateListDrawable;

public class ImagePickerData {

    private StateListDrawable states;

    private String name;

    public ImagePickerData(StateListDrawable states, String name) {
        this.states = states;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public StateListDrawable getStates() {
        return states;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStates(StateListDrawable states) {
        this.states = states;
    }
}
