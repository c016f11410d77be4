/*
 * Hooks that ReorderTouchCallback calls on a view holder when a drag or swipe on it starts and
 * ends.
 */
package com.melvilia.mybenefitswork.reorder.touch;

public interface DragStateAware {
    void onItemSelected();
    void onItemClear();
}
