/*
 * Controls the start button and caption of a scheduled video visit. prepareScreen finds the
 * button, shows the pending state and reads consult_id from the hidden fields. When an id is
 * present, it starts scheduleVideoState and looks up that consult's auth details in screen_data.
 * scheduleVideoState compares the time in the when field with now and switches to the ready state,
 * re-posting itself on the main handler while the visit is more than ten minutes away.
 */
package com.gardafen.members.sdk.controllers;

import android.view.View;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.views.FieldRowLayout;
import com.gardafen.members.sdk.views.FieldTextView;
import com.gardafen.members.sdk.views.FormButtonView;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.json.JSONObject;

public class VideoVisitController extends ScreenController {
    private FormButtonView videoButton;
    public JSONObject videoAuthDetails;
    public long consultId;

    /**
     * Disables the button and sets the waiting caption. The caption changes only when its view is
     * a FieldRowLayout or a FieldTextView; other view types are left untouched.
     */
    private void showPendingState() {
        if (this.videoButton != null) {
            this.videoButton.setEnabled(false);
            this.videoButton.setText(SdkState.baseHelper.getLocalizedString("Pending video visit"));
        }

        FormField caption = FormField.getFieldByName(this.screen.fields, "startVideoCaption");
        if (caption != null && caption.view != null) {
            String name = this.getCaptionName();
            String message;
            if (name != null) {
                message = SdkState.baseHelper.getLocalizedString("You will be able to enter %s's video visit 10 minutes before it's scheduled to start.", name);
            } else {
                message = SdkState.baseHelper.getLocalizedString("You will be able to enter your video visit 10 minutes before it's scheduled to start.");
            }

            if (caption.view instanceof FieldRowLayout) {
                ((FieldRowLayout)caption.view).setText(message);
            } else if (caption.view instanceof FieldTextView) {
                ((FieldTextView)caption.view).setText(message);
            }
        }

    }

    private void showReadyState() {
        if (this.videoButton != null) {
            this.videoButton.setEnabled(true);
            this.videoButton.setText(SdkState.baseHelper.getLocalizedString("Begin video visit"));
        }

        FormField caption = FormField.getFieldByName(this.screen.fields, "startVideoCaption");
        if (caption != null && caption.view != null) {
            String name = this.getCaptionName();
            String message;
            if (name != null) {
                message = SdkState.baseHelper.getLocalizedString("%s's consult is scheduled to begin in 10 minutes.", name.toLowerCase(Locale.ENGLISH));
            } else {
                message = SdkState.baseHelper.getLocalizedString("Your consult is scheduled to begin in 10 minutes.");
            }

            if (caption.view instanceof FieldRowLayout) {
                ((FieldRowLayout)caption.view).setText(message);
            } else if (caption.view instanceof FieldTextView) {
                ((FieldTextView)caption.view).setText(message);
            }
        }

    }

    // Returns the patient's first name unless the visit belongs to the signed-in member
    private String getCaptionName() {
        // Without a member_id hidden field, the result is null. With one, the first name is
        // returned when there is no user profile or the parsed id differs from the profile's.
        // Otherwise the result is null, so the member's own visit uses the "your" wording.
        FormField firstNameField = FormField.getFieldByName(this.screen.hiddenFields, "first_name");
        String firstName = null;
        if (firstNameField != null) {
            firstName = firstNameField.text;
        }

        FormField memberIdField = FormField.getFieldByName(this.screen.hiddenFields, "member_id");
        if (memberIdField != null) {
            int memberId = AppUtils.parseIntOrDefault(memberIdField.text);
            User2 user = SdkState.userProfile;
            if (user == null || user.getMemberID() != memberId || firstName == null) {
                return firstName;
            }
        }

        return null;
    }

    /**
     * Returns without changes when the when field is missing or fails to parse, so the pending
     * state from prepareScreen stays. Minutes.minutesBetween counts whole minutes, so a visit 10
     * minutes 40 seconds ahead gives 10 and reads as ready.
     */
    private void scheduleVideoState() {
        FormField when = FormField.getFieldByName(this.screen.fields, "when");
        if (when == null) {
            return;
        }
        DateTime whenDateTime = null;

        try {
            whenDateTime = AppUtils.parseDateTimeWithOffset(when.text);
        } catch (Exception e) {
            return;
        }

        if (whenDateTime != null && this.consultId != -1L) {
            DateTime now = new DateTime(System.currentTimeMillis());
            Minutes minComponent = Minutes.minutesBetween(now, whenDateTime);
            int diff = minComponent.getMinutes();
            // More than ten minutes ahead is pending, and checked again once ten minutes are left;
            // from ten minutes before and after the start time it is ready. For example, 25
            // minutes ahead is pending and 7 is ready.
            if (diff - 10 > 0) {
                this.showPendingState();
                // Runs this method again at ten minutes before the start. At 25 minutes ahead, the
                // delay is 15 minutes (900000 ms), and the next run shows ready.
                activity.getMainHandler().postDelayed(this::scheduleVideoState, (diff - 10) * 60000L);
            } else if (diff > 0) {
                this.showReadyState();
            } else {
                this.showReadyState();
            }
        } else if (whenDateTime == null && this.consultId != -1L) {
            this.showReadyState();
        }

    }

    @Override
    public void prepareScreen(Screen screen) {
        // consultId stays -1 when no consult_id field exists. In that case the state stays pending
        // and videoAuthDetails is not looked up.
        super.prepareScreen(screen);
        View b = this.fieldViews.get("start_video");
        if (b instanceof FormButtonView) {
            this.videoButton = (FormButtonView)b;
        }

        if (this.videoButton != null) {
            this.showPendingState();
        }

        this.consultId = this.parseConsultId();
        Logger.debug(this, "consult_id: " + this.consultId);
        if (this.consultId != -1L) {
            this.scheduleVideoState();
            this.videoAuthDetails = this.findVideoAuthDetails(this.consultId);
        }

    }

    /**
     * When several consult_id hidden fields exist, the last one wins. The int result widens into
     * the long consultId field.
     */
    protected int parseConsultId() {
        int consultId = -1;

        for (FormField field : this.screen.hiddenFields) {
            if (field.name.equals("consult_id")) {
                consultId = AppUtils.parseIntOrDefault(field.text);
            }
        }

        return consultId;
    }

    /**
     * Looks up video_auth_details by the consult id as a decimal string, so id 42 reads entry
     * "42". The field is reset first, so any miss leaves it null.
     */
    protected JSONObject findVideoAuthDetails(long consultId) {
        this.videoAuthDetails = null;
        Object screenData = this.screen.data.get("screen_data");
        if (screenData != null && screenData instanceof JSONObject) {
            JSONObject entries = ((JSONObject)screenData).optJSONObject("video_auth_details");
            if (entries != null) {
                this.videoAuthDetails = entries.optJSONObject("" + consultId);
            }
        }

        return this.videoAuthDetails;
    }
}
