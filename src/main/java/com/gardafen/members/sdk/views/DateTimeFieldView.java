/*
 * Lets the user pick a date from a calendar dialog, a time from a number-picker dialog, or both,
 * each shown in its own child text editor laid out side by side. Tapping an editor opens the
 * matching dialog, and the result lands in the editor text and in selectedDateTime,
 * selectedTimeText and selectedTime. Time choices come from CampaignTimeWindow and are filtered by
 * the chosen date, or, with TDFieldOptionGetTimeAfterDateSelection, are fetched by a POST in
 * TimeOptionsLoader once a date is picked. getFieldValue and setFieldValue convert between the
 * pickers and a "yyyy-MM-dd'T'HH:mm:ss'Z'" string, shifting the hour by the helper's time zone
 * offset. calendarPicker and timePicker exist only after a dialog has been built, so most reads
 * null-check them.
 */
package com.gardafen.members.sdk.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.squareup.timessquare.CalendarGridView;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.CampaignTimeWindow;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;

/**
 * Implements the utils FormFieldView interface (validate, reset, getFieldValue, setFieldValue,
 * getBottomMargin). The two child editors are instances of the separate FormFieldView class from
 * this package.
 */
public final class DateTimeFieldView extends LinearLayout implements com.gardafen.members.sdk.utils.FormFieldView {
	private TDCalendarPicker calendarPicker;
	private ObservableNumberPicker timePicker;
	/**
	 * Last time string chosen in the picker, exactly as listed in timeOptionValues. It is null
	 * until a time is confirmed and becomes null again when the time dialog is dismissed without
	 * Done; getFieldValue stores "00:00" here when it finds null.
	 */
	private String selectedTimeText;
	/**
	 * Time parsed from selectedTimeText with seconds zeroed; it carries only hour and minute on
	 * the parser's base day. It is passed to windowStart and isWithinWindow.
	 */
	private GregorianCalendar selectedTime;
	/**
	 * Date taken from the calendar on Done or dismissal, or parsed and zone-shifted in
	 * setFieldValue.
	 */
	private GregorianCalendar selectedDateTime;
	private FormField field;
	/**
	 * Strings shown in the time picker; picker value i maps to index i because the minimum is set
	 * to 0. Rebuilt by loadTimeOptions and setTimeViewOptions, and stays null when hasTime is
	 * false.
	 */
	private String[] timeOptionValues;
	private GardafenBaseActivity activity;
	private ImageView previousMonthButton;
	private ImageView nextMonthButton;
	private float density;
	/**
	 * Whether the date editor exists; set once in the constructor from the field options.
	 */
	boolean hasDate;
	boolean hasTime;
	/**
	 * Divider height in pixels applied to the calendar each time the date dialog is shown.
	 */
	private int dividerHeight;
	private Screen screen;

	private FormFieldView dateEditor;
	private FormFieldView timeEditor;

	CampaignTimeWindow dateRangeHelper;

	private ScreenController formController;
	private Dialog timeDialog;
	/**
	 * Set by Done just before dismissing the time dialog so the dismiss listener keeps the chosen
	 * time; any other dismissal clears it.
	 */
	private boolean suppressTimeReset = false;
	/**
	 * Tells the date dialog's dismiss listener that Done already applied the selection; reset
	 * after every dismissal.
	 */
	private boolean dateConfirmed = false;
	/**
	 * Read by TimeOptionsLoader's field initializer, so it only affects loaders created while
	 * updateDateText(true) is running; such loaders do not open the time dialog.
	 */
	private boolean quietTimeLoad = false;

