/*
 * Fetches the link for a custom CTA through BenefitsApiClient, sending the given bearer token, and
 * reports to a CTAListener. On success it passes the link from the response; on failure it passes
 * the exception message. Each requestLink call sends its own request with its own callback.
 */
package com.melvilia.mybenefitswork.helper;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.api2.CustomCtaLinkResponse;
import com.melvilia.core.webservice.request.CustomCTALinkRequest;

/**
 * Helper class to get CTA link for Custom CTA.
 */

public class CustomCtaLinkHelper {
    private CTAListener listener;

    /**
     * Constructor for the Helper Class
     *
     * @param ctaListener
     */
    public CustomCtaLinkHelper(CTAListener ctaListener) {
        this.listener = ctaListener;
    }

    /**
     * Requests for Custom cta new link
     *
     * @param request
     * @param token
     */

    public void requestLink(CustomCTALinkRequest request, String token) {
        BenefitsApiClient.getInstance().getCustomCtaLink(
                token,
                request,
                new BenefitPlanListCallback() {

                    @Override
                    public void onSuccess(BaseResponse result) {
                        CustomCtaLinkResponse response = (CustomCtaLinkResponse) result;
                        // The link is passed on as returned. CTAHandler.onLink ignores a null or
                        // empty link apart from closing its dialog.
                        listener.onLink(response.getCustomCtaLink().getLink());
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // getMessage may be null; the listener receives it unchanged.
                        listener.onError(exception.getMessage());
                    }
                });
    }
}
