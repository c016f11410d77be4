/*
 * Declares a single no-argument callback, perform, with no result.
 */
package com.gardafen.members.sdk.views;

public interface ActionCallback {
    public void perform();
}
