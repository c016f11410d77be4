/*
 * Fragment counterpart of BaseActivity. onCreate marks the instance retained, fetches the
 * AppManager and preferences singletons and builds a branded progress dialog from the host
 * context. The dialog and alert helpers first check that the fragment is attached. onDetach
 * dismisses and drops the dialog, so the next showProgressDialog builds one for the new host. It
 * implements BaseView for presenters.
 */
package com.melvilia.core.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.ResourceIds;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.utils.NetworkUtils;

public abstract class BaseFragment extends Fragment implements BaseView {

    private static final String TAG = BaseFragment.class.getSimpleName();
    protected ProgressDialog progressDialog;
    private AppPreferences sessionManager;
    protected AppManager appManager;

    private void initProgressDialog() {
        createProgressDialog(null);
    }

    private void createProgressDialog(String message) {
        // Needs an attached context; requireContext throws otherwise, and showProgressDialog
        // catches and logs that.
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        if (message == null) {
            progressDialog.setMessage(getString(ResourceIds.progressDialogMessage));
        } else {
            progressDialog.setMessage(message);
        }
        if (appManager != null) {
            ProgressBar aSpinner = new ProgressBar(requireContext());
            // mutate() keeps the color filter from tinting other spinners that share the drawable.
            Drawable drawable = aSpinner.getIndeterminateDrawable().mutate();
            if (appManager.getBranding() != null) {
                drawable.setColorFilter(appManager.getColorFor(AppManager.BrandingElements.LOADING_INDICATOR), PorterDuff.Mode.SRC_IN);
            }
            progressDialog.setIndeterminateDrawable(drawable);
        }
    }

    @Override
    public Context getActivityContext() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

    public AppPreferences getSessionManager() {
        return sessionManager;
    }

    public boolean isAttached() {
        return isAdded();
    }

    protected void startActivityWithBundle(Class clz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clz);
        startActivity(intent, bundle);
    }

    /**
     * A null message reuses the existing dialog, and a non-null one replaces it. After onDetach
     * the dialog is null, so it is rebuilt here for the new host. Any exception is logged and the
     * dialog is not shown.
     */
    public void showProgressDialog(String message) {
        try {
            if (isAttached() && !getActivity().isFinishing()) {
                if (progressDialog == null || message != null) {
                    hideProgressDialog();
                    createProgressDialog(message);
                }
                progressDialog.show();
            }
        } catch (Exception e) {
            String msg = e.getMessage() != null
               ? e.getMessage()
               : "Error in BaseFragment showNetworkProgress method";
            LogUtils.logInfo(TAG, msg);
        }
    }

    public void showAlertDialog(String message) {

        if (!isAttached()) {
            return;
        }

        AlertDialogFragment fragment = AlertDialogFragment
           .newInstance("alert_dialog",
              message, getString(ResourceIds.alertDialogButton));
        // Uses the fragment manager this fragment belongs to, under the same tag as BaseActivity's
        // alerts.
        fragment.show(getFragmentManager(), "DialogTag");
    }

    /**
     * Unlike BaseActivity's listener overload, this one lets the caller choose the button text.
     */
    public void showAlertDialog(String message, String positiveText, AlertDialogFragment.ActionListener listener) {

        if (!isAttached()) {
            return;
        }

        AlertDialogFragment fragment =
           AlertDialogFragment.newInstance("alert_dialog", message,
              positiveText);
        fragment.setListener(listener);
        fragment.show(getFragmentManager(), "DialogTag");
    }

    @Override
    public void showProgress() {
        showProgressDialog(null);
    }

    @Override
    public void showNoNetworkError() {
        if (!isAttached()) return;
        showAlertDialog(getString(ResourceIds.noNetworkError));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The retained instance survives host recreation, so fields such as appManager stay set
        // across it.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        appManager = AppManager.getInstance();
        sessionManager = AppPreferences.getInstance(requireContext());
        // appManager is set first, so the dialog gets the branded spinner.
        initProgressDialog();
    }

    @Override
    public void onDetach() {
        // The dialog is bound to the current activity, so a new one is created after reattaching.
        hideProgressDialog();
        progressDialog = null;
        super.onDetach();
    }

    @Override
    public void hideProgressDialog() {
        try {
            // Exceptions from dismissing, for example when the window is already gone, are logged
            // and ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            String msg = e.getMessage() != null
               ? e.getMessage()
               : "Error in BaseFragment dismissNetworkProgress method";
            LogUtils.logInfo(TAG,
               msg);
        }
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable(MyBenefitsApplication.getAppContext());
    }
}
