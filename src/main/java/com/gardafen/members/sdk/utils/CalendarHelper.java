/*
 * Adds a scheduled visit, described by a JSON object, to the device's primary calendar with a
 * reminder, after taking the user through a consent prompt and runtime calendar permissions.
 * startCalendarFlow must run before the instance methods because it stores the activity and time
 * zone they read. It then shows the consent prompt, requests permissions, or posts the given
 * runnable at once. Consent lives in the shared preference pref_calendar_allowed. Outcomes are
 * reported through the showSuccess and showFailure modals, which stay hidden while a PIN screen is
 * up.
 */
package com.gardafen.members.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.controllers.shared.PinScreenController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.views.FieldConsumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONObject;

public final class CalendarHelper {

    /**
     * Column order matters here: getCalendarId reads _ID by index 0 and IS_PRIMARY by index 4.
     */
    public static final String[] calendarProjection = new String[]{
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
            CalendarContract.Calendars.OWNER_ACCOUNT,                 // 3
            CalendarContract.Calendars.IS_PRIMARY
    };

    /**
     * When false, the permission checks in isCalendarEnabled, arePermissionsGranted and
     * startCalendarFlow pass whatever the OS has granted; nothing in this class changes it.
     */
    static boolean permissionsRequired = true;

    /**
     * takes local time stamp and converts it to date with daylight saving, on the caller responsibility to make sure
     * to pass UTC time
     * uses calendar instance to apply 'date' setter function that accounts for day light saving
     * @param localTimeStamp: UTC time Stamp
     * @return day light saving adjusted Calendar
     */
    private Calendar toCalendar(DateTime localTimeStamp) {
        // A null time stamp falls back to the current time.
        if (localTimeStamp == null) {
            localTimeStamp = new DateTime(Calendar.getInstance().getTimeInMillis());
        }

        // convert UTC time stamp to local Date instance which would account for day light saving.
        Calendar cal = Calendar.getInstance();
        // Copies the DateTime's wall-clock fields (in its own zone) into a default-zone Calendar,
        // and seconds and milliseconds keep the current instant's values; Joda months are 1-based,
        // so month 3 becomes Calendar.MARCH (2).
        cal.set(localTimeStamp.getYear(), localTimeStamp.getMonthOfYear()-1, localTimeStamp.getDayOfMonth(),
                localTimeStamp.getHourOfDay(), localTimeStamp.getMinuteOfHour());
        // apply day light saving if needed for the specific timeZone
        if (cal.getTimeZone().inDaylightTime(cal.getTime())) {
            // In daylight time the zone's raw offset plus its DST savings are added to the
            // instant, e.g. a UTC+1 zone with one hour of DST moves it forward two hours.
            cal.setTime(new Date(cal.getTime().getTime() + cal.getTimeZone().getRawOffset() + cal.getTimeZone().getDSTSavings()));
        } else {
            // Outside daylight time only the raw offset is added, so UTC+1 shifts the instant by
            // 3,600,000 ms.
            cal.setTime(new Date(cal.getTime().getTime() + cal.getTimeZone().getRawOffset()));
        }
        return cal;
    }



    /**
     * Returns the id of a primary calendar, or -1 when none is found, the API level is below 17,
     * or the query throws.
     */
    public static int getCalendarId(MainActivity activity) {
        int calendarId = -1;
        if (Build.VERSION.SDK_INT >= 17) {
            // prepare calendars table
            final ContentResolver cr = activity.getContentResolver();
            final Uri uri = CalendarContract.Calendars.CONTENT_URI;

            try {
                final Cursor cursor = cr.query(uri, calendarProjection, null, null, null);

                // Every row is scanned, so if several calendars report IS_PRIMARY as "1" the last
                // one read wins.
                while (cursor.moveToNext()) {
                    final long cid = cursor.getLong(0);
                    if (cursor.getString(4).equals("1")) {
                        calendarId = (int) cid;
                    }
                }
                cursor.close();
            } catch (Exception ignored) {
            }
        }
        return calendarId;
    }

