package com.melvilia.mybenefitswork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that shows the chat bot's page.
 */
public class BlueFishView extends WebView {

    public BlueFishView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
