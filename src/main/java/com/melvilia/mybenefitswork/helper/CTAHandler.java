/*
 * onCtaClicked receives a CTA from the dashboard, benefit detail or sub-benefit screen and either
 * shows the trigger popup or goes straight to dispatchCta. dispatchCta maps the type string to an
 * intent, a confirmation dialog or an asynchronous flow. The Gardafen, eDoc and custom link flows
 * open the single ProgressDialog through showProgress and close it from their callbacks, either
 * when a screen launches or through onError, which also shows a toast. The handler is the
 * LoginCallback that receives the auth token for the Gardafen login. It is also the CTAListener
 * that receives the custom link from CustomCtaLinkHelper. Every dialog is hosted on
 * fragmentManager.
 */
package com.melvilia.mybenefitswork.helper;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.login.LoginCallback;
import app.login.LoginPresenter;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.CTA;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.EDocRequests;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.webservice.request.CustomCTALinkRequest;
import com.melvilia.core.webservice.response.edoc.EDocInboxInfoResult;
import com.melvilia.core.webservice.response.edoc.EDocLoginResult;
import com.melvilia.core.webservice.response.edoc.EDocMessageHeader;
import com.melvilia.core.webservice.response.edoc.EDocMessageHeadersResult;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.BenefitDialogFragment;
import com.melvilia.mybenefitswork.dialog.TriggerNotificationDialogFragment;
import com.melvilia.mybenefitswork.ui.edoc.EDocInboxActivity;
import com.melvilia.mybenefitswork.ui.edoc.PostQueriesActivity;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;
import com.melvilia.mybenefitswork.ui.pharmacy.newPBM.pharmacysearch.PharmacySearchActivity;
import com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.drugsearch.OldPBMDrugSearchActivity;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchActivity;
import com.melvilia.rainnext.ui.splash.RainSplashActivity;
import com.gardafen.members.sdk.Gardafen;

import java.util.List;

/**
 * Routes a CTA click to its action by type, shows an optional trigger popup first, and drives the
 * Gardafen, eDoc and custom link flows with a shared progress dialog.
 */
public class CTAHandler implements LoginCallback, CTAListener {

	/**
	 * The origin only affects openHome. DASHBOARD brings an existing HomeActivity to the front;
	 * the other two ask it to show the card.
	 */
	public enum CTAFrom {
		DASHBOARD, BENEFIT_DETAIL, SUB_BENEFIT
	}

	private final String TAG = CTAHandler.class.getSimpleName();

	/**
	 * Starts every activity, builds every toast and owns the progress dialog, so it must be able
	 * to start activities.
	 */
	private Context context;

	private FragmentManager fragmentManager;

	/**
	 * Null until the first showProgress creates it, then reused for every later flow;
	 * dismissProgress checks for null for this reason.
	 */
	protected ProgressDialog progressDialog;

	private final CTAFrom origin;

	/**
	 * Holds the per-member trigger popup flags and the benefit code saved by openHome.
	 */
	private AppPreferences preferences;

	/**
	 * Set on each click from the CTA's trigger popup setting.
	 */
	private boolean triggerPopupShown = false;

	/**
	 * Constructor
	 *
	 * @param context
	 * @param fragmentManager
	 */
	public CTAHandler(Context context, FragmentManager fragmentManager, CTAFrom origin) {
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.origin = origin;
		preferences = AppPreferences.getInstance(context);
	}

	/**
	 * Opens external email client to send and email to input address.
	 *
	 * @param cta
	 */
	private void sendEmail(CTA cta) {
		Intent emailIntent = new Intent(Intent.ACTION_VIEW);
		// The CTA value becomes the recipient of a mailto URI, and ACTION_VIEW lets the system
		// choose the mail app.
		emailIntent.setData(Uri.parse("mailto:" + cta.getValue()));
		context.startActivity(emailIntent);
	}

