/*
 * Opens the span's URL in an outside app: bind ignores the field it is given and starts an
 * ACTION_VIEW intent through the span's controller context.
 */
package com.gardafen.members.sdk.views.rows;

import android.content.Intent;
import android.net.Uri;

import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.views.FieldConsumer;

class ActionBrowserListener implements FieldConsumer {

    final ActionLinkSpan span;

    ActionBrowserListener(ActionLinkSpan span) {
        this.span = span;
    }

    @Override
    public void bind(FormField field) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(span.url));

        span.controller.context.startActivity(i);
    }
}
