/*
 * Lets the user type a provider name to filter a provider search. newInstance packs a
 * ProviderSearchRequest and a benefit code into the arguments. onViewCreated unpacks them, puts
 * the benefit code on the request and pre-fills the field with the name saved in the session
 * manager. Proceed trims the text, saves it in the session and on the request, and hands the
 * request to the ProviderSearchListener. Close only tells the listener that the window was
 * dismissed. The listener is set from outside and may be absent; then neither button reaches it,
 * though Proceed still saves the name.
 */
package com.melvilia.mybenefitswork.ui.providersearch.provider_name;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.base.BaseFragment;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchListener;

public class ProviderNameFragment extends BaseFragment implements android.text.TextWatcher {
    private ProviderSearchListener listener;
    private ProviderSearchRequest searchRequest;
    private String benefitCode;

    @BindView(R.id.provider_name_validation)
    TextView provider_name_validation;
    @BindView(R.id.proceed_provider_update)
    TextView proceed;
    @BindView(R.id.edt_providername)
    EditText providerName;
    @BindView(R.id.provider_close)
    ImageView closeWindow;

    /**
     * The benefit code goes in with putSerializable, but the stored object is still a String, so
     * onViewCreated can read it back with getString.
     */
    private static Bundle createArguments(ProviderSearchRequest searchRequest, String benefitCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProviderSearch", searchRequest);
        bundle.putSerializable("BenefitCode", benefitCode);
        return bundle;
    }

    public static ProviderNameFragment newInstance(ProviderSearchRequest searchRequest, String benefitCode) {
        ProviderNameFragment fragment = new ProviderNameFragment();
        fragment.setArguments(createArguments(searchRequest, benefitCode));
        return fragment;
    }

    /**
     * Passes the provider_name label so the listener can tell which filter pill closed. Without a
     * listener nothing happens.
     */
    private void onCloseClicked(View view) {
        if (listener != null)
            listener.onPillWindowClosed(getString(R.string.provider_name));
    }

    private void onProceedClicked(View view) {
        submitProviderName();
    }

    /**
     * Trimming first means "  Smith " is saved, sent and tracked as "Smith". The session copy is
     * written even when no listener is set, because onViewCreated pre-fills the field from it next
     * time. The analytics event fires only when a listener receives the filter.
     */
    private void submitProviderName() {
        String name = providerName.getText().toString().trim();
        getSessionManager().setProviderNameValue(name);
        searchRequest.setProviderName(name);
        if (listener != null) {
            listener.onFilterApplied(searchRequest, getString(R.string.provider_name), name);
            //app usage
            MyBenefitsApplication.getInstance().trackEvent("Search", String.format("%s", name), "provider_name_search");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was built through newInstance. The request is read from the
        // arguments each time a view is created, so a rebuilt view starts from the request that
        // was passed in.
        searchRequest = (ProviderSearchRequest) getArguments().getSerializable("ProviderSearch");
        benefitCode = getArguments().getString("BenefitCode");
        searchRequest.setBenefitCode(benefitCode);
        String providerNameValue = getSessionManager().getProviderName();
        // A missing or empty saved name leaves the field as the layout defines it.
        if (providerNameValue != null && !providerNameValue.isEmpty()) {
            providerName.setText(providerNameValue);
        }
        closeWindow.setOnClickListener(v -> onCloseClicked(v));
        // Without branding, the proceed button keeps its layout background.
        if(appManager.getBranding() != null) {
            ColorDrawable drawable = new ColorDrawable(appManager.getBranding().getSecondaryColor());
            proceed.setBackgroundDrawable(drawable);
        }
        proceed.setOnClickListener(v -> onProceedClicked(v));
        providerName.addTextChangedListener(this);
    }


    public void setListener(ProviderSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_provider_name, container, false);
        ButterKnife.bind(this, view);
        // Applies to the host activity's whole window, not only this fragment. The keyboard pans
        // the content to keep the focused field visible instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return view;
    }

    /**
     * The watcher registered in onViewCreated takes no action in any of its three callbacks.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

}
