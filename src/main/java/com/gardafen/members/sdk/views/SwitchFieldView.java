/*
 * A form row with the field title at the left and a restyled Switch at the right, which keeps
 * field.text and each option's selected flag in step with the switch. Options named "Y" and "N"
 * map the switch state to the values sent out. The initial state and setFieldValue look options up
 * to set the switch, and getFieldValue maps the switch back to an option value. Every checked
 * change goes through one internal listener that updates the field, schedules an announcement and
 * forwards to an optional outside listener. With SdkState.started false, the row stands in for the
 * switch in accessibility.
 */
package com.gardafen.members.sdk.views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.CustomTypefaceSpan;
import com.gardafen.members.sdk.utils.FontFactory;

import java.lang.reflect.Field;

/**
 * FormField view for boolean-style switch on/off option.
 */
public final class SwitchFieldView extends BaseFieldView {
    private Switch switchView;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public SwitchFieldView(final MainActivity context, final FormField field) {
        super(context, field);

        applyMargins();
        addTitle();
        // Only a non-empty title gets the body-font span and the label link.
        if (!field.title.isEmpty()) {
            applyTitleStyle();
            setLabelFor(titleView.getId());
        }

        setBackgroundColor(getResources().getColor(ColorRes.fieldBackground));

        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        switchView = new Switch(context);
        switchView.setId(ViewIds.fieldSwitch);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        switchView.setLayoutParams(switchParams);
        // Empty on and off text leaves no label on the switch.
        switchView.setTextOff("");
        switchView.setTextOn("");
        // A 12 dp right inset converted to pixels with the density from BaseFieldView.
        switchView.setPadding(0, 0, Math.round(12 * density), 0);
        switchView.setTextColor(Color.WHITE);
        TextStyle.setFont(switchView, FontFactory.fieldBodyFont());

        // Below API 28, when the finger lifts, the checked state is forced from the switch's
        // private thumb position: under 0.5 means off, otherwise on, so 0.3 ends off. If the field
        // cannot be read, nothing is forced. Returning false still lets the Switch handle the
        // touch.
        if (Build.VERSION.SDK_INT < 28) {
            switchView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // debugEnabled is cleared while the state is forced and set back on the
                        // main handler 200 ms later.
                        SdkState.debugEnabled = false;
                        try {
                            Field mThumbPosition = switchView.getClass().getDeclaredField("mThumbPosition");
                            mThumbPosition.setAccessible(true);
                            if (mThumbPosition.getFloat(switchView) < 0.5) {
                                switchView.setChecked(false);
                            } else {
                                switchView.setChecked(true);
                            }
                        } catch (NoSuchFieldException e) {
                            // Do nothing.
                        } catch (IllegalAccessException e) {
                            // Do nothing.
                        }

                        context.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SdkState.debugEnabled = true;
                            }
                        }, 200);
                    }

                    return false;
                }
            });
        }

        // Replaces the switch's private thumb drawable, track drawable and minimum width by
        // reflection. A caught exception is printed, and the steps after the failing one are
        // skipped, so the stock look remains for those parts.
        try {
            Field mSwitchMinWidth;
            Field mThumbDrawable;
            Field mTrackDrawable;

            mThumbDrawable = switchView.getClass().getDeclaredField("mThumbDrawable");
            mThumbDrawable.setAccessible(true);

            // barColor defaults to "green" when the screen gives none. "purple" and "lightBlue"
            // get their own thumbs, and any other value uses the green thumb.
            String barColor = "green";
            if (field.screen != null && field.screen.barColor != null && !field.screen.barColor.isEmpty()) {
                barColor = field.screen.barColor;
            }

            if (barColor.equals("purple")) {
                mThumbDrawable.set(switchView, getResources().getDrawable(DrawableRes.switchThumbPurple));
            } else if (barColor.equals("lightBlue")) {
                mThumbDrawable.set(switchView, getResources().getDrawable(DrawableRes.switchThumbLightBlue));
            } else {
                mThumbDrawable.set(switchView, getResources().getDrawable(DrawableRes.switchThumbGreen));
            }

            mTrackDrawable = switchView.getClass().getDeclaredField("mTrackDrawable");
            mTrackDrawable.setAccessible(true);
            mTrackDrawable.set(switchView, getResources().getDrawable(DrawableRes.switchTrack));

            mSwitchMinWidth = switchView.getClass().getDeclaredField("mSwitchMinWidth");
            mSwitchMinWidth.setAccessible(true);
            // The minimum width is written straight into the private field as 30, with no density
            // scaling.
            mSwitchMinWidth.set(switchView, 30);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Scaling enlarges only the drawing, not the measured layout size.
        switchView.setScaleX(1.2f);
        switchView.setScaleY(1.2f);
        addView(switchView);

        /* Hide the switch from accessibility and let a click on the row toggle it. */
        if (!SdkState.started) {
            switchView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            setLabelFor(switchView.getId());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row passes a click to the switch only while a screen reader is on;
                    // otherwise a tap on the row does nothing.
                    if (SdkState.isScreenReaderOn()) {
                        switchView.performClick();
                    }
                }
            });
        }

        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                String value = "Y";
                if (!checked) {
                    value = "N";
                }

                // Every option gets the same selected flag, not just the option matching the new
                // state.
                for (FieldOption option : field.options) {
                    option.selected = checked;
                }

                // field.text becomes the "Y" or "N" token, not an option value.
                field.text = value;
                // The spoken content description is delayed 100 ms so it comes after the state
                // change.
                context.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchView.announceForAccessibility(getContentDescription());
                    }
                }, 100);
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(compoundButton, checked);
                }
            }
        });

        // Initial state: checked only when the option whose value or name matches field.text is named "Y";
        // otherwise the switch stays off. The listener above is already attached, so this also
        // writes field.text and notifies.
        for (FieldOption option : field.options) {
            // An option matches when either its value or its name equals field.text. Only a
            // matching option named "Y" turns the switch on, and the loop stops at the first one.
            if (option.value.equals(field.text) || option.name.equals(field.text)) {
                if (option.name.equals("Y")) {
                    switchView.setChecked(true);
                    break;
                }
            }
        }

        RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        tvParams.addRule(RelativeLayout.LEFT_OF, switchView.getId());
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        addBottomDivider();
        addTopDivider();
    }

    private void applyTitleStyle() {
        if (titleView == null) {
            return;
        }
        SpannableStringBuilder s = new SpannableStringBuilder(field.title);
        Typeface tf = FontFactory.fieldBodyFont().getTypeface();
        s.setSpan(new CustomTypefaceSpan(tf), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(s);
    }

    public CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
        return checkedChangeListener;
    }

    public boolean isOn() {
        return switchView.isChecked();
    }

    public boolean isSwitchOn() {
        return switchView.isChecked();
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // While a screen reader is on and the form is not started, a focus event is replaced by an
        // announcement of the title and on/off state, and the event itself is not sent. In every
        // other case the event goes to super.
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && SdkState.isScreenReaderOn() && !SdkState.started) {
            if (!SdkState.started && SdkState.isScreenReaderOn()) {
                String label = field.title;
                String announcement;
                if (switchView.isChecked()) {
                    announcement = SdkState.baseHelper.getLocalizedString("%s, switch, selected.", label) + " " + SdkState.baseHelper.getLocalizedString("Double tap to activate.");
                } else {
                    announcement = SdkState.baseHelper.getLocalizedString("%s, switch, not selected.", label) + " " + SdkState.baseHelper.getLocalizedString("Double tap to activate.");
                }
                announceForAccessibility(announcement);
            }
        } else {
            super.sendAccessibilityEvent(eventType);
        }
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    @Override
    public void setFieldValue(Object value) {
        if (!(value instanceof String)) {
            return;
        }

        // Options are matched by value, and the switch turns on only when the matching option is
        // named "Y". field.text then takes that option's name, after the listener has set it to
        // "Y" or "N" if the state changed. A value that is not a string, or that no option
        // matches, changes nothing.
        for (FieldOption option : field.options) {
            if (option.value.equals(value)) {
                boolean optionSelectedOn = option.name.equals("Y");
                switchView.setChecked(optionSelectedOn);
                option.selected = optionSelectedOn;
                field.text = option.name;
                break;
            }
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public String getFieldValue() {
        // The switch state becomes the name "Y" or "N", and the value of the option with that name
        // is returned. For example, with options Y to "true" and N to "false", an on switch gives
        // "true". An empty string is returned when no option has that name.
        String name = switchView.isChecked() ? "Y" : "N";
        for (FieldOption option : field.options) {
            if (option.name.equals(name)) {
                return option.value;
            }
        }
        return "";
    }

    @Override
    public void validate() {

    }
}
