/*
 * Binds splashView on SecondarySplashActivity by finding the required ImageView with
 * ViewIds.splashView in the source view. unbind clears that field and the stored target, so a
 * second unbind throws IllegalStateException.
 */
package com.melvilia.mbwlogin.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res.values.ViewIds;

public class SecondarySplashActivity_ViewBinding implements Unbinder {
  private SecondarySplashActivity target;

  public SecondarySplashActivity_ViewBinding(SecondarySplashActivity target, View source) {
    this.target = target;

    target.splashView = Utils.findRequiredViewAsType(source, ViewIds.splashView, "field 'splashView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SecondarySplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashView = null;
  }
}
