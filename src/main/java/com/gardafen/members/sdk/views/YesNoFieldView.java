/*
 * Shows a yes/no field as a row with the title, optional detail text and a check mark, and lets a
 * tap change the answer through a dialog with two radio buttons. isYes starts from the options,
 * and each dialog choice sets isYes, redraws the title and icon, closes the dialog and marks the
 * matching option selected. getFieldValue then reports the selected option's value, or an action's
 * data for treatment fields.
 */
package com.gardafen.members.sdk.views;

import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class YesNoFieldView extends BaseFieldView {

    /**
     * Defaults to yes; only a selected option whose value is "N" makes it false.
     */
    private boolean isYes = true;
    private ImageView checkIcon;

    public YesNoFieldView(MainActivity activity, FormField field) {
        super(activity, field);

        for (FieldOption f : field.options) {
            if (f.value.equals("N") && f.selected) {
                isYes = false;
            }
        }

        applyMargins();
        addTitle();
        updateTitle();
        setBackgroundColor(getResources().getColor(ColorRes.white));

        checkIcon = new ImageView(activity);

        int size = getResources().getDimensionPixelSize(Dimens.small_icon_field_size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // The right margin equals the icon size, leaving a gap one icon wide at the right edge.
        params.rightMargin = size;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkIcon.setLayoutParams(params);
        addView(checkIcon);

        updateCheckIcon();
        addBottomDivider();
        addTopDivider();

        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // For medicine fields a no answer is final: taps do nothing, so the dialog can no
                // longer switch back to yes.
                if (!isYes && field.params.contains("TDFieldOptionIsMedicine")) {
                    // don't show dialog
                    return;
                }
                showOptionDialog();
            }
        });
    }

    private void showOptionDialog() {
        // No dialog for an untitled row, which also never shows a check mark.
        if (field.title.isEmpty()) return;

        String yesOption = "";
        String noOption = "";
        // An option named "Y" supplies the yes label and any other option the no label, the last
        // such option winning; both labels must be non-empty or no dialog opens.
        for (FieldOption option : field.options) {
            if (option.name.equals("Y")) {
                yesOption = option.text;
            } else {
                noOption = option.text;
            }
        }

        if (yesOption.isEmpty() || noOption.isEmpty()) return;

        Dialog dialog = activity.createDialog();
        dialog.show();

        ((TextView)dialog.findViewById(ViewIds.dialog_message)).setText(buildDialogMessage());
        ((TextView)dialog.findViewById(ViewIds.dialog_close)).setOnClickListener(
            new OnClickListener() {
              @Override
              public void onClick(View v) {
                activity.dismissDialog();
              }
            }
        );

        RadioGroup group = ((RadioGroup)dialog.findViewById(ViewIds.dialog_options));

        RadioButton noButton = AppUtils.createRadioButton(activity);
        noButton.setText(noOption);
        noButton.setTextColor(getResources().getColor(ColorRes.med_delete));
        noButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            isYes = false;
            updateTitle();
            updateCheckIcon();
            activity.dismissDialog();

            // Keeps the option flags in step with isYes so getFieldValue reports the choice.
            for (FieldOption option : field.options) {
              if (option.name.equals("Y")) {
                option.selected = false;
              }
              if (option.name.equals("N")) {
                option.selected = true;
              }
            }
          }
        });

        group.addView(noButton);

        RadioButton yesButton = AppUtils.createRadioButton(activity);
        yesButton.setText(yesOption);
        yesButton.setTextColor(getResources().getColor(ColorRes.med_terms));
        yesButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            isYes = true;
            updateTitle();
            updateCheckIcon();
            activity.dismissDialog();

            for (FieldOption option : field.options) {
              if (option.name.equals("Y")) {
                option.selected = true;
              }
              if (option.name.equals("N")) {
                option.selected = false;
              }
            }
          }
        });

        group.addView(yesButton);

        // The current answer is pre-checked.
        if (isYes) {
            yesButton.setChecked(true);
        } else {
            noButton.setChecked(true);
        }
    }

    private String buildDialogMessage() {
        String msg = "";

        // Allergy fields show the text as the reaction: title "Penicillin" and text "Rash" give
        // "Penicillin", a newline and "Reaction: Rash".
        if (field.params.contains("TDFieldOptionIsAllergy")) {
          msg = field.title + "\n" +
              SdkState.baseHelper.getLocalizedString("Reaction") + ": " + field.text;
        } else {
          // Other fields need text with at least two parts split on ", ": "10 mg, twice daily"
          // gives quantity "10 mg" and frequency "twice daily". Extra parts are ignored, and a
          // single part gives an empty message.
          String[] fields = field.text.split(", ");
          if (fields.length > 1) {
            msg = field.title + "\n" +
                SdkState.baseHelper.getLocalizedString("Quantity") + ": " + fields[0] + "\n" +
                SdkState.baseHelper.getLocalizedString("Frequency") + ": " + fields[1];
          }
        }

        return msg;
    }

    private void updateCheckIcon() {
        if (isYes && !field.title.isEmpty()) {
            checkIcon.setImageResource(DrawableRes.icon_checkmark_dark_green);
        } else {
            checkIcon.setImageResource(android.R.color.transparent);
        }
    }

    private void updateTitle() {
        if (titleView == null) return;

        SpannableStringBuilder b = new SpannableStringBuilder(field.title.toUpperCase());
        b.setSpan(new CustomTypefaceSpan(FontFactory.fieldBodyFont().getTypeface()), 0,
            b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append and format text value if available
        if (!field.text.isEmpty()) {
            // oldLen marks where the subtitle span starts, just after the title.
            int oldLen = b.length();

            // prepending with newline, dropped when there is no title.
            String txt = "\n" + field.text;

            if (oldLen == 0) {
                // With an empty title the text starts at offset 0, so its newline is removed;
                // replace drops every newline, including any inside the text itself.
                txt = txt.replace("\n", "");
            }

            // append subtitle
            b.append(txt);

            b.setSpan(new CustomTypefaceSpan(FontFactory.formCellSubtitleFont().getTypeface()),
                oldLen, oldLen + txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // set the height of the whole cell if there is text attached.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();

            if (field.title.isEmpty()) {
              // An untitled row holding only text gets a fixed height of 40 density-independent
              // pixels, for example 120 pixels at density 3.
              params.height = Math.round(density * 40);
            } else {
              params.height = LayoutParams.WRAP_CONTENT;
            }
        }

        // A no answer or a missing title dims the title to half opacity.
        if (isYes && !field.title.isEmpty()) {
            titleView.setAlpha(1.0f);
        } else {
            titleView.setAlpha(0.5f);
        }

        TextStyle.setFont(titleView, FontFactory.formCellSubtitleFont());
        titleView.setText(b);
    }

  @Override public void setFieldValue(Object fieldValue) { }

  @Override
  public Object getFieldValue() {
    // Treatment fields with an action report the action's data instead of an option.
    if (field.params.contains("TDFieldOptionIsTreatment") && field.action != null) {
      return field.action.data;
    }

    // Returns the value of the first selected option, or "Y" when none is selected.
    for (FieldOption fo : field.options) {
      if (fo.selected) {
        return fo.value;
      }
    }

    return "Y";
  }

  @Override public void validate() { }
}
