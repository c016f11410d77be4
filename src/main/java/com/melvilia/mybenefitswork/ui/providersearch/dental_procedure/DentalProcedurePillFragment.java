/*
 * Lets the user narrow a dental provider search by procedure: one spinner picks a category, an
 * optional second spinner picks a sub-category, and a dialog picks the procedure itself. On
 * creation it reads the benefit code and search request from its arguments, asks a SearchPresenter
 * for categories, and restores the last saved choice from the cache. The presenter answers through
 * showCategories, showSubCategories and hideSubCategory. Spinner events, dialog results and cached
 * values all write the same name, code and id fields, and the proceed button saves them back to
 * the cache and hands the request to the navigator.
 */
package com.melvilia.mybenefitswork.ui.providersearch.dental_procedure;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.base.BaseFragment;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.Procedure;
import com.melvilia.core.model.ProcedureCategory;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.providersearch.dental_procedure.procedureList.ProcedureDialogFragment;
import com.melvilia.mybenefitswork.ui.providersearch.search.SearchPresenter;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchListener;

import java.util.ArrayList;

/**
 * TextWatcher is implemented with empty bodies; onItemSelected serves both spinners, which it
 * tells apart by view id.
 */
public class DentalProcedurePillFragment extends BaseFragment implements DentalProcedureView, TextWatcher, AdapterView.OnItemSelectedListener {
    @BindView(R.id.prd_dental_procedure_cost)
    TextView procedureCostTxt;
    @BindView(R.id.prd_detail_procedure_category)
    Spinner procedureCategorySpinner;
    @BindView(R.id.prd_dental_sub_category_layout)
    View subProcedureCategoryLayout;
    @BindView(R.id.prd_detail_procedure_sub_category)
    Spinner subProcedureCategorySpinner;
    @BindView(R.id.prd_detail_procedure_name_layout)
    FrameLayout procedure_layout;
    @BindView(R.id.prd_detail_procedure_name)
    EditText procedureNameEdt;
    @BindView(R.id.dental_tool_header_lay)
    LinearLayout dental_tool_header_lay;
    @BindView(R.id.dental_close)
    ImageView dental_window_close;
    @BindView(R.id.proceed_dental_update)
    TextView proceed_dental_update;
    @BindView(R.id.procedure_price_lay)
    View procedure_price_lay;
    @BindView(R.id.procedure_discailmertext_lay)
    LinearLayout procedure_discailmertext_lay;

    private String benefitCode;
    private ProviderSearchRequest searchRequest;
    private String categoryName;
    /**
     * Holds either the placeholder prompt or the chosen sub-category's name; showSubCategories
     * matches it, ignoring case, to reselect the spinner entry.
     */
    private String subCategoryName = null;
    private String procedureName;
    private String procedureCode;
    /**
     * Zero means no sub-category is chosen. It decides whether sub-categories are fetched on start
     * and whether the dialog offers them.
     */
    private int subCategoryId = 0;
    private int categoryId;
    private ProviderSearchListener navigator;
    /**
     * Once loaded, index 0 is a placeholder entry with id 0, so spinner positions map straight to
     * list indices.
     */
    private ArrayList<ProcedureCategory> categories = new ArrayList<ProcedureCategory>();
    private ArrayList<ProcedureCategory> subCategories = new ArrayList<ProcedureCategory>();
    private SearchPresenter categoryPresenter;
    /**
     * Count selection callbacks for each spinner. A callback only counts as a user choice once its
     * counter passes 1, so the first event a spinner delivers does not clear the restored
     * procedure.
     */
    private int categoryClickCount = 0;
    private int subCategoryClickCount = 0;
    private boolean resetSelection;
    /**
     * These keys must match the ones read back in onViewCreated.
     */
    private static Bundle createArguments(String benefitCode, ProviderSearchRequest providerSearch) {
        Bundle args = new Bundle();
        args.putSerializable("BenefitCode", benefitCode);
        args.putSerializable("ProviderSearch", providerSearch);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dental_procedure, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Relies on the arguments set by newInstance.
        benefitCode = getArguments().getString("BenefitCode");
        searchRequest = (ProviderSearchRequest) getArguments().getSerializable("ProviderSearch");
        categoryName = getString(R.string.procedurecategory);
        subCategoryName = getString(R.string.proceduresubcategory);
        categoryPresenter = new SearchPresenter(this);
        // The list arrives later through showCategories, which selects the entry matching
        // categoryName.
        categoryPresenter.loadCategories(getCache().getAccessToken());
        searchRequest.setBenefitCode(benefitCode);
        // A cached category name replaces the placeholder prompt, and when it is present the rest
        // of the saved selection is restored with it.
        categoryName = getCache().getString(getCache().procedureCategoryKey);
        if (categoryName != null && !categoryName.isEmpty()) {
            subCategoryName = getCache().getString(getCache().subProcedureKey);
            procedureName = getCache().getString(getCache().procedureKey);
            String procCatId = getCache().getString(getCache().procedureCategoryIdKey);
            String procSubCatId = getCache().getString(getCache().subProcedureCategoryIdKey);
            // The ids were stored as strings by onProceedClicked; for example, 5 is saved as "5"
            // and parsed back to 5 here.
            categoryId=Integer.parseInt(procCatId);
            subCategoryId=Integer.parseInt(procSubCatId);
        }
        if(procedureName!=null && !procedureName.isEmpty()){
            procedureNameEdt.setTextColor(Color.BLACK);
            procedureNameEdt.setText(procedureName);
            procedureNameEdt.setError(null);
        }
        // A non-zero saved sub-category id triggers a fetch of that category's sub-categories;
        // otherwise the sub-category row stays hidden.
        if(subCategoryId !=0){
            categoryPresenter.loadSubCategories(getCache().getAccessToken(),categoryId);
        }else {
            subProcedureCategoryLayout.setVisibility(View.GONE);
        }
        procedureNameEdt.requestFocus();
        procedureNameEdt.setOnClickListener(v -> {
            showProcedureDialog(v);
        });
        dental_window_close.setOnClickListener(v-> {
            onCloseClicked(v);
        });
        // Branding is optional; without it the button keeps its layout background.
        if (appManager.getBranding() != null) {
            proceed_dental_update.setBackgroundDrawable(new ColorDrawable(appManager.getBranding().getSecondaryColor()));
        }
        proceed_dental_update.setOnClickListener(v -> {
            onProceedClicked(v);
        });
        procedureCategorySpinner.setOnItemSelectedListener(this);
        subProcedureCategorySpinner.setOnItemSelectedListener(this);
    }

