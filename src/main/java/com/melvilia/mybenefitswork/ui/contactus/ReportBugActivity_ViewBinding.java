/*
 * Binds the report form's views from the given root: three EditTexts for address, subject and
 * description, the page Spinner, the email LinearLayout and a plain View. Each is looked up by id
 * and must be present, and the typed lookups also require the matching class. A missing view makes
 * the lookup fail rather than leaving a field null, and unbind clears nothing.
 */
package com.melvilia.mybenefitswork.ui.contactus;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class ReportBugActivity_ViewBinding implements Unbinder {
    public ReportBugActivity_ViewBinding(ReportBugActivity target, View source) {
        target.toAddress = Utils.findRequiredViewAsType(source, R.id.to_address, "field 'toAddress'", EditText.class);
        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", EditText.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
        target.pageListSpinner = Utils.findRequiredViewAsType(source, R.id.page_name,
                "field 'pageListSpinner'", Spinner.class);
        target.reportEmail_lay = Utils.findRequiredViewAsType(source, R.id.email_lay, "field 'reportEmail_lay'",
                LinearLayout.class);
        target.email_view = Utils.findRequiredView(source, R.id.email_view, "field 'email_view'");
    }

    @Override
    public void unbind() {
    }
}
