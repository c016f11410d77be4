/*
 * Shows a list of opening-hours strings in a dialog with a back button that reports to an
 * OpeningHoursListener and then dismisses. newInstance puts the tag and the list into the fragment
 * arguments. onCreateDialog reads both back, inflates the dialog layout, binds its views with
 * ButterKnife and fills the RecyclerView through an OpeningHoursAdapter. A tap outside closes the
 * dialog without calling the listener, since only the back button's click reaches it.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class OpeningHoursDialogFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.hours_list)
    RecyclerView openingHoursListView;
    @BindView(R.id.back)
    View backBtn;

    private String dialogTag;
    private ArrayList<String> hours;
    private OpeningHoursListener listener;

    private static Bundle createArguments(String tag, ArrayList<String> reviews) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DialogTag", tag);
        // The list is stored under "RatingList", the key onCreateDialog reads it back from.
        bundle.putSerializable("RatingList", reviews);

        return bundle;
    }

    public static OpeningHoursDialogFragment newInstance(String tag, ArrayList<String> reviews) {
        OpeningHoursDialogFragment dialogFragment = new OpeningHoursDialogFragment();
        Bundle bundle = createArguments(tag, reviews);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogTag = getArguments().getString("DialogTag");
        // Unchecked cast; the elements are the strings given to newInstance.
        hours = (ArrayList) getArguments().getSerializable("RatingList");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_opening_hours, null);

        ButterKnife.bind(this, dialogView);
        backBtn.setOnClickListener(this);

        openingHoursListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        OpeningHoursAdapter openingHoursAdapter = new OpeningHoursAdapter(requireContext());
        // The list is set before the adapter is attached, so the first layout already sees every
        // entry.
        openingHoursAdapter.setHours(hours);
        openingHoursListView.setAdapter(openingHoursAdapter);

        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public void setListener(OpeningHoursListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            listener.onBackClicked(dialogTag);
            // The listener is called before dismiss, so it must have been set through setListener
            // by then.
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Transparent background and no title; the feature request has to come before the
            // dialog's content is set.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface OpeningHoursListener {
        void onBackClicked(String tag);
    }
}
