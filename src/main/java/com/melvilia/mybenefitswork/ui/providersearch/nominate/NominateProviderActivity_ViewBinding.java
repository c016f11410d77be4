/*
 * Binds the nominate screen's views into NominateProviderActivity fields and connects text
 * watchers to its four error-clearing handlers. The constructor runs once with the activity and
 * its root view. Each Utils lookup finds a view by id and casts it to the field's type. For the
 * four watched fields, a TextWatcher that calls the matching handler is attached right after the
 * edit text is assigned. Each layout field is assigned before its watcher is attached, so a
 * handler that reads both the edit text and its layout never sees either one null.
 */
package com.melvilia.mybenefitswork.ui.providersearch.nominate;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mybenefitswork.R;

public class NominateProviderActivity_ViewBinding implements Unbinder
{
    /**
     * One watcher for each of the four edit texts that have a handler.
     */
    private TextWatcher providerNameWatcher;
    private TextWatcher phoneWatcher;
    private TextWatcher zipCodeWatcher;
    private TextWatcher emailWatcher;

    public NominateProviderActivity_ViewBinding(final NominateProviderActivity target, View source)
    {
        // providerNameLayout is assigned before the provider-name watcher is attached, because
        // onEditProviderName reads it on the first text change.
        target.providerNameLayout = Utils
                .findRequiredViewAsType(source, R.id.provider_name_layout, "field 'providerNameLayout'", TextInputLayout.class);

        View view;
        // findRequiredView fails with an error that quotes this description when the id is absent.
        // The description names both the field and the handler because this one view serves both.
        view = Utils.findRequiredView(source, R.id.provider_name, "field 'providerNameEdTxt' and method 'onEditProviderName'");
        // castView checks the found view against TextInputEditText and uses the same description
        // in its error.
        target.providerNameEdTxt = Utils.castView(view, R.id.provider_name, "field 'providerNameEdTxt'", TextInputEditText.class);
        this.providerNameWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
                // Only onTextChanged forwards, and it fires on every edit, including setText. Its
                // arguments are ignored because the handler rereads the field itself.
                target.onEditProviderName();
            }

            // TextWatcher requires the other two callbacks; here they do nothing.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        };

        ((TextView) view).addTextChangedListener(this.providerNameWatcher);

        target.phoneLayout = Utils
                .findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", TextInputLayout.class);

        // The phone field follows the same pattern: phoneLayout is set above, then the edit text
        // and its watcher.
        view = Utils.findRequiredView(source, R.id.phone, "field 'phoneEdTxt' and method 'onEditPhone'");
        target.phoneEdTxt = Utils.castView(view, R.id.phone, "field 'phoneEdTxt'", TextInputEditText.class);
        this.phoneWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
                target.onEditPhone();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        };

        ((TextView) view).addTextChangedListener(this.phoneWatcher);

        // The remaining fields have no handler, so findRequiredViewAsType finds and casts each one
        // in a single step.
        target.facilityNameEdTxt = Utils
                .findRequiredViewAsType(source, R.id.facility_name, "field 'facilityNameEdTxt'", TextInputEditText.class);

        target.streetEdTxt = Utils.findRequiredViewAsType(source, R.id.street, "field 'streetEdTxt'", TextInputEditText.class);

        target.addressEdTxt = Utils
                .findRequiredViewAsType(source, R.id.address, "field 'addressEdTxt'", TextInputEditText.class);

        target.cityEdTxt = Utils.findRequiredViewAsType(source, R.id.city, "field 'cityEdTxt'", TextInputEditText.class);

        target.stateEdTxt = Utils.findRequiredViewAsType(source, R.id.state, "field 'stateEdTxt'", TextInputEditText.class);

        target.zipCodeLayout = Utils
                .findRequiredViewAsType(source, R.id.zip_code_layout, "field 'zipCodeLayout'", TextInputLayout.class);

        view = Utils.findRequiredView(source, R.id.zip_code, "field 'zipCodeEdTxt' and method 'onEditZipCode'");
        target.zipCodeEdTxt = Utils.castView(view, R.id.zip_code, "field 'zipCodeEdTxt'", TextInputEditText.class);
        this.zipCodeWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
                target.onEditZipCode();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        };

        ((TextView) view).addTextChangedListener(this.zipCodeWatcher);

        target.emailLayout = Utils
                .findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", TextInputLayout.class);

        // The view id is email_id, while the field it fills is emailEdTxt.
        view = Utils.findRequiredView(source, R.id.email_id, "field 'emailEdTxt' and method 'onEditEmailId'");
        target.emailEdTxt = Utils.castView(view, R.id.email_id, "field 'emailEdTxt'", TextInputEditText.class);
        this.emailWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
                target.onEditEmailId();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        };

        ((TextView) view).addTextChangedListener(emailWatcher);

        target.contactNameEdTxt = Utils
                .findRequiredViewAsType(source, R.id.contact_name, "field 'contactNameEdTxt'", TextInputEditText.class);

        target.descriptionEdTxt = Utils
                .findRequiredViewAsType(source, R.id.description, "field 'descriptionEdTxt'", TextInputEditText.class);

        // proceedBtn is bound as a plain TextView; showBillingEffectiveDialog hides it.
        target.proceedBtn = Utils.findRequiredViewAsType(source, R.id.proceed, "field 'proceedBtn'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
