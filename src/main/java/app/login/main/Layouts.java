/*
 * Sign-up fragment and state spinner item layout ids from the imported R class.
 */
package app.login.main;

import com.melvilia.mbwlogin.R;

public final class Layouts {
  public static final int fragmentSignUp = R.layout.fragment_sign_up;

  public static final int stateSpinnerItem = R.layout.state_spinner_item;
}
