package com.gardafen.members.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.model.DbMigrations;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.utils.BackgroundDownloader;
import com.gardafen.members.sdk.utils.LocationUtils;
import com.gardafen.members.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;
import org.matomo.sdk.extra.TrackHelper;

/**
 * Singleton containing SDK-wide accessible data that is persistent as long as the Application object is running.
 */
public final class SdkState {

    //region Fields
    /**
     * SdkState instance
     */
    private static SdkState instance;

    /**
     * App version
     */
    public static String appVersion = "";

    /**
     * Debug enable flag
     */
    public static boolean debugEnabled = true;

    /**
     * Application context
     */
    public static Context context;

    /**
     * Gardafen callback
     */
    public static Gardafen.CompletionCallback gardafenCallback;

    /**
     * Rooted device flag
     */
    public static boolean rootedDevice;

    /**
     * App initialized flag
     */
    public static boolean initialized;

    /**
     * App started flag
     */
    public static boolean started;

    /**
     * GardafenAPI instance
     */
    public static GardafenAPI gardafenApi;

    /**
     * API helper
     */
    static ScreenResponse apiHelper;

    /**
     * DB helper
     */
    public static DbMigrations userCredentials;

    /**
     * The screens, campaigns and session of the SDK (set by Gardafen.initialize)
     */
    public static ScreenManager sessionManager;

    /**
     * Accent and green colours; stay null (the resource colours are used) unless assigned.
     */
    public static Integer accentColor;

    public static Integer greenColor;

    /**
     * Layout of a custom status bar drawn over the content, and its height; none unless assigned.
     */
    public static Integer statusBarLayoutId;

    public static int statusBarHeight;

    /**
     * Sizes MainActivity records as its layout changes.
     */
    public static final class LayoutState {
        public int contentHeight;
    }

    private static final LayoutState layoutState = new LayoutState();

    public static LayoutState getLayoutState() {
        return layoutState;
    }

    /**
     * Base helper
     */
    public static BaseHelper baseHelper;

    /**
     * Notified before every tracked analytics event
     */
    public static AnalyticsObserver analyticsObserver;

    /**
     * Cached integer value
     */
    static Integer cachedInteger;

    /**
     * Colours from the server's settings (primary, secondary, tertiary, error); null until the
     * settings arrive, then ColorUtils uses them instead of the resource colours.
     */
    public static Integer integerOptionPrimary;

    public static Integer integerOptionSecondary;

    public static Integer integerOptionTertiary;

    public static Integer integerOptionQuaternary;

    /**
     * Shared preferences editor
     */
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Shared preferences instance
     */
    public static SharedPreferences sharedPreferences;

    /**
     * Start time
     */
    public static long startTime = -1;
    /**
     * Session token
     */
    public static String sessionToken;

    /**
     * Number of launches
     */
    public int launchCount;

    /**
     * Piwik tracker instance
     */
    public static Tracker piwikTracker;

    /**
     * Piwik tracker status
     */
    static int piwikState;

    /**
     * Current PIN status
     */
    public static int pinState = -1;

    /**
     * Logged in status
     */
    public static boolean loggedIn;

    /**
     * User profile
     */
    public static User2 userProfile;

    /**
     * Feature cache list, contains localized versions of phrases
     */
    public static HashMap<String, String> featureCache = new HashMap<>();

    /**
     * Main layout view
     */
    public static View rootView;

    /**
     * Font scale
     */
    public static float fontScale = -1f; //not set yet

    /**
     * Preferences helper
     */
    public static BackgroundDownloader preferencesHelper;

    /**
     * Effra Light font
     */
    public static Typeface fontLight;

    /**
     * Effra Light Italic font
     */
    public static Typeface fontLightItalic;

    /**
     * Effra Regular font
     */
    public static Typeface fontRegular;

    /**
     * Effra Italic font
     */
    public static Typeface fontItalic;

    /**
     * Effra Medium font
     */
    public static Typeface fontMedium;

    /**
     * Effra Medium Italic font
     */
    public static Typeface fontMediumItalic;

    /**
     * Effra Bold font
     */
    public static Typeface fontBold;

    /**
     * Effra Bold Italic font
     */
    public static Typeface fontBoldItalic;

    /**
     * Current font size
     */
    public static float currentFontSize;

    /**
     * Base font size
     */
    public static float baseFontSize;
    //endregion

    //region Constructor
    public SdkState() {
        // Any construction replaces the shared instance, including one made outside getInstance.
        instance = this;
    }
    //endregion

