/*
 * Callback receiving an activity's request code, result code and returned Intent.
 */
package com.gardafen.members.sdk.utils;

import android.content.Intent;

public interface ActivityResultListener {
  void onActivityResult(int requestCode, int resultCode, Intent data);
}
