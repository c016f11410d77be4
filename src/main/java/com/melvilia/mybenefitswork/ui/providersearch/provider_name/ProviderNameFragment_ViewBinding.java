/*
 * Looks up the four views of ProviderNameFragment in its inflated layout and assigns them to the
 * fragment's package-private fields when ButterKnife.bind runs in onCreateView.
 */
package com.melvilia.mybenefitswork.ui.providersearch.provider_name;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class ProviderNameFragment_ViewBinding implements Unbinder {
    /**
     * Each lookup throws if its id is missing from the layout or the view has another type, so a
     * layout change fails at bind time rather than later in the fragment.
     */
    public ProviderNameFragment_ViewBinding(ProviderNameFragment target, View source) {
        target.providerName = Utils.findRequiredViewAsType(source,
                R.id.edt_providername, "field 'providerName'",
                EditText.class);
        target.proceed = Utils.findRequiredViewAsType(source,
                R.id.proceed_provider_update, "field 'proceed'",
                TextView.class);
        target.provider_name_validation = Utils.findRequiredViewAsType(source,
                R.id.provider_name_validation, "field 'provider_name_validation'",
                TextView.class);
        target.closeWindow = Utils.findRequiredViewAsType(source,
                R.id.provider_close, "field 'closeWindow'",
                ImageView.class);
    }

    /**
     * Releases nothing; the fragment's fields keep their views after this call.
     */
    @Override
    public void unbind() {
    }
}
