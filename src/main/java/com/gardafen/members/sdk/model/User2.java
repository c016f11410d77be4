/*
 * Persists the signed-in user as an ActiveAndroid row and manages the in-memory current profile
 * held in SdkState. createUserWithData builds a user from login JSON and publishes it as
 * SdkState.userProfile. logOutBackgroundTasks clears that profile, the session and the API tokens.
 * The name and member ID getters prefer values in SdkState.userCredentials and fall back to the
 * stored columns, while the Direct getters always return the columns.
 */
package com.gardafen.members.sdk.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * User information and object
 */
@Table(name = "users")
public final class User2 extends Model
{
    /**
     * Whether the user has a PIN enabled
     */
    @Column(name = "hasPinEnabled") public boolean hasPinEnabled;

    /**
     * Count of wrong PIN entries; this class only stores it.
     */
    @Column(name = "wrongPinAttempts") public int wrongPinAttempts;
    /**
     * User ID
     */
    @Column(name = "userID") public int userID;
    /**
     * User first name
     */
    @Column(name = "firstName") private String firstName;
    /**
     * User last name
     */
    @Column(name = "lastName") private String lastName;
    /**
     * User name
     */
    @Column(name = "username") private String username;
    /**
     * Read through getMemberID, which can return the in-memory credentials value instead.
     */
    @Column(name = "memberID") private int memberID;
    /**
     * User pin
     */
    @Column(name = "pin") public String pin;

    /**
     * Package-private column, exposed through getFingerprintSI and setFingerprintSI.
     */
    @Column(name = "hasTouchIdEnabled") boolean hasTouchIdEnabled;

    /**
     * Creates a user object from JSON and sets it as the current user profile.
     *
     * @param data the user data
     */
    public static User2 createUserWithData(final JSONObject data) {

        if (data == null) {
            return null;
        }

        // A missing "person_id" gives -1, which becomes the new user's userID.
        final int personID = data.optInt("person_id", -1);
        User2 user = null;
        // Stored users are deleted and looked up only when the SDK is not standalone; in
        // standalone mode a new object is always built.
        if (!AppUtils.isSdkStandalone()) {
            // Only one stored user is kept: remove all stored users first
            final List<User2> allUsers = new Select()
                    .from(User2.class).execute();
            if (allUsers != null) {
                for (final User2 userToDelete : allUsers) {
                    userToDelete.delete();
                }
            }
            user = new Select().from(User2.class)
                    .where("userID = ?", personID).executeSingle();
        }

        // The new object is only assigned to SdkState here; this method never calls save.
        if (user == null) {
            user = new User2();
            user.userID = personID;
            user.firstName = data.optString("first_nm");
            user.lastName = data.optString("last_nm");
            user.username = data.optString("user_nm");
            // The member ID comes from "domain_id", then from "member_id", and is -1 when neither
            // key is present.
            user.memberID = data.optInt("domain_id", -1);
            if (user.memberID == -1) {
                user.memberID = data.optInt("member_id", -1);
            }
        }

        SdkState.userProfile = user;
        return user;
    }

    /**
     * Log out user - remove any persistent data for any user
     */
    public static void logOutBackgroundTasks() {

        SdkState.userProfile = null;
        SdkState.sessionManager.onLogout();

        // The logout request runs off the calling thread. Inside it, the tokens are cleared only
        // after the DELETE call, so that call is made before the credentials are discarded. The
        // statements after start() run concurrently with this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                SdkState.gardafenApi.makeApiCall
                        (GardafenAPI.HTTPMethod.DELETE, "authentication/logout",
                                null, false);
                SdkState.sessionManager.clear();
                
                SdkState.sessionManager.removeUnsavedScreens();
                final GardafenAPI api = SdkState.gardafenApi;
                api.accessToken = null;
                api.refreshToken = null;
                api.basicAuth = null;
                api.authenticationSso = null;
                api.jwtSession = null;
            }
        }, "td__User_logOutBackgroundTasks").start();

        SdkState.sessionManager.reset();
        // The -1 values reset the stored screen-retrieval timestamps.
        SdkState.putLongPref("pref_last_screens_retrieval", -1L);
        SdkState.putLongPref("pref_last_screens_logged_in__retrieval", -1L);

        // Replaces the in-memory credentials, so the preferring getters below fall back to columns
        // while its fields are null.
        SdkState.userCredentials = DbMigrations.getInstance();
        System.gc();
        if (SdkState.baseHelper != null) {
            SdkState.baseHelper.onInit();
        }
    }

    public String getUsername() {
        // The in-memory username wins whenever it is non-null.
        if (SdkState.userCredentials.username != null) {
            return SdkState.userCredentials.username;
        }
        return username;
    }

	public String getUsernameDirect() {
		return this.username;
	}
	
    public void setUsername(final String username) {
        this.username = username;
    }

    public String getFirstName() {
        if (SdkState.userCredentials.firstName != null) {
            return SdkState.userCredentials.firstName;
        }
        return firstName;
    }

	public String getFirstNameDirect() {
		return this.firstName;
	}
	
    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        if (SdkState.userCredentials.lastName != null) {
            return SdkState.userCredentials.lastName;
        }
        return lastName;
    }

	public String getLastNameDirect() {
		return this.lastName;
	}
	
    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public int getMemberID() {
        // An int cannot be null, so the dataInMemory flag decides whether the in-memory member ID
        // is used.
        if (SdkState.userCredentials.dataInMemory) {
            return SdkState.userCredentials.memberID; 
        }
        return memberID;
    }

	public int getMemberIDDirect() {
		return this.memberID;
	}            

    public void setMemberID(final int memberID) {
        this.memberID = memberID;
    }
    
    public boolean getFingerprintSI() {
        return hasTouchIdEnabled;
    }
    
    public void setFingerprintSI(final boolean hasTouchIdEnabled) {
        this.hasTouchIdEnabled = hasTouchIdEnabled;
    }
}
