/*
 * Binds each of the ten annotated view fields of the more-info screen by finding its id under the
 * given root view and casting it to the expected type, which covers the email and phone fields,
 * the employer search field and the progress bar. ButterKnife's findRequiredViewAsType throws if a
 * view is missing or has another type, and it names the field in the message.
 */
package com.melvilia.rainnext.ui.signup.signup_more_info;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ViewIds;

import com.google.android.material.textfield.TextInputLayout;

public class RainMoreInfoActivity_ViewBinding implements Unbinder {

    public RainMoreInfoActivity_ViewBinding(final RainMoreInfoActivity target, View view) {

        target.rainRefEmailId = Utils.findRequiredViewAsType(view, ViewIds.rainRefEmailId, "field 'rainRefEmailId'", TextView.class);
        target.rainRefPhone = Utils.findRequiredViewAsType(view, ViewIds.rainRefPhone, "field 'rainRefPhone'", TextView.class);
        target.reConfirmPayrollEmailId = Utils.findRequiredViewAsType(view, ViewIds.reConfirmPayrollEmailId, "field 'reConfirmPayrollEmailId'", EditText.class);
        target.reConfirmPayrollPhone = Utils.findRequiredViewAsType(view, ViewIds.reConfirmPayrollPhone, "field 'reConfirmPayrollPhone'", EditText.class);
        target.confirm = Utils.findRequiredViewAsType(view, ViewIds.confirm, "field 'confirm'", TextView.class);
        target.selectedEmployerName = Utils.findRequiredViewAsType(view, ViewIds.selectedEmployerName, "field 'selectedEmployerName'", TextView.class);
        target.selectEmployerLayout = Utils.findRequiredViewAsType(view, ViewIds.selectEmployerLayout, "field 'selectEmployerLayout'", TextInputLayout.class);
        target.selectEmployer = Utils.findRequiredViewAsType(view, ViewIds.selectEmployer, "field 'selectEmployer'", AppCompatAutoCompleteTextView.class);
        target.employerStatusImg = Utils.findRequiredViewAsType(view, ViewIds.employerStatusImg, "field 'employerStatusImg'", ImageView.class);
        // The field _progressBar is bound to the progressBar id; the message uses the field name,
        // so a failed lookup reports _progressBar.
        target._progressBar = Utils.findRequiredViewAsType(view, ViewIds.progressBar, "field '_progressBar'", ProgressBar.class);

    }

    /**
     * The bound fields are not cleared here, so they keep their view references after unbinding.
     */
    @Override
    public void unbind() {
        // Nothing to release.
    }
}
