/*
 * Holds one fixed int constant, which javac copies into each class using it.
 */
package com.gardafen.members.sdk;

public final class StringIds {
    public static final int string7f12020c = 2131886604;
}
