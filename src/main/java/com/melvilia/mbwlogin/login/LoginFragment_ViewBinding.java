/*
 * Binds the login fragment's views from a root view. It finds each required view by id, casts it
 * and stores it in the fragment's fields. It attaches text watchers to the email and password
 * fields that forward every text change to the fragment. unbind reverses this by clearing the
 * fragment's fields and detaching both watchers. A second unbind call throws.
 */
package com.melvilia.mbwlogin.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.base.common.LoginIds;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;
  private View userEmailView;
  private TextWatcher userEmailWatcher;
  private View passwordView;
  private TextWatcher passwordWatcher;

  /**
   * findRequiredView fails at once if any of the six ids is missing from source or has the wrong
   * type, and the quoted description appears in that error.
   */
  public LoginFragment_ViewBinding(final LoginFragment loginFragment, View source) {
    this.target = loginFragment;
    int id = LoginIds.userEmailId;
    View view = Utils.findRequiredView(source, LoginIds.userEmailId, "field 'userEmail' and method 'onEditUserEmail'");
    loginFragment.userEmail = Utils.castView(view, id, "field 'userEmail'", EditText.class);
    // Only onTextChanged does work, so the fragment is notified on each edit while
    // beforeTextChanged and afterTextChanged stay empty.
    userEmailWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        loginFragment.onEditUserEmail();
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(userEmailWatcher);
    // The view and watcher are kept so unbind can remove this exact watcher instance, since
    // removal matches by instance.
    userEmailView = view;
    id = LoginIds.passwordId;
    view = Utils.findRequiredView(source, LoginIds.passwordId, "field 'password' and method 'onEditPassword'");
    loginFragment.password = Utils.castView(view, id, "field 'password'", EditText.class);
    passwordWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        loginFragment.onEditPassword();
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
    passwordView = view;
    loginFragment.fingerprint = Utils.findRequiredViewAsType(source, LoginIds.fingerprintId, "field 'fingerprint'", ImageView.class);
    loginFragment.login = Utils.findRequiredViewAsType(source, LoginIds.loginId, "field 'login'", TextView.class);
    loginFragment.rememberMe = Utils.findRequiredViewAsType(source, LoginIds.rememberMeId, "field 'rememberMe'", AppCompatCheckBox.class);
    loginFragment.forgotPassword = Utils.findRequiredViewAsType(source, LoginIds.forgotPasswordId, "field 'forgotPassword'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read and then nulled first, so a repeated unbind throws instead of clearing
    // again.
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userEmail = null;
    target.password = null;
    target.fingerprint = null;
    target.login = null;
    target.rememberMe = null;
    target.forgotPassword = null;

    ((TextView) userEmailView).removeTextChangedListener(userEmailWatcher);
    userEmailWatcher = null;
    userEmailView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
    passwordWatcher = null;
    passwordView = null;
  }
}
