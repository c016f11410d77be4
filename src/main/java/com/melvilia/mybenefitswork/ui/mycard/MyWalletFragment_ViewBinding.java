/*
 * Binds the wallet fragment's card stack and empty-wallet label into its fields from the inflated
 * layout.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.cardstack.CardStackView;

public class MyWalletFragment_ViewBinding implements Unbinder {
  public MyWalletFragment_ViewBinding(MyWalletFragment target, View source) {
    target.mStackView = Utils.findRequiredViewAsType(source, R.id.stackview_main, "field 'mStackView'", CardStackView.class);
    target.wallet_empty = Utils.findRequiredViewAsType(source, R.id.empty_wallet, "field 'wallet_empty'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