    //region Public Methods
    /**
     * Gets the SDK state instance. The instance gets created if it's not initialized.
     *
     * @return the initialized instance
     */
    public static SdkState getInstance() {
        // Not synchronized, so concurrent first calls can each create an instance and the last one
        // assigned wins.
        if (instance == null) {
            instance = new SdkState();
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Gets the list of features enabled
     *
     * @return comma separated features list
     */
    public static String getFeatureList() {
        // Features are gathered into a list, sorted and joined so the same state always yields the
        // same string.
        final List<String> features = new ArrayList<>();
        final boolean geoAllowed = SdkState.getBooleanPref("pref_location_allowed", false);
        final boolean monitorEnable = SdkState.getBooleanPref("pref_monitoring_location_enabled", false);
        // Geofencing is reported only when location is both allowed and monitored.
        if (geoAllowed && monitorEnable) {
            features.add("geofencing");
        }
        // Fingerprint is reported only alongside a set PIN.
        if (SdkState.userProfile != null && SdkState.userProfile.pin != null) {
            features.add("pin");
            if (SdkState.userProfile.getFingerprintSI()) {
                features.add("fingerprint");
            }
        }
        if (LocationUtils.isLocationEnabled(context)) {
            features.add("location");
        }
        if (rootedDevice) {
            features.add("root");
        }
        if (isScreenReaderOn()) {
            features.add("voice_assistant");
        }
        // The ratio of current to base font size uses two decimals, for example 18 over 16 gives
        // font_size_1.13; a zero base gives Infinity or NaN.
        features.add("font_size_" + String.format("%.2f", currentFontSize / baseFontSize));
        Collections.sort(features);
        // Stripping the brackets from the list text leaves entries separated by a comma and a
        // space.
        return features.toString().replace("[", "").replace("]", "");
    }

    /**
     * Gets long preference value from shared preferences, or default if unavailable.
     *
     * @param key          preference key
     * @param defaultValue default value
     * @return the preference value or default
     */
    public static long getLongPref(final String key, final long defaultValue) {
        // Before preferences are set up, every read returns the default.
        if (sharedPreferences != null) {
            return sharedPreferences.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Gets string preference value from shared preferences, or default if unavailable.
     *
     * @param key          preference key
     * @param defaultValue default value
     * @return the preference value or default
     */
    public static String getStringPref(final String key, final String defaultValue) {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Gets boolean preference value from shared preferences, or default if unavailable.
     *
     * @param key          preference key
     * @param defaultValue default value
     * @return the preference value or default
     */
    public static boolean getBooleanPref(final String key, final boolean defaultValue) {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Create a piwik tracker if it's not initialized.
     */
    private static synchronized Tracker createTracker() {
        // Synchronized so only one tracker is built, and the same tracker is reused afterwards.
        if (piwikTracker != null) {
            return piwikTracker;
        }
        try {
            String url = GardafenAPI.serverUrl;
            // Adds a separator so a server URL with or without a trailing slash yields one path.
            if (!url.endsWith("/")) {
                url += "/";
            }
            url += "piwik/piwik.php";

            int siteId = context.getResources().getInteger(IntegerIds.siteId);
            Logger.debug(SdkState.class, "setting piwik , url:" + url + " ,siteId: " + siteId);
            piwikTracker = new TrackerBuilder(url, siteId, "Android Tracker")
                    .build(Matomo.getInstance(context));
        } catch (Exception ex) {
            Logger.error(SdkState.class, "Piwik url is malformed: " + ex);
            return null;
        }
        return piwikTracker;
    }

    /**
     * Builds the tracker first if needed, so flushing can trigger tracker creation.
     */
    public static void flushTracker() {
        Tracker tracker = createTracker();
        if (tracker != null) {
            tracker.dispatch();
        }
    }

    /**
     * Return true if screen reader is enabled
     *
     * @return true or false
     */
    public static boolean isScreenReaderOn() {
        // Without a context, the screen reader is reported as off.
        if (context == null) {
            return false;
        }
        final AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Touch exploration is taken to mean a screen reader is running.
        return manager.isTouchExplorationEnabled();
    }

    /**
     * Lazily loads the SDK fonts from the assets
     */
    public static void loadFonts() {
        // Each font is loaded once and kept; a missing asset makes the creation call throw.
        if (SdkState.fontLight == null)
            SdkState.fontLight = Typeface.createFromAsset(context.getAssets(), "gardafen_sdk/fonts/Effra Family/Dalton Maag - Effra Light.ttf");
        if (SdkState.fontLightItalic == null)
            SdkState.fontLightItalic = Typeface.createFromAsset(context.getAssets(), "gardafen_sdk/fonts/Effra Family/Dalton Maag - Effra Light Italic.ttf");
        if (SdkState.fontRegular == null)
            SdkState.fontRegular = Typeface.createFromAsset(context.getAssets(), "gardafen_sdk/fonts/Effra Family/Dalton Maag - Effra.ttf");
        if (SdkState.fontItalic == null)
            SdkState.fontItalic = Typeface.createFromAsset(context.getAssets(), "gardafen_sdk/fonts/Effra Family/Dalton Maag - Effra Italic.ttf");
        if (SdkState.fontMedium == null)
            SdkState.fontMedium = Typeface.createFromAsset(context.getAssets(), "gardafen_sdk/fonts/Effra Family/Dalton Maag - Effra Medium.ttf");
        if (SdkState.fontMediumItalic == null)
            SdkState.fontMediumItalic = Typeface.createFromAsset(context.getAssets(), "gardafen_sdk/fonts/Effra Family/Dalton Maag - Effra Medium Italic.ttf");
        if (SdkState.fontBold == null)
            SdkState.fontBold = Typeface.createFromAsset(context.getAssets(), "gardafen_sdk/fonts/Effra Family/Dalton Maag - Effra Bold.ttf");
        if (SdkState.fontBoldItalic == null)
            SdkState.fontBoldItalic = Typeface.createFromAsset(context.getAssets(), "gardafen_sdk/fonts/Effra Family/Dalton Maag - Effra Bold Italic.ttf");
    }

    /**
     * Remove given preference key from shared preferences.
     *
     * @param key preference key
     */
    public static void removePref(final String key) {
        // Writes before the editor is set up are silently dropped.
        if (prefsEditor == null) {
            return;
        }
        // commit writes synchronously on the calling thread.
        prefsEditor.remove(key).commit();
    }

    /**
     * Store long value to preferences
     *
     * @param key   preference key
     * @param value preference value
     */
    public static void putLongPref(final String key, final long value) {
        if (prefsEditor == null) {
            return;
        }
        prefsEditor.putLong(key, value).commit();
    }

    /**
     * Store string value to preferences
     *
     * @param key   preference key
     * @param value preference value
     */
    public static void putStringPref(final String key, final String value) {
        if (prefsEditor == null) {
            return;
        }
        prefsEditor.putString(key, value).commit();
    }

    /**
     * Store boolean value to preferences
     *
     * @param key   preference key
     * @param value preference value
     */
    public static void putBooleanPref(final String key, final boolean value) {
        if (prefsEditor == null) {
            return;
        }
        prefsEditor.putBoolean(key, value).commit();
    }

    /**
     * Send tracking event to Piwik
     *
     * @param category event category
     * @param action   event type
     * @param name     event label
     */
    public static void sendTrackingEvent(final String category, final String action,
                                         final String name) {
        // The observer (set by Gardafen.initialize) is notified even when no tracker can be created.
        analyticsObserver.onEvent();
        Tracker tracker = createTracker();
        if (tracker == null) {
            return;
        }
        // Dimension 1 carries the user id only for a real user; ids of -1 and 0 are treated as no
        // user.
        if (userProfile != null && userProfile.userID != -1 && userProfile.userID != 0) {
            final TrackHelper builder = TrackHelper.track().dimension(1, "" + userProfile.userID);
            // Dimensions 2 to 4 carry the platform, feature list and package name on every hit.
            builder.dimension(2, "android");
            builder.dimension(3, SdkState.getFeatureList());
            builder.dimension(4, context.getPackageName());
            TrackHelper.EventBuilder trackerBuilder = builder.event(action, category);
            trackerBuilder.name(name);
            trackerBuilder.with(tracker);
        } else {
            final TrackHelper builder1 = TrackHelper.track().dimension(2, "android");
            builder1.dimension(3, SdkState.getFeatureList());
            builder1.dimension(4, context.getPackageName());
            final TrackHelper.EventBuilder trackerBuilder = builder1.event(action, category);
            trackerBuilder.name(name);
            trackerBuilder.with(tracker);
        }
    }

    /**
     * Send tracking screen to Piwik
     *
     * @param screen screen name
     */
    public static void sendTrackingScreen(final String screen) {
        Tracker tracker = createTracker();
        if (tracker == null) {
            return;
        }
        // Uses the same user id rule as event tracking, so events and screens are attributed
        // alike.
        if (userProfile != null && userProfile.userID != -1 && userProfile.userID != 0) {
            final TrackHelper builder = TrackHelper.track().dimension(1, "" + userProfile.userID);
            builder.dimension(2, "android");
            builder.dimension(3, SdkState.getFeatureList());
            builder.dimension(4, context.getPackageName());
            builder.screen(screen).with(tracker);
        } else {
            final TrackHelper builder1 = TrackHelper.track().dimension(2, "android");
            builder1.dimension(3, SdkState.getFeatureList());
            builder1.dimension(4, context.getPackageName());
            builder1.screen(screen).with(tracker);
        }
    }
    //endregion
}
