package com.melvilia.mybenefitswork.widget.swipelayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps which rows of a list are swiped open, by a key per row, across view recycling and
 * instance state.
 */
public class SwipeStateHelper {

    private static final String OPEN_KEYS = "SwipeStateHelper.openKeys";

    private final Map<String, SwipeMenuLayout> layouts = new HashMap<>();
    private final Set<String> openKeys = new HashSet<>();

    /** Ties the row's layout to its key and shows it open or closed as last left. */
    public void bind(final SwipeMenuLayout layout, final String key) {
        layouts.values().remove(layout);
        layouts.put(key, layout);
        layout.bindState(this, key, openKeys.contains(key));
    }

    public void open(String key) {
        openKeys.add(key);
        SwipeMenuLayout layout = layouts.get(key);
        if (layout != null) {
            layout.open(true);
        }
    }

    public void close(String key) {
        openKeys.remove(key);
        SwipeMenuLayout layout = layouts.get(key);
        if (layout != null) {
            layout.close(true);
        }
    }

    public void closeLayout(String key) {
        close(key);
    }

    public void saveStates(Bundle outState) {
        if (outState != null) {
            outState.putStringArrayList(OPEN_KEYS, new ArrayList<>(openKeys));
        }
    }

    public void restoreStates(Bundle inState) {
        if (inState != null && inState.getStringArrayList(OPEN_KEYS) != null) {
            openKeys.clear();
            openKeys.addAll(inState.getStringArrayList(OPEN_KEYS));
        }
    }

    void onStateChanged(String key, boolean opened) {
        if (opened) {
            openKeys.add(key);
        } else {
            openKeys.remove(key);
        }
    }
}
