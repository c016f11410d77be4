/*
 * Assigns the five bound view fields of SecondaryInfoActivity by looking each id up under the
 * source view. ButterKnife's findRequiredViewAsType fails when a view is missing or has the wrong
 * type, and the quoted field name is used in its message.
 */
package com.melvilia.rainnext.ui.update_secondary_info;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.rain.core.ViewIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class SecondaryInfoActivity_ViewBinding implements Unbinder {
    public SecondaryInfoActivity_ViewBinding(SecondaryInfoActivity target, View source) {
        target.updateEmailLay = Utils.findRequiredViewAsType(source, ViewIds.updateEmailLay, "field 'updateEmailLay'", TextInputLayout.class);
        target.updateEmail = Utils.findRequiredViewAsType(source, ViewIds.updateEmail, "field 'updateEmail'", TextInputEditText.class);
        target.updateMobileLay = Utils.findRequiredViewAsType(source, ViewIds.updateMobileLay, "field 'updateMobileLay'", TextInputLayout.class);
        target.updateMobile = Utils.findRequiredViewAsType(source, ViewIds.updateMobile, "field 'updateMobile'", TextInputEditText.class);
        target.updateProfile = Utils.findRequiredViewAsType(source, ViewIds.updateProfile, "field 'updateProfile'", TextView.class);
    }

    /**
     * Does nothing, so the activity's view fields keep their references after unbind is called.
     */
    @Override
    public void unbind() {

    }
}
