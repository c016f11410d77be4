/*
 * Looks up each bound view of the renewal screen by id and assigns it to the activity's matching
 * field, which is why those fields are package-private. ButterKnife.bind finds this class by the
 * activity's name plus the _ViewBinding suffix and calls the constructor with the root view. The
 * ids must match both the @BindView annotations and the activity_membership_renewal layout.
 */
package com.melvilia.mybenefitswork.ui.account.membership_renewal;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class MembershipRenewal_ViewBinding implements Unbinder {
    public MembershipRenewal_ViewBinding(MembershipRenewal activity, View view) {
        // findRequiredViewAsType throws if an id is absent or the view has a different type. The
        // quoted field name goes into that error message, so a layout change shows which field
        // broke.
        activity.groupID = Utils.findRequiredViewAsType(view, R.id.group_id_detail, "field 'groupID'", TextView.class);
        activity.memberID = Utils.findRequiredViewAsType(view, R.id.member_id_detail, "field 'memberID'", TextView.class);
        activity.membershipList = Utils.findRequiredViewAsType(view, R.id.membership_list, "field 'membershipList'", RecyclerView.class);
        activity.expirationDate = Utils.findRequiredViewAsType(view, R.id.membership_expiration_date, "field 'expirationDate'", TextView.class);
        activity.membershipFees = Utils.findRequiredViewAsType(view, R.id.membership_fee, "field 'membershipFees'", TextView.class);
        activity.membershipAccountDetail = Utils.findRequiredViewAsType(view, R.id.membership_account, "field 'membershipAccountDetail'", TextView.class);
        activity.membershipAccountUpdate = Utils.findRequiredViewAsType(view, R.id.membership_account_update, "field 'membershipAccountUpdate'", TextView.class);
        activity.renewalAgree = Utils.findRequiredViewAsType(view, R.id.membership_renewal_agree, "field 'renewalAgree'", CheckBox.class);
        activity.renewalMembership = Utils.findRequiredViewAsType(view, R.id.renewal_membership, "field 'renewalMembership'", TextView.class);
        activity.disclosureText = Utils.findRequiredViewAsType(view, R.id.disclosure_text, "field 'disclosureText'", TextView.class);
        activity.payment_expire_status = Utils.findRequiredViewAsType(view, R.id.payment_status_message, "field 'payment_expire_status'", TextView.class);
        activity.groupMemberLayout =  Utils.findRequiredViewAsType(view, R.id.amr_header_lay, "field 'groupMemberLayout'", LinearLayout.class);
        activity.memberLayout = Utils.findRequiredViewAsType(view, R.id.amr_member_lay, "field 'memberLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
