/*
 * Binds four views of the specialty layout to the fragment's fields by id: the spinner, the
 * proceed text, the validation text and the close icon. ButterKnife's findRequiredViewAsType
 * throws if an id is missing or a view has another type. unbind is empty, so the fields keep their
 * view references afterwards.
 */
package com.melvilia.mybenefitswork.ui.providersearch;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class SpecailityFragment_ViewBinding implements Unbinder {
  public SpecailityFragment_ViewBinding(SpecailityFragment target, View source) {
    target.specialty = Utils.findRequiredViewAsType(source, R.id.specialty, "field 'specialty'", Spinner.class);
    target.proceed = Utils.findRequiredViewAsType(source, R.id.proceed_specailty_update, "field 'proceed'", TextView.class);
    target.specialty_validation = Utils.findRequiredViewAsType(source, R.id.specialty_validation, "field 'specialty_validation'", TextView.class);
    target.closeWindow = Utils.findRequiredViewAsType(source, R.id.specailty_close, "field 'closeWindow'", ImageView.class);
  }

    @Override
    public void unbind() {
    }
}
