/*
 * Connects AddDependentActivity to its layout: each field is looked up in the given root view by
 * id, checked for type and assigned straight into the activity. The four text fields also get a
 * TextWatcher that calls the matching onEdit method on every text change, which clears that
 * field's error. A missing view or a view of the wrong type makes the lookup fail while the
 * constructor runs, before onCreate goes on.
 */
package com.melvilia.mybenefitswork.ui.dependent;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mybenefitswork.R;

public class AddDependentActivity_ViewBinding implements Unbinder {
  /**
   * Each watcher is kept in a field, one per text input bound below.
   */
  private TextWatcher dateOfBirthTextWatcher;

  private TextWatcher firstNameTextWatcher;

  private TextWatcher lastNameTextWatcher;

  private TextWatcher emailIdTextWatcher;

  /**
   * Runs during ButterKnife.bind in onCreate; the fields must be assigned here before setupViews
   * and populateFields touch them.
   */
  public AddDependentActivity_ViewBinding(final AddDependentActivity target, View source) {
    View view;
    // The same view serves as the field value and as the target of the text watcher.
    view = Utils.findRequiredView(source, R.id.date_of_birth, "field 'dateOfBirth' and method 'onEditDOB'");
    target.dateOfBirth = Utils.castView(view, R.id.date_of_birth, "field 'dateOfBirth'", TextInputEditText.class);
    dateOfBirthTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Only onTextChanged forwards the event; the before and after callbacks do nothing.
        target.onEditDOB();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(dateOfBirthTextWatcher);
    // Spinners and layouts have no listeners here; the activity sets its own adapters and click
    // handlers on them.
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.first_name, "field 'firstName' and method 'onEditFirstName'");
    target.firstName = Utils.castView(view, R.id.first_name, "field 'firstName'", TextInputEditText.class);
    firstNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onEditFirstName();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(firstNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.last_name, "field 'lastNameTxt' and method 'onEditLastName'");
    target.lastNameTxt = Utils.castView(view, R.id.last_name, "field 'lastNameTxt'", TextInputEditText.class);
    lastNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onEditLastName();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(lastNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.email_id, "field 'emailId' and method 'onEditEmail'");
    target.emailId = Utils.castView(view, R.id.email_id, "field 'emailId'", TextInputEditText.class);
    emailIdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onEditEmail();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(emailIdTextWatcher);
    // These layout fields carry the error messages that the activity's validate methods set and
    // its onEdit methods clear.
    target.firstNameLayout = Utils.findRequiredViewAsType(source, R.id.first_name_layout, "field 'firstNameLayout'", TextInputLayout.class);
    target.lastNameLayout = Utils.findRequiredViewAsType(source, R.id.last_name_layout, "field 'lastNameLayout'", TextInputLayout.class);
    target.dobLayout = Utils.findRequiredViewAsType(source, R.id.date_of_birth_layout, "field 'dobLayout'", TextInputLayout.class);
    target.emailIdLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailIdLayout'", TextInputLayout.class);
    target.addDependentBtn = Utils.findRequiredViewAsType(source, R.id.add_dependent, "field 'addDependentBtn'", TextView.class);
    target.relationship = Utils.findRequiredViewAsType(source, R.id.relationship, "field 'relationship'", Spinner.class);
    target.deleteDependent = Utils.findRequiredViewAsType(source, R.id.delete_dependent, "field 'deleteDependent'", TextView.class);
    target.dependentStatusBtn = Utils.findRequiredViewAsType(source, R.id.status_dependent_text, "field 'dependentStatusBtn'", TextView.class);
    target.benefitSpecificDetailsLayout = Utils.findRequiredViewAsType(source, R.id.benefit_specific_details_layout, "field 'benefitSpecificDetailsLayout'", LinearLayout.class);
  }

  /**
   * Removes nothing; the watchers and view fields set in the constructor stay in place.
   */
  @Override
  public void unbind() {
  }
}
