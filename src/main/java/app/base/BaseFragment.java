/*
 * Provides shared behaviour for the app's fragments: a blocking progress dialog tinted with the
 * branding loading colour, a separate dialog fragment for card requests, alerts, keyboard control,
 * back navigation, network checks and logout. onCreate must run first, since it fetches the app
 * manager and preferences and builds the default dialog that showProgress later reuses. The
 * progress-dialog calls check that the fragment is attached and log failures rather than throwing
 * them.
 */
package app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.client.ui.screen.base.BaseView;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.utils.NetworkUtils;
import com.melvilia.mbwlogin.login.LoginActivity;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.ProgressDialogFragment;
import com.gardafen.members.sdk.Gardafen;

/**
 * Base Fragment
 */

public abstract class BaseFragment extends Fragment implements BaseView {
    protected AppManager appManager;
    /**
     * Replaced whenever showProgressDialog gets a non-null message; otherwise the last built
     * dialog is reused.
     */
    protected ProgressDialog progressDialog;
    private static final String TAG = BaseFragment.class.getSimpleName();
    private AppPreferences cache;
    private ProgressDialogFragment rxCardDialog;

    private void createDefaultProgressDialog() {
        createProgressDialog(null);
    }

    private void createProgressDialog(String message) {
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        // A null message means the generic loading text; any other string, even an empty one, is
        // shown as given.
        if (message == null) {
            progressDialog.setMessage(getString(R.string.progress_loading));
        } else progressDialog.setMessage(message);

        if (appManager != null) {
            ProgressBar progressBar = new ProgressBar(requireContext());
            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // progress bars that share the same drawable.
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            if (appManager.getBranding() != null) {
                drawable.setColorFilter(appManager.getColorFor(AppManager.BrandingElements.LOADING_INDICATOR), PorterDuff.Mode.SRC_IN);
            }
            progressDialog.setIndeterminateDrawable(drawable);
        }
    }

    @Override
    public Context getActivityContext() {
        return requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // The app manager is assigned before the default dialog is built, because
        // createProgressDialog applies branding only when appManager is non-null.
        appManager = AppManager.getInstance();
        cache = AppPreferences.getInstance(requireContext());
        createDefaultProgressDialog();

    }

    public void goBack() {
        // Pops one fragment when the back stack has entries; with none, closes the hosting
        // activity with a fade.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }  else {
            ActivityTransitions.finishWithFadeTransition(requireActivity());
        }
    }

    public AppPreferences getCache() {
        return cache;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the fragment's view to exist, so it is usable only between view creation and
        // destruction.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void showProgressDialog(String message) {
        try {
            if (isActive() && !requireActivity().isFinishing()) {
                // Example: after onCreate, showProgress() reuses the default dialog;
                // showProgressDialog("Saving") dismisses it and builds a new one, and a later
                // showProgress() shows that same "Saving" dialog again.
                if (progressDialog == null || message != null) {
                    hideProgressDialog();
                    createProgressDialog(message);
                }
                progressDialog.show();
            }
        } catch (Exception e) {
            // Any exception is logged instead of thrown, using fixed text when it carries no
            // message.
            String crashInfo = e.getMessage() != null ? e.getMessage() : "Error in BaseFragment showNetworkProgress method";
            LogUtils.logInfo(TAG, crashInfo);
        }
    }

    @Override
    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception e) {
            String crashInfo = e.getMessage() != null ? e.getMessage() : "Error in BaseFragment dismissNetworkProgress method";
            LogUtils.logInfo(TAG, crashInfo);
        }
    }

    public boolean isActive() {
        return isAdded();
    }

    protected void navigateTo(Class cls, Bundle transitionBundle) {
        Intent intent = new Intent(requireActivity(), cls);
        startActivity(intent, transitionBundle);
    }

    public void logout() {
        AppManager.getInstance().setMember(null);
        Intent intent = new Intent(requireActivity(), LoginActivity.class);
        // These flags clear the existing task so the login screen becomes its only activity and
        // back cannot return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Context context = requireContext();
        startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(context));
        requireActivity().finish();
        MyBenefitsApplication.getInstance().trackEvent("Other Member Actions", "Logout", "logout");
        // The members SDK session is ended only when its singleton returns an instance.
        Gardafen gardafen =  Gardafen.getInstance(MyBenefitsApplication.getAppContext());
        if (gardafen != null) {
            gardafen.logout();
        }
    }

    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable(MyBenefitsApplication.getAppContext());
    }


    public void showAlertDialog(String message) {
        // Silently skipped when the fragment is not attached, as getString and the parent fragment
        // manager need an attached fragment.
        if (!isActive()) return;
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance("alert_dialog", message, getString(R.string.alert_dialog_ok));
        alertDialog.show(getParentFragmentManager(), "DialogTag");
    }

    @Override
    public void showProgress() {
        showProgressDialog(null);
    }

    @Override
    public void showNoNetworkError() {
        if (!isActive()) return;
        showAlertDialog(getString(R.string.no_network));
    }

    @Override
    public void showRxCardDialog() {
        rxCardDialog = ProgressDialogFragment.newInProgressInstance(true);
        rxCardDialog.show(getParentFragmentManager(), "rxCardTextDialog");
    }

    @Override
    public void dismissRxCardDialog() {
        // Dismisses only when the dialog fragment exists, has created its dialog and that dialog
        // is showing.
        if (rxCardDialog != null && rxCardDialog.getDialog() != null && rxCardDialog.getDialog().isShowing()) {
            rxCardDialog.dismiss();
        }
    }
}
