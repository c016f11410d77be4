/*
 * Single-method callback that receives two boolean flags; it can be used as a lambda target.
 */
package com.gardafen.members.sdk.utils;

@FunctionalInterface
public interface DualFlagCallback {
    void onFlags(boolean flag1, boolean flag2);
}