    private void onCloseClicked(View view) {
        if (navigator != null) {
            navigator.onPillWindowClosed(getString(R.string.procedurenametitle));
        }
    }

    /**
     * Does nothing without a navigator. It saves the current selection to the cache in the form
     * onViewCreated reads back, then sends the request carrying the chosen procedure code.
     */
    private void onProceedClicked(View view) {
        if (navigator != null) {
            getCache().setProcedureCategory(categoryName);
            getCache().setSubProcedure(subCategoryName);
            getCache().setProcedure(procedureName);
            getCache().setProcedureId(procedureCode);
            getCache().setProcedureCategoryId(String.valueOf(categoryId));
            getCache().setSubProcedureCategoryId(String.valueOf(subCategoryId));
            searchRequest.setUniqueId("");
            searchRequest.setProcedureCode(procedureCode);
            navigator.onFilterApplied(searchRequest, getString(R.string.procedurenametitle),"");
            //Analytics Event
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s",procedureCode), "provider_procedure_search");


        }
    }

    private void showProcedureDialog(View view) {
        // Sub-categories are offered only when a list is loaded and none is chosen. For example,
        // after showSubCategories the list holds at least its placeholder, so with subCategoryId 0
        // the flag is true.
        boolean showSubCategories = subCategories != null && subCategories.size() > 0 && subCategoryId == 0;
        ProcedureDialogFragment dialogFragment = ProcedureDialogFragment.newInstance(searchRequest, categoryId, subCategoryId,"Pills", showSubCategories);
        dialogFragment.show(getParentFragmentManager(), "benefit_call_alert_dialog");
        // The listener is attached after show(); only the pills callback acts on the result here.
        dialogFragment.setDialogListener(new ProcedureDialogFragment.ProcedureDialogListener() {
            @Override
            public void onProcedureConfirmed(ProviderSearchRequest providerSearchRequest, Procedure procedure, boolean reset) {

            }

            @Override
            public void onPillsProcedureConfirmed(Procedure procedure, boolean reset) {
                resetSelection = reset;
                procedureName = procedure.getProcedureName();
                procedureCode=procedure.getProcedureCode();
                categoryId = procedure.getCategoryId();
                subCategoryId=procedure.getSubCategoryId();
                categoryName = procedure.getCategoryName();
                subCategoryName = procedure.getSubCategoryName();
                // Id 0 is the placeholder, so the spinner moves only for a real category.
                // findCategoryIndex falls back to index 0 when the name is not found.
                if(categoryId !=0)
                    procedureCategorySpinner.setSelection(findCategoryIndex(categories, categoryName));
                if(subCategoryId !=0){
                    // With the counter reset, the selection made when the reload lands is treated
                    // as the ignored first event, so it does not clear the procedure just chosen.
                    subCategoryClickCount =0;
                    subProcedureCategoryLayout.setVisibility(View.VISIBLE);
                    categoryPresenter.loadSubCategories(getCache().getAccessToken(),categoryId);
                }else{
                    subProcedureCategoryLayout.setVisibility(View.GONE);
                }
                // On reset both counters restart, so the next event from each spinner is ignored
                // again.
                if (reset) {
                    categoryClickCount = 0;
                    subCategoryClickCount = 0;
                }
                procedureNameEdt.setText(procedureName);
                MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s",procedureCode),"provider_procedure_search");

            }
        });
        // The view event logs the sub-category id when one is set, and otherwise the category id,
        // which is 0 if none is chosen.
        if(subCategoryId !=0){
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s",subCategoryId), "view_provider_search");
        }else{
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s",categoryId), "view_provider_search");
        }
    }

