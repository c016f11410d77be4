/*
 * Moves the user's profile fields and top-level screens between the ActiveAndroid database and
 * this singleton's memory. migrateToMemory copies the user's names, member id and username into
 * fields, blanks them on the stored record, and moves each screen out of the session manager into
 * two maps keyed by identifier and by name. migrateToDbAsync reverses this on a background thread:
 * it writes the fields back, saves the profile and hands deep copies of the held screens back to
 * the session manager. dataInMemory tracks which side holds the data, and nothing moves when the
 * SDK runs standalone.
 */
package com.gardafen.members.sdk.model;

import com.activeandroid.ActiveAndroid;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.utils.AppInitializer;
import com.gardafen.members.sdk.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DbMigrations {

    public interface MigrationCompleteListener {
        void complete();
    }


    public String firstName;
    public String lastName;
    public int memberID;
    public String username;
    public final HashMap<String, Screen> secureScreenByIdentifiers = new HashMap<>();
    public final HashMap<String, Screen> secureScreenByNames = new HashMap<>();
    public static DbMigrations instance;
    public boolean dataInMemory = false;
    /**
     * Set by migrateToDbAsync before its thread starts and cleared by migrateToDb. If
     * migrateToMemory runs first, it finishes the write-back itself, and the thread then finds
     * nothing to do.
     */
    private boolean migrationPending = false;

    /**
     * Creation of the instance is synchronized; migrations also synchronize on the instance.
     */
    public static synchronized DbMigrations getInstance() {
        if (instance == null) {
            instance = new DbMigrations();
        }
        return instance;
    }

    private synchronized void migrateToDb() {
        if (!migrationPending) {
            return;
        }
        // Cleared before any work is done, so each pending request is written back at most once.
        migrationPending = false;
        AppInitializer.initialize();
        // Each in-memory field is cleared right after it is copied back onto the profile, so the
        // values do not stay held here too.
        if (SdkState.userProfile != null) {
            SdkState.userProfile.setFirstName(firstName);
            firstName = null;
            SdkState.userProfile.setLastName(lastName);
            lastName = null;
            SdkState.userProfile.setMemberID(memberID);
            memberID = 0;
            SdkState.userProfile.setUsername(username);
            username = null;
            SdkState.userProfile.save();
        }
        ArrayList<Screen> screens = new ArrayList<>();
        // Removing through the iterator empties the identifier map while it is being walked, and
        // the name map is emptied entry by entry alongside it. Each screen goes back as a deep
        // copy made with a null argument.
        Iterator<Map.Entry<String, Screen>> screenIterator = secureScreenByIdentifiers.entrySet().iterator();
        while (screenIterator.hasNext()) {
            Map.Entry<String, Screen> entry = screenIterator.next();
            Screen screen = entry.getValue();
            screenIterator.remove();
            secureScreenByNames.remove(screen.name);
            screens.add(screen.deepCopy(null));
        }
        SdkState.sessionManager.updateScreens(screens);
    }

    public synchronized void migrateToDbAsync(final MigrationCompleteListener listener) {
        // When nothing is held in memory or the SDK is standalone, the listener is called at once
        // on the caller's thread.
        if (!dataInMemory || AppUtils.isSdkStandalone()) {
            if (listener != null) {
                listener.complete();
            }
            return;
        }
        // Both flags change under the lock before the thread starts. A second call then returns
        // straight away, and migrateToMemory sees the pending work.
        dataInMemory = false;
        migrationPending = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener runs on this background thread, not on the thread that called
                // migrateToDbAsync.
                migrateToDb();
                if (listener != null) {
                    listener.complete();
                }
            }
        }, "td__DataManager migrateToDbAsync");
        thread.start();
    }

    public synchronized void migrateToMemory() {
        if (dataInMemory) {
            return;
        }
        if (AppUtils.isSdkStandalone()) {
            return;
        }
        // Finishes any pending write-back first, so memory is filled from up-to-date stored data.
        migrateToDb();
        dataInMemory = true;
        AppInitializer.initialize();
        // The user save and the screen moves run inside one transaction. endTransaction in the
        // finally block ends it whether or not setTransactionSuccessful was reached.
        ActiveAndroid.beginTransaction();
        try {
            saveUserToMemory(SdkState.userProfile);
            for (Screen screen : SdkState.sessionManager.screens) {
                saveScreenToMemory(screen);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Screens that have a parentScreen are skipped, so only top-level screens are held. A later
     * screen with the same identifier or name replaces the earlier map entry.
     */
    public void saveScreenToMemory(Screen newScreen) {
        if (newScreen == null) {
            return;
        }
        if (newScreen.parentScreen != null) {
            return;
        }
        SdkState.sessionManager.removeScreen(newScreen);
        secureScreenByIdentifiers.put(newScreen.identifier, newScreen);
        secureScreenByNames.put(newScreen.name, newScreen);
    }

    /**
     * Reads each value through its Direct getter, then nulls or zeroes it on the record and saves,
     * so the stored row no longer holds these values.
     */
    public void saveUserToMemory(User2 user) {
        if (user == null) {
            return;
        }
        this.firstName = user.getFirstNameDirect();
        user.setFirstName(null);
        this.lastName = user.getLastNameDirect();
        user.setLastName(null);
        this.memberID = user.getMemberIDDirect();
        user.setMemberID(0);
        this.username = user.getUsernameDirect();
        user.setUsername(null);
        user.save();
    }
}
