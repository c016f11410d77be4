/*
 * An empty View built from a context, adding nothing to the platform View.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.view.View;

public final class BlankView extends View {

    public BlankView(final Context context) {
        super(context);
    }

}
