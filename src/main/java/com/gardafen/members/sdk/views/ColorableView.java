package com.gardafen.members.sdk.views;

/**
 * A view whose tint can be changed as a whole, e.g. when a timer re-enables it.
 */
public interface ColorableView {
    void setColor(int color);
}
