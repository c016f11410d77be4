package com.melvilia.mybenefitswork.dialog;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.RxProgressStatusDialogBinding;

import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

/**
 * Status dialog with three states: in progress, completed with the supplied texts, or failed with
 * fixed strings.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_PROGRESS_DIALOG_TITLE = "progressDialogTitle";

    private static final String ARG_PROGRESS_DIALOG_CONTENT = "progressDialogContent";

    private static final String ARG_PROGRESS_DIALOG_BUTTON = "progressDialogButton";

    private RxProgressStatusDialogBinding binding;

    private AppManager appManager;

    private String progressTitle;

    private String progressContent;

    private String progressButton;

    private ProgressListener listener;

    private boolean isInProgress;

    private boolean isCompleted;

    private static final String ARG_PROGRESS_DIALOG_TAG = "progressDialogStatus";

    private static final String ARG_PROGRESS_COMPLETED = "isProgressCompleted";

    /**
     * inProgress takes precedence over isCompleted in updateUi, and the texts are only shown when
     * not in progress and completed.
     */
    private static Bundle createArguments(boolean inProgress,boolean isCompleted,
                                          String progressTitle,
                                          String progressContent,
                                          String progressButton) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_PROGRESS_DIALOG_TAG, inProgress);
        bundle.putBoolean(ARG_PROGRESS_COMPLETED,isCompleted);
        bundle.putString(ARG_PROGRESS_DIALOG_TITLE, progressTitle);
        bundle.putString(ARG_PROGRESS_DIALOG_CONTENT, progressContent);
        bundle.putString(ARG_PROGRESS_DIALOG_BUTTON, progressButton);
        return bundle;
    }

    /**
     * Theme colours are optional; without them the default button and progress colours remain.
     */
    private void updateUi() {
        if(appManager.getThemeColors() != null){
            binding.actionButton.setBackgroundColor(appManager.getThemeColors().getSecondaryColor());
        }

        if(isInProgress) {
            // setProgressTintList requires API 21 or later.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (appManager.getThemeColors() != null)
                    binding.progressBar.setProgressTintList(ColorStateList.valueOf(appManager.getThemeColors().getSecondaryColor()));
            }

            binding.titleText.setText(j2(R.string.rx_saving_card_inprogress));
            binding.progressLayout.setVisibility(View.VISIBLE);
            // The close button is hidden while in progress, and outside taps are disabled, so the
            // dialog stays until it is dismissed in code.
            binding.closeButton.setVisibility(View.GONE);
            binding.resultLayout.setVisibility(View.GONE);
        } else {
            binding.progressLayout.setVisibility(View.GONE);
            binding.resultLayout.setVisibility(View.VISIBLE);

            if(isCompleted){
                binding.titleText.setText(progressTitle);
                // Only the "sent" title wraps the content in the success template; throws if the
                // title is null.
                if(progressTitle.equals(j2(R.string.rx_saving_card_sent))) {
                    // The content is reassigned, so a second updateUi call on the same instance
                    // would format it again.
                    progressContent = String.format(j2(R.string.rx_progress_success), progressContent);
                }
                // The content is read as HTML, so markup in it is rendered.
                binding.messageText.setText(Html.fromHtml(progressContent));
                binding.actionButton.setText(progressButton);
            } else {
                // The failure state ignores the passed title, content and button texts.
                binding.titleText.setText(j2(R.string.rx_saving_card_failed));
                binding.messageText.setText(j2(R.string.rx_saving_card_failed_msg));
            }

        }

        binding.closeButton.setOnClickListener(this::onCloseClicked);

        binding.actionButton.setOnClickListener(this::onButtonClicked);


    }

    private void onCloseClicked(View view) {
        H4();

    }

    /**
     * Dismisses even if no listener is set.
     */
    private void onButtonClicked(View view) {
        if(listener != null) {
            listener.onButtonClicked();
        }
        H4();
    }


    public interface ProgressListener {
        void onButtonClicked();
    }

    /**
     * Passes empty texts; with inProgress false the dialog shows the failure state.
     */
    public static ProgressDialogFragment newInProgressInstance(boolean inProgress) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.r4(createArguments(inProgress,false,"","",""));
        return fragment;
    }

    public static ProgressDialogFragment newInstance(boolean inProgress,boolean isCompleted,
                                                     String title, String content,
                                                     String buttonText) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.r4(createArguments(inProgress,isCompleted,title,content,buttonText));
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        appManager = AppManager.getInstance();
        // Missing keys read as false or null, which for a null title crashes the completed state.
        isInProgress = w1().getBoolean(ARG_PROGRESS_DIALOG_TAG);
        isCompleted = w1().getBoolean(ARG_PROGRESS_COMPLETED);
        progressTitle = w1().getString(ARG_PROGRESS_DIALOG_TITLE);
        progressContent = w1().getString(ARG_PROGRESS_DIALOG_CONTENT);
        progressButton = w1().getString(ARG_PROGRESS_DIALOG_BUTTON);
        AlertDialog.Builder builder = new AlertDialog.Builder(i1());
        binding = RxProgressStatusDialogBinding.inflate(i1().getLayoutInflater());

        builder.h(binding.getRoot());

        updateUi();

        Dialog alertDialog = builder.a();
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Transparent, untitled window placed near the top of the screen.
        if (J4() != null && J4().getWindow() != null ) {
            J4().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            J4().getWindow().setGravity(Gravity.TOP);
            WindowManager.LayoutParams params = J4().getWindow().getAttributes();
            // Offsets the window 130 px below the top edge, measured in pixels rather than dp.
            params.y = 130;
            J4().getWindow().setAttributes(params);
            // requestFeature must come before content is added, so this runs before
            // super.onCreateView.
            J4().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
