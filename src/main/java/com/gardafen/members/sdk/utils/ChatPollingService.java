/*
 * Runs one background thread that posts the configured poll action to the API again and again
 * during a chat and hands each successful ScreenResponse to the static controller through its
 * activity's main handler. onStartCommand reads the wait and timeout settings and the action from
 * a JSON string extra, goes foreground on API 26 and up, and starts the thread. The loop ends and
 * the service stops itself when the session manager, token, API or controller is gone, when a
 * "chatPollingStop" action arrives, or when the connection or no-response timeout runs out. The
 * controller must be set before the service starts, or the loop ends on its first pass.
 */
package com.gardafen.members.sdk.utils;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Pair;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.ChatController;
import com.gardafen.members.sdk.model.FieldAction;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
Foreground service that polls the chat action while a chat is in progress
 */

public class ChatPollingService extends Service
{
	/**
	 * Static and read by the poll thread on every pass; a null value ends polling.
	 */
	public static ChatController controller;
	public static String chatPollingExtra = "intent_chat_polling_service";

	/**
	 * Cleared by onDestroy and by each stop path; the loop checks it at the top and again right
	 * after each API call.
	 */
	private boolean running = true;
	/**
	 * -1 while the network is up; otherwise the time in milliseconds when the loss was first seen.
	 */
	private long noConnectionSince = -1;
	private long noResponseSince = -1;
	/**
	 * Milliseconds since noResponseSince, or -1 while responses with fields keep arriving.
	 */
	private long elapsedNoResponse = -1;
	private int noConnectionWaitSeconds;
	private int noResponseTimeoutSeconds;
	private int noConnectionTimeoutSeconds;
	private FieldAction pollAction;

