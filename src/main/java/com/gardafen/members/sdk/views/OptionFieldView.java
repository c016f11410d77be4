/*
 * Shows one checkbox row for a FormField and keeps three pieces of state in step: the checkmark
 * image and selected flag on iconView, each option's selected flag, and field.text. In plain mode
 * a tap on the box switches between the options named "Y" and the rest. With the family-history or
 * includes-options parameter, tapping an empty box opens a radio dialog whose choice is written to
 * field.text and shown as a second title line; tapping a checked box clears it. getFieldValue
 * turns the first selected option into a result map, and setFieldValue maps a stored value back
 * onto the options and the checkmark.
 */
package com.gardafen.members.sdk.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.CustomTypefaceSpan;
import com.gardafen.members.sdk.utils.FontFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class OptionFieldView extends BaseFieldView {

    public OptionFieldView(MainActivity context, final FormField field) {

        super(context, field);

        // Both flags must be set before addTitle and updateTitleText run, because those read them
        // to choose the second title line.
        if (field.params.contains("TDFieldOptionIsFamilyHistory")) {
            familyHistory = true;
        }
        if (field.params.contains("TDFieldOptionIncludesOptions")) {
            includesOptions = true;
        }

        applyMargins();

        iconView = new CheckboxImageView(context);
        iconView.setId(ViewIds.checkbox);
        // The row starts hidden from accessibility and becomes the accessible node only after its
        // children exist; the checkbox and title are then hidden so the row speaks for both.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        addTitle();
        // An empty title skips the styled text; updateTitleText also returns early when addTitle
        // left titleView null.
        if (!field.title.isEmpty()) {
            updateTitleText();

            if (familyHistory || includesOptions) {
                // Taps on the title are swallowed
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }

        int buttonSize = getResources().getDimensionPixelSize(Dimens.checkboxSize);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        iconView.setBackgroundColor(getResources().getColor(ColorRes.checkboxBackground));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The checkbox is stretched to the title's height, and its content description repeats the
        // title only while the SDK is not started.
        if (titleView != null) {
            params.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, titleView.getId());
            if (!SdkState.started)
                iconView.setContentDescription(titleView.getText());
        }

        iconView.setLayoutParams(params);
        iconView.setColorFilter(Color.BLACK);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        addView(iconView);

        // A thin vertical line, as tall as the checkbox and aligned to its left edge, separating
        // it from the title.
        View divider = new View(context);
        params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(Dimens.dividerThickness),
                context.resolvePixelSize(Dimens.checkboxSize));
        params.addRule(RelativeLayout.ALIGN_LEFT, iconView.getId());
        if (titleView != null) {
            params.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, titleView.getId());
        }
        divider.setLayoutParams(params);
        divider.setBackgroundColor(getResources().getColor(ColorRes.checkboxSeparator));
        addView(divider);

        addBottomDivider();
        addTopDivider();

        // Sets the initial state: the box is checked when an option named "Y" has text equal to
        // field.text. Option selected flags are left as they came in.
        for (final FieldOption opt : field.options) {
            if (opt.text.equals(field.text) && opt.name.equals("Y")) {
                iconView.setImageResource(DrawableRes.checkmark);
                iconView.setSelected(true);
            }
        }

        // Dialog modes go through onCheckTapped; plain mode toggles directly.
        if (familyHistory || includesOptions) {
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckTapped();
                }
            });
        } else {
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection();
                }
            });
        }

        iconView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        titleView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        iconView.setLabelFor(getId());

        // With a screen reader on, activating the row forwards to the checkbox so its listener
        // runs; without one, a tap on the row itself does nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SdkState.isScreenReaderOn()) {
                    iconView.callOnClick();
                }
            }
        });
    }

    /**
     * Mode flags come from field.params; when both are set, family history takes precedence both
     * in the dialog title and in updateTitleText.
     */
    private boolean familyHistory;
    private boolean includesOptions = false;


    /**
     * Opens the activity's dialog and fills its radio group with one button per option,
     * pre-checking the one already selected. Choosing a button commits it at once, while the OK
     * button only dismisses and leaves the field state untouched.
     */
    protected void showOptionDialog() {

        Dialog dialog = activity.createDialog();

        dialog.show();

        TextView textView = (TextView) dialog.findViewById(ViewIds.dialogTitle);

        if (familyHistory) {
            textView.setText(SdkState.baseHelper.getLocalizedString("Who has %s history in your family?", field.title));
        } else if (includesOptions) {
            // For example, placeholder "Pick a %@" with title "Plan" gives "Pick a plan"; a null
            // or empty placeholder leaves the dialog title as it was.
            if (field.placeholder != null) {
                String text = field.placeholder;

                if (!text.isEmpty()) {
                    text = text.contains("%@") ? text.replace("%@", field.title.toLowerCase(Locale.ENGLISH)) : text;

                    textView.setText(text);
                }
            }
        }


        TextView dialogOkButton = (TextView) dialog.findViewById(ViewIds.dialogOkButton);

        dialogOkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.dismissDialog();
            }
        });

        final RadioGroup group = (RadioGroup) dialog.findViewById(ViewIds.dialogOptions);

        for (final FieldOption opt : field.options) {

            // Skip the empty "unselect" option
            if (opt.text.equals("")) {
                continue;
            }

            final RadioButton radio = AppUtils.createRadioButton(activity);
            radio.setText(opt.text);
            radio.setTextColor(getResources().getColor(ColorRes.radioText));

            radio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A choice writes the option's text to field.text, then clears every option's
                    // flag before selecting this one, so exactly one option stays selected.
                    field.text = opt.text;
                    updateTitleText();

                    radio.setChecked(true);
                    iconView.setImageResource(DrawableRes.checkmark);
                    iconView.setSelected(true);

                    for (FieldOption opt1 : field.options) {
                        opt1.selected = false;
                    }

                    opt.selected = true;

                    activity.dismissDialog();

                }
            });

            group.addView(radio);

            // Reflects the stored selection when the dialog reopens.
            if (opt.selected) {
                radio.setChecked(true);
            }
        }

        dialog.setOnDismissListener(new Dialog.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

                // After the dialog closes, the checkbox description is refreshed to the new title
                // text, which now includes the chosen option, and focus is sent again so the
                // screen reader reads it.
                if (!SdkState.started && SdkState.isScreenReaderOn()) {
                    iconView.setContentDescription(titleView.getText());
                    iconView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    iconView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }
        });

    }

    /**
     * Checking selects every option named "Y" and deselects the rest, and unchecking inverts that.
     * For example, with options Y and N, unchecking leaves only N selected, so getFieldValue
     * reports N's value. Each change is announced.
     */
    protected void toggleSelection() {
        if (!iconView.isSelected()) {
            iconView.setImageResource(DrawableRes.checkmark);
            iconView.setSelected(true);
            for (FieldOption opt : field.options) {
                if (opt.name.equals("Y")) {
                    opt.selected = true;
                } else {
                    opt.selected = false;
                }
            }
            announceForAccessibility(SdkState.baseHelper.getLocalizedString("%s checked", field.title));
        } else {
            iconView.setImageResource(android.R.color.transparent);
            iconView.setSelected(false);
            for (FieldOption opt : field.options) {
                if (opt.name.equals("Y")) {
                    opt.selected = false;
                } else {
                    opt.selected = true;
                }
            }
            announceForAccessibility(SdkState.baseHelper.getLocalizedString("%s not checked", field.title));
        }
    }

    /**
     * On an empty box the dialog decides, and the box becomes checked only if a radio is picked.
     * On a checked box the choice is dropped: field.text becomes empty and the empty-text option
     * is selected, so getFieldValue reports that option.
     */
    protected void onCheckTapped() {
        if (!iconView.isSelected()) {
            showOptionDialog();
        } else {
            field.text = "";
            iconView.setImageResource(android.R.color.transparent);
            iconView.setSelected(false);
            for (FieldOption opt : field.options) {
                if (opt.text.equals("")) {
                    opt.selected = true;
                } else {
                    opt.selected = false;
                }
            }
            updateTitleText();
        }
    }

    protected void updateTitleText() {

        if (titleView == null)
            return;

        // The whole uppercased title gets the body font; field.text must not be null, because
        // isEmpty is called on it below.
        SpannableStringBuilder span = new SpannableStringBuilder(field.title.toUpperCase());

        CustomTypefaceSpan customSpan = new CustomTypefaceSpan(FontFactory.fieldBodyFont().getTypeface());
        span.setSpan(customSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // For example, title "Diabetes" with text "Mother" in family-history mode gives
        // "DIABETES", a line break, then the localized "Relationship: Mother" in the light font;
        // includes-options mode appends only the text.
        if (!field.text.isEmpty() && familyHistory) {
            int start = span.length();
            String relationshipText = "\n" + SdkState.baseHelper.getLocalizedString("Relationship") + ": " + field.text;
            span.append(relationshipText);

            customSpan = new CustomTypefaceSpan(FontFactory.fieldBodyFont().inLight().getTypeface());
            span.setSpan(customSpan, start, start + relationshipText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!field.text.isEmpty() && includesOptions) {
            int start = span.length();
            String optionName = "\n" + field.text;
            span.append(optionName);

            customSpan = new CustomTypefaceSpan(FontFactory.fieldBodyFont().inLight().getTypeface());
            span.setSpan(customSpan, start, start + optionName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        }

        // The view-wide font is set first, and the spans then override it for the title and the
        // second line.
        TextStyle.setFont(titleView, FontFactory.formCellSubtitleFont());
        titleView.setText(span);
    }

    @Override
    public void validate() {}

    @Override
    public void setFieldValue(Object fvalue) {
        // Expects a map keyed by field name; any other argument, a missing key, or a value that is
        // neither a list nor a string leaves the view unchanged.
        if (fvalue instanceof HashMap) {
            HashMap<String, Object> fields = (HashMap<String, Object>) fvalue;

            Object obj = fields.get(field.name);
            if (obj == null)
                return;

            String rvalue = "";

            // A list is flattened into the bracket form that getFieldValue parses; for example,
            // ["12","34"] becomes "[12,34]". Non-string elements are dropped.
            if (obj instanceof ArrayList<?>) {
                ArrayList<Object> arraylist = (ArrayList<Object>) obj;
                rvalue += "[";
                for (int i = 0; i < arraylist.size();i++) {
                    Object o = arraylist.get(i);
                    if (o instanceof String) {
                        rvalue += (String) o;
                        if (i != arraylist.size() - 1) {
                            rvalue += ",";
                        }
                    }
                }
                rvalue += "]";
            } else if (obj instanceof String) {
                rvalue = (String) obj;
            } else {
                return;
            }

            // Only the first option whose value equals the rebuilt string is applied; if none
            // match, nothing changes.
            for (FieldOption opt : field.options) {
                if (opt.value.equals(rvalue)) {
                    // In the dialog modes, field.text takes the matched option's text and the
                    // title is redrawn with it.
                    if (field.params.contains("TDFieldOptionIncludesOptions") || field.params.contains("TDFieldOptionIsFamilyHistory")) {
                        field.text = opt.text;
                        if (field.params.contains("TDFieldOptionIsFamilyHistory")) {
                            updateTitleText();
                        }
                        else if (field.params.contains("TDFieldOptionIncludesOptions"))
                        {
                            updateTitleText();
                        }
                    }
                    // An option's value matched. In the dialog modes the checkmark depends on
                    // field.text being non-empty; a plain field is checked when the "Y" option matched.
                    boolean dialogMode = field.params.contains("TDFieldOptionIncludesOptions") || field.params.contains("TDFieldOptionIsFamilyHistory");
                    boolean selected = dialogMode ? (field.text.length() > 0) : opt.name.equals("Y");
                    iconView.setSelected(selected);
                    if (selected) {
                        iconView.setImageResource(DrawableRes.checkmark);
                        iconView.setSelected(true);
                    } else {
                        iconView.setImageResource(android.R.color.transparent);
                        iconView.setSelected(false);
                    }
                    // In the dialog modes selection is rebuilt from field.text, so every option whose
                    // text equals it becomes selected. A plain field selects the matched option.
                    for (FieldOption opt1 : field.options) {
                        opt1.selected = dialogMode ? field.text.equals(opt1.text) : opt1 == opt;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public HashMap<String, Object> getFieldValue() {
        HashMap<String, Object> mapdefault = new HashMap<String, Object>();
        for (FieldOption opt : field.options) {
            if (opt.selected) {

                // The second key is field.name with "_ids" replaced by "s", so "plan_ids" becomes
                // "plans". A name without "_ids" yields the same key, so the later put below
                // overwrites the first entry.
                String purplePrintField =   field.name.replace("_ids", "s");
                mapdefault.put(field.name , opt.value);
                // A value written as "[first,second]" is sent as a two-element list
                if (opt.value.contains("[") == true) {
                    ArrayList<String> values = new ArrayList<String>();
                    int comma = opt.value.indexOf(",");
                    // For example, "[12,34]" gives ["12","34"], "[12]" gives ["12"], and "[1,2,3]"
                    // gives ["1","2,3"], because only the first comma splits.
                    values.add(opt.value.substring(1, comma < 0 ? opt.value.length()-1 : comma));
                    if (comma >= 0)
                        values.add(opt.value.substring(comma+1,opt.value.length()-1));
                    mapdefault.put(field.name , values);
                }
                // In includes-options mode the second key carries the option value, as a list when
                // bracketed; otherwise it carries the option's display text.
                if (field.params.contains("TDFieldOptionIncludesOptions")) {
                    mapdefault.put(purplePrintField, opt.value);
                    if (opt.value.contains("[") == true) {
                        ArrayList<String> values = new ArrayList<String>();
                        int comma = opt.value.indexOf(",");
                        values.add(opt.value.substring(1, comma < 0 ? opt.value.length()-1 : comma));
                        if (comma >= 0)
                            values.add(opt.value.substring(comma+1,opt.value.length()-1));
                        mapdefault.put(purplePrintField, values);
                    }
                }
                else {
                    mapdefault.put(purplePrintField, opt.text);
                }
                break;
            }
        }
        return mapdefault;
    }

}
