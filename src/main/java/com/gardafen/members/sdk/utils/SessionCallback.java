/*
 * Callback delivering a screen controller with an untyped HashMap of timings.
 */
package com.gardafen.members.sdk.utils;

import com.gardafen.members.sdk.controllers.shared.ScreenController;

import java.util.HashMap;

public interface SessionCallback {
  void onSessionResult(ScreenController controller, HashMap timings);
}
