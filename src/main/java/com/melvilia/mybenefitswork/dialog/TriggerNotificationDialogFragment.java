/*
 * Shows a popup with a header, a description and a banner image loaded from a URL. It also offers
 * two action buttons, a do-not-show-again checkbox and a close icon. newInstance stores the texts
 * in the arguments. onCreateDialog reads them into fields, binds the views from the inflated
 * layout with ButterKnife and calls setupViews, which fills the views, wires the clicks and sizes
 * the layout to the screen. Button and checkbox events go to a TriggerListener set through
 * setListener, while the close icon dismisses without it and records a tracking event.
 */
package com.melvilia.mybenefitswork.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.mybenefitswork.R;


public class TriggerNotificationDialogFragment extends DialogFragment {

    private static final String ARG_TAG = "DialogTag";

    private static final String ARG_POPUP_HEADER = "popupHeader";

    private static final String ARG_POPUP_DESCRIPTION = "popupDescription";

    private static final String ARG_POPUP_URL = "popupURL";

    @BindView(R.id.trigger_alert_title)
    TextView title;

    @BindView(R.id.trigger_alert_description)
    TextView description;

    @BindView(R.id.btn_take_me_there)
    Button btnTakeMeThere;

    @BindView(R.id.btn_check_later)
    Button btnCheckLater;

    @BindView(R.id.trigger_dont_show_benefit)
    CheckBox doNotShowAgain;

    @BindView(R.id.trigger_dialog_stock_img)
    ImageView bannerImg;

    @BindView(R.id.trigger_close_dialog)
    ImageView closeDialog;

    @BindView(R.id.trigger_notification_lay)
    LinearLayout triggerNotificationLay;


    private String headerText;
    private String descriptionText;
    private  String bannerUrl;

    /**
     * Keys the tag and the three popup strings into a Bundle so they survive fragment recreation.
     */
    private static Bundle createArguments(String tag, String popupHeader, String popupDescription, String popupURL) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TAG, tag);
        bundle.putString(ARG_POPUP_HEADER, popupHeader);
        bundle.putString(ARG_POPUP_DESCRIPTION, popupDescription);
        bundle.putString(ARG_POPUP_URL, popupURL);
        return bundle;
    }

    public static TriggerNotificationDialogFragment newInstance(String tag, String popupHeader,
                                                                String popupDescription, String popupURL) {

        Bundle args = createArguments(tag, popupHeader, popupDescription,popupURL);
        TriggerNotificationDialogFragment fragment = new TriggerNotificationDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public interface TriggerListener {

        void onTakeMeThere();

        void onConfirm();

        void onDoNotShowAgainChanged(boolean doNotShowAgain);

    }

    /**
     * Not part of the arguments, so it must be set through setListener on the instance that is
     * shown. While it is null, the two buttons do nothing.
     */
    private TriggerListener listener;

    /**
     * Relies on the bound views and on the fields read in onCreateDialog, so it only works after
     * ButterKnife.bind there.
     */
    private void setupViews(){

        int color = getResources().getColor(R.color.text_white);

        // mutate gives this view its own drawable state, so the white multiply filter does not
        // tint other users of the same drawable.
        closeDialog.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        title.setText(headerText);

        description.setText(descriptionText);

        // Glide shows the placeholder until the image at bannerUrl loads into bannerImg.
        com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = Glide.with(getContext()).load(bannerUrl);
        requestBuilder.placeholder(com.melvilia.mybenefitswork.R.drawable.image_card_placeholder);
        requestBuilder.into(bannerImg);

        btnTakeMeThere.setOnClickListener(this::onTakeMeThereClicked);
        btnCheckLater.setOnClickListener(this::onCheckLaterClicked);
        doNotShowAgain.setOnCheckedChangeListener(this::onDoNotShowAgainChanged);
        closeDialog.setOnClickListener(view -> onCloseClicked(view));
        adjustDialogSize(triggerNotificationLay);
    }

    /**
     * Dismisses only after notifying the listener; without a listener the click leaves the dialog
     * open.
     */
    private void onTakeMeThereClicked(View view) {
        if (listener != null) {
            listener.onTakeMeThere();
            dismiss();
        }
    }

    private void onCheckLaterClicked(View view) {
        if (listener != null) {
            listener.onConfirm();
            dismiss();
        }
    }

    /**
     * Reports each checkbox change at once and keeps the dialog open.
     */
    private void onDoNotShowAgainChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onDoNotShowAgainChanged(isChecked);
        }
    }

    /**
     * Closing goes through dismiss only, so no listener method is called; the event is recorded
     * afterwards.
     */
    private void onCloseClicked(View view) {
        dismiss();

        MyBenefitsApplication.getInstance().trackEvent("Trigger_Popup", "close", "trigger_popup_notification");
    }

    // Fits the layout into the visible screen area, leaving a small margin on each side.
    private void adjustDialogSize(View triggerNotificationLay) {
        try {
            int deviceWidth;
            int deviceHeight;
            DisplayMetrics displayMetrics=new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            deviceWidth=displayMetrics.widthPixels;
            deviceHeight=displayMetrics.heightPixels;
            // The value from getTabIndex is subtracted from the height as the top content area,
            // along with the status bar height taken from the top of the visible frame.
            int actionBarHeight = AppManager.getInstance().getTabIndex();
            int contentTopHeight = actionBarHeight;
            Rect rectangle= new Rect();
            Window window= getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            int statusBarHeight= rectangle.top;
            deviceHeight=deviceHeight-(statusBarHeight+contentTopHeight);
            // Example: a 1080x1920 display with a 60 px status bar and 0 from getTabIndex gives a
            // height of 1860. 4% of 1080 truncates to 43 and 3% of 1860 to 55, so the layout
            // becomes 1037 by 1805 px.
            int changedDeviceWidth = (int)((double)deviceWidth/100*4);
            int changedDeviceHeight = (int)((double)deviceHeight/100*3);
            triggerNotificationLay.getLayoutParams().height=(deviceHeight-changedDeviceHeight);
            triggerNotificationLay.getLayoutParams().width=(deviceWidth-changedDeviceWidth);
            // Camera distance is set to ten times the device width, which affects how 3D rotations
            // of this view are drawn.
            triggerNotificationLay.setCameraDistance(10*deviceWidth);
        }catch (Exception e){
            LogUtils.logInfo("DialogBenefit", e.getMessage());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppManager.getInstance();
        AppPreferences.getInstance(MyBenefitsApplication.getAppContext());
        getArguments().getString(ARG_TAG);
        // These fields must be filled before setupViews, which reads them.
        headerText = getArguments().getString(ARG_POPUP_HEADER);
        descriptionText = getArguments().getString(ARG_POPUP_DESCRIPTION);
        bannerUrl = getArguments().getString(ARG_POPUP_URL);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_trigger_notification, null);
        // Binding must happen before setupViews, which dereferences every bound field.
        ButterKnife.bind(this, contentView);

        setupViews();

        builder.setView(contentView);
        Dialog alertDialog = builder.create();
        // Touches outside the dialog do not close it.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    public void setListener(TriggerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A transparent background lets the layout's own shape show, and the window gets no title
        // bar.
        if (getDialog() != null && getDialog().getWindow() != null ) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);

    }
}
