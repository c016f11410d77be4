package com.gardafen.members.sdk.utils;

import android.os.Handler;
import android.view.View;

import com.gardafen.members.sdk.views.ColorableView;

import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

public class UITimer
{
	private TriggerType triggerType = TriggerType.ENABLE;
	private int color;
	private View view;
	private Handler handler = new Handler();

	enum TriggerType
	{
		COLOR, ENABLE
	}


	public UITimer(View view, JSONObject fieldData)
	{
		this.view = view;

		// [1] Check type of trigger
		if (fieldData.optString("trigger_type").equals("color_change"))
		{
			triggerType = TriggerType.COLOR;
			color = ColorUtils.getColorByName(view.getContext(), fieldData.optString("color"));
		}

		// [2] Get the time we need to wait for re-trigger
		Integer secondsUntilEnable = secondsUntilEnable(fieldData);

		// [3] Check if we have a valid value for seconds
		if (secondsUntilEnable == null)
			return;

		Logger.debug(this, "secondsDiff: " + secondsUntilEnable);

		// [4] We may disable, and need to schedule a timer to enable again
		if (secondsUntilEnable > 0)
		{
			if (triggerType == TriggerType.ENABLE)
				view.setEnabled(false);
			// Beyond one hour the view is still disabled but no timer is set, so it stays disabled
			// for the life of this view.
			scheduleEnable(secondsUntilEnable);
		}
		//  a) already due: a color trigger applies now
		else if (triggerType == TriggerType.COLOR)
		{
			// set the color, now
			applyColor();
		}
	}


	private Integer secondsUntilEnable(JSONObject fieldData)
	{
		// [1] Grab enable_timestamp that is the end time (%Y-%m-%dT%H:%M:%S%z)
		String targetDate = fieldData.optString("enable_timestamp");

		// [2] Convert into a datetime obj
		DateTime now = new DateTime(System.currentTimeMillis());
		DateTime future = null;
		Integer secondsDiff = null;
		try
		{
			// Expects e.g. "2024-01-01T10:00:00+0000"; the whole-second difference to now is
			// positive when the time is still ahead.
			future = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").parseDateTime(targetDate);
			secondsDiff = Seconds.secondsBetween(now, future).getSeconds();
		}
		catch (Exception e)
		{
			Logger.error(this, "error parsing input values: " + e.getMessage());
		}

		return secondsDiff;
	}


	private void applyColor()
	{
		if (view instanceof ColorableView)
		{
			((ColorableView) view).setColor(color);
		}
		else
		{
			view.setBackgroundColor(color);
		}
	}


	private void scheduleEnable(int secondsDiff)
	{
		// [0] if seconds are too far away, don't bother
		if (secondsDiff > 60 * 60)
			return; // 60 minutes

		Logger.debug(this, "setting enable timer for " + secondsDiff + " seconds");

		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// TimerTask runs on the timer's thread; view changes are posted to the handler of
				// the thread that built this object.
				handler.post(() -> applyTrigger());
			}


			private void applyTrigger()
			{
				if (triggerType == TriggerType.ENABLE)
				{
					view.setEnabled(true);
				}
				else if (triggerType == TriggerType.COLOR)
				{
					applyColor();
				}
			}
		};

		// A new Timer thread per schedule; it is not cancelled if the view goes away first.
		Timer timer = new Timer();
		timer.schedule(timerTask, secondsDiff * 1000);
	}
}
