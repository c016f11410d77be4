/*
 * Drives a settings screen by adjusting its field definitions before the base bind, then wiring
 * the built views after it. Before binding, it picks the PIN button title from fingerprint support
 * and, outside release and partner-brand builds, appends a "Demo Mode" row. After binding, it
 * connects that row to a dialog that turns demo mode on or off, which is saved in a boolean
 * preference, or shares demo details. It also fills the version label and hooks the rate button to
 * a three-choice dialog whose choices become FieldActions for handleAction. onResume runs
 * setupScreen again with the current screen.
 */
package com.gardafen.members.sdk.controllers;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardafen.members.sdk.BoolRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.views.CallToActionView;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FieldTextView;

/**
 * Settings screen controller, displays a list of settings for the user to configure
 *
 * Also houses the button actions for the Rate button
 */
public final class SettingsController extends ScreenController {
    /** The button that leads to the PIN setting "screen" */
    private FormField pinButtonField;
    /** The button that shows the demo mode popup */
    private CallToActionView demoModeButton;
    /** Whether demo mode is on for the user */
    private boolean demoModeEnabled;

    /** Adds a button to do actions relative to demo mode */
    private void addDemoModeButton() {
        // Set last item to not be last, if any
        if (screen.fields.size() > 0) {
            // Only one field can carry "TDFieldOptionIsLast", so the marker moves from the current
            // last field to the appended demo row.
            FormField lastField = screen.fields.get(screen.fields.size() - 1);
            if (lastField != null &&
                    lastField.params.contains("TDFieldOptionIsLast")) {
                lastField.params.remove("TDFieldOptionIsLast");
            }
        }

        // The row is built as a "settingsButton" field tied to this screen, so the base bind
        // creates a view for it like any other field.
        FormField demoModeTableRow = new FormField();
        demoModeTableRow.params.add("TDFieldOptionIsLast");
        demoModeTableRow.name = "demoModeButton";
        demoModeTableRow.title = SdkState.baseHelper.getLocalizedString("Demo Mode");
        demoModeTableRow.type = "settingsButton";
        demoModeTableRow.screen = screen;

        screen.fields.add(demoModeTableRow);
    }

