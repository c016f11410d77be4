package com.gardafen.members.sdk.utils;

import android.app.IntentService;
import android.content.Intent;
import android.util.Pair;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.Gardafen;
import com.gardafen.members.sdk.api.AuthSession;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.model.User2;

import org.json.JSONObject;

public final class JWTRefreshService extends IntentService
{

    public JWTRefreshService()
    {
        super("JWTRefreshService");
    }


    /**
     * Executed when service is started
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // [1] Make sure SdkState.gardafenApi exists
        if (SdkState.gardafenApi == null || SdkState.gardafenApi.jwtSession == null)
        {
            // Every exit must release the start intent through this call, or the wake hold taken
            // by the receiver is never let go.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        // [1.5] Check if we've expired, if so, do not continue trying
        if (SdkState.startTime == -1)
        {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        // Refreshing stops once six hours have passed since SdkState.startTime, so the session
        // ends instead of being renewed forever.
        if (System.currentTimeMillis() - SdkState.startTime > 21600000) // 6 hours
        {
            // Expired, don't continue trying
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        // [2] Token refresh api call
        Pair<Boolean, Object> response = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, "authentication/token_refresh", null, false);

        // [3] Check response
        if ((boolean) response.first)
        {
            try
            {
                // [4] Grab token
                JSONObject token = (JSONObject) response.second;
                token = token.getJSONObject("authentication");

                // [5] Create new JWT session
                SdkState.gardafenApi.jwtSession = new AuthSession(token);

                // [6] if jwt has Member role, also create basic profile data from it
                if (SdkState.gardafenApi.jwtSession.role.equals("Member"))
                {
                    SdkState.userProfile = new User2();
                    SdkState.userProfile.setMemberID(SdkState.gardafenApi.jwtSession.domainId);
                }

                // [7] Done, we have the JWT
                Logger.debug(this, "successfully refreshed JDT");

                // [8] Reschedule
                Gardafen.getInstance(getApplicationContext()).scheduleJdtRefresh();
            }
            catch (Exception e)
            {
                // A malformed reply drops the JWT session so no stale token is used.
                SdkState.gardafenApi.jwtSession = null;
                Logger.error(this, "tokenRefresh: Error: " + e.getMessage());
            }
        }
        else
        {
            // error happened trying to link up the session
            SdkState.gardafenApi.jwtSession = null;
            Logger.error(this, "tokenRefresh: Error: " + response.second);
        }

        // [9] Complete
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
