/*
 * Shows the member's benefits dashboard: a banner pager, a benefit list, a provider area with two
 * tabs, buy-up and directory prompts, and an effective-date countdown. DashboardPresenter does the
 * loading, and it reports back through the ProviderView methods here (showBenefits, showBanners,
 * showResult, showError, hideLoading, showEmptyState). onCreate builds the presenter, onCreateView
 * binds every view, and onStart starts a load once per pause cycle. onResume reloads when
 * AppManager has a refresh pending. Other screens report back through onActivityResult under
 * request codes 101, 102 and 105. The benefits list and pendingBenefitIndex are shared between the
 * click handlers and those results.
 */
package app.dashboard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.support.helpers.SessionTimeoutTimer;
import app.base.BaseFragment;

import com.google.android.material.tabs.TabLayout;
import com.myntra.coachmarks.a_2;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Banner;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.CTA;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.ColorUtils;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.core.widget.bubble.BannerIndicator;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.DirectoryWelcomDialogFragment;
import com.melvilia.mybenefitswork.helper.CTAHandler;
import com.melvilia.mybenefitswork.helper.CoachMarkFactory;
import com.melvilia.mybenefitswork.location.LocationHelper;
import com.melvilia.mybenefitswork.reorder.BenefitReorderActivity;
import com.melvilia.mybenefitswork.ui.benefitdirectory.BenefitsDirectoryActivity;
import com.melvilia.mybenefitswork.ui.dependent.details.compass.CompassBenefitDetailsActivity;
import com.melvilia.mybenefitswork.ui.mybenefits.banner.BannerPagerAdapter;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.BenefitsDescriptionActivity;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.BenefitsAdapter;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.subcategory.BenefitSubCategoryActivity;
import com.melvilia.mybenefitswork.ui.mybenefits.provider.FavoritesFragment;
import com.melvilia.mybenefitswork.ui.mybenefits.provider.NearByProviderFragment;
import com.melvilia.mybenefitswork.widget.ExpandableLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements ProviderView for the presenter's callbacks, click handling for the expand and
 * settings buttons, tab selection for the provider tabs, BenefitsAdapter row clicks, and a_2.a_3,
 * whose E and T2 appear at the end of the class.
 */
