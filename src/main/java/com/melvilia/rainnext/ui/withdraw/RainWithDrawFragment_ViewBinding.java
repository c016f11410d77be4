/*
 * Assigns the nine bound view fields of RainWithDrawFragment by looking each id up under the
 * source view. ButterKnife's findRequiredViewAsType fails when a view is missing or has the wrong
 * type, naming the quoted field in its message. The EditText, TextView and LinearLayout types must
 * match those declared in the layout.
 */
package com.melvilia.rainnext.ui.withdraw;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.rain.core.ViewIds;

public class RainWithDrawFragment_ViewBinding implements Unbinder {
    public RainWithDrawFragment_ViewBinding(RainWithDrawFragment target, View source) {
        target.rainWithdrawAmount = Utils.findRequiredViewAsType(source, ViewIds.rainWithdrawAmount, "field 'rainWithdrawAmount'", EditText.class);
        target.rainAvailableAmount = Utils.findRequiredViewAsType(source, ViewIds.rainAvailableAmount, "field 'rainAvailableAmount'", EditText.class);
        target.withdrawFee = Utils.findRequiredViewAsType(source, ViewIds.withdrawFee, "field 'withdrawFee'", TextView.class);
        target.withdrawProceed = Utils.findRequiredViewAsType(source, ViewIds.withdrawProceed, "field 'withdrawProceed'", TextView.class);
        target.withdrawSymbol = Utils.findRequiredViewAsType(source, ViewIds.withdrawSymbol, "field 'withdrawSymbol'", TextView.class);
        target.withdrawDailyLimit = Utils.findRequiredViewAsType(source, ViewIds.withdrawDailyLimit, "field 'withdrawDailyLimit'", TextView.class);
        target.withdrawWeeklyLimit = Utils.findRequiredViewAsType(source, ViewIds.withdrawWeeklyLimit, "field 'withdrawWeeklyLimit'", TextView.class);
        target.addDebitCardLayout = Utils.findRequiredViewAsType(source, ViewIds.addDebitCardLayout, "field 'addDebitCardLayout'", LinearLayout.class);
        target.addUserCard = Utils.findRequiredViewAsType(source, ViewIds.addUserCard, "field 'addUserCard'", TextView.class);
    }

    /**
     * Does nothing, so the fragment's view fields still hold their views after unbind is called.
     */
    @Override
    public void unbind() {

    }
}
