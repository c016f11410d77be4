package com.gardafen.members.sdk.controllers;

import android.view.View;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.TimedEventListener;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.FormFieldView;

/**
 * Screen controller which displays (for example) the user registration form with an asynchronous username check.
 * The sign-up button is initially disabled. It will become enabled if the username text field passes an async check.
 */
public final class UsernameValidationController extends ScreenController {

	private FormFieldView usernameField;

	private FormButtonView signUpButton;

	@Override
	public void setupScreen(Screen screen) {
		super.setupScreen(screen);

		View view = fieldViews.get("username");
		if (view != null && (view instanceof FormFieldView)) {
			this.usernameField = (FormFieldView) view;
		}

		view = fieldViews.get("signUpButton");
		if (view != null && (view instanceof FormButtonView)) {
			this.signUpButton = (FormButtonView) view;
		}

		// Validation is bound only when both views exist and the username field is async.
		// Otherwise the button keeps its default enabled state.
		if (usernameField != null && usernameField.isAsyncField() && signUpButton != null) {
			bindUsernameValidation();
		}
	}

	private void bindUsernameValidation() {
		//
		// disable the sign-up button initially, it will only be enabled once the username is confirmed to be valid
		//
		signUpButton.setEnabled(false);

		usernameField.setOnAcyncValidationListener(new TimedEventListener() {
			@Override
			public void onEventStarted(long startTime, String data) {
				// A null message means the name passed, so the button is enabled. A non-null
				// message is shown as an error banner.
				if (data == null) {
					signUpButton.setEnabled(true);
				}
				else {
					activity.showErrorBanner(data);
				}
			}

			@Override
			public void onEventEnded(long endTime, String errorMessage) {
				// Each new event and each clear disables the button again until the next check
				// passes.
				signUpButton.setEnabled(false);
				activity.hideBanner();
			}

			@Override
			public void onEventCleared() {
				signUpButton.setEnabled(false);
			}
		});
	}
}
