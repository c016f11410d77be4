/*
 * Provides shared behavior for app screens: a toolbar styled from the AppManager branding colors,
 * a reusable progress dialog, alert, toast and snackbar helpers, locale selection from stored
 * preferences, logout back to the login screen, and a crash handler that appends a report to a log
 * file. onCreate must run before the other helpers, because it fetches the AppManager and
 * AppPreferences singletons and builds the first progress dialog. Subclasses call setupToolbar or
 * setupBackToolbar after inflating a layout that holds R.id.toolbar. Presenters reach the screen
 * through the BaseView methods it implements, such as showProgress, hideProgressDialog and
 * isNetworkConnected.
 */
package app.client.ui.screen.base;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.ColorUtils;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.utils.NetworkUtils;
import com.melvilia.mbwlogin.login.LoginActivity;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.ProgressDialogFragment;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchActivity;
import com.gardafen.members.sdk.Gardafen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A base activity that defines the common activity-level behavior
 */

public abstract class BaseActivity extends AppCompatActivity implements BaseView, Thread.UncaughtExceptionHandler {
    /**
     * Log tag for dialog window errors and crash-file write errors.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Set by setupToolbar and left null if the layout has no R.id.toolbar, which is why the title
     * setters check toolbarTitle before use.
     */
    protected Toolbar toolbar;
    protected AppManager appManager;
    protected AppCompatTextView toolbarTitle;
    protected ImageView toolbarLogo;
    /**
     * Replaced by a new instance whenever showProgressDialog gets a non-null message, so it always
     * carries the latest custom text; null requests reuse the current instance.
     */
    protected ProgressDialog progressDialog;

    /**
     * Set in onCreate; getPreferenceStore and isFingerprintEnabled see null before that.
     */
    private AppPreferences preferences;

    /**
     * Holds the fragment from the latest showRxCardDialog so dismissRxCardDialog can close it;
     * each show call replaces the reference.
     */
    private ProgressDialogFragment rxCardDialog;

    protected BaseActivity() {}

    public AppPreferences getPreferenceStore() {
        return preferences;
    }

    /**
     * Order matters: appManager must be assigned before initProgressDialog, because
     * createProgressDialog tints the spinner only when appManager is non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = AppManager.getInstance();
        preferences = AppPreferences.getInstance(getApplicationContext());
        initProgressDialog();
        applyLocale();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Finds the toolbar in the current content view, so it must run after setContentView. The
     * built-in title is turned off because titles go into the custom toolbar_title view.
     */
    protected void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            toolbarLogo = toolbar.findViewById(R.id.toolbar_nb_logo);

