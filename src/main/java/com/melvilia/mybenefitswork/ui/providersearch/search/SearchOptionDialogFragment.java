/*
 * Lists string options in a dialog and reports either a picked position or a cancel to a
 * SearchOptionListener, dismissing itself after either one. The fragment is itself the
 * OptionSelectListener of its SearchOptionsAdapter, so a row pick comes back through
 * onOptionSelected here and is forwarded. The cancel button forwards the dialog tag instead.
 * newInstance stores the tag and options in the arguments, which onCreateDialog reads back before
 * building the list.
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

public class SearchOptionDialogFragment extends DialogFragment implements View.OnClickListener, SearchOptionsAdapter.OptionSelectListener {

    @BindView(R.id.options_list)
    RecyclerView searchOptionsList;

    @BindView(R.id.cancel)
    View cancelBtn;

    private String dialogTag;
    private ArrayList<String> options;
    private SearchOptionListener listener;

    private static Bundle createArguments(String tag, ArrayList<String> searchOptions) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DialogTag", tag);
        // The keys "DialogTag" and "searchOptions" must match the reads in onCreateDialog.
        bundle.putSerializable("searchOptions", searchOptions);

        return bundle;
    }

    public static SearchOptionDialogFragment newInstance(String tag, ArrayList<String> searchOptions) {
        SearchOptionDialogFragment dialogFragment = new SearchOptionDialogFragment();
        Bundle bundle = createArguments(tag, searchOptions);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogTag = getArguments().getString("DialogTag");
        // Unchecked cast; the elements are the strings given to newInstance.
        options = (ArrayList) getArguments().getSerializable("searchOptions");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_search_option, null);

        ButterKnife.bind(this, dialogView);
        cancelBtn.setOnClickListener(this);

        searchOptionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing this routes row picks to onOptionSelected below; the options are set before the
        // adapter is attached.
        SearchOptionsAdapter searchOptionsAdapter = new SearchOptionsAdapter(requireContext(), this);
        searchOptionsAdapter.setOptions(options);

        searchOptionsList.setAdapter(searchOptionsAdapter);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        // A tap outside closes the dialog without calling onCancel, since only the cancel button's
        // click reaches the listener.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public void setListener(SearchOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            listener.onCancel(dialogTag);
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

    @Override
    public void onOptionSelected(int position) {
        // The position is passed on unchanged and without the dialog tag; the dialog closes after
        // the listener returns.
        listener.onOptionSelected(position);
        dismiss();
    }

    public interface SearchOptionListener {
        /**
         * A pick reports only a position, whereas a cancel reports the tag.
         */
        void onOptionSelected(int position);

        void onCancel(String tag);
    }

}