	/**
	 * One thread per service instance; a Thread can be started only once, which is why
	 * onStartCommand catches IllegalThreadStateException.
	 */
	private Thread pollThread = new Thread(() -> {
		while (running)
		{
			// we are no longer signed in, don't poll anymore, stop self
			if (SdkState.sessionManager == null)
			{
				stopSelf();
				break;
			}

			if (SdkState.sessionToken == null)
			{
				running = false;
				stopSelf();
				break;
			}

			if (SdkState.gardafenApi == null)
			{
				running = false;
				stopSelf();
				break;
			}

			if (controller == null)
			{
				running = false;
				stopSelf();
				break;
			}

			boolean isNetAvail = AppUtils.isNetworkConnected(getApplicationContext());

			// This runs before the network is checked again, so once the loss outlasts the timeout
			// polling ends even if the network has just come back; with the default 180 seconds
			// the loss must pass 180000 ms.
			if (noConnectionSince != -1 && ((System.currentTimeMillis() - noConnectionSince) > noConnectionTimeoutSeconds * 1000))
			{
				// connection timeout, turn the chat polling off
				if (controller != null)
				{
					// The poll thread cannot touch the UI, so controller callbacks are posted to
					// the main handler.
					controller.activity.getMainHandler().post(new Runnable()
					{
						@Override
						public void run()
						{
							controller.showNoConnection();
						}
					});
				}
				running = false;
				stopSelf();
				break;
			}

			// if no connection, sleep for the wait interval then skip the loop
			if (!isNetAvail)
			{
				// Only the first failed check sets the time, so later checks do not restart the
				// timeout.
				if (noConnectionSince == -1)
					noConnectionSince = System.currentTimeMillis();

				try
				{
					// With the defaults of 15 and 180 seconds, about twelve such waits pass before
					// the connection timeout ends polling.
					Thread.sleep(noConnectionWaitSeconds * 1000);
				}
				catch (Exception sleepException)
				{

				}
				continue;
			}

			// reset the noConnectionSince
			noConnectionSince = -1;

			long startPoll = System.currentTimeMillis();

			if ( pollAction == null ) continue;

			HashMap<String, Object> params = new HashMap<String, Object>();

			// add any extras the poll action wants to send
			try {
  				// The action's data map is merged into the request; if the conversion fails the
  				// request goes out with no params.
  				params.putAll(JsonUtils.toMap(pollAction.data));
			} catch (Exception e) {

			}

			Logger.debug(this, " sending poll request with params: " + params);

			// A blocking call on this thread; on success the second value is cast to the response
			// JSON, otherwise it is only logged.
			Pair<Boolean, Object> response = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, pollAction.value, params, false);

			Logger.debug(this, response.first + " response time: " + (System.currentTimeMillis() - startPoll));

			// onDestroy may clear running while the call is in flight; the response is then
			// dropped and the thread ends.
			if (!running)
			{
				Logger.warn(this, "shouldRun=false, exiting! ");
				return; // Don't respond if we've been shutdown
			}

			if ((boolean) response.first)
			{
				final ScreenResponse screenResponse = new ScreenResponse(controller.activity, (JSONObject) response.second);


				// A stop action clears running, but this response is still processed and delivered
				// before the loop exits.
				for (FieldAction action : screenResponse.actions)
				{
					if (action.type.equals("chatPollingStop"))
					{
						running = false;
						stopSelf();
					}
				}

				Logger.debug(this, " response success, received " + screenResponse.fields.size() + " fields");

				// message came back, reset the noResponseSince
				if (screenResponse.fields.size() > 0)
				{
					noResponseSince = -1;
					elapsedNoResponse = -1;
				}
				else
				{
					if (noResponseSince == -1)
						noResponseSince = System.currentTimeMillis();

					elapsedNoResponse = System.currentTimeMillis() - noResponseSince;
				}

				if (controller != null)
				{
					// call render on controller so we update the UI
					controller.activity.getMainHandler().post(new Runnable()
					{
						@Override
						public void run()
						{

							controller.onComplete(screenResponse);
						}
					});
				}
			}
			else
			{
				// A failed call also counts as no response and waits the no-connection interval
				// before the elapsed time is measured.
				Logger.error(this, " response FAILED: " + response.second);
				if (noResponseSince == -1)
					noResponseSince = System.currentTimeMillis();

				try
				{
					Thread.sleep(noConnectionWaitSeconds * 1000);
				}
				catch (Exception sleepException)
				{

				}
				elapsedNoResponse = System.currentTimeMillis() - noResponseSince;
			}

			Logger.debug(this, " elapsedNoResponse: " + elapsedNoResponse);

			// check if it is time to disconnect inactive chat
			if (elapsedNoResponse != -1 && (elapsedNoResponse > noResponseTimeoutSeconds * 1000))
			{
				// we hit timeout, kill the polling
				if (controller != null)
				{
					controller.activity.getMainHandler().post(new Runnable()
					{
						@Override
						public void run()
						{
							controller.showNoResponse();
						}
					});
				}
				running = false;
				stopSelf();
				break;
			}

		}
	}, "td__chatPolling");


	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}


	@Override
	public void onCreate()
	{
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.debug(this, " chat polling service stopped");

		// The thread sees this at its next check or right after its current API call returns.
		running = false;
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// a sticky restart delivers no intent
		if (intent == null)
			return START_NOT_STICKY;

		final String serviceDict = intent.getStringExtra(chatPollingExtra);

		JSONObject parsedChatParameters = null;
		try
		{
			parsedChatParameters = new JSONObject(serviceDict);
		}
		catch (JSONException ignored) { }

		// parse keys
		if (parsedChatParameters == null)
			return START_NOT_STICKY;

		// All three values are in seconds; the loop converts them to milliseconds.
		noConnectionWaitSeconds = parsedChatParameters.optInt("interval_no_connection_wait", 15);   // default 15 seconds
		noResponseTimeoutSeconds = parsedChatParameters.optInt("interval_no_response_timeout", 300); // default 5 min
		noConnectionTimeoutSeconds = parsedChatParameters.optInt("interval_no_connection_timeout", 180); // default 3 min

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Draw the notification with text from config
			final Notification notification = AppUtils.buildOngoingNotification(getApplicationContext(), "NOTIFICATION_CHANNEL_ID_USER_SESSION", parsedChatParameters.optString("notification_chat_in_progress", null));
			// Foreground is only started on API 26 and up; below that the service runs without a
			// notification.
			startForeground(3, notification);
		}

		// build the poll action
		final JSONObject pollData = parsedChatParameters.optJSONObject("action");
		// A later start command replaces the action and settings that an already running thread
		// reads.
		pollAction = ScreenParser.parseAction(pollData);

		Logger.debug(this, " chat polling service started, action: " + pollAction);

		// start the thread
		try
		{
			// On a repeated start the existing thread keeps running and the error is only logged.
			pollThread.start();
		}
		catch (IllegalThreadStateException e)
		{
			Logger.error(this, " worker thread already started. ");
		}

		return START_STICKY;
	}
}
