/*
 * Holds app-wide configuration values read from Android resources through the context that
 * MyBenefitsApplication.getAppContext() returns, all fetched once when the class is first
 * initialized. String values are looked up through ResourceIds and integer values through
 * R.integer, and two chatbot endpoints are built by appending fixed paths to one resource. Every
 * field except token is final, so these values cannot change while the class stays loaded.
 * buildChatbotUrlTemplate is the one value built on demand: it fills a resource template from the
 * access token and member held in AppPreferences.
 */
package com.melvilia.core.api;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.R;
import com.melvilia.core.ResourceIds;
import com.melvilia.core.prefs.AppPreferences;

/**
 * Static fields initialize in declaration order the first time the class is touched, so
 * getAppContext() must already return a usable context by then; if any lookup throws, Java reports
 * ExceptionInInitializerError and every later use of the class fails with NoClassDefFoundError.
 */
public class BenefitStrings {
    // class for any http related strings
    public static final String API_BASE_URL = MyBenefitsApplication.getAppContext().getString(ResourceIds.api_base_url);
    public static final String BENEFIT_BASE_URL = MyBenefitsApplication.getAppContext().getString(ResourceIds.benefit_base_url);
    public static final String PLATFORM_APP_ID = MyBenefitsApplication.getAppContext().getString(ResourceIds.platform_app_id);
    public static final String API_KEY = BENEFIT_BASE_URL;
    public static final String DEALS_API_KEY = MyBenefitsApplication.getAppContext().getString(ResourceIds.deals_api_key);
    public static final String SPOTAWELLNESS_API_KEY = MyBenefitsApplication.getAppContext().getString(ResourceIds.spotawellness_api_key);
    public static final String E_CARD_URL = MyBenefitsApplication.getAppContext().getString(ResourceIds.e_card_url);
    public static final int DEFAULT_ADJUSTMENT = MyBenefitsApplication.getAppContext().getResources().getInteger(R.integer.default_adjustment);
    public static final int DEFAULT_FORCE_ADJUSTMENT = MyBenefitsApplication.getAppContext().getResources().getInteger(R.integer.default_force_adjustment);
    public static final int DEFAULT_QUALITY = MyBenefitsApplication.getAppContext().getResources().getInteger(R.integer.default_quality);
    public static final int DEFAULT_SENSITIVITY = MyBenefitsApplication.getAppContext().getResources().getInteger(R.integer.default_sensitivity);
    public static final int MEMBER_MESSAGE_POST_INTERVAL = MyBenefitsApplication.getAppContext().getResources().getInteger(R.integer.member_message_post_interval);
    /**
     * The fixed path is appended as-is with no separator handling, so a chatbot base ending in a
     * slash would produce a double slash before chatbot_session_expired.
     */
    public static final String CHATBOT_SESSION_EXPIRED = MyBenefitsApplication.getAppContext().getString(ResourceIds.chatbot_base_url) + "/chatbot_session_expired";
    public static final String CHATBOT_REDIRECT_TO_GARDAFEN = MyBenefitsApplication.getAppContext().getString(ResourceIds.chatbot_base_url) + "/redirect_to_gardafen";
    public static final String BRAINTREE_PLAN = MyBenefitsApplication.getAppContext().getResources().getString(ResourceIds.braintree_plan);
    public static final String GARDAFEN_KEY = MyBenefitsApplication.getAppContext().getString(ResourceIds.gardafen_key);
    public static final String PIWIK_URL = MyBenefitsApplication.getAppContext().getString(ResourceIds.piwik_url);
    public static final int PIWIK_SITE_ID = MyBenefitsApplication.getAppContext().getResources().getInteger(R.integer.piwik_site_id);
    /**
     * Base URL and "token" header value of the pay-advance (Rain) API. token is not final: the
     * Rain client reads it for every request.
     */
    public static final String baseUrl = MyBenefitsApplication.getAppContext().getString(ResourceIds.rain_base_url);
    public static String token = MyBenefitsApplication.getAppContext().getString(ResourceIds.rain_token);
    /**
     * The 3DES secret of TripleDesEncryptor.
     */
    public static final String secretKey = MyBenefitsApplication.getAppContext().getString(ResourceIds.secret_key);

    static {
        // looked up, but the value is not kept
        MyBenefitsApplication.getAppContext().getResources().getString(ResourceIds.pcp_plan);
    }

    public static final String PCP_PROVIDER = MyBenefitsApplication.getAppContext().getResources().getString(ResourceIds.pcp_provider);
    public static final String MY_INSURANCE_GROUP_NUMBER = MyBenefitsApplication.getAppContext().getResources().getString(ResourceIds.my_insurance_group_number);
    public static final String REWARD = MyBenefitsApplication.getAppContext().getResources().getString(ResourceIds.reward);
    /**
     * The qualified name skips Java's forward-reference check, so this field gets the base URL
     * only because it comes after BENEFIT_BASE_URL; moved above it, it would compile and silently
     * hold null.
     */
    public static final String WEBVIEW_BASE_URL = BenefitStrings.BENEFIT_BASE_URL;

    /**
     * Reads the template resource afresh on each call and replaces six literal placeholders in
     * turn, each String.replace covering every occurrence: a template u=USER_TOKEN&g=GROUP_ID with
     * token abc and group 42 becomes u=abc&g=42. Values go in exactly as returned, and since
     * replacements run in sequence, a value containing a later placeholder word is rewritten as
     * well. String.replace throws NullPointerException on a null replacement, so the access token,
     * the member and the directly inserted fields must be non-null.
     */
    public static final String buildChatbotUrlTemplate(AppPreferences appPreferences) {
        return MyBenefitsApplication.getAppContext().getString(ResourceIds.chatbot_url_template)
                .replace("USER_TOKEN", appPreferences.getAccessToken())
                .replace("GROUP_ID", appPreferences.getMember().getGroupId())
                .replace("MEMBER_ID", String.valueOf(appPreferences.getMember().getMemberId()))
                .replace("FIRST_NAME", appPreferences.getMember().getFirstName())
                .replace("MEMBER_TYPE", String.valueOf(appPreferences.getMember().getMemberType()))
                .replace("ORIGINAL_M_ID", appPreferences.getMember().parseMemberIdFromDependent());
    }
}
