/*
 * Drives the dental procedure part of a provider search: a category spinner, an optional
 * subcategory spinner, a procedure field that opens a picker dialog, and a price panel. On view
 * creation it restores the last confirmed selection from the cache, shows any price passed in the
 * arguments, and asks the presenter for categories, plus subcategories when a subcategory id was
 * restored. Presenter callbacks fill the spinners and reselect the stored names. Picking a
 * procedure runs searchProviders, and showProviderDetails either shows a fee or offers to keep the
 * choice, which on yes is written back to the cache and the request is handed to the listener. The
 * selection fields (ids, names, code) are the state every one of these paths reads and overwrites.
 */
package com.melvilia.mybenefitswork.ui.providersearch.dental_procedure;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Procedure;
import com.melvilia.core.model.ProcedureCategory;
import com.melvilia.core.model.ProviderDetails;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.providersearch.dental_procedure.procedureList.ProcedureDialogFragment;
import com.melvilia.mybenefitswork.ui.providersearch.search.SearchPresenter;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts both as the presenter's view and as the item listener for both spinners, so one
 * onItemSelected tells them apart by the parent's id.
 */
public class DentalProcedureDetailFragment extends BaseFragment implements DentalProcedureView,
        AdapterView.OnItemSelectedListener {

    /**
     * Per-spinner counts of selection callbacks. Only the second and later callbacks count as user
     * choices, so setting an adapter or calling setSelection after a reset to 0 does not clear the
     * current selection.
     */
    private int categorySelectionCount=0;
    private int subCategorySelectionCount=0;
    /**
     * Last chosen procedure and subcategory names, filled from the cache or the dialog and matched
     * against spinner items by name.
     */
    private String procedureName, subCategoryNameValue =null;
    private AppManager appManager12;

    @BindView(R.id.prd_detail_procedure_category)
    Spinner procedureCategorySpinner;

    @BindView(R.id.prd_detail_procedure_sub_category)
    Spinner subProcedureCategorySpinner;

    @BindView(R.id.prd_dental_sub_category_layout)
    View subProcedureCategoryLayout;

    @BindView(R.id.prd_detail_procedure_name_layout)
    FrameLayout procedure_layout;

    @BindView(R.id.prd_detail_procedure_name)
    EditText procedureNameEdt;

    private SearchPresenter searchPresenter;

    private ProviderSearchListener listener;
    private ProviderSearchRequest providerSearchRequest;

    @BindView(R.id.prd_dental_procedure_cost)
    TextView procedureCostTxt;

    @BindView(R.id.dental_close)
    ImageView dental_window_close;

    @BindView(R.id.dental_tool_header_lay)
    LinearLayout dental_tool_header_lay;

    @BindView(R.id.proceed_dental_update)
    TextView proceed_dental_update;

    @BindView(R.id.procedure_price_lay)
    View procedure_price_lay;

    @BindView(R.id.procedure_discailmertext_lay)
    LinearLayout procedure_discailmertext_lay;

    @BindView(R.id.procedure_lay)
    LinearLayout procedurePrice_lay;

    @BindView(R.id.prd_text_procedureCode)
    TextView text_procedureCode;

    @BindView(R.id.prd_text_categoryName)
    TextView text_categoryName;

    @BindView(R.id.prd_subCategory_lay)
    LinearLayout subCategoryName_lay;

    @BindView(R.id.prd__subCategoryName)
    TextView text_subCategoryName;

    @BindView(R.id.prd_text_procedureName)
    TextView text_procedureName;


    private String procedurePrice;
    private String procedureCode;
    /**
     * A value of 0 means no subcategory and decides whether the subcategory row is shown and
     * subcategories are loaded; categoryId 0 is the placeholder entry.
     */
    private int subCategoryId = 0;
    private int categoryId;
    private String categoryName;

    /**
     * The keys here must match the ones onViewCreated reads; the three strings are stored as
     * Serializable and read back with getString.
     */
    private static Bundle buildArguments(String argument1, String argument2, String argument3, ProviderSearchRequest argument4) {
        Bundle args = new Bundle();
        args.putSerializable("ProcedurePrice", argument1);
        args.putSerializable("BenefitCode", argument2);
        args.putSerializable("providerID", argument3);
        args.putSerializable("ProviderSearch",argument4);
        return args;
    }

    /**
     * argument1 is the price, which onViewCreated parses as a whole number when it is non-empty;
     * argument4 is the search request that later gets the chosen procedure code.
     */
    public static DentalProcedureDetailFragment newInstance(String argument1, String argument2, String argument3, ProviderSearchRequest argument4) {
        DentalProcedureDetailFragment fragment = new DentalProcedureDetailFragment();
        fragment.setArguments(buildArguments(argument1, argument2, argument3,argument4));
        return fragment;
    }

    /**
     * These lists back the spinner adapters, and the placeholder is inserted into the same list,
     * so a spinner position indexes the list directly.
     */
    private ArrayList<ProcedureCategory> categories = new ArrayList<>();
    private ArrayList<ProcedureCategory> subCategories = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_dental_procedure, container, false);
        // Binding has to happen here, before onViewCreated uses any annotated field.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appManager12 = AppManager.getInstance();
        searchPresenter = new SearchPresenter(this);

        getArguments().getString("BenefitCode");
        getArguments().getString("procedureFrom");
        procedurePrice = getArguments().getString("ProcedurePrice");
        getArguments().getString("providerID");
        providerSearchRequest = (ProviderSearchRequest) getArguments().getSerializable("ProviderSearch");

        // A saved selection is restored only when a category name was cached. Ids are cached as
        // strings, so they are parsed back and must be numeric, e.g. "12" becomes 12.
        categoryName = getCache().getString(getCache().procedureCategoryKey);
        if (categoryName != null && !categoryName.isEmpty()){
            subCategoryNameValue = getCache().getString(getCache().subProcedureKey);
            procedureName = getCache().getString(getCache().procedureKey);
            procedureCode = getCache().getString(getCache().procedureIdKey);

            String categoryIdStr = getCache().getString(getCache().procedureCategoryIdKey);
            String subCategoryIdStr = getCache().getString(getCache().subProcedureCategoryIdKey);
            categoryId = Integer.parseInt(categoryIdStr);
            subCategoryId = Integer.parseInt(subCategoryIdStr);
        }

        // This screen hides the tool header and the update button and shows the price and
        // disclaimer panels.
        dental_tool_header_lay.setVisibility(View.GONE);
        proceed_dental_update.setVisibility(View.GONE);
        procedure_price_lay.setVisibility(View.VISIBLE);
        procedure_discailmertext_lay.setVisibility(View.VISIBLE);
        // Resetting makes the first callback from each spinner after this setup count as 1 and be
        // ignored.
        categorySelectionCount=0;
        subCategorySelectionCount=0;


        if (procedurePrice !=null && !procedurePrice.isEmpty()){
            procedure_price_lay.setVisibility(View.VISIBLE);
            tintPriceBackground(procedurePrice_lay);
            // The pattern groups thousands with no decimals, so "1250" is shown as "$1,250" in the
            // default locale's symbols.
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            int procedureAmmount = Integer.parseInt(procedurePrice);
            String formatted = formatter.format(procedureAmmount);
            procedureCostTxt.setText("$" +formatted);

            text_procedureCode.setText(procedureCode);
            text_categoryName.setText(categoryName);
            // The subcategory line appears only when a subcategory id was restored.
            if (subCategoryId != 0) {
                subCategoryName_lay.setVisibility(View.VISIBLE);
                if (appManager12.getBranding() != null ) {
                    text_subCategoryName.setTextColor(appManager12.getBranding().getSecondaryColor());
                }
                text_subCategoryName.setText(subCategoryNameValue);
            } else {
                subCategoryName_lay.setVisibility(View.GONE);
            }
            text_procedureName.setText(procedureName);

        }else {
            procedure_price_lay.setVisibility(View.GONE);
        }

        // The categories arrive later in showCategories, which reselects categoryName.
        searchPresenter.loadCategories(getCache().getAccessToken());
        if (procedureName !=null && !procedureName.isEmpty()) {
            procedureNameEdt.setTextColor(Color.BLACK);
            procedureNameEdt.setText(procedureName);
            procedureNameEdt.setError(null);
        }
        // Subcategories are fetched for the restored category only when a subcategory was saved;
        // otherwise the spinner section stays hidden.
        if (subCategoryId !=0){
            searchPresenter.loadSubCategories(getCache().getAccessToken(), categoryId);
        }else {
            subProcedureCategoryLayout.setVisibility(View.GONE);
        }
        procedureNameEdt.requestFocus();
        // The procedure field works as a button: tapping it opens the picker instead of free
        // typing.
        procedureNameEdt.setOnClickListener((v) ->{
            showProcedureDialog(v);
        });

        // Both spinners start at the placeholder without animation before the listeners are
        // attached.
        procedureCategorySpinner.setSelection(0,false);
        subProcedureCategorySpinner.setSelection(0,false);
        procedureCategorySpinner.setOnItemSelectedListener(this);
        subProcedureCategorySpinner.setOnItemSelectedListener(this);

    }

    /**
     * isSubCategory is true only when subcategories are loaded and none is chosen yet: three
     * loaded with id 0 gives true, while id 5 gives false.
     */
    private void showProcedureDialog(View v){
        boolean isSubCategory= false;
        if (subCategories != null && subCategories.size() > 0) {
            isSubCategory = true;
        }
        if (subCategoryId != 0) {
            isSubCategory=false;
        }

        ProcedureDialogFragment dialogFragment = ProcedureDialogFragment.newInstance(providerSearchRequest,
                categoryId, subCategoryId, "Detail",isSubCategory);
        dialogFragment.show(getParentFragmentManager(), "benefit_call_alert_dialog");
        dialogFragment.setDialogListener(new ProcedureDialogFragment.ProcedureDialogListener() {
            @Override
            public void onProcedureConfirmed(ProviderSearchRequest providerSearchRequest,Procedure procedure,boolean procedurecategorychange) {
                procedureName = procedure.getProcedureName();
                procedureCode = procedure.getProcedureCode();
                categoryId = procedure.getCategoryId();
                subCategoryId = procedure.getSubCategoryId();
                categoryName = procedure.getCategoryName();
                subCategoryNameValue = procedure.getSubCategoryName();
                if (categoryId !=0){
                    // findCategoryIndex falls back to 0, the placeholder, when the name is not in
                    // the list.
                    procedureCategorySpinner.setSelection(findCategoryIndex(categories,categoryName));
                }
                if (subCategoryId != 0){
                    // The new subcategory adapter set in showSubCategories fires a callback that
                    // this reset makes the count skip.
                    subCategorySelectionCount=0;
                    subProcedureCategoryLayout.setVisibility(View.VISIBLE);
                    searchPresenter.loadSubCategories(getCache().getAccessToken(),categoryId);
                }else{
                    subProcedureCategoryLayout.setVisibility(View.GONE);
                }
                // After a category change, both counters restart so the programmatic spinner
                // selections above are not taken as user picks.
                if (procedurecategorychange){
                    categorySelectionCount=0;
                    subCategorySelectionCount=0;
                }

                procedureNameEdt.setText(procedureName);
                // The search result comes back in showProviderDetails, which shows the fee or the
                // confirmation alert.
                showProgress();
                searchPresenter.searchProviders(providerSearchRequest,getCache().getAccessToken());
            }

            @Override
            public void onPillsProcedureConfirmed(Procedure procedure,boolean procedurecategorychange) {

            }
        });

        // The event label is the subcategory id when there is one, otherwise the category id.
        if (subCategoryId != 0) {
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", subCategoryId), "view_provider_search");
        }else {
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", categoryId), "view_provider_search");
        }

    }

    /**
     * Used when the search finds no provider for the procedure, asking whether to keep it.
     */
    private void showProcedureAlert(){
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstanceWithCancel("alert_dialog",
                getString(R.string.procedurealerttitle), getString(R.string.procedurealertmsg),
                getString(R.string.action_yes), getString(R.string.action_no));
        dialogFragment.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                // On yes, the code goes into the request, and the selection is cached as strings
                // (ids via String.valueOf) in the form onViewCreated parses back.
                providerSearchRequest.setProcedureCode(procedureCode);
                getCache().setProcedureCategory(categoryName);
                getCache().setSubProcedure(subCategoryNameValue);
                getCache().setProcedure(procedureName);
                getCache().setProcedureId(procedureCode);
                getCache().setProcedureCategoryId(String.valueOf(categoryId));
                getCache().setSubProcedureCategoryId(String.valueOf(subCategoryId));
                if (listener !=null) {
                    listener.onSearchRequestUpdated(providerSearchRequest);
                }
            }
            @Override
            public void onCancel(String tag) {

            }
        });
        dialogFragment.show(getParentFragmentManager(), "DialogTag");
    }

    /**
     * Only GradientDrawable backgrounds take the brand's secondary colour; other backgrounds, or
     * no branding, leave the view unchanged.
     */
    private void tintPriceBackground(View v) {
        if (appManager12.getBranding() != null) {
            Drawable background = v.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(appManager12.getBranding().getSecondaryColor());
            }
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showCategories(ArrayList<ProcedureCategory> categoryList) {
        // The stored list receives the placeholder at index 0, so categories and spinner positions
        // stay aligned.
        this.categories = categoryList;
        ProcedureCategory category = new ProcedureCategory();
        category.setId(0);
        category.setCategoryName(getString(R.string.procedurecategory));
        category.setSubCategoryCount(0);
        categoryList.add(0,category);
        ProcedureCategoryAdapter adapter = new ProcedureCategoryAdapter(getActivityContext(), R.layout.spinner_text_item, categoryList);
        procedureCategorySpinner.setAdapter(adapter);
        // The first case-insensitive match wins; with no match the spinner stays on the
        // placeholder.
        if (!categoryList.isEmpty()){
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).getCategoryName().equalsIgnoreCase(categoryName)) {
                    procedureCategorySpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Unlike showCategories, this match is case-sensitive and the last match wins; 0 is returned
     * when nothing matches.
     */
    private int findCategoryIndex(ArrayList<ProcedureCategory> categoryList,String categoryName){
        int index = 0;
        for(int i = 0; i < categoryList.size(); i++){
            if(categoryList.get(i).getCategoryName().equals(categoryName)){
                index = i;
            }
        }
        return index;
    }

    @Override
    public void showSubCategories(ArrayList<ProcedureCategory> subCategories) {
        // Same alignment as categories: the placeholder with id 0 sits at index 0 of the stored
        // list.
        this.subCategories = subCategories;
        subProcedureCategoryLayout.setVisibility(View.VISIBLE);
        ProcedureCategory category = new ProcedureCategory();
        category.setId(0);
        category.setCategoryName(getString(R.string.proceduresubcategory));
        subCategories.add(0,category);
        ProcedureCategoryAdapter adapter = new ProcedureCategoryAdapter(getActivityContext(), R.layout.spinner_text_item, subCategories);
        subProcedureCategorySpinner.setAdapter(adapter);
        if (!subCategories.isEmpty()) {
            for (int i = 0; i < subCategories.size(); i++) {
                if (subCategories.get(i).getCategoryName().equalsIgnoreCase(subCategoryNameValue)) {
                    subProcedureCategorySpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public void showProviderDetails(ArrayList<ProviderDetails> providerDetails) {
        // Only the first provider's fee is shown, since the loop breaks after one pass; the fee
        // string is parsed and formatted like the initial price.
        if(providerDetails != null && providerDetails.size() >0) {
            procedure_price_lay.setVisibility(View.VISIBLE);
            tintPriceBackground(procedurePrice_lay);
            for (ProviderDetails provider : providerDetails) {
                String procedureFee = provider.getProcedureFee();
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                int proceduresFee = Integer.parseInt(procedureFee);
                String formatted = formatter.format(proceduresFee);
                procedureCostTxt.setText("$" + formatted);
                // The event label joins provider name and procedure code with an underscore.
                MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s_%s", provider.getProviderName(),procedureCode), "dental_procedure_price_updated");
                break;
            }
            text_procedureCode.setText(procedureCode);
            text_categoryName.setText(categoryName);
            if (subCategoryId != 0) {
                subCategoryName_lay.setVisibility(View.VISIBLE);
                text_subCategoryName.setText(subCategoryNameValue);
            } else {
                subCategoryName_lay.setVisibility(View.GONE);
            }
            text_procedureName.setText(procedureName);
        }else{
            // A null or empty result goes to the keep-procedure alert instead of a price.
            showProcedureAlert();
        }
    }

    @Override
    public void hideSubCategory() {
        // Called by the presenter, for example when a category has no subcategories.
        subProcedureCategoryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The first callback of each spinner comes from its initial setup and is ignored.
        if (parent.getId() == R.id.prd_detail_procedure_category) {
            categorySelectionCount++;
            if (categorySelectionCount > 1) {
                // The position indexes categories directly; position 0 is the placeholder, whose
                // id 0 clears the procedure and hides subcategories.
                categoryName = categories.get(position).getCategoryName();
                categoryId    = categories.get(position).getId();
                // Any category change hides the old price until a new procedure is searched.
                procedure_price_lay.setVisibility(View.GONE);
                if (categoryId == 0){
                    categoryName = getString(R.string.procedurecategory);
                    subProcedureCategoryLayout.setVisibility(View.GONE);
                    procedureNameEdt.setText("");
                }else {
                    // Categories that report subcategories fetch them (they arrive in
                    // showSubCategories); the rest drop subcategory state and leave the procedure
                    // field to be filled.
                    if (categories.get(position).getSubCategoryCount() != 0){
                        procedureNameEdt.setText("");
                        subCategoryNameValue =  getString(R.string.proceduresubcategory);
                        searchPresenter.loadSubCategories(getCache().getAccessToken(),categoryId);
                    } else {
                        subCategoryNameValue =  getString(R.string.proceduresubcategory);
                        procedureNameEdt.setText("");
                        subCategoryId = 0;
                        subCategories.clear();
                        procedureNameEdt.setTextColor(Color.BLACK);
                        procedure_layout.setVisibility(View.VISIBLE);
                        subProcedureCategoryLayout.setVisibility(View.GONE);
                    }
                }
            }
        }else if (parent.getId() == R.id.prd_detail_procedure_sub_category) {
            subCategorySelectionCount++;
            if (subCategorySelectionCount > 1) {
                // Position 0 is the placeholder, which sets subCategoryId back to 0.
                subCategoryId    = subCategories.get(position).getId();
                subCategoryNameValue = subCategories.get(position).getCategoryName();
                procedureNameEdt.setTextColor(Color.BLACK);
                procedureNameEdt.setText("");
                procedure_layout.setVisibility(View.VISIBLE);
                procedure_price_lay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Optional; the confirm path checks for null before using it.
     */
    public void setListener(ProviderSearchListener listener){
        this.listener = listener;
    }

}
