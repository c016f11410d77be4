/*
 * Builds and runs one input row of a server-described form from a FormField whose params list
 * switches behaviour on and off. The constructor lays out title, input line and a frame of
 * overlapping state icons, picks an edit text or, when the field has options, a spinner, and shows
 * field.text as the starting value. text and inputText hold what is shown, while getFieldValue
 * gives what is submitted: a picked date first, then the selected option's value, then text.
 * Losing focus leads to validate, which for async fields starts a FieldValidationTask thread.
 */
package com.gardafen.members.sdk.views;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.TimedEventListener;
import com.gardafen.members.sdk.views.spinner.TDProgressSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text input row of a form: an optional title, then a line holding an optional left icon, the
 * input (an edit text, or a dropdown when the field has options) and the state icons (loading,
 * async validation result, clear button). Fields with the TDFieldOptionAsyncValidation option are
 * checked by the server (see {@link FieldValidationTask}) when they lose focus.
 */
public class FormFieldView extends LinearLayout implements com.gardafen.members.sdk.utils.FormFieldView {

    /** Called instead of the keyboard when a picker field (date, time) is tapped. */
    public interface EditTextActionListener {
        void onEditAction();
    }

    /** State icon of the input line. */
    public static class StatusIcon extends ImageView {
        public StatusIcon(Context context) {
            super(context);
            setVisibility(GONE);
        }

        public void hide() {
            setVisibility(GONE);
        }
    }

    public final GardafenBaseActivity host;
    public ScreenController controller;
    public FormField field;
    public TextView titleView;
    public LinearLayout fieldContainer;
    public ImageView leftIcon;
    public FieldEditText editText;
    public AccessibleSpinner dropdown;
    public ImageView downArrow;
    public ImageView dropdownIcon;
    public ImageView asyncOkIcon;
    public StatusIcon asyncErrorIcon;
    public TDProgressSpinner loadingSpinner;
    private TDImageButton closeButton;

    /** Current value: the typed text, or the value of the selected option. */
    public String text = "";
    /** Text as typed or shown in the input. */
    public String inputText = "";

    /**
     * Told through onEventCleared when an edit removes an async result and through onEventEnded
     * when a new async check starts.
     */
    public TimedEventListener asyncListener;
    public String asyncError;
    /**
     * validate skips a value equal to this one unless an async error is pending.
     */
    public String lastAsyncValue = "";
    /**
     * Start time in milliseconds of the newest async check, handed to its FieldValidationTask.
     */
    public long latestRequestId;

    /** Date picker fields (TDFieldOptionDatePicker): earliest date is now plus this many seconds. */
    private float timeInterval;
    /** Date picker fields: the picked date as UTC "yyyy-MM-dd'T'HH:mm:ss'Z'", sent as the value. */
    private String dateValue;

    /**
     * When set, isValid reports true whatever the value.
     */
    private boolean bypassIsValid;
    private EditTextActionListener editTextActionListener;
    /**
     * When non-empty, isValid accepts only typed text that equals one of these entries exactly.
     */
    private List<String> autocompleteData;

    public FormFieldView(GardafenBaseActivity activity, String text, String placeholder) {
        // A plain text field with no controller, built from the given text and placeholder.
        this(activity, null, textField(text, placeholder));
    }

    public FormFieldView(GardafenBaseActivity activity, ScreenController controller, FormField field) {
        super(activity);
        this.host = activity;
        this.controller = controller;
        this.field = field;
        // Back-reference so code holding the FormField can reach its view.
        field.view = this;
        setOrientation(VERTICAL);

        float scale = getResources().getDisplayMetrics().density;
        int margin = getResources().getDimensionPixelSize(Dimens.fieldMargin);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Size options share the row by weight (width 0) without side margins; the last one wins.
        for (String option : field.params) {
            // Example: params holding TDFieldOptionHalfSize give width 0 with weight 0.5, so two
            // such fields in a horizontal parent share its row equally.
            float weight = option.equals("TDFieldOptionHalfSize") ? 0.5f : option.equals("TDFieldOptionTwoThirdsSize") ? 0.6666667f
                    : option.equals("TDFieldOptionThirdSize") ? 0.33333334f : 0;
            if (weight > 0) {
                params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);
                margin = 0;
            }
        }
        // Field padding is in dp and scaled by density: with density 2 and padding.left 8 the left
        // margin is margin + 16 px; the bottom margin leaves out the side margin.
        params.setMargins(margin + Math.round(scale * field.padding.left), field.topMargin + Math.round(scale * field.padding.top),
                margin + Math.round(scale * field.padding.right), Math.round(scale * field.padding.bottom));
        setLayoutParams(params);

