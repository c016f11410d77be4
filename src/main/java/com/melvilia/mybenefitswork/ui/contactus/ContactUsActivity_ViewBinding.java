/*
 * Fills the activity's reportBug and contact_email fields from the views with ids report_a_bug and
 * contact_email under the given root, each required to exist and be a TextView; unbind releases
 * nothing.
 */
package com.melvilia.mybenefitswork.ui.contactus;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class ContactUsActivity_ViewBinding implements Unbinder {
    public ContactUsActivity_ViewBinding(ContactUsActivity target, View source) {
        target.reportBug = Utils.findRequiredViewAsType(source, R.id.report_a_bug, "field 'reportBug'", TextView.class);
        target.contact_email = Utils.findRequiredViewAsType(source, R.id.contact_email,
                "field 'contact_email'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
