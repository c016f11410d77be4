package com.melvilia.mbwlogin.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mbwlogin.R;

/**
 * Fills the fragment's view fields from the inflated layout by resource id. Each string names the
 * field in any error raised for a missing or mistyped view.
 */
public class FingerprintDialogFragment_ViewBinding implements Unbinder {
  public FingerprintDialogFragment_ViewBinding(FingerprintDialogFragment target, View source) {
    target.title = Utils.c(source, R.id.fingerprint_title, "field 'title'", TextView.class);
    target.textInputLayout = Utils.c(source, R.id.text_input_layout, "field 'textInputLayout'", TextInputLayout.class);
    target.password = Utils.c(source, R.id.password, "field 'password'", TextInputEditText.class);
    target.btnYes = Utils.c(source, R.id.btn_yes, "field 'btnYes'", TextView.class);
    target.btnNotNow = Utils.c(source, R.id.btn_not_now, "field 'btnNotNow'", TextView.class);
  }
}
