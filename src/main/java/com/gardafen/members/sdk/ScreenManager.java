/*
 * Keeps the in-memory lists of screens, campaign pages, and the notifications and geofences those
 * pages carry, with case-insensitive lookups by name or identifier. addPage, removeCampaign,
 * setPageNotifications, saveCampaigns and reset keep the notification and geofence lists in step
 * with the pages they came from. It also converts a typed map to bytes and back, reads and deletes
 * stored session and SSO rows through ActiveAndroid queries, and reads and writes the user profile
 * held in the static SdkState.userProfile.
 */
package com.gardafen.members.sdk;

import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.SsoAuth;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.model.campaign.Campaign;
import com.gardafen.members.sdk.model.campaign.CampaignNotification;
import com.gardafen.members.sdk.model.campaign.Geofence;

import com.activeandroid.query.Select;
import com.gardafen.members.sdk.model.HttpCredentials;
import com.gardafen.members.sdk.model.OAuthParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenManager {
    //all screens are stored in this list
    public List<Screen> screens = new Vector<Screen>();

    //all pages are stored in this list
    private List<Campaign> pages = new Vector<Campaign>();
    /**
     * These hold the notifications and geofences of every added page, flattened, so a removal must
     * pass the page's own lists to removeAll.
     */
    private List<CampaignNotification> notifications = new Vector<CampaignNotification>();
    private List<Geofence> geofences = new Vector<Geofence>();

    //writes a map for deserializeTypedMap: JSONObject, JSONArray and other Serializable values
    //are stored as bytes under their key plus .jo, .ja or .se; other values are left out
    public byte[] encodeTypedMap(HashMap<String, Object> st) {
        // Null is returned both for a null map and when writing throws IOException, since the
        // catch leaves b1 unset.
        byte[] b1 = null;
        if (st == null) return b1;
        HashMap<String, byte[]> h = new HashMap<String, byte[]>();
        try {
            for (Map.Entry<String, Object> pair : st.entrySet()) {
                Object v = pair.getValue();
                // Example: key "offer" holding the JSONObject {"x":1} is stored as "offer.jo" with
                // the UTF-8 bytes of {"x":1}; an Integer 5 under "n" becomes "n.se".
                if (v instanceof JSONObject) {
                    h.put(pair.getKey() + ".jo", v.toString().getBytes("UTF-8"));
                } else if (v instanceof JSONArray) {
                    h.put(pair.getKey() + ".ja", v.toString().getBytes("UTF-8"));
                } else if (v instanceof Serializable) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream os = new ObjectOutputStream(bytes);
                    os.writeObject(v);
                    os.close();
                    h.put(pair.getKey() + ".se", bytes.toByteArray());
                }
            }
            // The outer map holds only byte[] values, which is what deserializeTypedMap checks for
            // before decoding.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(out);
            os.writeObject(h);
            os.close();
            b1 = out.toByteArray();
        } catch (IOException e) {
        }
        return b1;
    }

    //reads a serialized map; each byte[] entry whose key ends in .jo, .ja or .se
    //is decoded as JSONObject, JSONArray or Serializable and stored without the suffix
    public static HashMap<String, Object> deserializeTypedMap(byte[] b) {
        HashMap<String, Object> typedMap = new HashMap<String, Object>();
        if (b == null) return typedMap;

        HashMap<String, Object> h = new HashMap<String, Object>();
        try {
            ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(b));
            // If the bytes are not a serialized map, h stays empty and an empty map is returned
            // rather than an error.
            h = (HashMap<String, Object>) is.readObject();
        } catch (Exception e) {
        }

        Iterator<Map.Entry<String, Object>> it = h.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> pair = it.next();
            String k = pair.getKey().toString();
            Object v = pair.getValue();
            // Entries that are not byte[] or whose key is too short to carry a three-character
            // suffix are skipped.
            if ((pair.getValue() instanceof byte[]) == false || k.length() < 3) {
                it.remove();
                continue;
            }

            // For "offer.jo" the suffix is ".jo", so the bytes are parsed as a JSONObject and
            // stored under "offer"; a value that fails to parse is left out.
            String suffix = k.substring(k.length() - 3, k.length());
            if (suffix.equals(".jo")) {
                try {
                    JSONObject jo = new JSONObject(new String((byte[]) v, "UTF-8"));
                    typedMap.put(k.replace(".jo", ""), jo);
                } catch (Exception e) {
                }
            } else if (suffix.equals(".ja")) {
                try {
                    JSONArray ja = new JSONArray(new String((byte[]) v, "UTF-8"));
                    typedMap.put(k.replace(".ja", ""), ja);
                } catch (Exception e) {
                }
            } else if (suffix.equals(".se")) {
                try {
                    ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream((byte[])v));
                    typedMap.put(k.replace(".se", ""), (Serializable) is.readObject());
                } catch (Exception e) {
                }
            }
            it.remove();
        }
        return typedMap;
    }

    /**
     * Reads and setConfig writes the shared static profile; setConfig ignores null, so it cannot
     * clear a profile already set.
     */
    public User2 getConfig() {
        return SdkState.userProfile;
    }

    public void removeScreen(Screen s) {
        if (s == null) return;
        // After a removal the next element shifts into slot i, so i-- makes the loop test that
        // slot again; with names A, a, B and s named "A", both A and a go.
        for (int i = 0; i < screens.size(); i++) {
            Screen scr1 = screens.get(i);
            if (scr1.name.equalsIgnoreCase(s.name) == true) {
                screens.remove(i);
                i--;
            }
        }
    }

    public Campaign findPage(String name) {
        for (int i = 0; i < pages.size(); i++) {
            Campaign pageRef = pages.get(i);
            if (pageRef.name.equalsIgnoreCase(name) == true) return pageRef;
        }
        return null;
    }

    public List<Campaign> getPages() {
        return this.pages;
    }

    public Geofence findGeofence(String id) {
        for (int i = 0; i < geofences.size(); i++) {
            Geofence g = geofences.get(i);
            if (g.id.equalsIgnoreCase(id) == true) return g;
        }
        return null;
    }

    public CampaignNotification findNotification(String name) {
        for (CampaignNotification n : notifications) {
            if (n.name.equalsIgnoreCase(name) == true) return n;
        }
        return null;
    }

    public Screen findScreenByIdentifier(String identifier) {
        for (Screen scr : screens) {
            if (scr.identifier.equalsIgnoreCase(identifier) == true) return scr;
        }
        return null;
    }

    public Screen findScreenByName(String name) {
        for (Screen scr : screens) {
            if (scr.name.equalsIgnoreCase(name) == true) return scr;
        }
        return null;
    }

    public List<Screen> getSensitiveScreens() {
        List<Screen> sensScr = new ArrayList<Screen>();
        for (Screen ss : this.screens) {
            // Only screens whose dbParams contain this option count as sensitive; onLogout removes
            // exactly these.
            if (ss.dbParams.contains("TDScreenOptionHasSensitiveData") == false) continue;
            sensScr.add(ss);
        }
        return sensScr;
    }

    public void removeMismatchedScreens() {
        for (int i = 0; i < screens.size(); i++) {
            Screen ss = screens.get(i);
            // Keeps only screens whose identifier equals their name, ignoring case; a screen with
            // name "home" and identifier "HOME" stays.
            if (ss.identifier.equalsIgnoreCase(ss.name) == false) {
                screens.remove(i);
                i--;
            }
        }
    }

    public void removeUnsavedScreens() {
        for (int i = 0; i < screens.size(); i++) {
            Screen ss = screens.get(i);
            // Screens flagged saveScreen survive; every other screen is removed, with i-- keeping
            // the index on the shifted element.
            if (ss.saveScreen) continue;
            screens.remove(i);
            i--;
        }
    }

    public void addPage(Campaign page) {
        // A page whose name matches ignoring case is removed with its notifications and geofences
        // before the new one is added, so adding "SUMMER" replaces "Summer".
        for (int i = 0; i < pages.size(); i++) {
            Campaign campaign = pages.get(i);
            if (campaign.name.equalsIgnoreCase(page.name) == true) {
                removeCampaign(campaign);
                i--;
            }
        }
        pages.add(page);
        // The new page's notifications and geofences are appended to the shared lists so later
        // lookups find them.
        for (CampaignNotification n : page.notifications) {
            notifications.add(n);
        }
        for (Geofence g : page.geofences) {
            geofences.add(g);
        }
    }

    public void updateScreens(List<Screen> newScreens) {
        for (Screen newScr : newScreens) {
            // An existing screen is replaced only when both name and identifier match ignoring
            // case; a match on name alone leaves both screens in the list.
            for (int i = 0; i < screens.size(); i++) {
                Screen ref = screens.get(i);
                if (ref.name.equalsIgnoreCase(newScr.name) == true && ref.identifier.equalsIgnoreCase(newScr.identifier) == true) {
                    screens.remove(ref); i--;
                }
            }
            screens.add(newScr);
        }
    }

    public void setConfig(User2 user) {
        if (user != null) {
            SdkState.userProfile = user;
        }
    }

    public void setPageNotifications(Campaign page, List<CampaignNotification> notifications) {
        // The page's old notifications leave the shared list before the page's own list is
        // swapped, so only the new ones stay registered.
        this.notifications.removeAll(page.notifications);
        page.notifications = notifications;
        this.notifications.addAll(notifications);
    }

    /**
     * This method and the other empty callbacks below change no state; applyScreen returns its
     * argument as given.
     */
    public void onInit() {

    }

    public void onPageLoaded(Campaign page) {

    }

    public void onPermissionsGranted(ArrayList<String> grantedPermissions) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public SsoAuth getDataSource() {
        // executeSingle limits the query to one row, so only the first stored SsoAuth row is
        // returned.
        return new Select().from(SsoAuth.class).executeSingle();
    }

    public void onPageItemsLoaded(List<FormField> nativeItems) {

    }

    public void onScreenAdded(Screen screen) {

    }

    public Screen applyScreen(Screen scr) {
        return scr;
    }

    public void onJsonReceived(JSONObject json) {

    }

    /**
     * Removes a campaign with its notifications and geofences.
     */
    public void removeCampaign(Campaign page) {
        pages.remove(page);
        notifications.removeAll(page.notifications);
        geofences.removeAll(page.geofences);
    }

    /**
     * Keeps only the campaigns the server still lists.
     */
    public void saveCampaigns(List<String> campaignNames) {
        // Iterates over a copy because removeCampaign changes pages; an empty name list removes
        // every page.
        for (Campaign page : new ArrayList<Campaign>(pages)) {
            boolean listed = false;
            for (String name : campaignNames) {
                // The |= keeps a page listed once any name matches ignoring case.
                listed |= page.name.equalsIgnoreCase(name);
            }
            if (!listed) {
                removeCampaign(page);
            }
        }
    }

    /**
     * Forgets the campaigns, their notifications and geofences.
     */
    public void reset() {
        pages.clear();
        notifications.clear();
        geofences.clear();
    }

    /**
     * Drops the screens that hold the member's sensitive data.
     */
    public void onLogout() {
        // removeAll matches by equals against the sensitive screens found now.
        screens.removeAll(getSensitiveScreens());
    }

    /**
     * Deletes the stored session: saved credentials and OAuth tokens.
     */
    public void clear() {
        // Every stored row of both tables is deleted, not only the current user's.
        for (HttpCredentials credentials : new Select().from(HttpCredentials.class).execute()) {
            credentials.delete();
        }
        for (OAuthParams params : new Select().from(OAuthParams.class).execute()) {
            params.delete();
        }
    }

    /**
     * Deletes the stored SSO authentication.
     */
    public void clearSsoData() {
        for (SsoAuth auth : new Select().from(SsoAuth.class).execute()) {
            auth.delete();
        }
    }

    /**
     * Stores the SSO authentication the server sent.
     */
    public void saveSsoData(JSONObject authentication) {
        new SsoAuth(authentication).save();
    }

    /**
     * A submitted screen that is not kept between sessions is dropped, so it is fetched fresh
     * the next time it is opened.
     */
    public void onScreenSubmitted(Screen screen) {
        // Null screens and screens flagged saveScreen are left in place.
        if (screen != null && !screen.saveScreen) {
            removeScreen(screen);
        }
    }
}