	/**
	 * Builds the row from the form field: sets margins, works out which of date and time to show,
	 * and creates a child editor for each.
	 */
	public DateTimeFieldView(GardafenBaseActivity context, ScreenController fc, FormField f) {
		super(context);
		activity = context;
		field = f;
		formController = fc;
        screen = fc.getScreen();
		// The window helper gets the same context, controller and field, so its range and zone
		// follow this field's settings.
		dateRangeHelper = new CampaignTimeWindow(context, fc, f);
		// Registers this view on the model field so the field can reach it.
		f.view = this;
		density = getResources().getDisplayMetrics().density;
		// Converts 125 dp to pixels, e.g. at density 2.0 the divider is 250 px.
		dividerHeight = Math.round(125 * density);
		if (f.params.contains("TDFieldOptionIsOptional")) {
		}
		setOrientation(LinearLayout.HORIZONTAL);
		// Adds the half-size option to the shared field params, so every half-size check below and
		// in the child setup comes out true.
		f.params.add("TDFieldOptionHalfSize");

		int dimensionPixelSize = getResources().getDimensionPixelSize(Dimens.fieldMargin);

		// Padding is zeroed before the margins are computed, so left and right margins equal
		// fieldMargin, the bottom margin is 0 and only the top adds topMargin plus padding.top in
		// dp.
		f.padding.left = 0;
		f.padding.right = 0;
		f.padding.bottom = 0;
		int leftPadding = 0;
		int rightPadding = 0;
		if (f.params.contains("TDFieldOptionHalfSize")) {
			rightPadding = leftPadding = dimensionPixelSize;
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(leftPadding + Math.round(f.padding.left * density), f.topMargin + 0 + Math.round(f.padding.top * density), rightPadding + Math.round(f.padding.right * density),  0 + Math.round(f.padding.bottom * density));
		setLayoutParams(params);

		// Neither picker option gives both editors; only the calendar option gives date only; only
		// the time option gives time only; both options give both.
		hasDate = f.params.contains("TDFieldOptionCalendarPicker") || ! f.params.contains("TDFieldOptionTimePicker");
		hasTime = f.params.contains("TDFieldOptionTimePicker") || ! f.params.contains("TDFieldOptionCalendarPicker");

		if (hasDate) {
			// date picker
			String fieldText = SdkState.baseHelper.getLocalizedString("Date");
			// A placeholder containing "%@" gets the localized word put in its place, e.g. "Choose
			// %@" becomes "Choose " plus the localized "Date".
			if (f.placeholder != null && ! f.placeholder.isEmpty()) {
				fieldText = f.placeholder.replace("%@", fieldText);
			}
			// The child editor receives only the calendar option plus the half-size and locked
			// options copied from the parent field.
			ArrayList<String> fieldParams = new ArrayList<>();
			fieldParams.add("TDFieldOptionCalendarPicker");
			if (f.params.contains("TDFieldOptionHalfSize")) {
				fieldParams.add("TDFieldOptionHalfSize");
			}
			if (f.params.contains("TDFieldOptionLocked")) {
				fieldParams.add("TDFieldOptionLocked");
			}
			FormField textField = new FormField();
			textField.params = fieldParams;
			textField.name = "date";
			textField.title = fieldText;
			textField.placeholder = SdkState.baseHelper.getLocalizedString("Select a date");
			textField.type = "formTextField";
			textField.screen = screen;
			textField.padding.bottom = 0;

			dateEditor = new FormFieldView(activity, formController, textField);
			dateEditor.setEditTextActionListener(new FormFieldView.EditTextActionListener() {
				@Override
				public void onEditAction() {
					// Clears SdkState.debugEnabled while the dialog opens and sets it back on the
					// main handler after 500 ms.
					SdkState.debugEnabled = false;
					formController.context.getMainHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							SdkState.debugEnabled = true;
						}
					}, 500);
					showDateDialog();
				}
			});
			// After the child editor is deactivated it loses focus and is made focusable in touch
			// mode again.
			dateEditor.setOnDeactivatedListener(new FieldEditText.OnDeactivatedListener() {
				@Override
				public void onDeactivated() {
					dateEditor.onFocusLost();
					dateEditor.setFocusableInTouchMode(true);
				}
			});

