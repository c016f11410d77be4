/*
 * Extends the activation controller for the login form. After the superclass builds the field
 * views, it picks out the username (or email), password, remember-user, next-button and logo views
 * and sets their width when the layout changes. A remembered username is prefilled from
 * screen.data, and it is kept or removed there with the change saved through sessionManager. On
 * non-production builds, repeated taps on the logo open a server switcher. Login requests gain a
 * stored two-factor token, and a login result signs the user in, saves settings, pushes the first
 * returned screen and reports errors.
 */
package com.gardafen.members.sdk.controllers.activation;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.gardafen.members.sdk.BaseHelper;
import com.gardafen.members.sdk.BoolRes;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.KinsaDataController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.HttpCredentials;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.SwipeVelocityTracker;
import com.gardafen.members.sdk.views.CheckboxGroupView;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.FormFieldView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Managing the form that allows users to input their credentials and login.
 */
public final class LoginViewController extends HaveCodeViewController implements SwipeVelocityTracker.SwipeSampleListener {

	/**
	 * Self reference handed to each SwipeVelocityTracker as its sample listener.
	 */
	private LoginViewController controller;
	private FormFieldView usernameField;
	private FormFieldView passwordField;
	private FormButtonView nextButton;
	private ImageView logoImage;
	/**
	 * Logo taps, oldest first; onSample drops those older than one second.
	 */
	private LinkedList<SwipeVelocityTracker> tapHistory = new LinkedList<>();
	private CheckboxGroupView rememberUser;

	@SuppressWarnings("SameParameterValue")
	private void setFieldWidth(View fieldView, int width) {
		if (fieldView == null) {
			return;
		}

		LinearLayout.LayoutParams pageLayoutParams = (LinearLayout.LayoutParams) fieldView.getLayoutParams();
		pageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		pageLayoutParams.width = width;
		fieldView.setLayoutParams(pageLayoutParams);
	}

