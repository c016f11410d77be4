/*
 * Callback delivering an image asset together with one boolean flag.
 */
package com.gardafen.members.sdk.utils;

import com.gardafen.members.sdk.model.ImageAsset;

public interface ProfileFlagCallback {
    void onProfileFlag(ImageAsset asset, boolean flag1);
}
