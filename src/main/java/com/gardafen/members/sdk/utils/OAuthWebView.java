package com.gardafen.members.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hidden web view that logs in through a configured OAuth form
 * and reads the tokens from the final redirect URL.
 */
public final class OAuthWebView extends WebView {

  private MainActivity activity; // Activity used to show error banners
  private DualFlagCallback callback; // Receives the result of the OAuth attempt
  private ViewGroup container; // Container the web view is added to

  public boolean passwordChangeDetected; // Set when the change password page is reached
  private boolean showErrors = true; // Should the error be displayed as an errorBanner?
  private int redirectCount; // Number of pages loaded so far
  /**
   * Stays -1 when the config has no max_redirects; the constructor treats that as invalid and
   * fails at once.
   */
  private int maxRedirects = -1; // The maximum number of pages to load. -1 means not configured

  private String usernameFieldId = ""; // The String id of the username field in the HTML DOM
  private String passwordFieldId = ""; // The String id of the password field in the HTML DOM
  private String loginButtonId = ""; // The String id of the login button in the HTML DOM
  private String errorElementId = ""; // The String id of the error element in the HTML DOM

  private String changePasswordUrlMatch = ""; // When the URL contains this String, the change password page is shown
  private String changePasswordFieldId = ""; // Password field where you put your (new) password in a change password form
  private String changePasswordConfirmId = ""; // Password confirmation field
  private String changePasswordSubmitId = ""; // Submit button of the change password form
  private String errorClassName = ""; // Error class name to find the error using JS

  private String username = ""; // Username required to fill out the login form
  private String password = ""; // Password required to fill out the login form

  private JSONArray stopConditions; // URL parts that end the OAuth attempt with a fallback
  private JSONArray conditions; // URL parts that must all be present before the tokens are read

  /**
   * Fires after 20 s with no finished page and stops the attempt with a fallback.
   */
  private Runnable timeoutRunnable = () -> onTimeout(); // Timeout function to dismiss if the WebView is idle
  private Handler handler; // Handler to run the timeout after a set delay

  public OAuthWebView(MainActivity activity, String oauthFlowUrl, JSONObject oauthConfig, ViewGroup container, boolean showErrors, DualFlagCallback callback) {
    super(activity);
    this.container = container;
    this.callback = callback;
    this.activity = activity;
    this.showErrors = showErrors;
    this.handler = new Handler();
    // A zero size keeps the web view hidden while it still loads pages inside the container.
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
    setLayoutParams(params);
    username = oauthConfig.optString("username");
    password = oauthConfig.optString("password");

    this.usernameFieldId = oauthConfig.optString("form_element_username");
    this.passwordFieldId = oauthConfig.optString("form_element_password");
    this.loginButtonId = oauthConfig.optString("form_element_login_button");
    // Span or text element ID to look for displaying an "Incorrect login" message
    this.errorElementId = oauthConfig.optString("form_element_error");

    this.changePasswordUrlMatch = oauthConfig.optString("oauth_change_password_url_match");
    this.changePasswordFieldId = oauthConfig.optString("form_element_change_password");
    this.changePasswordConfirmId = oauthConfig.optString("form_element_change_password_confirm");
    this.changePasswordSubmitId = oauthConfig.optString("form_element_change_password_submit");
    this.errorClassName = oauthConfig.optString("form_element_change_password_error_class");

    this.maxRedirects = oauthConfig.optInt("max_redirects", -1);

    stopConditions = oauthConfig.optJSONArray("stop_conditions");
    conditions = oauthConfig.optJSONArray("conditions");

    // Any required setting left empty ends the attempt before a page loads; an empty
    // stop_conditions array is allowed.
    if (username.isEmpty()
        || password.isEmpty()
        || usernameFieldId.isEmpty()
        || passwordFieldId.isEmpty()
        || loginButtonId.isEmpty()
        || conditions == null || conditions.length() == 0
        || stopConditions == null
        || maxRedirects == -1) {
      failOauth("error processing oauth params", true);
      return;
    }

    setWebChromeClient(new WebChromeClient());
    // Cache, form data, SSL choices and cookies are cleared so no earlier session changes this
    // login.
    clearSslPreferences();
    clearCache(true);
    clearFormData();
    getSettings().setJavaScriptEnabled(true);
    getSettings().setDomStorageEnabled(true);
    getSettings().setAppCacheEnabled(false);
    getSettings().setLoadsImagesAutomatically(false);
    getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
    getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

    clearCookies(activity);

    setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Do nothing (let the WebView work)
        return false;
      }

