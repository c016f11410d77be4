// Stand-in for the fork-only upgrade marker of the ActiveAndroid fork the SDK was built with
// (library not served by a registry): the database version the last open upgraded from, -1 if none.
package com.activeandroid;

public final class d_2 {
    public static int upgradedFrom = -1;

    private d_2() {
    }
}
