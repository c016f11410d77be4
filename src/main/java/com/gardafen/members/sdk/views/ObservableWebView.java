/*
 * Extends WebView to call a listener once scrolling reaches the end of the page content.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public final class ObservableWebView extends WebView {

  private boolean didReachBottom = false;
  private OnBottomReachedListener scrollCallback;

  public interface OnBottomReachedListener {
    void onBottomReached();
  }

  public ObservableWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void setDidReachBottom(boolean didReachBottom) {
    // Calls only while the flag is still false, so the listener fires once.
    if (!this.didReachBottom && scrollCallback != null) {
      scrollCallback.onBottomReached();
    }

    this.didReachBottom = didReachBottom;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // Content height times scale gives pixels: 1000 at scale 2 is 2000, so an 800 px view reaches
    // it at scrollY 1200.
    int webViewContentHeight = (int) Math.floor(getContentHeight() * getScale());
    int webViewHeight = getMeasuredHeight();

    if (getScrollY() + webViewHeight >= webViewContentHeight) {
      setDidReachBottom(true);
    }

    super.onScrollChanged(l, t, oldl, oldt);
  }

  public void setScrollCallback(OnBottomReachedListener scrollCallback) {
    this.scrollCallback = scrollCallback;
  }
}
