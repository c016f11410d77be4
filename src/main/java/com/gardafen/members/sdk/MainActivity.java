/*
 * Hosts the member app's screens. On create it builds the main layout, picks the first screen
 * (home for a member with a pin, otherwise login; in standalone mode the first loaded screen),
 * roots it in a NavigationController and loads the side menu from the "MainMenu" screen. For a
 * member with a pin, an overlay made of overlayView, overlayImage and pinContainer covers the
 * content until pin entry succeeds: clearPinOverlay arms it, onResume shows it through
 * showPinScreen, and fadeOutAndDismiss then dismissPinScreen removes it. Consult status
 * broadcasts, deep links, geofence intents and a stored lockout time lead to modals, screen
 * downloads or log out.
 */
package com.gardafen.members.sdk;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.KinsaDataController;
import com.gardafen.members.sdk.controllers.VideoVisitController;
import com.gardafen.members.sdk.controllers.VideoVisitController2;
import com.gardafen.members.sdk.controllers.MenuController;
import com.gardafen.members.sdk.controllers.TopCardScreenController;
import com.gardafen.members.sdk.controllers.activation.LoginViewController;
import com.gardafen.members.sdk.controllers.shared.NavigationController;
import com.gardafen.members.sdk.controllers.shared.PinScreenController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.User2;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.model.campaign.CampaignNotification;
import com.gardafen.members.sdk.utils.AppInitializer;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.BackgroundDownloader;
import com.gardafen.members.sdk.utils.ContentRelativeLayout;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.GlUtils;
import com.gardafen.members.sdk.utils.LocationUtils;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.SideMenuController;
import com.gardafen.members.sdk.utils.UnreadCounter;
import com.gardafen.members.sdk.utils.WaitingRoomPollingService;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.LogoRenderView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends GardafenBaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy; ApiRequestTask and LogoRenderView creation read
	 * it, so they need a live activity.
	 */
	public static MainActivity instance;
    /**
     * True between onResume and onPause.
     */
    public static boolean resumed;
	public FrameLayout navigationHost;
	public View overlayView;
	public ImageView overlayImage;
    public RelativeLayout overlayLayout;
	public ContentRelativeLayout pinContainer;
	public LogoRenderView lockoutView;
	public int pendingWidth;
	/**
	 * pinShowPending is set by clearPinOverlay and cleared when onResume shows the pin screen;
	 * pinScreenShown is true while pin entry is built in pinContainer, and showAuthPin does
	 * nothing while it is set.
	 */
	public boolean pinShowPending = true; public boolean pinScreenShown;
	public Bitmap backgroundBitmap;
	public Bitmap logoBitmap;
	/**
	 * Created at the end of onCreate and reset on every log out.
	 */
	public UnreadCounter sessionTimer;
	/**
	 * Set by both startActivity overrides and cleared in onResume unless a result was awaited;
	 * while it is true, clearPinOverlay leaves the overlay alone, so coming back from another
	 * activity does not lock the member out.
	 */
	public boolean launchingExternal;
	/** Whether location search results are filtered by the typed text (on unless a screen turns it off) **/
	public boolean searchFilterEnabled = true;
	/** Whether the top screen currently lets the member navigate back (screens with unsaved changes turn it off) **/
	public boolean backNavigationEnabled = true;

	/**
	 * Replaced by each showAuthPin call; null until the first one.
	 */
	private PinScreenController pinController;
	/** The root screen, which hosts the flows: a flow that changes its data marks it for a reload. */
	public ScreenController hostController;
	/**
	 * Created near the end of onCreate; the delayed pin transitions run on it, and
	 * removeSessionWarnings drops every callback queued on it.
	 */
	private Handler handler;
	/**
	 * One animator shared by every fade in this activity; each fade cancels the running one before
	 * starting, so only the last requested fade reaches its end listener.
	 */
	private ValueAnimator alphaAnimator;
	private NotificationManager notificationManager;
	/**
	 * Zero until the first layout pass, which lets the layout listener tell that pass apart from
	 * later width changes.
	 */
	private int lastLayoutWidth;
	private LayoutWidthListener layoutWidthListener;
	/**
	 * Run once by dismissPinScreen and then cleared.
	 */
	public Runnable pendingAction;

	/**
	 * Callback run once the side menu has been closed
	 */
	public interface TimeoutCallback { void run(); }

	/**
	 * Registered in onCreate for local "consult_status_intent" broadcasts and unregistered in
	 * onDestroy. Only a changed status for the stored consult id goes on; the new status is stored
	 * before any other step, so a repeat of the same status is ignored next time.
	 */
	private BroadcastReceiver consultStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null || intent.getExtras() == null) return;

            Bundle b = intent.getExtras();
            String textMessage = b.getString("status_text");
            // getInt returns 0 when the extra is missing, which never equals the stored default of
            // -1.
            int consultId = b.getInt("consultation_id");
            String consultStatus = b.getString("consult_status");

            if (consultStatus == null || textMessage == null) return;

            long currentId = SdkState.getLongPref("pref_consult_id", -1);
            String currentConsultStatus = SdkState.getStringPref("pref_consult_status", "Requested");

            // only care about updates for the last consultation we requested
            if (consultId != currentId) return;

            // if the status has not actually changed (from what we have stored) we can ignore update
            if (consultStatus.equalsIgnoreCase(currentConsultStatus)) return;

            // keep track of the latest consult status
            SdkState.putStringPref("pref_consult_status", consultStatus);

            // While logged in, only a cancellation goes on; for example "Accepted" while logged in
            // is stored and ends here.
            if (SdkState.loggedIn && !consultStatus.equalsIgnoreCase("Cancelled")) return;

            // if consult is completed or cancelled, pull down new screens
            if (consultStatus.equalsIgnoreCase("Completed") ||
                    consultStatus.equalsIgnoreCase("Cancelled")) {

                // Setting both retrieval times to -1 makes backgroundDownload2 treat both screen
                // sets as never fetched, so the call below fetches them at once if its other
                // checks pass.
                SdkState.putLongPref("pref_last_screens_retrieval", -1);
                SdkState.putLongPref("pref_last_screens_logged_in__retrieval", -1);
                backgroundDownload2();
            }

			// Every status but "Completed" shows a dialog: "Cancelled" gets a call button, any
			// other status gets a start button labelled "Start".
			if(!consultStatus.equalsIgnoreCase("Completed")) {
	            String cancelTitle = SdkState.baseHelper.getLocalizedString("No");
	            String okayTitle = SdkState.baseHelper.getLocalizedString("Start");
	            String title = SdkState.baseHelper.getLocalizedString("Video Visit");

                showConsultDialog(consultId, cancelTitle, okayTitle, title, consultStatus, textMessage, null);
            }
		}
	};

	/**
	 * Passed to showAuthPin by showPinScreen: a correct pin fades the overlay out, and a confirmed
	 * log out logs out without showing an error.
	 */
	private PinScreenController.PinScreenListener pinDelegate = new PinScreenController.PinScreenListener() {
		@Override public void onLogOutConfirmed() {
			logOut(false);
		}
		@Override public void onPinSucceeded() { fadeOutAndDismiss(false); }
		@Override public void onCancelRequested() { }
	};

	public MainActivity() {
		super();
		// these receivers are created but never registered
		new BroadcastReceiver() {
			@Override public void onReceive(Context context, Intent intent) {
				// A stored lockout time of -1 means no lockout is pending.
				if (SdkState.getLongPref("pref_app_lockout", -1) != -1)
					promptSessionTimeout();
			}
		};
		new BroadcastReceiver() {
			@Override public void onReceive(Context context, Intent intent) {
				if (SdkState.getLongPref("pref_app_lockout", -1) != -1)
					onAppLockout();
				SdkState.putLongPref("pref_app_lockout", -1);
			}
		};
	}

    /**
     * Returns without a dialog when the message is null or empty; status must not be null. Buttons
     * are built in display order with the cancel button last: "Cancelled" puts a call button in
     * front of it, otherwise a start button goes in front only when okay has text. Any open modal
     * is dismissed first and the dialog is shown once that finishes.
     */
    public void showConsultDialog(final int consultId, String cancel, final String okay, final String title, String status, final String message, final String token) {
        if (message == null || message.isEmpty()) return;

        ArrayList<FormField> items = new ArrayList<FormField>();

        if (cancel == null || cancel.isEmpty()) {
            cancel = SdkState.baseHelper.getLocalizedString("No");
        }

        FormField cancelField = new FormField();
        cancelField.title = cancel;
        cancelField.color = "gray";
        cancelField.image = "icn-close-white";
        cancelField.clickActionListener = new FieldConsumer() {
            public void bind(FormField field) {
                dismissModal(true);
            }
        };

        items.add(cancelField);

        if(status.equalsIgnoreCase("Cancelled")) {
            FormField callField = new FormField();
            // The region string is both the formatted label argument and, below, the number the
            // call action dials.
            callField.title = SdkState.baseHelper.getLocalizedString("Call %s", SdkState.baseHelper.getGardafenRegion());
            callField.color = "purple";
            callField.image = "icn-phonenumber";
            callField.clickActionListener = new FieldConsumer() {
                public void bind(FormField field) {
                    dismissModal(true);

                    FieldAction action = new FieldAction();
                    action.type = "call";
                    action.value = SdkState.baseHelper.getGardafenRegion();
                    navigationController.getTopScreen().handleAction(action, null);
                }
            };

            items.add(0, callField);
        } else if (okay != null && !okay.isEmpty()) {
            FormField okayField = new FormField();
            okayField.title = okay;
            okayField.color = "purple";
            okayField.image = "icn-videocamera";
            okayField.clickActionListener = new FieldConsumer() {
                @Override
                public void bind(FormField field) {
                    dismissModal(true);
                    // Without a token the consult is found in the navigation stack by id; with
                    // one, the top screen opens the one-click video url with the token in the
                    // action's data.
                    if (token == null) {
                        launchVideoConsult("" + consultId);
                    }
                    else {
                        FieldAction f = new FieldAction();
                        f.type = "url";
                        f.value = "screens/one_click_video";
                        f.data = new JSONObject();

                        try {
                            f.data.putOpt("token", token);
                        } catch (Exception e) { }

                        navigationController.getTopScreen().handleAction(f, null);
                    }
                }
            };

            items.add(0, okayField);
        }
        final String dialogTitle = title;

        dismissModalThen(false, new DismissCallback() {
            @Override public void onComplete() {
                showModal(dialogTitle, null, message, null, items, false, null);
            }
        });
    }

	/**
	 * Shows a modal with the title and the platform cancel label while the request runs, then
	 * POSTs params to the path in a.value; ApiRequestTask dismisses the modal when the call
	 * finishes.
	 */
	public void startAuthTask(ScreenController sc, String title, HashMap<String, Object> params, FieldAction a, FormField item) {
		showModal(title, null, null, MainActivity.this.getString(android.R.string.cancel), null, true, null);
		new ApiRequestTask(sc, item, params).execute(a.value);
	}

	/**
	 * The pair's first value is true on success, and doInBackground then swaps the raw JSON in
	 * second for a ScreenResponse; on failure onPostExecute casts second to ApiError.
	 */
	public class ApiRequestTask extends AsyncTask<String, Void, Pair<Boolean, ?>> {
		private ScreenController screen;
		private FormField action;
		private HashMap<String, Object> params;

		public ApiRequestTask(ScreenController screen, FormField item, HashMap<String, Object> params) {
			super();
			this.screen = screen;
			this.action = item;
			this.params = params;
		}

		@Override protected void onPreExecute() {
			super.onPreExecute();
			// The pressed button gets onDismissed before the request starts.
			if (action != null && action.view != null && action.view instanceof FormButtonView) {
				((FormButtonView)action.view).onDismissed();
			}
		}

		@Override protected Pair<Boolean, ?> doInBackground(String... types) {
			String type = types[0];

			// The thread name ends with the request path so the background thread can be told
			// apart in logs and traces.
			Thread.currentThread().setName("td__HUDAPIRequest_" + type);

			Pair<Boolean, ?> result = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, type, params, true);
			// store ScreenResponse object in result if it was success
			if (result.first) { result = new Pair<Boolean, ScreenResponse>(true, new ScreenResponse(instance, ((JSONObject) result.second))); }
			return result;
		}

		@Override protected void onPostExecute(final Pair<Boolean, ?> result) {
			super.onPostExecute(result);
			dismissModal(true);
			// The result reaches the screen 300 ms after the modal is dismissed, on mainHandler,
			// never on the background thread.
			mainHandler.postDelayed(new Runnable() {
				@Override public void run() {
					if (result.first)
						screen.onResponse((ScreenResponse) result.second);
					else
						screen.onError((ApiError) result.second);
				}
			}, 300);
		}
	}

	/** Add view to spacer space at top and scale frame layout by appropriate margins **/
	private void addStatusBarSpacer() {
		// Does nothing without a layout id or with a height of 0 or less; any exception is
		// swallowed and the layout stays without a spacer.
		try {
			if (SdkState.statusBarLayoutId == null || SdkState.statusBarHeight == 0 || SdkState.statusBarHeight < 0) return;

			View v = getLayoutInflater().inflate(SdkState.statusBarLayoutId, contentContainer, false);
			SdkState.rootView = v;

			if (v == null) return;

			contentContainer.addView(v);

			int status = SdkState.statusBarHeight;
			float density = getResources().getDisplayMetrics().density;

			// statusBarHeight is in dp: 24 dp at density 2.625 rounds to 63 px, used both as the
			// spacer's height and as the navigation host's top margin.
			status = Math.round(status * density);
			SdkState.rootView.getLayoutParams().height = status;
			((ViewGroup.MarginLayoutParams)navigationHost.getLayoutParams()).topMargin = status;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// The bar is tinted only when the app defines colorPrimaryDark; getIdentifier
				// returns 0 when it does not.
				int tint = getResources().getIdentifier("colorPrimaryDark", "color", getPackageName());
				if (tint != 0) {
					Window window = getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(getResources().getColor(tint));
				}
			}
		} catch (Exception e) { }
	}

	/** Set Main Menu frame layout view using existing menu screen object **/
	private void setDynamicMenu(Screen screen) {
		// Builds a controller for the menu screen, inflates its layout, attaches and sets it up,
		// then moves its scrollView into the menu container in place of the old menu. A null
		// screen leaves the menu as it is.
		if (screen == null) return;
		Logger.debug(this, "setting dynamic menu");
		ScreenController screenController = createControllerByName(screen.osController);
		screenController.screen = screen;

		int menuLayoutId = NavigationController.getScreenLayoutId(screenController);
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(menuLayoutId, appState.menuContainer, false);
		// set any static content descriptions like "Main Menu"
		if (SdkState.started && menuLayoutId != LayoutIds.emptyMenu && v != null)
			v.setContentDescription(getResources().getString(StringRes.mainMenuDescription));
		screenController.attachToNavigation(navigationController, v);
		screenController.setupScreen(screenController.screen);
		if (screenController instanceof MenuController)
			appState.setController(((MenuController) screenController));

		// remove from old view
		ViewGroup oldParent = (ViewGroup) screenController.scrollView.getParent();
		// A view that already has a parent cannot be added to another, so the scroll view is taken
		// out of the view setupScreen placed it in before it goes into the menu container.
		oldParent.removeView(screenController.scrollView);

		// remove the old layout and add in the new menu view
		appState.menuContainer.removeAllViews();
		appState.menuContainer.addView(screenController.scrollView);
	}

	public void setLayoutWidthListener(LayoutWidthListener listener) {
		layoutWidthListener = listener;
	}

	/**
	 * On each layout the host height is stored; a width change notifies the listener, invalidates
	 * the content only when the menu is open or animating after the first pass, and updates the
	 * navigation width. First pass from 0 to 1080: listener told 1080, no invalidation, width
	 * stored as 1080.
	 */
	private void addLayoutListener() {
		navigationHost.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// record the current height of the navigation host
				SdkState.getLayoutState().contentHeight = navigationHost.getHeight();
				int newWidth = navigationHost.getWidth();
				// let the listener know the available width changed
				if (newWidth != lastLayoutWidth) {
					if (layoutWidthListener != null)
						layoutWidthListener.onWidthChanged(newWidth);

					// skip invalidation on the first layout pass
					if (lastLayoutWidth != 0 && (appState.menuOpen || appState.animating)) {
						invalidateContent();
					}

					navigationController.updateWidth();

					lastLayoutWidth = newWidth;
				}
			}
		});
	}

	private void loadLogoBitmap() {
		Bitmap decoded = BitmapFactory.decodeResource(getResources(), DrawableRes.logo);
		// The logo is scaled to the screen width and the logo height dimension in pixels.
		logoBitmap = GlUtils.toAlphaBitmap(decoded, getResources().getDisplayMetrics().widthPixels, resolvePixelSize(Dimens.logoHeight));
		// The decoded bitmap is recycled only when toAlphaBitmap returned a new bitmap, since
		// recycling the returned one would break logoBitmap.
		if (logoBitmap != decoded) decoded.recycle();
	}

	/**
	 * True only outside standalone mode, for a profile with a pin, while not logged in and unless
	 * the current banner message is the logged-out message.
	 */
	private boolean shouldShowPinOverlay() {
		boolean loggedOutMessage = currentMessage != null && currentMessage.equals(getLoggedOutMessage());
		User2 user = SdkState.userProfile;
		return !AppUtils.isSdkStandalone() && user != null && user.pin != null && !loggedOutMessage && !SdkState.loggedIn;
	}

	/** Shows the given screen on its own navigation controller above the current content **/
	private void showForceUpdate(Screen screen) {
		// Uses its own NavigationController in the force update container, so the main navigation
		// stack is left unchanged under it.
		Logger.debug(this, "showForceUpdateScreen: " + screen.name + " | " + screen.osController);
		ScreenController sc = createControllerByName(screen.osController);
		FrameLayout frames = (FrameLayout) findViewById(ViewIds.forceUpdateContainer);
		frames.setVisibility(View.VISIBLE);
		NavigationController navigationController = new NavigationController(this, frames);
		navigationController.addRootScreen(sc);
		sc.setupScreen(screen);
		navigationController.applyScreenBackground(screen);
		navigationController.applyScreenBackgroundColor(sc);
		sc.onStart();
	}

	/** Shows the invalid SSL pin screen on its own navigation controller above the current content **/
	public void showInvalidSslPinScreen() {
		// Posted to mainHandler so callers on any thread can use it; the
		// "AuthorizationInvalidSSLPin" screen must exist in the session manager.
		mainHandler.post(new Runnable() {
			@Override public void run() {
				Screen screen = SdkState.sessionManager.findScreenByName("AuthorizationInvalidSSLPin");
				ScreenController sc = createControllerByName(screen.osController);
				FrameLayout frames = (FrameLayout) findViewById(ViewIds.forceUpdateContainer);
				frames.setVisibility(View.VISIBLE);
				NavigationController navigationController = new NavigationController(instance, frames);
				navigationController.addRootScreen(sc);
				sc.setupScreen(screen);
				navigationController.applyScreenBackground(screen);
				navigationController.applyScreenBackgroundColor(sc);
				sc.onStart();
			}
		});
	}

	/** Shows session warning if the pin screen isn't shown and isn't on top **/
	private void showSessionWarning() {
	    // Does nothing while the pin screen is built or on top of the stack.
	    if (pinScreenShown || navigationController.getTopScreen() instanceof PinScreenController)
		    return;

		ArrayList<FormField> items = new ArrayList<FormField>();
		FormField yesButton = new FormField();
		yesButton.title = SdkState.baseHelper.getLocalizedString("Okay");
		// make sure that if the screen has a screen color that we use it
		yesButton.color = navigationController.getTopScreen().screen.barColor;
		if (yesButton.color.isEmpty() || yesButton.color.equals("white"))
			yesButton.color = "lightBlue";
		// Extending the session only closes this modal.
		yesButton.clickActionListener = v -> onExtendSessionClick(v);
		items.add(yesButton);

		showModal(getStillThereTitle(), null, SdkState.baseHelper.getLocalizedString("Your session is about to time out. Tap here to extend your session."), null, items, false, null);
	}

	private void onExtendSessionClick(FormField field) {
		dismissModal(true);
	}

	/**
	 * Shows the pin entry over the content, either with the rendered logo or by fading out the logo image
	 * @param animate true to delay the transition by 0.5 second
	 */
	private void showPinScreen(boolean animate) {
		pinContainer.setVisibility(View.VISIBLE);
		pinContainer.setAlpha(1);
		overlayImage.setVisibility(View.VISIBLE);
		overlayImage.setAlpha(1);
		overlayView.setVisibility(View.VISIBLE);
		overlayView.setAlpha(1);
		// The pin entry is built before any transition so pinController is set for the checks
		// below.
		showAuthPin(pinDelegate);
		// With fingerprint sign-in the overlays are brought to the front and fingerprint entry
		// starts at once, without the logo transition.
		if (pinController.isFingerprintEnabled()) {
			overlayImage.bringToFront();
			overlayView.bringToFront();
			pinController.setUpFingerprint();
		} else {
			// Both transitions wait 500 ms when animating and start at once otherwise.
			int offset = animate ? 500 : 0;
			// Devices with OpenGL ES 2 outside standalone mode get the rendered logo; all others
			// get a plain fade of the logo image followed by revealPinContent.
			boolean showAnimations = GlUtils.supportsOpenGlEs2(this) && !AppUtils.isSdkStandalone();
			if (showAnimations) {
				pinContainer.setVisibility(View.VISIBLE);
				overlayView.bringToFront();
				overlayImage.bringToFront();
				// Clears queued callbacks and any old render views first, so only one
				// LogoRenderView ends up in the overlay layout.
				removeSessionWarnings();

				handler.postDelayed(new Runnable() {
					@Override public void run() {
						lockoutView = new LogoRenderView(instance, getLogoResourceName());
						// add to our generic container and animate to the pin screen
						overlayLayout.addView(lockoutView);
						pinContainer.attachTextureView(lockoutView, instance);
					}
				}, offset);
			} else {
				cancelAlphaAnimation();
				// Drops every pending callback on the handler, including an earlier queued pin
				// transition, so two fades never race.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new Runnable() {
					@Override public void run() {
						// A one-element array lets the anonymous listener record a cancel; a
						// cancelled fade skips revealPinContent because ValueAnimator also calls
						// onAnimationEnd after onAnimationCancel.
						final boolean[] isCanceled = {false};
						alphaAnimator = ValueAnimator.ofFloat(1, 0);
						alphaAnimator.setDuration(500);
						alphaAnimator.setInterpolator(new AccelerateInterpolator());
						alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override public void onAnimationUpdate(ValueAnimator animation) {
								overlayImage.setAlpha((Float) animation.getAnimatedValue());
							}
						});
						alphaAnimator.start();
						alphaAnimator.addListener(new Animator.AnimatorListener() {
							@Override public void onAnimationStart(Animator animation) {
							}

							@Override public void onAnimationEnd(Animator animation) {
								if (isCanceled[0])
									return;

								revealPinContent();
							}

							@Override public void onAnimationCancel(Animator animation) {
								isCanceled[0] = true;
							}

							@Override public void onAnimationRepeat(Animator animation) {
							}
						});
					}
				}, offset);
			}
		}
	}

	/**
	 * Fades the pin container from 0 to 1 over 500 ms and starts the pin controller when done.
	 * debugEnabled stays false during the fade, which makes onBackPressed ignore the back key
	 * until the fade ends.
	 */
	public void revealPinContent() {
		cancelAlphaAnimation();
		final boolean[] isCanceled = {false};
		alphaAnimator = ValueAnimator.ofFloat(0, 1);
		alphaAnimator.setDuration(500);
		alphaAnimator.setInterpolator(new DecelerateInterpolator());
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(ValueAnimator animation) {
				pinContainer.setAlpha((Float) animation.getAnimatedValue());
			}
		});
		SdkState.debugEnabled = false;
		pinContainer.setVisibility(View.VISIBLE);
		pinContainer.setAlpha(0);
		alphaAnimator.start();
		alphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {
			}

			@Override public void onAnimationEnd(Animator animation) {
				if (isCanceled[0])
					return;

				pinController.onStart();
				SdkState.debugEnabled = true;
			}

			@Override public void onAnimationCancel(Animator animation) {
				isCanceled[0] = true;
			}

			@Override public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	/**
	 * Drops all queued handler callbacks, then stops and removes each LogoRenderView in the
	 * overlay layout.
	 */
	public void removeSessionWarnings() {
		handler.removeCallbacksAndMessages(null);
		for (int i = 0; i < overlayLayout.getChildCount(); i++) {
			View v = overlayLayout.getChildAt(i);
			if (!(v instanceof LogoRenderView))
				continue;

			((LogoRenderView)v).stopRendering();
			overlayLayout.removeView(v);
		}
	}

	private void cancelAlphaAnimation() {
		// Only a running animator is cancelled and cleared; a finished one stays referenced until
		// the next fade replaces it.
		boolean hasRunningAlpha = alphaAnimator != null && alphaAnimator.isRunning();
		if (hasRunningAlpha) {
			alphaAnimator.cancel();
			alphaAnimator = null;
		}
	}

	/**
	 * With a profile, the "temps.list" extra is copied into KinsaDataController.kinsaData and
	 * removed from the intent, so onResume reading the same intent later finds nothing to reapply;
	 * without a profile the stored data is cleared.
	 */
	private void handleKinsaData(Intent intent) {
		if (intent == null) {
			return;
		}

		if (SdkState.userProfile != null) {
			String data = intent.getStringExtra("temps.list");
			if (data != null) {
				intent.removeExtra("temps.list");
				Logger.debug(this, "app received Kinsa data: " + data);
				KinsaDataController.kinsaData = data;
			}
		} else {
			KinsaDataController.kinsaData = null;
		}
	}

	private void handleGeofenceIntent(Intent newIntent) {
		// The "notification name" extra holds the id used for lookup, and the label extra only
		// goes into tracking.
		String notificationId = newIntent.getStringExtra("intent_geofence_notification_name");
		String notificationName = newIntent.getStringExtra("intent_geofence_label");

		// Needs a session manager and a non-empty id; anything else is ignored.
		if (SdkState.sessionManager == null ||
		    notificationId == null || notificationId.isEmpty()) {
			return;
		}

		CampaignNotification campaignNotification = SdkState.sessionManager.findNotification(notificationId);
		if (campaignNotification != null) {
			// The open is tracked, and the tracker flushed, only when a label came with the
			// intent.
			if (SdkState.baseHelper != null && notificationName != null && !notificationName.isEmpty()) {
				SdkState.baseHelper.trackEvent("Geofence notification opened", notificationId, notificationName);
				SdkState.flushTracker();
			}

			if (campaignNotification.action != null) {
				Logger.debug(this, "executing geofence notification action: " + campaignNotification.action);
				// The action runs on whatever screen is on top at that moment.
				navigationController.getTopScreen().performAction(campaignNotification.action, null, true);
			}
		}
	}

	public void setBackNavigationEnabled(boolean enabled) {
		backNavigationEnabled = enabled;
	}

	/** Launches the consult that the waiting room polling service queued, if any **/
	private void launchPendingConsult() {
		// -1 means no consult is queued; the id is reset after launch so each queued consult is
		// launched once.
		if (WaitingRoomPollingService.pendingConsultId == -1) return;

		launchVideoConsult("" + WaitingRoomPollingService.pendingConsultId);
		WaitingRoomPollingService.pendingConsultId = -1;
	}

	private void applyBannerStyle() {
		TextStyle.setFont(errorTextView, FontFactory.regularFont());
		int padding = resolvePixelSize(Dimens.bannerPadding);
		// Bottom padding uses its own dimension; the other three sides share the banner padding.
		errorTextView.setPadding(padding, padding, padding, resolvePixelSize(Dimens.bannerPaddingBottom));
	}

	/** Re-applies fonts and layout after the font scale changed **/
	private void refreshLayout() {
		// Navigation, menu, content, banner, activity fonts and dialog are restyled in turn; the
		// pin and video controllers only when they exist.
		navigationController.refreshFonts();
		appState.refreshStyles();
		invalidateContent();
		applyBannerStyle();
		refreshFonts();
		restyleDialog();
		if (pinController != null) pinController.refreshFonts();
		if (videoRoomController != null) videoRoomController.refreshFonts();
	}

	/**
	 * Each dialog part is restyled only if the dialog has it, so dialogs without a title, options
	 * or button are fine.
	 */
	private void restyleDialog() {
		Dialog dialog = this.dialog;
		if (dialog == null) return;

		TextView title = (TextView) dialog.findViewById(ViewIds.dialogTitle);
		if (title != null) {
			TextStyle.setFont(title, FontFactory.fontForKey("medium_font_medium_size"));
		}
		RadioGroup group = (RadioGroup) dialog.findViewById(ViewIds.dialogOptions);
		if (group != null) {
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof RadioButton) {
					TextStyle.setFont((RadioButton) child, FontFactory.regularFont().withMediumBodySize(this));
				}
			}
		}
		TextView button = (TextView) dialog.findViewById(ViewIds.dialogButton);
		if (button != null) {
			TextStyle.setFont(button, FontFactory.regularFont());
		}
	}

	private boolean isOverlayVisible() {
		return overlayImage.getVisibility() == View.VISIBLE;
	}

	/** Finds the views of the main layout and wires up the status banner **/
	private void setupScreensContainer() {
		// The content view must be set before any findViewById below.
		setContentView(LayoutIds.mainActivity);

		// base container for menu and navigation
		contentContainer = (ViewGroup) findViewById(ViewIds.rootContainer);
		navigationHost = (FrameLayout) findViewById(ViewIds.navigationHost);
		// add in status bar spacer at top
		addStatusBarSpacer();

		overlayLayout = (RelativeLayout) findViewById(ViewIds.overlayLayout);
		pinContainer = (ContentRelativeLayout) findViewById(ViewIds.pinContainer);

		// An empty click listener consumes taps so they do not reach the content under the pin
		// container.
		pinContainer.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// no-op to consume clicks on the pin container
			}
		});
		overlayView = findViewById(ViewIds.overlayView);

		overlayImage = (ImageView) findViewById(ViewIds.overlayImage);
		// The logo drawable is looked up by name; when none exists (0), the image set in the
		// layout stays.
		int resId = getResources().getIdentifier(getLogoResourceName(), "drawable", getPackageName());
		if (resId != 0) {
			overlayImage.setImageResource(resId);
		}

		errorTextView = (TextView) findViewById(ViewIds.errorText);
		errorTextView.setOnClickListener(view -> onStatusTextClick(view));

		// Each layout pass of the banner runs layoutBanner again.
		errorTextView.addOnLayoutChangeListener((statusView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onStatusLayoutChange(statusView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
		if(SdkState.started) {
			errorTextView.setContentDescription(getString(StringRes.errorTextDescription));
		}
	}

	private void onStatusTextClick(View view) {
		hideBanner();
	}

	private void onStatusLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		layoutBanner();
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// requestFeature must be called before setContentView, which setupScreensContainer calls
		// further down; Android throws otherwise.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		if (getResources().getBoolean(BoolRes.secureWindow)) {
			// FLAG_SECURE keeps the window out of screenshots and non-secure displays when the
			// app's boolean resource asks for it.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null) actionBar.hide();

		// set base font size
		SdkState.baseFontSize = getResources().getDisplayMetrics().density;
		// scaledDensity is density times font scale; onConfigurationChanged compares against this
		// value to detect a font size change.
		SdkState.currentFontSize = getResources().getDisplayMetrics().scaledDensity;

		// reset last screen retrieval time so screen data is pulled down again
		SdkState.putLongPref("pref_last_screens_retrieval", -1);

		// The SDK is set up here only when no helper exists yet, for example when the activity
		// starts before any setup ran.
		if (SdkState.baseHelper == null) {
			Gardafen.initialize(this);
			if (SdkState.baseHelper != null) SdkState.baseHelper.onAttach(getApplicationContext());
		}

        if (SdkState.baseHelper != null && SdkState.baseHelper.isTablet())
            Crashlytics.log(getClass().getSimpleName() + " | onCreate()");

		SdkState.preferencesHelper = new BackgroundDownloader(this);

		AppInitializer.initialize();
		loadLogoBitmap();

		// Set before the layout is built so any code below that reads instance sees this activity.
		instance = this;
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

		setupScreensContainer();
		bindViews();
		// if user has pin, show pin overlay until pin entry succeeds, otherwise show first screen
		String screenName = getLoginScreenName();
		User2 userProfile = SdkState.sessionManager.getConfig();
		if (userProfile != null) {
			if (userProfile.pin != null) {
				clearPinOverlay();
				screenName = getHomeScreenName();
			} else {
				screenName = getLoginScreenName();
			}
		}

		Screen screen = SdkState.sessionManager.findScreenByName(screenName);
		// standalone mode always starts with the first screen
		if (AppUtils.isSdkStandalone()) {
			int count = SdkState.sessionManager.screens.size();
			if (count == 0) {
				// With no screens loaded there is nothing to show, so the activity finishes.
				finish();
				return;
			}
			screen = SdkState.sessionManager.screens.get(0);
		}
		// initialize navigation controller and start login
		navigationController = new NavigationController(this, navigationHost);
		appState = new SideMenuController(this, contentContainer);
		userSession = new LocationUtils(this);

		if (screen == null) {
			if (AppUtils.isSdkStandalone()) {
				finish();
				return;
			} else {
				// can't find active screen so just log out
				User2.logOutBackgroundTasks();
				screenName = getLoginScreenName();
				screen = SdkState.sessionManager.findScreenByName(screenName);
			}
		}

		ScreenController sc = createControllerByName(screen.osController);
		navigationController.addRootScreen(sc);
		hostController = sc;

		if (AppUtils.isSdkStandalone() && SdkState.apiHelper != null)
			sc.screenResponse = SdkState.apiHelper;

		// standalone video visit: transparent root and hidden header
		if (AppUtils.isSdkStandalone() && sc instanceof VideoVisitController2) {
			findViewById(ViewIds.rootContainer).setBackgroundColor(Color.TRANSPARENT);
			View v = navigationController.getRootView().findViewById(ViewIds.headerBar);
			v.setVisibility(View.GONE);
			if (SdkState.started)
				v.setContentDescription(getResources().getString(StringRes.headerBarDescription));
			sc.screen = screen;
			sc.activity = this;
			sc.context = this;
			videoRoomController = (VideoVisitController2)sc;
		} else {
			sc.setupScreen(screen);
			navigationController.applyScreenBackground(screen);
			navigationController.applyScreenMargins(sc);
		}

		sc.onStart();

        // The menu controller needs the root screen's scroll view for its content layout.
        if (sc.scrollView != null) {
	        appState.scrollView = sc.scrollView;
	        invalidateContent();
        }

		// register receiver for consult status updates
		LocalBroadcastManager.getInstance(this).registerReceiver(consultStatusReceiver, new IntentFilter("consult_status_intent"));

		// update our layout listener so we can keep track of layout changes
		addLayoutListener();

		// Created after the root screen starts; the pin transitions that use it run only from
		// onResume on.
		handler = new Handler();

		Screen menuScreen = SdkState.sessionManager.findScreenByName("MainMenu");
		setDynamicMenu(menuScreen);

        // Built last, once the navigation and menu exist.
        sessionTimer = new UnreadCounter(instance);
	}

	@Override protected void onDestroy() {
		// Cleared before anything else so code running during teardown does not reach this
		// activity.
		instance = null;

		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(consultStatusReceiver);
		} catch (Exception e) { }

		AppUtils.clearSharedDirectory(this);

		super.onDestroy();
		// The top screen is destroyed after super.onDestroy, and only when a stack exists.
		if (navigationController != null && navigationController.getTopScreen() != null)
			navigationController.getTopScreen().onDestroy();
	}

	@Override protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);

		// A new intent arms the pin overlay again for a member with a pin.
		clearPinOverlay();

		// handle links into the forgot password flow
		Uri data = newIntent.getData();
		Logger.info(this, "onNewIntent fired, intent data == null?: " + (data == null));
		// A forgot-password link is passed to the top screen; a missing message gets a loading
		// text and a missing or empty token becomes "", giving the value
		// "screens/authentication/forgot_password_token?token=".
		if (data != null && data.getPath().contains("screens/authentication/forgot_password_token")) {
			String messageParam = data.getQueryParameter("message");
			if (messageParam == null) {
				messageParam = SdkState.baseHelper.getLocalizedString("We are loading your request.");
			}
			String tokenParam = data.getQueryParameter("token");
			if (tokenParam == null || tokenParam.isEmpty()) {
				tokenParam = "";
			}
			FieldAction action = new FieldAction();
			action.type = "url";
			action.value = "screens/authentication/forgot_password_token?token=" + tokenParam;
			HashMap<String, Object> params = new HashMap<>();
			params.put("token", tokenParam);
			params.put("message", messageParam);
			params.put("value", action.value);

			navigationController.getTopScreen().handleNotificationAction(action, params);
		}

		handleGeofenceIntent(newIntent);
		handleKinsaData(newIntent);
	}

	@Override public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long back press on a screen with progress above 0 and no modal screen asks whether to
		// start over instead of going back.
		if (keyCode == KeyEvent.KEYCODE_BACK && navigationController.getTopScreen().screen.progress > 0 && !navigationController.hasModalScreen()) {
			navigationController.confirmStartOver();
			return true;
		}

		return super.onKeyLongPress(keyCode, event);
	}

	@Override public void onLowMemory() {
		super.onLowMemory();
		navigationController.getTopScreen().onLowMemory();
	}

	@Override public void onBackPressed() {
		// Back is ignored while debugEnabled is false, which the pin fades set for their 500 ms.
		if (!SdkState.debugEnabled) return;

		onUserTouchUp();

		if (AppUtils.dismissKeyboard(this)) return;

		// First match wins: with a modal and the side menu both open, only the modal closes.
		if (modalVisible)
			dismissModal(false);
		else if (isBannerShown)
			hideBanner();
		else if (appState.menuOpen)
			appState.closeMenu(null);
		else if (navigationController.hasModalScreen())
			navigationController.popOrDismiss();
		else if (navigationController.getStackSize() > 1 && navigationController.getTopScreen().hasProgress())
			navigationController.popScreen(true, false, null);
		else if (videoRoomController != null)
			videoRoomController.onBackPressed();
		else
			if (AppUtils.isSdkStandalone()) finish(); else moveTaskToBack(true);
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		SdkState.baseFontSize = getResources().getDisplayMetrics().density;

		// Same product as scaledDensity: font scale 1.3 at density 2 gives 2.6, and a stored 2.0
		// differs, so the layout is refreshed.
		float currentSize = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f) * getResources().getDisplayMetrics().density;
		boolean resize = SdkState.currentFontSize != currentSize;

		SdkState.currentFontSize = currentSize;

		// only refresh layout if the font size changed
		if (resize) {
			// Posted so the refresh runs after the configuration change completes.
			mainHandler.post(() -> refreshLayout());
		}
	}

	private boolean isInMultiWindow() {
		if (Build.VERSION.SDK_INT >= 24)
			return isInMultiWindowMode();
		else
			return false;
	}

	@Override protected void onPause() {
		super.onPause();

		resumed = false;
		// keep the pin screen flag only in multi-window mode
		pinScreenShown = pinScreenShown && isInMultiWindow();

		// Fades are cancelled and render views dropped so no animation runs while paused.
		cancelAlphaAnimation();
		if (lockoutView != null) removeSessionWarnings();
		if (pinController != null) pinController.onPause();
		if (videoRoomController != null) {
			videoRoomController.onPause();
		}
		navigationController.updateTransitionTo();
		userSession.pauseTracking();

		SdkState.flushTracker();
	}

	@Override protected void onResume() {
		super.onResume();

		resumed = true;

		// A resume after a result was awaited consumes that flag and keeps launchingExternal set
		// for this resume; any other resume clears it.
		if (!awaitingResult)
			launchingExternal = false;
		else
			awaitingResult = false;

		// check if app resumed after app timeout
		checkAppLockout();

		// The pin screen is shown when it is pending and not yet built, or when the overlay image
		// already covers the content; otherwise the pin container is hidden.
		if (shouldShowPinOverlay()) {
			if ((!pinScreenShown && pinShowPending) || isOverlayVisible()) {
				pinShowPending = false;
				showPinScreen(true);
			}
		} else {
			pinContainer.setVisibility(View.GONE);
		}

		// Removes notification id 1 when the app comes back to the front.
		notificationManager.cancel(1);
		backgroundDownload2();
		if (videoRoomController != null)
			videoRoomController.onResume();
		navigationController.updateModalTransition();
		onUserTouchUp();
		launchPendingConsult();

		appState.contentView.setVisibility(View.VISIBLE);
		// The side menu's view is put back at its closed place, the full menu width to the left;
		// the side menu controller slides it on from there.
		appState.contentView.setTranslationX(-getResources().getDimensionPixelSize(Dimens.menuWidth));
		userSession.resumeTracking();

		// Reads the launch intent's data; handleKinsaData removes it after the first use.
		handleKinsaData(getIntent());
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override protected void onStop() {
		// Menu and dialog are closed and the overlay armed before stopping, so the next start
		// shows a locked screen for a member with a pin.
		appState.onMenuClosed();
		dismissDialog();
		clearPinOverlay();

		super.onStop();
	}

	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Fields are told to load when the window gains focus and to stop when it loses it.
		if (navigationController != null)
			navigationController.setFieldsLoading(hasFocus);
	}

	/** Override startActivity so we can track that another activity is being launched */
	@Override public void startActivity(Intent intent) {
		launchingExternal = true;
		super.startActivity(intent);
	}

	/** Override startActivityForResult so we can track that another activity is being launched */
	@Override public void startActivityForResult(Intent intent, int req) {
		launchingExternal = true;
		super.startActivityForResult(intent, req);
	}

	/**
	 * Logs the user out and shows the login screen
	 * @param showError passed on when pushing the login screen
	 */
	public void logOut(boolean showError) {
		// The pin overlay is faded out first so the login screen is not left hidden under it.
		if (pinScreenShown) {
			fadeOutAndDismiss(false);
		}
		navigationController.hideModal(false);
        hideBanner();
        if (sessionTimer != null)
            sessionTimer.reset();
		User2.logOutBackgroundTasks();

		ScreenController loginScreen = Screen.loadScreenByName(this, getLoginScreenName());

		// Read before pushing, since the push changes the top: leaving a top card screen without
		// an error gives the new login screen that screen's margins.
		boolean menuTransition = !showError && navigationController.screenStack.peek() instanceof TopCardScreenController;

		navigationController.pushScreen(loginScreen, showError);

		if (menuTransition)
			navigationController.applyScreenMargins(navigationController.screenStack.peek());

		// The cached background is dropped with the member's session.
		backgroundBitmap = null;
	}

	/** Asks the user to confirm logging out **/
	public void confirmLogOut() {
		// Stays null for a member without a pin, so the modal then shows no message.
		String loggedOutMessage = null;

		User2 userProfile = SdkState.sessionManager.getConfig();

		if (userProfile != null && userProfile.pin != null) {
			loggedOutMessage = SdkState.baseHelper.getLocalizedString("Due to security reasons, logging out will reset your PIN");
			// With fingerprint sign-in on, the warning also says fingerprint sign-in will be
			// turned off.
			if (userProfile.getFingerprintSI()) {
				loggedOutMessage += " " + SdkState.baseHelper.getLocalizedString("and deactivate fingerprint sign in");
			}
		}

		ArrayList<FormField> items = new ArrayList<>();
		FormField confirmBackButton = new FormField();
		confirmBackButton.title = SdkState.baseHelper.getLocalizedString("Log out");
		// make sure that if the screen has a screen color that we use it
		confirmBackButton.color = navigationController.getTopScreen().screen.barColor;
		if (confirmBackButton.color.isEmpty() || confirmBackButton.color.equals("white"))
			confirmBackButton.color = "lightBlue";
		confirmBackButton.clickActionListener = new FieldConsumer() {
			@Override public void bind(FormField field) {
				// The confirm modal closes before logOut runs, and the login screen is pushed with
				// an error shown.
				dismissModal(true);
				logOut(true);
			}
		};

		items.add(confirmBackButton);

		showModal(SdkState.baseHelper.getLocalizedString("Are you sure?"), null, loggedOutMessage, getResources().getString(android.R.string.cancel), items, false, null);
	}

	/**
	 * Shows the pin entry screen in the pin container
	 * @param delegate listener for the pin screen
	 */
	public void showAuthPin(PinScreenController.PinScreenListener delegate) {
		if (pinScreenShown) {
			return;
		}
		// dismiss a session timeout modal that is already shown
		boolean isStillThere = modalVisible && (titleText.getText().equals(getStillThereTitle()) || titleText.getText().equals(getLoggedOutMessage()));
		if (isStillThere) {
			dismissModal(true);
		}

        hideBanner();
		AppUtils.dismissKeyboard(this);
		Screen screen = SdkState.sessionManager.findScreenByName("AuthorizationPinScreen");
		screen.delegate = delegate;
		pinController = new PinScreenController();
		pinController.screen = screen;
		// Each call builds a new NavigationController inside pinContainer with the pin screen as
		// its root, leaving the main stack alone.
		NavigationController nav = new NavigationController(this, pinContainer);
		nav.addRootScreen(pinController);
		pinController.setupScreen(screen);
		ViewGroup.MarginLayoutParams layoutParams = pinController.refreshLayout.getMarginLayoutParams();
		// The top margin is zeroed so the pin content starts at the top of its container.
		layoutParams.topMargin = 0;
		pinController.refreshLayout.setMarginLayoutParams(layoutParams);
		nav.setBackground(0, null);
		nav.logoView.setVisibility(View.GONE);
		pinScreenShown = true;
		onUserTouchUp();
		// With a screen reader on, the entry is cleared and focus order set 900 ms later, after
		// the screen has appeared.
		if (SdkState.isScreenReaderOn()) {
			getMainHandler().postDelayed(new Runnable() {
				@Override public void run() {
					pinController.clearEntry();
					pinController.updateFocusOrder();
				}
			}, 900);
		}
	}

	/**
	 * Fades out the pin container and sets up fingerprint entry afterwards
	 */
	public void hidePinScreenAnimated() {
		// The pin container is faded out over 500 ms and hidden, then fingerprint entry starts.
		// The animator runs from 0 to the screen height in pixels but only its fraction is used:
		// on a 2000 px screen, value 500 is fraction 0.25 and alpha 0.75.
		pinScreenShown = true;
		overlayView.setVisibility(View.VISIBLE);
		overlayView.setAlpha(1);
		pinContainer.bringToFront();
		final boolean[] isCanceled = {false};
		alphaAnimator = ValueAnimator.ofFloat(0, getResources().getDisplayMetrics().heightPixels);
		alphaAnimator.setDuration(500);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(ValueAnimator animation) {
				float lifetime = (float) animation.getAnimatedFraction();
				pinContainer.setAlpha(1 - lifetime);
			}
		});
		// Back presses stay blocked during the fade; unlike the other fades, this end listener
		// does not turn them back on.
		SdkState.debugEnabled = false;
		alphaAnimator.start();
		alphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {
			}

			@Override public void onAnimationEnd(Animator animation) {
				if (isCanceled[0])
					return;

				pinContainer.setVisibility(View.GONE);
				if (pinController != null)
					pinController.setUpFingerprint();
			}

			@Override public void onAnimationCancel(Animator animation) {
				isCanceled[0] = true;
			}

			@Override public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	@Override public void onModalReady() {
		// Refreshes the top screen once a modal is ready.
		navigationController.refreshTopScreen();
	}

	/**
	 * Fade out the pin screen
	 * @param onlyDismiss True if just want to hide both pin and overlay view without actually animating alpha
	 */
	public void fadeOutAndDismiss(boolean onlyDismiss) {
		// With onlyDismiss the alpha values are left alone, yet dismissPinScreen still runs only
		// after the 500 ms animation ends.
		cancelAlphaAnimation();
		final boolean[] isCanceled = {false};
		alphaAnimator = ValueAnimator.ofFloat(1, 0);
		alphaAnimator.setDuration(500);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(ValueAnimator animation) {
				if (onlyDismiss) return;
				float lifetime = (Float) animation.getAnimatedValue();
				overlayImage.setAlpha(lifetime);
				pinContainer.setAlpha(lifetime);
				overlayView.setAlpha(lifetime);
			}
		});
		SdkState.debugEnabled = false;
		alphaAnimator.start();
		alphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {
			}

			@Override public void onAnimationEnd(Animator animation) {
				if (isCanceled[0])
					return;

				dismissPinScreen();
			}

			@Override public void onAnimationCancel(Animator animation) {
				isCanceled[0] = true;
			}

			@Override public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	/**
	 * Hides the pin screen and overlays and runs the pending action, if any
	 */
	public void dismissPinScreen() {
		// Turns back presses on again after the fades that turned them off.
		SdkState.debugEnabled = true;

		overlayView.setVisibility(View.GONE);
		pinContainer.setVisibility(View.GONE);
		overlayImage.setVisibility(View.GONE);

		pinScreenShown = false;
		// The pin views are removed so the next showAuthPin builds a fresh pin screen.
		pinContainer.removeAllViews();
		onUserTouchUp();

		// The action is cleared after running so it runs only once.
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	/**
	 * Resets the pin overlay so the pin screen is shown again for a user with a pin
	 */
	private void clearPinOverlay() {
		cancelAlphaAnimation();
		User2 user = SdkState.sessionManager.getConfig();
		// Only outside standalone mode, for a member with a pin, when no other activity is being
		// launched, when the pin screen is not on top and when not logged in.
		if (!AppUtils.isSdkStandalone() && user != null && user.pin != null && !launchingExternal) {
			if ((navigationController == null || !(navigationController.getTopScreen() instanceof PinScreenController))
					&& !SdkState.loggedIn) {
				// The overlay is made fully opaque with an empty pin container; onResume then sees
				// pinShowPending and builds the pin entry.
				pinContainer.removeAllViews();
				pinContainer.setVisibility(View.GONE);
				overlayView.setVisibility(View.VISIBLE);
				overlayImage.setVisibility(View.VISIBLE);
				overlayView.setAlpha(1);
				overlayImage.setAlpha(1);
				pinScreenShown = false;
				pinShowPending = true;
			}
		}
	}

	/**
	 * Subclasses should return the logged out message displayed from the BaseApplication
	 */
	public String getLoggedOutMessage() {
		return SdkState.baseHelper.getLocalizedString("You were logged out due to inactivity");
	}

	/**
	 * Subclasses should always return the name that will be used to initialize login screen after log out events
	 */
	public String getLoginScreenName() { return "AuthorizationLogin"; }

	/**
	 * Subclasses should always return the name that will be used to initialize home screen after log in events
	 */
	public String getHomeScreenName() { return "MyGardafen"; }

	/**
	 * Subclasses should always return the name of drawable for logo in 'drawable' base resource folder
	 */
	public String getLogoResourceName() { return "gardafen_logo"; }

	/**
	 * Logs out a user without a pin once the app lockout time has passed, then clears the lockout time
	 */
	private void checkAppLockout() {
	    // -1 means no lockout time is stored.
	    long time = SdkState.getLongPref("pref_app_lockout", -1);

		boolean lockout = time != -1 && System.currentTimeMillis() > time;
		boolean lockoutDismissed = false;
		User2 user = SdkState.userProfile;

		// Only a member without a pin is logged out; for example a lockout time one minute in the
		// past with the home screen on top logs out, while the same time with the login screen on
		// top does not.
		if (lockout && SdkState.userProfile != null && user != null && user.pin == null) {
			// don't force a log out while the login screen is on top
			lockoutDismissed = !(navigationController.getTopScreen() instanceof LoginViewController);
		}

		if (lockoutDismissed)
			logOut(false);

		// The stored time is cleared in every case, so each lockout time is checked at most once.
		SdkState.putLongPref("pref_app_lockout", -1);
	}

	/**
	 * Closes the menu or modal, then asks the user whether they are still there
	 */
	private void promptSessionTimeout() {
		// The warning waits for the menu to close or for an open modal to be dismissed.
		if (appState.menuOpen)
			appState.closeMenu(this::showSessionWarning);
		else
			dismissModalThen(false, this::showSessionWarning);
	}

	/**
	 * Closes the menu or modal, shows the re-authentication prompt and either shows the pin overlay or logs out
	 */
	public void onAppLockout() {
		// Both branches do the same steps; with the menu open they run only after it has closed.
		// The prompt waits for any modal to be dismissed, while the overlay fade or the log out
		// starts at once.
		if (appState.menuOpen) {
			appState.closeMenu(new TimeoutCallback() {
				@Override public void run() {
					dismissModalThen(false, new DismissCallback() {
						@Override public void onComplete() { showReauthPrompt(); }
					});

					User2 user = SdkState.userProfile;
					if (user != null && user.pin != null) {
                        fadeInOverlay(true);
					} else {
						// otherwise force them to the login screen
						logOut(false);
					}
				}
			});
		} else {
			dismissModalThen(false, new DismissCallback() {
				@Override public void onComplete() { showReauthPrompt(); }
			});

			User2 user = SdkState.userProfile;
			if (user != null && user.pin != null) {
                fadeInOverlay(true);
			} else {
				// otherwise force them to the login screen
				logOut(false);
			}
		}
	}

    /**
     * Fades in the pin overlay
     * @param animate true to fade in over 0.5 second, false to show it at once
     */
    private void fadeInOverlay(boolean animate) {
        if (animate) {
            // Fields are refreshed before the overlay fades in over them.
            if (navigationController != null) navigationController.refreshFields();

            cancelAlphaAnimation();

            alphaAnimator = ValueAnimator.ofFloat(0, 1);
            alphaAnimator.setDuration(500);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    // Visibility is set on every frame so the overlay is visible from the first
                    // frame of the fade.
                    overlayView.setVisibility(View.VISIBLE);
                    overlayImage.setVisibility(View.VISIBLE);
                    overlayView.setAlpha((Float) animation.getAnimatedValue());
                    overlayImage.setAlpha((Float) animation.getAnimatedValue());
                }
            });
            alphaAnimator.start();
        } else {
            overlayView.setVisibility(View.VISIBLE);
            overlayImage.setVisibility(View.VISIBLE);
            overlayView.setAlpha(1f);
            overlayImage.setAlpha(1f);
        }
    }

	public String getStillThereTitle() { return SdkState.baseHelper.getLocalizedString("Hi! Are you still there?"); }

	public void showReauthPrompt() {
		ArrayList<FormField> items = new ArrayList<>();
		FormField ok = new FormField();
		ok.title = SdkState.baseHelper.getLocalizedString("CONTINUE");
		ok.color = "lightBlue";
		ok.image = "icn-ok";
		ok.clickActionListener = new FieldConsumer() {
			@Override public void bind(FormField field) {
				dismissModal(true);
			}
		};

		items.add(ok);

		// The pin screen is shown only after this modal is dismissed, and only for a member with a
		// pin; the pin screen's modal check in showAuthPin no longer applies since this modal is
		// closed by then.
		showModal(getLoggedOutMessage(), null, SdkState.baseHelper.getLocalizedString("We'll be ready whenever you are. Please Re-Authenticate to continue"), null, items, false, new DismissCallback() {
			@Override public void onComplete() {
				// show pin entry after the modal is dismissed
				SdkState.sessionManager.getConfig();
				User2 user = SdkState.userProfile;
				if (user != null && user.pin != null) {
					showPinScreen(false);
				}
			}
		});
	}

	/**
	 * Refreshes settings and downloads logged in and initial screens when their last retrieval is old enough
	 */
	public void backgroundDownload2() {
		// Settings are fetched on every call, before the standalone and video checks.
		SdkState.preferencesHelper.fetchSettings(null);
		// no background update in standalone mode
		if (AppUtils.isSdkStandalone()) return;

		// A logged in member in a video room gets no screen updates.
		if (SdkState.loggedIn && videoRoomController != null) return;

        Logger.debug(this, "backgroundDownload() called");
        long loggedInScreensMillis = SdkState.getLongPref("pref_last_screens_logged_in__retrieval", -1);
        boolean needsUserScreens = loggedInScreensMillis == -1;
        if (!needsUserScreens) {
            long diff = System.currentTimeMillis() - loggedInScreensMillis;
            float divisor = diff / 1000.0f;
            // The logged-in screens are refetched after 30 seconds: 45,000 ms gives 45 and
            // refetches, 20,000 ms gives 20 and does not.
            needsUserScreens = (divisor >= 30.0f);
        }

        // Logged-in screens are fetched only when a profile exists.
        if (SdkState.userProfile != null && needsUserScreens) {
            if (SdkState.preferencesHelper != null) {
                SdkState.preferencesHelper.fetchLoggedInScreens(new BackgroundDownloader.ScreensCallback() {
                    @Override public void onScreensReceived(ScreenResponse response) {
                        navigationController.refreshScreens(response.screens, navigationController.getTopScreen(), null);
                    }
                });
            }
        }

        long initialScreensMillis = SdkState.getLongPref("pref_last_screens_retrieval", -1);
		boolean downloadScreens = initialScreensMillis == -1;
		if (!downloadScreens) {
			long diff = System.currentTimeMillis() - initialScreensMillis;
			float divisor = diff / 60000.0f;
			// The initial screens are refetched after 30 minutes: 1,200,000 ms gives 20 and does
			// not refetch, 1,800,000 ms gives 30 and does.
			downloadScreens = (divisor >= 30.0f);
		}
		if (downloadScreens && SdkState.preferencesHelper != null) {
			SdkState.preferencesHelper.fetchInitialScreens(new BackgroundDownloader.ScreensCallback() {
				@Override public void onScreensReceived(ScreenResponse response) {
					navigationController.refreshScreens(response.screens, navigationController.getTopScreen(), null);
					// After the screens are refreshed, the response's first screen is shown above
					// the content on the main thread.
					if (response.hasScreens()) {
						// show the first screen of the response over the content
						final Screen screen = response.screens.get(0);
						if (screen != null) {
							mainHandler.post(new Runnable() {
								@Override public void run() { showForceUpdate(screen); }
							});
						}
					}
				}
			});
		}
	}

	/** Force the main content container to update its styling and size */
	public void invalidateContent() {
		ContentRelativeLayout contentLayout = appState.contentLayout;
		// The flag is set before invalidate so the redraw uses the ready content.
		contentLayout.textureReady = true;
		contentLayout.invalidate();
	}

    /**
     * Looks through the top card screens in the stack for a video visit child whose
     * "video_auth_details" has the consult id as a key, and starts a new video room on that
     * screen. A room already open and not in a call is left first; a room in a call keeps it, and
     * no new room starts. Any exception, or no match, leaves things as they are.
     */
    public void launchVideoConsult(String pendingCallId) {
        Logger.debug(this, "findAndLaunchVideoConsult called, consult_id: " + pendingCallId);

        try {
            // iterate through nav stack controllers to locate waiting room screen controller
            for (ScreenController sc : navigationController.screenStack) {
                if (sc instanceof TopCardScreenController) {
                    TopCardScreenController tc = (TopCardScreenController) sc;

                    for (ScreenController child : tc.childScreens) {
                        if (child instanceof VideoVisitController) {
                            // The screen data must be a JSONObject; any other type is skipped.
                            Object o = child.screen.data.get("screen_data");
                            if (o != null && o instanceof JSONObject) {
                                JSONObject authDetails = ((JSONObject) o).optJSONObject("video_auth_details");

                                if (authDetails != null && authDetails.names() != null) {
                                    Logger.debug(this, "findAndLaunchVideoConsult, authDetails: " + authDetails);
                                    boolean keyFound = false;

                                    // look for the consult id among the auth details keys
                                    for (int i = 0; i < authDetails.names().length(); i++) {
                                        String key = authDetails.names().optString(i);

                                        if (key.equals(pendingCallId)) {
                                            keyFound = true;
                                            break;
                                        }
                                    }

                                    if (keyFound) {
	                                    final VideoVisitController2 visit = new VideoVisitController2();
	                                    visit.screen = child.screen;
	                                    visit.activity = this;
	                                    visit.context = this;
	                                    // if a room is already open and not in a call, leave it before starting the new one
	                                    if (this.videoRoomController != null) {
		                                    if (!this.videoRoomController.inCall) {
		                                    	this.videoRoomController.leaveVisit(new Runnable() {
				                                    @Override public void run() {
					                                    MainActivity.this.videoRoomController = visit;
					                                    MainActivity.this.videoRoomController.onStart();
				                                    }
			                                    });
		                                    }
	                                    } else {
		                                    this.videoRoomController = visit;
		                                    this.videoRoomController.onStart();
	                                    }

                                        // Stops at the first match, so only one room is started.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) { }
    }

    /** Sets the side menu from the "MainMenu" screen of the response **/
	public void showMainMenuFromScreens(ScreenResponse response) {
		// Only the first screen named "MainMenu" is used; a response without one leaves the menu
		// unchanged.
		for (Screen screen : response.screens) {
			if (screen.name.equals("MainMenu")) {
				MainActivity.this.setDynamicMenu(screen);
				break;
			}
		}
	}

	/**
	 * Called by the layout listener with the navigation host's new width in pixels, before the
	 * content is invalidated.
	 */
	public interface LayoutWidthListener {
		void onWidthChanged(int newWidth);
	}
}
