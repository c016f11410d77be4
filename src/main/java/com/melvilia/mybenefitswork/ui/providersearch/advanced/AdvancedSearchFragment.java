/*
 * Collects a facility name and phone number for an advanced provider search, puts dashes into the
 * phone number as it is typed, and hands the updated search request back through a
 * ProviderSearchListener. newInstance stores the request and benefit code in the arguments.
 * onViewCreated reads them back after onCreateView has bound the views, then restores the last
 * entered values from the shared cache. Tapping proceed writes the inputs to the cache and the
 * request, notifies the listener and logs an analytics event. Tapping close only notifies the
 * listener, and neither tap reaches a caller unless setListener was called first.
 */
package com.melvilia.mybenefitswork.ui.providersearch.advanced;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.base.BaseFragment;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchListener;

public class AdvancedSearchFragment extends BaseFragment implements TextWatcher{


    @BindView(R.id.edt_adv_facility)
    EditText facility_name;
    @BindView(R.id.edt_adv_phone)
    EditText phone_no;
    @BindView(R.id.proceed_advance_update)
    TextView proceed;
    @BindView(R.id.advance_filter_close)
    ImageView closeWindow;
    private ProviderSearchListener listener;
    /**
     * Length of the phone field after the latest edit, refreshed on every text change.
     */
    private int phoneLength=0;

    private String benefitCode;

    /**
     * Deserialized from the arguments in onViewCreated; search changes this same instance and
     * passes it to the listener.
     */
    private ProviderSearchRequest request;


    /**
     * These keys must match the ones onViewCreated reads.
     */
    private static Bundle buildArguments(ProviderSearchRequest request, String benefitCode) {
        Bundle args = new Bundle();
        args.putSerializable("ProviderSearch", request);
        args.putSerializable("BenefitCode", benefitCode);
        return args;
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onPillWindowClosed(getString(R.string.activity_advanced_search));
        }
    }

    private void onProceedClick(View view) {
        search();
    }

    public static AdvancedSearchFragment newInstance(ProviderSearchRequest request, String benefitCode) {
        AdvancedSearchFragment fragment = new AdvancedSearchFragment();
        fragment.setArguments(buildArguments(request, benefitCode));
        return fragment;
    }

    /**
     * The cache keeps the phone as typed, dashes included, so it can be shown again, while the
     * request gets the stripped value; for example "555-123-4567" is cached as is and sent as
     * "5551234567". Tracking runs only when a listener is set.
     */
    private void search() {
        String facility = facility_name.getText().toString().trim();
        String phone = phone_no.getText().toString().trim();
        getCache().setFacility(facility);
        getCache().setPhoneNumber(phone);
        //strip separator characters from the phone number
        phone = phone.replaceAll("[-+.^:,]","");

        request.setFacilityName(facility);
        request.setPhone(phone);
        if (listener != null) {
            listener.onFilterApplied(request, getString(R.string.activity_advanced_search), "");
            trackSearch(phone,facility);
        }


    }

    /**
     * The event label joins phone and facility with an underscore, e.g. "5551234567_Clinic"; with
     * an empty phone the label is the facility alone.
     */
    private void trackSearch(String phone, String facility) {
        if (phone != null && !phone.isEmpty()) {
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s_%s", phone,
                    facility), "provider_advanced_search");

        } else {
            MyBenefitsApplication.getInstance().trackEvent("Search",  String.format("%s", facility), "provider_advanced_search");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_search, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        request = (ProviderSearchRequest) getArguments().getSerializable("ProviderSearch");
        benefitCode = getArguments().getString("BenefitCode");
        request.setBenefitCode(benefitCode);
        // The watcher is attached before the cached values are restored, so a restored phone of
        // exactly 4 or 8 characters is reformatted as well.
        phone_no.addTextChangedListener(this);
        String facility = getCache().getFacility();
        String phone = getCache().getPhoneNumber();
        if(facility !=null || phone !=null){
            facility_name.setText(facility);
            phone_no.setText(phone);
        }
        closeWindow.setOnClickListener(v-> onCloseClick(v));
        // The proceed button takes the secondary color from the app branding.
        proceed.setBackgroundDrawable(new ColorDrawable(appManager.getBranding().getSecondaryColor()));
        proceed.setOnClickListener(v-> onProceedClick(v));
    }

    public void setListener(ProviderSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // inserts dashes into the phone number while it is typed
        String currentVal=phone_no.getText().toString();
        phoneLength=phone_no.getText().length();

        // Returning when the text ends in a space, or when count is 0 as on a deletion, leaves the
        // field untouched, so the user can delete a dash without it being put back.
        if(currentVal.endsWith(" "))
            return;

        if(count==0)
            return;

        // At 4 characters a dash goes before the last one typed: "5551" becomes "555-1". setText
        // fires this method again, but the new length 5 matches neither branch, so it stops there;
        // setSelection keeps the cursor at the end.
        if((phoneLength==4))
        {
            StringBuilder updatedVal=new StringBuilder(currentVal);
            updatedVal=updatedVal.insert(currentVal.length()-1,"-");
            phone_no.setText(updatedVal.toString());
            phone_no.setSelection(phone_no.getText().length());

        }
        else if((phoneLength==8))
        {
            // At 8 characters "555-1234" becomes "555-123-4", giving the 3-3-4 grouping; the
            // re-entrant call sees length 9 and does nothing.
            StringBuilder updatedVal=new StringBuilder(currentVal);
            updatedVal=updatedVal.insert(currentVal.length()-1,"-");
            phone_no.setText(updatedVal.toString());
            phone_no.setSelection(phone_no.getText().length());

        }
    }
}
