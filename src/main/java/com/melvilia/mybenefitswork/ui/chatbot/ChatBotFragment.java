/*
 * Hosts the chatbot web page in a WebView-based view and bridges it to the app. Once the view is
 * created, future members get a billing-effective dialog instead of the chat. Other members load a
 * URL built from the cache when a network is available. The WebViewClient hides progress when a
 * page finishes, sends non-network URLs to other apps through ACTION_VIEW, and turns two exact
 * URLs into a logout or a CTA. The WebChromeClient answers geolocation prompts through a
 * LocationHelper, and this fragment forwards permission and settings results back to that helper.
 */
package com.melvilia.mybenefitswork.ui.chatbot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.base.BaseFragment;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.BenefitStrings;
import com.melvilia.core.model.CTA;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.BillingEffectiveDialogFragment;
import com.melvilia.mybenefitswork.helper.CTAHandler;
import com.melvilia.mybenefitswork.location.LocationHelper;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;
import com.melvilia.mybenefitswork.widget.BlueFishView;

public class ChatBotFragment extends BaseFragment {

    @BindView(R.id.wv_chatbot)
    BlueFishView chatBotView;
    private final String tag = ChatBotFragment.class.getSimpleName();
    /**
     * Created on each geolocation prompt and replaced by the next one; permission and activity
     * results are dropped while it is null.
     */
    private LocationHelper locationHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chatbot, container, false);
        ButterKnife.bind(this, rootView);
        initWebView();
        return rootView;
    }

    private void initWebView() {
        // JavaScript and DOM storage are enabled for the chat page. The two clients assigned next
        // are field initialisers, so they already exist when onCreateView runs.
        chatBotView.getSettings().setJavaScriptEnabled(true);
        chatBotView.getSettings().setDomStorageEnabled(true);
        chatBotView.setWebViewClient(webViewClient);
        chatBotView.setWebChromeClient(webChromeClient);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the progress shown in onViewCreated; it fires for every finished page,
            // including later navigations.
            hideProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Schemes such as tel: or mailto: are not network URLs, so they go to an external app.
            // Returning true stops the WebView from loading them even when no app handles them.
            if (!URLUtil.isNetworkUrl(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.logVerbose(tag, "No app found to open: " + url);
                }
                return true;
            } else {
                // The logout and Gardafen URLs must match exactly; any other network URL loads in
                // the WebView.
                if ((url != null) && (url.equals(BenefitStrings.CHATBOT_SESSION_EXPIRED))) {
                    logout();
                    return true;
                } else if ((url != null) && (url.equals(BenefitStrings.CHATBOT_REDIRECT_TO_GARDAFEN))) {
                    // Builds a bare CTA with only its type set and lets CTAHandler route it as if
                    // it were tapped from the dashboard, then hides the soft keyboard for the
                    // WebView.
                    final CTAHandler handler = new CTAHandler(requireContext(), getParentFragmentManager(),
                            CTAHandler.CTAFrom.DASHBOARD);
                    CTA cta = new CTA();
                    cta.setType("Gardafen");
                    handler.onCtaClicked(cta);
                    AndroidUtils.hideSoftKeyboard(view);
                    return true;
                }
            }
            // Any other http or https URL returns false and loads inside the WebView.
            return false;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The callback grants the origin, with the grant retained, only when a location was
            // actually obtained; otherwise it denies the origin without retaining the answer.
            locationHelper = new LocationHelper(getActivity(), new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(Location mLastLocation) {
                    if (mLastLocation != null) {
                        callback.invoke(origin, true, true);
                    } else {
                        callback.invoke(origin, false, false);
                    }
                }

                @Override
                public boolean shouldShowRationale() {
                    // No rationale is shown before the permission request.
                    return false;
                }
            });
            locationHelper.requestLocation();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 is handled; RESULT_OK counts as settings resolved, and any other
        // result as declined.
        if (requestCode == 101) {
            if (locationHelper != null) {
                if (resultCode == Activity.RESULT_OK) {
                    locationHelper.onSettingsResolved();
                } else {
                    locationHelper.onSettingsDeclined();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Progress is shown before branching, and every branch must end it, either directly or
        // through onPageFinished.
        showProgress();

        // A null member counts as not a future member, so the chat loads.
        boolean isFutureMember = AppManager.getInstance().getMember() != null && AppManager.getInstance().getMember().isFutureMember();

        if (isFutureMember) {
            hideProgressDialog();
            BillingEffectiveDialogFragment dialogFragment = BillingEffectiveDialogFragment.getInstance();
            dialogFragment.setListener(new BillingEffectiveDialogFragment.EffectiveDateListener() {
                @Override
                public void onClosed(String effectiveDate) {
                    // Closing the dialog leaves the chat for HomeActivity; the effective date is
                    // ignored.
                    navigateTo(HomeActivity.class, ActivityTransitions.makeFadeAnimationBundle(getActivity()));
                }
            });
            dialogFragment.show(getFragmentManager(), "DialogTag");
            chatBotView.setVisibility(View.GONE);
            MyBenefitsApplication.getInstance().trackEvent("Pre-Registration",
                    String.format("%s", "Chat"), "view_pre_registration");
        } else {
            if (isNetworkConnected()) {
                String chatbotUrl = BenefitStrings.buildChatbotUrlTemplate(getCache());
                chatBotView.loadUrl(chatbotUrl);
                LogUtils.logVerbose(tag, chatbotUrl);
                MyBenefitsApplication.getInstance().trackEvent("Other Member Actions",
                        "Chatbot", "chatbot");
            } else {
                showNoNetworkError();
                hideProgressDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which Android can deliver when the request is interrupted,
        // counts as denied. Only request code 100 is forwarded.
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 100) {
            if (locationHelper != null) {
                if (isGranted) {
                    locationHelper.onPermissionGranted();
                } else {
                    locationHelper.onPermissionDenied();
                }
            }
        }
    }

}
