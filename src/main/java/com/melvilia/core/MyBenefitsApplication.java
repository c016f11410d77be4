/*
 * Process-wide application object that enables Crashlytics collection, configures the Gardafen SDK
 * and starts Firebase analytics in onCreate, and exposes itself through a static instance.
 * Analytics events go through trackEvent, which reads the stored member from AppPreferences to
 * fill five custom dimensions and sends the event through a lazily built Matomo tracker. The
 * member accessors return null rather than throwing when no member or the needed field is stored.
 * onTerminate logs out of Gardafen before the static instance is cleared.
 */
package com.melvilia.core;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvilia.core.api.BenefitStrings;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.LogUtils;
import com.gardafen.members.sdk.Gardafen;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;
import org.matomo.sdk.extra.TrackHelper;

public class MyBenefitsApplication extends MultiDexApplication {

    private final static String logTag = MyBenefitsApplication.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onTerminate; getAppContext dereferences it, so calling
     * getAppContext outside that span throws a NullPointerException.
     */
    private static MyBenefitsApplication instance;
    /**
     * Built on the first getTracker call and reused afterwards; only touched under that method's
     * lock.
     */
    private Tracker tracker;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static MyBenefitsApplication getInstance() {
        return instance;
    }

    public MyBenefitsApplication() {}

    private void initFirebase()
    {
        FirebaseAnalytics.getInstance(this);
    }

    private void initGardafen()
    {
        // Configures the SDK with the application context and the key from BenefitStrings; called
        // once from onCreate.
        Gardafen gardafen = Gardafen.getInstance(getApplicationContext());
        gardafen.setApiKey(BenefitStrings.GARDAFEN_KEY);
    }


    public String getGroupId2()
    {
        // Returns the stored member's group id upper-cased with the default locale, or null when
        // no member or no group id is stored.
        if(AppPreferences.getInstance(this).getMember() != null &&
                AppPreferences.getInstance(this).getMember().getGroupId() != null)
            return AppPreferences.getInstance(this).getMember().getGroupId().toUpperCase();
        return null;
    }

    public String getMemberId2()
    {
        if(AppPreferences.getInstance(this).getMember() != null )
            return AppPreferences.getInstance(this).getMember().getMemberId();
        return null;
    }

    public String getFullName()
    {
        // Joins first and last name with one space, e.g. "Ann" and "Lee" give "Ann Lee"; if either
        // part is null the result is null rather than a partial name.
        if(AppPreferences.getInstance(this).getMember() != null &&
                AppPreferences.getInstance(this).getMember().getFirstName() !=null &&
                AppPreferences.getInstance(this).getMember().getLastName() !=null)
            return AppPreferences.getInstance(this).getMember().getFirstName() +" "+AppPreferences.getInstance(this).getMember().getLastName();
        return null;
    }

    public String getState2()
    {
        // Null when no member or no home address is stored; a stored address may still yield a
        // null state.
        if( AppPreferences.getInstance(this).getMember() != null &&
                AppPreferences.getInstance(this).getMember().getHomeAddress() != null)
            return AppPreferences.getInstance(this).getMember().getHomeAddress().getState();
        return null;
    }


    public synchronized Tracker getTracker()
    {
        // A cached tracker is returned at once; the method is synchronized so two threads cannot
        // both build one.
        if (tracker != null)
            return tracker;

        try
        {
            final String trackingUrl = BenefitStrings.PIWIK_URL;
            final int siteId = BenefitStrings.PIWIK_SITE_ID;

            // createDefault pairs the tracking URL with the site id, and build attaches the
            // tracker to the Matomo instance for this application.
            TrackerBuilder builder = TrackerBuilder.createDefault(trackingUrl, siteId);
            tracker = builder.build(Matomo.getInstance(this));

            tracker.setDispatchInterval(1L);

            LogUtils.logDebug(logTag, "Piwik Portal [" + trackingUrl + "]");
        }
        catch (Exception e)
        {
            // If building throws, the field is still null, so this caller gets null and the next
            // call tries again.
            LogUtils.logException(logTag, e);
            return null;
        }

        return tracker;
    }

    public void stopGardafen()
    {
        // Uses getAppContext, so it must run while the static instance is still set.
        Gardafen gardafen = Gardafen.getInstance(getAppContext());
        if (gardafen != null)
            gardafen.logout();
    }

    public void trackEvent(final String category, final String action, final String name) {
        // Dimensions 1 to 5 carry group id, state, the fixed platform label, member id and full
        // name; all but the label are null when no member is stored.
        TrackHelper customD = TrackHelper.track().dimension(1, getGroupId2());
        customD.dimension(2, getState2());
        customD.dimension(3, getPlatformName());
        customD.dimension(4, getMemberId2());
        customD.dimension(5, getFullName());

        // The event is created with category and name, then the builder's name is set to action;
        // with sends it through getTracker, which builds the tracker on first use.
        TrackHelper.EventBuilder build = customD.event(category, name);
        build.name(action);
        build.with(getTracker());
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before Gardafen and Firebase start so anything they call back into can reach
        // getAppContext.
        instance = this;
        // Enabled before the SDK start-up below so crashes during it can be collected.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        initGardafen();
        initFirebase();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // stopGardafen reads getAppContext, so the instance is cleared only after it.
        stopGardafen();
        instance = null;

    }



    private String getPlatformName()
    {
        return "Android App";
    }
}
