/*
 * Shows a dialog listing the user's existing reviews so that one can be picked for editing.
 * newInstance stores a tag and the list. onCreateDialog binds the layout and feeds the list to a
 * RatingAdapter, which calls back into this fragment. Picking a row hands that Rating to the
 * ReviewEditListener and dismisses the dialog. Close and back both report onDismissed with the tag
 * and dismiss.
 */
package com.melvilia.mybenefitswork.ui.providersearch.rating;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.model.Rating;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class EditReviewDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener, RatingAdapter.RatingClickListener {
    @BindView(R.id.close_dialog)
    View closeDialog;
    @BindView(R.id.reviews_list)
    RecyclerView reviewList;
    @BindView(R.id.back)
    View backBtn;

    private String dialogTag;
    private ArrayList<Rating> ratingList;
    private ReviewEditListener listener;

    private static Bundle createArguments(String tag, ArrayList<Rating> ratingList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DialogTag", tag);
        bundle.putSerializable("RatingList", ratingList);
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogTag = getArguments().getString("DialogTag");
        // The cast is unchecked; the arguments hold whatever list newInstance was given.
        ratingList = (ArrayList<Rating>) getArguments().getSerializable("RatingList");
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        View dlgView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_edit_review, null);

        ButterKnife.bind(this, dlgView);
        closeDialog.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        reviewList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter calls onRatingClick on this fragment when a row is picked.
        RatingAdapter adapter = new RatingAdapter(requireContext(), this);
        adapter.setRatings(ratingList);
        reviewList.setAdapter(adapter);

        builder.setView(dlgView);
        Dialog dialog = builder.create();
        // Tapping outside does not close the dialog; only a row, close or back ends it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setListener(ReviewEditListener listener) {
        this.listener = listener;
    }

    /**
     * A listener must be set before the user can pick a row, close or go back.
     */
    @Override
    public void onRatingClick(Rating selectedRating) {
        listener.onReviewChosen(selectedRating);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The two ids differ, so at most one branch runs; close and back do the same thing.
        if (v.getId() == R.id.close_dialog) {
            listener.onDismissed(dialogTag);
            dismiss();
        }
        if (v.getId() == R.id.back) {
            listener.onDismissed(dialogTag);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the window transparent and untitled so only the layout's own background shows.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The caller receives either the chosen Rating or the dismissal with the dialog's tag.
     */
    public interface ReviewEditListener {
        void onReviewChosen(Rating selectedRating);

        void onDismissed(String tag);
    }

    public static EditReviewDialogFragment newInstance(String tag, ArrayList<Rating> ratingList) {
        EditReviewDialogFragment fragment = new EditReviewDialogFragment();
        fragment.setArguments(createArguments(tag, ratingList));
        return fragment;
    }
}