	private void openDrugSearch(CTA cta, boolean isFromPopup) {
		String benefitCode;
        boolean isExpressScript;
		// The popup path, reached through onTakeMeThere, uses the popup's benefit code and
		// ExpressScript setting. A normal dispatch uses the CTA's own.
		if (isFromPopup) {
			benefitCode = cta.getPopupBenefitCode();
			isExpressScript = cta.isPopupBenefitIsExpressScript();
		} else {
			benefitCode = cta.getBenefitCode();
			isExpressScript = cta.isExpressScript();
		}

		Intent intent = null;
		// Blended Rx CTAs go to the new PBM pharmacy search and the rest go to the old drug
		// search; both screens receive the same two extras.
		if (cta.isBlendedRx()) {
			// Current new PBM screen
			intent = new Intent(context, PharmacySearchActivity.class);
		} else {
			// Current old PBM screen
			intent = new Intent(context, OldPBMDrugSearchActivity.class);
		}

		intent.putExtra("BenefitCode", benefitCode);
		intent.putExtra("isExpressScript", isExpressScript);
		context.startActivity(intent,
				ActivityTransitions.makeFadeAnimationBundle(context));
	}

	/**
	 * Opens Phone Dial Pad Intent with the number in it.
	 *
	 * @param phoneNumber Phone number string
	 */
	private void dialNumber(String phoneNumber) {
		// ACTION_DIAL only fills in the dial pad, so no call permission is needed and the user
		// still places the call.
		Uri number = Uri.parse("tel:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_DIAL, number);
		context.startActivity(intent);
	}

	/**
	 * Opens provider search screen
	 *
	 * @param cta
	 */
	private void openProviderSearch(CTA cta) {
		Intent providerSearchIntent = new Intent(context, ProviderSearchActivity.class);
		providerSearchIntent.putExtra("BenefitCode", cta.getBenefitCode());
		providerSearchIntent.putExtra("BenefitName", cta.getBenefitName());
		// Tells the provider search screen it was opened from a CTA rather than from its usual
		// entry.
		providerSearchIntent.putExtra("IsPageFrom", "CTA");
		context.startActivity(providerSearchIntent,
				ActivityTransitions.makeFadeAnimationBundle(context));
	}

	private void openRainSplash() {
		// Calling Rain splash screen
		final Intent intSplash = new Intent(context, RainSplashActivity.class);
		context.startActivity(intSplash, ActivityTransitions.makeFadeAnimationBundle(context));
	}

	/**
	 * @param cta
	 */
	private void openHome(CTA cta) {
		Intent openHome = new Intent(context, HomeActivity.class);

		// DASHBOARD reorders an existing HomeActivity to the front instead of creating another;
		// BENEFIT_DETAIL and SUB_BENEFIT both pass ShowCard.
		if (origin == CTAFrom.DASHBOARD) {
			openHome.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else if (origin == CTAFrom.BENEFIT_DETAIL) {
			openHome.putExtra("ShowCard", true);

		} else if (origin == CTAFrom.SUB_BENEFIT) {
			openHome.putExtra("ShowCard", true);
		}

		// A CTA with a parent benefit opens home on the parent's code. Only a CTA without a parent
		// saves its own code to preferences as well.
		if (cta.getParentBenefitCode() != null) {
			openHome.putExtra("BenefitCode", cta.getParentBenefitCode());
		} else {
			preferences.setBenefitCode(cta.getBenefitCode());
			openHome.putExtra("BenefitCode", cta.getBenefitCode());
		}
		context.startActivity(openHome);
	}

	/**
	 * Launches Gardafen flow. First authenticate then launch dashboard
	 */
	private void launchGardafen() {
		// Registered and already authenticated opens the dashboard directly. NotValid shows an
		// error. Registered but unauthenticated, NotRegistered, Unknown and a null status all go
		// through authenticate, which fetches a token and then logs in.
		Gardafen.TDRegistrationStatus registrationStatus = Gardafen.getInstance(MyBenefitsApplication.getAppContext()).getRegistrationStatus();
		if (registrationStatus != null) {
			switch (registrationStatus) {
				case TDRegistrationStatusRegistered:
					if (Gardafen.isAuthenticated()) {
						startGardafenDashboard();
					} else {
						authenticate();
					}
					break;
				case TDRegistrationStatusNotRegistered:
					authenticate();
					break;
				case TDRegistrationStatusNotValid:
					onError(context.getString(R.string.member_not_valid));
					break;
				case TDRegistrationStatusUnknown:
					authenticate();
					break;
			}
		} else {
			authenticate();
		}
	}

	/**
	 * Open the given link in web browser.
	 *
	 * @param link The link to open
	 */
	private void openLink(String link) {
		Uri uri = Uri.parse(link);

		if (!link.startsWith("http://") && !link.startsWith("https://")) {
			uri = Uri.parse("http://" + link);
		}
		try {
			// An invalid URL only shows a toast. A valid URL with no app able to view it lands in
			// the catch below.
			if (!URLUtil.isValidUrl(uri.toString())) {
				Toast.makeText(context, R.string.cta_invalid_link_, Toast.LENGTH_LONG).show();
			} else {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(myIntent);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.external_browser_not_available, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * After the token is received, it initiates the login with gardafen
	 *
	 * @param token
	 */
	private void loginWithGardafen(String token) {
		// Both outcomes go to handleGardafenLoginResult, which re-reads the registration status to
		// choose the next step.
		Gardafen.getInstance(MyBenefitsApplication.getAppContext()).loginWithToken(token, new Gardafen.CompletionCallback() {
			@Override
			public void onSuccess() {
				LogUtils.logWarning(TAG, "loginWithGardafen success");
				// A null message marks success for handleGardafenLoginResult.
				handleGardafenLoginResult(null);
			}

			@Override
			public void onError(int code, String message) {
				LogUtils.logInfo(TAG, "loginWithGardafen failure: " + message);
				handleGardafenLoginResult(message);
			}
		});
	}

	/**
	 * Get Code pop up with input details
	 *
	 * @param link The link to show when confirmed
	 * @param code The code to show
	 */
	private void showGetCodeDialog(final String link, final String code) {

		// Shows the code. Confirming copies it to the clipboard and then offers the link, so the
		// user can paste the code on the site.
		BenefitDialogFragment dialog = BenefitDialogFragment.newInstance("DialogTag",
                code, context.getString(R.string.dialog_get_code_description), context.getString(R.string.dialog_get_code_copy));
		dialog.show(fragmentManager, "benefit_get_code_dialog");

		dialog.setListener(new BenefitDialogFragment.BenefitDialogListener() {

			@Override
			public void onConfirm(String tag) {
				try {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					// The code is used as both the clip label and the clip text.
					ClipData clip = ClipData.newPlainText(code, code);
					clipboard.setPrimaryClip(clip);

					showLinkDialog(link);
				} catch (Exception e) {
					// A failure while copying only prints the trace, and the link dialog is then
					// not shown.
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel(String tag) {
				// do nothing
			}
		});
	}

	private void showCallDialog(final String phoneNumber) {

		// Dialing happens only after the user confirms the number shown in this dialog; cancelling
		// does nothing.
		BenefitDialogFragment dialog = BenefitDialogFragment.newInstance("DialogTag",
                phoneNumber, context.getString(R.string.dialog_benefit_call_description), context.getString(R.string.dialog_benefit_call_ok));
		dialog.show(fragmentManager, "benefit_call_alert_dialog");

		dialog.setListener(new BenefitDialogFragment.BenefitDialogListener() {

			@Override
			public void onConfirm(String tag) {
				dialNumber(phoneNumber);
			}

			@Override
			public void onCancel(String tag) {
				// do nothing
			}
		});
	}

	private void showLinkDialog(final String link) {

		// Confirming opens the link through openLink, so the scheme fix-up and validity check
		// still apply.
		AlertDialogFragment dialog = AlertDialogFragment.newInstanceWithClose("DialogTag",
                context.getString(R.string.dialog_link_to_url), context.getString(R.string.dialog_go_to_website), true);
		dialog.show(fragmentManager, "benefit_get_code_dialog");

		dialog.setListener(new AlertDialogFragment.ActionListener() {

			@Override
			public void onConfirm(String tag) {
				openLink(link);
			}

			@Override
			public void onCancel(String tag) {
				// do nothing
			}
		});
	}

	/**
	 * Launches Gardafen dashboard
	 */
	private void startGardafenDashboard() {
		// The dialog stays up until openDashboard reports back; both callbacks dismiss it.
		showProgress();
		Gardafen.getInstance(MyBenefitsApplication.getAppContext()).openDashboard(new Gardafen.CompletionCallback() {
			@Override
			public void onSuccess() {
				LogUtils.logWarning(TAG, "startDashboard success");
				dismissProgress();
				MyBenefitsApplication.getInstance().trackEvent("Custom Benefits", "Gardafen Launch", "launch_gardafen");
			}

			@Override
			public void onError(int code, String message) {
				LogUtils.logInfo(TAG, "startDashboard failure, code: " + code + ", message: " + message);
				// The qualified call is needed because the callback's own onError(int, String)
				// hides the outer onError(String) by name.
				CTAHandler.this.onError(message);
				dismissProgress();
			}
		});
	}

	/**
	 * @param errorMessage error message or null
	 */
	private void handleGardafenLoginResult(String errorMessage) {
		// After login, Registered or NotRegistered opens the dashboard and NotValid shows the
		// invalid-member error. Unknown shows the login error only when there is one. A null
		// status does nothing except close the progress dialog.
		Gardafen.TDRegistrationStatus registrationStatus = Gardafen.getInstance(MyBenefitsApplication.getAppContext()).getRegistrationStatus();
		if (registrationStatus != null) {
			switch (registrationStatus) {
				case TDRegistrationStatusRegistered:
				case TDRegistrationStatusNotRegistered:
					startGardafenDashboard();
					break;
				case TDRegistrationStatusNotValid:
					onError(context.getString(R.string.member_not_valid));
					break;
				case TDRegistrationStatusUnknown:
					if (errorMessage != null) {
						onError(errorMessage);
					}
					break;
			}
		}
		// Runs for every status, including a null one.
		dismissProgress();
	}

	/**
	 * Creates Login request and fetches the response.
	 *
	 * @param eDocInbox true, when called to launch EDOC inbox. False otherwise
	 */
	private void fetchEdocLogin(boolean eDocInbox) {

		// On success the result is cached in AppManager, so launchEdoc skips this login step on
		// later launches.
		BenefitsApiClient.getInstance().loginEDoc(EDocRequests.createLoginRequest(),
				new BenefitPlanListCallback() {

					@Override
					public void onSuccess(BaseResponse result) {
						if (result instanceof EDocLoginResult) {
							EDocLoginResult response = (EDocLoginResult) result;
							AppManager.getInstance().setEDocLoginResult(response);
							fetchInboxInfo(eDocInbox);
						}
					}

					@Override
					public void onError(Throwable exception) {
						dismissProgress();
						CTAHandler.this.onError(exception.getLocalizedMessage());
					}
				});
	}

	/**
	 * Method to check Trigger popup and display
	 *
	 * @param cta
	 */
	private void handleTriggerPopup(CTA cta) {
		// The flag key is per member, CTA type and benefit; for example member "M1", type id 3 and
		// benefit "DENT" give "M1_3_DENT". Once set, the popup is skipped.
		final String preferenceKey = preferences.getMember().getMemberId() + "_" + cta.getCtaTypeId() + "_" + cta.getBenefitCode();
		boolean showCta = !preferences.isFlagSet(preferenceKey);
		if (showCta) {
			TriggerNotificationDialogFragment dialogFragment = TriggerNotificationDialogFragment.newInstance(
					"DialogTag",
					cta.getTriggerPopupHeader(),
					cta.getTriggerPopupDescription(),
					cta.getTriggerPopupBannerURL());
			dialogFragment.show(fragmentManager, "DialogTag");
			dialogFragment.setListener(new TriggerNotificationDialogFragment.TriggerListener() {
				@Override
				public void onConfirm() {
					// Continues to the normal action for this CTA, as if no popup had been shown.
					dispatchCta(cta);
					MyBenefitsApplication.getInstance().trackEvent("Trigger_Popup", "i_will_check_later_clicked",
							"trigger_popup_notification");
				}

				@Override
				public void onTakeMeThere() {
					// take me there link
					openDrugSearch(cta, true);
					MyBenefitsApplication.getInstance().trackEvent("Trigger_Popup", "take_me_there_now_clicked",
							"trigger_popup_notification");
				}

				@Override
				public void onDoNotShowAgainChanged(boolean doNotShowThisAgain) {
					// The checkbox is saved as soon as it changes, before the user picks a button,
					// so unticking it clears the flag again.
					preferences.setFlag(preferenceKey, doNotShowThisAgain);
					MyBenefitsApplication.getInstance().trackEvent("Trigger_Popup", "do_not_show_clicked",
							"trigger_popup_notification");
				}
			});
			// The launch event records the benefit code and CTA title each time the popup is
			// actually shown.
			MyBenefitsApplication.getInstance().trackEvent("Trigger_Popup",
					String.format("launch_trigger_popup_%s_%s", cta.getBenefitCode(),
							cta.getTitle()),
					"trigger_popup_notification");
		} else {
			dispatchCta(cta);
		}
	}

	/**
	 * Creates Inbox Info request and fetches the response.
	 *
	 * @param eDocInbox true, when called to launch EDOC inbox. False otherwise
	 */
	private void fetchInboxInfo(final boolean eDocInbox) {
		// Stores the total message count and resets PageCount to 1 before fetchMessageHeaders
		// reads it. With no messages, the header fetch is skipped.
		BenefitsApiClient.getInstance().getEDocInboxInfo(EDocRequests.createInboxInfoRequest(),
				new BenefitPlanListCallback() {

					@Override
					public void onSuccess(BaseResponse result) {
						if (result instanceof EDocInboxInfoResult) {
							EDocInboxInfoResult infoResult = (EDocInboxInfoResult) result;
							int totalCount = infoResult.getTotalCount();
							AppPreferences.getInstance(context).putInt("TotalInboxCnt", totalCount);
							AppPreferences.getInstance(context).putInt("PageCount", 1);
							if (totalCount > 0) {
								fetchMessageHeaders(eDocInbox);
							} else {
								dismissProgress();
								// false opens PostQueriesActivity and true opens
								// EDocInboxActivity, the same choice fetchMessageHeaders makes.
								if (!eDocInbox) {
									context.startActivity(new Intent(context, PostQueriesActivity.class));
								} else {
									context.startActivity(new Intent(context, EDocInboxActivity.class));
								}
							}
							MyBenefitsApplication.getInstance().trackEvent("Custom Benefits", "eDoc Launch", "launch_edoc");
						}
					}

					@Override
					public void onError(Throwable exception) {
						dismissProgress();
						CTAHandler.this.onError(exception.getLocalizedMessage());
					}
				});
	}

	/**
	 * Creates Message Headers request and fetches the response.
	 *
	 * @param eDocInbox true, when called to launch EDOC inbox. False otherwise
	 */
	private void fetchMessageHeaders(final boolean eDocInbox) {
		// fetchInboxInfo has just set PageCount to 1, so this request always fetches the first
		// page.
		int pageCount = AppPreferences.getInstance(context).getInt("PageCount");
		BenefitsApiClient.getInstance().getEDocMessageHeaders(EDocRequests.createMessageHeadersRequest(pageCount),
				new BenefitPlanListCallback() {

					@Override
					public void onSuccess(BaseResponse result) {
						// Closes the dialog before choosing a screen, so both outcomes leave it
						// closed.
						dismissProgress();
						EDocMessageHeadersResult headersResult = (EDocMessageHeadersResult) result;
						List<EDocMessageHeader> messageHeaderList = headersResult.geteDocMessageHeaderList();
						List<EDocMessageHeader> filteredHeaders = EDocRequests.filterValidHeaders(messageHeaderList);
						// An empty list, or a last header whose id is "0", leaves the stored
						// headers untouched. Otherwise the filtered list is stored for the screen
						// to read. Both cases open the same screen.
						if (filteredHeaders.size() == 0 || filteredHeaders.get(filteredHeaders.size() - 1).getId().equals("0")) {
							if (!eDocInbox) {
								context.startActivity(new Intent(context, PostQueriesActivity.class));
							} else {
								context.startActivity(new Intent(context, EDocInboxActivity.class));
							}
						} else {
							AppManager.getInstance().setEDocMessageHeaders(filteredHeaders);
							if (!eDocInbox) {
								context.startActivity(new Intent(context, PostQueriesActivity.class));
							} else {
								context.startActivity(new Intent(context, EDocInboxActivity.class));
							}
						}
					}

					@Override
					public void onError(Throwable exception) {
						dismissProgress();
						CTAHandler.this.onError(exception.getLocalizedMessage());
					}
				});
	}

	/**
	 * Initiates the flow for launch edoc.
	 * Step 1: Login(If not already logged in), Step2: Get Inbox Info
	 *
	 * @param eDocInbox whether to open Inbox screen or not.
	 */
	private void launchEdoc(boolean eDocInbox) {
		// A cached login result skips straight to inbox info. Only a missing one triggers the
		// login request first.
		EDocLoginResult eDocLoginResult = AppManager.getInstance().getEDocLoginResult();
		if (eDocLoginResult == null) {
			showProgress();
			fetchEdocLogin(eDocInbox);
		} else {
			// Already login, so directly move to InboxInfo
			showProgress();
			fetchInboxInfo(eDocInbox);
		}
	}

	private void requestAuthToken() {
		showProgress();
		// The presenter reports back through this handler's LoginCallback; onTokenReceived then
		// starts the Gardafen login with the token.
		LoginPresenter presenter = new LoginPresenter(this);
		AppPreferences prefs = AppPreferences.getInstance(MyBenefitsApplication.getAppContext());
		// The auth token result comes back through onTokenReceived, which starts the Gardafen
		// login.
		presenter.login(prefs.getBearerToken());
	}

	private void authenticate() {
		requestAuthToken();
	}

	/**
	 * Creates Progress Dialog For Loading Purpose.
	 */
	private void createProgressDialog() {
		// Not cancelable, so only dismissProgress can close it and the user cannot back out of a
		// pending flow.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(context.getResources().getString(R.string.pls_wait));
		// The indeterminate drawable of a new ProgressBar is mutated before tinting, so the
		// branding color does not leak into other progress bars that share the drawable's state.
		if (AppManager.getInstance() != null) {
			Drawable drawable =
					new ProgressBar(context).getIndeterminateDrawable().mutate();
			drawable.setColorFilter(
					AppManager.getInstance().getColorFor(
							AppManager.BrandingElements.LOADING_INDICATOR),
					PorterDuff.Mode.SRC_IN);

			progressDialog.setIndeterminateDrawable(drawable);
		}
	}

	/**
	 * Lets us dispatch to the correct action based on the app's CTA
	 *
	 * @param cta
	 */
	private void dispatchCta(CTA cta) {
		// a "Call" CTA asks for confirmation before the dial pad opens
		if (cta.getType().equalsIgnoreCase("Call")
				&& cta.getValue() != null
				&& cta.getValue().length() > 0) {
			// Reached only when the value is non-empty. Type matching in this method ignores case,
			// except for the customsso test, which is a case-sensitive contains.
			showCallDialog(cta.getValue());

		} else if (cta.getType().equalsIgnoreCase("LinktoURL")
				&& cta.getValue() != null) {
			if (cta.getSecondValue() != null && !TextUtils.isEmpty(cta.getSecondValue())) {
				// the second value is a code that is shown and copied before the link opens
				showGetCodeDialog(cta.getValue(), cta.getSecondValue());
			} else {
				openLink(cta.getValue());
			}

		} else if (cta.getType().equalsIgnoreCase("provider")) {
			openProviderSearch(cta);

		} else if (cta.getType().equalsIgnoreCase("Gardafen")) {
			launchGardafen();

		} else if (cta.getType().equalsIgnoreCase("eDoc")) {
			if (cta.getCtaCustomValues() != null && cta.getCtaCustomValues().size() > 0) {
				// Custom values are stored only when there are some; otherwise nothing is set here
				// before the launch.
				AppManager.getInstance().setCtaValues(cta.getCtaCustomValues());
			}
			// false sends the eDoc flow to PostQueriesActivity, while the eDocInbox branch below
			// passes true to open the inbox.
			launchEdoc(false);
		} else if (cta.getType().equalsIgnoreCase("eDocInbox")) {
			if (cta.getCtaCustomValues() != null && cta.getCtaCustomValues().size() > 0) {
				AppManager.getInstance().setCtaValues(cta.getCtaCustomValues());
			}
			launchEdoc(true);

		} else if (cta.getType().equalsIgnoreCase("Pharmacysearch")
				|| cta.getType().equalsIgnoreCase("PrescriptionPrices")) {
			openDrugSearch(cta, false);
		} else if (cta.getType().equalsIgnoreCase("Email")) {
			sendEmail(cta);
		} else if (cta.getType().equalsIgnoreCase("ShowCard")) {
			// for CTA's, we have to dispatch the CTA to the HomeActivity
			openHome(cta);
		} else if (cta.getType().equalsIgnoreCase("CustomURL")
				|| cta.getType().contains("customsso")) {
			// Matches "CustomURL" and any type containing "customsso"; the type string is sent as
			// the custom CTA name.
			launchCustomLink(cta);
		} else if (cta.getType().equalsIgnoreCase("Rain")) {

			// A type that matches none of the branches does nothing.
			openRainSplash();
		}
	}

	/*
	Call for API to get Custom CTA Link
	 */
	private void launchCustomLink(CTA cta) {
		// The dialog stays up until the helper reports through onLink or onError, and both dismiss
		// it.
		showProgress();
		CustomCTALinkRequest request = new CustomCTALinkRequest();
		request.setBenefitCode(cta.getBenefitCode());
		request.setCustomCTAName(cta.getType());
		CustomCtaLinkHelper helper = new CustomCtaLinkHelper(this);
		AppPreferences prefs = AppPreferences.getInstance(MyBenefitsApplication.getAppContext());
		helper.requestLink(request, prefs.getBearerToken());
	}

	public void showProgress() {
		// The dialog is built on first use and reused afterwards.
		if (progressDialog == null) {
			createProgressDialog();
		}
		progressDialog.show();
	}

	@Override
	public void onError(String message) {
		// Shared by the Gardafen, eDoc and custom link flows, and also by the helper through
		// CTAListener. It closes any progress dialog before showing the toast.
		dismissProgress();
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLink(String link) {
		dismissProgress();
		// A null or empty link only closes the dialog, with no toast.
		if (link != null && !TextUtils.isEmpty(link)) {
			openLink(link);
		}
	}

	@Override
	public void onTokenReceived(String token) {
		// The token comes from the LoginPresenter started in requestAuthToken.
		loginWithGardafen(token);
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Method to be called when CTA is clicked
	 *
	 * @param cta - CTA data which has details of CTA and state
	 */
	public void onCtaClicked(CTA cta) {
		// A null CTA or a CTA with no type is ignored, with no event tracked.
		if (cta != null && cta.getType() != null) {
			triggerPopupShown = cta.isHasTriggerPopup();
			if (triggerPopupShown) {
				MyBenefitsApplication.getInstance().trackEvent("Trigger_Popup",
						String.format("%s", "YES"),
						"trigger_popup_available");
				handleTriggerPopup(cta);
			} else {
				MyBenefitsApplication.getInstance().trackEvent("Trigger_Popup",
						String.format("%s", "NO"),
						"trigger_popup_available");
				dispatchCta(cta);
			}
			// Tracked for every accepted click after the popup or dispatch has started, whether or
			// not the popup was shown.
			MyBenefitsApplication.getInstance().trackEvent("My Benefits",
					String.format("Benefit_Use_%s_%s", cta.getType(), cta.getBenefitName()),
					String.format("benefit_%s", cta.getType()));
		}
	}
}