	private void enableLayer() {
		if (this.nextButton == null) {
			return;
		}
		// Called at bind, resume and pause, so the next button stays on a software layer.
		this.nextButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	private void showServerSwitcher() {
		FieldAction action = new FieldAction();
		action.type = "modal_screen";
		action.value = "ServerSwitcher";
		// Passing no trigger field sends the modal ServerSwitcher action down the usual
		// validateAction path.
		this.validateAction(action, null);
	}

	private void disableUsernameAutoCorrect() {
		final FormFieldView field = this.usernameField;
		// Applies only on API 18 and later, when the username field already holds a prefilled
		// value.
		if (field != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !field.getFieldValue().isEmpty() && field.editText != null && field.editText.getText().length() > 0) {
			final EditText editText = field.editText;
			// the first edit of a prefilled username replaces the whole value and restores the input type
			editText.addTextChangedListener(new TextWatcher() {
				String previousText = "";

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					this.previousText = s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Example: the prefilled text is "alice" and the user types x, giving
					// "alicex". That is longer than previousText, so the text becomes the last
					// character, "x". A deletion giving "alic" clears the field to empty.
					if (s.length() > 1) {
						// The watcher removes itself before calling setText so it doesn't
						// re-enter, which makes it act on the first edit only.
						editText.removeTextChangedListener(this);

						// keep only the newly typed character
						if (s.length() > this.previousText.length()) {
							CharSequence addedChars = s.toString().substring(s.length() - 1);
							editText.setText(addedChars);
						} else if (s.length() != this.previousText.length()) {
							editText.setText("");
						}

						// reset to default
						editText.setInputType(InputType.TYPE_CLASS_TEXT);

						// The final input type depends on TDFieldOptionAutoCorrectNone in the
						// field's params, which adds the no-suggestions flag.
						if (field.getField().params.contains("TDFieldOptionAutoCorrectNone")) {
							editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						} else {
							editText.setInputType(InputType.TYPE_CLASS_TEXT);
						}

						// Puts the cursor at the end of the new text; an out-of-range index is
						// ignored.
						try {
							Selection.setSelection(editText.getText(), editText.length());
						} catch (IndexOutOfBoundsException ignored) {}
					} else {
						// With one character or none, the text is left as typed and only the input
						// type is restored.
						editText.removeTextChangedListener(this);

						if (field.getField().params.contains("TDFieldOptionAutoCorrectNone")) {
							editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						} else {
							editText.setInputType(InputType.TYPE_CLASS_TEXT);
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s) {}
			});
		}
	}

	@Override
	public void bindFields(Screen screen2) {
		int apiVersion = Build.VERSION.SDK_INT;
		this.screen = screen2;
		this.controller = this;

		// The remembered username is copied into the username or email field, and that field is
		// marked TDFieldOptionPassword, before super.bindFields builds the views.
		if (this.screen.data.containsKey("login_username")) {
			for (FormField field : this.screen.fields) {
				if ((field.name.equals("username") || field.name.equals("email"))) {
					field.text = (String) this.screen.data.get("login_username");
					field.params.add("TDFieldOptionPassword");
				}
			}
		}

		super.bindFields(screen2);

		// username takes precedence over email when both views exist.
		View username = this.fieldViews.get("username");
		View email = this.fieldViews.get("email");
		if (username instanceof FormFieldView) {
			this.usernameField = (FormFieldView) username;
		} else if (email instanceof FormFieldView) {
			this.usernameField = (FormFieldView) email;
		}
		View password = this.fieldViews.get("password");
		if (password != null && password instanceof FormFieldView) {
			this.passwordField = (FormFieldView) password;
		}
		View nextButt = this.fieldViews.get("nextButton");
		if (nextButt != null && nextButt instanceof FormButtonView) {
			this.nextButton = (FormButtonView) nextButt;
			this.enableLayer();
		}
		View teleLogo = this.fieldViews.get("gardafenLogo");
		if (teleLogo != null && teleLogo instanceof ImageView) {
			this.logoImage = (ImageView) teleLogo;
			// The tap listener is installed only when the isProduction resource is false.
			if (!this.context.getResources().getBoolean(BoolRes.isProduction)) {
				this.logoImage.setOnTouchListener(new View.OnTouchListener() {
					@Override public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// Each release adds a tracker, and entries are removed only in
							// onSample; once the history holds more than three, for example at a
							// fourth tap with none pruned, the switcher opens. Returning true
							// consumes the touch.
							LoginViewController.this.tapHistory.add(new SwipeVelocityTracker(0.0F, 0.0F, LoginViewController.this.controller));
							if (LoginViewController.this.tapHistory.size() > 3) {
								LoginViewController.this.showServerSwitcher();
							}
						}
						return true;
					}
				});
			}
		}
		View rememberme = this.fieldViews.get("remember_user");
		if (rememberme != null && rememberme instanceof CheckboxGroupView) {
			this.rememberUser = (CheckboxGroupView) rememberme;
			if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				this.rememberUser.getCheckbox().setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Unchecking drops the stored username and clears dbData before notifying
						// sessionManager, so the saved screen no longer carries it.
						if (!isChecked && LoginViewController.this.screen.data.containsKey("login_username")) {
							LoginViewController.this.screen.data.remove("login_username");
							LoginViewController.this.screen.dbData = null;
							SdkState.sessionManager.onScreenAdded(LoginViewController.this.screen);
						}
					}
				});
			}
		}

		this.disableUsernameAutoCorrect();

		// Below API 18 the remember-user box is hidden; otherwise it starts checked when a
		// username was remembered.
		if (apiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2 && this.rememberUser != null) {
			this.rememberUser.setVisibility(View.GONE);
		} else if (this.rememberUser != null && this.screen.data.containsKey("login_username")) {
			this.rememberUser.getCheckbox().setChecked(true);
		}
	}

	@Override
	public void onResumeScreen() {
		this.enableLayer();
	}

	@Override
	public void onSample() {
		// drop taps older than one second
		long recentTime = System.currentTimeMillis() - 1000;
		// i is never incremented, so the loop polls from the head until it meets a tap newer than
		// one second or the list is empty. This relies on taps being added in time order.
		for (int i = 0; i < this.tapHistory.size(); /**/) {
			if (this.tapHistory.peekFirst() != null && this.tapHistory.peekFirst().timestamp < recentTime) {
				this.tapHistory.poll();
			} else {
				break;
			}
		}
	}

	@Override
	public void onLayoutChanged(int newWidth, int newHeight) {
		// Only the topmost screen resizes its fields; a covered login screen keeps its layout.
		if (!this.screen.name.equals(this.activity.navigationController.getTopScreen().screen.name)) return;

		// Width scales with baseFontSize; for example, a base size of 2.0 gives Math.round(600.0)
		// = 600 pixels.
		int pageWidth = Math.round(SdkState.baseFontSize * 300.0F);
		this.setFieldWidth(this.usernameField, pageWidth);
		this.setFieldWidth(this.passwordField, pageWidth);
		this.setFieldWidth(this.rememberUser, pageWidth);
		this.setFieldWidth(this.nextButton, pageWidth);

		this.updateFooterPadding();
	}

	@Override
	public void onPauseScreen() {
		this.enableLayer();
	}

	@Override
	public void logLoginError(ApiError error) {
		super.logLoginError(error);

		// In production builds, call state and network type are recorded as Crashlytics keys
		// before the error is logged. A failure while reading them is logged as its own exception.
		if (this.activity.getResources().getBoolean(BoolRes.isProduction)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

			AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);

			try {
				Crashlytics.setBool("Active Phone Call", audioManager.getMode() == AudioManager.MODE_IN_CALL);
				Crashlytics.setBool("Internet Connected",  isConnected);
				Crashlytics.setBool("WiFi Connected", networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
				Crashlytics.setBool("Cell Connected",  networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}

			Crashlytics.logException(new Exception("Login Error: " + error.toString()));
		}
	}

	/**
	 * Overridden to include 2FA tokens in the request if available.
	 */
	@Override
	public RequestParams buildLoginRequest() {
		RequestParams params = super.buildLoginRequest();

		// Skipped when the SDK runs standalone; only the last stored credentials row is used, and
		// only if its token is non-empty.
		if (!AppUtils.isSdkStandalone()) {
			List<HttpCredentials> tfaTokens = new Select().from(HttpCredentials.class).execute();
			if (tfaTokens != null && tfaTokens.size() > 0 && tfaTokens.get(tfaTokens.size() - 1) != null) {
				HttpCredentials creds = tfaTokens.get(tfaTokens.size() - 1);
				if (creds != null && creds.twoFactorToken != null && !creds.twoFactorToken.isEmpty()) {
					params.params.put("two_factor_token", creds.twoFactorToken);
				}
			}
		}

		return params;
	}

	@Override
	public void onLoginResult(final ScreenResponse loginResponse) {
		// create a user object and save it, remembering the username if requested
		if (SdkState.gardafenApi.isAuthenticated()) {
			final User2 user = signIn(loginResponse);

			int apiVersion = Build.VERSION.SDK_INT;
			boolean shouldRememberUser = apiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2 && this.rememberUser != null && this.rememberUser.getCheckbox().isChecked();
			if (shouldRememberUser) {
				this.screen.data.put("login_username", user.getUsername());
				// The data map is re-encoded into dbData so that sessionManager stores the
				// username with the screen.
				this.screen.dbData = SdkState.sessionManager.encodeTypedMap(this.screen.data);
				SdkState.sessionManager.onScreenAdded(this.screen);
			}
			SdkState.sessionManager.setConfig(user);
			// On API 22 and below, both location preferences are switched on at login.
			if (apiVersion <= Build.VERSION_CODES.LOLLIPOP_MR1) {
				SdkState.putBooleanPref("pref_location_allowed", true);
				SdkState.putBooleanPref("pref_monitoring_location_enabled", true);
			}

			// prefsEditor is committed once, after the preference changes above.
			SdkState.prefsEditor.commit();
		}

		// The first returned screen is pushed only if a controller can be created for its
		// osController. The push is posted to the main handler instead of being run inline.
		if (loginResponse.shouldShowScreens() && loginResponse.screens.size() > 0) {
			final Screen screen = loginResponse.screens.get(0);
			final ScreenController screenController = this.context.createControllerByName(screen.osController);

			if (screenController != null) {
				screenController.screen = screen;
				this.screenResponse = loginResponse;

				this.activity.getMainHandler().post(new Runnable() { // on looper thread queue
					@Override
					public void run() {
						LoginViewController.this.navigationController.pushScreen(screenController, true);
					}
				});
			}
		}

		// With errors, only the first one is logged and loading is ended; otherwise the reply's
		// hidden fields are added to requestParams.
		if (loginResponse.hasErrors()) {
			this.logLoginError(loginResponse.errors.get(0));
			ScreenController.completeLoading(loginResponse);
		} else if (loginResponse.hasHiddenFields()) {
			this.requestParams.addParams(loginResponse.hiddenFields);
		}
	}

	/** Builds the profile of the member that a login's (or a sign-up's or a registration's) reply signs in. */
	public static User2 signIn(final ScreenResponse loginResponse) {
		SdkState.putBooleanPref("pref_did_log_in", true);

		// A missing primary_member gives an empty object, so the user is built from the ids alone.
		JSONObject loginResult = loginResponse.responseData.optJSONObject("primary_member");
		if (loginResult == null) {
			loginResult = new JSONObject();
		}
		// Each id is copied in its own try, so a missing or non-integer value skips only that key;
		// domain_id is stored as member_id.
		try {
			loginResult.put("person_id", loginResponse.authentication.getInt("person_id"));
		} catch (Exception ignored) {}
		try {
			loginResult.put("member_id", loginResponse.authentication.getInt("domain_id"));
		} catch (Exception ignored) {}
		final User2 user = User2.createUserWithData(loginResult);

		// Shared caches are reset after the new user is built.
		BaseHelper.storedValues.clear();
		KinsaDataController.kinsaData = null;
		return user;
	}
}
