/*
 * Binds and releases the five view fields of FingerprintDialogFragment, in the shape ButterKnife
 * uses. The constructor looks each view up by id in the inflated layout and assigns it to the
 * target's field. unbind nulls those fields and the target reference, and it can run only once.
 */
package com.melvilia.mbwlogin.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mbwlogin.R;

public class FingerprintDialogFragment_ViewBinding implements Unbinder {
  private FingerprintDialogFragment target;

  /**
   * findRequiredViewAsType fails with an exception naming the field when an id is missing from the
   * layout or has the wrong view type.
   */
  public FingerprintDialogFragment_ViewBinding(FingerprintDialogFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.fingerprint_title, "field 'title'", TextView.class);
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout, "field 'textInputLayout'", TextInputLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputEditText.class);
    target.btnYes = Utils.findRequiredViewAsType(source, R.id.btn_yes, "field 'btnYes'", TextView.class);
    target.btnNotNow = Utils.findRequiredViewAsType(source, R.id.btn_not_now, "field 'btnNotNow'", TextView.class);
  }

  @Override
  public void unbind() {
    FingerprintDialogFragment target = this.target;
    // Clearing the target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.textInputLayout = null;
    target.password = null;
    target.btnYes = null;
    target.btnNotNow = null;
  }
}
