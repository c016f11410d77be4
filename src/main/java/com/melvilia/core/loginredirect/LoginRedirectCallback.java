/*
 * Lets a redirect builder hand its login model back to the provider.
 */
package com.melvilia.core.loginredirect;

import com.melvilia.core.federatedlogin.model.LoginProvider;

public interface LoginRedirectCallback {
   void setLoginModel(LoginProvider loginModel);
}