    /**
     * True only when the user has consented via the preference and permissions do not block
     * access: checks are disabled, the device runs Android 5.1 or lower where install-time grants
     * apply, or both READ and WRITE calendar are granted.
     */
    @SuppressLint("NewApi")
    public static boolean isCalendarEnabled(MainActivity activity) {
        return SdkState.getBooleanPref("pref_calendar_allowed", false) && (!permissionsRequired ||
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ||
                ((activity.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                        activity.checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) || !permissionsRequired));
    }

    /**
     * Shared message for the paths that end because calendar permission is missing or was denied.
     */
    private String getPermissionDeniedMessage() {
        return SdkState.baseHelper.getLocalizedString("Visit could not be saved to your calendar. Please grant us permission to do so in settings.");
    }

    /**
     * Replaces any open modal with a consent prompt whose Okay button calls onAccessGranted. That
     * method uses the activity field, not this parameter, so startCalendarFlow must have set it.
     * The dismiss callback does nothing, so declining leaves the runnable unrun.
     */
    public void showEnablePrompt(final MainActivity activity, final Runnable runnable) {

        activity.dismissModal(false);
        final ArrayList<FormField> fieldRows = new ArrayList<>();

        FormField okayButton = new FormField();
        okayButton.title = SdkState.baseHelper.getLocalizedString("Okay");
        okayButton.color = "purple";
        okayButton.image = "icn-ok";

        okayButton.clickActionListener = new FieldConsumer() {

            @Override
            public void bind(FormField formField) {
                onAccessGranted(runnable);
            }
        };

        fieldRows.add(okayButton);

        activity.showModal(SdkState.baseHelper.getLocalizedString("Put this on your calendar"),
                SdkState.baseHelper.getLocalizedString("Don't Forget"),
                SdkState.baseHelper.getLocalizedString("Enable calendar access to remind you of your visit"),
                SdkState.baseHelper.getLocalizedString("Not now"),
                fieldRows, false, new GardafenBaseActivity.DismissCallback() {
                    @Override
                    public void onComplete() {
                        // do nothing
                    }
                });
    }
    /**
     * Set by startCalendarFlow and read by most instance methods; null until then.
     */
    MainActivity activity;
    /**
     * Records consent first so later checks pass the preference gate. It then asks the OS for
     * permissions or, if they are already granted, posts the runnable to the main thread.
     */
    public void onAccessGranted(Runnable runnable) {
        SdkState.putBooleanPref("pref_calendar_allowed", true);
        activity.dismissModal(true);
        if (!arePermissionsGranted()) {
            requestPermissions(runnable);
        } else if (runnable != null) {
            activity.getMainHandler().post(runnable);
        }

    }

    /**
     * Shows the failure only when the user has not consented; otherwise it does nothing.
     */
    public void showNotAllowedMessage() {
        if (!SdkState.getBooleanPref("pref_calendar_allowed", false)) {
            showFailure(SdkState.baseHelper.getLocalizedString("Visit could not be saved to your calendar. Please grant us permission to do so."));
        }
    }