    /**
     * Returns the index of the last entry whose name equals categoryName exactly, or 0 (the
     * placeholder) when none matches.
     */
    private int findCategoryIndex(ArrayList<ProcedureCategory> categories, String categoryName) {
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCategoryName().equals(categoryName)) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showCategories(ArrayList<ProcedureCategory> categories) {
        // Inserts an id-0 placeholder at the front of the presenter's own list, so spinner
        // positions and categories indices line up.
        ProcedureCategory category = new ProcedureCategory();
        category.setId(0);
        category.setCategoryName(getString(R.string.procedurecategory));
        category.setSubCategoryCount(0);
        categories.add(0, category);
        this.categories=categories;
        ProcedureCategoryAdapter adapter = new ProcedureCategoryAdapter(getActivityContext(), R.layout.spinner_text_item, categories);
        procedureCategorySpinner.setAdapter(adapter);
        // Selects the first entry matching categoryName, ignoring case. With no match the spinner
        // stays on the placeholder.
        if (!categories.isEmpty()) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getCategoryName().equalsIgnoreCase(categoryName)) {
                    procedureCategorySpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    @Override
    public void showProviderDetails(ArrayList<ProviderDetails> providerDetails) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.prd_detail_procedure_category) {
            categoryClickCount++;
            // For example, the first event raises the count to 1 and is ignored; the next pick
            // raises it to 2 and is applied.
            if (categoryClickCount > 1) {
                categoryName = categories.get(i).getCategoryName();
                categoryId = categories.get(i).getId();
                // Picking the placeholder resets the name to its prompt, hides sub-categories and
                // drops the procedure.
                if (categoryId == 0) {
                    categoryName = getString(R.string.procedurecategory);
                    subProcedureCategoryLayout.setVisibility(View.GONE);
                    procedureNameEdt.setText(""); //Clear the Procedure name
                    procedureName = null; procedureCode = null;
                }else {
                    // A category with sub-categories starts a fetch; the row shows again once
                    // showSubCategories runs.
                    if(categories.get(i).getSubCategoryCount() !=0) {

                        procedureNameEdt.setText(""); //Clear the Procedure name
                        procedureName = null; procedureCode = null;
                        categoryPresenter.loadSubCategories(getCache().getAccessToken(), categoryId);
                    }
                    else{
                        // With no sub-categories, the earlier sub-category id and list are cleared
                        // so the dialog will not offer them.
                        subCategoryId =0;
                        subCategories.clear();
                        procedureNameEdt.setText(""); //Clear the Procedure name
                        procedureName = null; procedureCode = null;
                        procedureNameEdt.setTextColor(Color.BLACK);
                        subProcedureCategoryLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else if (adapterView.getId() == R.id.prd_detail_procedure_sub_category) {
            // A sub-category event also advances categoryClickCount.
            categoryClickCount++;
            subCategoryClickCount++;
            if (subCategoryClickCount > 1) {
                // Picking the sub-category placeholder sets subCategoryId back to 0.
                subCategoryId = subCategories.get(i).getId();
                subCategoryName = subCategories.get(i).getCategoryName();
                procedureNameEdt.setText(""); //Clear the Procedure name
                procedureName = null; procedureCode = null;
                procedureNameEdt.setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void showSubCategories(ArrayList<ProcedureCategory> subCategories) {
        // Shows the row before filling it. Like showCategories, it inserts an id-0 placeholder
        // into the given list and selects the entry matching subCategoryName, ignoring case.
        subProcedureCategoryLayout.setVisibility(View.VISIBLE);
        ProcedureCategory category = new ProcedureCategory();
        category.setId(0);
        category.setCategoryName(getString(R.string.proceduresubcategory));
        subCategories.add(0, category);
        this.subCategories = subCategories;
        ProcedureCategoryAdapter adapter = new ProcedureCategoryAdapter(getActivityContext(), R.layout.spinner_text_item, subCategories);
        subProcedureCategorySpinner.setAdapter(adapter);
        if (!subCategories.isEmpty()) {
            for (int i = 0; i < subCategories.size(); i++) {
                if (subCategories.get(i).getCategoryName().equalsIgnoreCase(subCategoryName)) {
                    subProcedureCategorySpinner.setSelection(i);
                    return;
                }
            }
        }
    }

    @Override
    public void hideSubCategory() {
        subProcedureCategoryLayout.setVisibility(View.GONE);
    }

    /**
     * Use this instead of the constructor so onViewCreated finds its arguments.
     */
    public static DentalProcedurePillFragment newInstance(String benefitCode, ProviderSearchRequest providerSearch) {
        DentalProcedurePillFragment dentalProcedoureFragment = new DentalProcedurePillFragment();
        dentalProcedoureFragment.setArguments(DentalProcedurePillFragment.createArguments(benefitCode, providerSearch));
        return dentalProcedoureFragment;
    }

    /**
     * Without a navigator, close and proceed clicks do nothing.
     */
    public void setNavigator(ProviderSearchListener navigator) {
        this.navigator = navigator;
    }
}
