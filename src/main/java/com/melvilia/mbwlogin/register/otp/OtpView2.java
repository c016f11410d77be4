/*
 * Screen callbacks for reporting a finished password update or an error message.
 */
package com.melvilia.mbwlogin.register.otp;

import com.melvilia.core.base.BaseView;

public interface OtpView2 extends BaseView {

    void onUpdateSuccess();

    void showError(String message);

}
