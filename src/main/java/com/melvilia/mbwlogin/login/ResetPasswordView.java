/*
 * Display callbacks for a reset result, either an error or a success message.
 */
package com.melvilia.mbwlogin.login;

import com.melvilia.core.base.BaseView;

public interface ResetPasswordView extends BaseView {
    void showError(String errorMsg);

    void showSuccess(String resetMsg);
}