    /**
     * Zone id taken from the controller in startCalendarFlow; used only to format the date in the
     * success details.
     */
    private String userTimeZone;
    /**
     * Reads consult_id, consult_type, patient_name and scheduled_dt from the visit, converts the
     * time, and inserts a 30-minute event plus a 15-minute alert reminder. A duplicate event id,
     * missing consent or permission, no primary calendar, a failed insert or any exception each
     * end in a failure modal instead.
     */
    public void saveVisitToCalendar(JSONObject visit) {

        final int consultId = visit.optInt("consult_id");
        final String consultType = visit.optString("consult_type");
        final String patientName = visit.optString("patient_name");

        final String title = activity.getAppName(activity) + " " + consultType + " Visit";
        final String description = activity.getAppName(activity) + " Visit #" + consultId;

        String asUTC = visit.optString("scheduled_dt");

        // Stays true only if scheduled_dt parses; otherwise the event is placed at the current
        // time and no reminder is added.
        boolean alarmSuccess = true;
// this should be UTC
        DateTime scheduledDate = AppUtils.parseDateTimeWithOffset(asUTC);
        if (scheduledDate == null) {
            alarmSuccess = false;
            scheduledDate = new DateTime(Calendar.getInstance().getTimeInMillis());
        }
        Calendar cal = toCalendar(scheduledDate);
        // The end time is the start plus 1000 * 60 * 30 = 1,800,000 ms, so a 10:00 start ends at
        // 10:30.
        final Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(cal.getTimeInMillis() + 1000 * 60 * 30); // add 30 minutes

        final String description2 = consultType + "\n" +
                "Visit #" + consultId + " for " + patientName +
                "\n" + AppUtils.formatDateTimeLong(userTimeZone, asUTC);

        // The event id is the consult id with the literal text 8362 appended, e.g. consult 42
        // gives "428362"; an existing row with that _id stops the save.
        if (eventExists(activity, consultId + "8362")) {
            activity.dismissModal(true);
            showFailure(SdkState.baseHelper.getLocalizedString("Visit already saved to calendar"));
            return;
        }

        // With consent given, the message separates missing permissions from other causes such as
        // no primary calendar; without consent, showNotAllowedMessage is used.
        if (!isCalendarEnabled(activity) || getCalendarId(activity) == -1) {
            if (SdkState.getBooleanPref("pref_calendar_allowed", false)) {
                showFailure(arePermissionsGranted() ? SdkState.baseHelper.getLocalizedString("Visit could not be saved to calendar") : getPermissionDeniedMessage());
            } else {
                showNotAllowedMessage();
            }
            return;
        }

        try {
            final ContentResolver cr = activity.getContentResolver();

            ContentValues cv = new ContentValues();

            cv.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis());
            cv.put(CalendarContract.Events.DTEND, endCal.getTimeInMillis());
            cv.put(CalendarContract.Events.TITLE, title);
            // The row's _id is set explicitly so eventExists can later find it with the same
            // string.
            cv.put(CalendarContract.Events._ID, consultId + "8362");
            cv.put(CalendarContract.Events.DESCRIPTION, description);
            cv.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(activity));
            // The event zone is the device default, the same zone toCalendar used to build the
            // start time.
            cv.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());

            long eventID = -1;
            // The provider returns the new row's URI, and its last segment is parsed as the event
            // id; -1 remains if no URI comes back.
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, cv);
            if (uri != null && uri.getLastPathSegment() != null) {
                eventID = Long.parseLong(uri.getLastPathSegment());
            }

            String finalMsg;
            if (eventID != -1) {

                if (alarmSuccess) {
                    // set alarm only if valid time stamp exists
                    ContentValues reminders = new ContentValues();
                    // The reminder fires 15 minutes before DTSTART as an alert and is tied to the
                    // event by the parsed id.
                    reminders.put(CalendarContract.Reminders.MINUTES, 15);
                    reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
                    reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
                }
                finalMsg = SdkState.baseHelper.getLocalizedString("Visit event was added");
                showSuccess(finalMsg, description2);

            } else {
                finalMsg = SdkState.baseHelper.getLocalizedString("Visit could not be saved to calendar");
                showFailure(finalMsg);
            }

        } catch (Exception exc) {
            // Any exception, such as a SecurityException from the provider or an unparsable id,
            // becomes the generic failure modal.
            exc.printStackTrace();
            showFailure(SdkState.baseHelper.getLocalizedString("Visit could not be saved to calendar"));
        }
    }

    /**
     * Same permission rule as isCalendarEnabled but without the consent preference, and using the
     * stored activity.
     */
    @SuppressLint("NewApi")
    public boolean arePermissionsGranted() {
        return (!permissionsRequired || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ||
                activity.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                        activity.checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Entry point: stores the controller's time zone and activity, which must be a MainActivity or
     * the cast throws. It then takes one of three paths: the consent prompt if the user never
     * agreed, a permission request if permissions are missing, or posting the runnable to the main
     * thread at once.
     */
    public void startCalendarFlow(ScreenController controller, Runnable fnPermissionsGranted) {
        userTimeZone = controller.getTimeZone();
        activity = (MainActivity)controller.context;

        if (!SdkState.getBooleanPref("pref_calendar_allowed", false)) {
            showEnablePrompt(activity, fnPermissionsGranted);
        } else if (!arePermissionsGranted() && permissionsRequired) {
            requestPermissions(fnPermissionsGranted);
        } else {
            if (fnPermissionsGranted != null) {
                activity.getMainHandler().post(fnPermissionsGranted);
            }
        }
    }

    /**
     * Queries the events table by _id through the calendar provider URI. Returns true when at
     * least one row matches, and false on no row, a null cursor or any exception.
     */
    public boolean eventExists(Context context, String eventId) {

        try {
            Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), new String[]{"_id"}, " _id = ? ", new String[]{eventId}, null);
            return (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst());
        } catch (Exception e) {
        }

        return false;

    }

    /**
     * Shows a gray one-button failure modal whose Okay dismisses it. While a PIN screen is flagged
     * or on top of navigation the message is dropped.
     */
    public void showFailure(String errorMessage) {
        if (!activity.pinScreenShown && !(activity.navigationController.getTopScreen() instanceof PinScreenController)) {

            ArrayList<FormField> fields = new ArrayList<>();
            FormField okayButton = new FormField();
            okayButton.color = "gray";
            okayButton.title = SdkState.baseHelper.getLocalizedString("Okay");
            okayButton.image = "icn-close-white";
            okayButton.clickActionListener = new FieldConsumer() {
                @Override
                public void bind(FormField formField) {
                    activity.dismissModal(true);
                }
            };
            fields.add(okayButton);
            activity.showModal(errorMessage, SdkState.baseHelper.getLocalizedString("Failure"), null, null, fields, false, null);
        }
    }

    /**
     * Purple success modal with the message as title and the details as body; null details become
     * "Success". It is also dropped under a PIN screen.
     */
    public void showSuccess(String message, String details) {
        if (!activity.pinScreenShown && !(activity.navigationController.getTopScreen() instanceof PinScreenController)) {

            if (details == null) {
                details = "Success";
            }

            ArrayList<FormField> fields = new ArrayList<>();
            FormField okayButton = new FormField();
            okayButton.color = "purple";
            okayButton.title = SdkState.baseHelper.getLocalizedString("Okay");
            okayButton.image = "icn-ok";
            okayButton.clickActionListener = new FieldConsumer() {
                @Override
                public void bind(FormField formField) {
                    activity.dismissModal(true);
                }
            };
            fields.add(okayButton);

            activity.showModal(message, null, details, null, fields, false, null);
        }
    }

    @SuppressLint("NewApi")
    public void requestPermissions(final Runnable fnPermissionsGranted) {
        if (!arePermissionsGranted()) {
            activity.setPermissionCallback(new ItemSelectionCallback() {

                @Override
                public void onItemSelected(int requestCode, String[] permissions, int[] grantResults) {
                    // Cleared on any result, undoing the flag set just before the request below.
                    activity.launchingExternal = false;
                    // The runnable is posted only when the code matches the request, exactly two
                    // results come back and both are granted; any other combination shows the
                    // permission-denied failure.
                    if (requestCode == 908123) {
                        if (grantResults.length == 2) {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                if (fnPermissionsGranted != null) {
                                    activity.getMainHandler().post(fnPermissionsGranted);
                                }
                            } else {
                                showFailure(getPermissionDeniedMessage());
                            }
                        } else {
                            showFailure(getPermissionDeniedMessage());
                        }
                    } else {
                        showFailure(getPermissionDeniedMessage());
                    }
                }
            });

            activity.launchingExternal = true;
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 908123);
        }
    }
}