        // An empty or missing title, or the TDFieldOptionHideTitle option, leaves titleView null.
        if (field.title != null && !field.title.isEmpty() && !field.params.contains("TDFieldOptionHideTitle")) {
            titleView = new TextView(activity);
            titleView.setText(field.title);
            titleView.setTextColor(getResources().getColor(ColorRes.fieldTitleLabelText));
            TextStyle.setFont(titleView, FontFactory.fieldTitleLabelFont());
            addView(titleView);
        }

        fieldContainer = new LinearLayout(activity);
        fieldContainer.setOrientation(HORIZONTAL);
        fieldContainer.setGravity(Gravity.CENTER_VERTICAL);
        fieldContainer.setBackgroundColor(getResources().getColor(ColorRes.fieldBackground));
        fieldContainer.setMinimumHeight(getResources().getDimensionPixelSize(Dimens.minRowHeight));
        addView(fieldContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        leftIcon = new ImageView(activity);
        leftIcon.setVisibility(GONE);
        fieldContainer.addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FrameLayout inputFrame = new FrameLayout(activity);
        // Width 0 with weight 1 lets the input take all the width the left icon and status frame
        // leave over.
        fieldContainer.addView(inputFrame, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        int padding = Math.round(8 * scale);
        int iconSize = getResources().getDimensionPixelSize(Dimens.iconSize);
        // Any option turns the field into a dropdown, so editText stays null and the later uses of
        // editText are null-checked.
        if (field.options != null && !field.options.isEmpty()) {
            buildDropdown(activity, inputFrame, padding, iconSize);
        } else {
            buildEditText(activity, inputFrame, padding);
        }

        // dropdownIcon sits over the right end of the input, where buildDropdown left room with
        // extra padding.
        dropdownIcon = new ImageView(activity);
        dropdownIcon.setVisibility(GONE);
        FrameLayout.LayoutParams dropdownIconParams = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.END | Gravity.CENTER_VERTICAL);
        inputFrame.addView(dropdownIcon, dropdownIconParams);

        FrameLayout statusFrame = new FrameLayout(activity);
        fieldContainer.addView(statusFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // State icons and the clear button sit centred in one FrameLayout and overlap, so the
        // methods below hide one before showing another.
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER);

        asyncOkIcon = new ImageView(activity);
        // asyncOkIcon holds the error drawable and asyncErrorIcon the checkmark; refreshState
        // shows the former when asyncError is set, and showValidIcon the latter for a valid value.
        asyncOkIcon.setImageResource(DrawableRes.errorIconRes);
        asyncOkIcon.setVisibility(GONE);
        statusFrame.addView(asyncOkIcon, new FrameLayout.LayoutParams(statusParams));

        asyncErrorIcon = new StatusIcon(activity);
        asyncErrorIcon.setImageResource(DrawableRes.checkmark);
        statusFrame.addView(asyncErrorIcon, new FrameLayout.LayoutParams(statusParams));

        loadingSpinner = new TDProgressSpinner(activity);
        loadingSpinner.setVisibility(GONE);
        int spinnerSize = getResources().getDimensionPixelSize(Dimens.spinnerSize);
        statusFrame.addView(loadingSpinner, new FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));

