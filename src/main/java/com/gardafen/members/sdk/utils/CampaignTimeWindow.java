/*
 * Computes the allowed scheduling window for a campaign form field and the half-hour time choices
 * offered for it. Its settings come from the field's action data (allow_schedule_delay, min_hour,
 * max_hour) and its params flags; the time zone comes from the ScreenController profile.
 * windowStart and windowEnd give the inclusive bounds that isWithinWindow checks a chosen time
 * against. buildTimeOptions turns minHour, minuteOffset and maxHour into the selectable labels.
 */
package com.gardafen.members.sdk.utils;

import android.util.Pair;

import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public final class CampaignTimeWindow {
	ScreenController profile;
	FormField campaign;
	
	public CampaignTimeWindow(GardafenBaseActivity context, ScreenController profile, FormField campaign) {
		this.campaign = campaign;
		this.profile = profile;
	}
	
	/**
	 * With no action data the delay is 0. A present key is read as seconds from either a String or
	 * an Integer; any other value type, or an absent key, gives 3 days (259,200,000 ms).
	 */
	private int scheduleDelayMillis() {
		if (campaign.action != null && campaign.action.data != null) {
			if (campaign.action.data.has("allow_schedule_delay")) {
				int delayMillis = 0;
				Object obj = campaign.action.data.opt("allow_schedule_delay");
				if (obj instanceof String) {
					int delaySecs = AppUtils.parseIntOrDefault((String)obj);
					// Example: "120" gives 120,000 ms. The multiplication is int arithmetic, so it
					// wraps for values above 2,147,483 seconds.
					delayMillis = delaySecs * 1000;
				} else if (obj instanceof Integer) {
					delayMillis = ((Integer)obj).intValue() * 1000;
				} else {
					return 60 * 60 * 24 * 3 * 1000; // default 3 days
				}
				return delayMillis;
			}
			return 60 * 60 * 24 * 3 * 1000; // default 3 days
		}
		return 0;
	}

	private int maxHour() {
		if (campaign.action != null && campaign.action.data != null) {
			// Integer.parseInt throws on a non-integer value such as "18.5". With no action data
			// the result is 24.
			int val = Integer.parseInt(campaign.action.data.optString("max_hour", "18"));
			return val;
		}
		return 24;
	}

	private int minuteOffset() {
		if (campaign != null && campaign.action != null && campaign.action.data != null) {
			String minHour = campaign.action.data.optString("min_hour", "0");
			// Example: "8.5" and "8.30" both give 30, while "8" gives 0.
			if (minHour.contains("30") || campaign.action.data.optString("min_hour", "0").contains(".5")) {
				return 30;
			}
		}
		return 0;
	}
	
	public Pair<LocalDate, Date> nextAvailableDate() {
		// The current instant is taken in the profile's zone (see timeZoneId). Only its calendar
		// date is returned, both as a LocalDate and as a Date at the start of that date.
		DateTime campaignTime = new DateTime().withZone(AppUtils.getDateTimeZone(timeZoneId()));
		LocalDate campaignDate = campaignTime.toLocalDate();
		return new Pair<>(campaignDate, campaignDate.toDate());
	}

	public int minHour() {
		String minHour = null;
		int minHourInt = 0;
		if (campaign != null && campaign.action != null && campaign.action.data != null) {
			minHour = campaign.action.data.optString("min_hour", "0");
			// Example: "8.5" becomes "8". Only the whole-hour part is kept, and the half-hour
			// comes from minuteOffset.
			if (minHour.contains(".")) {
				String[] minParts = minHour.split("\\.");
				minHour = minParts[0];
			}
			minHourInt = Integer.parseInt(minHour);
		}
		// Zero, whether parsed or because there is no data, becomes 9, so this method never
		// returns 0.
		if (minHourInt == 0) {
			minHourInt = 9;
		}
		return minHourInt;
	}
	
	public GregorianCalendar parseTime(String time) {
		// Parses in the device's default zone; the 12-hour format uses English AM/PM markers.
		// Returns null on any parse failure.
		SimpleDateFormat locale12h = new SimpleDateFormat("hh:mm aa", Locale.US);
		SimpleDateFormat localeInternationalTime = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf = locale12h;
		// The presence of this flag switches parsing to the 24-hour format.
		if (campaign.params.contains("TDFieldOptionInternationalFormat")) {
			sdf = localeInternationalTime;
		}
		try {
		    Date date = sdf.parse(time);
		    GregorianCalendar calendar = new GregorianCalendar();
		    // Only the time of day is parsed, so the calendar's date fields are those of 1 January
		    // 1970 in the default zone.
		    calendar.setTimeInMillis(date.getTime());
		    return calendar;
		} catch (Exception e) {
			
		}
		return null;
	}
	
	public String timeZoneId() {
		String tz = profile.getTimeZone();
		if(tz == null || tz.isEmpty()) {
			return TimeZone.getDefault().getID();
		}
		return tz;
	}
	
	public boolean isWithinWindow(GregorianCalendar selectedDate, GregorianCalendar selectedTime, boolean ignoreMinTime) {

		// This mutates the caller's calendar by zeroing its seconds and milliseconds.
		selectedTime.set(GregorianCalendar.SECOND, 0);
		selectedTime.set(GregorianCalendar.MILLISECOND, 0);

		// Passing null skips the check against selectedDate's time of day inside windowStart; both
		// bounds are inclusive.
		if (ignoreMinTime) {
			return (selectedTime.getTimeInMillis() >= windowStart(null).getTime() && selectedTime.getTimeInMillis() <= windowEnd().getTime());
		}
		return (selectedTime.getTimeInMillis() >= windowStart(selectedDate).getTime() && selectedTime.getTimeInMillis() <= windowEnd().getTime());
	}
	
	public Date windowEnd() {
		GregorianCalendar now = new GregorianCalendar();
        now.getTimeInMillis();

		now.set(GregorianCalendar.SECOND, 0);
		now.set(GregorianCalendar.MILLISECOND, 0);
		
		// A fixed 365 × 24 hours, not a calendar year, added to the current minute.
		long oneYearMillis = 1000L * 60 * 60 * 24 * 365;
		
		return new Date(now.getTimeInMillis() + oneYearMillis);
	}
	
	public Date windowStart(GregorianCalendar selectedDate) {
		if (campaign.params.contains("TDFieldOptionAdjustForTimezone")) {
			return nextAvailableDate().second;
		}
		GregorianCalendar now = new GregorianCalendar();
		GregorianCalendar scheduleMinTime = new GregorianCalendar();
		Date minScheduledTime = new Date(now.getTimeInMillis() + scheduleDelayMillis());
		GregorianCalendar minScheduleDateTime = new GregorianCalendar();
		minScheduleDateTime.setTime(minScheduledTime);
		scheduleMinTime.setTime(minScheduledTime);

		// Example: with maxHour 18, a current time of 18:00 is not past, while 18:01 and 19:15 are
		// past.
		boolean todayPast = (scheduleMinTime.before(minScheduleDateTime) || now.get(GregorianCalendar.HOUR_OF_DAY) > maxHour()) ||
				(now.get(GregorianCalendar.HOUR_OF_DAY) == maxHour() && now.get(GregorianCalendar.MINUTE) > 0);
		// True when the current time of day is later than selectedDate's hour and minute.
		boolean selectedDatePast = selectedDate != null && (now.get(GregorianCalendar.HOUR_OF_DAY) > selectedDate.get(GregorianCalendar.HOUR_OF_DAY)
				|| (now.get(GregorianCalendar.HOUR_OF_DAY) == selectedDate.get(GregorianCalendar.HOUR_OF_DAY) && now.get(GregorianCalendar.MINUTE) > selectedDate.get(GregorianCalendar.MINUTE)));
		if (todayPast || selectedDatePast) {
			// go to the next day
			int nextDay = minScheduleDateTime.get(GregorianCalendar.DAY_OF_YEAR) + 1;
			scheduleMinTime.set(GregorianCalendar.DAY_OF_YEAR, nextDay);
			scheduleMinTime.set(GregorianCalendar.HOUR_OF_DAY, minHour());
			// Example: a min_hour of "8.5" puts the start at 08:30.
			scheduleMinTime.set(GregorianCalendar.MINUTE, minuteOffset());
		}
        scheduleMinTime.set(GregorianCalendar.SECOND, 0);
        scheduleMinTime.set(GregorianCalendar.MILLISECOND, 0);
        
        return scheduleMinTime.getTime();
	}
	
	public String[] buildTimeOptions() {
		ArrayList<String> options = new ArrayList<String>();

		// Floats are used so that half-hour steps can be represented; 0.5 is exact in float, so
		// the loop and the == 0.5 test accumulate no error.
		float minHour = minHour();
		float maxHour = maxHour();

		if (minuteOffset() != 0) {
			minHour += 0.5;
		}
		// Example: minHour 9 and maxHour 18 give 19 labels, from "9:00 AM" through "12:00 PM" to
		// "6:00 PM".
		for (float hour = minHour; hour<=maxHour; hour += 0.5) {
			String suffix = hour >= 12 ? " PM" : " AM";
			int h2 = (int)hour % 12;
			if (h2 == 0) { // replace 0 with 12
				h2 = 12;
			}
			String timeStr = h2 + ":" + ((hour-(int)hour==0.5) ? "30" : "00") + "" + suffix;
			options.add(timeStr);
		}
		return options.toArray(new String[options.size()]);
	}
}
