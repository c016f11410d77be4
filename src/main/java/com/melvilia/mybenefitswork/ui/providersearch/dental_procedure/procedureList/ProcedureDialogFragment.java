/*
 * Runs a dialog where the user browses or searches dental procedures and confirms one for a
 * provider search. newInstance packs the request and ids into arguments. onCreateDialog reads
 * them, binds the views, creates a ProcedureDataLoader with this fragment as its listener, and
 * calls setupViews, which starts the first load and attaches a ProcedureAdapter. Loader callbacks
 * swap the adapter's list, typing three or more characters switches to a server search, and
 * tapping a row stores the selection. Continue passes the selection and the showAllResults flag to
 * the ProcedureDialogListener, then dismisses.
 */
package com.melvilia.mybenefitswork.ui.providersearch.dental_procedure.procedureList;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.model.Procedure;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.core.webservice.request.SearchDentalProcedureRequest;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class ProcedureDialogFragment extends DialogFragment implements TextWatcher, ProcedureResultListener, ProcedureAdapter.ProcedureSelectionListener {

    @BindView(R.id.procedure_relatedname_list)
    RecyclerView procedureListView;
    @BindView(R.id.search_procedure_text)
    EditText searchProcedure;
    @BindView(R.id.searchtext_search)
    ImageView procedureSearch;
    @BindView(R.id.searchtext_clear)
    ImageView clearSearch;
    @BindView(R.id.btn_dental_procedure_close)
    ImageView procedure_close;
    @BindView(R.id.btn_dental_procedure_cancel)
    TextView procedure_cancel;
    @BindView(R.id.btn_dental_procedure_continue)
    TextView procedure_continue;
    @BindView(R.id.procedure_header)
    LinearLayout procedure_header;
    @BindView(R.id.text_empty_msg)
    TextView procedure_empty;

    /**
     * The last full list from loadProcedures, kept as the same object the adapter draws.
     */
    private ArrayList<Object> allProcedures = new ArrayList<>();
    /**
     * The last search result. Its size decides, in afterTextChanged, whether dropping to two
     * characters must reload the full list.
     */
    private ArrayList<Object> relatedProcedures = new ArrayList<>();
    private ProcedureAdapter adapter;
    private ProcedureDataLoader presenter;
    private ProcedureDialogListener dialogListener;
    /**
     * A pageFrom of "Pills" sends the confirmation to onPillsProcedureConfirmed. procedureCode
     * comes from the tapped procedure.
     */
    private String pageFrom, procedureCode;
    private ProviderSearchRequest searchRequest;
    private int categoryId, subCategoryId;
    private Procedure selectedProcedure;
    private boolean subCategoryAvailable;
    private AppPreferences accountInfo;
    /**
     * Sent with the confirmation. It is set when no category was chosen, when a sub-category is
     * available, or once any search has run, and nothing sets it back to false.
     */
    private boolean showAllResults = false;
    /**
     * Created in onCreateDialog, and rebuilt by showProgress if it is ever null.
     */
    protected ProgressDialog progressDialog;
    private AppManager appManager;

    /**
     * These keys must match the ones read back in onCreateDialog.
     */
    private static Bundle createArguments(final ProviderSearchRequest providerSearchRequest,
                                          int categoryId, int subCategoryId,
                                          String pageFrom, boolean subCategoryAvailable) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("ProviderSearch", providerSearchRequest);
        bundle.putInt("categoryID", categoryId);
        bundle.putInt("subcategoryID", subCategoryId);
        bundle.putString("IsPageFrom", pageFrom);
        bundle.putBoolean("SubCategoryAvailable", subCategoryAvailable);
        return bundle;
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_loading));
        // Without branding, the default spinner is kept. With branding, the indeterminate drawable
        // taken from a throwaway ProgressBar is mutated so the loading-indicator tint applies to
        // this copy only.
        if (appManager.getBranding() != null) {
            ProgressBar progressBar = new ProgressBar(requireContext());
            Drawable progressDrawable = progressBar.getIndeterminateDrawable().mutate();
            progressDrawable.setColorFilter(appManager.getColorFor(AppManager.BrandingElements.LOADING_INDICATOR), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(progressDrawable);
        }

    }

    private void setupViews() {
        tintBackground(procedure_header);
        tintBackground(procedure_cancel);
        tintBackground(procedure_continue);
        // A non-zero sub-category id takes precedence over the category id as the load key.
        if (subCategoryId != 0) {
            showProgress();
            presenter.loadProcedures(accountInfo.getBearerToken(), subCategoryId);
        } else {
            showProgress();
            // && binds tighter than ||, and subCategoryId is already 0 here, so this is true when
            // categoryId is 0 or subCategoryAvailable is set. For example, categoryId 5 with
            // subCategoryAvailable false leaves the flag false.
            if (categoryId == 0 && subCategoryId == 0 || subCategoryAvailable) {
                showAllResults = true;
            }
            presenter.loadProcedures(accountInfo.getBearerToken(), categoryId);
        }

        // Every edit to the search box reaches afterTextChanged below.
        searchProcedure.addTextChangedListener(this);
        procedureListView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        adapter = new ProcedureAdapter(requireActivity(), this);
        procedureListView.setAdapter(adapter);

        procedure_close.setOnClickListener(this::onCloseClick);
        procedure_cancel.setOnClickListener(this::onCancelClick);
        procedure_continue.setOnClickListener(this::onContinueClick);
        clearSearch.setOnClickListener(this::onClearSearchClick);
    }

    private void onCloseClick(View view) {
        hideKeyboard();
        dismiss();
    }

    private void onCancelClick(View view) {
        hideKeyboard();
        dismiss();
    }

    private void onContinueClick(View view) {
        hideKeyboard();
        if (selectedProcedure != null) {
            // Cleared before the request is handed on, in either branch.
            searchRequest.setUniqueId("");
            // The pills path sends only the procedure; the other path also writes the chosen code
            // into the request.
            if (pageFrom != null && pageFrom.equals("Pills")) {
                if (dialogListener != null)
                    dialogListener.onPillsProcedureConfirmed(selectedProcedure, showAllResults);
            } else {
                searchRequest.setProcedureCode(procedureCode);
                if (dialogListener != null)
                    dialogListener.onProcedureConfirmed(searchRequest, selectedProcedure, showAllResults);
            }
            // Dismisses even when no listener was registered.
            dismiss();
        } else {
            // Without a selection the dialog stays open and only shows the alert.
            showValidationAlert();
        }
    }

    private void onClearSearchClick(View view) {
        // setText fires afterTextChanged with zero characters, which only swaps the icons. The
        // load below then restores the full list without showing progress.
        searchProcedure.setText("");
        procedureSearch.setVisibility(View.VISIBLE);
        clearSearch.setVisibility(View.GONE);
        if (subCategoryId != 0) {
            presenter.loadProcedures(accountInfo.getBearerToken(), subCategoryId);
        } else {
            presenter.loadProcedures(accountInfo.getBearerToken(), categoryId);
        }
    }

    public static ProcedureDialogFragment newInstance(ProviderSearchRequest providerSearchRequest,
                                                      int categoryId, int subCategoryId, String IsPageFrom, boolean subCategoryAvailable) {
        ProcedureDialogFragment dialogFragment = new ProcedureDialogFragment();
        dialogFragment.setArguments(createArguments(providerSearchRequest,
                categoryId, subCategoryId, IsPageFrom, subCategoryAvailable));
        return dialogFragment;
    }

    /**
     * Only GradientDrawable backgrounds are recoloured. Other backgrounds, or missing branding,
     * leave the view unchanged.
     */
    private void tintBackground(View view) {
        if (appManager.getBranding() != null) {
            Drawable drawable = view.getBackground();

            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(appManager.getBranding().getSecondaryColor());
            }
        }
    }

    private void showValidationAlert() {
        final AlertDialogFragment alertdialog = AlertDialogFragment.newInstance(
                "alert_dialog",
                getString(R.string.validation_procedure),
                getString(R.string.btn_ok));

        // Both actions do nothing, so the alert simply closes.
        alertdialog.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onCancel(String tag) {
            }

            @Override
            public void onConfirm(String tag) {

            }
        });
        alertdialog.show(getFragmentManager(), "DialogTag");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must be set before setupProgressDialog and setupViews, which both read branding from it.
        appManager = AppManager.getInstance();
        setupProgressDialog();
        searchRequest = (ProviderSearchRequest) getArguments().getSerializable("ProviderSearch");
        categoryId = getArguments().getInt("categoryID");
        subCategoryId = getArguments().getInt("subcategoryID");
        pageFrom = getArguments().getString("IsPageFrom");
        subCategoryAvailable = getArguments().getBoolean("SubCategoryAvailable");
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        final View v = requireActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_procedure, null);
        // Fills the annotated fields from the inflated layout. setupViews uses them, so binding
        // must come first.
        ButterKnife.bind(this, v);
        // Visible with no text until the first load decides between showing the list and showing
        // the no-result message.
        procedure_empty.setVisibility(View.VISIBLE);
        procedure_empty.setText("");
        // presenter and accountInfo must exist before setupViews, which loads with the stored
        // bearer token.
        presenter = new ProcedureDataLoader(this);
        accountInfo = AppPreferences.getInstance(requireActivity());
        setupViews();
        builder.setView(v);
        AlertDialog dialog = builder.create();
        // Touches outside the dialog don't close it; the close and cancel buttons do.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onAllProceduresLoaded(ArrayList<Object> procedures) {
        hideProgress();
        // An empty list hides the RecyclerView and shows the no-result text, leaving the adapter's
        // old rows in place.
        if (procedures.size() > 0) {
            procedure_empty.setVisibility(View.GONE);
            procedureListView.setVisibility(View.VISIBLE);
            this.allProcedures = procedures;
            adapter.setItems(allProcedures);
            adapter.notifyDataSetChanged();
        } else {
            procedure_empty.setVisibility(View.VISIBLE);
            procedure_empty.setText(getString(R.string.proceduresearchresult));
            procedureListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRelatedProceduresLoaded(ArrayList<Object> procedures) {
        hideProgress();
        if (procedures.size() > 0) {
            // A single entry is only the empty-result marker
            if (procedures.size() == 1) {
                // Stored even though nothing is listed, so relatedProcedures stays non-empty and a
                // later drop to two characters still reloads the full list.
                this.relatedProcedures = procedures;
                procedure_empty.setVisibility(View.VISIBLE);
                procedure_empty.setText(getString(R.string.proceduresearchresult));
                procedureListView.setVisibility(View.GONE);
            } else {
                procedure_empty.setVisibility(View.GONE);
                procedureListView.setVisibility(View.VISIBLE);
                this.relatedProcedures = procedures;
                // The adapter now holds this same list object, so clearing relatedProcedures later
                // also empties the visible rows.
                adapter.setItems(relatedProcedures);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The current list and message stay as they were, and the error text is not shown.
        hideProgress();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is done.
        if (requireActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public interface ProcedureDialogListener {
        /**
         * The first method receives the request with the procedure code set; the pills variant
         * receives only the procedure.
         */
        void onProcedureConfirmed(ProviderSearchRequest searchRequest, Procedure procedure, boolean showAllResults);

        void onPillsProcedureConfirmed(Procedure procedure, boolean showAllResults);
    }

    @Override
    public void onProcedureSelected(Procedure item, int position) {
        // Only the procedure and its code are kept, and both are read when Continue is tapped.
        selectedProcedure = item;
        String procName = selectedProcedure.getProcedureName();
        procedureCode = selectedProcedure.getProcedureCode();
        int procCategoryId = selectedProcedure.getCategoryId();
        int procSubCategoryId = selectedProcedure.getSubCategoryId();
        String categoryName = selectedProcedure.getCategoryName();
        String subCategoryName = selectedProcedure.getSubCategoryName();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final int chars = s.toString().length();

        // Each keystroke at three or more characters sends a new search. For example, "cro" then
        // "crow" sends two requests.
        if (chars >= 3) {
            SearchDentalProcedureRequest request = new SearchDentalProcedureRequest();
            request.setCategoryId(categoryId);
            request.setSubCategoryId(subCategoryId);
            request.setSearchString(s.toString());
            showProgress();
            showAllResults = true;
            presenter.searchProcedures(accountInfo.getBearerToken(), request);
        } else if (chars == 2 && relatedProcedures.size() > 0) {
            relatedProcedures.clear();
            if (subCategoryId != 0) {
                showProgress();
                presenter.loadProcedures(accountInfo.getBearerToken(), subCategoryId);
            } else {
                showProgress();
                presenter.loadProcedures(accountInfo.getBearerToken(), categoryId);
            }
            adapter.notifyDataSetChanged();
        }
        // Any text shows the clear icon in place of the search icon.
        if (chars != 0) {
            clearSearch.setVisibility(View.VISIBLE);
            procedureSearch.setVisibility(View.GONE);
        } else {
            procedureSearch.setVisibility(View.VISIBLE);
            clearSearch.setVisibility(View.GONE);
        }

    }

    public void setDialogListener(ProcedureDialogListener listener) {
        this.dialogListener = listener;
    }

    public void showProgress() {
        // Skips showing while the fragment is not attached, since building the dialog needs its
        // context.
        if (isAdded()) {
            if (progressDialog == null) {
                setupProgressDialog();
            }
            progressDialog.show();
        }
    }

    public void hideProgress() {
        // Does nothing if the progress dialog was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the window background and drops the title bar so only the inflated layout's own
        // shape shows.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
