/*
 * Binds each view field of DentalProcedurePillFragment to its view in the inflated layout, looked
 * up by id. Every lookup is required: Utils throws an exception naming the field when an id is
 * missing or a view has the wrong type, so the layout must contain all eleven ids.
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

public class DentalProcedurePillFragment_ViewBinding implements Unbinder {
    /**
     * Writes directly into the fragment's package-private fields, so this class must stay in the
     * fragment's package and those fields must not become private.
     */
    public DentalProcedurePillFragment_ViewBinding(DentalProcedurePillFragment target, View source) {

        target.procedureCostTxt = Utils.findRequiredViewAsType(source, R.id.prd_dental_procedure_cost, "field 'procedureCostTxt'",
                TextView.class);
        target.procedureCategorySpinner = Utils.findRequiredViewAsType(source, R.id.prd_detail_procedure_category,
                "field 'procedureCategorySpinner'", Spinner.class);
        // findRequiredView returns a plain View with no type check, which matches this field's
        // declared type.
        target.subProcedureCategoryLayout = Utils.findRequiredView(source, R.id.prd_dental_sub_category_layout,
                "field 'subProcedureCategoryLayout'");
        target.subProcedureCategorySpinner = Utils.findRequiredViewAsType(source, R.id.prd_detail_procedure_sub_category,
                "field 'subProcedureCategorySpinner'", Spinner.class);
        target.procedure_layout = Utils.findRequiredViewAsType(source, R.id.prd_detail_procedure_name_layout,
                "field 'procedure_layout'", FrameLayout.class);
        target.procedureNameEdt = Utils.findRequiredViewAsType(source, R.id.prd_detail_procedure_name,
                "field 'procedureNameEdt'", EditText.class);
        target.dental_tool_header_lay = Utils.findRequiredViewAsType(source, R.id.dental_tool_header_lay,
                "field 'dental_tool_header_lay'",LinearLayout.class);
        target.dental_window_close = Utils.findRequiredViewAsType(source, R.id.dental_close,
                "field 'dental_window_close'",ImageView.class);
        target.proceed_dental_update = Utils.findRequiredViewAsType(source, R.id.proceed_dental_update,
                "field 'proceed_dental_update'",TextView.class);
        target.procedure_price_lay = Utils.findRequiredView(source, R.id.procedure_price_lay,
                "field 'procedure_price_lay'");
        target.procedure_discailmertext_lay = Utils.findRequiredViewAsType(source, R.id.procedure_discailmertext_lay,
                "field 'procedure_discailmertext_lay'",LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
