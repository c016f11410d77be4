/*
 * Listener told, with a timestamp, when a named event starts or ends.
 */
package com.gardafen.members.sdk.utils;

public interface TimedEventListener {
  void onEventStarted(long timestamp, String eventName);

  void onEventEnded(long timestamp, String eventName);

  void onEventCleared();
}
