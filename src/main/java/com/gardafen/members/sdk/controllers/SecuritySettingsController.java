/*
 * Manages the PIN and fingerprint switches of a security settings screen. Toggling either switch
 * stores a pair of Runnables in pendingConfirmAction and pendingCancelAction and opens the
 * SettingsPinScreen modal; pinDialogListener runs the confirm action on PIN success or the cancel
 * action on cancel, and each action sets the switches, updates the saved user profile where needed
 * and clears both fields. syncPinState resets the PIN controls from the profile but is skipped
 * while a cancel action is pending. setupScreen must run before any toggle, since the actions use
 * the views it looks up.
 */
package com.gardafen.members.sdk.controllers;

import android.view.View;
import android.widget.CompoundButton;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.PinScreenController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.SwitchFieldView;

/**
 * Security Settings Controller
 */
public final class SecuritySettingsController extends ScreenController {

	//
	// fields
	//

	private Runnable pendingConfirmAction;

	/**
	 * Set together with pendingConfirmAction by each toggle, and both are cleared by whichever
	 * action runs.
	 */
	private Runnable pendingCancelAction;

	/**
	 * Visible only while a PIN is set.
	 */
	private FormButtonView changePinButton;

	private FormField touchIdField;

	/**
	 * Taken from AppUtils.canUseFingerprint in setupScreen and again in recordScreenView; it
	 * decides the screen title and the fingerprint switch's visibility.
	 */
	private boolean touchIdAvailable = false;

	private SwitchFieldView touchIdSwitch;

	private SwitchFieldView pinSwitch;

	/**
	 * Shared delegate for the setup and verify PIN modals; the change-PIN modal gets its own
	 * listener instead.
	 */
	private PinScreenController.PinScreenListener pinDialogListener = new PinScreenController.PinScreenListener() {
		@Override
		public void onPinSucceeded() {
			if (pendingConfirmAction != null) {
				pendingConfirmAction.run();
			}
		}

		@Override
		public void onCancelRequested() {
			// syncPinState runs before the cancel action, so while that action is still set it
			// returns at once and the cancel action alone decides the switch states.
			syncPinState();
			if (pendingCancelAction != null) {
				pendingCancelAction.run();
			}
		}

		@Override
		public void onLogOutConfirmed() {
		}
	};

	//
	// methods
	//

	private void showPinSetupScreen() {
		// Setup mode sets changingPin, and success runs the pending confirm action through
		// pinDialogListener.
		PinScreenController controller = new PinScreenController();
		controller.screen = SdkState.sessionManager.findScreenByName("SettingsPinScreen");
		if (controller.screen == null)
			return;
		controller.screen.delegate = pinDialogListener;
		controller.changingPin = true;
		navigationController.showModalScreen(controller, null);
	}

	private void showChangePinScreen() {
		PinScreenController controller = new PinScreenController();
		controller.screen = SdkState.sessionManager.findScreenByName("SettingsPinScreen");
		if (controller.screen == null)
			return;

		// On success the whole flow is closed and no pending action is touched; cancel does
		// nothing.
		controller.screen.delegate = new PinScreenController.PinScreenListener() {
			@Override
			public void onPinSucceeded() {
				activity.navigationController.closeFlow(true);
			}

			@Override
			public void onCancelRequested() {

			}

			@Override
			public void onLogOutConfirmed() {
			}
		};
		controller.pinChangeAllowed = true;
		navigationController.showModalScreen(controller, null);
	}

	private void showPinVerifyScreen() {
		PinScreenController controller = new PinScreenController();
		controller.screen = SdkState.sessionManager.findScreenByName("SettingsPinScreen");
		if (controller.screen == null)
			return;
		controller.screen.delegate = pinDialogListener;
		// Verify mode sets returnOnSuccess; it guards turning the PIN off, turning fingerprint
		// off, and turning fingerprint on when a PIN already exists.
		controller.returnOnSuccess = true;
		navigationController.showModalScreen(controller, null);
	}

	/**
	 * A pending cancel action means a toggle is in progress and owns the switch state, so nothing
	 * is synced.
	 */
	private void syncPinState() {
		if (pendingCancelAction != null) {
			return;
		}

		SdkState.sessionManager.getConfig();
		final User2 userProfile = SdkState.userProfile;
		if (userProfile != null) {
			// A null pin hides the change button and unchecks the switch; with no profile, both
			// stay as they are.
			if (userProfile.pin == null) {
				changePinButton.setVisibility(View.GONE);
				pinSwitch.setChecked(false);
			}
			else {
				changePinButton.setVisibility(View.VISIBLE);
				pinSwitch.setChecked(true);
			}
		}
	}