public class DashboardFragment extends BaseFragment
        implements ProviderView, View.OnClickListener, TabLayout.OnTabSelectedListener, BenefitsAdapter.BenefitClickListener, a_2.a_3 {

    private android.view.View myBenefitLayout;
    private TabLayout tabLayout;
    private RecyclerView benefitsList;
    private ViewPager bannerPager;
    private BannerIndicator bannerIndicator;
    private BannerPagerAdapter bannerAdapter;
    private android.view.View yourBenefitsLayout;
    private ExpandableLayout providerListExpandLayout;
    private ImageView providerExpandButton;
    private ImageView brandingLogo;
    private LinearLayout effectiveDateLayout;
    private TextView effectiveDate;
    private FrameLayout bannersLayout;
    private TextView effDays, effHour, effMins;
    private LinearLayout benefitsDirectoryLayout;
    private LinearLayout benefitsDirectoryProceed;
    /**
     * Holds the position of the last selected tab; showProviderTab treats 0 as near-you and 1 as
     * favorites.
     */
    private int selectedTabIndex = 0;
    private BenefitsAdapter benefitsAdapter;
    /**
     * Passed as the location argument to every loadDashboard call in this class.
     */
    private Location lastLocation = null;
    private SessionTimeoutTimer effectiveDateHelper;
    private AppManager appManager2;
    private LocationHelper locationHelper;
    /**
     * Replaced by showBanners; the pager's page listener reads titles from it by page position.
     */
    private ArrayList<Banner> banners = new ArrayList<>();
    /**
     * Set by showBanners and read by buildCoachMarks to decide whether the banner coach mark is
     * included.
     */
    private boolean hasBanners = false;
    private boolean isNearYouEnabled;
    private ArrayList<Benefit> benefits = new ArrayList<>();
    private CTAHandler ctaHandler;
    private DashboardPresenter dashboardPresenter;
    private NearByProviderFragment nearByProviderFragment;
    private FavoritesFragment favoritesFragment;
    private android.view.View settingsButton;
    /**
     * Set by showGetCodeDialog to the tapped row and read when result 105 arrives; -1 means no row
     * is waiting.
     */
    private int pendingBenefitIndex = -1;
    private TextView benefitBuyupButton;
    private LinearLayout benefitBuyupLayout;
    /**
     * Stored by showResult; openBuyupUrl later opens the buyupUrl field saved alongside it.
     */
    private boolean isBuyupAvailable = false;
    private String buyupUrl;
    /**
     * Starts at 1 so that onStart loads the dashboard once. onStart then raises it to 2, and only onPause sets it
     * back to 1.
     */
    private int pendingRefreshCount = 1;

    /**
     * Takes TabLayout's first child, which holds the tab views, and returns the view at index 1,
     * the favorites position in showProviderTab, so a coach mark can point at it.
     */
    private static android.view.View getFavoritesTabView(TabLayout tabLayout) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        return vg.getChildAt(1);
    }

    /**
     * Same lookup as the favorites helper, but at index 0, the near-you tab.
     */
    private static android.view.View getNearYouTabView(TabLayout tabLayout) {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            return vg.getChildAt(0);
        }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager2 = AppManager.getInstance();
        AppPreferences.getInstance(getActivityContext()).getMember();

        // The presenter holds this fragment as its view, so its results arrive in the show*
        // callbacks below.
        dashboardPresenter = new DashboardPresenter(this);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        android.view.View view = inflater.inflate(R.layout.fragment_my_benefits, container, false);
        // bindViews must run here, before onViewCreated, because applyBranding and every presenter
        // callback use the fields it assigns.
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyBranding();
    }

    /**
     * Does nothing without branding. With branding, unselected indicator bubbles get the indicator
     * color at 0.4 alpha and the selected bubble gets it at full strength; it also colors the
     * header and loads the logo, using a placeholder until the logo arrives.
     */
    private void applyBranding() {
        if (appManager2.getBranding() != null) {
            bannerIndicator.setBubbleNormalColor(ColorUtils.withAlpha(appManager2.getColorFor(AppManager.BrandingElements.DASHBOARD_PAGE_INDICATOR), 0.4));
            bannerIndicator.setBubbleSelectedColor(appManager2.getColorFor(AppManager.BrandingElements.DASHBOARD_PAGE_INDICATOR));
            yourBenefitsLayout.setBackgroundColor((appManager2.getColorFor
                    (AppManager.BrandingElements.DASHBOARD_MY_BENEFITS_HEADER)));
            ImageUtils.loadImageWithPlaceholder(getContext(), appManager2.getBranding().getBrandingLogo(), brandingLogo,
                    R.drawable.logo_transparent);
        }
    }

    /**
     * Presenter callback for buy-up availability. When buy-up is available, the layout is shown.
     * The welcome popup appears only when the session came from login and the cached buy-up flag
     * is false. An analytics event records YES or NO in both cases.
     */
    @Override
    public void showResult(Boolean isAvailable, String buyupUrl) {
        isBuyupAvailable = isAvailable;
        this.buyupUrl = buyupUrl;
        if (isAvailable) {
            benefitBuyupLayout.setVisibility(android.view.View.VISIBLE);
            // AID holds the cache's buy-up-enabled flag; when it is true, the popup is skipped
            // even on the login path.
            boolean AID = getCache().isBenefitBuyupEnabled();
            if (getCache().isFromLogin()) {
                if (!AID) {
                    DirectoryWelcomDialogFragment dialogFragment = DirectoryWelcomDialogFragment.newInstance("BenefitBuyup");
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "BenefitBuyup");
                    // The popup's button goes through openBuyupLink, which also clears the
                    // from-login flag, so later showResult calls stop offering the popup.
                    dialogFragment.setViewBenefitsListener(() -> {
                        openBuyupLink(buyupUrl);
                    });
                    MyBenefitsApplication.getInstance().trackEvent("Benefit_Buyup", "launch_buyup_popup", "benefit_buyup_modal_popup");
                }
            }
            // The format call simply yields the literal label YES (and NO in the else branch).
            MyBenefitsApplication.getInstance().trackEvent("Benefit_Buyup", String.format ("%s", "YES"), "benefit_buyup_available");
        } else {
            benefitBuyupLayout.setVisibility(android.view.View.GONE);
            MyBenefitsApplication.getInstance().trackEvent("Benefit_Buyup", String.format ("%s", "NO"), "benefit_buyup_available");
        }
    }

    /**
     * Looks up every view and attaches the listeners, adapters and the CTA handler. Each later
     * callback depends on these fields being set.
     */
    private void bindViews(android.view.View view) {

        bannerPager = (ViewPager) view.findViewById(R.id.banner_items);

        benefitsList = (RecyclerView) view.findViewById(R.id.your_benefits_list);

        bannerIndicator = (BannerIndicator) view.findViewById(R.id.indicator);

        providerListExpandLayout = (ExpandableLayout) view.findViewById(R.id.provider_list_expand_layout);
        providerExpandButton = (ImageView) view.findViewById(R.id.provider_expand_btn);
        brandingLogo = (ImageView) view.findViewById(R.id.branding_logo);
        providerExpandButton.setOnClickListener(this);

        yourBenefitsLayout = view.findViewById(R.id.your_benefits_layout);
        settingsButton = view.findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(this);
        android.view.View providerLayout = view.findViewById(R.id.provider_layout);

        myBenefitLayout = view.findViewById(R.id.my_benefit_layout);
        bannersLayout = (FrameLayout) view.findViewById(R.id.banners_layout);
        effectiveDateLayout = (LinearLayout) view.findViewById(R.id.effective_date_layout);
        effectiveDate = (TextView) view.findViewById(R.id.effective_date);
        effDays = (TextView) view.findViewById(R.id.eff_days);
        effHour = (TextView) view.findViewById(R.id.eff_hour);
        effMins = (TextView) view.findViewById(R.id.eff_mins);
        benefitsDirectoryLayout = (LinearLayout) view.findViewById(R.id.benefits_directory_lay);
        benefitsDirectoryProceed = (LinearLayout) view.findViewById(R.id.benefits_directory_proceed);

        benefitBuyupButton = (TextView) view.findViewById(R.id.benefit_buyup_btn);
        benefitBuyupLayout = (LinearLayout) view.findViewById(R.id.benefit_buyup_lay);
        TextView description = (TextView) view.findViewById(R.id.buyup_description);
        // The buy-up button is tinted with the branding secondary color only when branding exists;
        // otherwise it keeps the layout's own color.
        if (appManager.getBranding() != null) {
            benefitBuyupButton.setBackgroundColor(appManager.getBranding().getSecondaryColor());
        }
        benefitBuyupButton.setOnClickListener(view1 -> {
            openBuyupUrl(view1);
        });

        // The adapter starts with an empty list, and showBanners fills it once banners arrive.
        bannerAdapter = new BannerPagerAdapter(getChildFragmentManager(), new ArrayList<Banner>());
        bannerPager.setAdapter(bannerAdapter);
        // Binding the indicator to the pager makes the selected bubble follow the visible page.
        bannerIndicator.bindPager(bannerPager);

        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips tracking while no banners are stored; otherwise position indexes the same
                // list that showBanners gave the adapter.
                if ((banners != null) && (banners.size() > 0)) {
                    if (banners.get(position) != null) {
                        MyBenefitsApplication.getInstance().trackEvent("Home", String.format("Article_View_%s", banners.get(position).getTitle()), "view_article");
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

        benefitsList.setLayoutManager(new LinearLayoutManager(getContext()));
        benefitsAdapter = new BenefitsAdapter(getActivity(), this);
        benefitsList.setAdapter(benefitsAdapter);
        // With nested scrolling off, the list scrolls together with the surrounding layout instead
        // of on its own.
        benefitsList.setNestedScrollingEnabled(false);
        providerListExpandLayout.setOnExpansionUpdateListener(new ExpandableLayout.ExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                // Maps expansion to arrow rotation: collapsed 0 gives 0 degrees, halfway 0.5 gives
                // 90, fully expanded 1 gives 180.
                providerExpandButton.setRotation(expansionFraction * 180);
            }
        });
        // Restores the expanded state that onClick last saved to the cache.
        providerListExpandLayout.setExpanded(getCache().isProviderExpanded(),true);

        // onCtaClick forwards to this handler for any CTA that does not take the compass route.
        ctaHandler = new CTAHandler(getContext(), getParentFragmentManager(), CTAHandler.CTAFrom.DASHBOARD);

        benefitsDirectoryProceed.setOnClickListener(view1 -> {
            onBenefitsDirectoryClick(view1);
        });
    }

    /**
     * Opens the saved buyupUrl with an ACTION_VIEW intent. Unlike openBuyupLink, it leaves the
     * from-login flag unchanged.
     */
    private void openBuyupUrl(android.view.View view1) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyupUrl));
        startActivity(browserIntent);
        MyBenefitsApplication.getInstance().trackEvent("Benefit_Buyup", "view_additional_benefits", "benefit_buyup_modal_popup");
    }

    /**
     * When the directory is not yet enabled in the cache, a welcome dialog appears and its button
     * opens the directory through openBenefitsDirectory. Otherwise the directory opens at once
     * with a fade transition and no analytics event.
     */
    private void onBenefitsDirectoryClick(android.view.View view1) {
        if (!getCache().isBenefitDirectoryEnabled()) {
            DirectoryWelcomDialogFragment dialogFragment = DirectoryWelcomDialogFragment.newInstance("BenefitDirectory");
            dialogFragment.show(getParentFragmentManager(), "BenefitDirectory");
            dialogFragment.setViewBenefitsListener(() -> {
                openBenefitsDirectory();
            });
            MyBenefitsApplication.getInstance().trackEvent("My Insurance", "launched_BD_welcome_popup", "my_insurance_welcome_popup");
        } else {
            Intent intent = new Intent(getActivity(), BenefitsDirectoryActivity.class);
            startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(getActivity()));
        }
    }

    private void openBenefitsDirectory() {
        Intent intent = new Intent(getActivity(), BenefitsDirectoryActivity.class);
        startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(getActivity()));
        MyBenefitsApplication.getInstance().trackEvent("My Insurance", "view_my_benefits", "my_insurance_welcome_popup");
    }

    /**
     * Clears the from-login flag before opening the link, which is what keeps showResult from
     * showing the buy-up popup a second time.
     */
    private void openBuyupLink(String buyupUrl) {
        getCache().setFromLogin(false);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyupUrl));
        startActivity(browserIntent);
        MyBenefitsApplication.getInstance().trackEvent("Benefit_Buyup", "view_additional_benefits", "benefit_buyup_modal_popup");
    }

    /**
     * Builds the marks in display order: banners, near-you, favorites, then the settings button,
     * which is always added. The list holds one to four entries; with banners present and near-you
     * off, for example, it is [banners, settings].
     */
    private List<com.myntra.coachmarks.k.a_2> buildCoachMarks() {
        List<com.myntra.coachmarks.k.a_2> coachMarks = new ArrayList<>();
        if (hasBanners)
            coachMarks.add(CoachMarkFactory.createCoachMark(bannerPager, 4, 1, 0.42, R.string.coach_articles));
        if (isNearYouEnabled) {
            coachMarks.add(CoachMarkFactory.createCoachMark(getNearYouTabView(tabLayout), 2, 1, 0.3, R.string.coach_near_you));
            coachMarks.add(CoachMarkFactory.createCoachMark(getFavoritesTabView(tabLayout), 2, 1, 0.3, R.string.coach_fav));
        }
        coachMarks.add(CoachMarkFactory.createCoachMark(settingsButton, 0, 1, 0.25, R.string.coach_my_benefits_re_arrange));
        return coachMarks;
    }

    private void showCoachMarks() {
        // Coach marks are shown only while the cache flag is set. refreshBenefitCtas and
        // E (coach marks closed) can clear it.
        if (getCache().isMyBenefitsFlag()) {
            // The list is rebuilt on every call, so it reflects the current hasBanners and
            // isNearYouEnabled values.
            final List<com.myntra.coachmarks.k.a_2> coachMarks = buildCoachMarks();
            // This fragment is passed as the a_2.a_3 callback, so E here runs when that callback
            // fires.
            com.myntra.coachmarks.a_2 coachMarksPopupWindow = new com.myntra.coachmarks.a_2(getActivity(), coachMarks, this);
            coachMarksPopupWindow.l();
        }
    }

    /**
     * Swaps in the child fragment for the chosen tab and logs a view event; any position other
     * than 0 or 1 does nothing.
     */
    private void showProviderTab(int position) {
        switch (position) {
            case 0:
                showProviderFragment(nearByProviderFragment);
                MyBenefitsApplication.getInstance().trackEvent("Home", "View Near You", "view_nearyou");
                break;
            case 1:
                showProviderFragment(favoritesFragment);
                MyBenefitsApplication.getInstance().trackEvent("Home", "View Favorites", "view_favorites");
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The index is stored before the fragment is swapped, so selectedTabIndex always names the
        // tab being shown.
        selectedTabIndex = tab.getPosition();
        showProviderTab(selectedTabIndex);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(android.view.View view) {
        // Toggles with animation, then saves the resulting state so bindViews restores it the next
        // time the view is created.
        if (view.getId() == R.id.provider_expand_btn) {
            providerListExpandLayout.toggle(true);
            getCache().setProviderExpanded(providerListExpandLayout.isExpanded());
        } else if (view.getId() == R.id.settings_button) {
            Intent i = new Intent(getActivity(), BenefitReorderActivity.class);
            // Request code 102 is handled in onActivityResult, which reloads the dashboard when the order
            // changed.
            getActivity().startActivityForResult(i, 102);
        }
    }

    /**
     * replace removes whichever provider fragment is in the container, so only one tab's fragment
     * is attached at a time; commit applies the change asynchronously.
     */
    public void showProviderFragment(Fragment providerFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.provider_list_container, providerFragment);
        transaction.commit();
    }

    @Override
    public void showProviders(ArrayList<ProviderDetails> list) {
    }

    @Override
    public void showMoreProviders(ArrayList<ProviderDetails> list) {
    }

    /**
     * Stores the list even when the adapter is missing, pushes it to the adapter, then always
     * chains the insurance load with the cached bearer token.
     */
    @Override
    public void showBenefits(final ArrayList<Benefit> benefitsList) {
        benefits = benefitsList;
        // The list is stored even when the adapter is missing, so that onCtaClick and onActivityResult can index
        // into it.
        if (benefitsAdapter != null) {
            benefitsAdapter.setBenefits(benefits);
            benefitsAdapter.notifyDataSetChanged();
        }
        dashboardPresenter.loadMyInsurance(getCache().getBearerToken());
    }

    /**
     * Sorts banners by ascending sort order before setting the bubble count and the adapter;
     * orders 3, 1, 2 show as 1, 2, 3. Because the sort works on the same list stored in banners,
     * the page listener sees the sorted order too.
     */
    @Override
    public void showBanners(final ArrayList<Banner> bannerList) {
        this.banners = bannerList;
        // A null or empty list hides the whole banner area and keeps the banner coach mark out.
        hasBanners = bannerList != null && bannerList.size() != 0;
        if (hasBanners) {
            Collections.sort(bannerList, new BannerSortOrderComparator());
            bannerIndicator.setBubbleCount(bannerList.size());
            bannerAdapter.setBanners(bannerList);
            bannerAdapter.notifyDataSetChanged();
            bannersLayout.setVisibility(android.view.View.VISIBLE);
        } else {
            bannersLayout.setVisibility(android.view.View.GONE);
        }

    }

    @Override
    public void setRefreshing(final boolean refreshing) {
    }

    /**
     * Shows the benefit layout and hides the effective-date countdown, then offers coach marks;
     * showNoHomeDelivery takes the same path.
     */
    @Override
    public void showError() {
        myBenefitLayout.setVisibility(android.view.View.VISIBLE);
        effectiveDateLayout.setVisibility(android.view.View.GONE);

        showCoachMarks();

    }

    @Override
    public void showNoHomeDelivery() {
        showError();
    }

    @Override
    public void showMessage(String message) {
        showAlertDialog(message);
    }

    /**
     * Reveals the benefits directory entry and tints its proceed button with the branding
     * secondary color.
     */
    @Override
    public void showEmptyState() {
        benefitsDirectoryLayout.setVisibility(android.view.View.VISIBLE);
        if (appManager2.getBranding() != null) {
            benefitsDirectoryProceed.setBackgroundColor(appManager.getBranding().getSecondaryColor());
        }

    }

    /**
     * Switches to a pre-registration view: it formats the member's billing effective date, starts
     * the server-time countdown, and hides the list, header and logo, leaving only the
     * effective-date block visible.
     */
    @Override
    public void hideLoading() {
            effectiveDateHelper = new SessionTimeoutTimer (getActivity(), getParentFragmentManager());
            String billDate = appManager.getMember ().getBillingEffectiveDate ();
            // The Z in the pattern is matched as a literal character, so the parsed time uses the
            // device's default time zone.
            DateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            Date date = null;
            String formattedDate = "";
            try {
                date = sdf.parse (billDate);
                // When parsing fails, formattedDate stays empty, so the label is shown followed by
                // a single space.
                formattedDate = effectiveDateHelper.getDayOrdinalFormat (billDate).format (date);
            } catch (ParseException e) {
                e.printStackTrace ();
            }
            // The timer fills the day, hour and minute views itself.
            effectiveDateHelper.fetchServerTime (effDays, effHour, effMins);
            effectiveDate.setText (getString (R.string.effective_date)+" "+formattedDate);
            effectiveDateLayout.setVisibility (android.view.View.VISIBLE);
            benefitsList.setVisibility (android.view.View.GONE);
            yourBenefitsLayout.setVisibility (android.view.View.GONE);
            brandingLogo.setVisibility (android.view.View.GONE);

        MyBenefitsApplication.getInstance ().trackEvent ("Pre-Registration", String.format ("%s", "Home screen"), "view_pre_registration");
    }


    /**
     * position indexes the list stored by showBenefits. A benefit with a nonzero custom type and
     * no details takes the compass route: the permission dialog when isFavoriteId(2) holds, the
     * get-code dialog otherwise. Every other CTA goes to ctaHandler, and is ignored while the
     * handler is null.
     */
    @Override
    public void onCtaClick(CTA cta, int position) {
        Benefit benefit = benefits.get(position);
        boolean showCompassPopUp = (benefit.getCustomBenefitType() != 0) && !benefit.isDetailsAvailable ();
        if(showCompassPopUp) {
            //checking condition to handle GetCode from compass
            if (appManager.isFavoriteId(2)) {
                showCompassPermissionDialog ();
                return;
            }
            showGetCodeDialog (benefit, position);
        }
        else
            if (ctaHandler != null) {
                ctaHandler.onCtaClicked(cta);
            }
    }

    /**
     * Enables coach marks in the adapter only when the first benefit has at least one dashboard
     * CTA. Otherwise, including for an empty list, it clears the cache flag so showCoachMarks does
     * nothing.
     */
    @Override
    public void refreshBenefitCtas() {
        if ((benefits.size() > 0) && (benefits.get(0).getDashboardCtaList().size() > 0)) {
            benefitsAdapter.enableCoachMarks();
        } else {
            getCache().setMyBenefitsFlag(false);
        }
    }

    @Override
    public void onPause() {
        // Resetting to 1 makes the next onStart load the dashboard again.
        pendingRefreshCount = 1;
        super.onPause();
    }

    /**
     * The pending flag is cleared after the load starts, so a single request triggers only one
     * reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reload the dashboard when another screen asked for a refresh
        if (AppManager.getInstance().isRefreshPending()) {
            showProgress();
            dashboardPresenter.loadDashboard(lastLocation);
            AppManager.getInstance().setRefreshPending(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Load the dashboard once after each reset of pendingRefreshCount
        int count = pendingRefreshCount;
        if (count == 1) {
            // The count goes from 1 to 2, so another onStart before the next onPause skips
            // loading.
            pendingRefreshCount = count + 1;
            loadBenefitsWithLocation();
        }
    }

    /**
     * Routes results by request code: 101 for location settings (only when locationHelper exists),
     * 102 from the reorder screen, and 105 from the compass details screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (locationHelper != null) {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    locationHelper.onSettingsResolved();
                } else {
                    locationHelper.onSettingsDeclined();
                }
            }
        }   else if (requestCode == 102) {

            // A missing extra or a false value leaves the dashboard as it is.
            if (data != null && data.getExtras() != null && data.getExtras ().containsKey ("isOrderUpdated")) {
                boolean flag = data.getBooleanExtra ("isOrderUpdated", false);
                if (flag) {
                    showProgress();
                    dashboardPresenter.loadDashboard(lastLocation);
                }
            }
        } else if (requestCode == 105) {
            if (data != null && data.getExtras() != null && data.getExtras ().containsKey ("detailsUpdated")) {
                boolean flag = data.getBooleanExtra("detailsUpdated", false);
                if (flag) {
                    // Marks the tapped benefit as having details and puts it back at the same
                    // index, so its next tap skips the compass dialog and opens the normal screen.
                    if (pendingBenefitIndex != -1) {
                        Benefit benefit = benefits.get(pendingBenefitIndex);
                        if(benefit != null) {
                            benefit.setDetailsAvailable (true);
                            // Removing and re-adding at the same index keeps the row in place; a
                            // benefit at index 2 stays at index 2.
                            benefits.remove (pendingBenefitIndex);
                            benefits.add (pendingBenefitIndex, benefit);
                            if (benefitsAdapter != null) {
                                benefitsAdapter.setBenefits (benefits);
                                benefitsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array counts as denied.
        boolean isGranted = grantResults.length>0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
        switch (requestCode) {
            // Only request 100 is handled; other codes are ignored, as is 100 when locationHelper
            // is null.
            case 100:
                if (locationHelper != null)
                    if (isGranted) {
                        locationHelper.onPermissionGranted();
                    } else {
                        locationHelper.onPermissionDenied();
                    }
                break;
        }
    }
    /**
     * Called from onStart. When offline, no load starts and the no-network error is shown instead.
     */
    private void loadBenefitsWithLocation() {
        if (isNetworkConnected()) {
            showProgress();
            dashboardPresenter.loadDashboard(lastLocation);
        } else {
            showNoNetworkError();
        }
    }
    /**
     * Ignores a null benefit and uses the same compass test as onCtaClick. Otherwise a benefit
     * with a non-empty sub-benefit list opens the sub-category screen and any other opens the
     * description screen, with the benefit passed as the BenefitsItem extra.
     */
    @Override
    public void onBenefitClick(Benefit benefit, int position) {

        if (benefit == null) {
            return;
        }
        boolean showCompassPopUp = (benefit.getCustomBenefitType() != 0) && !benefit.isDetailsAvailable ();
        if(showCompassPopUp) {
            //checking condition to handle GetCode from compass
            if (appManager.isFavoriteId(2)) {
                showCompassPermissionDialog ();
                return;
            }
            showGetCodeDialog (benefit, position);
        }
        else {
            Intent intent = null;
            if (benefit.getSubBenefits() != null && !benefit.getSubBenefits().isEmpty()) {
                intent = new Intent(getActivity(), BenefitSubCategoryActivity.class);
                //open SubCategories activity
            } else {
                intent = new Intent(getActivity(), BenefitsDescriptionActivity.class);
            }
            intent.putExtra("BenefitsItem", benefit);
            startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(getActivity()));
            MyBenefitsApplication.getInstance().trackEvent("My Benefits", String.format("Benefit_Open_%s", benefit.getName()), "benefit_open");
        }
    }

    /**
     * Records the row before showing the dialog, so result 105 can update it. Cancelling leaves
     * pendingBenefitIndex set to that row.
     */
    private void showGetCodeDialog(Benefit benefit, int position) {
        pendingBenefitIndex = position;
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstanceWithCancel ("DialogTag",null,getActivityContext ()
                .getString (R.string.dialog_get_benefit_specific_details),getActivityContext ().getString (R.string.btn_ok),getActivityContext ().getString (R.string.action_cancel));
        alertDialogFragment.show(getChildFragmentManager(), "benefit_get_code_dialog");
        alertDialogFragment.setListener (new AlertDialogFragment.ActionListener () {
            @Override
            public void onConfirm(String action) {
                Intent compass = new Intent (getActivity(), CompassBenefitDetailsActivity.class);
                compass.putExtra("compassBenefitCode", benefit.getBenefitCode());
                compass.putExtra("compassBenefitID", benefit.getId());
                compass.putExtra("uniqueId", 0);
                compass.putExtra("IsFromDashboard", true);
                // contactType is chosen when the user confirms: S when restored and in progress, D
                // when restored and not in progress, P when not restored.
                AppManager appManager = AppManager.getInstance ();
                if (appManager.isRestored ()) {
                    if (appManager.isInProgress ())
                        compass.putExtra ("contactType", "S");
                    else
                        compass.putExtra ("contactType", "D");
                } else {
                    compass.putExtra ("contactType", "P");
                }
                // Started through the hosting activity with request code 105, the code
                // onActivityResult checks for a details update.
                getActivity().startActivityForResult (compass, 105);
                MyBenefitsApplication.getInstance ().trackEvent ("Profile", String.format ("%s_%s", benefit.getId (), benefit.getBenefitCode ()), "view_compass");
            }

            @Override
            public void onCancel(String action) {

            }
        });
    }

    /**
     * Only informs the user: it has a single close button, and both listener methods are empty. It
     * uses the same fragment tag as the get-code dialog.
     */
    private void showCompassPermissionDialog() {
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstanceWithTitle ("CompassDialogTag",null, getActivityContext ().getString (R.string.compass_permission_disabled_alert_msg), getActivityContext ().getString (R.string.btn_close));
        alertDialogFragment.show(getChildFragmentManager(), "benefit_get_code_dialog");
        alertDialogFragment.setListener (new AlertDialogFragment.ActionListener () {
            @Override
            public void onConfirm(String action) {
            }

            @Override
            public void onCancel(String action) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clearing the flag stops showCoachMarks from showing the marks again.
     */
    @Override
    public void E() {
        getCache().setMyBenefitsFlag(false);
    }

    @Override
    public void T2() {
    }

    /**
     * Orders banners by ascending sort order. Integer.compare returns 0 for equal orders, and
     * since Collections.sort is stable, such banners keep their original relative order.
     */
    public class BannerSortOrderComparator implements Comparator<Banner> {
        @Override
        public int compare(Banner a, Banner b) {
            return Integer.compare(a.getSortOrder(), b.getSortOrder());
        }
    }
}
