/*
 * Supplies shared behaviour for activities. onCreate resolves the singletons, builds one
 * non-cancelable progress dialog and applies the stored or device language. The toolbar is set up
 * in two steps: hideKeyboard finds and tints it, then setupToolbar configures the resulting action
 * bar, so setToolbarTitle only has an effect after one of them has run. The progress dialog is a
 * single shared instance that showProgressDialog rebuilds on demand and hideProgressDialog only
 * dismisses. The home button and back navigation end in a fade finish, the provider-search item
 * launches an activity looked up by name, and uncaughtException appends a crash report to external
 * storage and then exits.
 */
package com.melvilia.rainnext.ui.base;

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
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.melvilia.core.DrawableIds;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.ResourceIds;
import com.melvilia.core.ViewIds;
import com.melvilia.core.base.BaseView;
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

/**
 * Abstract base activity that provides a single progress dialog, toolbar setup,
 * locale handling and a crash log writer.
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView, Thread.UncaughtExceptionHandler {

    /**
     * Log tag for the swallowed BadTokenException and for failures while writing the crash log.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Set once in onCreate from the application context and handed out by getSessionManager, so it
     * is null before onCreate.
     */
    private AppPreferences session;
    protected ProgressDialog progressDialog;
    protected Toolbar toolbar;
    protected AppCompatTextView toolbarTitle;
    protected AppManager appManager;

    protected BaseActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // appManager must be assigned before setupNavigation, because setupProgressDialog only
        // installs the spinner drawable when appManager is non-null.
        appManager = AppManager.getInstance();
        session = AppPreferences.getInstance(getApplicationContext());
        setupNavigation();
        // The language is applied after the dialog is built, so the default loading message was
        // resolved with the configuration in place before applyLocale ran.
        applyLocale();
    }

    private void applyLocale() {

        AppPreferences prefs = AppPreferences.getInstance(this);

        String savedLang = prefs.getAppLanguageCode();
        String deviceLang = java.util.Locale.getDefault().getLanguage(); // ex: en, fr, de

        // An empty or missing saved code falls back to the device language only when that is en or
        // es. Any other device language, for example fr, resolves to en. A non-empty saved code is
        // used unchanged.
        if (savedLang == null || savedLang.isEmpty()) {

            if ("en".equals(deviceLang) || "es".equals(deviceLang)) {
                savedLang = deviceLang;
            } else {
                savedLang = "en";
            }
        }

        // ✅ ONLY apply
        Configuration config = getResources().getConfiguration();

        Locale locale = new Locale(savedLang);
        // Both the JVM default locale and the resources configuration change, so later getString
        // calls and default-locale formatting, such as the crash timestamp's DateFormat, follow
        // the chosen language.
        Locale.setDefault(locale);

        config.locale = locale;

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private void setupNavigation(){
        setupProgressDialog(null);
    }

    /**
     * Always replaces progressDialog with a new instance, and a null msg selects the loading
     * message resource.
     */
    private void setupProgressDialog(String msg){
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if(msg == null){
            progressDialog.setMessage(getString(ResourceIds.loadingMessage));
        } else {progressDialog.setMessage(msg);}

        //set brand color if enabled
        if(appManager!=null){
            ProgressBar  spinner =new ProgressBar(this);
            // The spinner drawable is taken from a separate ProgressBar and mutated, so the colour
            // filter changes only this copy. Without branding, the untinted drawable is still
            // installed.
            Drawable drawable = spinner.getIndeterminateDrawable().mutate();
            if(appManager.getBranding()!=null){
                drawable.setColorFilter(appManager.getColorFor(AppManager.BrandingElements.LOADING_INDICATOR), PorterDuff.Mode.SRC_IN);
            }
            progressDialog.setIndeterminateDrawable(drawable);
        }

    }
    /**
     * Method to show progress dialog, rebuilding it when a message is given
     */
    public void showProgressDialog(String msg) {
        try {
            if(!isFinishing()) {
                // A missing dialog is built, and any non-null msg discards the old one and
                // rebuilds. For example, showProgressDialog("Saving") shows Saving, and a later
                // showProgressDialog(null) reuses that dialog, so it still shows Saving.
                if (progressDialog == null || msg != null) {
                    hideProgressDialog();
                    setupProgressDialog(msg);
                }
                progressDialog.show();
            }
        } catch (WindowManager.BadTokenException  exception){
            String message = (exception.getMessage() != null) ? exception.getMessage() : "Error in WindowManager.BadTokenException" ;
            LogUtils.logInfo(TAG, message);
        }
    }

    public void clearSessionData() {
        // Ends the activity through ActivityTransitions.finishWithFadeTransition. onBackPressed
        // runs this after the default back handling.
        ActivityTransitions.finishWithFadeTransition(this);
    }

    public AppPreferences getSessionManager() {
        return session;
    }

    protected void hideKeyboard(){
        // Looks up the toolbar in the current layout, so it needs the content view set first. When
        // the layout has no toolbar, only the status-bar step below runs. The title view is cached
        // in toolbarTitle for setToolbarTitle.
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        if(toolbar != null){
            toolbarTitle = (AppCompatTextView) toolbar.findViewById(ViewIds.toolbarTitle);
            if(appManager!=null) {
                toolbarTitle.setTextColor(Color.WHITE);
            }
            setSupportActionBar(toolbar);

            ActionBar supportActionBar = getSupportActionBar();
            if(supportActionBar !=null){
                supportActionBar.p(false);
                // With branding present, a ColorDrawable of the APP_TOP_BAR colour is passed to
                // the action bar.
                if(appManager.getBranding()!=null) {
                    supportActionBar.m(new ColorDrawable(appManager.getColorFor(AppManager.BrandingElements.APP_TOP_BAR)));
                }
            }
        }
        // setStatusBarColor exists only from API 21. The status bar gets the top-bar brand colour
        // darkened by 0.3 through ColorUtils.darken, after the system-bar flag is added.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(appManager.getBranding()!=null) {
                window.setStatusBarColor(ColorUtils.darken(appManager.getColorFor(AppManager.BrandingElements.APP_TOP_BAR), 0.3));
            }
        }
    }
    protected void setupToolbar(){
        // Runs first because it installs the toolbar as the support action bar; without that,
        // getSupportActionBar below can return null and the icon is never set.
        hideKeyboard();

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.o(true);
            actionBar.q(DrawableIds.actionBarIcon);
        }
    }

    protected void launchActivity(Class cls, Bundle options) {
        // options is passed to startActivity as the activity options bundle, for example a fade
        // animation bundle.
        startActivity(new Intent(this, cls), options);
    }

    public void setToolbarTitle(String title){
        // Does nothing until hideKeyboard or setupToolbar has found a title view.
        if(toolbarTitle != null){
            toolbarTitle.setText(title);
        }
    }

    public void showAlert(String msg) {
        // Skipped while the activity is finishing. Each call adds a new AlertDialogFragment under
        // the same DialogTag.
        if(!isFinishing()) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance("alert_dialog", msg,
                  getString(ResourceIds.alertTitle));
            alertDialogFragment.show(getSupportFragmentManager(),"DialogTag");
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes through onBackPressed, which also runs the fade finish.
        if (id == android.R.id.home) {
            onBackPressed();
        }else if (id == ViewIds.menuProviderSearch) {
            try {
                // The search activity is resolved by name at run time, so a missing class only
                // logs the exception message. The tracking event below is sent either way, and
                // every branch still falls through to the superclass handler.
                launchActivity(Class.forName("com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchActivity"), ActivityTransitions.makeFadeAnimationBundle(this));
            } catch (ClassNotFoundException e) {
                LogUtils.logInfo("error_message",e.getMessage());
            }
            MyBenefitsApplication.getInstance().trackEvent( "Search", "Provider Search",
                    "provider_search_open");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(ViewIds.menuProviderSearch);
        if(item != null) {
            // Visibility follows AppManager.isEnabled each time the menu is prepared.
            if (AppManager.getInstance().isEnabled()) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showProgress() {
        showProgressDialog(null);
    }

    @Override
     public void showNoNetworkError() {
        showAlert(getString(ResourceIds.noNetworkMessage));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearSessionData();
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable(MyBenefitsApplication.getAppContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void hideProgressDialog() {
        // Only dismisses; the instance is kept, so a later showProgressDialog(null) can reuse it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Nothing is written, and the process is not exited, unless external storage reports
        // MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {

                // Get the cause of the error

                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                System.err.println(stringWriter);
                StringBuilder errorMsg = new StringBuilder();
                // The report holds the full stack trace, then the brand, device and model from
                // Build.
                errorMsg.append("************ CAUSE OF ERROR ************\n\n")
                        .append(stringWriter.toString());

                errorMsg.append("\n");

                errorMsg.append("************ DEVICE INFORMATION ***********\n").append("Brand: ")
                        .append(Build.BRAND).append("\n").append("Device: ")
                        .append(Build.DEVICE).append("\n").append("Model: ")
                        .append(Build.MODEL).append("\n");

                String currentTime = DateFormat.getDateTimeInstance().format(new Date());

                File logFolder = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + getString(ResourceIds.logFolderName));

                // mkdir creates only one directory level. If the folder still does not exist, the
                // FileWriter below throws and the IOException branch logs it.
                if (!logFolder.exists())
                    logFolder.mkdir();

                File logFile = new File(logFolder,
                        getString(ResourceIds.logFileName));

                // true opens the file in append mode, so each crash adds one timestamped entry
                // after the earlier ones.
                BufferedWriter bufferedWriter = new BufferedWriter(
                        new FileWriter(logFile, true));

                bufferedWriter.append(currentTime + ":" + errorMsg.toString());

                bufferedWriter.newLine();
                bufferedWriter.close();
                // Exit is reached only after a successful write. Any exception skips it and is
                // logged instead.
                System.exit(0);

            } catch (IOException ex) {
                LogUtils.logError(TAG, ex.getMessage(), ex);
            } catch (Exception ex) {
                LogUtils.logError(TAG, ex.getMessage(), ex);
            }
        }
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

}
