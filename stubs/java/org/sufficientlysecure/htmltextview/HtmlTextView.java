// Stand-in for org.sufficientlysecure:html-textview (not served by a registry): a TextView that
// shows its text as HTML, rendered through android.text.Html.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CharSequence text = getText();
        if (text != null && text.length() > 0) {
            setText(Html.fromHtml(text.toString()));
        }
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
