/*
 * Callbacks the presenter invokes on the renewal screen, besides the progress methods it inherits
 * from BaseView.
 */
package com.melvilia.mybenefitswork.ui.account.membership_renewal;

import com.melvilia.core.base.BaseView;
import com.melvilia.core.model.MembershipRenewalInfo;

public interface MembershipRenewalView extends BaseView {
    void  showRenewalInfo(MembershipRenewalInfo info);
    void  onRenewalResult(boolean success);
    void  showError(String errorMessage);

}
