/*
 * Looks up each view the dialog fragment binds, by its id, and stores it in the matching fragment
 * field, cast to that field's type. Utils.findRequiredViewAsType throws, naming the field, when a
 * view is missing or has another type, so the layout must contain all nine ids. unbind does
 * nothing, so the fields keep their views afterwards.
 */
package com.melvilia.mybenefitswork.ui.providersearch.dental_procedure.procedureList;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class ProcedureDialogFragment_ViewBinding implements Unbinder {
    public ProcedureDialogFragment_ViewBinding(ProcedureDialogFragment target, View source) {
        // The quoted field names only appear in the failure message; the lookups themselves go by
        // id.
        target.procedureListView = Utils.findRequiredViewAsType(source, R.id.procedure_relatedname_list,
                "field 'procedureListView'", RecyclerView.class);
        target.searchProcedure = Utils.findRequiredViewAsType(source, R.id.search_procedure_text,
                "field 'searchProcedure'", EditText.class);
        target.procedureSearch = Utils.findRequiredViewAsType(source, R.id.searchtext_search,
                "field 'procedureSearch'", ImageView.class);
        target.clearSearch = Utils.findRequiredViewAsType(source, R.id.searchtext_clear,
                "field 'clearSearch'", ImageView.class);
        target.procedure_close = Utils.findRequiredViewAsType(source, R.id.btn_dental_procedure_close,
                "field 'procedure_close'", ImageView.class);
        target.procedure_cancel = Utils.findRequiredViewAsType(source, R.id.btn_dental_procedure_cancel,
                "field 'procedure_cancel'", TextView.class);
        target.procedure_continue = Utils.findRequiredViewAsType(source, R.id.btn_dental_procedure_continue,
                "field 'procedure_continue'", TextView.class);
        target.procedure_header = Utils.findRequiredViewAsType(source, R.id.procedure_header,
                "field 'procedure_header'", LinearLayout.class);
        target.procedure_empty = Utils.findRequiredViewAsType(source, R.id.text_empty_msg,
                "field 'procedure_empty'", TextView.class);

    }

    @Override
    public void unbind() {

    }
}
