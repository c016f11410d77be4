/*
 * Wires the report-a-problem field so that pressing it reads report_a_problem from the screen's
 * screen_data JSON and shows a dialog with one radio button per e-mail option. Choosing an option
 * opens the system e-mail chooser with a mailto intent and closes the dialog. The superclass binds
 * the fields first, then the listener is attached. All JSON is read with opt* calls, so any
 * missing piece ends the handler without showing anything.
 */
package com.gardafen.members.sdk.controllers;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.views.FieldConsumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens a dialog with e-mail options when the report-a-problem button is pressed.
 */
public final class HelpCenterSettingsViewController extends ScreenController {

	@Override
	public void bindFields(Screen screen2) {
		super.bindFields(screen2);
		FormField reportAProblemButton = FormField.getFieldByName(screen2.fields, "reportAProblemButton");
		// The listener is attached only if the screen defines a field with this name; otherwise
		// the button gets no extra behaviour.
		if (reportAProblemButton != null) {
			reportAProblemButton.setOnActionListener(new FieldConsumer() {
				@Override
				public void bind(FormField field) {
					// Screen data is read each time the button is pressed, not at bind time, so
					// the current contents of screen.data are used.
					Object data = screen.data.get("screen_data");
					if (data == null || !(data instanceof JSONObject)) {
						return;
					}
					JSONObject screenData = (JSONObject) data;
					JSONObject reportAProblem = screenData.optJSONObject("report_a_problem");
					if (reportAProblem == null) {
						return;
					}
					
					String title = reportAProblem.optString("title");
					final JSONArray emailOptions = reportAProblem.optJSONArray("email_options");
					if (emailOptions == null) {
						return;
					}
					
					// The dialog is shown first; its title, close button and option list are
					// looked up and filled afterwards.
					Dialog dialog = activity.createDialog();
					dialog.show();
					((TextView)dialog.findViewById(ViewIds.dialogTitle)).setText(title);

					((TextView)dialog.findViewById(ViewIds.dialogCloseButton)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.dismissDialog();
						}
					});

					RadioGroup body = dialog.findViewById(ViewIds.dialogOptions);
					// Entries of email_options that aren't JSON objects are skipped, and an empty
					// array leaves a dialog with only a title and a close button.
					for (int i = 0; i < emailOptions.length(); ++i) {
						final JSONObject option = emailOptions.optJSONObject(i);
						if (option != null) {
							RadioButton optionButton = AppUtils.createRadioButton(context);
							optionButton.setText(option.optString("title"));
							optionButton.setTextColor(activity.getResources().getColor(ColorRes.optionText));
							optionButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// optString gives an empty string for a missing key, so an
									// absent or blank recipient or subject both fall back to the
									// helper's values.
									String mailToAddress = option.optString("recipient").isEmpty() ? SdkState.baseHelper.getGardafenSecret() : option.optString("recipient");
									String mailSubject = option.optString("subject").isEmpty() ? SdkState.baseHelper.getLocalizedString("Report a Problem") : option.optString("subject");
									String mailBody = option.optString("body");

									// ACTION_SENDTO with a mailto URI limits the chooser to apps
									// that handle e-mail; the subject and body travel as extras.
									Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailToAddress, null));
									intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
									intent.putExtra(Intent.EXTRA_TEXT, mailBody);
									activity.startActivity(Intent.createChooser(intent, "Send email..."));

									activity.dismissDialog();
								}
							});
							body.addView(optionButton);
						}
					}
				}
			});
		}
	}

}
