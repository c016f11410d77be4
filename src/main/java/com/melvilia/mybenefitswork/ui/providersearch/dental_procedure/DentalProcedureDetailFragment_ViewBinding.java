/*
 * Assigns every field annotated with BindView in DentalProcedureDetailFragment to the view with
 * the matching id inside the inflated layout. ButterKnife.bind finds this class by the target
 * class name followed by _ViewBinding. The fragment fields are package-private, so this class in
 * the same package can assign them directly.
 */
package com.melvilia.mybenefitswork.ui.providersearch.dental_procedure;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

/**
 * Unbinder lets a caller release the binding, but here unbind has no work to do.
 */
public class DentalProcedureDetailFragment_ViewBinding implements Unbinder
{
    /**
     * source is the view returned by onCreateView. Each lookup throws an exception naming the
     * field when the id is missing from the layout or the view has another type, so a layout
     * change fails at bind time instead of at first use.
     */
    public DentalProcedureDetailFragment_ViewBinding(DentalProcedureDetailFragment target, View source)
    {
        target.procedureCostTxt = Utils.findRequiredViewAsType(source, R.id.prd_dental_procedure_cost,
                "field 'procedureCostTxt'", TextView.class);

        target.procedureCategorySpinner = Utils.findRequiredViewAsType(source, R.id.prd_detail_procedure_category,
                "field 'procedureCategorySpinner'", Spinner.class);

        // The field is declared as a plain View, so it is looked up without a type cast.
        target.subProcedureCategoryLayout = Utils.findRequiredView(source, R.id.prd_dental_sub_category_layout,
                "field 'subProcedureCategoryLayout'");

        target.subProcedureCategorySpinner = Utils.findRequiredViewAsType(source, R.id.prd_detail_procedure_sub_category,
                "field 'subProcedureCategorySpinner'", Spinner.class);

        target.procedure_layout = Utils.findRequiredViewAsType(source, R.id.prd_detail_procedure_name_layout,
                "field 'procedure_layout'", FrameLayout.class);

        target.procedureNameEdt = Utils.findRequiredViewAsType(source, R.id.prd_detail_procedure_name,
                "field 'procedureNameEdt'", EditText.class);

        target.dental_tool_header_lay = Utils.findRequiredViewAsType(source, R.id.dental_tool_header_lay,
                "field 'dental_tool_header_lay'", LinearLayout.class);


        target.dental_window_close = Utils.findRequiredViewAsType(source, R.id.dental_close,
                "field 'dental_window_close'", ImageView.class);

        target.proceed_dental_update = Utils.findRequiredViewAsType(source, R.id.proceed_dental_update,
                "field 'proceed_dental_update'", TextView.class);

        // Same untyped lookup, matching the View declaration of procedure_price_lay.
        target.procedure_price_lay = Utils.findRequiredView(source, R.id.procedure_price_lay,
                "field 'procedure_price_lay'");
        target.procedure_discailmertext_lay = Utils.findRequiredViewAsType(source, R.id.procedure_discailmertext_lay,
                "field 'procedure_discailmertext_lay'", LinearLayout.class);
        target.procedurePrice_lay = Utils.findRequiredViewAsType(source, R.id.procedure_lay,
                "field 'procedurePrice_lay'", LinearLayout.class);

        target.text_procedureCode = Utils.findRequiredViewAsType(source, R.id.prd_text_procedureCode,
                "field 'text_procedureCode'", TextView.class);
        target.text_categoryName = Utils.findRequiredViewAsType(source, R.id.prd_text_categoryName,
                "field 'text_categoryName'", TextView.class);

        target.subCategoryName_lay = Utils.findRequiredViewAsType(source, R.id.prd_subCategory_lay,
                "field 'subCategoryName_lay'", LinearLayout.class);
        target.text_subCategoryName = Utils.findRequiredViewAsType(source, R.id.prd__subCategoryName,
                "field 'text_subCategoryName'", TextView.class);
        target.text_procedureName = Utils.findRequiredViewAsType(source, R.id.prd_text_procedureName,
                "field 'text_procedureName'", TextView.class);


    }

    /**
     * Does nothing, so the fragment's fields keep referring to the views after unbind is called.
     */
    @Override
    public void unbind()
    {
    }

}
