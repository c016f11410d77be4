/*
 * Offers three choices, close, edit review and create review, and reports the chosen one to a
 * ReviewSelectionListener together with the tag given at creation, then dismisses itself.
 * newInstance stores the tag in the fragment arguments. onCreateDialog reads it back, inflates the
 * selection layout, binds the three views with ButterKnife and makes this fragment their click
 * listener. setListener has to be called before any button is pressed, because onClick calls the
 * listener directly.
 */
package com.melvilia.mybenefitswork.ui.providersearch.rating;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.mybenefitswork.R;

public class ReviewDialogFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.close_dialog)
    View closeDialog;

    @BindView(R.id.edit_review)
    View editReview;

    @BindView(R.id.create_review)
    View createReview;

    private ReviewSelectionListener listener;

    /**
     * Filled from the arguments in onCreateDialog, so it is set again whenever the dialog is
     * rebuilt.
     */
    private String dialogTag;

    private static Bundle createArguments(String tag) {
        Bundle bundle = new Bundle();
        // The key "DialogTag" must match the getString read in onCreateDialog; a String stored
        // with putSerializable reads back through getString.
        bundle.putSerializable("DialogTag", tag);

        return bundle;
    }

    public static ReviewDialogFragment newInstance(String tag) {
        ReviewDialogFragment dialogFragment = new ReviewDialogFragment();
        Bundle bundle = createArguments(tag);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogTag = getArguments().getString("DialogTag");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_review_selection, null);

        // Binding is what fills closeDialog, editReview and createReview, so it must come before
        // the listeners are set on them.
        ButterKnife.bind(this, dialogView);
        closeDialog.setOnClickListener(this);
        editReview.setOnClickListener(this);
        createReview.setOnClickListener(this);

        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);


        return dialog;
    }

    public void setListener(ReviewSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_dialog) {
            listener.onCloseDialog(dialogTag);
            dismiss();
        } else if (view.getId() == R.id.edit_review) {
            listener.onEditReview(dialogTag);
            dismiss();
        } else if (view.getId() == R.id.create_review) {
            listener.onCreateReview(dialogTag);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Colour value 0 is fully transparent, and the no-title feature has to be requested
            // before the dialog's content is set, which is why this runs in onCreateView.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface ReviewSelectionListener {
        void onCloseDialog(String tag);

        void onEditReview(String tag);

        void onCreateReview(String tag);

    }
}
