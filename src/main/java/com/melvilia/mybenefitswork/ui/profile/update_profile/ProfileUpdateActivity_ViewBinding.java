/*
 * Binds each annotated field of ProfileUpdateActivity to the view with the matching id under the
 * given root; ButterKnife.bind(this) in the activity finds this class by its name.
 * findRequiredViewAsType throws when a view is missing or has another type, naming the field in
 * the message, so layout ids and field types must agree. unbind does nothing, so the activity's
 * fields keep their views.
 */
package com.melvilia.mybenefitswork.ui.profile.update_profile;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.melvilia.mybenefitswork.R;

public class ProfileUpdateActivity_ViewBinding implements Unbinder
{
    /**
     * The target's fields are package-private, which lets this class in the same package assign
     * them directly.
     */
    public ProfileUpdateActivity_ViewBinding(ProfileUpdateActivity target, View source)
    {
        target.firstName = Utils.findRequiredViewAsType(source, R.id.pr_first_name, "field 'firstName'", TextInputEditText.class);
        target.lastName = Utils.findRequiredViewAsType(source, R.id.pr_last_name, "field 'lastName'", TextInputEditText.class);
        target.emailId = Utils.findRequiredViewAsType(source, R.id.pr_email, "field 'emailId'", TextInputEditText.class);
        target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.pr_phone_no, "field 'phoneNumber'", TextInputEditText.class);
        target.dateOfBirth = Utils.findRequiredViewAsType(source, R.id.pr_dob, "field 'dateOfBirth'", TextInputEditText.class);
        target.groupId = Utils.findRequiredViewAsType(source, R.id.pr_group_id, "field 'groupId'", TextInputEditText.class);
        target.memberId = Utils.findRequiredViewAsType(source, R.id.pr_member_id, "field 'memberId'", TextInputEditText.class);
        target.homeAddressLine1 = Utils.findRequiredViewAsType(source, R.id.pr_home_address_line_1, "field 'homeAddressLine1'", TextInputEditText.class);
        target.homeAddressLine2 = Utils.findRequiredViewAsType(source, R.id.pr_home_address_line_2, "field 'homeAddressLine2'", TextInputEditText.class);
        target.homeCity = Utils.findRequiredViewAsType(source, R.id.pr_home_city, "field 'homeCity'", TextInputEditText.class);
        target.homeState = Utils.findRequiredViewAsType(source, R.id.pr_home_state, "field 'homeState'", TextInputEditText.class);
        target.homeZipCode = Utils.findRequiredViewAsType(source, R.id.pr_home_zip_code, "field 'homeZipCode'", TextInputEditText.class);
        target.updateInfoBtn = Utils.findRequiredViewAsType(source, R.id.pr_update_info, "field 'updateInfoBtn'", TextView.class);
        target.cancelInfoBrn = Utils.findRequiredViewAsType(source, R.id.pr_cancel_info, "field 'cancelInfoBrn'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.pr_scroll_view, "field 'scrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
    }
}
