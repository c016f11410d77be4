package com.gardafen.members.sdk.controllers;

import android.view.View;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.views.ObservableWebView;
import com.gardafen.members.sdk.views.TDTextView;

/**
 * The AgreementController is intended to represent a popup screen
 * to view an agreement, which can be tapped to accept if the agreement
 * does not need to be read. Otherwise, it only enables the Accept button
 * if the user has scrolled to the bottom of the popup.
 */
public final class AgreementController extends ScreenController {
    /** The top content view */
    public View contentView;
    /** The params of the agreement (should include a file_url) */
    public java.util.HashMap agreementParams;

    /** The ID of the agreement */
    public String agreementId;
    /** The text of the agreement, to show in the banner if needed */
    public String agreementText;

    /** If the agreement has been read to the bottom */
    private boolean agreementRead;
    /** The accept button, to tap if there is no need to read
     *  or if the agreement has been read to bottom */
    TDTextView acceptButton;

    /** The web view that displays the agreement */
    private ObservableWebView agreementWebView;

    /** The title text view, which changes with the agreement */
    private TextView titleView;

    /** The parent screen */
    public ScreenController parentScreen;

    /** Enables the accept button */
    private void enableAccept() {
        // The colour and enabled state change together, so the button looks the same as it
        // behaves.
        acceptButton.setTextColor(activity.getResources().getColor(ColorRes.enabledButtonText));
        acceptButton.setEnabled(true);
    }

    @Override
    public void bindScreen(Screen newScreen) {
        // The views are looked up after the base bind. contentView must be set before this call,
        // or refreshState does nothing to the button.
        super.bindScreen(newScreen);

        // Look up the agreement views
        if (contentView != null) {
            contentView.findViewById(ViewIds.agreementContainer);
            acceptButton = (TDTextView) contentView.findViewById(ViewIds.agreementAccept);
            // The button starts disabled. Only refreshState or the bottom-reached callback enables
            // it.
            acceptButton.setEnabled(false);

            agreementWebView = (ObservableWebView) contentView.findViewById(ViewIds.agreementWebView);
            titleView = (TextView) contentView.findViewById(ViewIds.agreementTitle);
        }

        refreshState();
    }

    /** Determines whether the agreement must be read */
    public boolean isReadRequired() {
        if (agreementParams != null && agreementParams.containsKey("action_code")) {
            String actionCode = (String) agreementParams.get("action_code");
            // Both words must appear in the action code, in any order and with anything around
            // them. For example, "ReadRequired" matches.
            if (actionCode.contains("Read") && actionCode.contains("Required")) {
                return true;
            }
        }

        return false;
    }

    /** Determine whether the user has read to the bottom
     * @return True if the user has scrolled to the bottom of the agreement */
    public boolean hasScrolledToEnd() { return agreementRead; }

    /** Get the intro text of the agreement
     *
     * @return The agreement intro text
     */
    public String getAgreementText() {
        if (agreementText != null && !agreementText.isEmpty()) {
            return agreementText;
        }

        return SdkState.baseHelper.getLocalizedString("Please review the agreement completely before accepting");
    }

    /** Sets the agreementParams, which is used to load the agreement
     *
     * @param params The agreement params, which should include file_url
     */
    public void setParams(java.util.HashMap params) {
        // By default, set agreement to not scrolled to end
        setScrolledToEnd(false);

        agreementParams = params;
    }

    /** Sets whether the web view has been scrolled to
     *  the bottom by the user.
     *
     * @param scrollReached Whether the end has been reached */
    public void setScrolledToEnd(boolean scrollReached) {
        agreementRead = scrollReached;

        // Only a true value refreshes the screen. Setting false just records the state.
        if (scrollReached) {
            refreshState();
        }
    }

    /** Refreshes the state of the screen according
     *  to what the current params are
     */
    public void refreshState() {
        if (agreementParams != null) {
            // Enable button if no need to read last,
            // or if the read state is already true
            if (contentView != null && agreementWebView != null) {
                // The colour is reset to disabled on every refresh, then enabled again below where
                // allowed.
                acceptButton.setTextColor(activity.getResources().getColor(ColorRes.disabledButtonText));

                if (isReadRequired()) {
                    if (hasScrolledToEnd()) {
                        activity.hideBanner();

                        // Enable the button directly if the web view does
                        // not need to be scrolled
                        if (((View) agreementWebView.getParent()).getHeight()
                                > agreementWebView.getHeight()) {
                            enableAccept();
                        } else {
                            ObservableWebView.OnBottomReachedListener listener =
                                    new ObservableWebView.OnBottomReachedListener() {
                                        @Override
                                        public void onBottomReached() {
                                            enableAccept();
                                        }
                                    };

                            agreementWebView.setScrollCallback(listener);
                        }

                        activity.showErrorBanner(getAgreementText());
                    }
                } else {
                    enableAccept();
                }
            }

            String fileUrl = null;
            if (agreementParams.containsKey("file_url")) {
                fileUrl = (String) agreementParams.get("file_url");
            }

            // A missing or empty file_url still enables Accept, so the user is not blocked by an
            // agreement that cannot be shown.
            if (fileUrl == null || fileUrl.isEmpty()) {
                // If no file URL found, show error banner
                activity.showErrorBanner(SdkState.baseHelper.getLocalizedString(
                        "File not found"));
                enableAccept();
            }

            if (agreementParams.containsKey("agreement_name")) {
                String agreeName = (String) agreementParams.get(
                        "agreement_name");

                if (agreeName != null && !agreeName.isEmpty()) {
                    // Update the agreement title
                    if (titleView != null) {
                        titleView.setText(agreeName);
                    }
                }
            }
        }
    }

}
