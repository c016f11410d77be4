/*
 * Looks up each view the add-account fragment binds and stores it in the matching field, throwing
 * with the field's name if a view is missing or has the wrong type. The constructor does all the
 * work, and unbind leaves the fields set.
 */
package com.melvilia.mybenefitswork.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mybenefitswork.R;

public class AddAccountDialogFragment_ViewBinding implements Unbinder {
    public AddAccountDialogFragment_ViewBinding(AddAccountDialogFragment target, View view) {
      
        target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
      
        target.groupIdTextLayout = Utils.findRequiredViewAsType(view, R.id.group_id_layout, "field 'groupIdTextLayout'", TextInputLayout.class);
      
        target.groupIdEditText = Utils.findRequiredViewAsType(view, R.id.group_id, "field 'groupIdEditText'", TextInputEditText.class);
      
        target.memberIdTextLayout = Utils.findRequiredViewAsType(view, R.id.member_id_layout, "field 'memberIdTextLayout'", TextInputLayout.class);
      
        target.memberIdEditText = Utils.findRequiredViewAsType(view, R.id.member_id, "field 'memberIdEditText'", TextInputEditText.class);
      
        target.btnAdd = Utils.findRequiredViewAsType(view, R.id.btn_add, "field 'btnAdd'", TextView.class);
      
        target.btnCancel = Utils.findRequiredViewAsType(view, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
      
        target.firstNameLayout = Utils.findRequiredViewAsType(view, R.id.firstname_id_layout, "field 'firstNameLayout'", TextInputLayout.class);
      
        target.firstNameEditText = Utils.findRequiredViewAsType(view, R.id.firstname_id, "field 'firstNameEditText'", TextInputEditText.class);
      
        target.lastNameLayout = Utils.findRequiredViewAsType(view, R.id.lastname_id_layout, "field 'lastNameLayout'", TextInputLayout.class);
      
        target.lastNameEditText = Utils.findRequiredViewAsType(view, R.id.lastname_id, "field 'lastNameEditText'", TextInputEditText.class);
    }

    @Override
    public void unbind() {
    }
}
