/*
 * Binds the fragment's four view fields to the views with matching ids in the inflated layout.
 * findRequiredViewAsType throws if a view is absent or has another type, naming the field in the
 * message. unbind does nothing.
 */
package com.melvilia.mybenefitswork.ui.providersearch.advanced;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class AdvancedSearchFragment_ViewBinding implements Unbinder {
    public AdvancedSearchFragment_ViewBinding(AdvancedSearchFragment fragment, View view) {
        fragment.facility_name = Utils.findRequiredViewAsType(view, R.id.edt_adv_facility, "field 'facility_name'", EditText.class);
        fragment.phone_no = Utils.findRequiredViewAsType(view, R.id.edt_adv_phone, "field 'phone_no'", EditText.class);
        fragment.proceed = Utils.findRequiredViewAsType(view, R.id.proceed_advance_update, "field 'proceed'", TextView.class);
        fragment.closeWindow = Utils.findRequiredViewAsType(view, R.id.advance_filter_close, "field 'closeWindow'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