	@Override
	public void setupScreen(Screen screen) {
		// screen is assigned here because updateFingerprintLabels writes screen.title before the
		// base setup runs.
		this.screen = screen;

		this.touchIdField = FormField.getFieldByName(screen.fields, "touchIDSwitch");

		this.touchIdAvailable = AppUtils.canUseFingerprint(context);
		updateFingerprintLabels();

		SdkState.sessionManager.getConfig();
		final User2 userProfile = SdkState.userProfile;

		final boolean isPinSet = (userProfile != null && userProfile.pin != null);

		FormField field = com.gardafen.members.sdk.model.FormField.getFieldByName(screen.fields, "pinSwitch");
		if (field != null) {
			// The pin switch field's text and first option are set to Y or N before
			// super.setupScreen builds the views, e.g. a saved pin gives Y.
			String switchValue = isPinSet ? "Y" : "N";

			field.text = switchValue;
			if (field.options.size() > 0) {
				field.options.get(0).name = switchValue;
				field.options.get(0).value = switchValue;
			}
		}

		super.setupScreen(screen);

		// Runs after super.setupScreen because it needs the view built for touchIdField.
		updateTouchIdVisibility();

		// changeButton and pinSwitch are used without null checks, while the touchIDSwitch view
		// below may be absent.
		changePinButton = (FormButtonView) fieldViews.get("changeButton");
		changePinButton.getField().clickActionListener = new FieldConsumer() {
			@Override
			public void bind(FormField field) {
				showChangePinScreen();
			}
		};

		if (! isPinSet) {
			changePinButton.setVisibility(View.GONE);
		}

		pinSwitch = (SwitchFieldView) fieldViews.get("pinSwitch");
		pinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onPinToggled(isChecked);
			}
		});

		touchIdSwitch = (SwitchFieldView) fieldViews.get("touchIDSwitch");
		if (touchIdSwitch != null) {
			touchIdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
					onTouchIdToggled(checked);
				}
			});
		}
	}

	private void onPinToggled(boolean checked) {
		// Changes arriving while MainActivity.resumed is false are ignored, leaving no pending
		// actions and opening no modal.
		if (!MainActivity.resumed) {
			return;
		}

		// Turning the PIN off needs verification: on success the pin is cleared and saved,
		// credentials move to memory, the change button hides and the fingerprint switch and flag
		// are turned off too; on cancel the switch is checked again.
		if (!checked) {
			pendingConfirmAction = new Runnable() {
				@Override
				public void run() {
					pinSwitch.setChecked(false);

					SdkState.sessionManager.getConfig();
					if (SdkState.userProfile != null) {
						SdkState.userProfile.pin = null;
						SdkState.userProfile.save();
					}
					SdkState.userCredentials.migrateToMemory();
					changePinButton.setVisibility(View.GONE);
					if (touchIdSwitch != null)
						touchIdSwitch.setChecked(false);
					com.gardafen.members.sdk.model.User2 user = SdkState.sessionManager.getConfig();
					if (user != null) {
						user.setFingerprintSI(false);
						user.save();
					}
					pendingConfirmAction = null;
					pendingCancelAction = null;
				}
			};
			pendingCancelAction = new Runnable() {
				@Override
				public void run() {
					pinSwitch.setChecked(true);
					changePinButton.setVisibility(View.VISIBLE);
					pendingConfirmAction = null;
					pendingCancelAction = null;
				}
			};
			showPinVerifyScreen();
		}
		else {
			// Turning the PIN on opens setup; success shows the change button, and cancel unchecks
			// the switch and hides the button.
			pendingConfirmAction = new Runnable() {
				@Override
				public void run() {
					pinSwitch.setChecked(true);
					changePinButton.setVisibility(View.VISIBLE);
					pendingConfirmAction = null;
					pendingCancelAction = null;
				}
			};
			pendingCancelAction = new Runnable() {
				@Override
				public void run() {
					pinSwitch.setChecked(false);
					changePinButton.setVisibility(View.GONE);
					pendingConfirmAction = null;
					pendingCancelAction = null;
				}
			};
			showPinSetupScreen();
		}
	}

	/**
	 * Reads the fingerprint flag from the user returned by getConfig, giving false when there is
	 * none.
	 */
	private boolean isFingerprintEnabled() {
		User2 user = SdkState.sessionManager.getConfig();
		if (user != null) {
			return user.getFingerprintSI();
		}
		return false;
	}

	private void updateTouchIdVisibility() {
		if (touchIdField == null) {
			return;
		}

		View touchIdView = touchIdField.view;
		if (touchIdView == null) {
			return;
		}

		if (touchIdAvailable) {
			touchIdView.setVisibility(View.VISIBLE);
			if (touchIdView instanceof SwitchFieldView) {
				SwitchFieldView switchField = (SwitchFieldView)touchIdView;
				// The listener is detached around setChecked so that matching the switch to the
				// stored flag does not reach onTouchIdToggled and open a PIN modal, then it is put
				// back.
				CompoundButton.OnCheckedChangeListener tempListener = switchField.getCheckedChangeListener();
				switchField.setOnCheckedChangeListener(null);
				if (isFingerprintEnabled()) {
					switchField.setChecked(true);
				}
				else {
					switchField.setChecked(false);
				}
				switchField.setOnCheckedChangeListener(tempListener);
			}
		}
		else {
			touchIdView.setVisibility(View.GONE);
		}
	}

	private void updateFingerprintLabels() {
		// The localized title is "Fingerprint & Pin" when fingerprint is available, otherwise
		// "Pin".
		screen.title = touchIdAvailable ? SdkState.baseHelper.getLocalizedString("Fingerprint & Pin") : SdkState.baseHelper.getLocalizedString("Pin");
		// touchIdField might be null
		if (touchIdField != null) {
			touchIdField.title = SdkState.baseHelper.getLocalizedString("Use Fingerprint");
			// The fingerprint field's text and first option mirror the stored flag as Y or N, the
			// same way the pin switch field is set.
			String switchValue = isFingerprintEnabled() ? "Y" : "N";
			touchIdField.text = switchValue;
			if (touchIdField.options.size() > 0) {
				touchIdField.options.get(0).name = switchValue;
				touchIdField.options.get(0).value = switchValue;
			}
		}
	}

	private void onTouchIdToggled(boolean checked) {
		if (!MainActivity.resumed) {
			return;
		}

		// Turning fingerprint off needs PIN verification; success saves the flag as false, and
		// cancel checks the switch again.
		if (!checked) {
			pendingConfirmAction = new Runnable() {
				@Override
				public void run() {
					if (touchIdSwitch != null)
						touchIdSwitch.setChecked(false);
					com.gardafen.members.sdk.model.User2 user = SdkState.sessionManager.getConfig();
					if (user != null) {
						user.setFingerprintSI(false);
						user.save();
					}
					pendingConfirmAction = null;
					pendingCancelAction = null;
				}
			};
			pendingCancelAction = new Runnable() {
				@Override
				public void run() {
					if (touchIdSwitch != null) {
						touchIdSwitch.setChecked(true);
					}
					pendingConfirmAction = null;
					pendingCancelAction = null;
				}
			};

			showPinVerifyScreen();
		}
		else {
			// 'toggle on' scenario

			// determine if the user has a pin set
			boolean isPinSet = false;
			com.gardafen.members.sdk.model.User2 user = SdkState.sessionManager.getConfig();
			if ((user != null && user.pin != null)) {
				isPinSet = true;
			}

			// With a PIN set, verification is enough; without one, PIN setup runs instead, and its
			// success also checks the PIN switch and shows the change button, so enabling
			// fingerprint then enables a PIN as well.
			if (isPinSet) {
				pendingConfirmAction = new Runnable() {
					@Override
					public void run() {
						if (touchIdSwitch != null) {
							touchIdSwitch.setChecked(true);
						}
						com.gardafen.members.sdk.model.User2 user = SdkState.sessionManager.getConfig();
						if (user != null) {
							user.setFingerprintSI(true);
							user.save();
						}
						pendingConfirmAction = null;
						pendingCancelAction = null;
					}
				};
				pendingCancelAction = new Runnable() {
					@Override
					public void run() {
						if (touchIdSwitch != null) {
							touchIdSwitch.setChecked(false);
						}
						pendingConfirmAction = null;
						pendingCancelAction = null;
					}
				};

				showPinVerifyScreen();
			}
			else {

				pendingConfirmAction = new Runnable() {
					@Override
					public void run() {
						if (touchIdSwitch != null) {
							touchIdSwitch.setChecked(true);
						}
						com.gardafen.members.sdk.model.User2 user = SdkState.sessionManager.getConfig();
						if (user != null) {
							user.setFingerprintSI(true);
							user.save();
						}

						changePinButton.setVisibility(View.VISIBLE);
						pinSwitch.setChecked(true);
						pendingConfirmAction = null;
						pendingCancelAction = null;
					}
				};
				pendingCancelAction = new Runnable() {
					@Override
					public void run() {
						if (touchIdSwitch != null) {
							touchIdSwitch.setChecked(false);
						}
						pendingConfirmAction = null;
						pendingCancelAction = null;
					}
				};

				showPinSetupScreen();
			}
		}
	}

	@Override
	public void releaseRefresh() {
		// The top screen is popped first, then the PIN controls are synced from the stored
		// profile.
		navigationController.popScreen(true, false, null);
		syncPinState();
	}

	@Override
	public void recordScreenView() {
		super.recordScreenView();

		// Fingerprint availability is checked again on each recorded view, and the title, labels
		// and switch visibility are refreshed from it.
		touchIdAvailable = AppUtils.canUseFingerprint(context);
		updateFingerprintLabels();

		if (this.titleLabel != null) {
			this.titleLabel.setText(this.screen.title);
		}

		updateTouchIdVisibility();
	}
}
