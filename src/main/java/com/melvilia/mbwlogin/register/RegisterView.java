/*
 * Callbacks for the sign-up screen: show a state list, show an error, confirm an email, open
 * verification.
 */
package com.melvilia.mbwlogin.register;

import com.melvilia.core.base.BaseView;
import com.melvilia.core.model.State;

import java.util.ArrayList;

public interface RegisterView extends BaseView {

    void openVerification();

    void showError(String message);

    void confirmAndContinue(String email);

    void showStates(ArrayList<State> states);
}
