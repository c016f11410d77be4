/*
 * Opens the span's URL in an outside app: bind ignores the field it gets and starts an ACTION_VIEW
 * intent through the shared MainActivity instance rather than a controller context.
 */
package com.gardafen.members.sdk.views.rows;

import android.content.Intent;
import android.net.Uri;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.views.FieldConsumer;

class ExternalBrowserListener implements FieldConsumer {

    final ExternalLinkSpan span;

    ExternalBrowserListener(ExternalLinkSpan span) {
        this.span = span;
    }

    @Override
    public void bind(FormField field) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(span.url));

        MainActivity.instance.startActivity(i);
    }
}
