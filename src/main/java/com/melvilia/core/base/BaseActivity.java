/*
 * Base activity for screens to extend, giving them shared setup. onCreate fetches the AppManager
 * and preferences singletons, builds a branded, non-cancelable progress dialog and applies the
 * stored app language. Subclasses call setupToolbar or setupNavigation after their layout is set,
 * so branding colors reach the toolbar and status bar. It implements BaseView with dialog and
 * network helpers and routes the home and provider-search menu items. It can also act as an
 * uncaught-exception handler that appends a crash report to external storage before exiting.
 */
package com.melvilia.core.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.melvilia.core.DrawableIds;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.ResourceIds;
import com.melvilia.core.ViewIds;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.ColorUtils;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.utils.NetworkUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity
   implements BaseView, Thread.UncaughtExceptionHandler {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Found inside the toolbar by setupToolbar; it stays null when there is no toolbar, and
     * setToolbarTitle2 checks for that.
     */
    protected AppCompatTextView toolbarTitle;
    /**
     * Replaced by a new instance whenever showProgressDialog receives a non-null message.
     */
    protected ProgressDialog progressDialog;
    protected Toolbar toolbar;
    protected AppManager appManager;
    /**
     * Set in onCreate from the application context; getSessionManager returns null before then.
     */
    private AppPreferences sessionManager;

    protected BaseActivity() {}

    /**
     * Uses the stored app language if one is set, otherwise the device language when it is "en" or
     * "es", otherwise "en". For example, nothing stored on a French device gives "en", while a
     * Spanish device gives "es".
     */
    private void applyLocale() {
        String languageToLoad = AppPreferences.getInstance(this).getAppLanguageCode();
        String deviceLang = Locale.getDefault().getLanguage();
        if (languageToLoad == null || languageToLoad.isEmpty()) {
            if (deviceLang.equals("en") || deviceLang.equals("es")) {
                languageToLoad = deviceLang;
            } else {
                languageToLoad = "en";
            }

        }
        Locale locale = new Locale(languageToLoad);
        // Setting the JVM default as well makes later Locale.getDefault calls, such as date
        // formatting, follow the chosen language.
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        // Updates the resources' configuration in place, so strings loaded after this point come
        // from the chosen language.
        getResources().updateConfiguration(config,
           getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initProgressDialog, since createProgressDialog only replaces the spinner
        // drawable when appManager is non-null.
        appManager = AppManager.getInstance();
        sessionManager = AppPreferences.getInstance(getApplicationContext());
        initProgressDialog();
        // Runs after the progress dialog is built, so the default dialog message is read before
        // the locale change.
        applyLocale();
    }


    private void initProgressDialog() {
        createProgressDialog(null);
    }

    /**
     * Builds a fresh non-cancelable dialog; a null message falls back to the default progress text
     * from resources.
     */
    private void createProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (message == null) {
            progressDialog.setMessage(getString(ResourceIds.progressDialogMessage));
        } else {
            progressDialog.setMessage(message);
        }
        if (appManager != null) {
            ProgressBar aSpinner = new ProgressBar(this);
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // spinners that share the same drawable.
            Drawable drawable = aSpinner.getIndeterminateDrawable().mutate();
            if (appManager.getBranding() != null) {
                // SRC_IN keeps the spinner's shape and replaces its color with the loading
                // indicator branding color.
                drawable.setColorFilter(appManager
                   .getColorFor(AppManager.BrandingElements.LOADING_INDICATOR),
                   PorterDuff.Mode.SRC_IN);
            }
            progressDialog.setIndeterminateDrawable(drawable);
        }
    }

    /**
     * With a null message, an existing dialog is shown again unchanged. A non-null message, or
     * having no dialog yet, dismisses any current dialog and builds a new one with that text.
     */
    public void showProgressDialog(String message) {
        try {
            if (!isFinishing()) {
                if (progressDialog == null || message != null) {
                    hideProgressDialog();
                    createProgressDialog(message);
                }
                progressDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            String msg = e.getMessage() != null
               ? e.getMessage()
               : "Error in WindowManager.BadTokenException";
            LogUtils.logInfo(TAG,
               msg);
        }
    }

    /**
     * Only finishes this activity with a fade transition; onBackPressed calls it after the back
     * press is handled.
     */
    public void clearSessionData() {
        ActivityTransitions.finishWithFadeTransition(this);
    }

    public AppPreferences getSessionManager() {
        return sessionManager;
    }

    /**
     * Does nothing when no view holds focus, since the window token comes from the focused view.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must be called after the layout containing the toolbar is set; without a toolbar, only the
     * status bar part runs.
     */
    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            toolbarTitle = toolbar.findViewById(ViewIds.toolbarTitle);
            if (appManager != null) {
                toolbarTitle.setTextColor(Color.WHITE);
            }
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                // The built-in title is hidden because text goes into toolbarTitle instead,
                // through setToolbarTitle2.
                ab.setDisplayShowTitleEnabled(false);
                if (appManager.getBranding() != null)
                    ab.setBackgroundDrawable(new ColorDrawable(appManager
                       .getColorFor(AppManager.BrandingElements.APP_TOP_BAR)));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // This flag is needed for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (appManager.getBranding() != null) {
                // The status bar uses the top bar branding color passed through ColorUtils.darken
                // with a factor of .3.
                window.setStatusBarColor(ColorUtils.darken(appManager.getColorFor(AppManager.BrandingElements.APP_TOP_BAR), .3));
            }
        }
    }

    // Sets up toolbar with back button on left of it
    protected void setupNavigation() {
        setupToolbar();
        // Read after setupToolbar, so it returns the toolbar installed there, if any.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableIds.drawableFirst);
        }
    }

    /**
     * Returns true when a decoded key is stored and it is not the "fingerprint_not_enabled"
     * marker; a null key counts as not enabled.
     */
    public boolean isFingerprintEnabled(Context context) {
        String fingerPrintData = getSessionManager().loadDecodedKey(context);
        return (fingerPrintData != null && !fingerPrintData.equals("fingerprint_not_enabled"));
    }

    /**
     * The bundle is passed as start options, such as the fade animation bundle, not as intent
     * extras.
     */
    protected void startActivityWithBundle(Class clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        startActivity(intent, bundle);
    }

    public void setToolbarTitle2(String tagLine) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(tagLine);
        }
    }

    /**
     * Skipped once the activity is finishing; both overloads show the dialog under the same
     * fragment tag.
     */
    public void showAlertDialog(String message) {
        if (!isFinishing()) {
            AlertDialogFragment fragment = AlertDialogFragment
               .newInstance("alert_dialog",
                                               message, getString(ResourceIds.alertDialogButton));
            fragment.show(getSupportFragmentManager(), "DialogTag");
        }
    }

    /**
     * Same as the one-argument form, with a listener attached for the dialog's action.
     */
    public void showAlertDialog(String message, AlertDialogFragment.ActionListener listener) {
        if (!isFinishing()) {
            AlertDialogFragment fragment =
               AlertDialogFragment.newInstance("alert_dialog", message,
                  getString(ResourceIds.alertDialogButton));
            fragment.setListener(listener);
            fragment.show(getSupportFragmentManager(), "DialogTag");
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog(null);
    }

    @Override
    public void showNoNetworkError() {
        showAlertDialog(getString(ResourceIds.noNetworkError));
    }

    @Override
    public void onBackPressed() {
        // The super call handles back navigation first; clearSessionData then finishes the
        // activity with a fade.
        super.onBackPressed();
        clearSessionData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == ViewIds.actionProviderSearch) {
            try {
                // Loaded by name through reflection. If the class is not on the classpath, the
                // error is only logged and nothing starts.
                Class providerSearchClz =
                   Class.forName("com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchActivity");
                startActivityWithBundle(providerSearchClz,
                   ActivityTransitions.makeFadeAnimationBundle(this));
            } catch (ClassNotFoundException e) {
                LogUtils.logInfo("error_message", e.getMessage());
            }

            // The search event is tracked even when the activity could not be loaded.
            MyBenefitsApplication.getInstance().trackEvent("Search",
               "Provider Search",
               "provider_search_open");
        }
        // Returns the superclass result in every case, including for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem option = menu.findItem(ViewIds.actionProviderSearch);
        if (option != null) {
            // The search item shows only when AppManager reports enabled; a menu without that item
            // is left untouched.
            if(AppManager.getInstance().isEnabled()) {
                option.setVisible(true);
            }else{
                option.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // Acts only when external storage is mounted; otherwise it returns and the crash is not
        // recorded.
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {

            try {
                final StringWriter writer = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(writer);
                ex.printStackTrace(printWriter);

                // Also prints the trace to standard error, so it appears even if the file write
                // fails.
                System.err.println(writer);
                String report = "************ CAUSE OF ERROR ************\n\n";
                report += writer.toString();
                report += "\n************ DEVICE INFORMATION ***********\n";
                report += "Brand: ";
                report += Build.BRAND;
                report += "\n";
                report += "Device: ";
                report += Build.DEVICE;
                report += "\n";
                report += "Model: ";
                report += Build.MODEL;
                report += "\n";

                // If sdcard exists then store the crash report.
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(ResourceIds.crashReportFolder));

                if (!dir.exists()) {
                    dir.mkdir();
                }

                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                Date date = new Date();
                String currentTimeStamp = dateFormat.format(date);

                File reportFile = new File(dir, getString(ResourceIds.crashReportFile));
                // Opens in append mode, so each crash adds one timestamp-prefixed entry after
                // earlier ones.
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(reportFile, true));
                bufferedWriter.append(currentTimeStamp + ":" + report);
                bufferedWriter.newLine();
                bufferedWriter.close();

                // Exits the process only after the report is written; if writing fails, the error
                // is logged and the method returns without exiting.
                System.exit(0);
            } catch (IOException e) {
                LogUtils.logError(TAG, e.getMessage(), e);
            } catch (Exception e1) {
                LogUtils.logError(TAG, e1.getMessage(), e1);
            }
        }
    }

    @Override
    public boolean isNetworkConnected() {
        // Uses the application context, so the check does not depend on this activity's state.
        return NetworkUtils.isNetworkAvailable(MyBenefitsApplication.getAppContext());

    }

    @Override
    public Context getActivityContext() {
        return this;
    }
}