			// In half-size mode each child gets half of fieldMargin on its inner edge, e.g. a 16
			// px margin leaves 8 px on each side of the gap.
			if (f.params.contains("TDFieldOptionHalfSize")) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) dateEditor.getLayoutParams();
				p.rightMargin = Math.round(dimensionPixelSize / 2.0f);
			}

			this.addView(dateEditor);
		}

		if (hasTime) {
			// time picker
			String fieldText = SdkState.baseHelper.getLocalizedString("Time");
			if (f.placeholder != null && ! f.placeholder.isEmpty()) {
				fieldText = f.placeholder.replace("%@", fieldText);
			}
			ArrayList<String> fieldParams = new ArrayList<>();
			if (f.params.contains("TDFieldOptionHalfSize")) {
				fieldParams.add("TDFieldOptionHalfSize");
			}
			fieldParams.add("TDFieldOptionTimePicker");
			if (f.params.contains("TDFieldOptionLocked")) {
				fieldParams.add("TDFieldOptionLocked");
			}
			FormField textField = new FormField();
			textField.params = fieldParams;
			textField.name = "time";
			textField.title = fieldText;
			textField.placeholder = SdkState.baseHelper.getLocalizedString("Select a time");
			textField.type = "formTextField";
			textField.screen = screen;
			textField.padding.bottom = 0;

			timeEditor = new FormFieldView(activity, formController, textField);
			timeEditor.setEditTextActionListener(new FormFieldView.EditTextActionListener() {
				@Override
				public void onEditAction() {
					SdkState.debugEnabled = false;
					formController.context.getMainHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							SdkState.debugEnabled = true;
						}
					}, 500);
					showTimeDialog();
				}
			});
			timeEditor.setOnDeactivatedListener(new FieldEditText.OnDeactivatedListener() {
				@Override
				public void onDeactivated() {
					timeEditor.onFocusLost();
					timeEditor.setFocusableInTouchMode(true);
				}
			});

			if (f.params.contains("TDFieldOptionHalfSize")) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) timeEditor.getLayoutParams();
				p.leftMargin = Math.round(dimensionPixelSize / 2.0f);
			}

			this.addView(timeEditor);

			// Fills timeOptionValues during construction so the dialogs and setFieldValue always
			// find an array. With TDFieldOptionGetTimeAfterDateSelection it is empty, because no
			// calendar exists yet.
			reloadTimeOptions();
		}
	}
	
	/**
	 * Builds a fresh date dialog on every tap and stores it in activity.dialog. The calendar's
	 * range runs from windowStart, given the current selectedTime, to windowEnd.
	 */
	private void showDateDialog() {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		dialog.setContentView(LayoutIds.dateDialog);
		activity.dialog = dialog;

		// Replaces the previous calendar reference, so getFieldValue, validate and the time
		// filtering read the picker from the most recent dialog.
		calendarPicker = (TDCalendarPicker) dialog.findViewById(ViewIds.calendarPicker);
		Date startDate = dateRangeHelper.windowStart(selectedTime);
		Date endDate = dateRangeHelper.windowEnd();
		calendarPicker.setupCalendar(activity, field, startDate, endDate);

		// done button
		TextView doneButton = (TextView) dialog.findViewById(ViewIds.doneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Set before dismissing so the dismiss listener does not apply the selection a
				// second time. If nothing is selected, the listener instead clears the date text.
				dateConfirmed = true;
				dialog.dismiss();
				selectedDateTime = new GregorianCalendar();
				if (calendarPicker != null && calendarPicker.getSelectedDate() != null) {
					selectedDateTime.setTimeInMillis(calendarPicker.getSelectedDate().getTime());
					updateDateText();
				}
			}
		});

		final TextView titleView = (TextView) dialog.findViewById(ViewIds.dialogTitle);
		titleView.setText(dateEditor.getField().placeholder);
		titleView.setTextColor(ColorUtils.getColorByName(activity, field.screen.barColor));

		nextMonthButton = (ImageView) dialog.findViewById(ViewIds.nextMonthButton);
		nextMonthButton.setContentDescription(SdkState.baseHelper.getLocalizedString("Next month"));
		nextMonthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarPicker.scrollToNextPage();
				// Scrolls one page and disables both arrows for 500 ms, then re-enables them.
				disableNavigationButtons();
			}
		});
		previousMonthButton = (ImageView) dialog.findViewById(ViewIds.previousMonthButton);
		previousMonthButton.setContentDescription(SdkState.baseHelper.getLocalizedString("Previous month"));
		previousMonthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarPicker.scrollToPreviousPage();
				disableNavigationButtons();
			}
		});

		nextMonthButton.setColorFilter(ColorUtils.getColorByName(activity, field.screen.barColor));
		previousMonthButton.setColorFilter(ColorUtils.getColorByName(activity, field.screen.barColor));

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// With no selection the date text is cleared, and so is the time text when times
				// depend on the date. A selection left by Back or an outside tap is still applied
				// here, even without Done.
				if (calendarPicker.getSelectedDate() == null) {
					dateEditor.setTextValue("");
					if (field.params.contains("TDFieldOptionGetTimeAfterDateSelection")) {
						timeEditor.setTextValue("");
					}
				} else if (! dateConfirmed) {
					selectedDateTime = new GregorianCalendar();
					selectedDateTime.setTimeInMillis(calendarPicker.getSelectedDate().getTime());
					updateDateText();
				}
				dateConfirmed = false;
				dateEditor.onFocusLost();
				dateEditor.setFocusable(true);
				dateEditor.setFocusableInTouchMode(true);

				if (SdkState.isScreenReaderOn()) {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dateEditor.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
						}
					}, 500);
				}
			}
		});

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Runs after show because calculateCalendarHeight reads the measured heights of
				// the calendar's children.
				calculateCalendarHeight();
				calendarPicker.setDividerHeight(dividerHeight);
				calendarPicker.setSelection(0);

				if (SdkState.isScreenReaderOn()) {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
						}
					}, 500);
				}
			}
		});

		dialog.show();
	}

	private void showTimeDialog() {
		// Ignores a second open while the time dialog is already showing, e.g. when a loader
		// finishes during a tap.
		if (timeDialog != null && timeDialog.isShowing()) {
			return;
		}
		
		timeDialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		timeDialog.setContentView(LayoutIds.timeDialog);
		activity.dialog = timeDialog;

		timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal other than Done clears the editor text, selectedTime and
				// selectedTimeText. After a Done the flag is consumed here so the next dismissal
				// resets again.
				if (! suppressTimeReset) {
					timeEditor.setTextValue("");
					selectedTime = null;
					selectedTimeText = null;
				} else {
					suppressTimeReset = false;
				}
				timeEditor.onFocusLost();
				timeEditor.setFocusable(true);
				timeEditor.setFocusableInTouchMode(true);

				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Unlike the date dialog, the focus event is sent even with the screen
						// reader off.
						timeEditor.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
					}
				}, 500);
			}
		});

		// The dialog is shown before its views are looked up and wired, so the lookups below run
		// against the shown content.
		timeDialog.show();

		final TextView titleView = (TextView) timeDialog.findViewById(ViewIds.dialogTitle);

		// done button
		TextView doneButton = (TextView) timeDialog.findViewById(ViewIds.doneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				suppressTimeReset = true;
				timeDialog.dismiss();
				// The picker reference stays readable after dismissal, and onTimeSelected uses its
				// current value.
				onTimeSelected();
			}
		});

		timeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				suppressTimeReset = false;
				titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
			}
		});

		titleView.setText(timeEditor.getField().placeholder);
		titleView.setTextColor(ColorUtils.getColorByName(activity, field.screen.barColor));
		TextStyle.setFont(titleView, FontFactory.fieldBodyFont());

		timePicker = (ObservableNumberPicker) timeDialog.findViewById(ViewIds.timePicker);
		AppUtils.setPickerDividerColor(timePicker, 0xFFE5E5E5);

		// For locally built times, rebuilds the list filtered against the window. If every time
		// was excluded, it rebuilds with bypass true, which is passed on to isWithinWindow.
		// Server-provided times are used as they are.
		if (! field.params.contains("TDFieldOptionGetTimeAfterDateSelection")) {
			reloadTimeOptions();
			if (timeOptionValues.length == 0) {
				loadTimeOptions(true);
			}
		}

		// An empty list puts a single blank entry in the picker; the action listener and
		// onTimeSelected both return early on length 0.
		if (timeOptionValues.length > 0) {
			timePicker.setDisplayedValues(timeOptionValues);
			timePicker.setMinValue(0);
			timePicker.setMaxValue(timeOptionValues.length - 1);
		} else {
			timePicker.setDisplayedValues(new String[]{" "});
		}
		timePicker.setWrapSelectorWheel(false);
		timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Each picker action writes the shown string to the editor at once, before Done;
		// dismissing without Done then clears it again.
		timePicker.setOnNumberPickerActionListener(new ObservableNumberPicker.OnNumberPickerActionListener() {
			@Override
			public void onAction() {
				if (timeOptionValues.length > 0) {
					timeEditor.setTextValue(timeOptionValues[timePicker.getValue()]);
				}
			}
		});

		// Moves the picker to the entry that matches the editor text. There is no break, so if the
		// text appears more than once the last index wins.
		if (timeEditor.getFieldValue() != null && ! timeEditor.getFieldValue().isEmpty()) {
			if (timeOptionValues != null) {
				for (int i = 0; i < timeOptionValues.length; i++) {
					if (timeOptionValues[i].equals(timeEditor.getFieldValue())) {
						timePicker.setPosition(i);
					}
				}
			}
		}
	}

	private void disableNavigationButtons() {
		nextMonthButton.setEnabled(false);
		previousMonthButton.setEnabled(false);
		activity.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				nextMonthButton.setEnabled(true);
				previousMonthButton.setEnabled(true);
			}
		}, 500);
	}

	/**
	 * Combines the calendar's date with the hour and minute of the picker's current entry, e.g.
	 * "02:30 PM" gives 14:30:00 on the selected day. Returns null if the calendar, a selection,
	 * the picker or the editor text is missing, or if the entry does not parse as "hh:mm aa" in US
	 * locale.
	 */
	private GregorianCalendar getDateTimeFromFields() {
		GregorianCalendar selectedDateTime = new GregorianCalendar();
		if (calendarPicker == null || calendarPicker.getSelectedDate() == null || timePicker == null || (timeEditor.getFieldValue() == null || timeEditor.getFieldValue().isEmpty())) {
			return null;
		}
		selectedDateTime.setTimeInMillis(calendarPicker.getSelectedDate().getTime());

		// The time is read from the picker position, not from the editor text; the editor text is
		// only checked for being non-empty.
		String selectedTimeText = timeOptionValues[timePicker.getValue()];
		SimpleDateFormat fmt = new SimpleDateFormat("hh:mm aa", Locale.US);
		try {
			Date t = fmt.parse(selectedTimeText);
			GregorianCalendar time = new GregorianCalendar();
			time.setTimeInMillis(t.getTime());

			selectedDateTime.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			selectedDateTime.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			selectedDateTime.set(Calendar.SECOND, 0);
			return selectedDateTime;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Returns a new calendar on every call, so callers may change it without touching the picker;
	 * null when there is no calendar or selection.
	 */
	private GregorianCalendar getSelectedDate() {
		GregorianCalendar selectedDate = new GregorianCalendar();
		if (calendarPicker == null || calendarPicker.getSelectedDate() == null) {
			return null;
		}
		selectedDate.setTimeInMillis(calendarPicker.getSelectedDate().getTime());
		return selectedDate;
	}

	@SuppressWarnings(value = {"unchecked"})
	private void setTimeViewOptions(JSONArray options) {
		ArrayList<String> timeValues = new ArrayList<String>();
		String currentTime = timeEditor.getFieldValue();

		for (int i = 0; i < options.length(); i++) {
			timeValues.add((String) options.optString(i));
		}
		timeOptionValues = timeValues.toArray(new String[timeValues.size()]);
	}

	/**
	 * Compares the selected day with the first day in nextAvailableDate. If the selection is
	 * earlier, e.g. selected on day 3 with day 5 allowed (2 days between), it drops the calendar
	 * reference, selectedDateTime and both texts.
	 */
	private void checkDateRange() {
		LocalDate firstDate = (LocalDate) dateRangeHelper.nextAvailableDate().first;
		LocalDate selectedDate = new LocalDate(calendarPicker.getSelectedDate());
		Logger.debug(this, "date range check, allowed: " + firstDate + ", selected: " + selectedDate);
		if (Days.daysBetween(selectedDate, firstDate).getDays() > 0) {
			// With the calendar reference gone, updateDateText returns early and getFieldValue can
			// only use the time.
			calendarPicker = null;
			selectedDateTime = null;
			dateEditor.setTextValue("");
			timeEditor.setTextValue("");
		}
	}

	/**
	 * For each calendar child taller than the current result, takes the last CalendarGridView
	 * inside it and sets the height to seven times its tallest row, e.g. 40 px rows give 280 px.
	 * If no grid is found the height stays 0.
	 */
	private int calculateCalendarHeight() {
		int height = 0;

		for (int i = 0; i < calendarPicker.getChildCount(); i++) {
			if (calendarPicker.getChildAt(i).getMeasuredHeight() > height) {

				ViewGroup child = (ViewGroup) calendarPicker.getChildAt(i);
				CalendarGridView grid = null;

				for (int p = 0; p < child.getChildCount(); p++) {
					if (child.getChildAt(p) instanceof CalendarGridView) {
						grid = (CalendarGridView) child.getChildAt(p);
					}
				}

				if (grid != null) {
					int maxHeight = 0;
					for (int i1 = 0; i1 < grid.getChildCount(); i1++) {
						if (grid.getChildAt(i1).getMeasuredHeight() > maxHeight) {
							maxHeight = grid.getChildAt(i1).getMeasuredHeight();
						}
					}
					height = (int) (7 * maxHeight);
				}
			}
		}

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				height
		);

		calendarPicker.setLayoutParams(lp);

		return height;
	}

	/**
	 * Puts each existing editor with no value back into its idle state.
	 */
	public void clearEmptyFields() {
		if (dateEditor != null) {
			if (dateEditor.getFieldValue() == null || dateEditor.getFieldValue().isEmpty()) {
				dateEditor.setIdleState();
			}
		}
		if (timeEditor != null) {
			if (timeEditor.getFieldValue() == null || timeEditor.getFieldValue().isEmpty()) {
				timeEditor.setIdleState();
			}
		}
	}

	/**
	 * Applies the picker's entry as the chosen time. The date text is cleared only when the
	 * combined date-time falls outside both window checks and times are not fetched after date
	 * selection.
	 */
	public void onTimeSelected() {
		if (timeOptionValues.length == 0) {
			return;
		}
		timeEditor.setTextValue(timeOptionValues[timePicker.getValue()]);

		// store the time text
		selectedTimeText = timeOptionValues[timePicker.getValue()];

		if ((getDateTimeFromFields() != null && getDateTimeFromFields().getTime().after(dateRangeHelper.windowStart(selectedTime)) && getDateTimeFromFields().getTime().before(dateRangeHelper.windowEnd())) || field.params.contains("TDFieldOptionGetTimeAfterDateSelection") || (getDateTimeFromFields() != null && getDateTimeFromFields().getTime().after(dateRangeHelper.windowStart(null)))) {
		} else {
			dateEditor.setTextValue("");
		}

		try {
			// The pattern holds only a time, so selectedTime keeps the parsed hour and minute on
			// the parser's base day. A parse failure is logged and the previous selectedTime is
			// kept.
			SimpleDateFormat fmt = new SimpleDateFormat("hh:mm aa", Locale.US);
			Date t = fmt.parse(selectedTimeText);
			GregorianCalendar time = new GregorianCalendar();
			time.setTimeInMillis(t.getTime());
			time.set(Calendar.SECOND, 0);

			selectedTime = time;
		} catch (ParseException e) {
			Logger.error(this, "timeSelectionChanged exception: " + e.getMessage());
		}
	}

	public void reloadTimeOptions() {
		loadTimeOptions(false);
	}

	@SuppressWarnings(value = {"unused"})
	public void loadTimeOptions(boolean bypass) {
		ArrayList<FieldOption> options = getTimeOptions();
		GregorianCalendar selectedDate = getSelectedDate();

		if (field.params.contains("TDFieldOptionGetTimeAfterDateSelection")) {
			// Without a selected day there is nothing to ask for, so the list becomes empty.
			if (selectedDate == null) {
				timeOptionValues = new String[]{};
				return;
			}
			DateTime dateString = new DateTime(selectedDate);
			// The selected local day is sent as a UTC instant, e.g. local midnight in a zone two
			// hours ahead of UTC becomes 22:00:00Z on the previous day.
			String formattedDateString = dateString.toString(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC());
			Logger.debug(this, "formattedDateString: " + formattedDateString);
			if (field.params.contains("TDFieldOptionInternationalFormat")) {

			}

			if (formattedDateString == null) {
				timeOptionValues = new String[]{};
				return;
			}

			HashMap<String, Object> params = new HashMap<>();
			params.put("date", formattedDateString);
			// The request carries the "date" key plus every value the screen controller collects;
			// a collected key named "date" would overwrite it.
			params.putAll(formController.collectFieldValues());
			new TimeOptionsLoader(params).execute(field.action.value);
		} else {
			if (selectedTimeText == null || selectedTimeText.isEmpty()) {
		    } else {
				// Marks only the first option whose value equals the stored time as selected.
				for (FieldOption o : options) {
					if (o.value != null && o.value.equals(selectedTimeText)) {
	                    o.selected = true;
	                    break;
	                }
	            }
		    }
			timeEditor.field.options = options;

			ArrayList<String> validTimes = new ArrayList<String>();
			for (FieldOption option : options) {
				boolean excludeTime = false;
		        // With no selected day every option is kept. An option that does not parse as
		        // "hh:mm aa" is also kept, because excludeTime stays false.
		        if (selectedDate != null) {
					selectedDate.set(Calendar.SECOND, 0);

					// Each option is checked on a fresh copy of the selected day, with the
					// option's hour and minute and zero seconds.
					GregorianCalendar checkDate = getSelectedDate();
					SimpleDateFormat fmt = new SimpleDateFormat("hh:mm aa", Locale.US);
					try {
						Date t = fmt.parse(option.value);
						GregorianCalendar time = new GregorianCalendar();
						time.setTimeInMillis(t.getTime());

						checkDate.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
						checkDate.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
						checkDate.set(Calendar.SECOND, 0);

						excludeTime = ! dateRangeHelper.isWithinWindow(selectedTime, checkDate, bypass);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				if (! excludeTime) {
					validTimes.add(option.value);
				}
			}
			timeOptionValues = validTimes.toArray(new String[validTimes.size()]);
		}
	}

	@Override
	public void validate() {
		// date range validation
		if (! field.params.contains("TDFieldOptionGetTimeAfterDateSelection")) {
			return;
		}
		if (field.params.contains("TDFieldOptionAdjustForTimezone") && calendarPicker != null && calendarPicker.getSelectedDate() != null) {
			checkDateRange();
		}
		updateDateText(true);
	}

	@Override
	public void reset() {
		if (dateEditor != null) {
			dateEditor.reset();
		}
		if (timeEditor != null) {
			timeEditor.reset();
		}
	}

	@Override
	public FormField getField() {
		return field;
	}

	@Override
	public Object getFieldValue() {

		GregorianCalendar date = new GregorianCalendar();

		if ((calendarPicker != null && calendarPicker.getSelectedDate() != null) || dateRangeHelper.parseTime(selectedTimeText) != null && timePicker != null) {

			if (calendarPicker != null && calendarPicker.getSelectedDate() != null && hasDate) {
				date.setTimeInMillis(calendarPicker.getSelectedDate().getTime());
			}
			// A missing time becomes "00:00" and is written back into selectedTimeText.
			if (selectedTimeText == null) {
				selectedTimeText = "00:00";
			}

			if (dateRangeHelper.parseTime(selectedTimeText) != null && hasTime) {
				// Adds the negated raw offset in whole hours, with integer division truncating
				// toward zero. E.g. with an offset of +1 h, 14:30 becomes 13:30; with +10 h, 03:00
				// gets hour -7 and the lenient calendar rolls back to 17:00 on the previous day;
				// +5:30 shifts by only 5 hours.
				date.set(Calendar.HOUR_OF_DAY, dateRangeHelper.parseTime(selectedTimeText).get(Calendar.HOUR_OF_DAY) + ((TimeZone.getTimeZone(dateRangeHelper.timeZoneId()).getRawOffset() * -1) / 1000 / 60/ 60));
				date.set(Calendar.MINUTE, dateRangeHelper.parseTime(selectedTimeText).get(Calendar.MINUTE));
				// If the helper's zone is in daylight time at the result, one more hour is
				// subtracted.
				if (TimeZone.getTimeZone(dateRangeHelper.timeZoneId()).useDaylightTime() && TimeZone.getTimeZone(dateRangeHelper.timeZoneId()).inDaylightTime(date.getTime())) {
					date.setTimeInMillis(date.getTimeInMillis() - TimeUnit.HOURS.toMillis(1));
				}
			}

			// The Z in the pattern is a quoted letter. The formatter uses the device's default
			// zone and locale, and a date-only field returns text like "Tue Mar 05, 2024" style
			// instead.
			String dateFormatString = "yyyy-MM-dd'T'HH:mm:ss'Z'";
			if (hasDate && ! hasTime) {
				dateFormatString = "EEE MMM dd, yyyy";
			}
			SimpleDateFormat fmt = new SimpleDateFormat(dateFormatString);

			String dateString = fmt.format(date.getTime());
			return dateString;
		} else {
			return null;
		}
	}

	/**
	 * Turns each time string from the helper into an option that uses the string as name, value
	 * and text.
	 */
	public ArrayList<FieldOption> getTimeOptions() {
		ArrayList<FieldOption> options = new ArrayList<FieldOption>();
		String[] times = dateRangeHelper.buildTimeOptions();
		for (String time : times) {
			FieldOption option = new FieldOption();
			option.name = time;
			option.value = time;
			option.text = time;
			options.add(option);
		}
		return options;
	}

	@Override
	public void setFieldValue(Object value) {
		if (! (value instanceof String)) {
			return;
		}

		if (hasTime) {
			reloadTimeOptions();
			if (timeOptionValues.length == 0) {
				loadTimeOptions(true);
			}
		}

		Date date = null;

		try {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			date = fmt.parse((String) value);
			this.selectedDateTime = new GregorianCalendar();
			this.selectedDateTime.setTimeInMillis(date.getTime());
		} catch (ParseException e) {

		}

		if (date == null) {
			return;
		}

		// This dialog is never shown; it only supplies the picker views. The time layout is set
		// first to get timePicker, and then the date layout replaces it while the time picker
		// reference is kept.
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		activity.dialog = dialog;

		if (hasTime) {
			dialog.setContentView(LayoutIds.timeDialog);
			timePicker = (ObservableNumberPicker) dialog.findViewById(ViewIds.timePicker);

			if (timeOptionValues.length > 0) {
				timePicker.setDisplayedValues(timeOptionValues);
				timePicker.setMinValue(0);
				timePicker.setMaxValue(timeOptionValues.length - 1);
			} else {
				timePicker.setDisplayedValues(new String[]{" "});
			}
		}

		dialog.setContentView(LayoutIds.dateDialog);
		calendarPicker = (TDCalendarPicker) dialog.findViewById(ViewIds.calendarPicker);
		Date startDate = dateRangeHelper.windowStart(selectedTime);
		Date endDate = dateRangeHelper.windowEnd();

		calendarPicker.setupCalendar(activity, field, startDate, endDate);

		// Undoes the shift made in getFieldValue: subtracts the negated raw offset in hours, then
		// adds an hour in daylight time. E.g. with +1 h, 13:30 becomes 14:30.
		this.selectedDateTime.set(Calendar.HOUR_OF_DAY, this.selectedDateTime.get(Calendar.HOUR_OF_DAY) - (((TimeZone.getTimeZone(dateRangeHelper.timeZoneId()).getRawOffset() * -1) / 1000 / 60 / 60)));
		if (TimeZone.getTimeZone(dateRangeHelper.timeZoneId()).useDaylightTime() && TimeZone.getTimeZone(dateRangeHelper.timeZoneId()).inDaylightTime(this.selectedDateTime.getTime())) {
			this.selectedDateTime.setTimeInMillis(this.selectedDateTime.getTimeInMillis() + TimeUnit.HOURS.toMillis(1));
		}

		if (hasTime) {
			// Formats the time without a leading zero, e.g. "2:30 PM". The picker only moves on an
			// exact string match with an entry.
			SimpleDateFormat fmt = new SimpleDateFormat("h:mm aa", Locale.US);
			String timeString = fmt.format(this.selectedDateTime.getTime());
			timeEditor.setTextValue(timeString);
			for (int i = 0; i < timeOptionValues.length; i++) {
				if (timeOptionValues[i].equals(timeString)) {
					timePicker.setPosition(i);
					break;
				}
			}
			selectedTimeText = timeString;
		}

		// Selects the restored day and redraws it with keepTime, so the restored time text
		// survives and a server load does not open the dialog.
		calendarPicker.selectDate(this.selectedDateTime.getTime());
		updateDateText(true);
	}

	public void updateDateText() {
		updateDateText(false);
	}

	/**
	 * Writes the calendar's selection into the date editor as "EEE MMM dd, yyyy" and refreshes the
	 * time options. Unless keepTime is set, the time text is cleared first when times depend on
	 * the date.
	 */
	private void updateDateText(boolean keepTime) {
		if (calendarPicker == null) {
			return;
		}

	    if (field.params.contains("TDFieldOptionGetTimeAfterDateSelection") && ! keepTime) {
			timeEditor.setTextValue("");
	    }
		GregorianCalendar selectedDate = new GregorianCalendar();
        if (calendarPicker.getSelectedDate() != null) {
            selectedDate.setTimeInMillis(calendarPicker.getSelectedDate().getTime());
            SimpleDateFormat fmt = new SimpleDateFormat("EEE MMM dd, yyyy");
            fmt.setCalendar(selectedDate);
            String dateFormatted = fmt.format(selectedDate.getTime());
            dateEditor.setTextValue(dateFormatted);
			if (hasTime) {
				// The flag is raised only for this call, because a loader reads it when it is
				// constructed inside reloadTimeOptions.
				quietTimeLoad = keepTime;
				reloadTimeOptions();
				quietTimeLoad = false;
			}
        }
	}

	/**
	 * Each shown part must have either a stored value or text in its edit box, and the combined
	 * value must also be non-null.
	 */
	public boolean isFilled() {
		if (hasTime) {
			if (timeEditor != null && ((timeEditor.getFieldValue() == null || timeEditor.getFieldValue().isEmpty()) && (timeEditor.editText.getText() == null || timeEditor.editText.getText().toString().isEmpty()))) {
				return false;
			}
		}
		if (hasDate) {
			if (dateEditor != null && ((dateEditor.getFieldValue() == null || dateEditor.getFieldValue().isEmpty()) && (dateEditor.editText.getText() == null || dateEditor.editText.getText().toString().isEmpty()))) {
				return false;
			}
		}
		return getFieldValue() != null;
	}

	@Override
	public int getBottomMargin() {
		return 0;
	}

	/**
	 * Fetches time options from the server off the main thread. It shows a loading state and turns
	 * debugEnabled off until the result arrives.
	 */
	public class TimeOptionsLoader extends AsyncTask<String, Void, JSONArray> {

		HashMap<String, Object> params;
		/**
		 * Captured when the loader is constructed, so a later change to quietTimeLoad has no
		 * effect on it.
		 */
		boolean openDialog = ! quietTimeLoad;

		TimeOptionsLoader(HashMap<String, Object> params) {
			this.params = params;
		}

		@Override
		protected JSONArray doInBackground(String... strings) {
			String action = strings[0];
			// POSTs the parameters to the action path; only a successful call with a JSON array
			// result counts, and anything else yields null.
			Pair<Boolean, ?> loadResult = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, action, params, false);
			if (loadResult.first && loadResult.second instanceof JSONArray) {
				return (JSONArray) loadResult.second;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			SdkState.debugEnabled = true;
			// The loading indicator is replaced with the valid icon whether or not the load
			// succeeded.
			timeEditor.showValidIcon();
			if (result != null) {
				setTimeViewOptions(result);
				// The time dialog opens by itself once the server's options arrive, unless the
				// load was started while restoring or validating; on failure only the loading
				// state ends and no dialog appears.
				if (openDialog) {
					showTimeDialog();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SdkState.debugEnabled = false;
			timeEditor.showLoading();
		}
	}
}
