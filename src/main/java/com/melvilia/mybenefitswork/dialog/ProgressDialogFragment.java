/*
 * Shows a modal status dialog for a saving operation in one of three states: in progress,
 * completed or failed. The factory methods pack the two state flags and three texts into the
 * fragment arguments. onCreateDialog reads them back into fields, inflates the view binding and
 * calls updateUi, which picks the visible layout and the texts from those fields. onCreateView
 * then makes the window transparent and untitled and pins it near the top of the screen. The close
 * icon only dismisses, while the bottom button notifies the optional listener first.
 */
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

public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_PROGRESS_DIALOG_TITLE = "progressDialogTitle";

    private static final String ARG_PROGRESS_DIALOG_CONTENT = "progressDialogContent";

    private static final String ARG_PROGRESS_DIALOG_BUTTON = "progressDialogButton";

    private RxProgressStatusDialogBinding binding;

    private AppManager appManager;

    private String progressTitle;

    private String progressContent;

    private String progressButton;

    /**
     * Stays null unless assigned, and onButtonClicked checks for null before calling it.
     */
    private ProgressListener listener;

    /**
     * Together with isCompleted this selects the state: in progress takes priority over
     * completion, and when neither flag is set the failure texts are shown.
     */
    private boolean isInProgress;

    private boolean isCompleted;

    private static final String ARG_PROGRESS_DIALOG_TAG = "progressDialogStatus";

    private static final String ARG_PROGRESS_COMPLETED = "isProgressCompleted";

    /**
     * Keys the two flags and three texts into a Bundle so the fragment can rebuild its state when
     * the system recreates it.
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
     * Must run after binding and appManager are set, as onCreateDialog does. The branding color,
     * when present, tints the close button in every state and the progress bar only in the
     * in-progress state.
     */
    private void updateUi() {
        if(appManager.getBranding() != null){
            binding.closeButton.setBackgroundColor(appManager.getBranding().getSecondaryColor());
        }

        if(isInProgress) {
            // setProgressTintList exists only from API 21, so older devices keep the default
            // progress bar color.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (appManager.getBranding() != null)
                    binding.progressBar.setProgressTintList(ColorStateList.valueOf(appManager.getBranding().getSecondaryColor()));
            }

            binding.dialogTitle.setText(getString(R.string.rx_saving_card_inprogress));
            binding.progressLayout.setVisibility(View.VISIBLE);
            binding.closeImage.setVisibility(View.GONE);
            binding.statusLayout.setVisibility(View.GONE);
        } else {
            binding.progressLayout.setVisibility(View.GONE);
            binding.statusLayout.setVisibility(View.VISIBLE);

            // Completed takes its title, message and button text from the arguments; failed takes
            // title and message from string resources and keeps the button text from the layout.
            if(isCompleted){
                binding.dialogTitle.setText(progressTitle);
                // When the title equals the sent-card resource string, the content is inserted
                // into the success template at its format placeholder. Either way the message is
                // then parsed as HTML.
                if(progressTitle.equals(getString(R.string.rx_saving_card_sent))) {
                    progressContent = String.format(getString(R.string.rx_progress_success), progressContent);
                }
                binding.statusMessage.setText(Html.fromHtml(progressContent));
                binding.closeButton.setText(progressButton);
            } else {
                binding.dialogTitle.setText(getString(R.string.rx_saving_card_failed));
                binding.statusMessage.setText(getString(R.string.rx_saving_card_failed_msg));
            }

        }

        // Both click handlers are attached in every state, even though the close icon is hidden
        // while in progress.
        binding.closeImage.setOnClickListener(this::onCloseClicked);

        binding.closeButton.setOnClickListener(this::onButtonClicked);


    }

    private void onCloseClicked(View view) {
        dismiss();

    }

    /**
     * The listener runs before dismiss, so it is called while the dialog is still showing.
     */
    private void onButtonClicked(View view) {
        if(listener != null) {
            listener.onButtonClicked();
        }
        dismiss();
    }


    public interface ProgressListener {
        void onButtonClicked();
    }

    /**
     * With inProgress false this yields the failed state, because isCompleted is false and the
     * empty texts are then never shown.
     */
    public static ProgressDialogFragment newInProgressInstance(boolean inProgress) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(createArguments(inProgress,false,"","",""));
        return fragment;
    }

    public static ProgressDialogFragment newInstance(boolean inProgress,boolean isCompleted,
                                                     String title, String content,
                                                     String buttonText) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(createArguments(inProgress,isCompleted,title,content,buttonText));
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        appManager = AppManager.getInstance();
        // Arguments are set only by the factory methods, so the fragment must be created through
        // one of them.
        isInProgress = getArguments().getBoolean(ARG_PROGRESS_DIALOG_TAG);
        isCompleted = getArguments().getBoolean(ARG_PROGRESS_COMPLETED);
        progressTitle = getArguments().getString(ARG_PROGRESS_DIALOG_TITLE);
        progressContent = getArguments().getString(ARG_PROGRESS_DIALOG_CONTENT);
        progressButton = getArguments().getString(ARG_PROGRESS_DIALOG_BUTTON);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        binding = RxProgressStatusDialogBinding.inflate(getActivity().getLayoutInflater());

        builder.setView(binding.getRoot());

        updateUi();

        Dialog alertDialog = builder.create();
        // Touches outside the dialog do not close it.
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Transparent, untitled window placed near the top of the screen.
        if (getDialog() != null && getDialog().getWindow() != null ) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.TOP);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Because gravity is TOP, y moves the window 130 pixels down from the top edge.
            params.y = 130;
            getDialog().getWindow().setAttributes(params);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
