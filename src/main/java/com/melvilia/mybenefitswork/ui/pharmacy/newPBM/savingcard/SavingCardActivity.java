/*
 * Shows a pharmacy savings card for the card id passed in the launching intent. onCreate reads the
 * intent extras, creates the presenter and calls setupViews, which starts the fetch. The presenter
 * later calls showResults, which stores the PharmacyResults and fills the views. The card is also
 * built from an HTML template into an offscreen WebView held in cardView. The brand and generic
 * buttons set genericSelected and rebuild that card. Printing loads the same HTML into a second
 * WebView. Email sharing goes through the presenter. Texting turns cardView into a PNG and sends
 * it with ACTION_SEND. The click handlers read pharmacyResults, so they expect showResults to have
 * run first.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.newPBM.savingcard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.ui.binding.RxSavingCardBinding;
import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.pharmacy.PharmacyResults;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.webservice.request.pharmacy.ShareSavingCardRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.ProgressDialogFragment;
import com.melvilia.mybenefitswork.dialog.RxDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SavingCardActivity extends BaseActivity implements SavingCardView {

    /**
     * Holds the print WebView while its page loads; onPageFinished clears it after the print job
     * is handed off.
     */
    private WebView webView;
    private String cardId;
    /**
     * petEnabled switches the group ID title to the generic group label, and expressScripts
     * chooses which disclaimer buildCardHtml puts in the template.
     */
    private boolean petEnabled, expressScripts;
    private SavingCardPresenter presenter;
    private PharmacyResults pharmacyResults;
    /**
     * Set by the card WebView's onPageFinished; sendText and the text dialog do nothing until it
     * is true.
     */
    private boolean pageLoaded = false;
    private AppManager brandingManager;
    /**
     * distance comes from the intent and fills ##DistanceInMiles##; date is today's MM/dd/yyyy
     * string used in the on-screen disclaimer.
     */
    private String distance, date;
    private boolean smsSent;
    private RxSavingCardBinding binding;
    private String email;
    /**
     * True when generic pricing is shown; buildCardHtml and the email share type both read it.
     */
    private boolean genericSelected;
    /**
     * Root of the layout inflated by loadCardHtml; it is never added to the window and is only
     * drawn into cardBitmap for texting.
     */
    private View cardView;
    private Bitmap cardBitmap;
    private DecimalFormat priceFormat;
    /**
     * Compared with genericSelected to decide whether cardView is captured again. Both pricing
     * methods set the two flags equal, so the next sendText captures. A text submit then captures
     * once more and flips this flag, so further taps reuse cardBitmap until brand or generic is
     * tapped again.
     */
    private boolean renderedGeneric;

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private void dialPhone(String phone) {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Builds the print adapter from the given WebView's loaded page and hands it to PrintManager
     * under the job name "<app name> Document", with default print attributes.
     */
    private void printWebView(WebView webView) {

        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(R.string.app_name) + " Document";
        PrintDocumentAdapter printAdapter;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter(jobName);
        } else {
            printAdapter = null;
        }
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    /**
     * Builds a navigation URI such as "google.navigation:q=40.7,-74.0" from lat "40.7" and lng
     * "-74.0", and pins it to the Maps app package. If that app is missing, startActivity throws
     * ActivityNotFoundException and a toast is shown instead.
     */
    private void openMaps(String lat, String lng) {

        String uri = "google.navigation:q=" + lat + "," + lng;
        Uri gmmIntentUri = Uri.parse(uri);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");

        try {

            startActivity(mapIntent);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, "Please install a maps application", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each call inflates a fresh layout and replaces cardView, so any capture after this call
     * renders the newest HTML. The WebView has to be measured and laid out by hand because it is
     * never attached to a window.
     */
    private void loadCardHtml(Context context, String html) {

        cardView = LayoutInflater.from(context).inflate(R.layout.rx_pharmacy_data_webview, null, false);
        LinearLayout rootView = (LinearLayout) cardView.findViewById(R.id.rx_webview_layout);

        WebView webView = (WebView) cardView.findViewById(R.id.rx_webview);
        webView.setInitialScale(100);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Returning false lets the WebView load links itself, and onPageFinished sets the flag
        // that enables texting.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                LogUtils.logDebug("webView", "Loaded");
                pageLoaded = true;
            }

        });

        // Gives the detached WebView a fixed frame 800 pixels wide and 10 pixels tall before
        // loading. captureView later remeasures the whole card layout with unspecified sizes.
        webView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }

    private void setupViews() {

        // The fetch is started before the rest of the setup, and its result arrives asynchronously
        // through showResults or showError.
        presenter.fetchSavingCard(getPreferenceStore().getBearerToken(), cardId);
        // US symbols keep the decimal separator a period in every locale. For example, 12.5
        // formats as "12.50".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        priceFormat = new DecimalFormat("0.00", symbols);
        // Starts with the brand button filled with the secondary colour and white text, and the
        // generic button white with black text. bindResults then applies the styling of whichever
        // pricing it picks.
        resetButton(binding.prGenericButton, false);
        highlightButton(binding.prBrandButton, true);
        setBrandingColorForAddress(binding.providerPhoneNo);
        setBrandingColorForAddress(binding.pharmacyGetDirection);

        // Both layouts keep their default backgrounds when no branding is loaded.
        if (brandingManager.getBranding() != null) {
            binding.prescriptionSelectionLayout.setBackgroundColor(brandingManager.getBranding().getSecondaryColor());
            binding.prescriptionAddressLayout.setBackgroundColor(appManager.getColorFor(AppManager.BrandingElements.APP_TOP_BAR));
        }

        if (petEnabled) {
            binding.savingCardLayout.rxGroupIdTitle.setText(getString(R.string.rx_generic_group));
        }

        // The date is taken once when the screen is set up and fills the %s in the rx_disclaimer
        // string.
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        date = dateFormat.format(currentTime);
        binding.rxSavingCardDisclaimer.setText(String.format(getString(R.string.rx_disclaimer), date));

        // Each listener uses pharmacyResults or the rendered card, so they only give useful
        // results after showResults.
        binding.prBrandButton.setOnClickListener(this::onBrandClick);
        binding.prGenericButton.setOnClickListener(this::onGenericClick);
        binding.cardPrint.setOnClickListener(this::printSavingCard);
        binding.providerPhoneNo.setOnClickListener(this::callProvider);
        binding.pharmacyGetDirection.setOnClickListener(this::getDirections);
        binding.cardMail.setOnClickListener(this::sendEmail);
        binding.cardText.setOnClickListener(this::sendText);
    }

    /**
     * Also puts back the standard group ID title, even when petEnabled is set, and then rebuilds
     * cardView so the card shows brand pricing.
     */
    private void onBrandClick(View view) {

        showBrandPricing();
        binding.savingCardLayout.rxGroupIdTitle.setText(getString(R.string.acc_group_id));

        //Reload the HTML with new info.
        loadCardHtml(this, buildCardHtml());
    }

    /**
     * The generic group title is set again only when petEnabled is set; otherwise the title stays
     * as it was.
     */
    private void onGenericClick(View view) {

        showGenericPricing();

        if (petEnabled) {
            binding.savingCardLayout.rxGroupIdTitle.setText(getString(R.string.rx_generic_group));
        }

        //Reload the HTML with new info.
        loadCardHtml(this, buildCardHtml());
    }

    /**
     * printHtmlCard hides the progress indicator once its page finishes loading, just before the
     * print dialog opens.
     */
    private void printSavingCard(View view) {

        hideKeyboard();
        showProgress();
        printHtmlCard("");
        MyBenefitsApplication.getInstance().trackEvent("Savings_Card", String.format("%s", "print"), "print_card");
    }

    private void callProvider(View view) {

        // Area code and number are joined with no separator. For example, "555" and "1234567" give
        // "5551234567". The same string is sent as the analytics label.
        String providerPhone = String.format("%s%s", pharmacyResults.getProviderDetails().getAreaCode(), pharmacyResults.getProviderDetails().getPhone());
        dialPhone(providerPhone);
        MyBenefitsApplication.getInstance().trackEvent("Savings_Card", String.format("%s", providerPhone), "provider_phone");
    }

    private void getDirections(View view) {

        openMaps(pharmacyResults.getProviderDetails().getGeoLat(), pharmacyResults.getProviderDetails().getGeoLong());
        MyBenefitsApplication.getInstance().trackEvent("Savings_Card", String.format("%s", "view"), "get_direction");
    }

    private void sendEmail(View view) {

        hideKeyboard();
        showEmailDialog();
    }

    private void sendText(View view) {

        hideKeyboard();

        // Taps before the card page has loaded are ignored.
        if (pageLoaded) {
            if (genericSelected == renderedGeneric) {
                cardBitmap = captureView(cardView);
            }
            showTextDialog();
            MyBenefitsApplication.getInstance().trackEvent("Savings_Card", String.format("%s", "text"), "text_card");
        }
    }

    /**
     * Uses webView to print html
     */
    private void printHtmlCard(final String drugType) {

        // Kept in a field so the WebView stays alive until printing starts
        webView = new WebView(this);
        // Printing waits for the page to finish loading, so the print adapter sees the fully
        // rendered card.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressDialog();
                printWebView(view);
                webView = null;
            }

        });

        // The HTML reflects genericSelected at the moment print was tapped.
        String html = buildCardHtml();

        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }

    private void showEmailDialog() {

        // The listener is attached after show(); its callbacks run only on user action, so they
        // fire after this method returns.
        RxDialogFragment dialog = RxDialogFragment.newInstance("Email", getString(R.string.rx_email_header), "", getString(R.string.rx_email_field_title),getString(R.string.rx_email_hint), getString(R.string.rx_email_disclaimer));
        dialog.show(getSupportFragmentManager(), "rxCardMailDialog");
        dialog.setListener(new RxDialogFragment.Listener() {

            @Override
            public void onCancel() {
                hideKeyboard();
                dialog.dismiss();
            }

            @Override
            public void onSubmit(String input) {

                // Stored so onShareResult can show the address the card was sent to.
                email = input;

                String type;
                if (!genericSelected) {
                    type = "brand";
                } else {
                    type = "generic";
                }

                ShareSavingCardRequest request = new ShareSavingCardRequest();
                // Integer.parseInt throws NumberFormatException, so cardId must be a decimal
                // integer string here. Share type 0 is the value used for email.
                request.setProviderID(Integer.parseInt(cardId));
                request.setEmail(email);
                request.setDrugType(type);
                request.setShareType(0);

                presenter.shareSavingCard(getPreferenceStore().getBearerToken(), request);

                hideKeyboard();
                dialog.dismiss();
            }
        });
        // Counted when the dialog opens, not when the user submits an address.
        MyBenefitsApplication.getInstance().trackEvent("Savings_Card", String.format("%s", "email"), "email_card");
    }

    private void showTextDialog() {

        RxDialogFragment dialog = RxDialogFragment.newInstance("Phone", getString(R.string.rx_text_header), "", getString(R.string.rx_text_field_title), getString(R.string.rx_text_hint), getString(R.string.rx_text_disclaimer));
        dialog.show(getSupportFragmentManager(), "rxCardTextDialog");
        dialog.setListener(new RxDialogFragment.Listener() {

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onSubmit(String input) {

                // The progress indicator is hidden again just before the send intent is started.
                showProgress();

                if (pageLoaded) {

                    // Captures the latest cardView when the flags match, then flips
                    // renderedGeneric so later submits reuse this bitmap until the pricing is
                    // changed.
                    if (genericSelected == renderedGeneric) {
                        cardBitmap = captureView(cardView);
                        renderedGeneric = !renderedGeneric;
                    }

                    if (cardBitmap != null) {

                        try {
                            Intent textMessage = new Intent(Intent.ACTION_SEND);

                            getActivityContext();
                            // Returns the package of the user's default SMS app.
                            final String messagesAppPackage = Telephony.Sms.getDefaultSmsPackage(SavingCardActivity.this);

                            // getDefaultSmsPackage can return null when no default SMS app is set,
                            // and that case is treated as no package. Any other package is not
                            // pinned, so the system resolves the send intent.
                            switch (messagesAppPackage == null ? "" : messagesAppPackage) {

                                // Only three known messaging packages are pinned here.
                                case "com.android.mms":
                                    textMessage.setPackage("com.android.mms");
                                    break;
                                case "com.google.android.apps.messaging":
                                    textMessage.setPackage("com.google.android.apps.messaging");
                                    break;
                                case "com.samsung.android.messaging":
                                    textMessage.setPackage("com.samsung.android.messaging");
                                    break;
                            }

                            // The "address" extra carries the entered phone number, and
                            // EXTRA_STREAM carries the FileProvider content URI of the saved card
                            // image.
                            textMessage.putExtra("address", input);
                            textMessage.putExtra(android.content.Intent.EXTRA_STREAM, saveBitmapToUri(cardBitmap));
                            textMessage.setType("image/jpeg");
                            hideProgressDialog();

                            // Ensure it's safe to start the activity
                            if (textMessage.resolveActivity(getPackageManager()) != null) {

                                startActivity(textMessage);
                            }
                        } catch (ActivityNotFoundException e) {
                            // A missing messaging activity is logged and reported with a toast
                            // instead of ending the screen.
                            LogUtils.logError("Error", e.getMessage(), e);
                            showToastMessage("MMS package not available");
                        }
                    } else {
                        // With no captured bitmap there is nothing to attach, so only a failure
                        // toast is shown.
                        showToastMessage(getString(R.string.rx_saving_card_failed));
                    }
                    smsSent = true;
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * A brand price of 0 means no brand drug is available, and the placeholder strings are shown
     * instead of the "$0.00" built just above. Setting both flags to false makes the next text
     * share capture the card again.
     */
    private void showBrandPricing() {

        genericSelected = false;
        renderedGeneric = false;
        resetButton(binding.prBrandButton, true);
        highlightButton(binding.prGenericButton, false);
        String brandPrice = "$" + priceFormat.format(pharmacyResults.getPrice());

        if (pharmacyResults.getPrice() != 0) {

            binding.savingCardLayout.drugName.setText(pharmacyResults.getBrandName());
            binding.savingCardLayout.drugPrice.setText(brandPrice);
        } else {

            binding.savingCardLayout.drugName.setText(getString(R.string.rx_no_brand));
            binding.savingCardLayout.drugPrice.setText(getString(R.string.rx_not_available));
        }

        // %S upper-cases the price's text form in the analytics label, which is the name and price
        // joined by an underscore.
        MyBenefitsApplication.getInstance().trackEvent("Savings_Card", String.format("%s_%S", pharmacyResults.getBrandName(), pharmacyResults.getPrice()), "view_brand");
    }

    /**
     * Same as showBrandPricing but for the generic name and price. In this mode the brand button
     * is filled with the secondary colour and the generic button is white.
     */
    private void showGenericPricing() {

        genericSelected = true;
        renderedGeneric = true;
        resetButton(binding.prGenericButton, false);
        highlightButton(binding.prBrandButton, true);
        String genericPrice = "$" + priceFormat.format(pharmacyResults.getGenericPrice());

        if (pharmacyResults.getGenericPrice() != 0) {

            binding.savingCardLayout.drugName.setText(pharmacyResults.getGenericName());
            binding.savingCardLayout.drugPrice.setText(genericPrice);
        } else {

            binding.savingCardLayout.drugName.setText(getString(R.string.rx_no_genric));
            binding.savingCardLayout.drugPrice.setText(getString(R.string.rx_not_available));
        }

        MyBenefitsApplication.getInstance().trackEvent("Savings_Card", String.format("%s_%S", pharmacyResults.getGenericName(), pharmacyResults.getGenericPrice()), "view_generic");
    }

    /**
     * measure(0, 0) passes UNSPECIFIED for both dimensions, so the view reports its natural size.
     * The view is then laid out at that size and drawn into an ARGB_8888 bitmap of the same size.
     * Bitmap.createBitmap throws IllegalArgumentException if either measured dimension is 0.
     */
    public static Bitmap captureView(final View view) {

        view.measure(0, 0);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Always writes to my_images/RxCard.png in the external cache and overwrites the previous
     * image. The quality value 100 has no effect for lossless PNG. Write errors are only printed,
     * and a URI for the file is still returned. FileProvider.getUriForFile throws
     * IllegalArgumentException if the file is not under a path configured for that authority.
     */
    public Uri saveBitmapToUri(Bitmap bitmap) {

        File storageDir = new File(SavingCardActivity.this.getExternalCacheDir(), "my_images");
        storageDir.mkdirs();
        String imageFileName = "Rx" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
        File file = new File(storageDir, "RxCard" + ".png");

        try {

            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return FileProvider.getUriForFile(this, "com.melvilia.mybenefitswork.fileprovider", file);
    }

    /**
     * Presenter callback that runs when the fetch succeeds with non-null data.
     */
    @Override
    public void showResults(PharmacyResults results) {

        pharmacyResults = results;
        bindResults();
    }

    /**
     * A GradientDrawable background gets a 4-pixel white stroke and the secondary colour fill. The
     * isBrand flag, not the view passed in, decides which button's text turns white.
     */
    public void highlightButton(View button, boolean isBrand) {

        if (brandingManager.getBranding() != null) {
            final Drawable background = button.getBackground();

            if (background instanceof GradientDrawable) {
                final GradientDrawable gradientDrawable = (GradientDrawable) background;
                gradientDrawable.setStroke(4, getResources().getColor(R.color.text_white));
                gradientDrawable.setColor(brandingManager.getBranding().getSecondaryColor());
            }

            if (isBrand) {

                binding.prBrandButton.setTextColor(getResources().getColor(R.color.text_white));
            } else {

                binding.prGenericButton.setTextColor(getResources().getColor(R.color.text_white));
            }
        }
    }

    /**
     * Hides the selection, share and card panels so no half-filled card stays on screen, then
     * shows the error in an alert.
     */
    @Override
    public void showError(String error) {

        binding.prescriptionSelectionLayout.setVisibility(View.GONE);
        binding.shareSavingCardLayout.setVisibility(View.GONE);
        binding.pharmacyCardScroll.setVisibility(View.GONE);
        showAlertDialog(error);
    }

    /**
     * Fills the background white, and the isBrand flag decides which button's text turns black;
     * nothing changes without branding.
     */
    public void resetButton(View button, boolean isBrand) {

        if (brandingManager.getBranding() != null) {
            final Drawable background = button.getBackground();

            if (background instanceof GradientDrawable) {
                final GradientDrawable gradientDrawable = (GradientDrawable) background;
                gradientDrawable.setColor(getResources().getColor(R.color.text_white));
            }

            if (isBrand) {

                binding.prBrandButton.setTextColor(getResources().getColor(R.color.text_black));
            } else {

                binding.prGenericButton.setTextColor(getResources().getColor(R.color.text_black));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupViews, which styles its views and wires their
        // listeners.
        binding = RxSavingCardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        hideKeyboard();
        setupBackToolbar();
        setToolbarTitle(getString(R.string.title_pharmacy));
        cardId = getIntent().getStringExtra("rxCardID");
        petEnabled = getIntent().getBooleanExtra("rxPetEnabled", false);
        expressScripts = getIntent().getBooleanExtra("isExpressScript", false);
        distance = getIntent().getStringExtra("rxPharmacyDistance");
        // brandingManager and presenter must both be set before setupViews, which uses them right
        // away.
        brandingManager = AppManager.getInstance();
        presenter = new SavingCardPresenter(this);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        binding = null;
    }

    /**
     * Fills and outlines a GradientDrawable background with the branding's secondary colour.
     */
    public void setBrandingColorForAddress(View view) {

        if (brandingManager.getBranding() != null) {
            final Drawable background = view.getBackground();

            if (background instanceof GradientDrawable) {
                final GradientDrawable gradientDrawable = (GradientDrawable) background;
                gradientDrawable.setStroke(2, brandingManager.getBranding().getSecondaryColor());
                gradientDrawable.setColor(brandingManager.getBranding().getSecondaryColor());
            }
        }
    }

    /**
     * Fills the server-provided print template by plain String.replace, which replaces every
     * literal occurrence and leaves missing placeholders untouched. For example, distance "2.3"
     * becomes "2.3 " plus the miles string. Drug and price follow genericSelected, with the same
     * zero-price placeholders that the on-screen pricing uses.
     */
    private String buildCardHtml() {

        String template = pharmacyResults.getPrintTemplate().
                replace("##CardTitle##", getString(R.string.rx_print_saving_card)).
                replace("##CardDescription##", getString(R.string.rx_print_sub_heading)).
                replace("##Phone##", getString(R.string.sign_up_phone)).
                replace("##PharmacySacingCard##", getString(R.string.rx_print_saving_card)).
                replace("##Distance##", getString(R.string.distance)).
                replace("##DistanceInMiles##", distance + " " + getString(R.string.rx_miles));

        if (!genericSelected) {

            String brandPrice = "$" + priceFormat.format(pharmacyResults.getPrice());

            if (pharmacyResults.getPrice() != 0) {
                template = template.
                        replace("##Drug##", pharmacyResults.getBrandName()).
                        replace("##Price##", brandPrice);
            } else {

                template = template.
                        replace("##Drug##", getString(R.string.rx_no_brand)).
                        replace("##Price##", getString(R.string.rx_not_available));
            }
        } else {

            String genericPrice = "$" + priceFormat.format(pharmacyResults.getGenericPrice());

            if (pharmacyResults.getGenericPrice() != 0) {
                template = template.
                        replace("##Drug##", pharmacyResults.getGenericName()).
                        replace("##Price##", genericPrice);
            } else {

                template = template.
                        replace("##Drug##", getString(R.string.rx_no_genric)).
                        replace("##Price##", getString(R.string.rx_not_available));
            }
        }

        template = template.
                replace("##Discount##", getString(R.string.tag_price)).
                replace("##CustomerService##", getString(R.string.rx_print_customer_service)).
                replace("##CustomerServicePhone##", getString(R.string.rx_customer_service_no)).
                replace("##Member##", getString(R.string.rx_print_member_id)).
                replace("##Group##", getString(R.string.rx_print_group_id)).
                replace("##BIN##", "BIN").
                replace("##PCN##", "PCN").
                replace("##PharmacySupport##", "Pharmacy Help Desk");

        // The disclaimer text depends on the isExpressScript extra read in onCreate.
        if (expressScripts) {
            template = template.replace("##Disclaimer##", getString(R.string.rx_e8_disclaimer_text));
        } else {
            template = template.replace("##Disclaimer##", getString(R.string.rx_cv_dislaimer_text));
        }

        template = template.replace("##Logo##", "file:///android_res/drawable/" + "nbrx_logo" + ".png");
        template = template.replace("##RxLogo##", "file:///android_res/drawable/" + "melvilia_rx_logo" + ".png");

        return template;
    }

    /**
     * Shows generic pricing by default when the generic price is nonzero, and brand pricing
     * otherwise. It then fills the member, group, BIN, PCN, help desk and pharmacy fields and
     * renders the card.
     */
    private void bindResults() {

        if (pharmacyResults.getGenericPrice() != 0) {

            showGenericPricing();
        } else {

            showBrandPricing();
        }

        binding.savingCardLayout.memberId.setText(pharmacyResults.getMemberId());
        binding.savingCardLayout.groupId.setText(pharmacyResults.getGroupId());
        binding.savingCardLayout.bin.setText(pharmacyResults.getPharmacyPBM().getBin());
        binding.savingCardLayout.pcn.setText(pharmacyResults.getPharmacyPBM().getPcn());
        binding.savingCardLayout.helpDesk.setText(pharmacyResults.getPharmacyPBM().getPhone());
        binding.pharmacyName.setText(pharmacyResults.getProviderDetails().getFacilityName());
        binding.pharmacyAddress.setText(pharmacyResults.getProviderDetails().getAddress());
        String phoneNo = String.format("%s%s", pharmacyResults.getProviderDetails().getAreaCode(), pharmacyResults.getProviderDetails().getPhone());
        // The joined area code and number, as in callProvider, shown in a formatted phone number
        // style.
        binding.providerPhoneNo.setText(AndroidUtils.formatPhoneNumber(phoneNo));

        //Load the card aka HTML into the rx_webview
        loadCardHtml(this, buildCardHtml());
    }

    /**
     * Shows the share outcome dialog with the flags passed by the presenter and the email address
     * from the last submit.
     */
    @Override
    public void onShareResult(boolean status, boolean showError) {

        String emailMessage = String.format(getString(R.string.rx_progress_success), email);
        ProgressDialogFragment.newInstance(status, showError, getString(R.string.rx_saving_card_sent), email, getString(R.string.btn_close)).show(getSupportFragmentManager(), "alert_dialog");
    }
}