      @Override
      public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);
        if (url == null) return;
        resetTimeout();
        Logger.debug(this, "oauth redirect, url: " + url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          // errorElementId is put into the script as it is; the reply is the JSON text of the
          // element's content, and "null" when the element does not exist.
          OAuthWebView.this.evaluateJavascript("document.getElementById('" + errorElementId + "').textContent;", errorText -> handleErrorResult(url, errorText));
        } else {
          // Cannot handle errors before api 19
          handlePageUrl(null, url);
        }
        // The count goes up after the check is started, so the page just handled is not yet
        // counted when handlePageUrl compares it.
        redirectCount++;
      }

      private void handleErrorResult(String url, String errorText) {
        handlePageUrl(errorText, url);
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
          failOauth("web resource error", true);
        }
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        failOauth("ssl error", true);
      }
    });

    container.addView(this);
    this.loadUrl(oauthFlowUrl);
    resetTimeout();
  }

  /**
   * An empty condition array always matches, which is why the constructor rejects it.
   */
  private boolean matchesAllConditions(String url, JSONArray conditions) {
    // True only if the url contains every condition
    for (int i = 0; i < conditions.length(); i++) {
      if (!url.contains(conditions.optString(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * An empty stop array never matches.
   */
  private boolean matchesAnyStopCondition(String url, JSONArray stopConditions) {
    // True if the url contains any of the stop conditions
    for (int i = 0; i < stopConditions.length(); i++) {
      if (url.contains(stopConditions.optString(i))) {
        return true;
      }
    }
    return false;
  }

  private void clearCookies(Context context) {
    // Clear all the cookies
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      CookieManager.getInstance().removeAllCookies(null);
      CookieManager.getInstance().flush();
    } else {
      // Clear the cookies using a sync manager
      CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
      cookieSyncMngr.startSync();
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.removeAllCookie();
      cookieManager.removeSessionCookie();
      cookieSyncMngr.stopSync();
      cookieSyncMngr.sync();
    }
  }

  private void clickSubmit(String html) {
    // Execute a js click() on the change password form
    loadUrl("javascript:var Submit = document.getElementById('" + changePasswordSubmitId + "').click();");
  }

  private void onTimeout() {
    // The page took too long to load
    this.stopLoading();
    failOauth("webview loading timeout", true);
  }

  /**
   * A non-empty error text means the new password was refused; an empty or "null" reply asks for a
   * new password instead.
   */
  private void onErrorText(String json) {
    Logger.debug(this, errorClassName + " element value: " + json);
    if (json != null && !json.isEmpty() && !json.equals("null") && !json.equals("\"\"")) {
      if (SdkState.baseHelper != null && SdkState.baseHelper.isTablet()) {
        Crashlytics.logException(new Exception("OAuthFailed: " + json));
      }
      if (showErrors) {
        activity.showErrorBanner(json.replace("\"", ""));
      }
      if (this.callback != null) {
        this.callback.onFlags(false, false);
      }
    } else {
      this.callback.onFlags(false, true);
    }
  }

  /**
   * Removes only the first OAuthWebView found in the container and clears every pending timeout.
   */
  private void failOauth(String reason, boolean fallback) {
    Logger.warn(this, "oauthFallback, reason: " + reason);
    if (SdkState.baseHelper != null) {
      SdkState.baseHelper.trackEvent("Oauth login fallback", reason, "");
    }
    handler.removeCallbacksAndMessages(null);
    for (int i = 0; i < container.getChildCount(); i++) {
      View child = container.getChildAt(i);
      if (child instanceof OAuthWebView) {
        container.removeViewAt(i);
        break;
      }
    }
    if (this.callback != null) {
      this.callback.onFlags(fallback, false);
    }
  }

  private void handlePageUrl(final String json, String url) {
    // Error text on the login page is treated as wrong credentials, so no fallback is asked for.
    if (json != null && !json.equals("null") && !json.equals("\"\"")) {
      // The form page shows an error
      if (showErrors) {
        activity.showErrorBanner(SdkState.baseHelper.getLocalizedString("Incorrect Username or Password"));
      }
      failOauth(json, false);
      return;
    }
    // Too many pages loaded
    if (redirectCount >= maxRedirects) {
      failOauth("oauth max redirects count reached", true);
      return;
    }
    // The current page matches a stop condition
    if (matchesAnyStopCondition(url, stopConditions)) {
      failOauth("oauth stop condition detected", true);
      return;
    }
    // On the change password page, read its error message
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !changePasswordUrlMatch.isEmpty() && url.contains(changePasswordUrlMatch)) {
      passwordChangeDetected = true;
      handler.removeCallbacksAndMessages(null);
      evaluateJavascript("document.getElementsByClassName('" + errorClassName + "')[0].textContent;", (errorText) -> onErrorText(errorText));
    } else if (!matchesAllConditions(url, conditions)) {
      // Fill in the login form and submit it
      loadUrl("javascript:var eUsername = document.getElementById('" + usernameFieldId + "').value=" + JSONObject.quote(username) + "; var ePassword = document.getElementById('" + passwordFieldId + "').value=" + JSONObject.quote(password) + "; var eLoginButton = document.getElementById('" + loginButtonId + "').click();");
    } else {
      handler.removeCallbacksAndMessages(null);
      // Read the tokens from the URL fragment
      try {
        URI uri = new URI(url);
        // Tokens come from the URL fragment; with no fragment getFragment returns null and the
        // catch below turns that into a fallback.
        String[] frags = uri.getFragment().split("&");
        String refresh_token = "";
        String access_token = "";
        for (String s: frags) {
          if (s.startsWith("refresh_token=")) {
            refresh_token = s.replace("refresh_token=", "");
          } else if (s.startsWith("access_token=")) {
            access_token = s.replace("access_token=", "");
          }
        }
        // Both tokens must be present, otherwise the login falls back.
        if (access_token.isEmpty() || refresh_token.isEmpty()) {
          failOauth("error retrieving oauth tokens", true);
          return;
        }
        SdkState.putBooleanPref("pref_did_log_in", true);
        Logger.debug(this, "oauth login success");
        final JSONObject body = new JSONObject();
        body.put("jwt_token", access_token);
        body.put("refresh_token", refresh_token);
        SdkState.gardafenApi.storeOAuthTokens(body);
        this.callback.onFlags(true, false);
      } catch (Exception e) {
        failOauth("error parsing oauth response", true);
      }
    }
  }

  private void resetTimeout() {
    this.handler.removeCallbacksAndMessages(null);
    // Any earlier timeout is removed first, so only one timeout is ever pending.
    this.handler.postDelayed(timeoutRunnable, 20000);
  }

  @SuppressLint("NewApi")
  public void fillCredentials(String password, DualFlagCallback callback) {
    this.callback = callback;
    // Fill in both password fields, then submit the change password form
    String quotedPassword = JSONObject.quote(password);
    // The keyup event on the confirm field is sent before the submit click, letting page scripts
    // react to the typed value.
    this.evaluateJavascript("document.getElementById('" + changePasswordFieldId + "').value=" + quotedPassword + ";document.getElementById('" + changePasswordConfirmId + "').value=" + quotedPassword + ";document.getElementById('" + changePasswordConfirmId + "').dispatchEvent(new KeyboardEvent('keyup',{'key':'Enter'}));", (value) -> {
      clickSubmit(value);
    });
    // Cancels out the page load the submit causes, so a password change does not use up one of the
    // redirects.
    redirectCount--;
  }
}
