/*
 * Shows the member's billing effective date and a days/hours/minutes countdown in a dialog sized
 * to nearly fill the screen. onCreateDialog inflates and binds the layout, then populateDate
 * parses the date, formats it with SessionTimeoutTimer's day-ordinal format, asks that timer to
 * fill the countdown views, wires close and resizes the panel. One shared instance comes from
 * getInstance and is cleared in onDestroy. Close reports effectiveTag to the listener, which must
 * be set first.
 */
package com.melvilia.mybenefitswork.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.support.helpers.SessionTimeoutTimer;

import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.mybenefitswork.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BillingEffectiveDialogFragment extends DialogFragment implements View.OnClickListener {
    private static BillingEffectiveDialogFragment sInstance;
    @BindView(R.id.effective_date_frame)
    FrameLayout effectivedateLayout;

    @BindView(R.id.effective_notification_layout)
    LinearLayout notificationLayout;

    @BindView(R.id.effective_date_text)
    TextView effectiveDate;
    @BindView(R.id.effective_days)
    TextView effectiveDays;
    @BindView(R.id.effective_hour)
    TextView effectiveHour;
    @BindView(R.id.effective_mins)
    TextView effectiveMins;
    @BindView(R.id.effective_close_dialog)
    View closeDialog;
    private EffectiveDateListener listener;
    private String effectiveTag;

    private void populateDate() {
        String formattedDate = "";
        SessionTimeoutTimer sessionTimeoutTimer = new SessionTimeoutTimer(getActivity(), getParentFragmentManager());
        String billingEffectiveDate = AppManager.getInstance().getMember().getBillingEffectiveDate();
        // The quoted 'Z' is matched as literal text, not as a zone, so the time is parsed in the
        // formatter's default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

        Date date = null;
        // If parsing fails, the date part stays blank, and the label is still shown followed by a
        // space.
        try {
            date = formatter.parse(billingEffectiveDate);
            DateFormat sdf = sessionTimeoutTimer.getDayOrdinalFormat(billingEffectiveDate);
            formattedDate = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The countdown is requested whether or not the date parsed.
        sessionTimeoutTimer.fetchServerTime(effectiveDays, effectiveHour, effectiveMins);
        effectiveDate.setText(getString(R.string.effective_date) + " " + formattedDate);

        closeDialog.setOnClickListener(this);

        adjustDialogSize(notificationLayout);
    }

    /**
     * Returns one shared instance that is created lazily and not thread-safe, so repeated shows
     * reuse the same fragment and its listener until that fragment is destroyed.
     */
    public static BillingEffectiveDialogFragment getInstance() {
        if (sInstance == null)
            sInstance = new BillingEffectiveDialogFragment();
        return sInstance;
    }

    // Sizes the view to the visible area below the status bar, minus the tab bar twice and a 4% margin.
    private void adjustDialogSize(final View view) {
        DisplayMetrics displayMetrics = null;
        try {
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            int tabIndex = AppManager.getInstance().getTabIndex();
            Rect rectangle = new Rect();
            Window window = getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            int statusBarHeight = rectangle.top;

            // Example: screen 1080x2000, status bar 60, tabIndex 0: height 1940, margin (int) 77.6
            // = 77, panel height 1863; width margin (int) 43.2 = 43, panel width 1037.
            int heightNew = height - (statusBarHeight + tabIndex + tabIndex);
            int marginWidth = (int) ((double) width / 100 * 4);
            int marginHeight = (int) ((double) heightNew / 100 * 4);
            view.getLayoutParams().height = heightNew - marginHeight;
            view.getLayoutParams().width = width - marginWidth;
            // Camera distance only affects 3D rotations of the view.
            view.setCameraDistance(width * 10);

        } catch (Exception e) {
            LogUtils.logInfo("Constraints", e.getMessage());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.fragment_effectivedate, null);
        ButterKnife.bind(this, layout);

        populateDate();
        builder.setView(layout);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setListener(EffectiveDateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points to this fragment, so a newer
        // instance is kept.
        if (sInstance == this)
            sInstance = null;
    }


    @Override
    public void onClick(View v) {
        // Only the close control is wired to this handler.
        if (v.getId() == R.id.effective_close_dialog) {
            listener.onClosed(effectiveTag);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface EffectiveDateListener {
        void onClosed(String tag);
    }
}