        closeButton = new TDImageButton(activity);
        closeButton.setImageResource(DrawableRes.closeDrawable);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setVisibility(GONE);
        closeButton.setContentDescription("Clear");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an edit text, clearing runs the text watcher, which also hides this button
                // because the text is now empty.
                setTextValue("");
            }
        });
        statusFrame.addView(closeButton, new FrameLayout.LayoutParams(statusParams));

        // Shows the starting value; for a dropdown it selects the option whose value or label
        // equals field.text, and with no match the spinner keeps its first row.
        setTextValue(field.text);
    }

    private static FormField textField(String text, String placeholder) {
        FormField field = new FormField();
        field.type = "formTextField";
        // Nulls become empty strings so the constructor's setTextValue and setHint always get a
        // value.
        field.text = text == null ? "" : text;
        field.placeholder = placeholder == null ? "" : placeholder;
        return field;
    }

    private void buildEditText(GardafenBaseActivity activity, FrameLayout inputFrame, int padding) {
        editText = new FieldEditText(activity, controller, this);
        editText.setPadding(padding, padding, padding, padding);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setSingleLine(true);
        editText.setHint(field.placeholder);
        // Only the first matching option in this chain sets the input type: a password field
        // ignores TDFieldOptionNumber, for example.
        if (field.params.contains("TDFieldOptionPassword")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (field.params.contains("TDFieldOptionNumber")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (field.params.contains("TDFieldOptionCapitalizeCharacters")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else if (field.params.contains("TDFieldOptionAutoCorrectNone")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        // Locked and picker fields take no typing; a tap runs the edit action instead.
        boolean picker = field.params.contains("TDFieldOptionCalendarPicker") || field.params.contains("TDFieldOptionTimePicker")
                || field.params.contains("TDFieldOptionDatePicker");
        // Locked wins over the picker options: a disabled edit text gets no taps, so no picker
        // opens.
        if (field.params.contains("TDFieldOptionLocked") || field.params.contains("TDFieldOptionDisableEdit")) {
            editText.setEnabled(false);
        } else if (picker) {
            editText.setFocusable(false);
            editText.setCursorVisible(false);
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A set listener takes over every picker option; without one only
                    // TDFieldOptionDatePicker opens the built-in date and time picker, and
                    // calendar or time picker fields do nothing on tap.
                    if (editTextActionListener != null) {
                        setFocusable(false);
                        editTextActionListener.onEditAction();
                    } else if (field.params.contains("TDFieldOptionDatePicker")) {
                        showDateTimePicker();
                    }
                }
            });
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputText = s.toString();
                text = inputText;
                // Any edit drops an earlier async result, so a stale error or checkmark never
                // stays next to changed text.
                if (asyncError != null || asyncErrorIcon.getVisibility() == VISIBLE) {
                    asyncError = null;
                    asyncErrorIcon.hide();
                    asyncOkIcon.setVisibility(GONE);
                    if (asyncListener != null) asyncListener.onEventCleared();
                }
                // The clear button shows only while the field has both focus and text.
                closeButton.setVisibility(inputText.isEmpty() || !editText.hasFocus() ? GONE : VISIBLE);
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setActivated(true);
                    closeButton.setVisibility(inputText.isEmpty() ? GONE : VISIBLE);
                } else {
                    // Leaving the field hides the clear button and starts async validation through
                    // onFocusLost.
                    onFocusLost();
                }
            }
        });
        inputFrame.addView(editText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void buildDropdown(GardafenBaseActivity activity, FrameLayout inputFrame, int padding, int iconSize) {
        dropdown = new AccessibleSpinner(activity, android.widget.Spinner.MODE_DIALOG, field);
        // Extra right padding keeps the option label clear of the down arrow drawn over the end of
        // the frame.
        dropdown.setPadding(padding, padding, iconSize + padding, padding);
        dropdown.setBackgroundColor(Color.TRANSPARENT);
        List<String> labels = new ArrayList<>();
        if (field.params.contains("TDFieldOptionDefaultEmpty")) {
            // The placeholder row takes adapter position 0 and moves every option one place down;
            // optionAt and setDropdownSelection undo this shift.
            labels.add(field.placeholder == null ? "" : field.placeholder);
        }
        for (FieldOption option : field.options) {
            labels.add(option.text);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FieldOption option = optionAt(position);
                // text and inputText get the option's label while field.text gets its value; the
                // placeholder row sets all three to empty strings.
                inputText = option == null ? "" : option.text;
                text = option == null ? "" : option.text;
                field.text = option == null ? "" : option.value;
                if (controller != null) {
                    // position is the adapter position, counting the placeholder row when there is
                    // one.
                    controller.onFieldEdited(FormFieldView.this, text, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (field.params.contains("TDFieldOptionLocked")) {
            dropdown.setEnabled(false);
        }
        inputFrame.addView(dropdown, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        downArrow = new ImageView(activity);
        downArrow.setImageResource(DrawableRes.arrowDown);
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.END | Gravity.CENTER_VERTICAL);
        arrowParams.leftMargin = padding;
        arrowParams.rightMargin = padding;
        inputFrame.addView(downArrow, arrowParams);
    }

    private FieldOption optionAt(int position) {
        // Example with TDFieldOptionDefaultEmpty and options A, B: position 0 gives index -1 and
        // null, position 2 gives B; without the option, position 2 is out of range and gives null.
        int index = field.params.contains("TDFieldOptionDefaultEmpty") ? position - 1 : position;
        if (index < 0 || index >= field.options.size()) return null;
        return field.options.get(index);
    }

    public void setEditTextActionListener(EditTextActionListener listener) {
        editTextActionListener = listener;
    }

    public void setOnDeactivatedListener(FieldEditText.OnDeactivatedListener listener) {
        if (editText != null) editText.setOnDeactivatedListener(listener);
    }

    public void setOnAcyncValidationListener(TimedEventListener listener) {
        asyncListener = listener;
    }

    public boolean isAsyncField() {
        return field.params.contains("TDFieldOptionAsyncValidation");
    }

    /** Shows the text (or selects the option whose value or text matches it). */
    public void setTextValue(String value) {
        if (value == null) value = "";
        if (dropdown != null) {
            for (int i = 0; i < field.options.size(); i++) {
                FieldOption option = field.options.get(i);
                // The first option whose value or label equals the string wins; with no match the
                // selection and the stored strings stay as they are.
                if (value.equals(option.value) || value.equals(option.text)) {
                    setDropdownSelection(i);
                    return;
                }
            }
            return;
        }
        inputText = value;
        text = value;
        // Skips setText when nothing changed, so the watcher does not fire again and the cursor is
        // not moved.
        if (editText != null && !value.equals(editText.getText().toString())) {
            editText.setText(value);
        }
    }

    public void setDecoratedText(CharSequence decorated) {
        if (editText != null) {
            // Spans stay in the widget; the text watcher then stores only the plain string in text
            // and inputText.
            editText.setText(decorated);
        }
    }

    public void setDropdownSelection(int optionIndex) {
        if (dropdown == null) return;
        // Option index 0 is adapter position 1 when the placeholder row exists.
        int position = field.params.contains("TDFieldOptionDefaultEmpty") ? optionIndex + 1 : optionIndex;
        dropdown.setSelection(position);
        FieldOption option = optionAt(position);
        // text and field.text are set here at once rather than only when the selection listener
        // runs.
        if (option != null) {
            inputText = option.text;
            text = option.text;
            field.text = option.value;
        }
    }

    /** While the screen is busy the dropdown cannot be opened. */
    public void setDropdownFocus(boolean busy) {
        if (dropdown != null) {
            // A locked dropdown stays disabled even when the screen is no longer busy.
            dropdown.setEnabled(!busy && !field.params.contains("TDFieldOptionLocked"));
        }
    }

    public void setAutocompleteFieldData(List<String> values) {
        autocompleteData = values;
    }

    public void setLeftIconWithMargin(int drawableId, int size, int margin) {
        leftIcon.setImageResource(drawableId);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = margin;
        params.gravity = Gravity.CENTER_VERTICAL;
        leftIcon.setLayoutParams(params);
        leftIcon.setVisibility(VISIBLE);
    }

    public TDImageButton getCloseButton() {
        return closeButton;
    }

    public void removeDownArrow() {
        if (downArrow != null) {
            ((FrameLayout) downArrow.getParent()).removeView(downArrow);
            // Cleared so a second call does nothing.
            downArrow = null;
        }
    }

    public void showLoading() {
        asyncOkIcon.setVisibility(GONE);
        asyncErrorIcon.hide();
        closeButton.setVisibility(GONE);
        loadingSpinner.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingSpinner.setVisibility(GONE);
    }

    /** Ends the loading state and shows the checkmark when the value is valid. */
    public void showValidIcon() {
        hideLoading();
        asyncOkIcon.setVisibility(GONE);
        // Empty text gets no checkmark even when isValid passes because the field is optional or
        // bypassed.
        if (isValid() && !text.isEmpty()) {
            asyncErrorIcon.setVisibility(VISIBLE);
        } else {
            asyncErrorIcon.hide();
        }
    }

    /** Back to the untouched look: no state icon, no error. */
    public void setIdleState() {
        hideLoading();
        asyncOkIcon.setVisibility(GONE);
        asyncErrorIcon.hide();
        closeButton.setVisibility(GONE);
        if (editText != null) editText.setActivated(false);
    }

    public void refreshState() {
        // An async error comes first; otherwise a non-empty valid value gets the checkmark and
        // anything else the idle look.
        if (asyncError != null) {
            asyncOkIcon.setVisibility(VISIBLE);
        } else if (!text.isEmpty() && isValid()) {
            showValidIcon();
        } else {
            setIdleState();
        }
    }

    public void onFocusLost() {
        closeButton.setVisibility(GONE);
        if (editText != null) editText.setActivated(false);
        validate();
    }

    public void setBypassIsValid(boolean bypass) {
        bypassIsValid = bypass;
    }

    public boolean getBypassIsValid() {
        return bypassIsValid;
    }

    public boolean isValid() {
        // Optional and bypassed fields pass even when empty.
        if (bypassIsValid || field.params.contains("TDFieldOptionIsOptional")) {
            return true;
        }
        // getFieldValue is checked, so a date field's picked date or a dropdown's option value
        // counts, not the shown label.
        if (getFieldValue().isEmpty() || asyncError != null) {
            return false;
        }
        if (autocompleteData != null && !autocompleteData.isEmpty()) {
            // An exact, case-sensitive match of the typed text against the list.
            return autocompleteData.contains(inputText);
        }
        return true;
    }

    public void setTimeInterval(float seconds) {
        timeInterval = seconds;
    }

    /** Shows "As soon as possible" with the earliest allowed date as the value. */
    public void applyDefaultDate() {
        Calendar earliest = earliestDate();
        setPickedDate(earliest, "As soon as possible");
    }

    private Calendar earliestDate() {
        Calendar earliest = Calendar.getInstance();
        // Rounded to whole seconds: an interval of 3600.4 puts the earliest date one hour from
        // now.
        earliest.add(Calendar.SECOND, Math.round(timeInterval));
        return earliest;
    }

    private void setPickedDate(Calendar date, String shown) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The label and the submitted value differ: the label goes into the input, while
        // dateValue, which getFieldValue prefers, holds the UTC time.
        setTextValue(shown);
        // The calendar's local time is written as UTC: 14:30 in a UTC+2 zone gives a value ending
        // T12:30:00Z.
        dateValue = utc.format(date.getTime());
    }

    /** Date, then time, no earlier than the earliest allowed date. */
    private void showDateTimePicker() {
        final Calendar earliest = earliestDate();
        DatePickerDialog dateDialog = new DatePickerDialog(host, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                final Calendar picked = Calendar.getInstance();
                // Hour, minute and second still hold the current time here; the time dialog
                // replaces them.
                picked.set(year, month, dayOfMonth);
                new TimePickerDialog(host, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        picked.set(Calendar.MINUTE, minute);
                        picked.set(Calendar.SECOND, 0);
                        // A time earlier than allowed on the chosen day is moved up to the
                        // earliest date itself, seconds included.
                        if (picked.before(earliest)) {
                            picked.setTime(earliest.getTime());
                        }
                        setPickedDate(picked, new SimpleDateFormat("ccc MMM dd, yyyy h:mm aa", Locale.getDefault()).format(picked.getTime()));
                    }
                }, earliest.get(Calendar.HOUR_OF_DAY), earliest.get(Calendar.MINUTE), false).show();
            }
        }, earliest.get(Calendar.YEAR), earliest.get(Calendar.MONTH), earliest.get(Calendar.DAY_OF_MONTH));
        // One second before earliest, so the earliest moment itself lies inside the allowed range.
        dateDialog.getDatePicker().setMinDate(earliest.getTimeInMillis() - 1000);
        dateDialog.show();
    }

    /**
     * Formats a card number for this field by the grouping of its card type, told by the leading
     * digits: American Express (34, 37) as 4-6-5, every other card as groups of four.
     */
    public String detectCardType(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        // Example: 371234567890123 gives 3712 345678 90123, and 4111111111111111 gives 4111 1111
        // 1111 1111.
        int[] groups = digits.matches("^3[47].*") ? new int[]{4, 6, 5} : new int[]{4, 4, 4, 4, 3};
        StringBuilder formatted = new StringBuilder();
        int start = 0;
        for (int group : groups) {
            // Stops at the end of the digits, so a partial number keeps a partial last group:
            // 41111 gives 4111 1.
            if (start >= digits.length()) break;
            int end = Math.min(digits.length(), start + group);
            if (formatted.length() > 0) formatted.append(' ');
            formatted.append(digits, start, end);
            start = end;
        }
        // Digits beyond all groups are joined to the last group without a space.
        if (start < digits.length()) formatted.append(digits.substring(start));
        return formatted.toString();
    }

    /* utils.FormFieldView */

    @Override
    public void validate() {
        if (!isAsyncField()) {
            return;
        }
        String value = getFieldValue();
        // Skips a value that is empty, or unchanged with no pending error; a value whose last
        // check failed is sent again.
        if (value.isEmpty() || value.equals(lastAsyncValue) && asyncError == null) {
            return;
        }
        // The current time in milliseconds tags this request and goes to the listener and, with
        // the value, to the task.
        latestRequestId = System.currentTimeMillis();
        if (asyncListener != null) asyncListener.onEventEnded(latestRequestId, null);
        showLoading();
        // The server check runs on a new thread, off the UI thread.
        new Thread(new FieldValidationTask(this, value, latestRequestId)).start();
    }

    @Override
    public void reset() {
        asyncError = null;
        lastAsyncValue = "";
        bypassIsValid = false;
        dateValue = null;
        if (dropdown != null) {
            // Position 0 is the placeholder row with TDFieldOptionDefaultEmpty and the first
            // option otherwise; the selection listener then updates the stored strings.
            dropdown.setSelection(0);
        } else {
            setTextValue("");
        }
        setIdleState();
    }

    @Override
    public int getBottomMargin() {
        return getResources().getDimensionPixelSize(Dimens.fieldBottomMargin);
    }

    @Override
    public String getFieldValue() {
        // A picked date wins over the shown label, so a date field submits its UTC value.
        if (dateValue != null) {
            return dateValue;
        }
        if (dropdown != null) {
            FieldOption option = optionAt(dropdown.getSelectedItemPosition());
            // The placeholder row, or an option without a value, submits an empty string.
            return option == null || option.value == null ? "" : option.value;
        }
        return text == null ? "" : text;
    }

    @Override
    public void setFieldValue(Object value) {
        setTextValue(value == null ? "" : value.toString());
    }

    @Override
    public FormField getField() {
        return field;
    }

    /* Border paths shared with the other boxed controls (inset by half the stroke). */

    public static Path createRoundedPath(float width, float height, float inset, float radius) {
        Path path = new Path();
        // inset shrinks the rectangle on every side: width 100 with inset 1 traces from 1 to 99,
        // so a stroke of width 2 stays inside the view.
        path.addRoundRect(new RectF(inset, inset, width - inset, height - inset), radius, radius, Path.Direction.CW);
        return path;
    }

    public static Path createTopRoundedPath(float width, float height, float inset, float radius) {
        return createCornerPath(width, height, inset, radius, 0);
    }

    public static Path createBottomRoundedPath(float width, float height, float inset, float radius) {
        return createCornerPath(width, height, inset, 0, radius);
    }

    public static Path createSquarePath(float width, float height, float inset) {
        Path path = new Path();
        path.addRect(new RectF(inset, inset, width - inset, height - inset), Path.Direction.CW);
        return path;
    }

    private static Path createCornerPath(float width, float height, float inset, float top, float bottom) {
        Path path = new Path();
        // addRoundRect takes x and y radii per corner, starting top-left and going clockwise, so
        // the first four entries round the top corners and the last four the bottom ones.
        float[] radii = {top, top, top, top, bottom, bottom, bottom, bottom};
        path.addRoundRect(new RectF(inset, inset, width - inset, height - inset), radii, Path.Direction.CW);
        return path;
    }
}
