package com.melvilia.mbwlogin.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.res.values.ViewIds;

public class SecondarySplashActivity_ViewBinding implements Unbinder {
  public SecondarySplashActivity_ViewBinding(SecondarySplashActivity target, View source) {
    // Throws if the layout lacks a view with this id or the view is not an ImageView.
    target.splashView = Utils.findRequiredViewAsType(source, ViewIds.splashView, "field 'splashView'", ImageView.class);
  }

}
