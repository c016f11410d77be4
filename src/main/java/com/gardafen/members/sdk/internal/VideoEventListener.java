/*
 * Callback that receives video events, each tagged as informational or an error, with a message.
 */
package com.gardafen.members.sdk.internal;

public interface VideoEventListener {
    public enum EventType {
        INFO, ERR
    }
    public void onEvent(EventType type, String message);
}