            if (appManager != null) {
                toolbarTitle.setTextColor(Color.WHITE);
            }
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                // Branding may be absent; the action bar then keeps its theme background.
                if (appManager.getBranding() != null) {
                    actionBar.setBackgroundDrawable(new ColorDrawable(appManager.getColorFor(AppManager.BrandingElements.APP_TOP_BAR)));
                }
            }
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect; the
        // status bar gets a darkened shade of the branded top-bar color, and only when branding
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (appManager.getBranding() != null)
                window.setStatusBarColor(ColorUtils.darken(appManager.getColorFor(AppManager.BrandingElements.APP_TOP_BAR), 0.3));
        }
    }

    /**
     * Like setupToolbar, plus an up arrow; a tap on it reaches onOptionsItemSelected as
     * android.R.id.home and is routed to onBackPressed.
     */
    protected void setupBackToolbar() {
        setupToolbar();
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        }
    }

    private void initProgressDialog() {
        createProgressDialog(null);
    }

    /**
     * Builds a non-cancelable dialog; a null message falls back to the loading string.
     */
    private void createProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (message == null) {
            progressDialog.setMessage(getString(R.string.progress_loading));
        } else {
            progressDialog.setMessage(message);
        }

        // The spinner drawable is mutated before tinting so the color filter does not spread to
        // other ProgressBars sharing the same drawable state; with no branding the untinted
        // drawable is used.
        if (appManager != null) {
            ProgressBar progressBar = new ProgressBar(this);
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            if (appManager.getBranding() != null) {
                drawable.setColorFilter(appManager.getColorFor(AppManager.BrandingElements.LOADING_INDICATOR), PorterDuff.Mode.SRC_IN);
            }
            progressDialog.setIndeterminateDrawable(drawable);
        }
    }

    /**
     * Does nothing once the activity is finishing. Example: showProgressDialog(null) after
     * onCreate just reshows the existing dialog, while showProgressDialog("Saving") dismisses any
     * visible dialog and builds a new one with that text. A BadTokenException, raised when the
     * window is no longer attached, is logged rather than crashing the screen.
     */
    @Override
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
            String errorMessage = e.getMessage() != null ? e.getMessage() : "Error in WindowManager.BadTokenException";
            LogUtils.logInfo(TAG, errorMessage);
        }
    }

    /**
     * This is the method that must be called to apply any change in the
     * app language as soon as it is called.
     */
    public void applyLocale() {
        Configuration config;
        // The stored code wins; if it is null or empty, the device language is kept only when it
        // is "en" or "es", otherwise "en" is used. Example: a device set to French with no stored
        // choice gets English.
        String lang = AppPreferences.getInstance(this).getAppLanguageCode();

        String deviceLanguage= Locale.getDefault().getLanguage();
        if (lang==null || lang.isEmpty()){
            if (deviceLanguage.equals("en")||deviceLanguage.equals("es")) {
                lang = deviceLanguage;
            }
            else {
                lang = "en";
            }
        }
        config = getResources().getConfiguration();
        Locale locale = new Locale(lang);
        // Locale.setDefault changes the process-wide default, so later Locale.getDefault calls,
        // including the next applyLocale, see the chosen language instead of the device one.
        Locale.setDefault(locale);
        config.setLocale(locale);
        // Updates this activity's Resources in place, so strings loaded afterwards use the new
        // locale; views already inflated keep their text.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Focus is requested first so the keyboard targets this field; toggleSoftInputFromWindow shows
     * the keyboard if hidden and hides it if already shown.
     */
    public void focusAndShowKeyboard(EditText phoneNumber) {
        phoneNumber.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboard.toggleSoftInputFromWindow(phoneNumber.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public void showToastRes(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both alert variants use the same fragment tag and skip showing once the activity is
     * finishing.
     */
    public void showAlertDialog(String message) {
        if (!isFinishing()) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment
                    .newInstance("alert_dialog", message, getString(R.string.alert_dialog_ok));
            alertDialogFragment.show(getSupportFragmentManager(), "DialogTag");
        }

    }

    public void showAlertDialogWithListener(String message, AlertDialogFragment.ActionListener actionListener) {
        if (!isFinishing()) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment
                    .newInstance("alert_dialog", message, getString(R.string.alert_dialog_ok));
            alertDialogFragment.setListener(actionListener);
            alertDialogFragment.show(getSupportFragmentManager(), "DialogTag");
        }
    }

    /**
     * If resourceId has no string, the exception is printed and no snackbar appears.
     */
    public void showSnackbar(View view, int resourceId) {
        try {
            ImageUtils.createSnackbar(view, getResources().getString(resourceId));
        }catch (Resources.NotFoundException e){
            e.printStackTrace();

        }
    }

    /**
     * Only finishes this activity with a fade transition; onBackPressed calls it after the default
     * back handling.
     */
    public void checkSessionTimeout(){
        ActivityTransitions.finishWithFadeTransition(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        checkSessionTimeout();
    }

    /**
     * The two flags clear the whole task, so the login screen becomes the only activity. The
     * Gardafen session is ended only if an instance exists.
     */
    public void logout() {
        // Clearing the member before starting login means screens created afterwards see no
        // signed-in member.
        AppManager.getInstance().setMember(null);
        Intent i = new Intent(this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i, ActivityTransitions.makeFadeAnimationBundle(this));
        finish();
        // finish only schedules teardown, so the analytics event and the SDK logout below still
        // run; the SDK session is ended only when getInstance returns an instance.
        MyBenefitsApplication.getInstance().trackEvent("Other Member Actions",
                "Logout",
                "logout");

        Gardafen gardafen = Gardafen.getInstance(MyBenefitsApplication.getAppContext());
        if (gardafen != null) {
            gardafen.logout();
        }
    }

    /**
     * Only dismisses a visible dialog; the instance is kept so showProgress can show it again.
     */
    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog(null);
    }

    @Override
    public void showNoNetworkError() {
        showAlertDialog(getString(R.string.no_network));
    }

    /**
     * Acts only when external storage is mounted: builds a report of the stack trace plus brand,
     * device and model, prefixes the current date and time, and appends it to a log file in a
     * folder named after the app. System.exit(0) ends the process only after a successful write;
     * when storage is unmounted or writing fails, the method returns without ending it.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                StringWriter stackTrace = new StringWriter();
                exception.printStackTrace(new PrintWriter(stackTrace));
                System.err.println(stackTrace);
                StringBuilder errorReport = new StringBuilder();
                errorReport.append("************ CAUSE OF ERROR ************\n\n");
                errorReport.append(stackTrace.toString());
                errorReport.append("\n************ DEVICE INFORMATION ***********\n");
                errorReport.append("Brand: ");
                errorReport.append(Build.BRAND);
                errorReport.append("\n");
                errorReport.append("Device: ");
                errorReport.append(Build.DEVICE);
                errorReport.append("\n");
                errorReport.append("Model: ");
                errorReport.append(Build.MODEL);
                errorReport.append("\n");

                File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + getString(R.string.app_name));

                // A failed mkdir surfaces as an IOException from the FileWriter below, which is
                // logged.
                if (!root.exists()) {
                    root.mkdir();
                }

                String dateTimeStr = DateFormat.getDateTimeInstance().format(new Date());
                File gpxFile = new File(root, getString(R.string.app_log_file_name));
                // FileWriter is opened in append mode, so each crash adds to the same file instead
                // of replacing it.
                BufferedWriter buf = new BufferedWriter(new FileWriter(gpxFile, true));
                buf.append(dateTimeStr + ":" + errorReport.toString());
                buf.newLine();
                buf.close();
                System.exit(0);
            } catch (IOException e) {
                LogUtils.logError(TAG, e.getMessage(), e);
            } catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * The search item's visibility follows AppManager.isEnabled each time the menu is prepared;
     * menus without R.id.menu_search are left alone.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            if (AppManager.getInstance().isEnabled()) {
                searchItem.setVisible(true);
            } else {
                searchItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Both handled ids still fall through to the superclass, whose result is returned for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_search) {
            launchActivity(ProviderSearchActivity.class, ActivityTransitions.makeFadeAnimationBundle(this));
            MyBenefitsApplication.getInstance().trackEvent("Search",
                    "Provider Search",
                    "provider_search_open");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tints the given item's icon white. The item must exist in menu and have an icon, and
     * AppManager must have branding, since each of these results is dereferenced.
     */
    protected void tintMenuIcon(Menu menu, int menuItem) {
        MenuItem item = menu.findItem(menuItem);
        Drawable wrapDrawable = DrawableCompat.wrap(item.getIcon());

        AppManager.getInstance().getBranding().getSecondaryColor();

        DrawableCompat.setTint(wrapDrawable, Color.WHITE);

        // Set the new Drawable and Color to the MenuItem.
        item.setIcon(wrapDrawable);

    }

    /**
     * Starts an activity with the given options bundle.
     */
    protected void launchActivity(Class clazz, android.os.Bundle bundle) {
       // clazz must be an activity declared in the manifest, or startActivity throws
       // ActivityNotFoundException.
       startActivity(new Intent(this, clazz), bundle);
    }

    /**
     * A text title hides the toolbar logo; setToolbarTitleRes only sets the text and leaves
     * visibility unchanged.
     */
    public void setToolbarTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarLogo.setVisibility(View.GONE);
        }
    }

    public void setToolbarTitleRes(int title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    /**
     * The focused view supplies the window token; with no focused view nothing is hidden.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Checks if fingerprint is enable on Touch Id enabled devices
     * @param context, context class of the activity
     * @return true if fingerprint is enable, false otherwise
     **/

    public boolean isFingerprintEnabled(Context context){
        // True only when a key is stored and it is not the "fingerprint_not_enabled" marker; a
        // null key gives false.
        String decodedKey = getPreferenceStore().loadDecodedKey(context);
        return decodedKey != null && !decodedKey.equals("fingerprint_not_enabled");
    }

    @Override
    public boolean isNetworkConnected() {
        // Uses the application context, so the check does not depend on this activity still being
        // alive.
        return NetworkUtils.isNetworkAvailable(MyBenefitsApplication.getAppContext());
    }

    /**
     * Returns the view's context
     *
     * @return the view's context
     */
    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void showRxCardDialog() {
        rxCardDialog = ProgressDialogFragment.newInProgressInstance(true);
        rxCardDialog.show(getSupportFragmentManager(), "rxCardTextDialog");
    }

    @Override
    public void dismissRxCardDialog() {
        // getDialog is null before the fragment has built its dialog and after it is destroyed, so
        // all three checks must pass before dismiss.
        if (rxCardDialog != null && rxCardDialog.getDialog()!=null && rxCardDialog.getDialog().isShowing()) {
            rxCardDialog.dismiss();
        }
    }

    /**
     * ObjectAnimator finds setMaxLines by the "maxLines" property name and, given one value,
     * starts from the current getMaxLines result, animating to value over 100 ms.
     */
    public void animateMaxLines(TextView textView, int value) {
        ObjectAnimator animation = ObjectAnimator.ofInt(textView, "maxLines", value);
        animation.setDuration(100).start();
    }

    public void animateMaxLinesFast(TextView textView, int value) {
        ObjectAnimator animation = ObjectAnimator.ofInt(textView, "maxLines", value);
        animation.setDuration(100).start();
    }

    /**
     * Adds the id to AppManager's pending ids and removes it again 30 seconds later (30000 ms).
     * Each call starts its own Timer; the removal is posted back to the UI thread instead of
     * running on the timer thread.
     */
    public void suppressNotification(final int notificationId) {
        AppManager.getInstance().getPendingIds().add(notificationId);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer.valueOf picks the remove(Object) overload, so the id itself is
                        // removed; on a List, a plain int would be taken as an index.
                        AppManager.getInstance().getPendingIds().remove(Integer.valueOf(notificationId));
                    }
                });

            }
        }, 30000L);
    }
}
