/*
 * HtmlTextView whose scrollTo does nothing, so any scroll request leaves its content at the
 * current offset.
 */
package com.melvilia.mybenefitswork.component;

import android.content.Context;
import android.util.AttributeSet;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NoScrollTextView extends HtmlTextView {

    public NoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {

    }
}
