/*
 * Shows readings from an external thermometer app on a form screen and lets the member fetch,
 * refresh or delete them. The readings are a JSON string in the static kinsaData field, so every
 * instance shares them. prepareScreen and onResume call refreshView, which either renders that
 * JSON as an HTML list through showKinsaData or falls back to the help view. The get-data button
 * launches the external app by intent, or shows an update modal when the installed version is
 * judged outdated. attachRequestData adds kinsaData to outgoing requests, and the field is cleared
 * on delete, on a parse failure and on screen exit.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.GardafenBaseActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.StringRes;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.HtmlFieldView;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KinsaDataController extends ScreenController {
    /**
     * Raw JSON with an "entries" array whose items carry degreesCelsius and timestamp. Because the
     * field is static, it outlives this controller, and a later instance reads it again on
     * refresh. Null means there is no data, and refreshView then shows the help view.
     */
    public static String kinsaData;

    /**
     * These views are looked up by field name in prepareScreen. Any of them may be null when the
     * screen lacks that field, so every use is null-checked.
     */
    private View kinsaDataView;
    private View kinsaHelpView;
    private View deleteButton;
    private View getDataButton;
    /**
     * The get-data button's title, captured when the button is clicked, so showHelpView can
     * restore it after refreshView has swapped in the update text. Until the first click it stays
     * null and the title is left as it is.
     */
    private String savedButtonTitle;

    /**
     * Parses kinsaData and renders at most ten rows: the nine newest readings, then either the
     * tenth reading when there are exactly ten or one summary row for the rest. Every failure,
     * including an empty entries array, goes to the single catch block.
     */
    private void showKinsaData() {
        try {
            JSONObject tempData = new JSONObject(kinsaData);
            JSONArray tempEntries = tempData.getJSONArray("entries");
            ArrayList<KinsaDataController.KinsaEntry> entries = new ArrayList();
            // An empty array is treated as bad data, so it takes the same error path: a banner,
            // kinsaData cleared and the help view shown.
            if (tempEntries.length() == 0) {
                throw new Exception("no kinsa entries");
            }

            this.parseEntries(tempEntries, entries);
            String html = "";
            html = html + "<b>Kinsa Data:</b><ul>";

            KinsaDataController.KinsaEntry last;
            // Stops at nine rows or at the end of the list, whichever comes first. With three
            // entries it prints three rows, and neither branch below adds anything.
            for(int i = 0; i < 9 && i != entries.size(); ++i) {
                last = (KinsaDataController.KinsaEntry)entries.get(i);
                html = html + "<li>" + last.temperature + "&deg;&nbsp;-&nbsp;" + last.timeLabel + "</li>";
            }

            // Exactly ten entries fit whole, so the tenth is printed as a normal row instead of a
            // summary.
            if (entries.size() == 10) {
                last = (KinsaDataController.KinsaEntry)entries.get(9);
                html = html + "<li>" + last.temperature + "&deg;&nbsp;-&nbsp;" + last.timeLabel + "</li>";
            } else if (entries.size() > 10) {
                // With more than ten entries, the rest collapse into one row that gives their
                // count and the date of the last, oldest entry. With 14 entries it reads "5 more
                // entries since" followed by the date of entry 14.
                last = (KinsaDataController.KinsaEntry)entries.get(entries.size() - 1);
                html = html + "<li>" + (entries.size() - 9) + " more entries since " + last.time.toString(DateTimeFormat.forPattern("MM/dd/YY")) + "</li>";
            }

            html = html + "</ul>";
            ((HtmlFieldView)this.kinsaDataView).setHtmlData(html);
            this.kinsaDataView.post(new Runnable() {
                @Override
                public void run() {
                    KinsaDataController.this.kinsaDataView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            Logger.error(this, "Unable to load Kinsa data: " + e.getMessage());
            this.context.showErrorBanner(SdkState.baseHelper.getLocalizedString("Error") + " : " + SdkState.baseHelper.getLocalizedString("Unable to load Kinsa data"));
            // Clearing the data here means the next refreshView shows the help view instead of
            // failing again on the same JSON.
            kinsaData = null;
            this.kinsaDataView.post(new Runnable() {
                @Override
                public void run() {
                    KinsaDataController.this.showHelpView();
                }
            });
        }

    }

    /**
     * Each text getter below reads one optional key from the screen's screen_data object and falls
     * back to a localized default. optString yields an empty string for a missing key, so a
     * missing value and an empty value both take the default.
     */
    private String getDeleteAlertButtonText() {
        Object screenData = this.screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject) {
            String text = ((JSONObject)screenData).optString("delete_kinsa_data_alert_button");
            if (!text.isEmpty()) {
                return text;
            }
        }

        return SdkState.baseHelper.getLocalizedString("Delete Kinsa Data");
    }

    private String getDeleteAlertTitle() {
        Object screenData = this.screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject) {
            String text = ((JSONObject)screenData).optString("delete_kinsa_data_alert_title");
            if (!text.isEmpty()) {
                return text;
            }
        }

        return SdkState.baseHelper.getLocalizedString("Are you sure?");
    }

    private String getUpdateDataText() {
        Object screenData = this.screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject) {
            String text = ((JSONObject)screenData).optString("update_kinsa_data_text");
            if (!text.isEmpty()) {
                return text;
            }
        }

        return SdkState.baseHelper.getLocalizedString("Retrieve Kinsa data again");
    }

    private String getUpdateAppButtonText() {
        Object screenData = this.screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject) {
            String text = ((JSONObject)screenData).optString("update_kinsa_app_alert_button");
            if (!text.isEmpty()) {
                return text;
            }
        }

        return SdkState.baseHelper.getLocalizedString("Update Kinsa App");
    }

    private String getUpdateAppCancelText() {
        Object screenData = this.screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject) {
            String text = ((JSONObject)screenData).optString("update_kinsa_app_alert_cancel_button");
            if (!text.isEmpty()) {
                return text;
            }
        }

        return SdkState.baseHelper.getLocalizedString("Not Now");
    }

    private String getUpdateAppMessage() {
        Object screenData = this.screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject) {
            String text = ((JSONObject)screenData).optString("update_kinsa_app_alert_message");
            if (!text.isEmpty()) {
                return text;
            }
        }

        return SdkState.baseHelper.getLocalizedString("Please update the Kinsa app so it's compatible with the %s app", activity.getAppName(activity));
    }

    private String getUpdateAppTitle() {
        Object screenData = this.screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject) {
            String text = ((JSONObject)screenData).optString("update_kinsa_app_alert_title");
            if (!text.isEmpty()) {
                return text;
            }
        }

        return SdkState.baseHelper.getLocalizedString("Kinsa needs to be updated");
    }

    /**
     * Checks the installed external app's version against a minimum, then either prompts for an
     * update or launches the app through its configured intent action. Any exception during the
     * check, such as the package not being installed, is only logged and leaves promptUpdate
     * false. The launch is then still attempted, and a missing app ends in the
     * ActivityNotFoundException banner below.
     */
    private void openKinsaApp() {
        boolean promptUpdate = false;

        try {
            PackageManager pm = this.context.getPackageManager();
            String kinsaPackage = this.context.getResources().getString(StringRes.kinsa_package_name);
            PackageInfo kinsaPackageInfo = pm.getPackageInfo(kinsaPackage, 1);
            String versionName = "";

            // Keeps only the digits and dots of the installed version name
            for(int temp = 0; temp < kinsaPackageInfo.versionName.length(); ++temp) {
                char c = kinsaPackageInfo.versionName.charAt(temp);
                // Each character is tested on its own against a digit or a dot, so a version name
                // such as "v5.3.1" becomes "5.3.1".
                if (Character.toString(c).matches("^[0-9]|[.]")) {
                    versionName = versionName + c;
                }
            }

            // The minimum supported release. promptUpdate becomes true only when
            // AppUtils.compareVersions returns a positive value for this string against the
            // installed version.
            String supportedKinsaRelease = "5.4.0";
            int comparison = AppUtils.compareVersions(supportedKinsaRelease, versionName);
            promptUpdate = comparison > 0;
            Logger.debug(this, "kinsa app version: " + versionName + ", is outdated: " + promptUpdate);
        } catch (Exception e) {
            Logger.error(this, "error checking kinsa app version " + e.getMessage());
        }

        if (promptUpdate) {
            this.promptUpdateApp();
        } else {
            String packageName = this.context.getPackageName();
            // The action the external app is given for sending data back: the host package name
            // with "com." removed, plus a fixed suffix. For example, "com.example.app" gives
            // "example.app.intent.action.DATA_RECEIVED".
            String action = packageName.replace("com.", "") + ".intent.action.DATA_RECEIVED";
            Intent sintent = new Intent(this.context.getResources().getString(StringRes.kinsa_data_action));
            sintent.putExtra("version", "1.0");
            sintent.putExtra("action", action);

            try {
                this.context.startActivity(sintent);
                // Set only after startActivity returns without throwing, so a failed launch leaves
                // the flag unchanged.
                this.activity.launchingExternal = true;
            } catch (ActivityNotFoundException e) {
                this.context.showErrorBanner(SdkState.baseHelper.getLocalizedString("Error") + ": " + SdkState.baseHelper.getLocalizedString("Unable to open Kinsa app"));
            }

        }
    }

    /**
     * Converts each raw entry into a display entry, then sorts the list newest first through
     * KinsaEntry.compareTo. A missing key throws JSONException, and a timestamp the DateTime
     * constructor cannot parse throws too. Either one aborts the whole list and lands in the catch
     * block of showKinsaData.
     */
    private void parseEntries(JSONArray tempEntries, ArrayList<KinsaDataController.KinsaEntry> entries) throws JSONException {
        for(int i = 0; i < tempEntries.length(); ++i) {
            JSONObject entry = tempEntries.getJSONObject(i);
            double degC = entry.getDouble("degreesCelsius");
            // Converts Celsius to Fahrenheit, then formats to one decimal place: 37.0 becomes
            // "98.6" and 36.5 becomes "97.7".
            double degF = degC * 1.8D + 32.0D;
            String degString = String.format("%.1f", degF);
            DateTime time = new DateTime(entry.getString("timestamp"));
            String timeLabel = time.toString(DateTimeFormat.forPattern("MM/dd/YY h:mm aa"));
            KinsaDataController.KinsaEntry finished = new KinsaDataController.KinsaEntry(degString, time, timeLabel);
            entries.add(finished);
        }

        Collections.sort(entries);
    }

    /**
     * Brings the views in line with kinsaData. When it is null, only the help view shows.
     * Otherwise the delete button and data view are shown, help is hidden, and the get-data button
     * is relabelled with the update text. Called from prepareScreen, onResume and after a delete.
     */
    private void refreshView() {
        if (kinsaData == null) {
            this.showHelpView();
        } else {
            if (this.deleteButton != null) {
                this.deleteButton.setVisibility(View.VISIBLE);
            }

            if (this.kinsaDataView != null) {
                this.showKinsaData();
            }

            if (this.kinsaHelpView != null) {
                this.kinsaHelpView.setVisibility(View.GONE);
            }

            if (this.getDataButton != null && this.getDataButton instanceof FormButtonView) {
                ((FormButtonView)this.getDataButton).setText(this.getUpdateDataText());
            }
        }

    }

    /**
     * The opposite of the data state. The button title is restored only when a click has saved
     * one.
     */
    private void showHelpView() {
        if (this.deleteButton != null) {
            this.deleteButton.setVisibility(View.GONE);
        }

        if (this.kinsaDataView != null) {
            this.kinsaDataView.setVisibility(View.GONE);
        }

        if (this.kinsaHelpView != null) {
            this.kinsaHelpView.setVisibility(View.VISIBLE);
        }

        if (this.getDataButton != null && this.getDataButton instanceof FormButtonView && this.savedButtonTitle != null) {
            ((FormButtonView)this.getDataButton).setText(this.savedButtonTitle);
        }

    }

    /**
     * Opens a modal with one delete action and the platform cancel text. The action's color comes
     * from the get-data button's field when it has one, otherwise from the top screen's bar color.
     * Choosing the action dismisses the modal first, and only then clears kinsaData and refreshes.
     */
    private void confirmDelete() {
        ArrayList<FormField> actions = new ArrayList();
        FormField delete = new FormField();
        delete.title = this.getDeleteAlertButtonText();
        String menuColor2 = null;
        if (this.getDataButton != null && this.getDataButton instanceof FormFieldView) {
            FormField field = ((FormFieldView)this.getDataButton).getField();
            if (field != null) {
                menuColor2 = field.color;
            }
        }

        if (menuColor2 != null) {
            delete.color = menuColor2;
        } else {
            delete.color = activity.navigationController.getTopScreen().screen.barColor;
        }

        delete.clickActionListener = new FieldConsumer() {
            @Override
            public void bind(FormField target) {
                KinsaDataController.this.activity.dismissModalThen(true, new GardafenBaseActivity.DismissCallback() {
                    @Override
                    public void onComplete() {
                        KinsaDataController.kinsaData = null;
                        KinsaDataController.this.refreshView();
                    }
                });
            }
        };
        actions.add(delete);
        this.context.showModal(this.getDeleteAlertTitle(), null, null, this.context.getResources().getString(android.R.string.cancel), actions, false, null);
    }

    /**
     * Follows the same modal pattern as confirmDelete and is used when the installed app is judged
     * outdated. Its action calls AppUtils.openPlayStore with the external app's package name after
     * the modal is dismissed. The cancel text is configurable as well.
     */
    private void promptUpdateApp() {
        ArrayList<FormField> actions = new ArrayList();
        FormField update = new FormField();
        update.title = this.getUpdateAppButtonText();
        String menuColor2 = null;
        if (this.getDataButton != null && this.getDataButton instanceof FormFieldView) {
            FormField field = ((FormFieldView)this.getDataButton).getField();
            if (field != null) {
                menuColor2 = field.color;
            }
        }

        if (menuColor2 != null) {
            update.color = menuColor2;
        } else {
            update.color = activity.navigationController.getTopScreen().screen.barColor;
        }

        update.clickActionListener = new FieldConsumer() {
            @Override
            public void bind(FormField target) {
                KinsaDataController.this.activity.dismissModalThen(true, new GardafenBaseActivity.DismissCallback() {
                    @Override
                    public void onComplete() {
                        AppUtils.openPlayStore(context, context.getResources().getString(StringRes.kinsa_package_name));
                    }
                });
            }
        };
        actions.add(update);
        this.context.showModal(this.getUpdateAppTitle(), null, this.getUpdateAppMessage(), this.getUpdateAppCancelText(), actions, false, null);
    }

    /**
     * The views are looked up in fieldViews only after super.prepareScreen has run. refreshView
     * then sets the initial state before the click listeners are attached.
     */
    @Override
    public void prepareScreen(Screen screen) {
        super.prepareScreen(screen);
        this.deleteButton = this.fieldViews.get("delete_kinsa_data_button");
        this.getDataButton = this.fieldViews.get("get_kinsa_data_button");
        this.kinsaDataView = this.fieldViews.get("kinsa_data_text");
        this.kinsaHelpView = this.fieldViews.get("kinsa_help_text");
        this.refreshView();
        if (this.getDataButton != null) {
            this.getDataButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (KinsaDataController.this.getDataButton instanceof FormFieldView) {
                        FormField field = ((FormFieldView)KinsaDataController.this.getDataButton).getField();
                        if (field != null) {
                            KinsaDataController.this.savedButtonTitle = field.title;
                        }
                    }

                    // Calls onDismissed now and onSelected 500 ms later on the button view. The
                    // external app is opened straight after this is scheduled, without waiting for
                    // the delay.
                    if (KinsaDataController.this.getDataButton instanceof FormButtonView) {
                        ((FormButtonView)KinsaDataController.this.getDataButton).onDismissed();
                        KinsaDataController.this.getDataButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((FormButtonView)KinsaDataController.this.getDataButton).onSelected();
                            }
                        }, 500L);
                    }

                    KinsaDataController.this.openKinsaApp();
                }
            });
        }

        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KinsaDataController.this.confirmDelete();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshView();
    }

    @Override
    public void onScreenExit() {
        // The field is static, so clearing it on exit keeps readings from carrying over to the
        // next time this screen opens.
        kinsaData = null;
    }

    /**
     * Adds the raw JSON under kinsa_data only when it is non-null and non-empty, so requests
     * without readings carry no such key.
     */
    @Override
    public void attachRequestData(RequestParams request) {
        super.attachRequestData(request);
        if (kinsaData != null && !kinsaData.isEmpty()) {
            request.params.put("kinsa_data", kinsaData);
        }

    }

    /**
     * The display form of one reading: the formatted Fahrenheit text, the parsed time used for
     * ordering, and the row label.
     */
    private class KinsaEntry implements Comparable {
        String temperature;
        DateTime time;
        String timeLabel;

        KinsaEntry(String t, DateTime date, String label) {
            this.temperature = t;
            this.time = date;
            this.timeLabel = label;
        }

        // Newest entries first
        @Override
        public int compareTo(Object another) {
            KinsaDataController.KinsaEntry o = (KinsaDataController.KinsaEntry)another;
            // The arguments are swapped so later times sort first. Equal times compare as 0 and
            // keep their order, since Collections.sort is stable.
            return o.time.compareTo(this.time);
        }
    }
}
