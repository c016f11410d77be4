/*
 * Callback receiving a choice type, the selected strings and their indices.
 */
package com.gardafen.members.sdk.utils;

public interface ItemSelectionCallback {
    void onItemSelected(int choiceType, String[] strings, int[] indices);
}
