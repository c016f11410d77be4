package com.gardafen.members.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;

import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.AuthSession;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.activation.LoginViewController;
import com.gardafen.members.sdk.model.DbMigrations;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.utils.AppInitializer;
import com.gardafen.members.sdk.utils.BackgroundDownloader;
import com.gardafen.members.sdk.utils.JWTRefreshReceiver;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.utils.LocationUtils;
import com.gardafen.members.sdk.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This is the main entry point for SDK functionality.
 * Should be initialized via getInstance and then used to open SDK flows via {@link #openDashboard(CompletionCallback)}
 * and/or trigger tasks via further public methods.
 */

public final class Gardafen {

    public static String getBrand() {
        return Config.brand;
    }

    public static String getEmail() {
        return Config.email;
    }

    public static String getContactPhone() {
        return Config.contactPhone;
    }

    public static boolean isEnabled() {
        return Config.enabled;
    }

    private static class Config {
        private static MapCallback mapCallback;
        private static FlagCallback flagCallback;
        private static String brand;
        private static String contactPhone;
        private static String email;
        private static boolean enabled;
        private static TouchCallback touchCallback;
        private static DataCallback dataCallback;

        static String setEmail(String value) {
            email = value;
            return value;
        }
    }


    private String ssoToken;
    private TDRegistrationStatus registrationStatus;
    private Context context;

    private static Gardafen instance;

    /**
     * Default constructor.
     *
     * @param context is used for initialization, and should be passed in.
     */
    private Gardafen(Context context) {
        this.context = context;
    }

    /**
     * Get or create the initialized Gardafen object.
     *
     * @param context - used for initialization, if necessary.
     * @return the initialized Gardafen instance
     */
    public static synchronized Gardafen getInstance(Context context) {
        if (instance == null) {
            instance = new Gardafen(context.getApplicationContext());
            initialize(context.getApplicationContext());
        }
        return instance;
    }

    public static FlagCallback getFlagCallback() { return Config.flagCallback; }

    public static DataCallback getDataCallback() { return Config.dataCallback; }

    public static TouchCallback getTouchCallback() { return Config.touchCallback; }

    public static MapCallback getMapCallback() { return Config.mapCallback; }

    /**
     * The SDK's activity was created: a process that starts at the activity (restored from the
     * recent apps) has the SDK set up here, as getInstance would have done.
     */
    static void setActivity(Activity activity) {
        if (SdkState.context == null)
            initialize(activity);
    }

    static void initialize(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null)
            return;
        if (SdkState.sessionManager == null)
            SdkState.sessionManager = new ScreenManager();
        SdkState.context = appContext;
        AppInitializer.initialize();
        SdkState.loadFonts();
        SdkState.initialized = appContext.getResources().getBoolean(BoolRes.isTablet);
        SdkState.userCredentials = DbMigrations.getInstance();
        // A tracked event is the member's doing: the idle timer of the open SDK screens restarts.
        SdkState.analyticsObserver = () -> {
            MainActivity activity = MainActivity.instance;
            if (activity != null && activity.sessionTimer != null)
                activity.sessionTimer.reset();
        };
    }

    /**
     * Determine if there is a currently logged in and authenticated user.
     *
     * @return true if there is a currently logged in and authenticated user.
     */
    public static boolean isAuthenticated() {
        if (SdkState.gardafenApi != null && SdkState.userProfile != null) {
            GardafenAPI api = SdkState.gardafenApi;
            if (api.jwtSession != null || api.accessToken != null)
                return true;
        }
        return false;
    }

    private boolean isNotRegistered() {
        return registrationStatus == TDRegistrationStatus.TDRegistrationStatusNotRegistered;
    }

    /**
     * Returns the registration status of the last login attempt.
     *
     * @return the last registration status.
     */
    public TDRegistrationStatus getRegistrationStatus() {
        return registrationStatus;
    }

    /**
     * Called to set the global sdk api key.
     *
     * @param apiKey the SDK api key
     */
    public void setApiKey(String apiKey) {
        if (apiKey == null)
            return;
        SdkState.sessionToken = apiKey;
        GardafenAPI.debugMode = true;
        if (context != null)
            SdkState.gardafenApi = GardafenAPI.getInstance(context, apiKey);
    }

    /**
     * Logs the currently logged in session out.
     */
    public void logout() {
        if (SdkState.gardafenApi == null)
            return;


        registrationStatus = TDRegistrationStatus.TDRegistrationStatusUnknown;
        ssoToken = null;
        SdkState.userProfile = null;
        SdkState.gardafenApi.jwtSession = null;
    }

    /**
     * Takes a predefined route and attempts to resolve it to a route path
     *
     * @param route used to denote the entry point.
     * @return a route path
     */
    private String getRoutePath(TDRoute route) {
        switch (route) {
            case TDRouteDashboard:
                return "/screens/dashboard";
            case TDRouteRequestConsult:
                return "/screens/request_consult/start";
            case TDRouteMessageCenter:
                return "/screens/message_center";
            case TDRouteMedicalInfo:
                return "/screens/medical_info";
            case TDRouteAccountSettings:
                return "/screens/account_settings";
            case TDRouteBackCare:
                return "/screens/back_care";
            default:
                return "";
        }
    }

    /**
     * Open the Gardafen dashboard.
     *
     * @param callback receives asynchronous completion and failure details.
     * @return SdkTask which can be used to track the progress of registration attempts, or cancel as necessary.
     */
    public SdkTask openDashboard(CompletionCallback callback) {
        return openDashboard(null, callback);
    }

    /**
     * Open the Gardafen dashboard.
     *
     * @param params   is a map of optional properties sent with the start call.
     * @param callback receives asynchronous completion and failure details.
     * @return SdkTask which can be used to track the progress of registration attempts, or cancel as necessary.
     */
    public SdkTask openDashboard(HashMap<String, Object> params, CompletionCallback callback) {
        SdkTask task = new SdkTask("dashboard");
        TDRoute route = TDRoute.TDRouteDashboard;

        if (SdkState.gardafenApi == null) {
            Logger.error(this, "Error");
            task.failWithError();
            return task;
        }
        if (!isAuthenticated()) {
            if (isNotRegistered() && ssoToken != null) {
                return registerWithToken(ssoToken, route, callback);
            }
        }
        final Handler handler = new Handler();

        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkState.sessionManager.screens.clear();

                Thread.currentThread().setName("td__sdk_start_call");
                HashMap<String, Object> callContext = new HashMap<String, Object>();
                if (params != null)
                    callContext.putAll(params);

                callContext.put("needs_registration", isNotRegistered());


                if (ssoToken != null)
                    callContext.put("sso_token", ssoToken);

                if (SdkState.userProfile != null && SdkState.userProfile.getMemberID() != 0)
                    callContext.put("logged_in_member_id", SdkState.userProfile.getMemberID());
                else
                    Logger.error(this, "error setting 'logged_in_member_id'");

                String routePath = getRoutePath(route);
                Pair<Boolean, Object> response = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, routePath, callContext, false);

                if (task.isFinished()) {
                    if (callback != null)
                        handler.post(() -> {
                            callback.onError(500, "task cancelled");
                        });
                    return;
                }

                if (response.first) {
                    SdkState.apiHelper = new ScreenResponse(null, (JSONObject) response.second);
                    if (SdkState.apiHelper.hasErrors() || !SdkState.apiHelper.hasScreens()) {
                        task.onFailure(0, "");
                        if (callback != null)
                            handler.post(() -> {
                                callback.onError(0, "");
                            });
                        return;
                    }
                    if (callback != null)
                        handler.post(callback::onSuccess);

                    task.markStopped();

                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(AnimRes.enter, AnimRes.exit);
                    }
                } else {
                    ApiError error = (ApiError) response.second;
                    task.onFailure(error.code, error.message);
                    if (callback != null)
                        handler.post(() -> {
                            callback.onError(error.code, error.message);
                        });
                }
            }
        }).start();
        return task;
    }

    /**
     * Attempts authentication with an SSO token.
     *
     * @param ssoToken    used to initialize SDK session credentials.
     * @param callback    receives asynchronous completion and failure details.
     */
    public void loginWithToken(String ssoToken, CompletionCallback callback) {
        this.ssoToken = ssoToken;

        if (context == null)
            return;
        if (SdkState.gardafenApi == null)
            return;

        final Handler handler = new Handler();
        final HashMap<String, Object> callContext = new HashMap<String, Object>();
        callContext.put("sso_token", this.ssoToken);

        new Thread(new Runnable() {

            private void notifyError(CompletionCallback callback) {
                String errorMessage = "";
                if (registrationStatus == TDRegistrationStatus.TDRegistrationStatusNotValid)
                    errorMessage = "Member not valid.";
                else if (registrationStatus == TDRegistrationStatus.TDRegistrationStatusNotRegistered)
                    errorMessage = "Member not registered.";
                callback.onError(0, errorMessage);
            }

            @Override
            public void run() {
                final Pair<Boolean, Object> response = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, "authentication/token_login", callContext, false);
                if (response.first) {
                    try {
                        JSONObject jsonResponse = (JSONObject) response.second;

                        Pair<Integer, String> errorResponse = GardafenAPI.parseErrorResponse(jsonResponse);
                        if (errorResponse.first != -1) {
                            if (callback != null)
                                handler.post(() -> {
                                    callback.onError(errorResponse.first, errorResponse.second);
                                });
                            return;
                        }

                        String brand = jsonResponse.optString("display_brand");
                        if (!brand.isEmpty())
                        Config.brand = brand;

                        String contactPhone = jsonResponse.optString("display_contact_phone");
                        if (!contactPhone.isEmpty())
                            Config.contactPhone = contactPhone;

                        String email = jsonResponse.optString("display_email");
                        if (!email.isEmpty())
                            Config.setEmail(email);

                        JSONObject authResponse = jsonResponse.getJSONObject("authentication");
                        SdkState.gardafenApi.jwtSession = new AuthSession(authResponse);

                        JSONObject json = new JSONObject();
                        int personId = authResponse.optInt("person_id");
                        if (personId != 0)
                            json.put("person_id", personId);

                        int domainId = authResponse.optInt("domain_id");
                        if (domainId != 0)
                            json.put("member_id", domainId);

                        if (jsonResponse.has("member")) {
                            JsonUtils.copyJson(jsonResponse.getJSONObject("member"), json);
                        }

                        SdkState.startTime = System.currentTimeMillis();
                        SdkState.userProfile = User2.createUserWithData(json);

                    } catch (Exception e) {
                        SdkState.gardafenApi.jwtSession = null;

                        boolean valid = ((JSONObject) response.second).optBoolean("valid");
                        boolean registered = ((JSONObject) response.second).optBoolean("registered");

                        if (!valid) {
                            registrationStatus = TDRegistrationStatus.TDRegistrationStatusNotValid;
                        } else if (!registered) {
                            registrationStatus = TDRegistrationStatus.TDRegistrationStatusNotRegistered;
                        } else {
                            registrationStatus = TDRegistrationStatus.TDRegistrationStatusUnknown;
                        }

                        if (callback != null) {
                            handler.post(() -> {
                                notifyError(callback);
                            });
                        }
                        Logger.error(this, "loginWithToken: Error: " + e.getMessage());
                        return;
                    }

                    registrationStatus = TDRegistrationStatus.TDRegistrationStatusRegistered;
                    Gardafen.this.ssoToken = null;

                    if (callback != null)
                        handler.post(callback::onSuccess);

                    scheduleJdtRefresh();

                    if (LocationUtils.hasLocationPermission(context)) {
                        if (SdkState.baseHelper == null)
                            SdkState.baseHelper = new BaseHelper();
                        SdkState.preferencesHelper = new BackgroundDownloader(null);
                        SdkState.preferencesHelper.fetchCampaigns();
                    } else {
                        Logger.error(this, "Cannot retrieve geoCampaigns - app does not have location permission");
                    }

                    Logger.info(this, "loginWithToken: Jdt token received");
                } else {
                    SdkState.gardafenApi.jwtSession = null;
                    registrationStatus = TDRegistrationStatus.TDRegistrationStatusUnknown;

                    Logger.error(this, "loginWithToken Error, response: " + response.second);

                    final ApiError error = (ApiError) response.second;
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(error.code, error.message);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Sends a request to register an unregistered member.
     * routes: in which route would you like to be directed
     * following successful registration?
     *
     * @param callback receives asynchronous completion and failure details.
     * @return SdkTask which can be used to track the progress of registration attempts, or cancel as necessary.
     */
    public SdkTask registerWithToken(String ssoToken, TDRoute route, CompletionCallback callback) {
        String routePath = getRoutePath(route);

        SdkTask task = new SdkTask("registrationWithToken");
        if (SdkState.gardafenApi == null) {
            Logger.error(this, "Error");
            task.failWithError();
            return task;
        }
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkState.sessionManager.screens.clear();

                Thread.currentThread().setName("td__sdk_start_call");
                HashMap<String, Object> callContext = new HashMap<String, Object>();
                callContext.put("sso_token", ssoToken);

                if (SdkState.userProfile != null && SdkState.userProfile.getMemberID() != 0)
                    callContext.put("logged_in_member_id", SdkState.userProfile.getMemberID());
                else
                    Logger.error(this, "error setting 'logged_in_member_id'");

                if (!routePath.isEmpty())
                    callContext.put("post_registration_path", routePath);

                Pair<Boolean, Object> response = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, "/screens/sdk/registration", callContext, false);

                if (task.isFinished()) {
                    if (callback != null)
                        handler.post(() -> {
                            callback.onError(500, "task cancelled");
                        });
                    return;
                }

                if (response.first) {
                    SdkState.apiHelper = new ScreenResponse(null, (JSONObject) response.second);
                    if (SdkState.apiHelper.hasErrors() || !SdkState.apiHelper.hasScreens()) {
                        task.onFailure(0, "");
                        if (callback != null)
                            handler.post(() -> {
                                callback.onError(0, "");
                            });
                        return;
                    }
                    if (SdkState.apiHelper.hasAuthentication())
                        LoginViewController.signIn(SdkState.apiHelper);
                    if (callback != null)
                        handler.post(callback::onSuccess);

                    task.markStopped();

                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(AnimRes.enter, AnimRes.exit);
                    }
                } else {
                    ApiError error = (ApiError) response.second;
                    task.onFailure(error.code, error.message);
                    if (callback != null)
                        handler.post(() -> {
                            callback.onError(error.code, error.message);
                        });
                }
            }
        }).start();
        return task;
    }


    /**
     * Schedules a broadcast that refreshes the JWT in 20 minutes.
     */
    public void scheduleJdtRefresh() {
        if (context == null) {
            return;
        }
        Logger.info(this, "setting JDT refresh timer");
        Intent intent = new Intent(context, JWTRefreshReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000 * 60 * 20, pendingIntent);
    }

    /**
     * Entrance routes into the SDK
     */
    public enum TDRoute {
        /**
         * Indicates the desired route is the main dashboard.
         */
        TDRouteDashboard,

        /**
         * Indicates the desired route involves the request consult screens.
         */
        TDRouteRequestConsult,

        /**
         * Indicates the desired route involves the consult/message center screen.
         */
        TDRouteMessageCenter,

        /**
         * Indicates the desired route involves the user's medical info screen.
         */
        TDRouteMedicalInfo,

        /**
         * Indicates the desired route involves the user's account settings.
         */
        TDRouteAccountSettings,

        /**
         * Indicates the desired route involves the user's back care screen.
         */
        TDRouteBackCare,
    }

    /**
     * Registration status flags used to interrogate the 'last status' details.
     */
    public enum TDRegistrationStatus {
        /**
         * Registration state is not known. This is the default state.
         */
        TDRegistrationStatusUnknown,

        /**
         * After a login attempt, this state indicates the member is not registered.
         */
        TDRegistrationStatusNotRegistered,

        /**
         * After a login attempt, this state indicates the member is not valid.
         */
        TDRegistrationStatusNotValid,

        /**
         * After a login attempt, this state indicates a successful login of a registered member.
         */
        TDRegistrationStatusRegistered
    }

    /**
     * A callback receiver for asynchronous events.
     */
    public interface CompletionCallback {
        /**
         * Method called on successful async completion.
         */
        void onSuccess();

        /**
         * Method called on completion failure.
         *
         * @param code    the error code.
         * @param message an error description.
         */
        void onError(int code, String message);
    }

    /**
     * Callback interfaces for custom use cases.
     */
    public interface FlagCallback { void onFlag(String flag, boolean flagValue); }
    public interface DataCallback { void onData(HashMap data); }
    public interface TouchCallback { void onTouch(View view, float[] coordinates);}
    public interface MapCallback { void onResult(HashMap<String, String> result);  }
}