    /** Shows the dialog for the demo mode params */
    private void showDemoDialog() {
        // The dialog is shown first, and its message, cancel and option views are then looked up
        // and filled.
        final Dialog pDiag = activity.createDialog();
        pDiag.show();

        TextView mainText = (TextView) pDiag.findViewById(ViewIds.dialogMessage);

        // Builds the intro text, a blank line, and then one line each for server and username, as
        // in "Server: %s" filled with the current server URL; the username is empty when there is
        // no session config.
        String introText = SdkState.baseHelper.getLocalizedString("Share the below params with someone using the Video Demo App.");
        String serverText = SdkState.baseHelper.getLocalizedString("Server: %s", GardafenAPI.serverUrl);
        String demoUserName;

        if (SdkState.sessionManager.getConfig() != null) {
            demoUserName = SdkState.sessionManager.getConfig().getUsername();
        } else {
            demoUserName = "";
        }

        String credentialText = SdkState.baseHelper.getLocalizedString("Username: %s", demoUserName);
        String paramsStr = introText + "\n\n" + serverText + "\n" + credentialText;
        mainText.setText(paramsStr);
        mainText.setGravity(Gravity.CENTER_HORIZONTAL);

        // The toggle label shows the action to take, so it reads "Turn OFF" while demo mode is on.
        String toggleText = SdkState.baseHelper.getLocalizedString(
                demoModeEnabled ? "Turn OFF" : "Turn ON");

        TextView cancelView = (TextView) pDiag.findViewById(ViewIds.dialogCancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDialog();
            }
        });

        // Create and add dialog buttons
        RadioGroup radioButtons = (RadioGroup) pDiag.findViewById(
                ViewIds.dialogOptions);

        // deleteButton flips demoModeEnabled, saves it under "demo_mode_enabled", and redraws the
        // ON/OFF label.
        RadioButton deleteButton = AppUtils.createRadioButton(activity);
        deleteButton.setText(toggleText);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDialog();
                demoModeEnabled = !demoModeEnabled;

                // Update preference
                SdkState.putBooleanPref("demo_mode_enabled", demoModeEnabled);

                // Recreate the button
                refreshDemoToggle();
            }
        });
        radioButtons.addView(deleteButton);

        // cancelButton shares a link that holds the server URL and username as query values,
        // through a system chooser for plain text.
        RadioButton cancelButton = AppUtils.createRadioButton(activity);
        cancelButton.setText(SdkState.baseHelper.getLocalizedString("Send Demo Credentials"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.dismissDialog();

                // demoUserName can be read inside the listener because it is assigned exactly once
                // in either branch, which makes it effectively final.
                String emailText = "teladocdemo://demo/?server=" + GardafenAPI.serverUrl +
                        "&username=" + demoUserName;

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);

                activity.startActivity(Intent.createChooser(shareIntent, "Send Demo Credentials"));
            }
        });
        radioButtons.addView(cancelButton);
    }

    /** Shows a dialog asking the user if they love the app */
    private void showRateDialog() {
        final Dialog pDiag = activity.createDialog();
        pDiag.show();

        TextView promptTextContainer = (TextView) pDiag.findViewById(ViewIds.dialogMessage);
        // The prompt puts the value from getGardafenToken into "Are you loving %s".
        promptTextContainer.setText(SdkState.baseHelper.getLocalizedString(
                "Are you loving %s", SdkState.baseHelper.getGardafenToken()));

        TextStyle.setFont(promptTextContainer, FontFactory.mediumFont().withMediumBodySize(activity));

        TextView cancelView = (TextView) pDiag.findViewById(ViewIds.dialogCancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDialog();
            }
        });

        // Create and add dialog buttons
        RadioGroup radioButtons = (RadioGroup) pDiag.findViewById(
                ViewIds.dialogOptions);

        RadioButton loveButton = AppUtils.createRadioButton(activity);
        loveButton.setText(SdkState.baseHelper.getLocalizedString("Love it!"));
        loveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDialog();

                // "Love it!" sends handleAction a FieldAction of type "gardafenAppStore" with an
                // empty value.
                FieldAction action = new FieldAction();
                action.type = "gardafenAppStore";
                action.value = "";
                handleAction(action, null);

            }
        });
        radioButtons.addView(loveButton);

        RadioButton questionsButton = AppUtils.createRadioButton(activity);
        questionsButton.setText(SdkState.baseHelper.getLocalizedString("I have questions"));
        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDialog();

                // The other two choices send handleAction "screen" actions that name
                // SettingsRateQuestions and SettingsRateNotReally.
                FieldAction action = new FieldAction();
                action.type = "screen";
                action.value = "SettingsRateQuestions";
                handleAction(action, null);
            }
        });
        radioButtons.addView(questionsButton);

        RadioButton notReallyButton = AppUtils.createRadioButton(activity);
        notReallyButton.setText(SdkState.baseHelper.getLocalizedString("Not really"));
        notReallyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDialog();

                FieldAction action = new FieldAction();
                action.type = "screen";
                action.value = "SettingsRateNotReally";
                handleAction(action, null);
            }
        });
        radioButtons.addView(notReallyButton);
    }

    /** Updates the demo button label and action according to
     *  the current state */
    private void refreshDemoToggle() {
        // Nothing to update until bindScreen has found a CallToActionView for the demo row.
        if (demoModeButton == null) {
            return;
        }

        // The click listener is set again on each refresh, and it always opens the demo dialog.
        demoModeButton.getField().clickActionListener = new FieldConsumer() {
            @Override
            public void bind(FormField field) {
                showDemoDialog();
            }
        };

        // Both states use the same "lightGray" label color; only the text changes between ON and
        // OFF.
        int disabledColor = ColorUtils.getColorByName(activity, "lightGray");

        if (demoModeEnabled) {
            demoModeButton.setLabel("ON", disabledColor, true);
        } else {
            demoModeButton.setLabel("OFF", disabledColor, true);
        }
    }

    @Override
    public void bindScreen(Screen newScreen) {
        // The title is "Fingerprint & PIN" when fingerprint can be used and "PIN" otherwise.
        pinButtonField = FormField.getFieldByName(newScreen.fields, "pinTouchIdButton");
        if (pinButtonField != null) {
            // The title of the button depends on if the user has an authenticator (fingerprint)
            if (AppUtils.canUseFingerprint(context)) {
                pinButtonField.title = "Fingerprint & PIN";
            } else {
                pinButtonField.title = "PIN";
            }
        }

        // Demo Mode button
        if (FormField.getFieldByName(newScreen.fields,
                "demoModeButton") == null &&
                !activity.getResources().getBoolean(BoolRes.isReleaseBuild) &&
                !AppUtils.isPartnerBrandApp(activity)) {
            // The saved state is read before the row is added, defaulting to off. The name check
            // in the condition keeps a later bind from adding a second demo row.
            demoModeEnabled = SdkState.getBooleanPref("demo_mode_enabled", false);
            addDemoModeButton();
        }

        // Field edits come before the base bind so the views it builds reflect them; fieldViews
        // can be read only after this call.
        super.bindScreen(newScreen);

        if (fieldViews.containsKey("demoModeButton") &&
                fieldViews.get("demoModeButton") instanceof CallToActionView) {
            // demoModeButton stays null if the row is absent or its view is not a
            // CallToActionView, and refreshDemoToggle then does nothing.
            demoModeButton = (CallToActionView) fieldViews.get("demoModeButton");
        }

        refreshDemoToggle();

        // Show version info
        View versionLabel = fieldViews.get("versionLabel");
        if (versionLabel != null && versionLabel instanceof FieldTextView) {
            // Release builds and standalone SDK builds show only the app name.
            String buildMarker = "";

            if (!activity.getResources().getBoolean(BoolRes.isReleaseBuild) &&
                    !AppUtils.isSdkStandalone()) {
                // Otherwise the screen title and server URL are added, so app name A, title T and
                // server S give "Version A (T) - S".
                buildMarker = " (" + context.getScreenTitle() + ")";
                buildMarker += " - " + GardafenAPI.serverUrl;
            }

            FieldTextView versionTextView = (FieldTextView) versionLabel;

            String versionStr = context.getAppName(activity) + buildMarker;
            String versionDisplayStr = SdkState.baseHelper.getLocalizedString("Version %s", versionStr);
            versionTextView.setText(versionDisplayStr);
        }

        // Rate button listener
        FormField rateButton = FormField.getFieldByName(newScreen.fields, "rateButton");
        // The rate listener is set only when the rate field already has a CallToActionView built
        // by the base bind.
        if (rateButton != null && rateButton.view != null &&
                rateButton.view instanceof CallToActionView) {

            rateButton.setOnActionListener(new FieldConsumer() {
                @Override
                public void bind(FormField field) {
                    showRateDialog();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setupScreen runs again on every resume, using the current screen.
        setupScreen(screen);
    }

}
