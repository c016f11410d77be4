/*
 * Holds app-wide session state in one lazily created shared instance: the signed-in member, cards,
 * balance, message results, favorites, dashboard flags and the branding used to color the UI.
 * Screens write values through plain setters and read them back through getters. Lists are stored
 * and returned by reference, so a caller that edits a returned list changes the shared state.
 * getColorFor maps each BrandingElements constant to a field of the branding's primary or
 * secondary element colors, and falls back to defaultColorFor when the branding or the chosen
 * value is missing. init(Context) must run before the login-redirect methods, since it is the only
 * place loginSession is set.
 */
package com.melvilia.core.utils;

import android.content.Context;
import android.graphics.Color;

import com.melvilia.core.federatedlogin.model.LoginCallback;
import com.melvilia.core.federatedlogin.model.LoginEngine;
import com.melvilia.core.federatedlogin.model.LoginRedirectionIntent;
import com.melvilia.core.loginredirect.LoginRedirectProvider;
import com.melvilia.core.model.Branding;
import com.melvilia.core.model.CTACustomValues;
import com.melvilia.core.model.Card;
import com.melvilia.core.model.Member;
import com.melvilia.core.webservice.response.edoc.EDocLoginResult;
import com.melvilia.core.webservice.response.edoc.EDocMessageHeader;
import com.melvilia.core.webservice.response.edoc.GetMessageResult;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    /**
     * Created on the first getInstance call; every later call returns this same object, so the
     * fields below act as process-wide state.
     */
    private static AppManager instance;
    /**
     * Null until setMember runs; getMember hands back whatever was stored, including null.
     */
    private Member member;
    private GetMessageResult messageResult;
    private EDocLoginResult eDocLoginResult;
    private List<EDocMessageHeader> eDocMessageHeaders;
    private List<Card> cards;
    /**
     * Starts as an empty list so getCtaValues returns non-null before any setter runs;
     * setCtaValues replaces the reference rather than copying into it.
     */
    private List<CTACustomValues> ctaValues = new ArrayList<>();
    private int tabIndex = 0;
    private Branding branding;
    /**
     * Set only by init(Context). getSessionId, buildLoginRedirect and getLoginUrl dereference it
     * without a check, while getHomeActivityName falls back to a fixed class name when it is still
     * null.
     */
    private LoginRedirectProvider loginSession;
    private boolean emailVerified;
    private boolean restored = false;
    private boolean inProgress = false;
    /**
     * Has no setter: callers add and remove IDs on the list returned by getPendingIds, which is
     * this same instance.
     */
    private List<Integer> pendingIds = new ArrayList<>();
    /**
     * Starts true, unlike the other boolean flags here, which start false.
     */
    private boolean enabled = true;
    private boolean featureEnabled;
    private String lastQuery = "";
    /**
     * Read by isFavoriteId; it starts empty so that lookup works before setFavoriteIds is ever
     * called.
     */
    private ArrayList<Integer> favoriteIds = new ArrayList<>();
    private boolean dashboardLoaded;
    /**
     * Set by a screen that changed what the dashboard shows; the dashboard reloads on its next
     * resume and clears it.
     */
    private boolean refreshPending;
    /**
     * Starts at 0.0 and changes only through setBalance.
     */
    private double balance;

    /**
     * Builds the instance on the first call only; each later call returns the stored one.
     */
    public static AppManager getInstance() {
        if (instance == null)
            instance = new AppManager();
        return instance;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public void setFeatureEnabled(boolean featureEnabled) {
        this.featureEnabled = featureEnabled;
    }

    public void setBranding(Branding b) {
        branding = b;
    }

    public void setDeviceToken(String token) {
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    public void setCtaValues(List<CTACustomValues> values) {
        ctaValues = values;
    }

    public void setRestored(boolean value) {
        restored = value;
    }

    public void setFavoriteIds(ArrayList<Integer> favIds) {
        favoriteIds = favIds;
    }

    public void setEDocLoginResult(EDocLoginResult result) {
        eDocLoginResult = result;
    }

    public void setEDocMessageHeaders(List<EDocMessageHeader> headers) {
        eDocMessageHeaders = headers;
    }

    public void setLastQuery(String query) {
        lastQuery = query;
    }

    public void setEmailVerified(boolean value) {
        emailVerified = value;
    }

    public void setDashboardLoaded(boolean value) {
        dashboardLoaded = value;
    }

    /**
     * Supplies the fallback color for an element when the branding gives none. The 14 elements in
     * the condition are the primary group that getColorFor reads from primaryElementColors; they
     * start from one fixed hex value, replaced by the primary model's base color when branding has
     * a primary model. Every other element starts from a second fixed value, replaced by the
     * secondary model's base color when present.
     */
    private int defaultColorFor(BrandingElements element) {
        String color = "#6baa37";
        if (element == BrandingElements.APP_TOP_BAR || element == BrandingElements.APP_BOTTOM_BAR || element == BrandingElements.DASHBOARD_NEAR_BY_ICON ||
                element == BrandingElements.DASHBOARD_MY_BENEFITS_HEADER || element == BrandingElements.PLS_ADVANCED_ICON ||
                element == BrandingElements.PLS_CLUSTER_MAP_PIN || element == BrandingElements.PSD_HEADER_BG || element == BrandingElements.PSD_REVIEW_LOC_PIN ||
                element == BrandingElements.MORE_LIST_BG || element == BrandingElements.MY_DEP_EDIT_ICON_BG ||
                element == BrandingElements.USER_SETTINGS_SWITCH_ON || element == BrandingElements.SUB_BENEFITS_CTA_BG ||
                element == BrandingElements.SUB_BENEFITS_GRADIENT_LAYER || element == BrandingElements.ADD_RATING_STAR_BG) {
            color = "#002855";

            // A primary model overrides the fixed default with its base color, and that base color
            // may itself be null.
            if (branding != null && branding.getPrimaryColorModel() != null) {
                color = branding.getPrimaryColorModel().getColor();
            }
        } else {
            if (branding != null && branding.getSecondaryColorModel() != null) {
                color = branding.getSecondaryColorModel().getColor();
            }
        }

        // Color.parseColor turns a string such as "#RRGGBB" into an ARGB int and throws
        // IllegalArgumentException on a string it cannot parse; a null color skips parsing and
        // yields 0, the fully transparent int.
        return color != null ? Color.parseColor(color) : 0;
    }

    /**
     * Resolves the ARGB color for one UI element. Primary-group elements read color5 through
     * color18 from the primary model's element colors, in enum order, and the rest read color19
     * through color35 from the secondary model's. For example, with branding set and a primary
     * model whose color5 is null, APP_TOP_BAR leaves color null. The result then comes from
     * defaultColorFor(APP_TOP_BAR), which returns the primary model's base color.
     */
    public int getColorFor(BrandingElements element) {
        String color = null;

        // Without any branding the switch is skipped and each element gets its built-in default.
        if (branding == null) {
            return defaultColorFor(element);
        } else {
            switch (element) {
                case APP_TOP_BAR:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor5();
                    }
                    break;

                case APP_BOTTOM_BAR:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor6();
                    }
                    break;

                case DASHBOARD_NEAR_BY_ICON:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor7();
                    }
                    break;

                case DASHBOARD_MY_BENEFITS_HEADER:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor8();
                    }
                    break;

                case PLS_ADVANCED_ICON:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor9();
                    }
                    break;

                case PLS_CLUSTER_MAP_PIN:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor10();
                    }
                    break;

                case PSD_HEADER_BG:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor11();
                    }
                    break;

                case PSD_REVIEW_LOC_PIN:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor12();
                    }
                    break;

                case MORE_LIST_BG:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor13();
                    }
                    break;

                case MY_DEP_EDIT_ICON_BG:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor14();
                    }
                    break;

                case USER_SETTINGS_SWITCH_ON:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor15();
                    }
                    break;

                case SUB_BENEFITS_CTA_BG:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor16();
                    }
                    break;

                case SUB_BENEFITS_GRADIENT_LAYER:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor17();
                    }
                    break;

                case ADD_RATING_STAR_BG:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getPrimaryElementColors().getColor18();
                    }
                    break;

                case LOADING_INDICATOR:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor19();
                    }
                    break;

                case APP_BOTTOM_BAR_SELECTED_ITEM:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor20();
                    }
                    break;

                case DASHBOARD_TAB_BAR_SELECTED_ITEM:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor21();
                    }
                    break;

                case DASHBOARD_FAV_SORT_ICON:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor22();
                    }
                    break;

                case DASHBOARD_CTA:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor23();
                    }
                    break;

                case DASHBOARD_PAGE_INDICATOR:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor24();
                    }
                    break;

                case SORT_FAV_INSTRUCTION_BG:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor25();
                    }
                    break;

                case SORT_BENEFITS_INSTRUCTION_BG:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor26();
                    }
                    break;

                case PLS_REVIEW_STAR_TITLE:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor27();
                    }
                    break;

                case PSD_CONS_REVIEW_STAR_TITLE:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor28();
                    }
                    break;

                case PSD_CUS_START_TITLE:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor29();
                    }
                    break;

                case DRUG_SEARCH_NAME:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor30();
                    }
                    break;

                case PROFILE_SAME_AS_BILLING_ADDRESS:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor31();
                    }
                    break;

                case PROFILE_CANCEL_MEMBERSHIP:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor32();
                    }
                    break;

                case MORE_LIST_SELECTION:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor33();
                    }
                    break;

                case MY_DEPENDENTS_INITIALS_BG:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor34();
                    }
                    break;

                case CONTACT_US_REPORT_BUG:
                    if (branding.getSecondaryColorModel() != null) {
                        color = branding.getSecondaryColorModel().getSecondaryElementColors().getColor35();
                    }
                    break;

                // Reached only by a constant that has no case above. Every current
                // BrandingElements constant has one, so only a newly added constant lands here and
                // takes the primary base color.
                default:
                    if (branding.getPrimaryColorModel() != null) {
                        color = branding.getPrimaryColorModel().getColor();
                    }
                    break;
            }
        }

        // A missing model or a null field leaves color null, which falls through to
        // defaultColorFor instead of returning 0 directly.
        return color != null ? Color.parseColor(color) : defaultColorFor(element);
    }

    public Branding getBranding() {
        return branding;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller are seen by every other
     * reader.
     */
    public List<CTACustomValues> getCtaValues() {
        return ctaValues;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Returns the stored list itself; isFavoriteId reads through this getter, so changes made to
     * it by callers affect later lookups.
     */
    public ArrayList<Integer> getFavoriteIds() {
        return favoriteIds;
    }

    public EDocLoginResult getEDocLoginResult() {
        return eDocLoginResult;
    }

    public String getLastQuery() {
        return lastQuery;
    }

    /**
     * Returns the provider's getFaqActivity value; init(Context) must have run first.
     */
    public String getSessionId() {
        return loginSession.getFaqActivity();
    }

    /**
     * Uses the provider's home activity once init has set it; before that it returns a fixed,
     * fully qualified class name.
     */
    public String getHomeActivityName() {
        if (loginSession != null) {
            return loginSession.getHomeActivity();
        }

        return "com.melvilia.mybenefitswork.ui.home.HomeActivity";
    }

    public List<Integer> getPendingIds() {
        return pendingIds;
    }

    /**
     * Delegates building the redirect to the provider created in init, passing the context and
     * callback through unchanged.
     */
    public LoginRedirectionIntent buildLoginRedirect(LoginEngine context, LoginCallback callback) {
        return loginSession.createRedirection(context, callback);
    }

    public Member getMember() {
        return member;
    }

    public GetMessageResult getMessageResult() {
        return messageResult;
    }

    public List<Card> getCards() {
        return cards;
    }

    /**
     * Returns the provider's getWebViewActivity value; this also needs init to have run first.
     */
    public String getLoginUrl() {
        return loginSession.getWebViewActivity();
    }

    public double getBalance() {
        return balance;
    }

    public List<EDocMessageHeader> getEDocMessageHeaders() {
        return eDocMessageHeaders;
    }

    /**
     * Builds the login-redirect provider from the factory; calling it again replaces the previous
     * provider.
     */
    public void init(Context context) {
        loginSession = LoginRedirectProvider.LoginRedirectProviderFactory.create(context);
    }

    public boolean isRestored() {
        return restored;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setRefreshPending(boolean value) {
        refreshPending = value;
    }

    public boolean isDashboardLoaded() {
        return dashboardLoaded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Scans favoriteIds linearly. Each Integer is unboxed before ==, so the test compares values,
     * not references. With favorites [4, 9], isFavoriteId(9) returns true and isFavoriteId(5)
     * returns false. An empty list returns false without looping.
     */
    public boolean isFavoriteId(int advId) {
        ArrayList<Integer> favoriteIds = getFavoriteIds();

        if (!favoriteIds.isEmpty()) {
            for (Integer integer : favoriteIds) {
                if (integer == advId) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public void setInProgress(boolean value) {
        inProgress = value;
    }

    public void setMember(Member m) {
        member = m;
    }

    public void setMessageResult(GetMessageResult result) {
        messageResult = result;
    }

    /**
     * Stores the caller's list reference; getCards returns it unchanged and is null until this is
     * first called.
     */
    public void setCards(List<Card> c) {
        cards = c;
    }

    public void setBalance(double b) {
        balance = b;
    }

    /**
     * The first 14 constants form the primary group and the remaining 17 the secondary group, in
     * both getColorFor and defaultColorFor. A new constant needs its own case in getColorFor and,
     * if it belongs to the primary group, an entry in defaultColorFor's condition.
     */
    public enum BrandingElements {
        APP_TOP_BAR,
        APP_BOTTOM_BAR,
        DASHBOARD_NEAR_BY_ICON,
        DASHBOARD_MY_BENEFITS_HEADER,
        PLS_ADVANCED_ICON,
        PLS_CLUSTER_MAP_PIN,
        PSD_HEADER_BG,
        PSD_REVIEW_LOC_PIN,
        MORE_LIST_BG,
        MY_DEP_EDIT_ICON_BG,
        USER_SETTINGS_SWITCH_ON,
        SUB_BENEFITS_CTA_BG,
        SUB_BENEFITS_GRADIENT_LAYER,
        ADD_RATING_STAR_BG,
        LOADING_INDICATOR,
        APP_BOTTOM_BAR_SELECTED_ITEM,
        DASHBOARD_TAB_BAR_SELECTED_ITEM,
        DASHBOARD_FAV_SORT_ICON,
        DASHBOARD_CTA,
        DASHBOARD_PAGE_INDICATOR,
        SORT_FAV_INSTRUCTION_BG,
        SORT_BENEFITS_INSTRUCTION_BG,
        PLS_REVIEW_STAR_TITLE,
        PSD_CONS_REVIEW_STAR_TITLE,
        PSD_CUS_START_TITLE,
        DRUG_SEARCH_NAME,
        PROFILE_SAME_AS_BILLING_ADDRESS,
        PROFILE_CANCEL_MEMBERSHIP,
        MORE_LIST_SELECTION,
        MY_DEPENDENTS_INITIALS_BG,
        CONTACT_US_REPORT_BUG
    }
}
