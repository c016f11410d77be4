package com.gardafen.members.sdk.internal;

/**
 * Maps a string to its localized form.
 */
public interface StringLocalizer {

    /**
     * @param string the string to localize
     * @return the localized string
     */
    String localize(String string);

}
