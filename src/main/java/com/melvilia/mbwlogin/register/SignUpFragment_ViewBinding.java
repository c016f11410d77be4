/*
 * Implements ButterKnife's Unbinder for SignUpFragment. Each view field is looked up in the
 * inflated view by id and type, and each editable field gets a TextWatcher that calls the
 * fragment's matching onEdit method on every text change. All work happens in the constructor, so
 * a missing view, or a view of the wrong type, fails there with the quoted field and method names
 * in the message. The watchers are kept in fields, and unbind leaves the views and listeners as
 * they are.
 */
package com.melvilia.mbwlogin.register;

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

import app.login.main.Ids;

public class SignUpFragment_ViewBinding implements Unbinder {
    /**
     * ButterKnife.bind(this, view) in SignUpFragment locates this class by its name and calls this
     * constructor. Every bound field is set before it returns, so the fragment can use them right
     * after binding.
     */
    public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
        target.groupIdLayout = Utils.findRequiredViewAsType(source, Ids.groupIdLayout, "field 'groupIdLayout'", TextInputLayout.class);
        target.memberIdLayout = Utils.findRequiredViewAsType(source, Ids.memberIdLayout, "field 'memberIdLayout'", TextInputLayout.class);
        target.emailLayout = Utils.findRequiredViewAsType(source, Ids.emailLayout, "field 'emailLayout'", TextInputLayout.class);
        target.confirmEmailLayout = Utils.findRequiredViewAsType(source, Ids.confirmEmailLayout, "field 'confirmEmailLayout'", TextInputLayout.class);
        target.passwordLayout = Utils.findRequiredViewAsType(source, Ids.passwordLayout, "field 'passwordLayout'", TextInputLayout.class);
        target.confirmPasswordLayout = Utils.findRequiredViewAsType(source, Ids.confirmPasswordLayout, "field 'confirmPasswordLayout'", TextInputLayout.class);
        target.phoneLayout = Utils.findRequiredViewAsType(source, Ids.phoneLayout, "field 'phoneLayout'", TextInputLayout.class);
        // For edit texts the view is fetched untyped first, so that the same reference can be cast
        // into the field and then given a text listener. The description names both the field and
        // its handler.
        View view = Utils.findRequiredView(source, Ids.groupId, "field 'groupId' and method 'onEditGroupId'");
        target.groupId = Utils.castView(view, Ids.groupId, "field 'groupId'", TextInputEditText.class);
        // Only onTextChanged forwards to the fragment, so the handler runs on each change,
        // including the setText("") calls in clearFields. The before and after callbacks do
        // nothing.
        groupIdWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEditGroupId();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(groupIdWatcher);
        // The same lookup, cast and watcher pattern repeats for each editable field below.
        view = Utils.findRequiredView(source, Ids.memberId, "field 'memberId' and method 'onEditMemberId'");
        target.memberId = Utils.castView(view, Ids.memberId, "field 'memberId'", TextInputEditText.class);
        memberIdWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEditMemberId();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(memberIdWatcher);
        view = Utils.findRequiredView(source, Ids.email, "field 'email' and method 'onEditEmailId'");
        target.email = Utils.castView(view, Ids.email, "field 'email'", TextInputEditText.class);
        emailWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEditEmailId();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(emailWatcher);
        // onEditConfirmEmail reads both email fields. Both are assigned before any text change can
        // reach this watcher, since changes happen only after the constructor returns.
        view = Utils.findRequiredView(source, Ids.confirmEmail, "field 'confirmEmail' and method 'onEditConfirmEmail'");
        target.confirmEmail = Utils.castView(view, Ids.confirmEmail, "field 'confirmEmail'", TextInputEditText.class);
        confirmEmailWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEditConfirmEmail();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(confirmEmailWatcher);
        view = Utils.findRequiredView(source, Ids.password, "field 'password' and method 'onEditPassword'");
        target.password = Utils.castView(view, Ids.password, "field 'password'", TextInputEditText.class);
        passwordWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEditPassword();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(passwordWatcher);
        // onEditConfirmPassword likewise compares both password fields, and both are set by then.
        view = Utils.findRequiredView(source, Ids.confirmPassword, "field 'confirmPassword' and method 'onEditConfirmPassword'");
        target.confirmPassword = Utils.castView(view, Ids.confirmPassword, "field 'confirmPassword'", TextInputEditText.class);
        confirmPasswordWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEditConfirmPassword();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(confirmPasswordWatcher);
        view = Utils.findRequiredView(source, Ids.phone, "field 'phone' and method 'onEditPhone'");
        target.phone = Utils.castView(view, Ids.phone, "field 'phone'", TextInputEditText.class);
        phoneWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEditPhone();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(phoneWatcher);
        // Each name layout is bound just before its edit text, while the other layouts were bound
        // together above. The order does not change the result, because every lookup is
        // independent.
        target.firstNameLayout = Utils.findRequiredViewAsType(source, Ids.firstNameLayout, "field 'firstNameLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, Ids.firstName, "field 'firstName' and method 'onEditFirstName'");
        target.firstName = Utils.castView(view, Ids.firstName, "field 'firstName'", TextInputEditText.class);
        firstNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEditFirstName();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(firstNameWatcher);
        target.lastNameLayout = Utils.findRequiredViewAsType(source, Ids.lastNameLayout, "field 'lastNameLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, Ids.lastName, "field 'lastName' and method 'onEditLastName'");
        target.lastName = Utils.castView(view, Ids.lastName, "field 'lastName'", TextInputEditText.class);
        lastNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEditLastName();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(lastNameWatcher);
        // These views get no listeners here. The fragment attaches their click and selection
        // listeners itself in bindListeners.
        target.freeBenefitLayout = Utils.findRequiredViewAsType(source, Ids.freeBenefitLayout, "field 'freeBenefitLayout'", LinearLayout.class);
        target.freeBenefitLink = Utils.findRequiredViewAsType(source, Ids.freeBenefitLink, "field 'freeBenefitLink'", TextView.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, Ids.stateLayout, "field 'stateLayout'", LinearLayout.class);
        target.stateSpinner = Utils.findRequiredViewAsType(source, Ids.stateSpinner, "field 'stateSpinner'", Spinner.class);
        target.freeBenefitTitle = Utils.findRequiredViewAsType(source, Ids.freeBenefitTitle, "field 'freeBenefitTitle'", TextView.class);
        target.normalRegLink = Utils.findRequiredViewAsType(source, Ids.normalRegLink, "field 'normalRegLink'", TextView.class);
    }

    /**
     * Does nothing: the fragment's fields keep their views, and the watchers stay attached after
     * unbind.
     */
    @Override
    public void unbind() {
    }

    /**
     * Instance fields without initializers, so their place after the constructor does not matter.
     * The constructor assigns each one before attaching it to its view.
     */
    private TextWatcher groupIdWatcher;
    private TextWatcher memberIdWatcher;
    private TextWatcher emailWatcher;
    private TextWatcher confirmEmailWatcher;
    private TextWatcher passwordWatcher;
    private TextWatcher confirmPasswordWatcher;
    private TextWatcher phoneWatcher;
    private TextWatcher firstNameWatcher;
    private TextWatcher lastNameWatcher;
}
